/*
 * First-run guide screen. Its start button writes false under WelcomeActivity.IS_FIRST_OPEN in
 * shared preferences, opens MainActiviy, then finishes itself.
 */
package com.privavo.shop.activity.startactivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.privavo.shop.R;
import com.privavo.shop.activity.MainActiviy;
import com.privavo.shop.util.SharedPreferencesUtils;

/**
 * 引导页: shown by WelcomeActivity on the first start; it marks the app as opened and goes on to the home screen.
 */
public class SplashActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		findViewById(R.id.splash_start).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferencesUtils.setParam(getApplicationContext(), WelcomeActivity.IS_FIRST_OPEN, false);
				startActivity(new Intent(SplashActivity.this, MainActiviy.class));
				// Finishing takes the guide off the back stack, so Back from the home screen does
				// not return here.
				finish();
			}
		});
	}
}
