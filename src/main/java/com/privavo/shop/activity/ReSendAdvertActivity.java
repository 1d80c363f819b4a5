/*
 * Shows the re-send screen: a header with a title and a back arrow that closes the activity
 * without a result, and two buttons whose taps reach onClick by view id.
 */
package com.privavo.shop.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.privavo.shop.R;
import com.privavo.shop.actionbar.Action;
import com.privavo.shop.actionbar.ActionBarView;
import com.privavo.shop.actionbar.TextViewAction;

/**
 * @function 重新发布
 *
 */
public class ReSendAdvertActivity extends BaseActivity implements View.OnClickListener {
    private Button re_send_advert_one, re_send_advert_move;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.re_send_advert_layout);
        initHeader();
        initContext();

    }

    private void initContext() {
        re_send_advert_one = (Button) findViewById(R.id.re_send_advert_one);
        re_send_advert_move = (Button) findViewById(R.id.re_send_advert_move);
        // The activity itself listens to both buttons, so each tap arrives in onClick, where it is
        // told apart by view id.
        re_send_advert_one.setOnClickListener(this);
        re_send_advert_move.setOnClickListener(this);
    }

    // 初始化header
    private void initHeader() {
        ActionBarView actionbar = (ActionBarView) findViewById(R.id.actionbar);
        actionbar.setBackgroundResource(R.color.title_bg);
        // title
        TextViewAction title = new TextViewAction(this);
        title.setActionText(getString(R.string.resend));
        title.setActionTextSize(20.0f);
        title.setActionTextColor(getResources().getColor(R.color.title_text_color));
        // margin
        final int margin = (int) getResources().getDimension(R.dimen.header_view_padding);
        actionbar.addActionForMiddle(title);
        // left
        TextViewAction titleL = new TextViewAction(this);
        titleL.setDrawableRight(R.drawable.back);
        titleL.setPerformAction(new Action.PerformAction() {
            @Override
            public void performAction(View view) {
                finish();
            }
        });
        // The left and right margins use the full header padding and the top and bottom use half
        // of it.
        titleL.setMargin(margin, margin / 2, margin, margin / 2);
        actionbar.addActionForLeft(titleL);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the tapped view's id; an id without its own case falls to default, which
        // returns without acting.
        switch (v.getId()) {

        default:
            break;
        }
    }

}
