/*
 * Shows a group buy: the ordered product at the top, then member avatars laid out in rows, then a
 * member list fetched from the server. initData takes the order from the ORDER_DATA extra, draws
 * the product and asks HomeModule for the group details, passing in the activity's handler. The
 * reply comes back as a message. A list of Group objects feeds both the adapter and setTeamHeader,
 * while an error goes to checkError. initViews must run before initData, because it creates the
 * loader, the views and the adapter that the later steps use.
 */
package com.privavo.shop.shopui.shopactivity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.sdk.android.util.CommonUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.privavo.shop.R;
import com.privavo.shop.actionbar.Action;
import com.privavo.shop.actionbar.ActionBarView;
import com.privavo.shop.actionbar.TextViewAction;
import com.privavo.shop.activity.BaseActivity;
import com.privavo.shop.adapter.MyGroupDetailAdapter;
import com.privavo.shop.bean.Group;
import com.privavo.shop.mode.HomeModule;
import com.privavo.shop.mode.NetworkConstants;
import com.privavo.shop.ui.ProgressDialogUtil;
import com.privavo.shop.util.ImageLoaderUtils;
import com.privavo.shop.vo.ProductOrderVoNew;
import com.android.volley.VolleyError;
import com.privavo.shop.widget.CircleImageView;

import java.util.List;

