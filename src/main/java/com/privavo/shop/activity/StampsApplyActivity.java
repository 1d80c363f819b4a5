/*
 * Collects invoice application details in seven text fields, fills them from the private "STMPS"
 * preferences on start, and submits them. onCreate sets the layout, builds the action bar, looks
 * up the views and then restores the saved values. Pressing the apply button checks the fields in
 * order, saves them back to preferences, shows a loading dialog and hands the values and this
 * activity's handler to HomeModule.stampsApply. The handler closes the dialog and then either
 * opens StampsManageActivity with the returned order id or passes the error to checkError.
 */
package com.privavo.shop.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.privavo.shop.R;
import com.privavo.shop.PrivaVo;
import com.privavo.shop.actionbar.Action;
import com.privavo.shop.actionbar.ActionBarView;
import com.privavo.shop.actionbar.TextViewAction;
import com.privavo.shop.mode.HomeModule;
import com.privavo.shop.ui.ProgressDialogUtil;
import com.android.volley.VolleyError;

/**
 * 发票申请
 */
public class StampsApplyActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * Seven inputs that getData fills and onClick reads; save and getData use one preference key
	 * per field.
	 */
	private EditText stamps_company_name,stamps_number,stamps_open_account,
					stamps_open_account_address,stamps_receive_address,stamps_receive,stamps_phone;
	private Button stamps_apply;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stamps_apply_layout);
		initHeader();
		initContext();
		// getData must run after initContext because it writes into the EditText fields that
		// initContext looks up; in the other order those fields would still be null.
		getData();
	}
	
	private void initContext() {
		stamps_company_name = (EditText) findViewById(R.id.stamps_company_name);
		stamps_number = (EditText) findViewById(R.id.stamps_number);
		stamps_open_account = (EditText) findViewById(R.id.stamps_open_account);
		stamps_open_account_address = (EditText) findViewById(R.id.stamps_open_account_address);
		stamps_receive_address = (EditText) findViewById(R.id.stamps_receive_address);
		stamps_receive = (EditText) findViewById(R.id.stamps_receive);
		stamps_phone = (EditText) findViewById(R.id.stamps_phone);
		stamps_apply = (Button) findViewById(R.id.stamps_apply);
		stamps_apply.setOnClickListener(this);
	}

	/**
	 * Puts the title in the middle slot and a back action that finishes the activity in the left
	 * slot; the vertical margins are half the horizontal ones, so a padding of 16 px gives margins
	 * 16, 8, 16, 8.
	 */
	private void initHeader() {
		ActionBarView actionbar = (ActionBarView)findViewById(R.id.actionbar);
		actionbar.setBackgroundResource(R.color.title_bg);
		TextViewAction title = new TextViewAction(this);
		title.setActionText(getString(R.string.home_stamps_manage));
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
	
	/**
	 * Values of msg.what that the handler tells apart.
	 */
	public static final int STAMPSAPPLY_SUCCESS = 0;
	public static final int STAMPSAPPLY_FAIELD = 1;
	/**
	 * Created with the activity on the UI thread, so its messages are handled there; the loading
	 * dialog is dismissed before the switch, so it closes on success and on failure alike.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ProgressDialogUtil.dismiss(StampsApplyActivity.this);
			switch (msg.what) {
			case STAMPSAPPLY_SUCCESS:
				PrivaVo.sendToastMessage(getString(R.string.stampsapply_success));
				// On success, obj carries the order id, which is passed on as the "orderId" extra
				// that StampsManageActivity reads; finish then removes this form from the back
				// stack.
				String orderId = (String) msg.obj;
				Intent intent = new Intent(StampsApplyActivity.this, StampsManageActivity.class);
				intent.putExtra("orderId", orderId);
				startActivity(intent);
				finish();
				break;
			case STAMPSAPPLY_FAIELD:
				// On failure, obj carries the VolleyError, and checkError handles it.
				VolleyError error = (VolleyError) msg.obj;
				checkError(error);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.stamps_apply://发票申请
			String company_name = stamps_company_name.getText().toString();
			String number = stamps_number.getText().toString();
			String bank = stamps_open_account.getText().toString();
			String bankaddress = stamps_open_account_address.getText().toString();
			String address = stamps_receive_address.getText().toString();
			String addressname = stamps_receive.getText().toString();
			String tel = stamps_phone.getText().toString();
			
			// Fields are checked from top to bottom and only the first empty one is reported; text
			// made only of spaces passes, because TextUtils.isEmpty does not trim.
			if(TextUtils.isEmpty(company_name)){
				PrivaVo.sendToastMessage(getString(R.string.stamps_company_name_hint));
				return;
			} else if(TextUtils.isEmpty(number)){
				PrivaVo.sendToastMessage(getString(R.string.stamps_number_hint));
				return;
			}  else if(TextUtils.isEmpty(bank)){
				PrivaVo.sendToastMessage(getString(R.string.stamps_open_account_hint));
				return;
			}  else if(TextUtils.isEmpty(bankaddress)){
				PrivaVo.sendToastMessage(getString(R.string.stamps_open_account_addres_hint));
				return;
			} else if(TextUtils.isEmpty(address)){
				PrivaVo.sendToastMessage(getString(R.string.stamps_receive_address_hint));
				return;
			} else if(TextUtils.isEmpty(addressname)){
				PrivaVo.sendToastMessage(getString(R.string.stamps_receive_address_hint));
				return;
			}else if(TextUtils.isEmpty(tel)){
				PrivaVo.sendToastMessage(getString(R.string.stamps_phone_hint));
				return;
			}
			// Values are saved before the request is sent, so they are restored on the next visit
			// even if the request fails.
			save(company_name, number, bank, bankaddress, address, addressname, tel);
			// The dialog is shown before the request, and the handler dismisses it whichever
			// result arrives.
			ProgressDialogUtil.showLoading(this);
			HomeModule.getInstance().stampsApply(handler, company_name, number, bank, bankaddress, address, addressname, tel);
			break;

		default:
			break;
		}
	}

	/**
	 * Writes all seven values under fixed keys to the application-level "STMPS" preferences;
	 * commit writes them synchronously on the calling thread.
	 */
	private void save(String company_name, String number, String bank,
			String bankaddress, String address, String addressname, String tel) {
		SharedPreferences sharedPreferences = PrivaVo.getInstance().getSharedPreferences("STMPS", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor =  sharedPreferences.edit();
		editor.putString("company_name", company_name);
		editor.putString("number", number);
		editor.putString("bank", bank);
		editor.putString("bankaddress", bankaddress);
		editor.putString("address", address);
		editor.putString("addressname", addressname);
		editor.putString("tel", tel);
		editor.commit();
	}
	
	/**
	 * Reads back the keys that save writes; a missing key yields an empty string, so the first
	 * visit shows blank fields.
	 */
	private void getData(){
		SharedPreferences sharedPreferences = PrivaVo.getInstance().getSharedPreferences("STMPS", Activity.MODE_PRIVATE);
		stamps_company_name.setText(sharedPreferences.getString("company_name", ""));
		stamps_number.setText(sharedPreferences.getString("number", ""));
		stamps_open_account.setText(sharedPreferences.getString("bank", ""));
		stamps_open_account_address.setText(sharedPreferences.getString("bankaddress", ""));
		stamps_receive_address.setText(sharedPreferences.getString("address", ""));
		stamps_receive.setText(sharedPreferences.getString("addressname", ""));
		stamps_phone.setText(sharedPreferences.getString("tel", ""));
	}
}
