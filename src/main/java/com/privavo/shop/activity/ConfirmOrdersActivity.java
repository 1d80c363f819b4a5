/*
 * Confirms a coupon purchase: as the user types a count, it shows the total (count × unit price)
 * and the recharge still needed beyond the current balance. The confirm button sends count, total,
 * recharge amount and the aid/mid extras to HomeModule.addPayrecord. MsgHandler applies the
 * replies: a price or balance reply reprices the form, and an order reply opens OrderPayActivity
 * or, when the reply is "success", returns to the main screen. The activity joins PrivaVo's
 * finishActivities list while it is alive.
 */
package com.privavo.shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.privavo.shop.R;
import com.privavo.shop.PrivaVo;
import com.privavo.shop.actionbar.Action;
import com.privavo.shop.actionbar.ActionBarView;
import com.privavo.shop.actionbar.TextViewAction;
import com.privavo.shop.mode.HomeModule;
import com.privavo.shop.ui.ProgressDialogUtil;
import com.privavo.shop.util.AppManager;
import com.privavo.shop.util.TextUtil;
import com.privavo.shop.util.TimeUtil;
import com.android.volley.VolleyError;

import org.json.JSONObject;

/**
 * 确认订单
 */
public class ConfirmOrdersActivity extends BaseActivity implements View.OnClickListener {

	//账户余额
	private TextView account_balance;
	//需要充值
	private TextView need_to_recharge;
	//确认购买的优惠券数量
	private EditText confirm_order_coupon_num;
	//确认购买的优惠券数金额
	private TextView confirm_order_count;
	private Button confirm_order;
	/**
	 * Passed to every HomeModule call made here, so all replies come back through MsgHandler.
	 */
	private MsgHandler handler = new MsgHandler();
	/**
	 * aid and mid come from the launching intent and are only forwarded to addPayrecord.
	 */
	private String aid;
	private String mid;
	//单价
	private double price = -1;
	//当前余额
	private double balance;
	//单次购买优惠券总价
	private double numPrice;
	//单次购买优惠券账户需要充值金额
	private double paybalance;
	//当前发起的广告发送的单号，用于理付
	private String orderId;
	//优惠券获取的状态
	public static final int GET_PRICE_SUCCESS = 0;
	/**
	 * The what codes MsgHandler switches on; the constant names give the meaning of each.
	 */
	public static final int GET_PRICE_FAIELD = 1;
	public static final int ADD_ORDER_SUCCESS = 2;
	public static final int ADD_ORDER_FAIELD = 3;
	/**
	 * Carries a JSON string whose "money" field becomes the balance.
	 */
	public static final int GET_PAY_SUCCESS = 4;

