/*
 * Acts as a hub screen: three entries in its layout each open another screen (trade issue, the
 * order center, commodity management), and the action bar offers a back button. Nothing is passed
 * to the started screens, and the activity stays on the back stack beneath them.
 */
package com.privavo.shop.shopui.shopactivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.privavo.shop.R;
import com.privavo.shop.actionbar.Action;
import com.privavo.shop.actionbar.ActionBarView;
import com.privavo.shop.actionbar.TextViewAction;
import com.privavo.shop.activity.BaseActivity;
import com.privavo.shop.activity.CommondityManageActivity;

/**
 * 销售
 */
public class RetailingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The header is built before the click listeners are wired; both only look up views from the
     * layout set just above.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_retailing);
        initHeader();
        initContext();
    }

    private void initContext() {
        // All three entries share this activity as their click listener, and onClick tells them
        // apart by view id.
        findViewById(R.id.ll_trade_issue).setOnClickListener(this);
        findViewById(R.id.ll_order_center).setOnClickListener(this);
        findViewById(R.id.ll_comm_manager).setOnClickListener(this);
    }

    private void initHeader() {
        ActionBarView actionbar = (ActionBarView) findViewById(R.id.actionbar);
        actionbar.setBackgroundResource(R.color.title_bg);

        TextViewAction title = new TextViewAction(this);
        title.setActionText(getString(R.string.retailing));
        title.setActionTextSize(20);
        title.setActionTextColor(getResources().getColor(R.color.title_text_color));
        int margin = (int) getResources().getDimension(R.dimen.header_view_padding);

        actionbar.addActionForMiddle(title);

        TextViewAction titleL = new TextViewAction(this);
        titleL.setDrawableRight(R.drawable.back);
        titleL.setPerformAction(new Action.PerformAction() {
            @Override
            public void performAction(View view) {
                finish();
            }
        });
        titleL.setMargin(margin, margin / 2, margin, margin / 2);
        actionbar.addActionForLeft(titleL);

    }

    @Override
    public void onClick(View view) {
        // One empty Intent is created per click and given its target class by view id; an unknown
        // id falls through and starts nothing.
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.ll_trade_issue:
                intent.setClass(this, TradeIssueActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_order_center:
                intent.setClass(this, OrderCenterActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_comm_manager:
                intent.setClass(this, CommondityManageActivity.class);
                startActivity(intent);
                break;
        }
    }
}
