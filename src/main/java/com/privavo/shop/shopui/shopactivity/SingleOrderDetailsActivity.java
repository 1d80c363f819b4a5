/*
 * Shows one order, passed in as the Serializable extra "data", and offers the next step for it.
 * onCreate runs initHeader and initView before initData, because initData fills the views that
 * initView looks up. For status 2 the send-goods button is shown and the express row hidden; for
 * other statuses the button is hidden and the express details are filled in. Clicks open
 * ExpressActivity with the whole order, or ExpressInfoActivity with its logistics number and
 * company code. The activity keeps itself in PrivaVo's finishActivities list while it is alive.
 */
package com.privavo.shop.shopui.shopactivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.privavo.shop.R;
import com.privavo.shop.PrivaVo;
import com.privavo.shop.actionbar.Action;
import com.privavo.shop.actionbar.ActionBarView;
import com.privavo.shop.actionbar.TextViewAction;
import com.privavo.shop.activity.BaseActivity;
import com.privavo.shop.mode.NetworkConstants;
import com.privavo.shop.util.TextUtil;
import com.privavo.shop.vo.ProductOrderVoNew;

public class SingleOrderDetailsActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView comm_order_id;
	private TextView comm_booking_order_time;
	private ImageView comm_order_image;
	private TextView comm_order_desc;
	private TextView comm_order_money;
	private TextView comm_order_num;
	private TextView comm_orders_count_money;
	private TextView comm_order_payway;
	private TextView comm_order_state;
	private TextView comm_order_receiver;
	private TextView comm_order_receiver_mobile;
	private TextView comm_order_receiver_address;
	/**
	 * Shared ImageLoader singleton; options make it cache in memory and on disk and honour EXIF
	 * orientation.
	 */
	private ImageLoader loader;
	private DisplayImageOptions options;
	/**
	 * Order read from the intent; it stays null when the "data" extra is absent, and both click
	 * branches read it.
	 */
	private ProductOrderVoNew productOrderVoNew;
	private Button btn_send_goods;
	private RelativeLayout rl_express;
	private TextView comm_order_express_company;
	private TextView comm_order_express_number;
	private ImageView iv_address_type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_single_order_details);
		// Adds this instance to PrivaVo's shared finishActivities list; onDestroy removes it
		// again, so the two calls must stay paired.
		PrivaVo.getInstance().finishActivities.add(this);
		initHeader();
		initView();
		initData();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the reference that onCreate added.
		PrivaVo.getInstance().finishActivities.remove(this);
	}

	private void initData() {
		// Without the "data" extra, every view keeps its layout contents.
		if (getIntent().hasExtra("data")) {
			productOrderVoNew = (ProductOrderVoNew) getIntent()
					.getSerializableExtra("data");
			// Status 2 (待发货 in getState) shows only the send button, and the express fields are
			// not filled in.
			if (2 == productOrderVoNew.getStatus()) {
				rl_express.setVisibility(View.GONE);
				btn_send_goods.setVisibility(View.VISIBLE);
			} else {
				// Status 1 leaves rl_express at its layout visibility; statuses 3, 4, 5 and any
				// other value make it visible, and the express fields are filled for all of them.
				if(1 != productOrderVoNew.getStatus()){
					rl_express.setVisibility(View.VISIBLE);
				}
				btn_send_goods.setVisibility(View.GONE);
				comm_order_express_company.setText(productOrderVoNew
						.getExpressCompanyName());
				comm_order_express_number.setText(productOrderVoNew
						.getLogisticsId());

			}
			// Address type 0 picks R.drawable.personal_1; any other value picks
			// R.drawable.company.
			if (productOrderVoNew.getType() == 0) {
				iv_address_type.setImageResource(R.drawable.personal_1);
			} else {
				iv_address_type.setImageResource(R.drawable.company);
			}
			comm_order_id.setText(productOrderVoNew.getOrderId());
			comm_booking_order_time.setText(productOrderVoNew.getAdd_time());
			// The product picture value is appended to NetworkConstants.HTTP_PATH to build the
			// address that is loaded.
			loader.displayImage(NetworkConstants.HTTP_PATH
					+ productOrderVoNew.getProductPic(), comm_order_image,
					options);
			comm_order_desc.setText(productOrderVoNew.getContent());
			// Example: quantity 3 shows as x3 and price 9.9 as ￥9.9; the total line shows ￥, then
			// the result of TextUtil.getSumPrice(quantity, price), then (免运费).
			comm_order_num.setText("x" + productOrderVoNew.getQuantity());
			comm_order_money.setText("￥" + productOrderVoNew.getPrice());
			comm_orders_count_money.setText("￥"
					+ TextUtil.getSumPrice(productOrderVoNew.getQuantity(),
							productOrderVoNew.getPrice()) + "(免运费)");
			comm_order_payway.setText(productOrderVoNew.getSupportmethod());
			comm_order_state.setText(getState(productOrderVoNew.getStatus()));
			comm_order_receiver.setText(productOrderVoNew.getNickname());
			comm_order_receiver_mobile.setText(productOrderVoNew.getMobile());
			comm_order_receiver_address.setText(productOrderVoNew.getAddress());
		}
	}

	/**
	 * Maps order status 1 to 5 to its label; any other value yields an empty string, so the state
	 * view shows blank.
	 */
	private String getState(int status) {
		String str = "";
		switch (status) {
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

	/**
	 * Sets up the image loader before initData uses it, binds every view, and registers this
	 * activity as the click listener for the express row and the send button.
	 */
	private void initView() {
		loader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.displayer(new SimpleBitmapDisplayer()).build();
		comm_order_id = (TextView) findViewById(R.id.comm_order_id);
		comm_booking_order_time = (TextView) findViewById(R.id.comm_booking_order_time);
		comm_order_image = (ImageView) findViewById(R.id.comm_order_image);
		comm_order_desc = (TextView) findViewById(R.id.comm_order_desc);
		comm_order_money = (TextView) findViewById(R.id.comm_order_money);
		comm_order_num = (TextView) findViewById(R.id.comm_order_num);
		comm_orders_count_money = (TextView) findViewById(R.id.comm_orders_count_money);
		comm_order_payway = (TextView) findViewById(R.id.comm_order_payway);
		comm_order_state = (TextView) findViewById(R.id.comm_order_state);
		comm_order_receiver = (TextView) findViewById(R.id.comm_order_receiver);
		comm_order_receiver_mobile = (TextView) findViewById(R.id.comm_order_receiver_mobile);
		comm_order_receiver_address = (TextView) findViewById(R.id.comm_order_receiver_address);
		btn_send_goods = (Button) findViewById(R.id.btn_send_goods);
		rl_express = (RelativeLayout) findViewById(R.id.rl_express);
		comm_order_express_company = (TextView) findViewById(R.id.comm_order_express_company);
		comm_order_express_number = (TextView) findViewById(R.id.comm_order_express_number);
		iv_address_type=(ImageView) findViewById(R.id.iv_address_type);

		rl_express.setOnClickListener(this);
		btn_send_goods.setOnClickListener(this);
	}

	private void initHeader() {
		ActionBarView actionbar = (ActionBarView) findViewById(R.id.actionbar);
		actionbar.setBackgroundResource(R.color.title_bg);

		TextViewAction title = new TextViewAction(this);
		title.setActionText(getString(R.string.order_details));
		title.setActionTextSize(20);
		title.setActionTextColor(getResources().getColor(R.color.title_text_color));
		int margin = (int) getResources().getDimension(
				R.dimen.header_view_padding);
		actionbar.addActionForMiddle(title);

		TextViewAction titleL = new TextViewAction(this);
		// The back arrow is set through setDrawableRight; the action only finishes the screen.
		titleL.setDrawableRight(R.drawable.back);
		titleL.setPerformAction(new Action.PerformAction() {
			@Override
			public void performAction(View view) {
				finish();
			}
		});
		titleL.setMargin(margin, margin / 2, margin, margin / 2);
		actionbar.addActionForLeft(titleL);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_send_goods:
			Intent intent = new Intent(SingleOrderDetailsActivity.this,
					ExpressActivity.class);
			// Passes the whole Serializable order to ExpressActivity under ORDER_DATA.
			intent.putExtra("ORDER_DATA", productOrderVoNew);
			startActivity(intent);
			break;
		case R.id.rl_express:
			Intent intent2 = new Intent(SingleOrderDetailsActivity.this,
					ExpressInfoActivity.class);
			// Opens the tracking screen with the order's logistics id and its express company
			// code.
			intent2.putExtra("EXPRESS_NO", productOrderVoNew.getLogisticsId());
			intent2.putExtra("EXPRESS_COMPANY_NO", productOrderVoNew.getExpressCompanyEncode());
			startActivity(intent2);
			break;
		}
	}
}
