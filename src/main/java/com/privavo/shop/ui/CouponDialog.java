/*
 * Lets the user pick one of two coupon types, then closes. The choice goes to the caller's Handler
 * as SELECT_COUPON_TYPE, with the matching localized string in obj. windowDeploy runs at the end
 * of the constructor, after the content view is set, and centres the window at three quarters of
 * the screen width.
 */
package com.privavo.shop.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.privavo.shop.R;
import com.privavo.shop.PrivaVo;
import com.privavo.shop.activity.AddCouponActivity;

public class CouponDialog extends Dialog implements View.OnClickListener {

	private static int theme = R.style.Dialog;
	private Window window = null;
	private final Handler handler;

	public CouponDialog(Context context, Handler handler) {
		super(context, theme);
		this.setContentView(R.layout.coupon_dialog_layout);
		TextView coupon_type = (TextView) findViewById(R.id.coupon_type);
		TextView coupon_type2 = (TextView) findViewById(R.id.coupon_type2);
		coupon_type.setOnClickListener(this);
		coupon_type2.setOnClickListener(this);
		this.handler = handler;
		windowDeploy();
	}

	// 设置窗口显示
	public void windowDeploy() {
		window = getWindow(); // 得到对话框窗口
		WindowManager.LayoutParams wl = window.getAttributes();
		// For example, a width of 1080 gives 810; the double product is truncated by the int cast.
		wl.width = (int) (PrivaVo.windowWidth * 0.75); // 设置宽度
		wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
		wl.gravity = Gravity.CENTER;
		window.setAttributes(wl);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Braces scope each msg to its own case, so both branches can declare a variable with the
		// same name.
		case R.id.coupon_type: {
			Message msg = new Message();
			msg.what = AddCouponActivity.SELECT_COUPON_TYPE;
			// The message carries the display string itself rather than an id, so the receiver has
			// to compare against the same string resources.
			msg.obj = getContext().getString(R.string.coupon_type);
			handler.sendMessage(msg);
			dismiss();
			break;
		}
		case R.id.coupon_type2: {
			Message msg = new Message();
			msg.what = AddCouponActivity.SELECT_COUPON_TYPE;
			msg.obj = getContext().getString(R.string.coupon_type2);
			handler.sendMessage(msg);
			dismiss();
			break;
		}
		}
	}
}
