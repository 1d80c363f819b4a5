/*
 * Shows the marketing summary for an advert and a paged list of its results, optionally narrowed
 * to a branch picked in SearchBranchActivity. Each load is two requests on the shared handler.
 * getMarketing returns the summary MarkingVo, and its ad id is then used to request the page given
 * by pageNumber and pageSize. Scrolling to the bottom advances pageNumber and repeats the pair,
 * guarded by isWaiting and isFinish, while choosing a branch resets to page one. The action
 * buttons open the advert management and preview screens.
 */
package com.privavo.shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privavo.shop.R;
import com.privavo.shop.actionbar.Action;
import com.privavo.shop.actionbar.ActionBarView;
import com.privavo.shop.actionbar.TextViewAction;
import com.privavo.shop.adapter.MarketingAdapter;
import com.privavo.shop.mode.HomeModule;
import com.privavo.shop.ui.FooterView;
import com.privavo.shop.vo.BranchManageVo;
import com.privavo.shop.vo.MarketVo;
import com.privavo.shop.vo.MarkingVo;
import com.android.volley.VolleyError;

import java.util.ArrayList;

public class MarketingEffectActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "MarketingEffectActivity";
    private LinearLayoutManager layoutManager;
    private TextView advert_order_num, advert_read_num, tv_overplus, tv_money, tv_marketing_company;
    private ListView marketing_effect_recycler;
    private BranchManageVo branchManageVo;
    private Button advert_Administration;

    /**
     * True while a paged load is in flight, so repeated idle-at-bottom events send only one
     * request. It is cleared by list success and by both failure branches.
     */
    private boolean isWaiting = false;
    /**
     * Counts from 1; page 1 replaces the adapter contents and later pages are appended.
     */
    private int pageNumber = 1;

    /**
     * Set once a page comes back with fewer than pageSize items, which stops loading on scroll.
     */
    private boolean isFinish = false;
    private int pageSize = 10;

    private FooterView footView;
    private MarketingAdapter adapter;

    /**
     * A value of -1 means no view is checked.
     */
    private int mCheckedId;

    private MarkingVo marketVo;
    private MarketVo markVo;
    private LinearLayout aliwx_search_layout;

    /**
     * 获取营销效果成功
     */
    public static final int GET_MARKETING_SUCCESS = 0;
    /**
     * 获取营销效果失败
     */
    public static final int GET_MARKETING_FAIELD = 1;
    /**
     * 获取营销效果列表成功
     */
    public static final int GET_MARKETING_LIST_SUCCESS = 2;
    /**
     * 获取营销效果列表失败
     */
    public static final int GET_MARKETING_LIST_FAIELD = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.marketing_effect_layout);
        initHeader();
        initContext();
        // The empty string requests the summary without a branch filter.
        HomeModule.getInstance().getMarketing(handler, "");
    }

    private void initContext() {
        marketing_effect_recycler = (ListView) findViewById(R.id.marketing_effect_recycler);
        aliwx_search_layout = (LinearLayout) findViewById(R.id.aliwx_search_layout);
        // Request code 1285 is matched in onActivityResult to read the chosen branch.
        aliwx_search_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(MarketingEffectActivity.this, SearchBranchActivity.class);
                intent.putExtra("from", "MarketingEffectActivity");
                MarketingEffectActivity.this.startActivityForResult(intent, 1285);
            }
        });

        adapter = new MarketingAdapter();
        tv_marketing_company = (TextView) findViewById(R.id.tv_marketing_company);
        marketing_effect_recycler.setAdapter(adapter);
        advert_read_num = (TextView) findViewById(R.id.advert_read_num);
        advert_order_num = (TextView) findViewById(R.id.advert_order_num);
        tv_overplus = (TextView) findViewById(R.id.tv_overplus);
        tv_money = (TextView) findViewById(R.id.tv_money);
        advert_Administration = (Button) findViewById(R.id.advert_Administration);
        advert_Administration.setOnClickListener(this);
        findViewById(R.id.advert_content_alter).setOnClickListener(this);
        findViewById(R.id.advert_apply_refund).setOnClickListener(this);

        footView = new FooterView(this);
        // The footer is counted in getCount, so the bottom check below compares against the
        // footer's position.
        marketing_effect_recycler.addFooterView(footView);

        marketing_effect_recycler.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 当不滚动时
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // 判断滚动到底部
                    if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
                        // Example: page 1 returned 10 items with pageSize 10, so isFinish is
                        // false. Reaching the bottom sets isWaiting, makes pageNumber 2 and
                        // reloads the summary, whose success requests list page 2. If that page
                        // holds 4 items, they are appended and isFinish turns true, which ends
                        // further loads.
                        if (!isFinish && !isWaiting) {
                            isWaiting = true;
                            pageNumber++;
                            // Without a chosen branch the filter stays empty, matching the first
                            // request.
                            String mid="";
                            if (branchManageVo != null) {
                                mid = branchManageVo.getId();
                            }
                            HomeModule.getInstance().getMarketing(handler, mid);
                            // The footer is set to status 1 while the request runs and to status 3
                            // when a list page arrives.
                            footView.setStatus(1);
                        }
                    }
                }
            }

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    /**
     * Fills the summary views from the latest MarkingVo. It runs on every summary success, so the
     * header refreshes with each page load.
     */
    private void initData() {
        advert_read_num.setText(marketVo.getReadNum());
        tv_overplus.setText(marketVo.getSurplus());
        advert_order_num.setText(marketVo.getCountPacket());
        tv_marketing_company.setText(marketVo.getBrandName());
    }


    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GET_MARKETING_SUCCESS:
                    marketVo = (MarkingVo) msg.obj;
                    String adId = marketVo.getAdId();
                    // The list request uses the current pageNumber, so scrolling and branch
                    // changes both reach the list through this branch.
                    HomeModule.getInstance().getMarketingList(handler, pageSize, pageNumber, adId);
                    initData();
                    break;
                case GET_MARKETING_FAIELD:
                    // Clearing the flag lets the next bottom scroll try again.
                    isWaiting = false;
                    VolleyError volleyError = (VolleyError) msg.obj;
                    checkError(volleyError);
                    break;
                case GET_MARKETING_LIST_SUCCESS:
                    // A fresh MarketVo wraps each page, and the list in msg.obj is passed in as a
                    // raw ArrayList.
                    markVo = new MarketVo();
                    markVo.setMarketItemVos((ArrayList) msg.obj);
                    if (markVo.getMarketItemVos() != null) {
                        // Page 1 clears the adapter first, so the first load or a new branch never
                        // mixes with earlier rows.
                        if (pageNumber == 1)
                            adapter.marketItemVos.clear();
                        adapter.marketItemVos.addAll(markVo.getMarketItemVos());
                    }
                    // Recomputed for every page, so a branch change that returns a full first page
                    // turns loading on scroll back on.
                    isFinish = false;
                    // a page shorter than pageSize is the last one
                    if (markVo.getMarketItemVos() == null || markVo.getMarketItemVos().size() < pageSize) {
                        isFinish = true;
                    }
                    isWaiting = false;
                    adapter.notifyDataSetChanged();
                    footView.setStatus(3);
                    break;
                case GET_MARKETING_LIST_FAIELD:
                    isWaiting = false;
                    VolleyError listError = (VolleyError) msg.obj;
                    checkError(listError);
                    break;
            }
        }
    };

    private void initHeader() {
        ActionBarView actionbar = (ActionBarView) findViewById(R.id.actionbar);
        actionbar.setBackgroundResource(R.color.title_bg);

        TextViewAction title = new TextViewAction(this);
        title.setActionText(getString(R.string.home_marketing_effect));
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

    /**
     * Unchecks the previous view only when a different id is given and something was checked, then
     * checks the new id unless it is -1. Passing -1 therefore unchecks the current view and leaves
     * none checked.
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
     * Expects a RelativeLayout whose first child is the label and whose second is an indicator.
     * Checked uses title_bg for both; unchecked uses my_text_color for the label and opaque white
     * for the indicator. An id with no view is ignored.
     */
    private void setCheckedStateForView(int checkedId, boolean checked) {

        RelativeLayout view = (RelativeLayout) findViewById(checkedId);

        if (view != null) {
            TextView textView = (TextView) view.getChildAt(0);
            View imageView = view.getChildAt(1);
            if (checked) {
                textView.setTextColor(getResources().getColor(R.color.title_bg));
                imageView.setBackgroundColor(getResources().getColor(R.color.title_bg));
            } else {
                textView.setTextColor(getResources().getColor(R.color.my_text_color));
                imageView.setBackgroundColor(0xFFFFFFFF);
            }
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.advert_content_alter:
                // 修改内容
                intent = new Intent();
                intent.setClass(this, AdvertManageActivity.class);
                startActivity(intent);
                break;

            // Opens the same screen as content alteration.
            case R.id.advert_apply_refund:
                // 申请退款
                intent = new Intent();
                intent.setClass(this, AdvertManageActivity.class);
                startActivity(intent);
                break;
            case R.id.advert_Administration:
                // 广告管理
                intent = new Intent();
                intent.setClass(this, PreviewAdvertActivity.class);
                startActivity(intent);
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without an Intent leaves the current branch and list untouched.
        if (requestCode == 1285 && data != null) {
            branchManageVo = (BranchManageVo) data.getSerializableExtra("branch");
            // Resetting to page 1 makes the next list success clear the adapter before adding the
            // branch's rows.
            pageNumber = 1;
            HomeModule.getInstance().getMarketing(handler, branchManageVo.getId());
        }
    }
}
