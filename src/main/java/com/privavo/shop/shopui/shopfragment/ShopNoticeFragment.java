/*
 * Notice tab: a paged list of notices with pull-to-refresh and load-more. initContext builds the
 * list and requests page 1; later pages come from either the scroll listener or XRecyclerView's
 * onLoadMore, both guarded by isWaiting and isFinish. Every request replies to the one handler,
 * which replaces the list for a first-page reply and appends for a load-more reply, using the
 * reply size to decide whether more pages remain and whether the footer stays. Tapping a row opens
 * its details.
 */
package com.privavo.shop.shopui.shopfragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.privavo.shop.R;
import com.privavo.shop.actionbar.ActionBarView;
import com.privavo.shop.actionbar.TextViewAction;
import com.privavo.shop.activity.NoticeDetailsActivity;
import com.privavo.shop.adapter.BaseRecyclerAdapter;
import com.privavo.shop.adapter.NoticeAdapter;
import com.privavo.shop.mode.HomeModule;
import com.privavo.shop.recyclerView.ABaseLinearLayoutManager;
import com.privavo.shop.recyclerView.OnRecyclerViewScrollLocationListener;
import com.privavo.shop.ui.ProgressDialogUtil;
import com.privavo.shop.vo.NoticeVo;
import com.android.volley.VolleyError;
import com.privavo.shop.xrecyclerview.XRecyclerView;

import java.util.ArrayList;

public class ShopNoticeFragment extends BaseShopFragment implements XRecyclerView.LoadingListener
{

    private NoticeAdapter adapter;
    public static final int GETNOTICE_SUCCESS = 0;
    public static final int GETNOTICE_FAIELD = 1;
    //是否有请求正在等待返回，避免重复加载
    private boolean isWaiting = false;
    /**
     * Tells the handler whether a reply belongs to a load-more (append) or a first-page request
     * (replace); loadMove sets it and only onRefresh clears it.
     */
    private boolean isLoadMove = false;
    /**
     * Last page requested; loadMove advances it before requesting, and a first-page reply resets
     * it to 1.
     */
    private int pageNumber = 1;
    //每页显示数据的个数
    private int pageSize = 10;
    /**
     * Set when a reply holds fewer than pageSize items, which stops further load-more requests
     * until a first-page reply clears it.
     */
    private boolean isFinish = false;
    private XRecyclerView notice_recycler;
    private static final String TAG = "NoticeFragment";
    private ArrayList<NoticeVo> notice_list=new ArrayList<>();

    @Override
    public int setLayout()
    {
        return R.layout.notice_layout;
    }

