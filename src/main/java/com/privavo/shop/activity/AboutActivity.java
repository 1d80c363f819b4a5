package com.privavo.shop.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.privavo.shop.PrivaVo;
import com.privavo.shop.R;
import com.privavo.shop.actionbar.Action;
import com.privavo.shop.actionbar.ActionBarView;
import com.privavo.shop.actionbar.TextViewAction;
import com.privavo.shop.mode.UserModule;
import com.privavo.shop.ui.ProgressDialogUtil;
import com.privavo.shop.ui.UpdateAppDialog;
import com.privavo.shop.vo.UpdateVo;

/**
 * 关于: the app's name and version, and the check for a newer version.
 */
public class AboutActivity extends BaseActivity {

    private String versionName = "";
    private int versionCode = 1;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ProgressDialogUtil.dismiss(AboutActivity.this);
            switch (msg.what) {
                case UserModule.GET_APP_SUCCESS:
                    UpdateVo updateVo = (UpdateVo) msg.obj;
                    if (updateVo.getVersionCode() > versionCode) {
                        new UpdateAppDialog(AboutActivity.this, updateVo).show();
                    } else {
                        PrivaVo.sendToastMessage("已是最新版本");
                    }
                    break;
                case UserModule.GET_APP_FAILED:
                    checkError((VolleyError) msg.obj);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        initHeader();
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = info.versionName;
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        ((TextView) findViewById(R.id.about_name)).setText(getString(R.string.app_name));
        ((TextView) findViewById(R.id.about_version)).setText("版本 " + versionName);
        findViewById(R.id.about_check_update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProgressDialogUtil.showLoading(AboutActivity.this);
                UserModule.getInstance().checkVersion(handler, versionName);
            }
        });
    }

    private void initHeader() {
        ActionBarView actionbar = (ActionBarView) findViewById(R.id.actionbar);
        actionbar.setBackgroundResource(R.color.title_bg);

        TextViewAction title = new TextViewAction(this);
        title.setActionText("关于我们");
        title.setActionTextSize(20);
        title.setActionTextColor(getResources().getColor(R.color.title_text_color));
        actionbar.addActionForMiddle(title);

        int margin = (int) getResources().getDimension(R.dimen.header_view_padding);
        TextViewAction titleL = new TextViewAction(this);
        titleL.setDrawableLeft(R.drawable.back);
        titleL.setPerformAction(new Action.PerformAction() {
            @Override
            public void performAction(View view) {
                finish();
            }
        });
        titleL.setMargin(margin, margin / 2, margin, margin / 2);
        actionbar.addActionForLeft(titleL);
    }
}
