/*
 * Shows each branch's title in a plain list backed by the list passed to the constructor. The list
 * object is kept, not copied, so the caller's changes appear after the adapter is notified.
 */
package com.privavo.shop.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.privavo.shop.R;
import com.privavo.shop.vo.BranchManageVo;

import java.util.ArrayList;

/**
 * 分店列表的adapter
 */
public class BranchListAdapter extends android.widget.BaseAdapter {

    ArrayList<BranchManageVo> branchManageVos = new ArrayList<BranchManageVo>();

    public BranchListAdapter(ArrayList<BranchManageVo> branchManageVos) {
        this.branchManageVos = branchManageVos;
    }

    @Override
    public int getCount() {
        return branchManageVos.size();
    }

    @Override
    public Object getItem(int i) {
        return branchManageVos.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        BranchListHolder holder = null;
        // New views get a fresh holder stored as their tag, and recycled views reuse it.
        if (view == null) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.branch_list_item, null);
            holder = new BranchListHolder();
            view.setTag(holder);
        } else {
            holder = (BranchListHolder) view.getTag();
        }

        // The text view is looked up again on each call before the title is set.
        holder.branch_item_text = (TextView) view.findViewById(R.id.branch_item_text);
        holder.branch_item_text.setText(branchManageVos.get(i).getTitle());
        return view;
    }

    private class BranchListHolder {
        TextView branch_item_text;
    }
}
