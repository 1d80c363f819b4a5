/*
 * Shows group members as a vertical timeline, each row with an avatar, name and join time. setList
 * replaces the data and redraws. Row 0 is the group opener, drawn white on grey with its own
 * suffix, and the other rows use dark text on a clear background with a different suffix. The top
 * and bottom connector views are hidden at the ends so the line stops at the first and last rows.
 */
package com.privavo.shop.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.privavo.shop.R;
import com.privavo.shop.bean.Group;
import com.privavo.shop.mode.NetworkConstants;
import com.privavo.shop.util.ImageLoaderUtils;
import com.privavo.shop.widget.CircleImageView;

import java.util.List;

public class MyGroupDetailAdapter extends android.widget.BaseAdapter {

    /**
     * Null until setList is called; getCount treats null as empty, so no row is built before data
     * arrives.
     */
    private List<Group> list;

    public void setList(List<Group> list) {
        this.list = list;
        // The list is kept by reference, so later changes to it appear only after another notify.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Group getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_groupdetail_item, null);
            vh = new ViewHolder();
            vh.icon = convertView.findViewById(R.id.img_icon);
            vh.time = convertView.findViewById(R.id.tv_time);
            vh.name = convertView.findViewById(R.id.tv_name);
            vh.parent = convertView.findViewById(R.id.rl_parent);
            vh.top = convertView.findViewById(R.id.v_top);
            vh.bottom = convertView.findViewById(R.id.v_bottom);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        Group bean = getItem(position);
        // The avatar URL is NetworkConstants.HTTP_PATH with the bean's headPic path appended; the
        // circle header drawable comes from the options built here.
        ImageLoader.getInstance().displayImage(NetworkConstants.HTTP_PATH + bean.getHeadPic(), vh.icon, ImageLoaderUtils.createOptions(R.drawable.circle_header_icon));
        vh.name.setText(bean.getName());
        // Every branch resets colours, background and both connectors because reused rows keep the
        // previous row's state. With three rows, row 0 hides top only, row 1 shows both, and row 2
        // hides bottom only.
        if (position == 0) {
            vh.time.setTextColor(Color.WHITE);
            vh.name.setTextColor(Color.WHITE);
            vh.parent.setBackgroundColor(Color.parseColor("#ababab"));
            vh.top.setVisibility(View.GONE);
            // With a single row the opener is also the last one, so both connectors are hidden.
            vh.bottom.setVisibility(position == getCount() - 1 ? View.GONE : View.VISIBLE);
            vh.time.setText(bean.getJoinTime() + "  开团");
        } else {
            // The last row differs from a middle row only in hiding its bottom connector.
            if (position != 0 && (position == getCount() - 1)) {
                vh.time.setTextColor(Color.parseColor("#4b4b4b"));
                vh.name.setTextColor(Color.parseColor("#4b4b4b"));
                vh.parent.setBackgroundColor(Color.TRANSPARENT);
                vh.top.setVisibility(View.VISIBLE);
                vh.bottom.setVisibility(View.GONE);
                vh.time.setText(bean.getJoinTime() + "  参团");
            } else {
                vh.time.setTextColor(Color.parseColor("#4b4b4b"));
                vh.name.setTextColor(Color.parseColor("#4b4b4b"));
                vh.parent.setBackgroundColor(Color.TRANSPARENT);
                vh.top.setVisibility(View.VISIBLE);
                vh.bottom.setVisibility(View.VISIBLE);
                vh.time.setText(bean.getJoinTime() + "  参团");
            }
        }
        return convertView;
    }

    private class ViewHolder {
        private CircleImageView icon;
        private TextView time;
        private TextView name;
        private View top;
        private View bottom;
        private View parent;
    }
}
