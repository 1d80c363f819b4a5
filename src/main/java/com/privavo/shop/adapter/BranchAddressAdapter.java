/*
 * Lists branch regions for selection, highlighting the row whose index equals current. Because
 * current starts at 0, the first row is highlighted until setCurrent is called. setCurrent does
 * not refresh the list, so the caller must notify for the highlight to move.
 */
package com.privavo.shop.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.privavo.shop.R;
import com.privavo.shop.vo.BranchAddressVo;

import java.util.ArrayList;

/**
 * 分店地址选择的listview
 */
public class BranchAddressAdapter extends android.widget.BaseAdapter {

    ArrayList<BranchAddressVo> branchAddressVos = new ArrayList<BranchAddressVo>();
    private int current;

    public BranchAddressAdapter(ArrayList<BranchAddressVo> branchAddressVos) {
        this.branchAddressVos = branchAddressVos;
    }

    @Override
    public int getCount() {
        return branchAddressVos.size();
    }

    @Override
    public Object getItem(int i) {
        return branchAddressVos.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        BranchAddressListHolder holder = null;
        if (view == null) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.branch_address_list_item, null);
            holder = new BranchAddressListHolder();
            view.setTag(holder);
        } else {
            holder = (BranchAddressListHolder) view.getTag();
        }

        // The views are looked up again on every call, whether the row is new or recycled.
        holder.branch_address = (TextView) view.findViewById(R.id.branch_address);
        holder.branch_address_view = view.findViewById(R.id.branch_address_view);
        // The selected row's marker gets the title background colour; every other row gets white,
        // which also clears recycled rows.
        if (current == i) {
            holder.branch_address_view.setBackgroundColor(viewGroup.getContext().getResources().getColor(R.color.title_bg));

        }else {
            holder.branch_address_view.setBackgroundColor(Color.WHITE);
        }
        holder.branch_address.setText(branchAddressVos.get(i).getRegion_name());
        return view;
    }

    private class BranchAddressListHolder {
        TextView branch_address;
        View branch_address_view;
    }

    public int getCurrent() {
        return current;
    }

    public void setCurrent(int current) {
        this.current = current;
    }
}
