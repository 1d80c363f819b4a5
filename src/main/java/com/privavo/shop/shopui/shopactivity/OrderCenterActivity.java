/*
 * Shows the seller's orders in a paged list filtered by one of four tabs, and the selected tab's
 * label carries the total count. Tab clicks, pull-to-refresh and load-more all end in a
 * MarketModule.getListOrder request that replies through the shared handler, which appends the
 * page to the adapter's list and updates the labels. The fields status, pageNumber and isStatus
 * are shared between the request side and the handler. isStatus records whether the pending
 * request was a fresh first-page load or a load-more, and the handler reads it to decide whether
 * to clear the list.
 */
package com.privavo.shop.shopui.shopactivity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privavo.shop.R;
import com.privavo.shop.actionbar.Action;
import com.privavo.shop.actionbar.ActionBarView;
import com.privavo.shop.actionbar.TextViewAction;
import com.privavo.shop.activity.BaseActivity;
import com.privavo.shop.adapter.CommondityOrdersNewAdapter;
import com.privavo.shop.mode.MarketModule;
import com.privavo.shop.ui.FooterView;
import com.privavo.shop.ui.ProgressDialogUtil;
import com.privavo.shop.vo.ProductOrderVoNew;
import com.android.volley.VolleyError;
import com.privavo.shop.xrecyclerview.XRecyclerView;

import java.util.ArrayList;

public class OrderCenterActivity extends BaseActivity implements View.OnClickListener, XRecyclerView.LoadingListener {

    private RelativeLayout comm_orders_all;
    private RelativeLayout comm_orders_no_pay;
    private RelativeLayout comm_orders_payed;
    private RelativeLayout comm_orders_complete;
    private XRecyclerView order_recycler;
    private CommondityOrdersNewAdapter commondityOrdersAdapter;
    private FooterView footView;
    /**
     * Set once a page arrives with fewer than pageSize items, which marks the last page; a fresh
     * load clears it again.
     */
    private boolean isFinish;
    /**
     * True while the latest request came from getListOrder (a fresh load), false after loadMove.
     */
    private boolean isStatus;
    private TextView tv_all, tv_wait_deliver, tv_delivered, tv_done;
    private boolean isWaiting;
    public static final int GET_ORDER_SUCCESS = 0;
    public static final int GET_ORDER_FAIELD = 1;
    String num;

    /**
     * Rebuilds the four tab labels so only the tab matching status shows a count in parentheses.
     * The count is refreshed only when pageNumber is 1: it is getTotalCount of the first returned
     * order, or "0" for an empty list, and later pages keep the earlier value. For example, status
     * 3 with a first item reporting "12" puts "(12)" after the delivered label and resets the
     * other three to plain text. A status outside -1, 2, 3 and 4 leaves every label as it is.
     */
    private void getOrderNum(ArrayList<ProductOrderVoNew> temp) {
        if (pageNumber == 1) {
            num = "0";
            if (temp.size() != 0) {
                num = temp.get(0).getTotalCount();
            }
        }
        switch (status) {
            case -1:
                tv_all.setText("全部(" + num + ")");
                tv_wait_deliver.setText("待发货");
                tv_done.setText("已完成");
                tv_delivered.setText("已发货");
                break;
            case 2:
                tv_wait_deliver.setText("待发货" + "(" + num + ")");
                tv_done.setText("已完成");
                tv_delivered.setText("已发货");
                tv_all.setText("全部");
                break;
            case 3:
                tv_delivered.setText("已发货" + "(" + num + ")");
                tv_done.setText("已完成");
                tv_wait_deliver.setText("待发货");
                tv_all.setText("全部");
                break;
            case 4:
                tv_done.setText("已完成" + "(" + num + ")");
                tv_wait_deliver.setText("待发货");
                tv_delivered.setText("已发货");
                tv_all.setText("全部");
                break;
        }
    }


