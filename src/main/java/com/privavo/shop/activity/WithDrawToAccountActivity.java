/*
 * Withdrawal screen that shows the account passed in the "info" extra and prefills the amount with
 * that account's money. On submit it checks the typed amount and, if the amount passes, calls
 * HomeModule.withDraw. The reply comes back on handler as GET_SUCCESS or GET_FAILED. The balance
 * field is the only state that initContext and onClick share, so a missing extra leaves every
 * positive amount above the limit.
 */
package com.privavo.shop.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
import com.privavo.shop.vo.AccoutInfo;
import com.android.volley.VolleyError;

/**
 * 提现页面
 * 
 */
public class WithDrawToAccountActivity extends BaseActivity implements View.OnClickListener{

	private EditText account_balance;//提现余额
	private TextView account_number,account_name, account_bank;//账号,姓名,银行
	private Button auth_submit;

	/**
	 * handler compares msg.what with these codes, so withDraw must send its reply under one of
	 * them.
	 */
	public static final int GET_SUCCESS = 0;
	public static final int GET_FAILED = 1;
	/**
	 * Stays 0.0 when no "info" extra arrives, so any positive amount then fails the balance check.
	 */
	public double balance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must contain actionbar, the account_* views and submit, because initHeader
		// and initContext look them up right after this call.
		setContentView(R.layout.activity_cash1);
		initHeader();
		initContext();
	}

	/**
	 * 初始化头部
	 */
	private void initHeader() {
		ActionBarView actionbar = (ActionBarView) findViewById(R.id.actionbar);
		actionbar.setBackgroundResource(R.color.title_bg);
		
		TextViewAction title = new TextViewAction(this);
		title.setActionText("提现");
		title.setActionTextColor(getResources().getColor(R.color.title_text_color));
		title.setActionTextSize(20);
		// Read once and reused as the back button's padding: the horizontal margin is the full
		// dimension and the vertical margin is half of it, so 16 px gives 16/8/16/8.
		int margin = (int) getResources().getDimension(R.dimen.header_view_padding);
		actionbar.addActionForMiddle(title);

		TextViewAction titleL = new TextViewAction(this);
		titleL.setDrawableRight(R.drawable.back);
		// The left action only closes this screen and sets no result.
		titleL.setPerformAction(new Action.PerformAction(){
			@Override
			public void performAction(View view) {
				finish();
			}
		});
		titleL.setMargin(margin, margin/2, margin, margin/2);
		actionbar.addActionForLeft(titleL);
	}

	private void initContext() {
		account_balance = (EditText) findViewById(R.id.account_balance);
		account_bank = (TextView) findViewById(R.id.account_bank);
		account_name = (TextView) findViewById(R.id.account_name);
		account_number = (TextView) findViewById(R.id.account_number);
		auth_submit = (Button) findViewById(R.id.submit);
		// The listener is set before the extra is read, so submit still works without account info
		// and is then checked against a balance of 0.
		auth_submit.setOnClickListener(this);
		if (getIntent().hasExtra("info")){
			AccoutInfo info = (AccoutInfo)getIntent().getSerializableExtra("info");
			account_number.setText(info.getBankNum());
			account_name.setText(info.getName());
			account_bank.setText(info.getBank());
			// The amount field starts filled with the full available balance.
			account_balance.setText(String.valueOf(info.getMoney()));
			balance = info.getMoney();
		}
	}

	/**
	 * Only the submit button is handled. The checks run in order (empty, unparsable, above
	 * balance, below 200), and the first one that fails shows its toast and stops.
	 */
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.submit:
			if (TextUtils.isEmpty(account_balance.getText().toString())){
				PrivaVo.sendToastMessage(getString(R.string.balance_hint));
				return;
			}
			// Text that does not parse as a number, such as a lone ".", asks for the amount again.
			double accountBalance;
			try {
				accountBalance = Double.parseDouble(account_balance.getText().toString());
			} catch (NumberFormatException e) {
				PrivaVo.sendToastMessage(getString(R.string.balance_hint));
				return;
			}
			// The upper bound is checked before the minimum. For example, with a balance of 500,
			// entering 600 shows balance_more, 150 shows balance_less, and 300 sends the request.
			if (accountBalance > balance){
				PrivaVo.sendToastMessage(getString(R.string.balance_more));
				return;
			}
			if (accountBalance >= 0 && accountBalance < 200){
				PrivaVo.sendToastMessage(getString(R.string.balance_less));
				return;
			}
			// The amount travels as String.valueOf(double), so an input of 300 is sent as "300.0".
			HomeModule.getInstance().withDraw(handler, String.valueOf(accountBalance));
			break;
		default:
			break;
		}
	}
	
	/**
	 * Receives the result of withDraw. GET_FAILED carries a VolleyError in obj for checkError, and
	 * any other what value is ignored.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_SUCCESS:
				// Success only shows a toast: the screen stays open and balance is not lowered, so
				// a second submit is checked against the same amount.
				PrivaVo.sendToastMessage("提现成功");
				break;
			case GET_FAILED:
				VolleyError error = (VolleyError)msg.obj;
				checkError(error);
				break;
			}
		}
	};
}