    @Override
    public void initContext() {
        initHeader();
        notice_recycler = (XRecyclerView) getView().findViewById(R.id.notice_recycler);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        notice_recycler.setLayoutManager(linearLayoutManager);
        notice_recycler.setRefreshProgressStyle(22);
        notice_recycler.setLoadingMoreProgressStyle(25);
        notice_recycler.setLoadingListener(this);
        notice_recycler.setHasFixedSize(true);
        ABaseLinearLayoutManager layoutManager = new ABaseLinearLayoutManager(getActivity());
        layoutManager.setOnRecyclerViewScrollLocationListener(notice_recycler, new OnRecyclerViewScrollLocationListener() {
            @Override
            public void onTopWhenScrollIdle(RecyclerView recyclerView) {

            }
			
			//触发网络加载更多
            @Override
            public void onBottomWhenScrollIdle(RecyclerView recyclerView) {
                if (!isWaiting && !isFinish) {
                    isWaiting = true;
                    loadMove();
                }
            }

        });
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Replaces the plain manager set above; this one reports when scrolling comes to rest at
        // the bottom.
        notice_recycler.setLayoutManager(layoutManager);
        adapter = new NoticeAdapter(handler, notice_list);
        adapter.setOnRecyclerViewListener(new BaseRecyclerAdapter.OnRecyclerViewListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(getActivity(), NoticeDetailsActivity.class);
                // The details screen gets the notice's fields as extras, read from notice_list at
                // the tapped position.
                intent.putExtra("id", notice_list.get(position).getId());
                intent.putExtra("title", notice_list.get(position).getTitle());
                intent.putExtra("content", notice_list.get(position).getContent());
                intent.putExtra("add_time", notice_list.get(position).getAdd_time());
                startActivity(intent);
            }

            @Override
            public boolean onItemLongClick(int position) {
                return false;
            }
        });
        notice_recycler.setAdapter(adapter);
        getNotice();
    }
	//加载更多请求
    private void loadMove() {
        isLoadMove = true;
        // Pre-increment: from page 1 the first load-more asks for page 2, and a failure reply
        // decrements it back.
        HomeModule.getInstance().getNotice(handler, pageSize, ++pageNumber);
    }

    private void initHeader() {
        ActionBarView actionBarView = (ActionBarView) getActivity().findViewById(R.id.actionbar);
        actionBarView.setBackgroundResource(R.color.title_bg);

        TextViewAction title = new TextViewAction(getActivity());
        title.setActionText(getString(R.string.notice));
        title.setActionTextSize(20);
        title.setActionTextColor(getResources().getColor(R.color.title_text_color));
        actionBarView.addActionForMiddle(title);
    }
	
	//初始网络加载
    private void getNotice() {

        // The loading dialog is shown only for this first load; the handler dismisses it after a
        // reply.
        ProgressDialogUtil.showLoading(getActivity());
        HomeModule.getInstance().getNotice(handler,pageSize,pageNumber);

    }



    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case GETNOTICE_SUCCESS: {
                    // A null list leaves the data untouched, but the list is still redrawn and
                    // both loading indicators are stopped.
                    ArrayList<NoticeVo> temp = (ArrayList<NoticeVo>) msg.obj;
                    if (temp != null) {

                        isWaiting = false;
                        if (!isLoadMove) {
                            pageNumber = 1;
                            isFinish = false;
                            adapter.noticeVos.clear();
                            adapter.noticeVos.addAll(temp);
                            adapter.addFootView();
                            //判断网络请求的数据是否达到最大数量
                            if (adapter.noticeVos.size() < pageSize) {
                                // With pageSize 10, a first page of 7 items marks the list
                                // finished and drops the footer, while a page of 10 keeps the
                                // footer for load-more.
                                isFinish = true;
                                adapter.removeFootView();
                            }
                        } else {
                            // A load-more reply of 4 items sets isFinish, so after appending the
                            // footer is not added back; a reply of 10 items adds it again at the
                            // end.
                            if (temp.size() < pageSize) {
                                isFinish = true;
                            }
                            adapter.removeFootView();
                            for (NoticeVo v : temp) {

                                adapter.addNotice(v);
                            }
                            if (!isFinish) {
                                adapter.addFootView();
                            }
                        }
                    }
                    adapter.notifyDataSetChanged();
                    notice_recycler.loadMoreComplete();
                    notice_recycler.refreshComplete();
                }
                break;
                case GETNOTICE_FAIELD: {
                    isWaiting = false;
                    // a failed load-more asks for the same page again next time
                    if (isLoadMove) {
                        pageNumber--;
                    }
                    VolleyError error = (VolleyError) msg.obj;
                    checkError(error);
                    notice_recycler.loadMoreComplete();
                    notice_recycler.refreshComplete();
                }
                break;
            }
            // Dismissed after every message, including replies to refresh and load-more requests
            // that never showed the dialog.
            ProgressDialogUtil.dismiss(getActivity());
        }
    };

    @Override
    public void onRefresh() {
        //下拉刷新时重新请求第一页
        isLoadMove = false;
        // Always page 1 with isLoadMove cleared, so the reply replaces the list and resets
        // pageNumber.
        HomeModule.getInstance().getNotice(handler, pageSize, 1);
    }

    @Override
    public void onLoadMore() {
        // the same guard as the scroll listener's, which sees the same scroll come to rest
        if (!isWaiting && !isFinish) {
            isWaiting = true;
            loadMove();
        } else {
            // When a load is already pending or no pages remain, the footer's loading state is
            // ended at once.
            notice_recycler.loadMoreComplete();
        }
    }

}
