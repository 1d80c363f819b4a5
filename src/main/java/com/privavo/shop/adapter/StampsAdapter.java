/*
 * Backs a list of coupon stamps, one row per StampsItemVo, showing the formatted amount, its add
 * time and a selected state. Callers fill the public stampsItemVos list directly, and getView
 * reuses row views through a holder kept in the view's tag.
 */
package com.privavo.shop.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.privavo.shop.R;
import com.privavo.shop.util.TimeUtil;
import com.privavo.shop.vo.StampsItemVo;

import java.util.ArrayList;

public class StampsAdapter extends android.widget.BaseAdapter {
    public ArrayList<StampsItemVo> stampsItemVos=new ArrayList<>();
    @Override
    public int getCount() {
        // Equal to the list size; an empty list yields 0 rows.
        return stampsItemVos.size()>0?stampsItemVos.size():0;
    }

    @Override
    public Object getItem(int i) {
        return stampsItemVos.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        StampsHolder stampsHolder;
        // A new row is inflated and its three views are looked up once; the holder is then kept in
        // the tag, so recycled rows skip findViewById.
        if (view==null){
            view=LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.stamps_item,null);
            stampsHolder=new StampsHolder();
            view.setTag(stampsHolder);
            stampsHolder.stamps_item_money= (TextView) view.findViewById(R.id.stamps_item_money);
            stampsHolder.stamps_item_time= (TextView) view.findViewById(R.id.stamps_item_time);
            stampsHolder.stamps_item_select=(ImageView)view.findViewById(R.id.stamps_item_select);
        }else {
            stampsHolder=(StampsHolder)view.getTag();
        }
        stampsHolder.stamps_item_time.setText(TimeUtil.getTimeForCoupon(stampsItemVos.get(i).getAdd_time()));
        // The amount goes through TimeUtil.getBigDecimal and gets the 元 suffix.
        stampsHolder.stamps_item_money.setText(TimeUtil.getBigDecimal(stampsItemVos.get(i).getMoney())+"元");
        // Selected is set both ways because a recycled row may still carry the previous item's
        // state.
        if (stampsItemVos.get(i).isSelect()){
            stampsHolder.stamps_item_select.setSelected(true);
        }else {
            stampsHolder.stamps_item_select.setSelected(false);
        }
        return view;
    }
    class StampsHolder{
        private TextView stamps_item_money;
        private TextView stamps_item_time;
        private ImageView stamps_item_select;
    }
}
