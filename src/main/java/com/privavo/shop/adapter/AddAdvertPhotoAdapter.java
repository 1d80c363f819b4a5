/*
 * Adapts advert photos into square, spaced tiles for a RecyclerView, four per row, capped at 16.
 * The constructor stores the caller's list, and the add, remove and edit methods change it and
 * then notify the view. Each bind sizes the tile from the screen width and adds a right margin to
 * every column but the last. It adds a bottom margin by comparing the position with size / column.
 * It then loads a path under /storage as a file, any other path from the server, and a null path
 * as the add-photo placeholder.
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

public class AddAdvertPhotoAdapter extends BaseRecyclerAdapter {

	public ArrayList<AdvertSendPhotoVo> photoList;
	/**
	 * Tiles per row. It sizes the tiles and decides which tiles get the right and bottom
	 * margins.
	 */
	private static final int column = 4;
	ImageLoader imageloader = ImageLoader.getInstance();

	/**
	 * Shared by every tile: reduced-sample decoding, memory and disk caching, and EXIF-aware
	 * orientation.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
	.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
	.cacheInMemory(true).cacheOnDisk(true)
	.considerExifParams(true)
	.displayer(new SimpleBitmapDisplayer())
	.build();

	public AddAdvertPhotoAdapter(ArrayList<AdvertSendPhotoVo> photolist){
		photoList = new ArrayList<AdvertSendPhotoVo>();
		// Keeps the caller's list itself, so changes made by either side are visible to both.
		this.photoList = photolist;
	}
		
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.add_advert_photo_item, null);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			view.setLayoutParams(lp);
			PhotoHolder holder = new PhotoHolder(view);
			return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			PhotoHolder photoholder = ((PhotoHolder)holder);
			RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) photoholder.add_advert_phote_image
					.getLayoutParams();
			// With windowWidth 1080 and dip 3 the width is (1080 - 150) / 4 = 232 px, and the
			// height matches it.
			layout.width = (int) ((PrivaVo.windowWidth - 50 * PrivaVo.dip) / column);
			layout.height = layout.width;
			// Positions 3, 7, 11 and 15 end a row and get no right margin; all others get 10 dp.
			if(position % column != 3){ //非最右列加右边距
				layout.rightMargin = (int) (10 * PrivaVo.dip);
			}
			// Skips the bottom margin only where position equals size / column: with 6 photos 6 /
			// 4 = 1, so only position 1 gets none.
			if(position != photoList.size()/column){
				layout.bottomMargin = (int) (10 * PrivaVo.dip);
			}
			photoholder.add_advert_phote_image.setLayoutParams(layout);

			if(photoList.get(position).getPhoto()!= null){
				if(photoList.get(position).getPhoto().startsWith("/storage")){
					imageloader.displayImage("file://"
							+ photoList.get(position).getPhoto(),
							photoholder.add_advert_phote_image, options);
				}else{
					imageloader.displayImage(
							NetworkConstants.HTTP_PATH
							+ photoList.get(position).getPhoto(),
							photoholder.add_advert_phote_image, options);
				}
			}
			else{
				//没有图片时显示添加图片的占位图
				imageloader.displayImage("drawable://" + R.drawable.add_photo,
						photoholder.add_advert_phote_image,options);
			}	

			/**将item的位置信息保存在holder中*/
			photoholder.setPosition(position);
			// The listener comes from BaseRecyclerAdapter and pairs with the position stored just
			// above.
			photoholder.setOnRecyclerViewListener(onRecyclerViewListener);
	}

	@Override
	public int getItemCount() {
		// Caps the grid at 16 tiles, four full rows; entries past index 15 are never shown.
		return photoList.size() <= 16 ? photoList.size() : 16;
	}

	/**添加一张图*/
	public void addPhoto(){
		// With 5 entries the new empty one lands at index 5 and binds as the placeholder tile.
		int offest = photoList.size();
		photoList.add(new AdvertSendPhotoVo());
		notifyItemInserted(offest);
		notifyItemRangeChanged(offest, getItemCount());
	}

	public void addPhoto(String url){
		// Same as the empty add, but the new entry starts with the given path.
		int offest = photoList.size();
		AdvertSendPhotoVo advertSendPhotoVo = new AdvertSendPhotoVo();
		advertSendPhotoVo.setPhoto(url);
		photoList.add(advertSendPhotoVo);
		notifyItemInserted(offest);
		notifyItemRangeChanged(offest, getItemCount());
	}

	public void removePhoto(int position){
		// Removing shifts later entries down; the range notify rebinds them so the positions and
		// margins follow the new order.
		photoList.remove(position);
		notifyItemRemoved(position);
		notifyItemRangeChanged(position, getItemCount());
	}

	public void editPoto(int position,String url){
		// Throws if position is out of range; only that tile reloads its image.
		photoList.get(position).setPhoto(url);
		notifyItemChanged(position);
	}

	private class PhotoHolder extends BaseHolder{

		private ImageView add_advert_phote_image;

		public PhotoHolder(View view) {
			super(view);
			add_advert_phote_image = (ImageView)view.findViewById(R.id.add_advert_phote_image);
			// root_layout is a field inherited from BaseHolder.
			root_layout = (LinearLayout)view.findViewById(R.id.root_layout);
		}
	}
}
