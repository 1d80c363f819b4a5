/*
 * Fills a ListView with advert rows, reusing converted views through a holder kept in each view's
 * tag. A row shows the advert's picture and store name, and its status decides which action
 * buttons are visible. Each button click becomes a Message on the supplied Handler. The Message's
 * what code names the action, and arg1 or obj carries the row position, the id or the status, so
 * the Handler's owner does the actual work.
 */
package com.privavo.shop.adapter;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.privavo.shop.R;
import com.privavo.shop.mode.NetworkConstants;
import com.privavo.shop.vo.AdvertVo;

import java.util.ArrayList;

public class AdvertListAdapter extends android.widget.BaseAdapter {

	private Handler handler;
	private final ImageLoader imageLoader;
	private final DisplayImageOptions options;
	/**
	 * The constructor swaps in the caller's list, so the adapter reads that list object directly.
	 */
	public ArrayList<AdvertVo> advert = new ArrayList<AdvertVo>();

	public AdvertListAdapter(Handler handler, ArrayList<AdvertVo> advert, ImageLoader imageloader) {
		this.imageLoader = imageloader;
		this.advert = advert;
		this.handler = handler;

		// The default image is shown while loading, when the URI is empty and when loading fails.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_img) // resource
				// or
				// drawable
				.showImageForEmptyUri(R.drawable.default_img) // resource or drawable
				.showImageOnFail(R.drawable.default_img) // resource or drawable
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).displayer(new SimpleBitmapDisplayer()) // default
				.build();

	}

	@Override
	public int getCount() {
		return advert.size();
	}

	@Override
	public Object getItem(final int i) {
		return advert.get(i);
	}

	@Override
	public long getItemId(int i) {
		// The row position doubles as the row id.
		return i;
	}

	@Override
	public View getView(final int i, View view, ViewGroup viewGroup) {
		AdvertManageHolder holder;
		// A new row is inflated and its views are looked up only once; the holder is stored as the
		// view's tag so later reuse of this view skips the lookups.
		if (view == null) {
			view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.advert_manage_item, null);
			holder = new AdvertManageHolder();
			holder.advert_ic = (ImageView) view.findViewById(R.id.advert_ic);

			holder.advert_delete = (LinearLayout) view.findViewById(R.id.advert_delete);
			holder.advert_resend = (LinearLayout) view.findViewById(R.id.advert_resend);
			holder.advert_motify = (LinearLayout) view.findViewById(R.id.advert_motify);
			holder.apply_refund = (LinearLayout) view.findViewById(R.id.apply_refund);
			holder.Revocation_release = (LinearLayout) view.findViewById(R.id.Revocation_release);
			holder.advert_edit = (LinearLayout) view.findViewById(R.id.advert_edit);

			holder.advert_name = (TextView) view.findViewById(R.id.advert_name);
			view.setTag(holder);
		} else {
			holder = (AdvertManageHolder) view.getTag();
		}
		// Status 1 shows delete and resend, and status 0 shows modify and refund. Any other status
		// leaves visibility as the reused view last had it. The edit and revocation buttons are
		// never toggled here.
		if (advert.get(i).getStatus() == 1) { // 投放中
			holder.advert_delete.setVisibility(View.VISIBLE);
			holder.advert_resend.setVisibility(View.VISIBLE);
			holder.advert_motify.setVisibility(View.GONE);
			holder.apply_refund.setVisibility(View.GONE);
		} else if (advert.get(i).getStatus() == 0) { // 投放结束
			holder.advert_delete.setVisibility(View.GONE);
			holder.advert_resend.setVisibility(View.GONE);
			holder.advert_motify.setVisibility(View.VISIBLE);
			holder.apply_refund.setVisibility(View.VISIBLE);
		}

		// A non-empty picture path is appended to the server base path; an empty or null one shows
		// the default drawable.
		if (!TextUtils.isEmpty(advert.get(i).getAdpic())) {
			this.imageLoader.displayImage(NetworkConstants.HTTP_PATH + advert.get(i).getAdpic(), holder.advert_ic,
					options);
		} else {
			this.imageLoader.displayImage("drawable://" + R.drawable.default_img, holder.advert_ic, options);
		}
		holder.advert_name.setText(advert.get(i).getStoreName());

		// Listeners are replaced on every call and capture this call's i, so a reused view reports
		// its current row. Delete sends the position in arg1, while the other actions send the
		// advert id.
		holder.advert_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Message mesg = new Message();
				mesg.what = 3;
				mesg.arg1 = i;
				handler.sendMessage(mesg);
			}
		});
		holder.advert_edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Message msg = new Message();
				msg.what = 4;
				msg.obj = advert.get(i).getId();
				handler.sendMessage(msg);
			}
		});

		// Resend and modify post the same what 5 message with id and status, so the handler can
		// tell them apart only by the status value.
		holder.advert_resend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Message msg = new Message();
				msg.what = 5;
				msg.obj = advert.get(i).getId();
				msg.arg1 = advert.get(i).getStatus();
				handler.sendMessage(msg);
			}
		});
		holder.advert_motify.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Message msg = new Message();
				msg.what = 5;
				msg.obj = advert.get(i).getId();
				msg.arg1 = advert.get(i).getStatus();
				handler.sendMessage(msg);
			}
		});
		// Refund and revocation both post what 8 with the id, so the handler cannot tell which
		// button was pressed.
		holder.apply_refund.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Message msg = new Message();
				msg.what = 8;
				msg.obj = advert.get(i).getId();
				handler.sendMessage(msg);
			}
		});
		holder.Revocation_release.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Message msg = new Message();
				msg.what = 8;
				msg.obj = advert.get(i).getId();
				handler.sendMessage(msg);
			}
		});

		return view;
	}

	/**
	 * Plain holder stored in the row view's tag; its fields are filled once per inflated row.
	 */
	public static class AdvertManageHolder {

		public ImageView advert_ic;
		public LinearLayout advert_edit;
		public LinearLayout advert_delete;
		public LinearLayout advert_resend;
		public LinearLayout advert_motify;
		public LinearLayout apply_refund;
		public LinearLayout Revocation_release;
		public TextView advert_name;

	}

}
