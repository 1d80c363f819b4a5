/*
 * Feeds a list view with ExpressInfoDataVo rows, each showing content text, time text and a ring
 * view. setDatas swaps the backing list and triggers a redraw. getView inflates a row or reuses
 * one, keeping its child views in an ExpressViewHolder stored as the row's tag. It then styles row
 * 0 with a highlighted ring and title colour and every other row with plain colours before filling
 * in the text.
 */
package com.privavo.shop.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.privavo.shop.R;
import com.privavo.shop.vo.ExpressInfoDataVo;

import java.util.ArrayList;
import java.util.List;

public class ExpressInfoAdapter extends android.widget.BaseAdapter {
    /**
     * Starts as an empty list so getCount returns 0 before setDatas is first called.
     */
    private List<ExpressInfoDataVo> datas = new ArrayList<ExpressInfoDataVo>();

    public void setDatas(List<ExpressInfoDataVo> datas) {
        // The caller's list is kept by reference, so later changes to it show on the next
        // notifyDataSetChanged; a null list would make getCount throw.
        this.datas = datas;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ExpressViewHolder expressViewHolder;
        // A holder is built only for a freshly inflated row; reused rows read it back from the
        // tag, so every row's tag must be an ExpressViewHolder.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_express_info, null);
            expressViewHolder = new ExpressViewHolder();
            expressViewHolder.content = (TextView) convertView.findViewById(R.id.info_content);
            expressViewHolder.time = (TextView) convertView.findViewById(R.id.info_time);
            expressViewHolder.ring = convertView.findViewById(R.id.ring);
            convertView.setTag(expressViewHolder);
        } else {
            expressViewHolder = (ExpressViewHolder) convertView.getTag();
        }
        // Both branches set the ring and both colours, because a recycled view keeps whatever
        // styling its previous position gave it.
        if (position == 0) {
            expressViewHolder.ring.setBackground(parent.getContext().getResources().getDrawable(R.drawable.main_hongbao_num_bg));
            expressViewHolder.content.setTextColor(parent.getContext().getResources().getColor(R.color.title_bg));
            expressViewHolder.time.setTextColor(parent.getContext().getResources().getColor(R.color.title_bg));
        } else {
            // a reused first row goes back to the layout's plain ring and colours
            expressViewHolder.ring.setBackgroundResource(R.color.express_ring);
            expressViewHolder.content.setTextColor(parent.getContext().getResources().getColor(R.color.express_content));
            expressViewHolder.time.setTextColor(parent.getContext().getResources().getColor(R.color.express_time));
        }
        ExpressInfoDataVo expressInfoVo = datas.get(position);
        expressViewHolder.content.setText(expressInfoVo.getContent());
        expressViewHolder.time.setText(expressInfoVo.getTime());
        return convertView;
    }

    /**
     * Caches the three child views so findViewById runs once per inflated row rather than on every
     * bind.
     */
    class ExpressViewHolder {
        TextView content;
        TextView time;
        View ring;
    }
}
