/*
 * Generic list adapter. onCreateViewHolder inflates the subclass's row layout and wraps it in the
 * subclass's holder. The RecyclerView overload of onBindViewHolder gives the holder its position
 * and the shared click listener, then passes it to the subclass's typed overload. Rows come from
 * dataList, which setDataList swaps and addDataList extends, each followed by a full refresh.
 */
package com.privavo.shop.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list of T: subclasses name the row layout, make its holder and
 * bind it.
 */
public abstract class BaseAdapter<T> extends BaseRecyclerAdapter {

    private List<T> dataList = new ArrayList<T>();

    public abstract int setItemLayout();

    public abstract BaseHolder setItemHolder(View view);

    public abstract void onBindViewHolder(BaseHolder holder, int position);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, so the RecyclerView adds the row itself and the
        // layout's own params are kept.
        View view = LayoutInflater.from(parent.getContext()).inflate(setItemLayout(), parent, false);
        return setItemHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BaseHolder baseHolder = (BaseHolder) holder;
        // Position and listener are set on every bind because holders are recycled across rows.
        baseHolder.setPosition(position);
        baseHolder.setOnRecyclerViewListener(onRecyclerViewListener);
        onBindViewHolder(baseHolder, position);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public List<T> getDataList() {
        return dataList;
    }

    /**
     * Replaces the rows with the given list, kept by reference.
     */
    public void setDataList(List<T> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    public void addDataList(List<T> dataList) {
        // Appends into the current list, which may be the very list a caller passed to
        // setDataList; a null argument throws.
        this.dataList.addAll(dataList);
        notifyDataSetChanged();
    }
}
