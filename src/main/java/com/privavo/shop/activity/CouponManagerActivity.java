/*
 * Screen with a back bar that closes the activity; the two coupon buttons are looked up but given
 * no click handling.
 */
package com.privavo.shop.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.privavo.shop.R;

public class CouponManagerActivity extends BaseActivity implements View.OnClickListener{
	private LinearLayout back;
	private Button coupon_yunqi,coupon_putong;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coupon_manager_layout);
		initContent();
		
	}
	private void initContent(){
		back = (LinearLayout) findViewById(R.id.back);
		coupon_yunqi = (Button) findViewById(R.id.coupon_yunqi);
		coupon_putong = (Button) findViewById(R.id.coupon_putong);
		back.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// Only the back view finishes the activity; any other id falls through with no effect.
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		default:
			break;
		}
	}
	
}
