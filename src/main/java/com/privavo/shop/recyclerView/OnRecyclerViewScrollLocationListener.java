/*
 * Callback pair used by listenScrollLocation. Both can be called for the same stop when the list
 * cannot scroll either way.
 */
package com.privavo.shop.recyclerView;

import android.support.v7.widget.RecyclerView;

/**
 * Told, when a scroll comes to rest, that the list sits at its start or at its end.
 */
public interface OnRecyclerViewScrollLocationListener {
    void onTopWhenScrollIdle(RecyclerView recyclerView);

    void onBottomWhenScrollIdle(RecyclerView recyclerView);
}
