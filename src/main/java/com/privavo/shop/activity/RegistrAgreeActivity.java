/*
 * Shows an agreement page in a WebView, loaded from the app's assets. The "from" intent extra
 * picks both the page and the header title, and the header's back action closes the screen.
 */
package com.privavo.shop.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.privavo.shop.R;
import com.privavo.shop.actionbar.Action;
import com.privavo.shop.actionbar.ActionBarView;
import com.privavo.shop.actionbar.TextViewAction;

/*注册协议Activity*/
public class RegistrAgreeActivity extends BaseActivity {
    private WebView register_agree_web;
    private String from="ruzhu";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_agree_layout);
        // The extra replaces the "ruzhu" default whether or not it is present.
        from=getIntent().getStringExtra("from");
        initHeader();
        initContext();
    }

    private void initContext() {
        register_agree_web= (WebView) findViewById(R.id.register_agree_web);
        register_agree_web.loadUrl("file:///android_asset/"+from+".html");
    }

    private void initHeader() {
        ActionBarView actionbar = (ActionBarView) findViewById(R.id.actionbar);
        actionbar.setBackgroundResource(R.color.title_bg);
        TextViewAction title = new TextViewAction(this);
        title.setActionTextSize(20);
        // The comparisons call equals on the literals, so a null "from" cannot throw here and
        // falls to the last branch. With "zhuce", neither of the first two matches, so
        // R.string.zhuce is shown.
        if("ruzhu".equals(from)){
            title.setActionText(getString(R.string.ruzhu));
        }else if("wan".equals(from)){
            title.setActionText(getString(R.string.wan));
        }else{
            title.setActionText(getString(R.string.zhuce));
        }

        title.setActionTextColor(getResources().getColor(R.color.title_text_color));
        // The header padding dimension gives the back button full horizontal and half vertical
        // margins.
        int margin = (int) getResources().getDimension(R.dimen.header_view_padding);
        actionbar.addActionForMiddle(title);

        TextViewAction titleL = new TextViewAction(this);
        titleL.setDrawableRight(R.drawable.back);
        titleL.setPerformAction(new Action.PerformAction() {

            public void performAction(View view) {
                RegistrAgreeActivity.this.finish();
            }
        });
        titleL.setMargin(margin, margin / 2, margin, margin / 2);
        actionbar.addActionForLeft(titleL);
    }
}
