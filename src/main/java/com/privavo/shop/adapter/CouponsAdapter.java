/*
 * Lists coupon users in a ListView with number, name and the time each was added. Rows are
 * recycled through a CouponUseHolder stored as the view's tag. The adapter inflates the same
 * coupon_use_item layout as CouponUseAdapter, so that layout must also hold a view with the id
 * time.
 */
package com.privavo.shop.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.privavo.shop.R;
import com.privavo.shop.util.TimeUtil;
import com.privavo.shop.vo.CouponsVo;

import java.util.ArrayList;

public class CouponsAdapter extends android.widget.BaseAdapter {
    private Handler handler;
    /**
     * Read on each getCount and getView; call notifyDataSetChanged after changing it.
     */
    public ArrayList<CouponsVo> couponUseVos = new ArrayList<CouponsVo>();
    private Context context;

    private class CouponUseHolder extends BaseHolder {
        public ImageView icon;
        public TextView mobile;
        public TextView time;
        public TextView nickName;

        public CouponUseHolder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.img_icon);
            mobile = (TextView) view.findViewById(R.id.moblie);
            time = (TextView) view.findViewById(R.id.time);
            nickName = (TextView) view.findViewById(R.id.nickName);
        }
    }

    public CouponsAdapter(Handler handler, Context context) {
        this.handler = handler;
        this.context = context;
    }


    @Override
    public int getCount() {
        return couponUseVos.size();
    }

    @Override
    public Object getItem(int position) {
        return couponUseVos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CouponUseHolder couponUseHolder = null;
        // A row is inflated only when the ListView has no view to recycle; otherwise its holder
        // comes back from the tag.
        if (convertView == null) {
            convertView = View.inflate(context,
                    R.layout.coupon_use_item, null);
            couponUseHolder = new CouponUseHolder(convertView);
            convertView.setTag(couponUseHolder);
        } else {
            couponUseHolder = (CouponUseHolder) convertView.getTag();
        }
        String phone = couponUseVos.get(position).getMobile();
        couponUseHolder.mobile.setText(phone);
        // The date and the time of day from add_time are joined by the system line separator, so
        // this field spans two lines.
        couponUseHolder.time.setText(
                TimeUtil.getTimeForDate(couponUseVos.get(position).getAdd_time())
                        +System.getProperty("line.separator")
                        +TimeUtil.getTimeForTime(couponUseVos.get(position).getAdd_time())
        );
        couponUseHolder.nickName.setText(couponUseVos.get(position).getName());
        return convertView;
    }
}
