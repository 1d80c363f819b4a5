/*
 * Shows a welcome screen, waits two seconds, then opens the guide (SplashActivity) on first use or
 * MainActiviy otherwise. It decides by the is_first_open preference, which defaults to true.
 * onCreate loads the user privacy module, reads the app version and schedules the delayed message;
 * onDestroy clears any pending callbacks. StartHandler routes SUCCESS and FAIELD messages to
 * successHandle and faieldHandle. These either open the guide with a picture path or show a
 * network error toast.
 */
package com.privavo.shop.activity.startactivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.privavo.shop.R;
import com.privavo.shop.PrivaVo;
import com.privavo.shop.activity.MainActiviy;
import com.privavo.shop.mode.UserPrivacyModule;
import com.privavo.shop.mode.intercepter.UserPrivacy;
import com.privavo.shop.util.SharedPreferencesUtils;
import com.android.volley.NetworkError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

/**
 * 欢迎页
 * 
 */
public class WelcomeActivity extends Activity {

	/**
	 * Preference key; it is read with a default of true, so a missing key counts as a first open.
	 */
	public static final String IS_FIRST_OPEN = "is_first_open";

	/**
	 * Values of Message.what that StartHandler dispatches on.
	 */
	public static final int SUCCESS = 1;
	public static final int FAIELD = 2;

	private String versionName = "";
	private int versionCode = 1;
	private UserPrivacy userPrivacy;
	private UserPrivacyModule module;

	private static final int PICS = 0;//请求轮播图片

	/**
	 * Only messages with what == 1 trigger navigation; toGuide and toMain both finish this
	 * activity, so the welcome screen leaves the back stack.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what == 1){
				// 读取配置文件,如果是第一次使用则跳转至轮播图片页面,否则跳转至主页面
				boolean isFirstOpen = (Boolean) SharedPreferencesUtils.getParam(getApplicationContext(),IS_FIRST_OPEN, true);
				if (isFirstOpen) {
					toGuide();
				} else {
					toMain();
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);

		module = new UserPrivacyModule(new Handler());
		userPrivacy = module.Load();
		

		// On failure the version fields keep their defaults of "" and 1.
		getVersion();
		init();
	}

	/**
	 * 延时后发送跳转消息
	 */
	private void init() {
		// 设置延时
		// 当这个任务执行之后,执行runnable里面的run方法.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Runs 2000 ms after init and sends what = 1 back to the same handler, which then
				// reads the preference and navigates.
				Message m = new Message();
				m.what = 1;
				handler.sendMessage(m);
			}
		}, 1000*2);
	}

	@Override
	protected void onDestroy() {
		// Left during the delay (Back), the screen opens nothing afterwards.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * 
	 * 跳转到主页面
	 */
	private void toMain() {
		startActivity(new Intent(this, MainActiviy.class));
		finish();
	}

	/**
	 * 跳转到轮播图片页面，参数保存图片地址
	 */
	private void toGuide(String pathPic) {
		Intent intent = new Intent(this, SplashActivity.class);
		// The path travels under the "pics" extra; the no-argument toGuide starts the same screen
		// without it.
		intent.putExtra("pics", pathPic);
		startActivity(intent);
		finish();
	}

	/**
	 * 跳转到轮播图片页面
	 */
	private void toGuide() {
		Intent intent = new Intent(this, SplashActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * 获取应用程序的版本信息
	 */
	private void getVersion() {
		// Any exception, for example the package not being found, is printed and swallowed, so
		// onCreate continues.
		try {
			// PackageManager管理已安装的软件包
			// getPackageInfo()获取软件包的整体信息
			// getPackageName()获取当前包的名字
			// getPackageManager()获取当前包的管理器
			// 0是标记位
			// versionName返回版本名字
			versionName = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
			versionCode = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取轮播图片
	 */
	private void getPics(){
		// Opens the guide without a picture path.
		toGuide();
	}

	/**
	 * Expects data to be a VolleyError; a null error does nothing. A timeout, server or network
	 * error only shows a toast and the screen stays open. Any other error type goes straight to
	 * the main page.
	 */
	protected void faieldHandle(Object data, int netNum) {
		VolleyError err = (VolleyError) data;
		if (err != null) {
			if (err instanceof TimeoutError) {
				PrivaVo.sendToastMessage(getString(R.string.net_error_timeoutmsg));
			} else if (err instanceof ServerError) {
				PrivaVo.sendToastMessage(getString(R.string.net_error_servic));
			} else if (err instanceof NetworkError) {
				PrivaVo.sendToastMessage(getString(R.string.net_error_msg));
			}else{
				//如果获取图片失败，直接进入主页
				toMain();
			}
		}
	}

	private class StartHandler extends Handler{
		/**
		 * The value given at construction is passed unchanged to successHandle and faieldHandle;
		 * -1 is the default.
		 */
		private int netNum = -1;
		/**
		 * 不同的网络请求处理不同
		 * @param netNum 标志是请求哪一类网络请求数据
		 */
		public StartHandler(int netNum){
			this.netNum = netNum;
		}

		@Override
		public void handleMessage(Message msg){
			// Any other what value falls through the switch and is ignored.
			switch (msg.what) {
			case SUCCESS:
				successHandle(msg.obj, netNum);
				break;
			case FAIELD:
				faieldHandle(msg.obj, netNum);
				break;
			}
		}
	}

	protected void successHandle(Object data, int netNum) {
		// The message object must be a String path, or this cast throws.
		String imageData = (String) data;
		toGuide(imageData);
	}
}
