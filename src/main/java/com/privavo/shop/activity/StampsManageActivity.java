/*
 * Loads invoice items through HomeModule.getStampsManager, shows them in a list and recomputes the
 * totals from the items the user selects. onCreate reads the orderId extra that
 * StampsApplyActivity passes in and starts the load behind a loading dialog. The handler fills the
 * adapter on success, and each tap on an item flips its selection and posts UPDATE, which
 * refreshes the list and calls initData. initData stores balance and paybalance. The confirm
 * button sends paybalance through updateOrderMoney, and a successful reply passes both values on
 * to OrderPayActivity.
 */
package com.privavo.shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.privavo.shop.R;
import com.privavo.shop.PrivaVo;
import com.privavo.shop.actionbar.Action;
import com.privavo.shop.actionbar.ActionBarView;
import com.privavo.shop.actionbar.TextViewAction;
import com.privavo.shop.adapter.StampsAdapter;
import com.privavo.shop.mode.HomeModule;
import com.privavo.shop.ui.ProgressDialogUtil;
import com.privavo.shop.util.TextUtil;
import com.privavo.shop.util.TimeUtil;
import com.privavo.shop.vo.StampsItemVo;
import com.privavo.shop.vo.StampsVo;
import com.android.volley.VolleyError;

/**
 * 发票管理
 */
