/*
 * Binds advert rows for the generic BaseAdapter, which holds the data list and calls back here for
 * the item layout, the holder and each bind. A bind shows the store name and picture, and the
 * status decides whether the resend or the refund button is visible. A click on the whole row and
 * a click on the look button post the same message, so the handler cannot tell them apart.
 */
package com.privavo.shop.adapter;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.privavo.shop.R;
import com.privavo.shop.mode.NetworkConstants;
import com.privavo.shop.util.ImageLoaderUtils;
import com.privavo.shop.vo.AdvertVo;

/**
 * Binds adverts supplied by BaseAdapter, giving it the item layout and holder. Clicks go to the
 * handler: what 5 resend (obj = id, arg1 = status), 8 refund (obj = the whole AdvertVo), 12 open
 * (obj = the whole AdvertVo).
 */
public class AdvertManagerAdapter extends BaseAdapter<AdvertVo> {

	/**
	 * Clicks call sendMessage on this field directly, so it must be non-null before any click.
	 */
	public Handler handler;

	public AdvertManagerAdapter(Handler handler) {
		this.handler = handler;
	}

	@Override
	public int setItemLayout() {
		return R.layout.advert_manage_item;
	}

	@Override
	public BaseHolder setItemHolder(View view) {
		return new AdvertManageHolder(view);
	}

	@Override
	public void onBindViewHolder(BaseHolder viewHolder, final int i) {
		AdvertManageHolder holder = (AdvertManageHolder) viewHolder;
		// A status other than 1 or 0 leaves both buttons as the reused holder last had them.
		if (getDataList().get(i).getStatus() == 1) { // 投放中
			holder.advert_resend.setVisibility(View.VISIBLE);
			holder.apply_refund.setVisibility(View.GONE);
		} else if (getDataList().get(i).getStatus() == 0) { // 投放结束
			holder.advert_resend.setVisibility(View.GONE);
			holder.apply_refund.setVisibility(View.VISIBLE);
		}

		// Image options come from ImageLoaderUtils with default_img. When no picture path exists,
		// the else branch loads that same drawable directly.
		if (!TextUtils.isEmpty(getDataList().get(i).getAdpic())) {
			ImageLoader.getInstance().displayImage(NetworkConstants.HTTP_PATH + getDataList().get(i).getAdpic(),
					holder.advert_ic, ImageLoaderUtils.createOptions(R.drawable.default_img));
		} else {
			ImageLoader.getInstance().displayImage("drawable://" + R.drawable.default_img, holder.advert_ic,
					ImageLoaderUtils.createOptions(R.drawable.default_img));
		}
		holder.advert_name.setText(getDataList().get(i).getStoreName());

		// Each listener reads getDataList().get(i) when clicked rather than when bound, so it gets
		// whatever entry sits at i at that moment.
		holder.advert_resend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Message msg = new Message();
				msg.what = 5;
				msg.obj = getDataList().get(i).getId();
				msg.arg1 = getDataList().get(i).getStatus();
				handler.sendMessage(msg);
			}
		});

		holder.apply_refund.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Message msg = new Message();
				msg.what = 8;
				msg.obj = getDataList().get(i);
				handler.sendMessage(msg);
			}
		});
		holder.ll_root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message msg = new Message();
				msg.what = 12;
				msg.obj = getDataList().get(i);
				handler.sendMessage(msg);
			}
		});
		holder.ad_look.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message msg = new Message();
				msg.what = 12;
				msg.obj = getDataList().get(i);
				handler.sendMessage(msg);
			}
		});

	}

	/**
	 * onBindViewHolder casts its holder back to this type, so setItemHolder must keep returning
	 * it. The views are looked up once, when the holder is created.
	 */
	class AdvertManageHolder extends BaseHolder {
		public ImageView advert_ic;
		public LinearLayout advert_resend;
		public LinearLayout apply_refund;
		public LinearLayout ll_root;
		public LinearLayout ad_look;
		public TextView advert_name;

		public AdvertManageHolder(View view) {
			super(view);
			advert_ic = (ImageView) view.findViewById(R.id.advert_ic);
			advert_resend = (LinearLayout) view.findViewById(R.id.advert_resend);
			ad_look = (LinearLayout) view.findViewById(R.id.ad_look);
			apply_refund = (LinearLayout) view.findViewById(R.id.apply_refund);
			advert_name = (TextView) view.findViewById(R.id.advert_name);
			ll_root = (LinearLayout) view.findViewById(R.id.ll_root);
		}
	}

}
