/*
 * Shows a home screen made of one row holding three shortcuts, each an icon with a label. Tapping
 * the first checks connectivity, shows a loading dialog and asks HomeModule for an advert, passing
 * in this adapter's Handler. That handler closes the dialog and then either opens the first target
 * activity with the advert or reports the error, offering a re-login dialog when login is
 * required. The other two shortcuts start their activities directly. The context is cast to
 * Activity for dialogs, so it must be one.
 */
package com.privavo.shop.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privavo.shop.R;
import com.privavo.shop.PrivaVo;
import com.privavo.shop.activity.CouponUseActivity;
import com.privavo.shop.activity.MarketingEffectActivity;
import com.privavo.shop.activity.PreviewAdvertActivity;
import com.privavo.shop.bean.AdvertBean;
import com.privavo.shop.mode.HomeModule;
import com.privavo.shop.ui.ProgressDialogUtil;
import com.privavo.shop.ui.ReLoginDialog;
import com.privavo.shop.util.ConnectionUtils;
import com.android.volley.VolleyError;

public class HomeAdapter extends BaseRecyclerAdapter {
    /**
     * Read on every bind and by HomeHolder.onClick; changing it only affects the drawn row after
     * the adapter is notified to rebind.
     */
    public boolean isAuth = false;
    /**
     * The label, icon and target arrays are parallel by index: 0 is the ad_list shortcut, 1
     * apply_active and 2 spread_count.
     */
    public int[] home_name = {R.string.home_advert_manage, R.string.home_marketing_effect, R.string.home_coupon_text2};
    public int[] home_res = {R.drawable.release, R.drawable.home_marketing_effect, R.drawable.home_stamps_manage};
    /**
     * Only index 0 is read, in the unauthorised branch; it holds the same drawable as home_res[0],
     * so the first icon looks the same whatever isAuth is.
     */
    public int[] home_res_no = {R.drawable.release, R.drawable.home_marketing_effect, R.drawable.home_stamps_manage};
    public Class[] home_class = {PreviewAdvertActivity.class, MarketingEffectActivity.class, CouponUseActivity.class};
    /**
     * Used to start activities and cast to Activity for the loading and re-login dialogs, so
     * callers must pass an Activity.
     */
    private Context context;

    public HomeAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflating with a null parent discards the layout's root params, so full-width,
        // wrap-height params are set by hand.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.home_grid_item, null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(lp);
        HomeHolder homeHolder = new HomeHolder(view);
        return homeHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        HomeHolder uiHolder = (HomeHolder) viewHolder;
        // The two branches set the same labels; they differ only in taking the first icon from
        // home_res_no and in recording the position.
        uiHolder.setAuth(isAuth);
        if (isAuth) {
            uiHolder.iv_home_1.setBackgroundResource(home_res[0]);
            uiHolder.iv_home_2.setBackgroundResource(home_res[1]);
            uiHolder.iv_home_3.setBackgroundResource(home_res[2]);
            uiHolder.tv_home_1.setText(home_name[0]);
            uiHolder.tv_home_2.setText(home_name[1]);
            uiHolder.tv_home_3.setText(home_name[2]);
        } else {
            uiHolder.iv_home_1.setBackgroundResource(home_res_no[0]);
            uiHolder.iv_home_2.setBackgroundResource(home_res[1]);
            uiHolder.iv_home_3.setBackgroundResource(home_res[2]);
            // Because there is one row, i is always 0 here.
            uiHolder.setPosition(i);
            uiHolder.tv_home_1.setText(home_name[0]);
            uiHolder.tv_home_2.setText(home_name[1]);
            uiHolder.tv_home_3.setText(home_name[2]);
        }
    }

    @Override
    public int getItemCount() {
        // Always exactly one row; the three shortcuts live inside it rather than being separate
        // items.
        return 1;
    }

    /**
     * Built without a Looper argument, so it runs on the thread that creates the adapter. what 0
     * expects an AdvertBean (or null) in obj, and what 1 expects a VolleyError.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    ProgressDialogUtil.dismiss((Activity) context);
                    AdvertBean advertBean = (AdvertBean) msg.obj;
                    // A null advert means nothing to preview, so a toast is shown instead of
                    // opening the first target activity.
                    if (advertBean != null) {
                        Intent intent = new Intent(context, home_class[0]);
                        intent.putExtra("advert", advertBean);
                        context.startActivity(intent);
                    } else {
                        PrivaVo.sendToastMessage("暂无广告发布");
                    }
                    break;
                case 1:
                    ProgressDialogUtil.dismiss((Activity) context);
                    VolleyError err = (VolleyError) msg.obj;
                    // Only an error whose message matches this exact text gets the re-login
                    // dialog, and only while the activity is not finishing; any other error is
                    // shown as a toast.
                    if ("请先登录".equals(err.getMessage())) {
                        if (!((Activity) context).isFinishing()) {
                            ReLoginDialog reLoginDialog = new ReLoginDialog(context);
                            reLoginDialog.show();
                        }
                    } else {
                        PrivaVo.sendToastMessage(err.getMessage());
                    }
                    break;
            }
        }
    };

    private class HomeHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private int position;
        /**
         * A copy of the adapter's flag, set on each bind; onClick reads the adapter's isAuth
         * instead.
         */
        private boolean auth;

        public void setPosition(int position) {
            this.position = position;
        }

        private LinearLayout ad_list, apply_active, spread_count;
        private ImageView iv_home_1;
        private TextView tv_home_1;
        private ImageView iv_home_2;
        private TextView tv_home_2;
        private ImageView iv_home_3;
        private TextView tv_home_3;

        public HomeHolder(View view) {
            super(view);
            ad_list = view.findViewById(R.id.ad_list);
            apply_active = view.findViewById(R.id.apply_active);
            spread_count = view.findViewById(R.id.spread_count);
            iv_home_1 = view.findViewById(R.id.iv_home_1);
            tv_home_1 = view.findViewById(R.id.tv_home_1);
            iv_home_2 = view.findViewById(R.id.iv_home_2);
            tv_home_2 = view.findViewById(R.id.tv_home_2);
            iv_home_3 = view.findViewById(R.id.iv_home_3);
            tv_home_3 = view.findViewById(R.id.tv_home_3);
            ad_list.setOnClickListener(this);
            // Requests go out only when the network is up; the loading dialog shown here is
            // dismissed by the handler on either result.
            ad_list.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ConnectionUtils.isNetWorkConnected(context)) {
                        ProgressDialogUtil.showLoading((Activity) context);
                        HomeModule.getInstance().getAdavert(handler);
                    } else {
                        PrivaVo.sendToastMessage(context.getString(R.string.connection_no));
                    }
                }
            });
            apply_active.setOnClickListener(this);
            apply_active.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the second target with no extras, with no network check.
                    context.startActivity(new Intent(context, home_class[1]));
                }
            });
            spread_count.setOnClickListener(this);
            spread_count.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(new Intent(context, home_class[2]));
                }
            });
        }

        /**
         * Forwards the stored position to the listener inherited from BaseRecyclerAdapter, but
         * only while the adapter's isAuth is true.
         */
        @Override
        public void onClick(View view) {
            if (isAuth) {
                if (onRecyclerViewListener != null)
                    onRecyclerViewListener.onItemClick(position);
            }
        }

        public boolean isAuth() {
            return auth;
        }

        public void setAuth(boolean auth) {
            this.auth = auth;
        }
    }
}
