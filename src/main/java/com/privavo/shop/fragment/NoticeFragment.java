/*
 * Shows notices in a list that reloads on pull-down and fetches further pages on scroll. Each
 * request goes to HomeModule with the handler, the page size and a page number. The reply comes
 * back as a handler message that either replaces the list or appends to it, depending on
 * isLoadMove. pageNumber, isLoadMove and isFinish are shared by the request methods and the
 * handler. initContext must bind the list and adapter before the first request, because the
 * handler uses both. Tapping a notice opens its details screen.
 */
package com.privavo.shop.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.privavo.shop.R;
import com.privavo.shop.actionbar.ActionBarView;
import com.privavo.shop.actionbar.TextViewAction;
import com.privavo.shop.activity.NoticeDetailsActivity;
import com.privavo.shop.adapter.BaseRecyclerAdapter;
import com.privavo.shop.adapter.NoticeAdapter;
import com.privavo.shop.mode.HomeModule;
import com.privavo.shop.ui.ProgressDialogUtil;
import com.privavo.shop.vo.NoticeVo;
import com.android.volley.VolleyError;
import com.privavo.shop.xrecyclerview.XRecyclerView;

import java.util.ArrayList;

public class NoticeFragment extends BaseFragment implements XRecyclerView.LoadingListener {

    private static final String TAG = "NoticeFragment";
    //xRecycler控件声明
    private XRecyclerView notice_recycler;
    private NoticeAdapter adapter;
    //线程更新信息参数
    public static final int GETNOTICE_SUCCESS = 0;
    public static final int GETNOTICE_FAIELD = 1;
    private ArrayList<NoticeVo> notice_list = new ArrayList<>();
    //请求是否在等待
    private boolean isWaiting = false; //当前是否在等待数据返回
    /**
     * True while the pending request is a load-more, so the handler appends its page. False for
     * the first load and for pull-down, where the page replaces the whole list.
     */
    private boolean isLoadMove = false;
    /**
     * The page last requested, starting at 1. A load-more raises it before asking, and a failed
     * load-more lowers it again.
     */
    private int pageNumber = 1;
    /**
     * Set once a page comes back shorter than pageSize; from then on no footer is shown.
     */
    private boolean isFinish = false;//是否加载所有数据
    private int pageSize = 10;//每页显示10的数据

    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case GETNOTICE_SUCCESS:
                    ArrayList<NoticeVo> temp = (ArrayList<NoticeVo>)msg.obj;
                    if(temp != null){
                        //不在等待
                        isWaiting = false;
                        // Example with pageSize 10: a first page of 7 items fills the list, then
                        // the footer just added is removed and isFinish is set. A first page of 10
                        // keeps the footer.
                        if(!isLoadMove){
                            //下拉刷新的初始化工作
                            pageNumber = 1;
                            isFinish = false;
                            adapter.noticeVos.clear();//清楚原有数据
                            adapter.noticeVos.addAll(temp);//添加新的数据
                            adapter.addFootView();
                            //如果数据太少，不需要显示FootView
                            if(adapter.noticeVos.size() < pageSize){
                                isFinish = true;
                                adapter.removeFootView();
                            }
                        }else {
                            //上滑动加载更多
                            if(temp.size() < pageSize){
                                isFinish = true;
                            }
                            //删除footView，然后数据填充完成后，再添加上FootView
                            adapter.removeFootView();
                            //添加数据
                            for (NoticeVo vo:temp){
                                adapter.addNotice(vo);
                            }
                            if(!isFinish)
                                adapter.addFootView();
                        }
                    }
                    //添加完成以后提交
                    adapter.notifyDataSetChanged();
                    notice_recycler.refreshComplete();
                    notice_recycler.loadMoreComplete();
                    break;
                case GETNOTICE_FAIELD:
                    //不在等待
                    isWaiting = false;
                    // A failed load-more leaves its page unloaded, so the next one asks for it again.
                    if(isLoadMove){
                        pageNumber--;
                    }
                    VolleyError error = (VolleyError) msg.obj;
                    checkError(error);
                    notice_recycler.refreshComplete();
                    notice_recycler.loadMoreComplete();
                    break;
            }
            //取消等待页面
            ProgressDialogUtil.dismiss(getActivity());
        }
    };


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.notice_layout,null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initHeader();
        // initHeader and initContext run before getNotice so that the header, list and adapter
        // exist before any reply can reach the handler.
        initContext();
        getNotice();
    }

    //初始化主页面
    private void initContext(){
        //组件初始化工作
        notice_recycler = (XRecyclerView) getView().findViewById(R.id.notice_recycler);
        //RecyclerView设置LayoutManager，这里是设置的线性相对布局
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        //设定是垂直布局
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        notice_recycler.setLayoutManager(layoutManager);
        //设定刷新和加载更多的样式
        notice_recycler.setRefreshProgressStyle(22);
        notice_recycler.setLoadingMoreProgressStyle(25);
        notice_recycler.setLoadingListener(this);
        //RecyclerView设置适配器
        adapter = new NoticeAdapter(handler, notice_list);

        // On a click, the notice's id, title, content and add_time are read from notice_list at
        // the clicked position and passed to NoticeDetailsActivity as extras.
        adapter.setOnRecyclerViewListener(new BaseRecyclerAdapter.OnRecyclerViewListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(getActivity(),NoticeDetailsActivity.class);
                intent.putExtra("id",notice_list.get(position).getId());
                intent.putExtra("title",notice_list.get(position).getTitle());
                intent.putExtra("content",notice_list.get(position).getContent());
                intent.putExtra("add_time",notice_list.get(position).getAdd_time());
                startActivity(intent);
            }

            @Override
            public boolean onItemLongClick(int position) {
                return false;
            }
        });
        notice_recycler.setAdapter(adapter);
    }

    private void loadMove(){
        isLoadMove = true;
        // The pre-increment means the first load-more asks for page 2 and the next one for page 3.
        HomeModule.getInstance().getNotice(handler,pageSize,++pageNumber);
    }
    //初始化itemHeader部分
    private void initHeader(){
        // The action bar belongs to the host activity's layout, not to this fragment's view.
        ActionBarView actionbar = (ActionBarView)getActivity().findViewById(R.id.actionbar);
        actionbar.setBackgroundResource(R.color.title_bg);
        TextViewAction title = new TextViewAction(getActivity());
        title.setActionText(getString(R.string.notice));
        title.setActionTextSize(20f);
        title.setActionTextColor(getResources().getColor(R.color.title_text_color));
        int i = (int) getResources().getDimension(R.dimen.header_view_padding);
        actionbar.addActionForMiddle(title);
    }

    //调用接口获取公告
    //第一次进行连接
    private void getNotice(){
        // Only the first load shows the loading dialog; pull-down and load-more rely on the list's
        // own indicators.
        ProgressDialogUtil.showLoading(getActivity());
        HomeModule.getInstance().getNotice(handler,pageSize,pageNumber);
    }

    @Override
    public void onRefresh() {
        //下拉刷新从第一页重新加载
        isLoadMove = false;
        pageNumber = 1;
        HomeModule.getInstance().getNotice(handler,pageSize,pageNumber);
    }

    @Override
    public void onLoadMore() {
        loadMove();
    }
}
