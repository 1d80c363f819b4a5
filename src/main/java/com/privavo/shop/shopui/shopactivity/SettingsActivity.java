/*
 * Lets the user change the avatar and nickname. Tapping the avatar starts SelectPhotoActivity for
 * a result. onActivityResult wraps the returned path in a Message for the handler, which stores it
 * in icon and shows it through ImageLoader. The "完成" header action sends handler, icon and the
 * nickname text to MarketModule.modifyBusinessInfo, then returns icon to the caller under
 * HEAD_ICON with result code UPDATE and finishes. initView must run before initHeader's actions or
 * the handler fire, since both read fields that initView sets.
 */
package com.privavo.shop.shopui.shopactivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.privavo.shop.R;
import com.privavo.shop.actionbar.Action;
import com.privavo.shop.actionbar.ActionBarView;
import com.privavo.shop.actionbar.TextViewAction;
import com.privavo.shop.activity.BaseActivity;
import com.privavo.shop.activity.SelectPhotoActivity;
import com.privavo.shop.mode.MarketModule;
import com.privavo.shop.mode.UserPrivacyModule;
import com.privavo.shop.mode.intercepter.UserPrivacy;
import com.privavo.shop.ui.SelectPhotoDialog;
import com.privavo.shop.widget.CircleImageView;

/**
 * 
 * 我的设置页面。
 * 
 * 
 */
public class SettingsActivity extends BaseActivity implements View.OnClickListener {
	public final static int LOGOUT = 1;// 注销,退出登陆
	/**
	 * Result code that the 完成 action passes to setResult just before the screen finishes.
	 */
	public final static int UPDATE = 2;// 修改个人信息

	public final static int MODIFY_SUCCESS = 2;// 修改成功
	public final static int MODIFY_FAIELD = 3;// 修改失败

	/**
	 * Extra key for the returned local image path, which is null if no photo was chosen in this
	 * session.
	 */
	public final static String HEAD_ICON = "headIcon";

	/**
	 * Request code for SelectPhotoActivity; onActivityResult handles only results that carry this
	 * code.
	 */
	private final static int SELECT_ONE_PHOTO = 0;

	/**
	 * Message.what used to hand a selected photo path from onActivityResult to the handler.
	 */
	private static final int SELECT_ONE_PHOTO_SHOW = 1;
	private ActionBarView actionbar;
	private ImageLoader imageloader;
	private DisplayImageOptions options;
	private CircleImageView ivAvatar;

	private EditText nickName;
	private String oldNickName;
	private TextView account;

	private Button logout;

	/**
	 * Local file path of the photo picked in this session; null until a selection arrives, and
	 * sent as is by the 完成 action.
	 */
	private String icon;

	private UserPrivacyModule module;

	private UserPrivacy userPrivacy;

	private SelectPhotoDialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userinfor);
		initView();
		initHeader();
	}

	private void initView() {
		ivAvatar = (CircleImageView) findViewById(R.id.iv_avatar);
		// Draws the avatar as a rounded rectangle instead of a circle, passing 20 to setRoundRect.
		ivAvatar.setIsCircle(false);
		ivAvatar.setRoundRect(20);
		nickName = (EditText) findViewById(R.id.et_nickname);
		account = (TextView) findViewById(R.id.tv_account);
		logout = (Button) findViewById(R.id.btn_logout);
		ivAvatar.setOnClickListener(this);
		logout.setOnClickListener(this);
		dialog = new SelectPhotoDialog(this);

		imageloader = ImageLoader.getInstance();
		// Caches decoded images in memory and on disk and applies EXIF orientation when decoding.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.displayer(new SimpleBitmapDisplayer()).build();
	}

	/**
	 * Handler() binds to the looper of the thread that builds the activity, so handleMessage runs
	 * on that thread.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SELECT_ONE_PHOTO_SHOW:
				icon = (String) msg.obj;
				imageloader.displayImage("file://"+icon, ivAvatar, options);
				break;
			}
			// Any other what value gets only the default handling.
			super.handleMessage(msg);
		}
	};

	private void initHeader() {
		actionbar = (ActionBarView) findViewById(R.id.actionbar);
		actionbar.setBackgroundResource(R.color.title_bg);

		TextViewAction title = new TextViewAction(this);
		title.setActionText("设置");
		title.setActionTextSize(20);
		title.setActionTextColor(getResources().getColor(R.color.title_text_color));
		// Header padding truncated to whole pixels; side actions use it horizontally and half of
		// it vertically, e.g. 16 gives 16 left and right and 8 top and bottom.
		int margin = (int) getResources().getDimension(
				R.dimen.header_view_padding);
		actionbar.addActionForMiddle(title);

		TextViewAction titleL = new TextViewAction(this);
		titleL.setActionText("取消");
		titleL.setPerformAction(new Action.PerformAction() {

			@Override
			public void performAction(View view) {
				// Finishes without calling setResult, so the caller receives the default cancelled
				// result.
				finish();
			}
		});
		titleL.setMargin(margin, margin / 2, margin, margin / 2);
		actionbar.addActionForLeft(titleL);
		titleL.setActionTextColor(getResources().getColor(
				R.color.title_text_color));
		titleL.setActionTextSize(16);

		TextViewAction titleR = new TextViewAction(this);
		titleR.setActionText("完成");
		titleR.setActionTextColor(getResources().getColor(
				R.color.title_text_color));
		titleR.setActionTextSize(16);
		titleR.setPerformAction(new Action.PerformAction() {

			@Override
			public void performAction(View view) {
				MarketModule marketModule=new MarketModule();
				// The request gets handler, but the screen finishes straight after this call
				// without waiting for any reply.
				marketModule.modifyBusinessInfo(handler, icon, nickName.getText().toString());
				Intent intent=new Intent();
				intent.putExtra(HEAD_ICON, icon);
				setResult(UPDATE, intent);
				finish();
			}
		});
		titleR.setMargin(margin, margin / 2, margin, margin / 2);
		actionbar.addActionForRight(titleR);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_avatar:
			Intent intent = new Intent(this, SelectPhotoActivity.class);
			startActivityForResult(intent, SELECT_ONE_PHOTO);
			break;
		case R.id.btn_logout:
			// Only closes the screen; no result is set.
			finish();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == SELECT_ONE_PHOTO) {
			// resultCode is not checked, so any reply with a non-null Intent updates the avatar
			// using its key_photo_path extra.
			if (data != null) {
				Message message = new Message();
				message.what = SELECT_ONE_PHOTO_SHOW;
				message.obj = data.getStringExtra("key_photo_path");
				// Sending the path through handler means icon and the image view are both updated
				// in handleMessage.
				handler.sendMessage(message);
			}
		}
	}
}
