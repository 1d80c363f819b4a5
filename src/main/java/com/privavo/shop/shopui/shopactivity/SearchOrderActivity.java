/*
 * Searches orders by the typed text across all statuses (status -1), in pages of 10, and shows the
 * results in the base class's recycler view. search restarts at page 1 and onLoadMore asks for the
 * next page. MySearchHander puts each reply into the shared adapter: page 1 replaces the list, and
 * later pages append.
 */
package com.privavo.shop.shopui.shopactivity;

import android.os.Handler;
import android.os.Message;

import com.privavo.shop.activity.BaseSearchActivity;
import com.privavo.shop.adapter.CommondityOrdersNewAdapter;
import com.privavo.shop.mode.MarketModule;
import com.privavo.shop.vo.ProductOrderVoNew;

import java.util.List;

public class SearchOrderActivity extends BaseSearchActivity {
    private MySearchHander hander;
    private CommondityOrdersNewAdapter adapter;

    private int pageNum = 1;
    private int pageSize = 10;
    public static final int GET_LIST_SUCCESS = 0;
    public static final int GET_LIST_FAIL = 1;

    @Override
    public void search(String str) {
        // A new search always starts from page 1, so the handler clears the old results when the
        // reply arrives.
        pageNum = 1;
        MarketModule.getInstance().getListOrder(hander, pageSize, pageNum, str, -1);
    }

    @Override
    public void onLoadMore(String str) {
        MarketModule.getInstance().getListOrder(hander, pageSize, ++pageNum, str, -1);
    }

    @Override
    protected void initContext() {
        super.initContext();
        // The handler must exist before the adapter, which is constructed with it.
        hander = new MySearchHander();
        adapter = new CommondityOrdersNewAdapter(hander);
        mRecyclerView.setAdapter(adapter);
        etSearch.setHint("请输入订单号...");
    }

    private class MySearchHander extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GET_LIST_SUCCESS:
                    if(pageNum==1) {
                        adapter.productOrderVos.clear();
                    }
                    adapter.productOrderVos.addAll((List<ProductOrderVoNew>)msg.obj);
                    adapter.notifyDataSetChanged();
                    // Both list spinners are stopped on success and on failure alike.
                    mRecyclerView.refreshComplete();
                    mRecyclerView.loadMoreComplete();
                    break;
                case GET_LIST_FAIL:
                    // a failed load-more asks for the same page again next time
                    if (pageNum > 1) {
                        pageNum--;
                    }
                    mRecyclerView.refreshComplete();
                    mRecyclerView.loadMoreComplete();
                    break;
            }
        }
    }
}
