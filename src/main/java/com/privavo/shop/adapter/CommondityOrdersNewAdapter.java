/*
 * Feeds a RecyclerView with one card per ProductOrderVoNew from the public productOrderVos list.
 * onCreateViewHolder inflates item_new_comm_order, and the holder looks up its views once.
 * onBindViewHolder hands the order at that position to bindData, which fills the id, status label,
 * image, price, quantity and total. bindData also wires the two buttons to open detail screens for
 * that order. getState turns the numeric status into a Chinese label.
 */
package com.privavo.shop.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.privavo.shop.R;
import com.privavo.shop.mode.NetworkConstants;
import com.privavo.shop.shopui.shopactivity.GroupOrderDetailsActivity;
import com.privavo.shop.shopui.shopactivity.MyGroupDetailActivity;
import com.privavo.shop.shopui.shopactivity.SingleOrderDetailsActivity;
import com.privavo.shop.util.TextUtil;
import com.privavo.shop.vo.ProductOrderVoNew;

import java.util.ArrayList;

public class CommondityOrdersNewAdapter extends RecyclerView.Adapter<CommondityOrdersNewAdapter.OrderProductHolder> {
	private Handler handler;
	public ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Read by position on each bind; notify the adapter after changing it.
	 */
	public ArrayList<ProductOrderVoNew> productOrderVos = new ArrayList<ProductOrderVoNew>();
	private boolean isFootView = false;

	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.default_img)
			.showImageForEmptyUri(R.drawable.default_img)
			.showImageOnFail(R.drawable.default_img).cacheInMemory(true)
			.cacheOnDisk(true).considerExifParams(true)
			.displayer(new SimpleBitmapDisplayer()).build();

	public CommondityOrdersNewAdapter(Handler handler) {
		this.handler = handler;
	}

	@Override
	public OrderProductHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		View convertView = LayoutInflater.from(viewGroup.getContext()).inflate(
				R.layout.item_new_comm_order, null);
		// The parent's context is kept in the holder and later used to start the detail
		// activities.
		OrderProductHolder orderProductHolder = new OrderProductHolder(convertView,viewGroup.getContext());
		return orderProductHolder;
	}

	@Override
	public void onBindViewHolder(OrderProductHolder orderProductHolder, int i) {
		orderProductHolder.bindData(productOrderVos.get(i));
	}

	@Override
	public int getItemCount() {
		return productOrderVos.size();
	}

	class OrderProductHolder extends RecyclerView.ViewHolder {
		private Context context;
		private TextView comm_order_id;
		private TextView comm_order_state;
		private ImageView comm_orders_image;
		private TextView comm_orders_desc;
		private TextView comm_orders_money;
		private TextView comm_orders_num;
		private TextView comm_orders_count_money;
		private TextView comm_buy_type;
		private Button btn_group_details;
		private Button btn_order_details;
		public OrderProductHolder(View itemView,Context context) {
			super(itemView);
			this.context = context;
			comm_order_id = (TextView) itemView
					.findViewById(R.id.comm_order_id);
			comm_order_state = (TextView) itemView
					.findViewById(R.id.comm_order_state);
			comm_orders_image = (ImageView) itemView
					.findViewById(R.id.comm_orders_image);
			comm_orders_desc = (TextView) itemView
					.findViewById(R.id.comm_orders_desc);
			comm_orders_money = (TextView) itemView
					.findViewById(R.id.comm_orders_money);
			comm_orders_num = (TextView) itemView
					.findViewById(R.id.comm_orders_num);
			comm_orders_count_money = (TextView) itemView
					.findViewById(R.id.comm_orders_count_money);
			comm_buy_type = (TextView) itemView
					.findViewById(R.id.comm_buy_type);
			btn_group_details = (Button) itemView
					.findViewById(R.id.btn_group_details);
			btn_order_details = (Button) itemView
					.findViewById(R.id.btn_order_details);
		}

		public void bindData(final ProductOrderVoNew productOrderVoNew) {
			comm_order_id.setText(productOrderVoNew.getOrderId());
			// getState gives an empty label for any status outside 1 to 5.
			comm_order_state.setText(getState(productOrderVoNew.getStatus()));
			if(!TextUtils.isEmpty(productOrderVoNew.getProductPic())){
				imageLoader.displayImage(NetworkConstants.HTTP_PATH
						+ productOrderVoNew.getProductPic(), comm_orders_image,
						options);
			}else{
				imageLoader.displayImage("drawable://" + R.drawable.default_img,
						comm_orders_image, options);
			}
			comm_orders_desc.setText(productOrderVoNew.getContent());
			comm_orders_money.setText("￥"+productOrderVoNew.getPrice());
			comm_orders_num.setText("x"+productOrderVoNew.getQuantity());
			// The total is computed by TextUtil.getSumPrice from quantity and price, while price
			// and quantity alone are shown as given, prefixed with ￥ and x.
			comm_orders_count_money.setText("￥"+ TextUtil.getSumPrice(productOrderVoNew.getQuantity(),productOrderVoNew.getPrice()));
			// buy type 0 is a group purchase
			if(productOrderVoNew.getBuyType() == 0){
				btn_group_details.setVisibility(View.VISIBLE);
				// The labels mean "group purchase" for buy type 0 and "buy alone" otherwise; only
				// group purchases show the group details button.
				comm_buy_type.setText("组团购买");
			}else {
				btn_group_details.setVisibility(View.GONE);
				comm_buy_type.setText("单独购买");
			}
			// Listeners are set again on every bind, so a reused holder opens the order now bound,
			// captured through the final parameter.
			btn_group_details.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(context, MyGroupDetailActivity.class);
					// putExtra accepts this object only as Serializable or Parcelable, so
					// ProductOrderVoNew has to be one; this screen reads it under orderData, the
					// order detail screens under data.
					intent.putExtra("orderData",productOrderVoNew);
					context.startActivity(intent);
				}
			});

			btn_order_details.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					// Same buy type rule as above: 0 opens GroupOrderDetailsActivity, any other
					// value SingleOrderDetailsActivity.
					if (productOrderVoNew.getBuyType()== 0){
						intent.setClass(context,GroupOrderDetailsActivity.class);
					}else {
						intent.setClass(context,SingleOrderDetailsActivity.class);
					}
					intent.putExtra("data", productOrderVoNew);
					context.startActivity(intent);
				}
			});
		}
	}


	/**
	 * Maps statuses 1 to 5 to labels meaning awaiting payment, awaiting shipment, awaiting
	 * receipt, complete and closed; any other value matches no case and returns the empty string.
	 */
	private String getState(int status){
		String str = "";
		switch (status){
			case 1:
				str = "待付款";
				break;
			case 2:
				str = "待发货";
				break;
			case 3:
				str = "待收货";
				break;
			case 4:
				str = "完成";
				break;
			case 5:
				str = "关闭";
				break;
		}
		return str;
	}
}
