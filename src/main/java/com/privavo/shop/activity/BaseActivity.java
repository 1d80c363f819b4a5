package com.privavo.shop.activity;

import android.app.Activity;
import android.os.Bundle;

import com.privavo.shop.PrivaVo;
import com.privavo.shop.R;
import com.privavo.shop.ui.ReLoginDialog;
import com.privavo.shop.util.AppManager;
import com.android.volley.NetworkError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

public class BaseActivity extends Activity {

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
        checkError(this, error);
    }

    /**
     * Maps a request error to user feedback, as fragment.BaseFragment does; a null error is
     * ignored. Shared by BaseFragmentActivity.
     */
    static void checkError(Activity activity, VolleyError error) {
        if (error != null) {
            if (error instanceof TimeoutError) {
                PrivaVo.sendToastMessage(activity.getString(R.string.net_error_timeoutmsg));
            } else if (error instanceof ServerError) {
                PrivaVo.sendToastMessage(activity.getString(R.string.net_error_servic));
            } else if (error instanceof NetworkError) {
                PrivaVo.sendToastMessage(activity.getString(R.string.net_error_msg));
            } else if (error instanceof ParseError) {
                PrivaVo.sendToastMessage(activity.getString(R.string.net_getdata_format_msg));
            } else if ("请先登录".equals(error.getMessage())) {
                if (!activity.isFinishing()) {
                    ReLoginDialog reLoginDialog = new ReLoginDialog(activity);
                    reLoginDialog.show();
                }
            } else {
                PrivaVo.sendToastMessage(error.getMessage());
            }
        }
    }
}
