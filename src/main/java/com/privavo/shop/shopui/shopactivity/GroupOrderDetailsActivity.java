/*
 * Shows one group-buy order passed in as the serializable "data" extra, and opens the group,
 * shipping or tracking screen for it. onCreate builds the action bar, binds the views and then
 * fills them. initView must run before initData, because initData writes into every bound widget
 * and uses the image loader. The order is kept in a field so that onClick can pass it on to the
 * screens it opens. The activity adds itself to the shared finishActivities collection on create
 * and removes itself on destroy.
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

/**
 * Acts as its own click listener, so the three views registered in initView share one onClick that
 * branches on the view id.
 */
public class GroupOrderDetailsActivity extends BaseActivity implements View.OnClickListener {

	private TextView comm_order_id;
	private TextView comm_group_order_time;
	private ImageLoader loader;
	private DisplayImageOptions options;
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
	private Button btn_send_goods;
	private RelativeLayout rl_group;

	/**
	 * Stays null until initData finds the "data" extra; onClick reads it again.
	 */
	private ProductOrderVoNew productOrderVoNew;

	private RelativeLayout rl_express;
	private TextView comm_order_express_company;
	private TextView comm_order_express_number;
	private ImageView iv_address_type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_order_details);
		// Registers this screen in the app-wide finishActivities collection, and onDestroy removes
		// the same instance.
		PrivaVo.getInstance().finishActivities.add(this);
		initHeader();
		initView();
		initData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		PrivaVo.getInstance().finishActivities.remove(this);
	}

	private void initData() {
		// Without the "data" extra nothing is filled in, and the views keep their layout defaults.
		if (getIntent().hasExtra("data")) {
			productOrderVoNew = (ProductOrderVoNew) getIntent().getSerializableExtra("data");

			// Status 2 shows the send-goods button and hides the shipping row. Any other status
			// hides the button and fills in the courier name and tracking number. The shipping row
			// is then shown, except for status 1, where it keeps its current visibility.
			if (2 == productOrderVoNew.getStatus()) {
				rl_express.setVisibility(View.GONE);
				btn_send_goods.setVisibility(View.VISIBLE);
			} else {
				if (1 != productOrderVoNew.getStatus()) {
					rl_express.setVisibility(View.VISIBLE);
				}
				btn_send_goods.setVisibility(View.GONE);
				comm_order_express_company.setText(productOrderVoNew.getExpressCompanyName());
				comm_order_express_number.setText(productOrderVoNew.getLogisticsId());
			}
			// Type 0 shows the personal icon; any other value shows the company icon.
			if (productOrderVoNew.getType()==0) {
				iv_address_type.setImageResource(R.drawable.personal_1);
			}else {
				iv_address_type.setImageResource(R.drawable.company);
			}
			comm_order_id.setText(productOrderVoNew.getOrderId());
			comm_group_order_time.setText(productOrderVoNew.getGroupTime());
			// The picture path in the order is relative, so the server base path is put in front
			// of it.
			loader.displayImage(NetworkConstants.HTTP_PATH + productOrderVoNew.getProductPic(), comm_order_image,
					options);
			comm_order_desc.setText(productOrderVoNew.getContent());
			comm_order_num.setText("x" + productOrderVoNew.getQuantity());
			comm_order_money.setText("￥" + productOrderVoNew.getPrice());
			// The total comes from quantity and unit price through TextUtil, with a fixed suffix
			// after the amount.
			comm_orders_count_money.setText("￥" + TextUtil.getSumPrice(productOrderVoNew.getQuantity(), productOrderVoNew.getPrice()) + "(免运费)");
			comm_order_payway.setText(productOrderVoNew.getSupportmethod());
			comm_order_state.setText(getState(productOrderVoNew.getStatus()));
			comm_order_receiver.setText(productOrderVoNew.getNickname());
			comm_order_receiver_mobile.setText(productOrderVoNew.getMobile());
			comm_order_receiver_address.setText(productOrderVoNew.getAddress());
		}
	}

	/**
	 * Maps status codes 1 to 5 to fixed labels. Any other code gives the empty string, which
	 * leaves the state view blank.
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

	private void initView() {
		loader = ImageLoader.getInstance();
		// Caches decoded images in memory and on disk, and follows their EXIF orientation.
		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.displayer(new SimpleBitmapDisplayer()).build();

		comm_order_id = (TextView) findViewById(R.id.comm_order_id);
		rl_group = (RelativeLayout) findViewById(R.id.rl_group);
		comm_group_order_time = (TextView) findViewById(R.id.comm_group_order_time);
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
		iv_address_type = (ImageView) findViewById(R.id.iv_address_type);

		rl_group.setOnClickListener(this);
		rl_express.setOnClickListener(this);
		btn_send_goods.setOnClickListener(this);
	}

	private void initHeader() {
		ActionBarView actionbar = (ActionBarView) this.findViewById(R.id.actionbar);

		actionbar.setBackgroundResource(R.color.title_bg);

		TextViewAction title = new TextViewAction(this);
		title.setActionText(getString(R.string.order_details));
		title.setActionTextSize(20f);
		title.setActionTextColor(this.getResources().getColor(R.color.title_text_color));
		// The header padding sets the back action's margins: full on the left and right, half on
		// the top and bottom. For example, 20px gives 20/10/20/10.
		int margin = (int) getResources().getDimension(R.dimen.header_view_padding);

		actionbar.addActionForMiddle(title);

		TextViewAction title_l = new TextViewAction(this);
		title_l.setDrawableRight(R.drawable.back);
		title_l.setPerformAction(new Action.PerformAction() {
			@Override
			public void performAction(View view) {
				finish();
			}
		});
		title_l.setMargin(margin, margin / 2, margin, margin / 2);

		actionbar.addActionForLeft(title_l);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Opens the group detail screen with the whole order under
		// MyGroupDetailActivity.ORDER_DATA, which that screen needs to load the members.
		case R.id.rl_group:
			Intent intent1 = new Intent(this, MyGroupDetailActivity.class);
			intent1.putExtra(MyGroupDetailActivity.ORDER_DATA, productOrderVoNew);
			startActivity(intent1);
			break;
		case R.id.btn_send_goods:
			Intent intent = new Intent(this, ExpressActivity.class);
			// Passes the order to the express screen under the literal key "ORDER_DATA", which
			// differs from the group detail key.
			intent.putExtra("ORDER_DATA", productOrderVoNew);
			startActivity(intent);
			break;
		case R.id.rl_express:
			Intent intent2 = new Intent(this, ExpressInfoActivity.class);
			// The tracking screen gets only the tracking number and the courier code.
			intent2.putExtra("EXPRESS_NO", productOrderVoNew.getLogisticsId());
			intent2.putExtra("EXPRESS_COMPANY_NO", productOrderVoNew.getExpressCompanyEncode());
			startActivity(intent2);
			break;
		}

	}
}
