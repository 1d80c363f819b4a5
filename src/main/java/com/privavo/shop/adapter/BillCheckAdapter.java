/*
 * Fills bill record rows with type, time and signed amount, colouring the amount by its sign flag.
 * setContext must be called before any row is bound, because the colour lookup uses it.
 */
package com.privavo.shop.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.privavo.shop.R;
import com.privavo.shop.vo.BillVo;

public class BillCheckAdapter extends BaseAdapter<BillVo> {


    private Context context;

    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public int setItemLayout() {
        return R.layout.bill_check_list_item;
    }

    @Override
    public BaseHolder setItemHolder(View view) {
        return new BillCheckHolder(view);
    }

    @Override
    public void onBindViewHolder(BaseHolder viewHolder, int position) {
        BillCheckHolder holder = (BillCheckHolder) viewHolder;
        BillVo billVo = getDataList().get(position);
        holder.tv_hint.setText(billVo.getTypeName());
        holder.tv_time.setText(billVo.getCreateTime());
        // The flag is placed before the amount, so "-" and 12.5 show as "-12.5".
        holder.tv_money.setText(billVo.getChangeFlag()+billVo.getChangeAmount());
        // Only a flag of exactly "-" gets the subtraction colour; any other flag gets the addition
        // colour. A null flag throws here.
        if (billVo.getChangeFlag().equals("-")){
            holder.tv_money.setTextColor(context.getResources().getColor(R.color.check_sub));
        }else {
            holder.tv_money.setTextColor(context.getResources().getColor(R.color.check_add));
        }
    }




    class BillCheckHolder extends BaseHolder{

        TextView tv_hint;
        TextView tv_time;
        TextView tv_money;

        public BillCheckHolder(View itemView) {
            super(itemView);
            tv_hint = (TextView) itemView.findViewById(R.id.tv_hint);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_money = (TextView) itemView.findViewById(R.id.tv_money);
        }
    }
}
