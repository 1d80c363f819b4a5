/*
 * Shows the signed-in user's name, links to password settings and handles logout. Logout asks for
 * confirmation and sends the request through UserModule. On the success message it clears the
 * cached user data, blanks the uid, phone and name on the PrivaVo singleton, finishes the
 * activities tracked by AppManager and opens LoginActivity. A failed logout is passed to
 * checkError, and the session fields are left as they were.
 */
package com.privavo.shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privavo.shop.R;
import com.privavo.shop.PrivaVo;
import com.privavo.shop.actionbar.Action;
import com.privavo.shop.actionbar.ActionBarView;
import com.privavo.shop.actionbar.TextViewAction;
import com.privavo.shop.mode.UserModule;
import com.privavo.shop.mode.UserPrivacyModule;
import com.privavo.shop.ui.DialogCommen;
import com.privavo.shop.util.AppManager;
import com.android.volley.VolleyError;

public class SettingActivity extends BaseActivity implements View.OnClickListener{
	
	private TextView setting_user;
	private RelativeLayout setting_psw;
	private Button setting_logout;
	public final static int LOGOUT_SUCCESS=0;
	public final static int LOGOUT_FAIELD=1;
	private Handler handler = new Handler(){
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case LOGOUT_SUCCESS:
				// Clears the stored user cache with UserPrivacyModule's CLEAR_USER_CACHE command,
				// given this Handler.
				UserPrivacyModule userPrivacyModule = new UserPrivacyModule(handler);
				userPrivacyModule.execute(UserPrivacyModule.CLEAR_USER_CACHE);
				
				// The in-memory session fields are blanked too, so code reading PrivaVo no longer
				// sees the old user's id, phone or name.
				PrivaVo.getInstance().setUid("");
				PrivaVo.getInstance().setStationPhone("");
				PrivaVo.getInstance().setUname("");
				// The tracked screens are finished first, and the login screen is then started
				// from this activity's context.
				AppManager.getAppManager().finishAllActivity();
				Intent intent = new Intent(SettingActivity.this, LoginActivity.class);
				startActivity(intent);
				break;
			case LOGOUT_FAIELD:
				VolleyError r_err = (VolleyError)msg.obj;	
				checkError(r_err);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_layout);
		initHeader();
		initContext();
		initData();
	}
	
    private void initContext(){
		setting_user = (TextView) findViewById(R.id.setting_user);
		setting_psw = (RelativeLayout) findViewById(R.id.setting_psw);
		setting_logout = (Button) findViewById(R.id.setting_logout);
		setting_logout.setOnClickListener(this);
		setting_psw.setOnClickListener(this);
	}
	
	private void initData(){
		// The setting_my string is formatted with the current user name read from PrivaVo.
		setting_user.setText(getString(R.string.setting_my,PrivaVo.getInstance().getUname()));
	}

	private void initHeader() {
		ActionBarView actionbar =  (ActionBarView) findViewById(R.id.actionbar);
		actionbar.setBackgroundResource(R.color.title_bg);
		TextViewAction title = new TextViewAction(this);
		title.setActionText(getString(R.string.my));
		title.setActionTextSize(20);
		title.setActionTextColor(getResources().getColor(R.color.title_text_color));
		int margin = (int)getResources().getDimension(R.dimen.header_view_padding);
		actionbar.addActionForMiddle(title);
		
		TextViewAction titleL = new TextViewAction(this);
		titleL.setDrawableRight(R.drawable.back);
		titleL.setPerformAction(new Action.PerformAction(){
			@Override
			public void performAction(View view) {
				finish();
			}
		});
		titleL.setMargin(margin, margin/2, margin, margin/2);
		actionbar.addActionForLeft(titleL);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.setting_psw:
			startActivity(new Intent(this, PswSettingActivity.class));
			break;
		case R.id.setting_logout:
			logoutDialog();
			break;
		}
	}
	
	/**
	 * Cancel only closes the dialog. OK sends the logout request and closes the dialog without
	 * waiting; the reply arrives later on the Handler.
	 */
	private void logoutDialog(){
		DialogCommen dialog = new DialogCommen(SettingActivity.this);
		dialog.setMessage("确认退出？");
		dialog.setDialogClick("确定", "取消", new DialogCommen.DialogClick() {

					@Override
					public void okClick(DialogCommen dialogCommen) {
						UserModule.getInstance().logout(handler);
						dialogCommen.dismiss();
					}

					@Override
					public void calcelClick(DialogCommen dialogCommen) {
						dialogCommen.dismiss();
					}
				});
		dialog.show();
	}
}
