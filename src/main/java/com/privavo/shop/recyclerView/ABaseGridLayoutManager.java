/*
 * Grid version of ABaseLinearLayoutManager that adds no layout behaviour and reuses the same
 * listener code, so top and bottom are judged by vertical scrolling only.
 */
package com.privavo.shop.recyclerView;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * GridLayoutManager that reports when a scroll stops at the top or the bottom of the grid.
 */
public class ABaseGridLayoutManager extends GridLayoutManager {

    public ABaseGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public void setOnRecyclerViewScrollListener(RecyclerView recyclerView,
            OnRecyclerViewScrollLocationListener listener) {
        // Each call adds another scroll listener, so calling twice reports every edge twice.
        ABaseLinearLayoutManager.listenScrollLocation(recyclerView, listener);
    }
}
