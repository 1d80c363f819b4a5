package com.privavo.shop.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.privavo.shop.R;
import com.privavo.shop.PrivaVo;
import com.privavo.shop.activity.WithDrawCashActivity;
import com.privavo.shop.mode.UserModule;
import com.privavo.shop.ui.ProgressDialogUtil;
import com.android.volley.VolleyError;

/**
 * Withdrawal request form. The balance comes from the host WithDrawCashActivity.
 */
public class SellerWithDrawFragment extends BaseFragment implements View.OnClickListener {

	private Button auth_submit;
	private EditText auth_company_name_edit;
	private EditText withdraw_bank;//银行
	private EditText withdraw_public_user;//开户号
	private EditText withdraw_open_addres; // 开户地址
	private EditText withdraw_contacts;//联系人
	private EditText withdraw_contacts_phone;//联系人手机号
	private EditText withdraw_num;//提现金额
	private EditText account_balance;//账户余额
	private double balance;//账户余额

	/**
	 * Success shows a toast and closes the host activity, and failure goes to checkError. The
	 * progress dialog is dismissed after every message that finds the form still shown.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A reply that arrives after the form was left (Back, or the other tab) finds no
			// activity and is dropped.
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			case ADD_WITHDRAW_SUCCESS:
				PrivaVo.sendToastMessage(getString(R.string.confirm_success));
				getActivity().finish();
				break;
			case ADD_WITHDRAW_FAIELD:
				VolleyError r_err = (VolleyError) msg.obj;
				checkError(r_err);
				break;
			}
			ProgressDialogUtil.dismiss(getActivity());
		}
	};
	public final static int ADD_WITHDRAW_SUCCESS = 0;
	public final static int ADD_WITHDRAW_FAIELD = 1;
	public final static int GET_PAY_SUCCESS = 2;

	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.seller_withdraw_fragment, null);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initContext();
	}

	private void initContext() {
		// The host must be a WithDrawCashActivity, or this cast throws ClassCastException. The
		// balance is read once, when the fragment is set up.
		balance = ((WithDrawCashActivity)getActivity()).balance;
		auth_submit = (Button) getView().findViewById(R.id.auth_submit);
		
		auth_submit.setOnClickListener(this);
		auth_company_name_edit = (EditText) getView().findViewById(R.id.auth_company_name_edit);
		withdraw_bank = (EditText) getView().findViewById(R.id.withdraw_bank);
		withdraw_public_user = (EditText) getView().findViewById(R.id.withdraw_public_user);
		withdraw_open_addres = (EditText) getView().findViewById(R.id.withdraw_open_addres);
		withdraw_contacts = (EditText) getView().findViewById(R.id.withdraw_contacts);
		withdraw_contacts_phone = (EditText) getView().findViewById(R.id.withdraw_contacts_phone);
		withdraw_num = (EditText) getView().findViewById(R.id.withdraw_num);
		account_balance= (EditText) getView().findViewById(R.id.account_balance);
		// The balance is shown as Double text, for example 350.0.
		account_balance.setText(String.valueOf(balance));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.auth_submit:
			String name = auth_company_name_edit.getText().toString();
			String bank = withdraw_bank.getText().toString();
			String bankNum = withdraw_public_user.getText().toString();
			String bankAddress = withdraw_open_addres.getText().toString();
			String contact = withdraw_contacts.getText().toString();
			String tel = withdraw_contacts_phone.getText().toString();
			String num = withdraw_num.getText().toString();
			String tempBalance;
			// An empty amount counts as 0, and so does text that is no number, such as a lone ".";
			// both then fail the minimum check.
			if (num.equals("")) {
				tempBalance = "0";
			} else {
				tempBalance = num;
			}
			double amount;
			try {
				amount = Double.parseDouble(tempBalance);
			} catch (NumberFormatException e) {
				amount = 0;
			}
			// The checks run in field order, and the first empty field shows its hint and stops
			// the submit.
			if (TextUtils.isEmpty(name)) {
				PrivaVo.sendToastMessage(getString(R.string.auth_company_hint));
				return;
			}
			if (TextUtils.isEmpty(bank)) {
				PrivaVo.sendToastMessage(getString(R.string.withdraw_bank_hint));
				return;
			}
			if (TextUtils.isEmpty(bankNum)) {
				PrivaVo.sendToastMessage(getString(R.string.withdraw_public_user_hint));
				return;
			}
			if (TextUtils.isEmpty(bankAddress)) {
				PrivaVo.sendToastMessage(getString(R.string.withdraw_open_addres_hint));
				return;
			}
			if (TextUtils.isEmpty(contact)) {
				PrivaVo.sendToastMessage(getString(R.string.withdraw_contacts_hint));
				return;
			}
			if (TextUtils.isEmpty(tel)) {
				PrivaVo.sendToastMessage(getString(R.string.withdraw_contacts_phone_hint));
				return;
			}
			
			// Amounts from 0 up to but not including 200 are refused, so 150 fails and 200 passes.
			if (amount>=0&&amount < 200) {
				PrivaVo.sendToastMessage(getString(R.string.balance_less));
				return;
			}
			// An amount above the balance loaded at startup is refused, for example 500 against
			// 300.
			if (amount > balance) {
				PrivaVo.sendToastMessage(getString(R.string.balance_more));
				return;
			}
			// handler dismisses this dialog on any reply.
			ProgressDialogUtil.showLoading(getActivity());
			UserModule.getInstance().getSellerWithDraw(handler, name, bank, bankNum, bankAddress, contact, tel, num);
			break;
			
		}
	}

}
