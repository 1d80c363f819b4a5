/*
 * Lists three fixed distance choices as text rows. Row views are reused, with a LocationHolder
 * kept as each view's tag, and each row's text comes from the entry at its position.
 */
package com.privavo.shop.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.privavo.shop.R;

public class LocationAdapter extends android.widget.BaseAdapter {

    /**
     * Public and read on every count, item and bind, so replacing it changes the rows after
     * notifyDataSetChanged.
     */
    public String[] locationList = {
            "5 km", "10 km", "15 km"
    };

    @Override
    public int getCount() {
        return locationList.length;
    }

    @Override
    public Object getItem(int i) {
        return locationList[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        LocationHolder holder;
        // A holder is built only for a new view; recycled views return it from their tag.
        if (view == null) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.location_item, null);
            holder = new LocationHolder();
            holder.advert_time_text = view.findViewById(R.id.advert_time_text);
            view.setTag(holder);
        } else {
            holder = (LocationHolder) view.getTag();
        }
        holder.advert_time_text.setText(locationList[i]);
        return view;
    }

    /**
     * Stored as the row's tag so getView can skip findViewById on reuse.
     */
    class LocationHolder {
        public TextView advert_time_text;
        public CheckBox advert_time_check;
    }

}
