/*
 * Account center screen that shows the balance fetched through HomeModule.getMoney1 and routes to
 * the add-money, withdrawal, bill and invoice screens. It adds itself to the application's
 * finishActivities list in onCreate and removes itself in onDestroy. The balance field starts at 0
 * and changes only when the handler parses a "money" value. Both withdrawal paths read that field,
 * so they see 0 until the response has been handled.
 */
package com.privavo.shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privavo.shop.R;
import com.privavo.shop.PrivaVo;
import com.privavo.shop.actionbar.Action;
import com.privavo.shop.actionbar.ActionBarView;
import com.privavo.shop.actionbar.TextViewAction;
import com.privavo.shop.mode.HomeModule;
import com.privavo.shop.util.ConnectionUtils;
import com.privavo.shop.vo.AccoutInfo;
import com.android.volley.VolleyError;

import org.json.JSONObject;

/**
 * 账号中心
 */
public class UserManageActivity extends BaseActivity implements View.OnClickListener{
	
	private LinearLayout ll_my_add_money;
	private LinearLayout ll_my_draw_money;
	private LinearLayout ll_check_detail;
	private LinearLayout ll_money_apply;
	private TextView user_balance_rmb;
	private double balance;
	private Button withdrawals;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_manage_layout);
		// Paired with the removal in onDestroy, so the shared list holds this screen only while it
		// exists.
		PrivaVo.getInstance().finishActivities.add(this);
		initHeader();
		initContext();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		PrivaVo.getInstance().finishActivities.remove(this);
	}

	private void initContext() {
		ll_my_add_money = (LinearLayout) findViewById(R.id.ll_my_add_money);
		ll_my_draw_money = (LinearLayout) findViewById(R.id.ll_my_draw_money);
		ll_check_detail = (LinearLayout) findViewById(R.id.ll_check_detail);
		ll_money_apply = (LinearLayout) findViewById(R.id.ll_money_apply);
		
		ll_my_add_money.setOnClickListener(this);
		ll_my_draw_money.setOnClickListener(this);
		ll_check_detail.setOnClickListener(this);
		ll_money_apply.setOnClickListener(this);
		user_balance_rmb = (TextView) findViewById(R.id.user_balance_rmb);
		// The result is delivered through handler, which handles messages only after this method
		// returns, so the next line first shows balance at its initial 0 and GET_PAY_SUCCESS
		// updates it later.
		HomeModule.getInstance().getMoney1(handler);
		user_balance_rmb.setText(getString(R.string.user_balance_rmb, balance));
		withdrawals = (Button) findViewById(R.id.withdrawals);
		withdrawals.setOnClickListener(this);
	}

	/**
	 * Intent extra key under which the current balance is passed to the withdrawal screens.
	 */
	public static final String MONEY = "MONEY";
	public static final int GET_PAY_FAILED = 1;
	public static final int GET_PAY_SUCCESS = 2;
	public static final int GET_ACCOUNT_SUCCESS = 3;
	public static final int GET_ACCOUNT_FAILED = 4;
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_PAY_FAILED:
				VolleyError error = (VolleyError) msg.obj;
				checkError(error);
				break;
			case GET_PAY_SUCCESS:
				String money = (String) msg.obj;
				try {
					// obj is a JSON string whose "money" value is read as a string and parsed, so
					// {"money":"12.5"} sets balance to 12.5; if parsing fails, the trace is
					// printed and both balance and the label stay as they were.
					JSONObject ob = new JSONObject(money);
					balance = Double.valueOf(ob.getString("money"));
					user_balance_rmb.setText(getString(R.string.user_balance_rmb, balance));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case GET_ACCOUNT_SUCCESS:
				AccoutInfo info = (AccoutInfo) msg.obj;
				Intent intent = new Intent(UserManageActivity.this, WithDrawToAccountActivity.class);
				// Opens the withdraw-to-account screen with the current balance and the account
				// info returned by getAccountInfo.
				intent.putExtra(MONEY, balance);
				intent.putExtra("info", info);
				startActivity(intent);
				break;
			case GET_ACCOUNT_FAILED:
				VolleyError error1 = (VolleyError) msg.obj;
				checkError(error1);
				break;
			default:
				break;
			}
		}
	};

	private void initHeader() {
		ActionBarView actionbar = (ActionBarView)findViewById(R.id.actionbar);
		actionbar.setBackgroundResource(R.color.title_bg);
		TextViewAction title = new TextViewAction(this);
		title.setActionText("账户中心");
		title.setActionTextSize(20);
		title.setActionTextColor(getResources().getColor(R.color.title_text_color));
		int margin = (int)getResources().getDimension(R.dimen.header_view_padding);
		actionbar.addActionForMiddle(title);
		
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
		case R.id.ll_my_add_money://我要加钱
			Intent intent2 = new Intent(this, MyAddMoneyActivity.class);
			startActivity(intent2);
			break;
		// Opens the cash withdrawal screen with the current balance and applies no balance check
		// first.
		case R.id.withdrawals:
			Intent intent4 = new Intent(this, WithDrawCashActivity.class);
			intent4.putExtra(MONEY, balance);
			startActivity(intent4);
			break;
		case R.id.ll_my_draw_money://我要提现
			// Only balances strictly between 0 and 200 are rejected: 150 shows the toast, while 0
			// and 200 go on to the network check.
			if(balance > 0 && balance < 200){
				PrivaVo.sendToastMessage(getString(R.string.balance_less));
				return;
			}
			// The network is checked before getAccountInfo is called; its reply arrives at handler
			// as GET_ACCOUNT_SUCCESS or GET_ACCOUNT_FAILED.
			if(!ConnectionUtils.isNetWorkConnected(this)){
				PrivaVo.sendToastMessage(getString(R.string.connection_no));
				return ;
			}
			HomeModule.getInstance().getAccountInfo(handler);
			break;
		case R.id.ll_check_detail://账单查询
			Intent intent3 = new Intent(this, BillCheckActivity.class);
			startActivity(intent3);
			break;
		case R.id.ll_money_apply://发票申请
			Intent intent = new Intent(this, StampsApplyActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}
}
