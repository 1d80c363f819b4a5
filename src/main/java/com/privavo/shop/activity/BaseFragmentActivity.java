package com.privavo.shop.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.privavo.shop.util.AppManager;
import com.android.volley.VolleyError;

public class BaseFragmentActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        AppManager.getAppManager().removeActivity(this);
        super.onDestroy();
    }

    public void checkError(VolleyError error) {
        BaseActivity.checkError(this, error);
    }
}
