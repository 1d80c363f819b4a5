/*
 * Lists coupon users in a RecyclerView with avatar, mobile number and name, and opens a small call
 * dialog when the number is tapped. onBindViewHolder loads the avatar from HTTP_PATH plus the
 * stored picture path. It also attaches a listener that holds that row's number. SetDialogtel
 * shows the dialog, and its call button hands the number to Tels, which starts a direct call.
 */
package com.privavo.shop.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.privavo.shop.R;
import com.privavo.shop.mode.NetworkConstants;
import com.privavo.shop.vo.CouponsVo;

import java.util.ArrayList;

public class CouponUseAdapter extends BaseRecyclerAdapter implements View.OnClickListener {
    private Handler handler;
    /**
     * Read by position on each bind; notify the adapter after changing it.
     */
    public ArrayList<CouponsVo> couponUseVos = new ArrayList<CouponsVo>();
    /**
     * Used both to build the dialog and to start the call, so it has to be able to show a dialog,
     * as an Activity can.
     */
    private Context context;

    private class CouponUseHolder extends BaseHolder {
        public ImageView icon;
        public TextView mobile;
        public TextView nickName;

        public CouponUseHolder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.img_icon);
            mobile = (TextView) view.findViewById(R.id.moblie);
            nickName = (TextView) view.findViewById(R.id.nickName);
        }
    }

    public CouponUseAdapter(Handler handler, Context context) {
        this.handler = handler;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.coupon_use_item, null);
        CouponUseHolder couponUseHolder = new CouponUseHolder(convertView);
        return couponUseHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CouponUseHolder couponUseHolder = (CouponUseHolder) holder;
        // Uses the loader's default display options, so no placeholder image is set here.
        ImageLoader.getInstance().displayImage(
                NetworkConstants.HTTP_PATH
                        + couponUseVos.get(position).getPic(),
                couponUseHolder.icon);
        final String phone = couponUseVos.get(position).getMobile();
        couponUseHolder.mobile.setText(phone);
        couponUseHolder.nickName.setText(couponUseVos.get(position).getName());
        // A new listener is set on every bind, so a reused holder dials the number of the row now
        // shown.
        couponUseHolder.mobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetDialogtel(phone);
            }
        });
    }

    @Override
    public int getItemCount() {
        return couponUseVos.size();
    }

    @Override
    public void onClick(View v) {

    }

    public void SetDialogtel(final String tel) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final AlertDialog alert = builder.create();
        // show() comes before setContentView because an AlertDialog builds its own content when
        // first shown, which would replace a layout set earlier.
        alert.show();
        Window window = alert.getWindow();
        window.setContentView(R.layout.tel);
        TextView mtel = (TextView) window.findViewById(R.id.tel_text);
        mtel.setText(tel);
        Button bcancle = (Button) window.findViewById(R.id.tel_cancle);
        bcancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alert.dismiss();
            }
        });
        Button call = (Button) window.findViewById(R.id.tel_call);
        call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tels(tel);
                alert.dismiss();
            }
        });
    }

    /**
     * 拨打电话
     */
    private void Tels(String tel) {
        // ACTION_CALL dials at once without a dialer screen and needs the CALL_PHONE permission;
        // the number follows tel: exactly as stored.
        Intent intent = new Intent(Intent.ACTION_CALL,
                Uri.parse("tel:" + tel));
        context.startActivity(intent);
    }
}
