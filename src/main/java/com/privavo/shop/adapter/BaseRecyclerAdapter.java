/*
 * One OnRecyclerViewListener per adapter, passed to each holder as it is bound; a listener set
 * after rows are shown reaches them only when they are rebound.
 */
package com.privavo.shop.adapter;

import android.support.v7.widget.RecyclerView;

/**
 * Base of the RecyclerView adapters: holds the row click listener that the holders report to.
 */
public abstract class BaseRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected OnRecyclerViewListener onRecyclerViewListener;

    public void setOnRecyclerViewListener(OnRecyclerViewListener onRecyclerViewListener) {
        this.onRecyclerViewListener = onRecyclerViewListener;
    }

    public interface OnRecyclerViewListener {
        void onItemClick(int position);

        /**
         * Return true to consume the long press.
         */
        boolean onItemLongClick(int position);
    }
}
