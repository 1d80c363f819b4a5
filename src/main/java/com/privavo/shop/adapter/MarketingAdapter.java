/*
 * Shows one list row per MarketItemVo, giving its formatted add time and nickname. Callers fill
 * the public list directly and must notify the adapter themselves, since nothing here calls
 * notifyDataSetChanged.
 */
package com.privavo.shop.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.privavo.shop.R;
import com.privavo.shop.util.TimeUtil;
import com.privavo.shop.vo.MarketItemVo;

import java.util.ArrayList;

public class MarketingAdapter extends android.widget.BaseAdapter {
    /**
     * Public and mutable with no setter, so whoever changes it must call notifyDataSetChanged for
     * the list to redraw.
     */
    public ArrayList<MarketItemVo> marketItemVos = new ArrayList<MarketItemVo>();

    @Override
    public int getCount() {
        return marketItemVos.size();
    }

    @Override
    public Object getItem(int i) {
        return marketItemVos.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        MarketingHolder mHolder;

        // Recycled views carry their MarketingHolder as the tag, so only new views are inflated
        // and looked up.
        if (view == null) {
            mHolder = new MarketingHolder();
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.marketing_item, null);
            mHolder.marieting_item_time = view.findViewById(R.id.marieting_item_time);
            mHolder.marieting_item_mobile = view.findViewById(R.id.marieting_item_mobile);
            view.setTag(mHolder);
        } else {
            mHolder = (MarketingHolder) view.getTag();
        }
        // The date and the time-of-day both come from the same add_time and are joined by a fixed
        // run of spaces so one TextView shows them apart.
        String time = TimeUtil.getTimeForDate(marketItemVos.get(i).getAdd_time()) + "          " +
                TimeUtil.getTimeForTime(marketItemVos.get(i).getAdd_time());
        mHolder.marieting_item_time.setText(time);
        String nickname = marketItemVos.get(i).getNickname();
        mHolder.marieting_item_mobile.setText(nickname);
        return view;
    }

    private class MarketingHolder {
        public TextView marieting_item_time, marieting_item_mobile;
    }
}
