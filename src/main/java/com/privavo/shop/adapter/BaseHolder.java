/*
 * Base row holder whose position and listener BaseAdapter sets on each bind; taps and long presses
 * on root_layout go to that listener with the stored position. Subclasses must assign root_layout
 * in their constructor, or the row is never clickable.
 */
package com.privavo.shop.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Row holder that reports taps on root_layout to the adapter's listener, with the position it
 * was bound at (not the adapter position, which a wrapping list may shift).
 */
public class BaseHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
        View.OnLongClickListener {

    protected View root_layout;
    /**
     * Rewritten by BaseAdapter on every bind and read by both click handlers.
     */
    protected int position;
    private BaseRecyclerAdapter.OnRecyclerViewListener onRecyclerViewListener;

    public BaseHolder(View itemView) {
        super(itemView);
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * root_layout is found by the subclass after this constructor, so it is hooked here.
     */
    public void setOnRecyclerViewListener(BaseRecyclerAdapter.OnRecyclerViewListener onRecyclerViewListener) {
        this.onRecyclerViewListener = onRecyclerViewListener;
        if (root_layout != null) {
            // Setting these again on every bind has no extra effect, since the holder itself is
            // always the listener.
            root_layout.setOnClickListener(this);
            root_layout.setOnLongClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (onRecyclerViewListener != null) {
            onRecyclerViewListener.onItemClick(position);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (onRecyclerViewListener != null) {
            return onRecyclerViewListener.onItemLongClick(position);
        }
        // With no listener the long press is not consumed, so normal touch handling goes on.
        return false;
    }
}
