/*
 * Lists talk messages with title, content, an optional reply and time, plus an optional footer
 * row. The footer adds no separate count: addFootView appends an empty TalkVo placeholder and sets
 * isFootView. getItemViewType then maps the last position to footer type 1, so onCreateViewHolder
 * builds a FootHolder and onBindViewHolder leaves that row unbound. The reply and edit buttons
 * post the row index to the Handler given at construction.
 */
package com.privavo.shop.adapter;

import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privavo.shop.R;
import com.privavo.shop.PrivaVo;
import com.privavo.shop.util.TimeUtil;
import com.privavo.shop.vo.TalkVo;

import java.util.ArrayList;

public class TalkAdapter extends BaseRecyclerAdapter{
    /**
     * When true, the last list entry is rendered as the footer whatever it holds.
     */
    private boolean isFootView=false;
    public ArrayList<TalkVo> talkVoArrayList=new ArrayList<>();
    private Handler handler;
    /**
     * Keeps the caller's list reference, so addTalk and the footer methods change that same list.
     */
    public TalkAdapter(Handler handler,ArrayList<TalkVo> talkVoArrayList){
        this.handler=handler;
        this.talkVoArrayList =talkVoArrayList;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseHolder holder;
        if (viewType==0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.talk_item_layout, null);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(lp);
            holder =  new TalkHolder(view);
        }else {
            View footerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_view_item_type_footer, null);
            // The footer spans the full width, unlike talk rows, which wrap their content.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            footerView.setLayoutParams(lp);
            holder = new FootHolder(footerView);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Footer rows (type 1) get no binding.
        int i=getItemViewType(position);
        if (i==0){
            TalkHolder talkHolder=(TalkHolder)holder;
            talkHolder.talk_name.setText(talkVoArrayList.get(position).getTitle());
            talkHolder.talk_desc.setText(talkVoArrayList.get(position).getContent());
            talkHolder.talk_respond.setText(talkVoArrayList.get(position).getReply());
            talkHolder.talk_time.setText(TimeUtil.getTimeForCoupon(talkVoArrayList.get(position).getAdd_time()));
            // Both buttons post the same kind of Message, with the row's bound position in arg1
            // and no other field set.
            talkHolder.title_respond.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Message msg = new Message();
                    msg.arg1=position;
                    handler.sendMessage(msg);
                }
            });
            talkHolder.title_respond_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Message msg = new Message();
                    msg.arg1=position;
                    handler.sendMessage(msg);
                }
            });
            // TextUtils.isEmpty treats null and "" alike, so a missing reply hides the view;
            // VISIBLE is restored for recycled rows.
            if (TextUtils.isEmpty(talkVoArrayList.get(position).getReply())) {
                talkHolder.talk_respond.setVisibility(View.GONE);
            }else {
                talkHolder.talk_respond.setVisibility(View.VISIBLE);
            }
            talkHolder.title_respond.setText(PrivaVo.getInstance().getString(R.string.respond));
            talkHolder.title_respond_edit.setText(PrivaVo.getInstance().getString(R.string.edit1));
        }
    }
    @Override
    public int getItemViewType(int position) {
        // For example, with five entries and the footer on, position 4 gives type 1 and positions
        // 0 to 3 give type 0.
        return position == getItemCount() - 1&&isFootView?1:0;
    }
    @Override
    public int getItemCount() {
        return talkVoArrayList.size();
    }
    public void addFootView() {
        isFootView=true;
        // The placeholder goes at index size, and items from that index on are rebound.
        int offest=talkVoArrayList.size();
        talkVoArrayList.add(new TalkVo());
        notifyItemInserted(offest);
        notifyItemRangeChanged(offest,getItemCount());
    }
    public void removeFootView() {
        isFootView=false;
        // Removes whatever entry is last, which is the placeholder only if nothing was appended
        // after addFootView. On an empty list, offest is -1 and nothing is removed.
        int offest=talkVoArrayList.size()-1;
        if (offest!=-1) {
            talkVoArrayList.remove(offest);
            notifyItemRemoved(offest);
            notifyItemRangeChanged(offest,getItemCount());
        }
    }
    /**
     * Appends at the end; while the footer is on, the new entry becomes the last one and so takes
     * the footer type.
     */
    public void addTalk(TalkVo talkVo){
        int offest=talkVoArrayList.size();
        talkVoArrayList.add(talkVo);
        notifyItemInserted(offest);
        notifyItemRangeChanged(offest,getItemCount());
    }

    private class FootHolder extends BaseHolder{
        public FootHolder(View view) {
            super(view);
        }
    }

    private class TalkHolder extends BaseHolder{
        private TextView talk_name;
        private TextView talk_desc;
        private TextView talk_time;
        private TextView talk_respond;
        private TextView talk_title;
        private Button title_respond;
        private Button title_respond_edit;
        public TalkHolder(View view) {
            super(view);
            talk_name=(TextView)view.findViewById(R.id.talk_name);
            talk_time=(TextView)view.findViewById(R.id.talk_time);
            talk_desc=(TextView)view.findViewById(R.id.talk_desc);
            talk_respond=(TextView)view.findViewById(R.id.talk_respond);
            talk_title=(TextView)view.findViewById(R.id.talk_title);
            title_respond_edit=(Button)view.findViewById(R.id.title_respond_edit);
            title_respond=(Button)view.findViewById(R.id.title_respond);
        }
    }

}
