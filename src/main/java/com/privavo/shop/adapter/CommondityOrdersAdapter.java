/*
 * Feeds a ListView from one flat list that mixes order headers (ProductOrderVo) with the product
 * lines (ProductOrderItemVo) listed under them. getItemViewType sorts each entry by its class, and
 * getView sends headers to orderStyle and product lines to orderItemStyle. Each of those inflates
 * its own layout and caches the row's views in a holder stored as the row's tag. A product row
 * looks up its header in the same list to get the order's status color, total money and item
 * count. It shows the order footer only when it is the header's last product.
 */
package com.privavo.shop.adapter;

import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.privavo.shop.R;
import com.privavo.shop.PrivaVo;
import com.privavo.shop.mode.NetworkConstants;
import com.privavo.shop.util.TimeUtil;
import com.privavo.shop.vo.OrderVo;
import com.privavo.shop.vo.ProductOrderItemVo;
import com.privavo.shop.vo.ProductOrderVo;

import java.util.ArrayList;

public class CommondityOrdersAdapter extends android.widget.BaseAdapter {
	private Handler handler;
	public ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Entries must be ProductOrderVo headers or ProductOrderItemVo product lines, since anything
	 * that is not a header is cast to ProductOrderItemVo when bound; notify the adapter after
	 * changing this list.
	 */
	public ArrayList<OrderVo> productOrderVos = new ArrayList<OrderVo>();
	private boolean isFootView = false;

	/**
	 * default_img stands in while loading, for an empty URI and on failure; bitmaps are cached in
	 * memory and on disk with EXIF orientation applied.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.default_img)
			.showImageForEmptyUri(R.drawable.default_img)
			.showImageOnFail(R.drawable.default_img).cacheInMemory(true)
			.cacheOnDisk(true).considerExifParams(true)
			.displayer(new SimpleBitmapDisplayer()).build();

	public CommondityOrdersAdapter(Handler handler) {
		this.handler = handler;
	}

	@Override
	public int getCount() {
		return productOrderVos.size();
	}

	@Override
	public Object getItem(int position) {
		return productOrderVos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Holds a header row's views as the row's tag, so findViewById runs only when a row is first
	 * inflated.
	 */
	class OrderHolder {
		private TextView comm_orders_title;
		private TextView comm_orders_state;
	}
	
	class OrderProductHolder {
		private ImageView comm_orders_image;
		private TextView comm_orders_desc;
		private TextView comm_orders_money;
		private TextView comm_orders_num;
		private TextView comm_orders_count_money1;
		private TextView comm_orders_count;
		private RelativeLayout comm_orders_bottom;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// getViewTypeCount is 2, so the ListView passes back only a convertView of the same type,
		// which is why each branch can cast getTag to its own holder class.
		int type = getItemViewType(position);
		if (type == 0) {
			return orderStyle(position, convertView, parent);
		} else {
			return orderItemStyle(position, convertView, parent);
		}
	}
	
