/*
 * Shows advert photo slots in a single-column RecyclerView, capped at 16 rows. Each slot's photo
 * string picks where its image comes from: a path starting with /storage is loaded as a local
 * file, any other non-null string is appended to the server base path, and null shows the
 * add-photo drawable. The add, remove and edit methods change the list, then notify the view. Each
 * bind hands the holder its current position and the inherited click listener.
 */
package com.privavo.shop.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.privavo.shop.R;
import com.privavo.shop.PrivaVo;
import com.privavo.shop.mode.NetworkConstants;
import com.privavo.shop.vo.AdvertSendPhotoVo;

import java.util.ArrayList;

public class AdvertAddPhotoAdapter extends BaseRecyclerAdapter {
	/**
	 * With one column, position % column is always 0, so no row gets a right margin, and size /
	 * column is simply the list size.
	 */
	private static final int column = 1;

	/**
	 * The constructor replaces this with the caller's list, so the adapter and its caller work on
	 * the same list object.
	 */
	public ArrayList<AdvertSendPhotoVo> photoList = new ArrayList<AdvertSendPhotoVo>();
	ImageLoader imageloader = ImageLoader.getInstance();
	/**
	 * IN_SAMPLE_INT scales large photos down when decoding. Images are cached in memory and on
	 * disk, and EXIF orientation is applied.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.IN_SAMPLE_INT)
			.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).displayer(new SimpleBitmapDisplayer())
			.build();

	public AdvertAddPhotoAdapter(ArrayList<AdvertSendPhotoVo> photolist) {
		photoList = photolist;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// The item is inflated without a parent and then told to fill the parent in both
		// directions.
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.add_advert_photo_item, null);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		view.setLayoutParams(lp);
		return new PhotoHolder(view);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		PhotoHolder photoHolder = (PhotoHolder) holder;
		RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) photoHolder.add_advert_phote_image
				.getLayoutParams();
		// 计算宽高
		layout.width = (int) ((PrivaVo.windowWidth - 50 * PrivaVo.dip) / column);
		// The image is made square: its height copies the width, which is the window width minus
		// 50 dp, divided by the column count.
		layout.height = layout.width;
		if (position % column != 0) {
			layout.rightMargin = (int) (10 * PrivaVo.dip);
		}
		// Every row except the one at index size - 1 gets a 10 dp bottom margin; with three
		// photos, rows 0 and 1 get it and row 2 does not.
		if (position + 1 != photoList.size() / column) {
			layout.bottomMargin = (int) (10 * PrivaVo.dip);
		}
		photoHolder.add_advert_phote_image.setLayoutParams(layout);

		if (photoList.get(position).getPhoto() != null) {
			// 添加图片路径
			if (photoList.get(position).getPhoto().startsWith("/storage")) { // 相册图片
				imageloader.displayImage("file://" + photoList.get(position).getPhoto(),
						photoHolder.add_advert_phote_image, options);
			} else { // url网络图片
				imageloader.displayImage(NetworkConstants.HTTP_PATH + photoList.get(position).getPhoto(),
						photoHolder.add_advert_phote_image, options);
			}
		} else {
			imageloader.displayImage("drawable://" + R.drawable.add_photo, photoHolder.add_advert_phote_image, options);
		}
		// Position and listener are set on every bind, so a reused holder reports the row it now
		// shows.
		photoHolder.setPosition(position);
		photoHolder.setOnRecyclerViewListener(onRecyclerViewListener);
	}

	/**
	 * 添加的时候最多只能下16张
	 */
	@Override
	public int getItemCount() {
		// With 20 entries in the list, only positions 0 to 15 are ever bound.
		return photoList.size() <= 16 ? photoList.size() : 16;
	}

	public void addPhoto() {
		// The size before adding is the index the new entry lands at.
		int offest = photoList.size();
		photoList.add(new AdvertSendPhotoVo());
		notifyItemInserted(offest);
		// Rows from the new index on are rebound so their holders pick up current positions.
		notifyItemRangeChanged(offest, getItemCount());
	}

	public void addPhoto(String url) {
		int offest = photoList.size();
		AdvertSendPhotoVo advertSendPhotoVo = new AdvertSendPhotoVo();
		advertSendPhotoVo.setPhoto(url);
		photoList.add(advertSendPhotoVo);
		notifyItemInserted(offest);
		notifyItemRangeChanged(offest, getItemCount());
	}

	public void removePhoto(int i) {
		photoList.remove(i);
		notifyItemRemoved(i);
		// Rows after i shift down by one; rebinding them from i refreshes the positions their
		// holders pass to the click listener.
		notifyItemRangeChanged(i, getItemCount());
	}

	public void editPoto(int i, String url) {
		photoList.get(i).setPhoto(url);
		notifyItemChanged(i);
	}

	private class PhotoHolder extends BaseHolder {
		private ImageView add_advert_phote_image;

		public PhotoHolder(View view) {
			super(view);
			add_advert_phote_image = (ImageView) view.findViewById(R.id.add_advert_phote_image);
			// Also fills root_layout, which is inherited from BaseHolder.
			root_layout = (LinearLayout) view.findViewById(R.id.root_layout);
		}
	}

}
