/*
 * Builds a full-width bottom popup with six share targets. A tap on a target starts a share
 * through the social service and closes the popup. Every target view uses the same onClick, which
 * maps the view id to a platform and passes it to performShare. The popup holds no content of its
 * own: it posts whatever the service holds when the target is tapped.
 */
package com.privavo.shop.ui;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.privavo.shop.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

/**
 * @Package: com.privavo.shop.ui
 * @ClassName: CustomShareBoard
 * @Description: bottom board for sharing; a tap outside closes it. Each target shares the content
 * MyMarketFragment set on the "com.umeng.share" service.
 */
public class CustomShareBoard extends PopupWindow implements View.OnClickListener {

    /**
     * Fetched once per board, so every tap posts the content this service holds at that moment.
     */
    private final UMSocialService mController = UMServiceFactory
            .getUMSocialService("com.umeng.share");
    private Activity mActivity;

    public CustomShareBoard(Activity context) {
        super(context);
        this.mActivity = context;
        // Inflated with no parent, so the layout's own root size is ignored; the popup's width and
        // height are set below instead.
        View rootView = LayoutInflater.from(context).inflate(R.layout.custom_board, null);
        rootView.findViewById(R.id.share_wechat).setOnClickListener(this);
        rootView.findViewById(R.id.share_circle).setOnClickListener(this);
        rootView.findViewById(R.id.share_qq).setOnClickListener(this);
        rootView.findViewById(R.id.share_qzone).setOnClickListener(this);
        rootView.findViewById(R.id.share_sina).setOnClickListener(this);
        rootView.findViewById(R.id.share_sms).setOnClickListener(this);
        setContentView(rootView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focus plus a non-null background drawable are what let a PopupWindow receive the outside
        // tap and back key that dismiss it.
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share_wechat:
                performShare(SHARE_MEDIA.WEIXIN);
                break;
            case R.id.share_circle:
                performShare(SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            case R.id.share_qq:
                performShare(SHARE_MEDIA.QQ);
                break;
            case R.id.share_qzone:
                performShare(SHARE_MEDIA.QZONE);
                break;
            case R.id.share_sina:
                performShare(SHARE_MEDIA.SINA);
                break;
            case R.id.share_sms:
                performShare(SHARE_MEDIA.SMS);
                break;
            default:
                break;
        }
    }

    private void performShare(SHARE_MEDIA platform) {
        // No listener is passed, so the share result is not reported here; the popup closes as
        // soon as the share starts, not when it finishes.
        mController.postShare(mActivity, platform, null);
        dismiss();
    }
}