	private View orderItemStyle(int position, View convertView, ViewGroup parent){
		OrderProductHolder productHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.comm_orders_product_item, null);
			productHolder = new OrderProductHolder();
			convertView.setTag(productHolder);
			productHolder.comm_orders_image = (ImageView) convertView
					.findViewById(R.id.comm_orders_image);
			productHolder.comm_orders_desc = (TextView) convertView
					.findViewById(R.id.comm_orders_desc);
			productHolder.comm_orders_money = (TextView) convertView
					.findViewById(R.id.comm_orders_money);
			productHolder.comm_orders_num = (TextView) convertView
					.findViewById(R.id.comm_orders_num);
			productHolder.comm_orders_count_money1 = (TextView) convertView
					.findViewById(R.id.comm_orders_count_money1);
			productHolder.comm_orders_count = (TextView) convertView
					.findViewById(R.id.comm_orders_count);
			productHolder.comm_orders_bottom = (RelativeLayout) convertView
					.findViewById(R.id.comm_orders_bottom);
		} else {
			productHolder = (OrderProductHolder) convertView.getTag();
		}
		ProductOrderItemVo productOrderItemVo = (ProductOrderItemVo)productOrderVos
				.get(position);
		if(!TextUtils.isEmpty(productOrderItemVo.getImg())){
			imageLoader.displayImage(NetworkConstants.HTTP_PATH
				+ productOrderItemVo.getImg(), productHolder.comm_orders_image,
				options);
		}else{
			imageLoader.displayImage("drawable://" + R.drawable.default_img,
					productHolder.comm_orders_image, options);
		}

		// find the order this product belongs to
		ProductOrderVo temp = new ProductOrderVo();
		temp.setOrderId(productOrderItemVo.getOrderId());
		ProductOrderVo productOrderVo = new ProductOrderVo();
		// indexOf uses equals, so the header is found only when a header counts as equal to temp,
		// which carries just the order id; with -1 the fresh ProductOrderVo made above stands in.
		int index = productOrderVos.indexOf(temp);
		if (index != -1) {
			productOrderVo = (ProductOrderVo) productOrderVos.get(index);
		}
		// For a status other than 2, 1 or 4 the price and total keep whatever color they already
		// had, including one left by an earlier binding of a recycled row.
		if (productOrderVo.getStatus() == 2) {
			productHolder.comm_orders_money.setTextColor(PrivaVo.getInstance()
					.getResources().getColor(R.color.comm_orders_payed));
			productHolder.comm_orders_count_money1.setTextColor(PrivaVo.getInstance()
					.getResources().getColor(R.color.comm_orders_payed));
		} else if (productOrderVo.getStatus() == 1) {
			productHolder.comm_orders_money.setTextColor(PrivaVo.getInstance()
					.getResources().getColor(R.color.comm_orders_no_pay));
			productHolder.comm_orders_count_money1.setTextColor(PrivaVo.getInstance()
					.getResources().getColor(R.color.comm_orders_no_pay));
		}else if (productOrderVo.getStatus() == 4) {
			productHolder.comm_orders_money.setTextColor(PrivaVo.getInstance()
					.getResources().getColor(R.color.comm_orders_complete));
			productHolder.comm_orders_count_money1.setTextColor(PrivaVo.getInstance()
					.getResources().getColor(R.color.comm_orders_complete));
		}
		productHolder.comm_orders_money
				.setText(TimeUtil.getBigDecimal(productOrderItemVo.getPrice()));
		// Total and count come from the header, so every product of one order carries the same
		// values.
		productHolder.comm_orders_count_money1
				.setText("￥" + TimeUtil.getBigDecimal(productOrderVo.getCount_money()));
		productHolder.comm_orders_count.setText(PrivaVo.getInstance()
				.getResources()
				.getString(R.string.comm_orders_count, productOrderVo.getCount_num()));
		// show the order footer only under the last product of the order
		index = productOrderVo.getProducts().indexOf(productOrderItemVo);
		// Example: with three products size-1 is 2, so only the product at index 2 shows the
		// footer; a product missing from the list gives -1 and hides it.
		if(index == productOrderVo.getProducts().size()-1){
			productHolder.comm_orders_bottom.setVisibility(View.VISIBLE);
		}else{
			productHolder.comm_orders_bottom.setVisibility(View.GONE);
		}
		return convertView;
	}

	@Override
	public int getItemViewType(int position) {
		// Headers are type 0 and everything else type 1; these values must stay below the 2
		// returned by getViewTypeCount.
		if(getItem(position) instanceof ProductOrderVo){
			return 0;
		}else{
			return 1;
		}
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}
	
	/**
	 * Binds an order header row. Statuses 1, 2 and 4 have a label and color; any other status shows
	 * the layout's empty label, also on a recycled row.
	 */
	public View orderStyle(int position, View convertView, ViewGroup parent){
		OrderHolder orderHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.comm_orders_item, null);
			orderHolder = new OrderHolder();
			convertView.setTag(orderHolder);
			orderHolder.comm_orders_state = (TextView) convertView
					.findViewById(R.id.comm_orders_state);
			orderHolder.comm_orders_title = (TextView) convertView
					.findViewById(R.id.comm_orders_title);
		} else {
			orderHolder = (OrderHolder) convertView.getTag();
		}
		ProductOrderVo productOrderVo = (ProductOrderVo) productOrderVos.get(position);
		// The title is taken from the first product, so each header needs at least one product or
		// get(0) throws.
		orderHolder.comm_orders_title.setText(productOrderVo.getProducts()
				.get(0).getTitle());
		if (productOrderVo.getStatus() == 2) {
			orderHolder.comm_orders_state.setText(PrivaVo.getInstance()
					.getString(R.string.comm_orders_payed));
			orderHolder.comm_orders_state.setTextColor(PrivaVo.getInstance()
					.getResources().getColor(R.color.comm_orders_payed));
		} else if (productOrderVo.getStatus() == 1) {
			orderHolder.comm_orders_state.setText(PrivaVo.getInstance()
					.getString(R.string.comm_orders_no_pay));
			orderHolder.comm_orders_state.setTextColor(PrivaVo.getInstance()
					.getResources().getColor(R.color.comm_orders_no_pay));
		}else if (productOrderVo.getStatus() == 4) {
			orderHolder.comm_orders_state.setText(PrivaVo.getInstance()
					.getString(R.string.comm_orders_complete));
			orderHolder.comm_orders_state.setTextColor(PrivaVo.getInstance()
					.getResources().getColor(R.color.comm_orders_complete));
		}else {
			orderHolder.comm_orders_state.setText("");
			orderHolder.comm_orders_state.setTextColor(PrivaVo.getInstance()
					.getResources().getColor(R.color.my_text_color));
		}
		return convertView;
	}
}