public class MyGroupDetailActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Extra key under which callers pass the ProductOrderVoNew; GroupOrderDetailsActivity uses it
	 * when it opens this screen.
	 */
	public static final String ORDER_DATA = "orderData";
	private View parent;
	private LinearLayout ll_teamHeader;

	private ListView teams;

	private CircleImageView icon;
	private ImageLoader loader;
	private DisplayImageOptions options;
	private TextView tv_content, tv_group;

	private MyGroupDetailAdapter adapter;

	private View rl_bottom;
	private ImageView img_bottom;
	private Button bt_gogroup;

	private ImageView img_group_state;

	private String groupId = "";

	private ProductOrderVoNew orderProduct;

	TextView tv_cha_num;

	private View ll_tips;

	private TextView tv_down_count;

	/**
	 * Message codes for the handler. Only GET_DATA_SUCCESS and GET_DATA_FAIELD are acted on.
	 */
	public static final int TIME_OVER = 0;
	public static final int SUCCESS = 1;
	public static final int GET_DATA_SUCCESS = 2;
	public static final int GET_DATA_FAIELD = 3;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_DATA_SUCCESS:
				// The success message carries the member list in msg.obj. It fills the list,
				// builds the avatar rows from index 0, and dismisses the loading dialog shown in
				// initData.
				List<Group> bean = (List<Group>) msg.obj;
				adapter.setList(bean);
				setTeamHeader(0, bean);
				ProgressDialogUtil.dismiss(MyGroupDetailActivity.this);
				break;
			case GET_DATA_FAIELD:
				// The failure message carries the VolleyError, which is handed to checkError from
				// BaseActivity.
				VolleyError error = (VolleyError) msg.obj;
				checkError(error);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_group_detail_layout);
		initHeader();
		initViews();
		initData();
	}

	private void initHeader() {
		ActionBarView actionbar = (ActionBarView) this.findViewById(R.id.actionbar);

		actionbar.setBackgroundResource(R.color.title_bg);

		TextViewAction title = new TextViewAction(this);
		title.setActionText(getString(R.string.group_details));
		title.setActionTextSize(20f);
		title.setActionTextColor(this.getResources().getColor(R.color.title_text_color));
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


	private void initData() {
		if (getIntent().hasExtra(ORDER_DATA)) {
			orderProduct = (ProductOrderVoNew) getIntent().getSerializableExtra(ORDER_DATA);
			// The group id is turned into a string for the request. The loading dialog is shown
			// first, so the handler's success branch can dismiss it.
			String group_id = String.valueOf(orderProduct.getGroupId());
			
			loader.displayImage(NetworkConstants.HTTP_PATH + orderProduct.getProductPic(), icon, options);
			tv_content.setText(orderProduct.getContent());
			// For example, a group size of 3 and a price of 9.9 give "3人团:￥9.9/件".
			tv_group.setText((orderProduct.getGroup_num() + "人团:￥" + orderProduct.getPrice()) + "/件");
			if (group_id != null && !TextUtils.isEmpty(group_id)) {
				ProgressDialogUtil.showLoading(MyGroupDetailActivity.this);
				HomeModule.getInstance().groupDetails(handler, group_id);
			}
		}
	}

	private void initViews() {
		loader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.displayer(new SimpleBitmapDisplayer()).build();
		parent = findViewById(R.id.parent);

		ll_teamHeader = (LinearLayout) findViewById(R.id.ll_teamHeader);

		tv_down_count=(TextView) findViewById(R.id.tv_dwon_count);
		icon = (CircleImageView) findViewById(R.id.img_icon);
		// The product image is drawn as a rectangle with rounded corners of radius 10, not as a
		// circle.
		icon.setIsCircle(false);
		icon.setRoundRect(10f);
		tv_content = (TextView) findViewById(R.id.tv_content);
		tv_group = (TextView) findViewById(R.id.tv_group);


		teams = (ListView) findViewById(R.id.alv_teams);
		// The adapter starts empty; the handler gives it the member list once the request
		// succeeds.
		adapter = new MyGroupDetailAdapter();

		teams.setAdapter(adapter);

		rl_bottom = findViewById(R.id.rl_bottom);
		img_bottom = (ImageView) findViewById(R.id.img_bottom);
		bt_gogroup = (Button) findViewById(R.id.bt_gogroup);
		tv_cha_num = (TextView) findViewById(R.id.tv_cha_num);

	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			return;
		}
	}

	// Lays out member avatars in rows of five, one horizontal row per call
	private void setTeamHeader(int start, List<Group> bean) {
		// Each call fills one horizontal row, starting at index start. The first call passes 0, so
		// every row breaks at a multiple of five.
		LinearLayout row = new LinearLayout(this);
		LinearLayout.LayoutParams lp_child = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		row.setLayoutParams(lp_child);
		row.setOrientation(LinearLayout.HORIZONTAL);
		int padding = CommonUtils.dp2px(this, 5);
		// Cells are square, and their side is the screen width minus 40dp, divided by five. For
		// example, a 1080px screen at density 3 gives (1080 - 120) / 5 = 192px.
		int cellWidth = (getDisplayMetrics().widthPixels -  CommonUtils.dp2px(this, 40))/5;
		for (int i = start; i < bean.size(); i++) {
			// At the next multiple of five, the full row is added and a recursive call takes the
			// rest. For example, 12 members give rows 0-4, 5-9 and 10-11. An empty list still adds
			// one empty row.
			if (start != i && i % 5 == 0) {
				ll_teamHeader.addView(row);
				setTeamHeader(i, bean);
				return;
			}
			View view = getLayoutInflater().inflate(R.layout.my_group_detail_header_item, null);
			 LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(cellWidth, cellWidth);
			view.setLayoutParams(lp);
			view.setPadding(padding, padding, padding, padding);
			headerData(view, i, bean.get(i));
			row.addView(view);
		}
		ll_teamHeader.addView(row);
	}

	public DisplayMetrics getDisplayMetrics() {
		WindowManager manager = getWindowManager();
		DisplayMetrics outMetrics = new DisplayMetrics();
		manager.getDefaultDisplay().getMetrics(outMetrics);
		return outMetrics;
	}

	private class HeaderListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
		}

	}

	/**
	 * Only the member at index 0 has their head picture loaded and the top marker shown. Every
	 * other cell shows the placeholder icon, hides the marker and gets a HeaderListener.
	 */
	private void headerData(View view, int i, Group bean) {
		CircleImageView header = (CircleImageView) view.findViewById(R.id.img_header);
		ImageView top = (ImageView) view.findViewById(R.id.img_top);
		if(i==0){
			ImageLoader.getInstance().displayImage(
					NetworkConstants.HTTP_PATH + bean.getHeadPic(), header,
					ImageLoaderUtils.createOptions(R.drawable.circle_header_icon));
			top.setVisibility(View.VISIBLE);
		}else{
			header.setImageResource(R.drawable.circle_header_icon);
			header.setOnClickListener(new HeaderListener());
			top.setVisibility(View.GONE);
		}
		
	}

}
