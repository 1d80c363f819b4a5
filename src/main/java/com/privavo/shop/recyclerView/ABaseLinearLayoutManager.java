/*
 * Adds edge detection to a RecyclerView. listenScrollLocation registers a scroll listener that,
 * each time scrolling settles, asks the view whether it can still move up or down and calls the
 * matching listener method.
 */
package com.privavo.shop.recyclerView;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Vertical LinearLayoutManager that reports when a scroll stops at the top or the bottom of the list.
 */
public class ABaseLinearLayoutManager extends LinearLayoutManager {

    public ABaseLinearLayoutManager(Context context) {
        // Keeps LinearLayoutManager's default vertical orientation.
        super(context);
    }

    public void setOnRecyclerViewScrollLocationListener(RecyclerView recyclerView,
            OnRecyclerViewScrollLocationListener listener) {
        listenScrollLocation(recyclerView, listener);
    }

    /**
     * Shared with ABaseGridLayoutManager.
     */
    static void listenScrollLocation(RecyclerView recyclerView, final OnRecyclerViewScrollLocationListener listener) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Only the idle state counts, so a fling reports once when it stops, not on every
                // frame.
                if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                    return;
                }
                // -1 tests upward. When the whole list fits on screen both tests fail, so both
                // callbacks fire, top first.
                if (!recyclerView.canScrollVertically(-1)) {
                    listener.onTopWhenScrollIdle(recyclerView);
                }
                if (!recyclerView.canScrollVertically(1)) {
                    listener.onBottomWhenScrollIdle(recyclerView);
                }
            }
        });
    }
}
