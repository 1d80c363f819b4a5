/*
 * Displays a web page passed in the "url" extra inside a WebView, under a header with a title and
 * a back button. When the extra is absent, the WebView stays empty and only the header is shown.
 */
package com.privavo.shop.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.privavo.shop.R;
import com.privavo.shop.actionbar.Action;
import com.privavo.shop.actionbar.ActionBarView;
import com.privavo.shop.actionbar.TextViewAction;

public class MoreActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more);

        WebView web_view=(WebView)findViewById(R.id.web_view);
        if(getIntent().hasExtra("url")){
            String url=getIntent().getStringExtra("url");
            web_view.loadUrl(url);
        }
        initHeader();
    }

    private void initHeader() {
        ActionBarView actionbar = (ActionBarView) findViewById(R.id.actionbar);
        actionbar.setBackgroundResource(R.color.title_bg);

        TextViewAction title = new TextViewAction(this);
        title.setActionText("更多详情");
        title.setActionTextSize(20);
        title.setActionTextColor(getResources().getColor(R.color.title_text_color));

        int margin = (int) getResources().getDimension(R.dimen.header_view_padding);
        actionbar.addActionForMiddle(title);

        // Unlike the other screens, the back icon is set as a left drawable here.
        TextViewAction titleL = new TextViewAction(this);
        titleL.setDrawableLeft(R.drawable.back);
        titleL.setPerformAction(new Action.PerformAction() {
            @Override
            public void performAction(View view) {
                finish();
            }
        });
        // The horizontal margin is the full header padding and the vertical margin is half of it.
        // Tapping the back action finishes the activity and closes the page.
        titleL.setMargin(margin, margin / 2, margin, margin / 2);
        actionbar.addActionForLeft(titleL);
    }
}
