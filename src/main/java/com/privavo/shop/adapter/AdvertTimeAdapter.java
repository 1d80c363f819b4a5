/*
 * Backs a list of four fixed booking times, each with a check mark that toggles on tap. The
 * selection lives in the public selectList array, index-aligned with timeList, so the owner can
 * read which times are chosen.
 */
package com.privavo.shop.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.privavo.shop.R;

/**
 * 广告发布时间的adapter
 */
public class AdvertTimeAdapter extends android.widget.BaseAdapter {

    public String[] timeList = {"08:00", "10:00", "14:00", "16:00"};
    /**
     * The second time starts selected whatever is passed in; the constructor can only add
     * selections.
     */
    public boolean[] selectList = {false, true, false, false};


    /**
     * Marks each time whose text appears anywhere in fieldBookTime, for example "08:00,14:00"
     * selects indexes 0 and 2 as well as the default index 1. fieldBookTime must not be null.
     */
    public AdvertTimeAdapter(String fieldBookTime) {
        for(int i=0;i<timeList.length;i++){
            if(fieldBookTime.contains( timeList[i]) ){
                selectList[i] = true;
            }
        }
    }

    @Override
    public int getCount() {
        return timeList.length;
    }

    @Override
    public Object getItem(int i) {
        return timeList[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        AdvertTimeHolder holder = null;
        // The holder is stored as the view tag, so recycled row views skip the lookups.
        if (view == null) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.advert_time_item, null);
            holder = new AdvertTimeHolder();
            holder.advert_time_check = (ImageView) view.findViewById(R.id.advert_time_check);
            holder.advert_time_text = (TextView) view.findViewById(R.id.advert_time_text);
            view.setTag(holder);
        }else{
            holder = (AdvertTimeHolder) view.getTag();
        }
        holder.advert_time_text.setText(timeList[position]);
        holder.advert_time_check.setSelected(selectList[position]);
        final ImageView  imageView = holder.advert_time_check;
        // A new listener is set on every call, so a recycled view always toggles the entry for the
        // row it now shows. The check mark is updated directly, without a refresh of the list.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectList[position] =  !selectList[position];
                imageView.setSelected(selectList[position]);
            }


        });
        return view;
    }

    class AdvertTimeHolder {
        public ImageView advert_time_check;
        public TextView advert_time_text;
    }
}
