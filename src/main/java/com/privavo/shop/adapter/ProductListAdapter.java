/*
 * Binds products to rows with name, picture, price and time, plus delete, edit and resend buttons.
 * The buttons post Messages to the supplied Handler instead of acting themselves. The list, loader
 * and Handler all come from the constructor, and the list is kept by reference, so the caller and
 * the adapter share the same items. Delete sends the row index in arg1 (what=3). Edit (what=4) and
 * resend (what=5) send the product id in obj.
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
import com.privavo.shop.vo.ProductVo;

import java.util.ArrayList;

public class ProductListAdapter extends android.widget.BaseAdapter {
	ArrayList<ProductVo> productVos = new ArrayList<ProductVo>();
	private Handler handler;
	private final ImageLoader imageLoader;
	private final DisplayImageOptions options;

	public ProductListAdapter(Handler handler, ArrayList<ProductVo> productVos, ImageLoader imageloader){
		this.imageLoader = imageloader;
		this.productVos = productVos;
		this.handler = handler;
		// default_img shows while loading, for an empty URI and on failure. Loaded images are
		// cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_img) //设置图片在下载期间显示的图片
				.showImageForEmptyUri(R.drawable.default_img)//设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.default_img)  //设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(true)//设置下载的图片是否缓存在内存中
				.cacheOnDisk(true)//设置下载的图片是否缓存在SD卡中
				.considerExifParams(true)  //是否考虑JPEG图像EXIF参数（旋转，翻转）
				.displayer(new SimpleBitmapDisplayer())
				.build();//构建完成
	}
	@Override
	public int getCount() {
		return productVos.size();
	}

	@Override
	public Object getItem(int position) {
		return productVos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		productManageHolder holder;
		if(convertView == null){
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.prodcut_manage_item, null);
			holder = new productManageHolder();
			holder.product_price = (TextView) convertView.findViewById(R.id.product_price);
			holder.product_ic = (ImageView) convertView.findViewById(R.id.product_ic);
			holder.product_delete = (LinearLayout) convertView.findViewById(R.id.product_delete);
			holder.product_edit = (LinearLayout) convertView.findViewById(R.id.product_edit);
			holder.product_resend = (LinearLayout) convertView.findViewById(R.id.product_resend);
			holder.product_name = (TextView) convertView.findViewById(R.id.product_name);
			holder.product_time = (TextView) convertView.findViewById(R.id.product_time);
			convertView.setTag(holder);
		}else{
			holder = (productManageHolder) convertView.getTag();
		}
		// The title is passed as the argument of the product_name format string, not concatenated.
		holder.product_name.setText(parent.getContext().getString(R.string.product_name, productVos.get(position).getTitle()));
		// Delete sends only the position, so the Handler's owner looks the product up in the same
		// list it gave the constructor.
		holder.product_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Message mesg = new Message();
				mesg.what = 3;
				mesg.arg1 = position;
				handler.sendMessage(mesg);
			}
		});
		holder.product_edit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Message msg = new Message();
				msg.what = 4;
				// The id is read when the click happens, using the position captured at bind time.
				msg.obj = productVos.get(position).getId();
				handler.sendMessage(msg);
			}
		});
		holder.product_resend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Message msg = new Message();
				msg.what = 5;
				msg.obj = productVos.get(position).getId();
				handler.sendMessage(msg);
			}
		});

		// A null or empty pic falls back to the bundled default_img. Otherwise the relative path
		// is appended to the server base path.
		if (TextUtils.isEmpty(productVos.get(position).getPic())) {
			imageLoader.displayImage("drawable://" + R.drawable.default_img, holder.product_ic, options);
		} else {
			imageLoader.displayImage(NetworkConstants.HTTP_PATH + productVos.get(position).getPic(), holder.product_ic, options);
		}
		// Price and rush time each fill their own format string from a string resource.
		holder.product_price.setText(parent.getContext().getString(R.string.product_price, productVos.get(position).getPref_price()));
		holder.product_time.setText(parent.getContext().getString(R.string.product_time, productVos.get(position).getRush_time()));
		return convertView;
	}
	private class productManageHolder{
		TextView product_name;
		ImageView product_ic;
		TextView product_price;
		LinearLayout product_delete;
		LinearLayout product_edit;
		TextView product_time;
		public LinearLayout product_resend;
	}
}
