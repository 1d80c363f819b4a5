/*
 * Drives a RecyclerView of NoticeVo rows with an optional loading footer. The footer is an empty
 * NoticeVo appended to the same list, and isFootView makes getItemViewType report type 1 for the
 * last position. addFootView and removeFootView toggle the footer, and addNotice appends a notice.
 * The footer must be removed before notices are added, or the new notice takes the footer slot and
 * the placeholder is bound as a notice.
 */
package com.privavo.shop.adapter;

import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privavo.shop.R;
import com.privavo.shop.util.TimeUtil;
import com.privavo.shop.vo.NoticeVo;

import java.util.ArrayList;

public class NoticeAdapter extends BaseRecyclerAdapter {
    /**
     * Shared with the caller by reference, and it also holds the footer placeholder, so its size
     * counts the footer while one is shown.
     */
    public ArrayList<NoticeVo> noticeVos;
    private boolean isFootView = false;
    private Handler handler;

    public NoticeAdapter(Handler handler, ArrayList<NoticeVo> noticeVoArrayList) {
        super();
        this.handler = handler;
        noticeVos = noticeVoArrayList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        BaseHolder viewHolder;
        // Type 0 gets a notice row filled to its parent; any other type gets the footer layout.
        if (viewType == 0) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.notice_item_layout, null);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            view.setLayoutParams(lp);
            viewHolder = new NoticeHolder(view);
        } else {
            View footerView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recycler_view_item_type_footer, null);
            viewHolder = new FootHolder(footerView);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        // Only notice rows are bound; the footer shows its layout unchanged.
        int i = getItemViewType(position);
        if (i == 0) {
            NoticeHolder holder = (NoticeHolder) viewHolder;
            holder.notice_time.setText(TimeUtil.getTimeForDate(noticeVos.get(position).getAdd_time()));
            holder.notice_title.setText(noticeVos.get(position).getTitle());
            holder.notice_title2.setText(noticeVos.get(position).getContent());
            holder.setPosition(position);
            // The listener is handed over on every bind, so a newly set onRecyclerViewListener
            // reaches existing holders on their next bind.
            holder.setOnRecyclerViewListener(onRecyclerViewListener);
        }
    }

    // 1 marks the footer row, 0 a notice row
    @Override
    public int getItemViewType(int position) {
        // With five entries and the footer on, position 4 returns 1 and positions 0 to 3 return 0;
        // with the footer off, every position returns 0.
        return position == getItemCount() - 1 && isFootView ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        return noticeVos.size();
    }

    /**
     * Guarded by the flag so repeated calls add only one placeholder.
     */
    public void addFootView() {
        if (!isFootView) {
            isFootView = true;
            // The new item's index equals the old size, so it is inserted there and rows from that
            // index onward are refreshed.
            int offest = noticeVos.size();
            noticeVos.add(new NoticeVo());
            notifyItemInserted(offest);
            notifyItemRangeChanged(offest, getItemCount());
        }
    }

    public void removeFootView() {
        if (isFootView) {
            isFootView = false;
            // Assumes the last entry is the placeholder; with an empty list i is -1, so the flag
            // is cleared but nothing is removed.
            int i = noticeVos.size() - 1;
            if (i != -1) {
                noticeVos.remove(i);
                notifyItemRemoved(i);
                notifyItemRangeChanged(i, getItemCount());
            }
        }
    }

    public void addNotice(NoticeVo noticeVo) {
        // Appends at the end, after the footer placeholder if one is present.
        int offest = noticeVos.size();
        noticeVos.add(noticeVo);
        notifyItemInserted(offest);
        notifyItemRangeChanged(offest, getItemCount());
    }

    /**
     * root_layout is inherited from BaseHolder, and clicks on it go to BaseHolder's own click
     * handling.
     */
    private class NoticeHolder extends BaseHolder {
        private TextView notice_name, notice_time, notice_title, notice_title2;
        private ImageView notice_image;

        public NoticeHolder(View view) {
            super(view);
            root_layout = view.findViewById(R.id.root_layout);
            notice_name = view.findViewById(R.id.notice_name);
            notice_time = view.findViewById(R.id.notice_time);
            notice_title = view.findViewById(R.id.notice_title);
            notice_image = view.findViewById(R.id.notice_image);
            notice_title2 = view.findViewById(R.id.notice_title2);
            root_layout.setOnClickListener(this);
        }
    }

    /**
     * Needs no fields, because footer rows are never bound with data.
     */
    private class FootHolder extends BaseHolder {

        public FootHolder(View view) {
            super(view);
        }
    }
}