public class StampsManageActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Null until the first successful load; while it is null, initData does nothing.
	 */
	private StampsVo stampsVo;
	private TextView stamps_tax_rate,stamps_count,stamps_balance,stamps_taxation,stamps_pay_balance;
	private ListView stamps_manage_list;
	private StampsAdapter adapter;
	private String orderId;
	private double balance; //总金额
	private double paybalance; //需要付款的金额
	/**
	 * Set to 2 so it stays apart from GET_STAMP_SUCCESS (0) and GET_STAMP_FAIELD (1), which the
	 * same handler switches on.
	 */
	private static final int UPDATE = 2;
	private Button confirm;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stamps_manage_layout);
		initHeader();
		initContext();
		orderId = getIntent().getStringExtra("orderId");
		getStampsManager();
	}
	
	private void initContext() {
		stamps_manage_list = (ListView) findViewById(R.id.stamps_manage_list);
		adapter = new StampsAdapter();
		stamps_manage_list.setAdapter(adapter);
		stamps_manage_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Flips the selection in the adapter's own list, which is the list initData sums;
				// the screen is refreshed by posting UPDATE instead of inline.
				adapter.stampsItemVos.get(position).setIsSelect(!adapter.stampsItemVos.get(position).isSelect());
				handler.sendEmptyMessage(UPDATE);
			}
		});
		confirm = (Button) findViewById(R.id.confirm);
		confirm.setOnClickListener(this);
		stamps_count = (TextView) findViewById(R.id.stamps_count);
		stamps_tax_rate = (TextView) findViewById(R.id.stamps_tax_rate);
		stamps_balance = (TextView) findViewById(R.id.stamps_balance);
		stamps_taxation = (TextView) findViewById(R.id.stamps_taxation);
		stamps_pay_balance = (TextView) findViewById(R.id.stamps_pay_balance);
		// Placeholder text shown until the first load, formatted with 0.0.
		stamps_count.setText(getString(R.string.stamps_count, 0.0));
	}

	public static final int GET_STAMP_SUCCESS = 0;
	public static final int GET_STAMP_FAIELD = 1;
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ProgressDialogUtil.dismiss(StampsManageActivity.this);
			switch (msg.what) {
			case GET_STAMP_SUCCESS:
				stampsVo = (StampsVo) msg.obj;
				LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) stamps_manage_list.getLayoutParams();
				// Height is 40 times PrivaVo.dip per row; 5 rows at dip 2.0 give 400 px.
				layout.height = (int) (40 * PrivaVo.dip * stampsVo.getStampsItemVos().size());
				stamps_manage_list.setLayoutParams(layout);
				// addAll appends to whatever the adapter already holds.
				adapter.stampsItemVos.addAll(stampsVo.getStampsItemVos());
				adapter.notifyDataSetChanged();
				initData();
				break;
			case GET_STAMP_FAIELD:
				VolleyError error = (VolleyError) msg.obj;
				checkError(error);
				break;
			case UPDATE:
				adapter.notifyDataSetChanged();
				initData();
				break;
			case HomeModule.UPDATEORDERMONEY_SUCCESS://订单金额更新成功
				// For this case obj carries the order id; balance and paybalance are the values
				// from the last initData run.
				String orderId = (String) msg.obj;
				Intent intent = new Intent(StampsManageActivity.this, OrderPayActivity.class);
				intent.putExtra("from", "StampsManageActivity");
				intent.putExtra("balance", balance);
				intent.putExtra("paybalance", paybalance);
				intent.putExtra("orderId", orderId);
				startActivity(intent);
				break;
			case HomeModule.UPDATEORDERMONEY_FAIELD://订单金额更新失败
				VolleyError error2 = (VolleyError) msg.obj;
				checkError(error2);
				break;
			default:
				break;
			}
			ProgressDialogUtil.dismiss(StampsManageActivity.this);
		}
	};

	/**
	 * Sums getMoney over the selected items and applies the tax rate. For example, with tax_rate
	 * 0.06 and items of 100 and 50 selected, count is 150, the tax is 9, balance is 159 and
	 * paybalance is 9; the rate is shown as 0.06 × 100 = 6 followed by "%".
	 */
	private void initData() {
		if(stampsVo != null){
			stamps_tax_rate.setText(TimeUtil.getBigDecimal(stampsVo.getTax_rate() * 100) + "%");
			double count = 0;
			for (StampsItemVo stampsItemVo : adapter.stampsItemVos) {
				if(stampsItemVo.isSelect()){
					count += stampsItemVo.getMoney();
				}
			}
			stamps_count.setText(TimeUtil.getBigDecimal(count) + "元");
			stamps_taxation.setText(TimeUtil.getBigDecimal(stampsVo.getTax_rate() * count) + "元");
			stamps_balance.setText(TimeUtil.getBigDecimal(stampsVo.getTax_rate() * count + count) + "元");
			String str = TimeUtil.getBigDecimal(stampsVo.getTax_rate() * count) + "元";
			balance = stampsVo.getTax_rate() * count + count;
			paybalance = stampsVo.getTax_rate() * count;
			// The highlight range runs from 0 to str.length() - 1, one short of the string's full
			// length.
			stamps_pay_balance.setText(TextUtil.getHighLighText(str, 0, str.length() - 1, getResources().getColor(R.color.title_bg)));
		}
	}

	private void getStampsManager() {
		ProgressDialogUtil.showLoading(this);
		// The result comes back to handler, whose switch also dismisses the loading dialog shown
		// here.
		HomeModule.getInstance().getStampsManager(handler, 1, 10, 1);
	}

	private void initHeader() {
		ActionBarView actionbar = (ActionBarView)findViewById(R.id.actionbar);
		actionbar.setBackgroundResource(R.color.title_bg);
		TextViewAction title = new TextViewAction(this);
		title.setActionText(getString(R.string.home_revenue_manager));
		title.setActionTextSize(20);
		title.setActionTextColor(getResources().getColor(R.color.title_text_color));
		actionbar.addActionForMiddle(title);
		int margin = (int)getResources().getDimension(R.dimen.header_view_padding);
		
		TextViewAction titleL = new TextViewAction(this);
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
		case R.id.confirm://确认
			ProgressDialogUtil.showLoading(StampsManageActivity.this);
			// Sends paybalance, the tax part only, rather than balance; it is 0 if nothing is
			// selected or before the first load.
			HomeModule.getInstance().updateOrderMoney(handler, orderId, paybalance);
			break;
		default:
			break;
		}
	}
}