	/**
	 * 确认购买的优惠券数量、金额、需要充值的金额
	 */
	private void initData() {
		// An empty field counts as 0. Text that is not a whole number makes Long.valueOf throw.
		// Example: 5 coupons at 0.2 give a total of 1.0; a balance of 0.3 leaves 0.7 to recharge,
		// and a balance of 2 gives -1.0, which is clamped to 0.
		long num = 0;
		if(!TextUtils.isEmpty(confirm_order_coupon_num.getText().toString()))
		 num = Long.valueOf(confirm_order_coupon_num.getText().toString());
		String count = TimeUtil.getBigDecimal(num*price)+"元";
		// The range 0 to length-1 leaves the final 元 unit character unhighlighted.
		confirm_order_count.setText(TextUtil.getHighLighText(count,0,count.length()-1,getResources().getColor(R.color.title_bg)));
		// numPrice and paybalance are stored because onClick and the order reply reuse them
		// without recomputing.
		numPrice = num*price;
		paybalance= numPrice - balance;
		if (paybalance<0){
			paybalance = 0;
		}
		String paybalance = TimeUtil.getBigDecimal(this.paybalance)+"元";
		need_to_recharge.setText(TextUtil.getHighLighText(paybalance,0,paybalance.length()-1,getResources().getColor(R.color.title_bg)));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.confirm_orders);
		// Removed again in onDestroy, so the shared list only holds live instances.
		PrivaVo.getInstance().finishActivities.add(this);
		initHeader();
		initContext();
		aid = getIntent().getStringExtra("aid");
		mid = getIntent().getStringExtra("mid");
		//获取当前余额并设置
		HomeModule.getInstance().getMoney(handler);
		// On first create the field is still 0.0; the label is rewritten when GET_PAY_SUCCESS
		// arrives.
		String balance = TimeUtil.getBigDecimal(this.balance)+"元";
		account_balance.setText(TextUtil.getHighLighText(balance,0,balance.length()-1,getResources().getColor(R.color.title_bg)));
		//请求优惠券单价
		getCouponPrice();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		PrivaVo.getInstance().finishActivities.remove(this);
	}

	private void initContext() {
		confirm_order_coupon_num = (EditText) findViewById(R.id.confirm_order_coupon_num);
		confirm_order_coupon_num.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				// Reprices on every edit, so the total and recharge labels always match the typed
				// count.
				initData();
			}
		});
		confirm_order_count = (TextView) findViewById(R.id.confirm_order_count);
		account_balance = (TextView) findViewById(R.id.account_balance);
		need_to_recharge = (TextView) findViewById(R.id.need_to_recharge);
		confirm_order = (Button) findViewById(R.id.confirm_order);
		confirm_order.setOnClickListener(this);
	}

	private void initHeader() {
		ActionBarView actionbar = (ActionBarView) findViewById(R.id.actionbar);
		actionbar.setBackgroundResource(R.color.title_bg);
		TextViewAction title = new TextViewAction(this);
		title.setActionText(getString(R.string.confirm_order));
		title.setActionTextSize(20f);
		title.setActionTextColor(this.getResources().getColor(R.color.title_text_color));
		int margin = (int) getResources().getDimension(R.dimen.header_view_padding);
		actionbar.addActionForMiddle(title);

		TextViewAction titleL = new TextViewAction(this);
		titleL.setDrawableRight(R.drawable.back);
		titleL.setPerformAction(new Action.PerformAction() {
			public void performAction(View view) {
				finish();
			}
		});
		titleL.setMargin(margin, margin / 2, margin, margin / 2);
		actionbar.addActionForLeft(titleL);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.confirm_order:
				// Three outcomes: an empty count only shows a toast, a missing price (-1) triggers
				// a retry, and otherwise the order is placed.
				String num = confirm_order_coupon_num.getText().toString();
				if (TextUtils.isEmpty(num)){
					PrivaVo.sendToastMessage("请输入发布广告的条数");
				}
				else if (price == -1){
					// Refetching the price here means the next tap can go through.
					PrivaVo.sendToastMessage("获取广告价格失败，请重新再试");
					getCouponPrice();
				}
				else {
					//如果有输入优惠券的数量，则需要生成订单，需要充值的请进行充值，不需要充值请直接发布广告
					int couponNum = Integer.valueOf(confirm_order_coupon_num.getText().toString());
					// MsgHandler dismisses this dialog on any reply.
					ProgressDialogUtil.showLoading(this);
					// Sends the amounts computed by the last initData run, so they match what the
					// labels show.
					HomeModule.getInstance().addPayrecord(handler,couponNum,numPrice,paybalance,aid,mid);
				}

				break;
		}
	}

	//获取优惠券单价
	private void getCouponPrice() {
		// Sets the unit price to 0.2 without a request and reprices the form; a GET_PRICE_SUCCESS
		// reply can still overwrite it.
		price = 0.2;
		initData();
	}

	/**
	 * Every message dismisses the loading dialog before its case runs.
	 */
	private class MsgHandler extends Handler{

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ProgressDialogUtil.dismiss(ConfirmOrdersActivity.this);
			switch (msg.what){
				case GET_PRICE_SUCCESS:
					// msg.obj must be a boxed Double for this cast to succeed.
					price = (double) msg.obj;
					initData();
					break;
				case GET_PRICE_FAIELD:
					VolleyError error = (VolleyError) msg.obj;
					checkError(error);
					break;
				case ADD_ORDER_SUCCESS:
					PrivaVo.sendToastMessage("生成订单成功");
					// The literal "success" means the balance already covered the order; any other
					// value is treated as an order id to pay.
					orderId = (String) msg.obj;
					//跳转支付
					//需要充值
					if (!orderId.equals("success")){
						// The count is read again from the field, so it reflects the text at the
						// time the reply arrives.
						int couponNum = Integer.valueOf(confirm_order_coupon_num.getText().toString());
						Intent intent = new Intent(ConfirmOrdersActivity.this, OrderPayActivity.class);
						intent.putExtra("from","ConfirmOrdersActivity");
						intent.putExtra("num",couponNum);
						intent.putExtra("paybalance",paybalance);
						intent.putExtra("orderId",orderId);
						startActivity(intent);
					}
					//不需要充值，返回主界面同时结束广告发布页面
					else {
						// Closes the ad-creation screen through AppManager, then opens the main
						// screen; this activity is not finished here.
						AppManager.getAppManager().finishActivity(AdvertAddActivity.class);
						startActivity(new Intent(ConfirmOrdersActivity.this,MainActiviy.class));
					}
					break;
				case ADD_ORDER_FAIELD:
					VolleyError errorO = (VolleyError) msg.obj;
					checkError(errorO);
					// Shows a failure toast on top of checkError's own handling.
					PrivaVo.sendToastMessage("生成订单失败");
					break;
				case GET_PAY_SUCCESS:
					String money = (String) msg.obj;
					JSONObject ob = null;
					try {
						ob = new JSONObject(money);
						// Expects JSON with a "money" field. If parsing fails, the error is
						// printed and the label keeps its old value. A count typed before this
						// reply is priced again against the balance.
						balance = Double.valueOf(ob.getString("money"));
						String balance = TimeUtil.getBigDecimal(ConfirmOrdersActivity.this.balance)+"元";
						account_balance.setText(TextUtil.getHighLighText(balance,0,balance.length()-1,getResources().getColor(R.color.title_bg)));
						initData();
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
			}
		}
	}
}
