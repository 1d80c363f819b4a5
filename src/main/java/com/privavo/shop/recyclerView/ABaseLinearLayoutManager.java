package com.privavo.shop.recyclerView;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * LinearLayoutManager that reports when a scroll stops at the top or the bottom of the list.
 */
public class ABaseLinearLayoutManager extends LinearLayoutManager {

    public ABaseLinearLayoutManager(Context context) {
        super(context);
    }

    public void setOnRecyclerViewScrollLocationListener(RecyclerView recyclerView,
            OnRecyclerViewScrollLocationListener listener) {
        listenScrollLocation(recyclerView, this, listener);
    }

    /**
     * Shared with ABaseGridLayoutManager.
     */
    static void listenScrollLocation(RecyclerView recyclerView, final LinearLayoutManager manager,
            final OnRecyclerViewScrollLocationListener listener) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState != RecyclerView.SCROLL_STATE_IDLE || listener == null) {
                    return;
                }
                boolean vertical = manager.getOrientation() == VERTICAL;
                boolean atTop = vertical ? !recyclerView.canScrollVertically(-1)
                        : !recyclerView.canScrollHorizontally(-1);
                boolean atBottom = vertical ? !recyclerView.canScrollVertically(1)
                        : !recyclerView.canScrollHorizontally(1);
                if (atTop) {
                    listener.onTopWhenScrollIdle(recyclerView);
                }
                if (atBottom) {
                    listener.onBottomWhenScrollIdle(recyclerView);
                }
            }
        });
    }
}
