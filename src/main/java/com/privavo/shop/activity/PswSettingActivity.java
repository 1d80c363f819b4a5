/*
 * Changes the signed-in user's password. On creation it shows the stored user name and loads
 * cached user privacy data to learn the phone number used in the reset request. Confirming checks
 * the three fields in order, shows a loading dialog and passes the request to UserModule together
 * with this activity's handler. That handler closes the dialog, then either signs the user out and
 * opens LoginActivity or passes the error on to checkError.
 */
package com.privavo.shop.activity;

import android.content.Intent;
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
import com.privavo.shop.mode.UserModule;
import com.privavo.shop.mode.UserPrivacyModule;
import com.privavo.shop.mode.intercepter.UserPrivacy;
import com.privavo.shop.ui.ProgressDialogUtil;
import com.privavo.shop.util.AppManager;
import com.android.volley.VolleyError;

public class PswSettingActivity extends BaseActivity implements View.OnClickListener {
	private EditText psw_setting_npsw_edit, psw_setting_rpsw_edit, psw_setting_confirm_psw_edit;
	private Button psw_setting_confirm;
	/**
	 * Read from a new UserPrivacy in initContext and used only to prefill the rpsw field.
	 */
	private String password;
	/**
	 * Set when the module's GET_USER_CACHE message arrives; resetPsw gets whatever it holds at
	 * confirm time, and null if that message has not come.
	 */
	private String phoneNumber;
	
	private TextView my_usernmae;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.psw_setting_layout);
		initHeader();
		initContext();
		initData();
		final UserPrivacyModule module=new UserPrivacyModule(new Handler(){
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
                switch (msg.what) {
                case UserPrivacyModule.GET_USER_CACHE:
                	UserPrivacy privacy=(UserPrivacy) msg.obj;
                	phoneNumber=privacy.getMobile();
                    break;
                default:
                    break;
				}
				};
		});
		// run() is called directly rather than on a new thread, so Load runs synchronously on the
		// UI thread.
		new Runnable() {
			@Override
			public void run() {
				module.Load();
			}
		}.run();
	}

	private void initData() {
		my_usernmae.setText(PrivaVo.getInstance().getUname());
	}

	private void initContext() {
		my_usernmae = (TextView) findViewById(R.id.my_usernmae);
		psw_setting_rpsw_edit = (EditText) findViewById(R.id.psw_setting_rpsw_edit);
		psw_setting_npsw_edit = (EditText) findViewById(R.id.psw_setting_npsw_edit);
		psw_setting_confirm_psw_edit = (EditText) findViewById(R.id.psw_setting_confirm_psw_edit);
		psw_setting_confirm = (Button) findViewById(R.id.psw_setting_confirm);
		psw_setting_confirm.setOnClickListener(this);
		UserPrivacy userPrivacy = new UserPrivacy();
		password = userPrivacy.getPassword();
		psw_setting_rpsw_edit.setText(password);
	}

	// 初始化header
	private void initHeader() {
		ActionBarView actionbar = (ActionBarView) findViewById(R.id.actionbar);
		actionbar.setBackgroundResource(R.color.title_bg);
		// title
		TextViewAction title = new TextViewAction(this);
		title.setActionText(getString(R.string.psw_setting));
		title.setActionTextSize(20.0f);
		title.setActionTextColor(getResources().getColor(R.color.title_text_color));
		// margin
		final int margin = (int) getResources().getDimension(R.dimen.header_view_padding);
		actionbar.addActionForMiddle(title);
		// left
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
		case R.id.psw_setting_confirm:
			String rpsw = psw_setting_rpsw_edit.getText().toString();
			String npsw = psw_setting_npsw_edit.getText().toString();
			String confirm = psw_setting_confirm_psw_edit.getText().toString();
			// The checks stop at the first failure, in this order: rpsw empty, either new field
			// empty, new fields different, new password shorter than six characters.
			if (TextUtils.isEmpty(rpsw)) {
				PrivaVo.sendToastMessage(getString(R.string.psw_setting_err));
				return;
			}
			// the server checks the old password (oldpasswd) and answers a wrong one
			if (TextUtils.isEmpty(npsw) || TextUtils.isEmpty(confirm)) {
				PrivaVo.sendToastMessage(getString(R.string.psw_setting_err2));
				return;
			}
			if (!npsw.equals(confirm)) {
				PrivaVo.sendToastMessage(getString(R.string.psw_setting_err3));
				// On a mismatch both new-password fields are cleared so they are typed again; rpsw
				// is kept.
				psw_setting_confirm_psw_edit.setText("");
				psw_setting_npsw_edit.setText("");
				return;
			}
			if(npsw.length()<6){
				PrivaVo.sendToastMessage(getString(R.string.psw_setting_text));
				return;
			}
			// The loading dialog stays up until the handler below receives a reply message.
			ProgressDialogUtil.showLoading(this);
			UserModule.getInstance().resetPsw(handler,phoneNumber,rpsw,npsw);
			break;
		default:
			break;
		}
	}

	
	  /**
	   * Message codes the reply handler switches on.
	   */
	  public static final int RESET_SUCCESS = 0;
	  public static final int RESET_FAIELD = 1;
	  
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// The dialog is dismissed first, for every message, including codes with no case.
			ProgressDialogUtil.dismiss(PswSettingActivity.this);
			switch (msg.what) {
			case RESET_SUCCESS:
				PrivaVo.sendToastMessage("修改成功");
	            // A successful reset clears the stored uid, station phone and user name, closes
	            // every activity through AppManager and starts LoginActivity, so the user must
	            // sign in again.
	            PrivaVo.getInstance().setUid("");
	            PrivaVo.getInstance().setStationPhone("");
	            PrivaVo.getInstance().setUname("");
	            AppManager.getAppManager().finishAllActivity();
	            Intent intent=new Intent(PswSettingActivity.this,LoginActivity.class);
	            startActivity(intent);
				break;
			case RESET_FAIELD:
			  	// For a failure, msg.obj must hold a VolleyError, which checkError from
			  	// BaseActivity handles.
			  	VolleyError err=(VolleyError) msg.obj;
			  	checkError(err);
				break;
			default:
				break;
			}
		}
	};
}