    public static final String INTENT_DATA_DETAILS = "data";

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The loading dialog shown by getListOrder is dismissed on every reply, success or
            // failure.
            ProgressDialogUtil.dismiss(OrderCenterActivity.this);
            switch (msg.what) {
                case GET_ORDER_SUCCESS:
                    ArrayList<ProductOrderVoNew> temp = (ArrayList<ProductOrderVoNew>) msg.obj;
                    getOrderNum(temp);
                    isWaiting = false;
                    // A fresh load replaces the list instead of appending to it, so switching tabs
                    // or refreshing never mixes old rows with new ones.
                    if (isStatus) {
                        pageNumber = 1;
                        isFinish = false;
                        commondityOrdersAdapter.productOrderVos.clear();
                    }
                    commondityOrdersAdapter.productOrderVos.addAll(temp);
                    // A short page marks the end. With pageSize 10, a reply of 7 orders sets
                    // isFinish and switches the footer to its finished state (status 3).
                    if (temp.size() < pageSize) {
                        isFinish = true;
                        footView.setStatus(3);
                    }
                    commondityOrdersAdapter.notifyDataSetChanged();
                    break;
                case GET_ORDER_FAIELD:
                    // a failed load-more asks for the same page again next time
                    if (!isStatus) {
                        pageNumber--;
                    }
                    VolleyError error = (VolleyError) msg.obj;
                    checkError(error);
                    break;
            }
        }
    };
    /**
     * Page size sent with every request; it is also the threshold for detecting the last page.
     */
    private int pageSize = 10;
    /**
     * 1-based index of the last requested page; loadMove increments it before requesting.
     */
    private int pageNumber = 1;
    private int status = 1;  //-1表示全部  2表示待发货  3表示已发货  4表示已完成


    /**
     * initContext must run before getListOrder, because the request path touches order_recycler
     * and the handler writes to the adapter and the tab TextViews. The All tab is highlighted and
     * status set to -1 before the first fetch, so the first reply updates the All label.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_center);
        initHeader();
        initContext();
        check(R.id.comm_orders_all);
        status = -1;
        getListOrder();
    }

    private void initHeader() {
        ActionBarView actionbar = (ActionBarView) findViewById(R.id.actionbar);
        actionbar.setBackgroundResource(R.color.title_bg);

        TextViewAction title = new TextViewAction(this);
        title.setActionText(getString(R.string.order_center));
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
        TextViewAction textViewActionR = new TextViewAction(this);
        textViewActionR.setDrawableRight(R.drawable.search);
        textViewActionR.setPerformAction(new Action.PerformAction() {
            @Override
            public void performAction(View view) {
                startActivity(new Intent(OrderCenterActivity.this, SearchOrderActivity.class));
            }
        });
        textViewActionR.setMargin(margin, margin / 2, margin, margin / 2);
        actionbar.addActionForRight(textViewActionR);
    }

    private void initContext() {
        order_recycler = (XRecyclerView) findViewById(R.id.order_recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        order_recycler.setLayoutManager(layoutManager);
        footView = new FooterView(this);
        // The adapter receives the same handler, so any message it posts reaches the same
        // handleMessage.
        commondityOrdersAdapter = new CommondityOrdersNewAdapter(handler);
        order_recycler.setAdapter(commondityOrdersAdapter);
        order_recycler.setRefreshProgressStyle(22);
        order_recycler.setLoadingMoreProgressStyle(25);
        order_recycler.setLoadingListener(this);
        comm_orders_all = (RelativeLayout) findViewById(R.id.comm_orders_all);
        comm_orders_no_pay = (RelativeLayout) findViewById(R.id.comm_orders_no_pay);
        comm_orders_payed = (RelativeLayout) findViewById(R.id.comm_orders_payed);
        comm_orders_complete = (RelativeLayout) findViewById(R.id.comm_orders_complete);
        comm_orders_all.setOnClickListener(this);
        comm_orders_no_pay.setOnClickListener(this);
        comm_orders_payed.setOnClickListener(this);
        comm_orders_complete.setOnClickListener(this);
        tv_wait_deliver = (TextView) findViewById(R.id.tv_wait_deliver);
        tv_delivered = (TextView) findViewById(R.id.tv_delivered);
        tv_done = (TextView) findViewById(R.id.tv_done);
        tv_all = (TextView) findViewById(R.id.tv_all);
    }


    /**
     * Requests the next page for the current status. isStatus is cleared so the handler appends,
     * and pageNumber is incremented before the call, so from page 1 the request asks for page 2.
     * Both list spinners are stopped right after the request is issued, not when the reply
     * arrives.
     */
    private void loadMove() {
        isStatus = false;
        MarketModule.getInstance().getListOrder(handler, pageSize, ++pageNumber, "", status);
        order_recycler.refreshComplete();
        order_recycler.loadMoreComplete();
    }

    /**
     * Requests pageNumber for the current status as a fresh load and shows the loading dialog.
     * Callers set pageNumber to 1 first, and the handler clears the list when the reply arrives.
     */
    private void getListOrder() {
        isStatus = true;
        ProgressDialogUtil.showLoading(this);
        MarketModule.getInstance().getListOrder(handler, pageSize, pageNumber, "", status);
        order_recycler.refreshComplete();
        order_recycler.loadMoreComplete();
    }

    /**
     * Id of the highlighted tab layout, or -1 while none is highlighted.
     */
    private int mCheckedId = -1;

    /**
     * Moves the highlight to the given tab. The previous tab is unhighlighted only if one exists
     * and differs, then the new one is highlighted unless id is -1. Passing -1 therefore records
     * no selection but leaves the old highlight on screen.
     */
    public void check(int id) {
        if (id != mCheckedId && mCheckedId != -1) {
            setCheckedStateForView(mCheckedId, false);
        }

        if (id != -1) {
            setCheckedStateForView(id, true);
        }

        mCheckedId = id;
    }

    /**
     * Each tab layout must hold its label TextView as child 0 and an indicator view as child 1. A
     * checked tab gets the title_bg colour on both; an unchecked one gets the normal text colour
     * and a white indicator. An id with no view in the layout is ignored.
     */
    private void setCheckedStateForView(int viewId, boolean b) {
        RelativeLayout view = (RelativeLayout) findViewById(viewId);
        if (view != null) {
            TextView textView = (TextView) view.getChildAt(0);
            View imageView = view.getChildAt(1);
            if (b) {
                textView.setTextColor(getResources().getColor(R.color.title_bg));
                imageView.setBackgroundColor(getResources().getColor(R.color.title_bg));
            } else {
                textView.setTextColor(getResources().getColor(R.color.my_text_color));
                imageView.setBackgroundColor(Color.WHITE);
            }
        }
    }


    @Override
    public void onClick(View view) {
        // Each tab maps to one status code (-1, 2, 3, 4). Tapping the tab that is already
        // highlighted does nothing; any other tab resets paging to page 1 and starts a fresh load.
        switch (view.getId()) {
            case R.id.comm_orders_all:
                if (mCheckedId != R.id.comm_orders_all) {
                    check(R.id.comm_orders_all);
                    status = -1;
                    pageNumber = 1;
                    getListOrder();
                }
                break;
            case R.id.comm_orders_no_pay:
                if (mCheckedId != R.id.comm_orders_no_pay) {
                    check(R.id.comm_orders_no_pay);
                    status = 2;
                    pageNumber = 1;
                    getListOrder();
                }
                break;
            case R.id.comm_orders_payed:
                if (mCheckedId != R.id.comm_orders_payed) {
                    check(R.id.comm_orders_payed);
                    status = 3;
                    pageNumber = 1;
                    getListOrder();
                }
                break;
            case R.id.comm_orders_complete:
                if (mCheckedId != R.id.comm_orders_complete) {
                    check(R.id.comm_orders_complete);
                    status = 4;
                    pageNumber = 1;
                    getListOrder();
                }
                break;
        }
    }

    /**
     * Pull-to-refresh reloads the current tab from page 1.
     */
    @Override
    public void onRefresh() {
        pageNumber = 1;
        getListOrder();
    }

    @Override
    public void onLoadMore() {
        loadMove();
    }
}
