/*
 * Ends the app as soon as it is started: it finishes itself, then terminates the process with
 * System.exit(0).
 */
package com.privavo.shop.activity;

import android.app.Activity;
import android.os.Bundle;

import com.privavo.shop.util.AppManager;

public class ExitActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
		System.exit(0);
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}

}
