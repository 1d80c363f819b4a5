/*
 * Shows the merchant account screen with the user name, a fixed service phone, share, about,
 * feedback and settings rows, and configures Umeng social sharing. onActivityCreated builds the
 * action bar, binds views and listeners, writes the user name, then sets up Sina, QQ, QZone,
 * WeChat friend, WeChat circle and SMS sharing on one UMSocialService. onClick opens activities,
 * the call dialog or, through postShare, a CustomShareBoard at the bottom of the window.
 */
package com.privavo.shop.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privavo.shop.R;
import com.privavo.shop.PrivaVo;
import com.privavo.shop.actionbar.ActionBarView;
import com.privavo.shop.actionbar.TextViewAction;
import com.privavo.shop.activity.AboutActivity;
import com.privavo.shop.activity.FeedBackActivity;
import com.privavo.shop.activity.SettingActivity;
import com.privavo.shop.mode.NetworkConstants;
import com.privavo.shop.ui.CallPhoneDialog;
import com.privavo.shop.ui.CustomShareBoard;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.SmsHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

public class MyMarketFragment extends Fragment implements View.OnClickListener {

    private ActionBarView actionbar;
    private TextView my_usernmae;
    private RelativeLayout my_service_phone;
    private RelativeLayout my_feedback;
    private RelativeLayout my_about;
    private RelativeLayout my_share;
    private ImageView my_ic;
    private RelativeLayout my_complaint_phone;
    private RelativeLayout my_user;

    /**
     * Obtained from UMServiceFactory under the descriptor "com.umeng.share"; every share content
     * object built below is handed to this controller through setShareMedia.
     */
    private final UMSocialService mController = UMServiceFactory
            .getUMSocialService("com.umeng.share");

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mymarketlayout, null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The three init calls run in this order because initData writes into my_usernmae, which
        // initContext looks up.
        initHeader();
        initContext();
        initData();


        // 配置SSO
        SinaShareContent sinaShareContent = new SinaShareContent();
        sinaShareContent.setShareContent("扫电猴商家版\u00a0 " + NetworkConstants.SHARE_PATH);
        sinaShareContent.setTargetUrl(NetworkConstants.SHARE_PATH);
        sinaShareContent.setTitle("扫电猴商家版");
        sinaShareContent.setShareImage(new UMImage(getActivity(), R.mipmap.ic_launcher));
        // Sina gets an SSO handler through the controller's config, and SMS sharing is switched on
        // in the same config.
        mController.getConfig().setSsoHandler(new SinaSsoHandler());
        mController.setShareMedia(sinaShareContent);
        mController.getConfig().setShareSms(true);
        // The QQ, QZone and WeChat helpers each call setShareMedia again after the Sina content,
        // so the controller receives five content objects in total, with Sina first.
        addQQQZonePlatform();
        addWXPlatform();

        // 添加短信分享
        SmsHandler smsHandler = new SmsHandler();
        // SMS is also registered as a platform here, separately from the setShareSms flag above.
        smsHandler.addToSocialSDK();
    }

    private void initData() {
        my_usernmae.setText(getString(R.string.my_usernmae, PrivaVo.getInstance().getUname()));
    }

    private void initContext() {
        my_usernmae = (TextView) getView().findViewById(R.id.my_usernmae);

        // Of the seven row and icon views looked up, all but my_ic get this fragment as their
        // click listener.
        my_service_phone = (RelativeLayout) getView().findViewById(R.id.my_service_phone);
        my_feedback = (RelativeLayout) getView().findViewById(R.id.my_feedback);
        my_about = (RelativeLayout) getView().findViewById(R.id.my_about);
        my_ic = (ImageView) getView().findViewById(R.id.my_ic);
        my_share = (RelativeLayout) getView().findViewById(R.id.my_share);
        my_complaint_phone = (RelativeLayout) getView().findViewById(R.id.my_complaint_phone);
        my_user = (RelativeLayout) getView().findViewById(R.id.my_user);

        my_service_phone.setOnClickListener(this);
        my_share.setOnClickListener(this);
        my_feedback.setOnClickListener(this);
        my_complaint_phone.setOnClickListener(this);
        my_about.setOnClickListener(this);
        my_user.setOnClickListener(this);
    }

    private void initHeader() {
        //初始化头部
        actionbar = (ActionBarView) getActivity().findViewById(R.id.actionbar);
        actionbar.setBackgroundResource(R.color.title_bg);
        TextViewAction title = new TextViewAction(getActivity());
        title.setActionText(getString(R.string.my));
        title.setActionTextSize(20);
        title.setActionTextColor(getResources().getColor(R.color.title_text_color));
        int padding = (int) getResources().getDimension(R.dimen.header_view_padding);
        // 把每项加入到容器中
        actionbar.addActionForMiddle(title);
    }

    @Override
    public void onClick(View view) {
        // The user, service phone, share, about and feedback rows are handled here. Any other clicked
        // id falls through to default and does nothing.
        switch (view.getId()) {
            case R.id.my_user:
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
            case R.id.my_service_phone:
                // Unlike the loaded telephone used on the other account screen, the number here is
                // the fixed my_service_phone2 string resource, passed as both of the dialog's last
                // two arguments.
                CallPhoneDialog dailog = new CallPhoneDialog(getActivity(), getString(R.string.my_service_phone_title), getString(R.string.my_service_phone2), getString(R.string.my_service_phone2));
                dailog.show();
                break;
            case R.id.my_share:
                postShare();
                break;
            case R.id.my_about:
                startActivity(new Intent(getActivity(), AboutActivity.class));
                break;
            case R.id.my_feedback:
                Intent intent_f = new Intent(getActivity(), FeedBackActivity.class);
                startActivity(intent_f);
                break;
            default:
                break;
        }
    }

    /**
     * 分享
     */
    private void postShare() {

        // A new share board is built on every tap.
        CustomShareBoard shareBoard = new CustomShareBoard(getActivity());

        // Anchored to the activity window's decor view at Gravity.BOTTOM with zero x and y
        // offsets, so it sits at the bottom of the whole window.
        shareBoard.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

    }

    /**
     * 添加QQ和QQ空间平台分享
     */
    private void addQQQZonePlatform() {
        // The same appId and appKey pair is passed to both the QQ and the QZone handlers below.
        String appId = "YOUR_QQ_APP_ID";
        String appKey = "YOUR_QQ_APP_KEY";



        // 添加QQ支持, 并且设置QQ分享内容的target url
        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(getActivity(), appId,
                appKey);
        qqSsoHandler.setTitle("扫电猴商家版");
        qqSsoHandler.setTargetUrl(NetworkConstants.SHARE_PATH);
        // addToSocialSDK registers the handler with the SDK, so its title and target URL are set
        // before this call.
        qqSsoHandler.addToSocialSDK();

        // 添加QZone平台
        QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(getActivity(),
                appId, appKey);
        qZoneSsoHandler.setTargetUrl(NetworkConstants.SHARE_PATH);
        qZoneSsoHandler.addToSocialSDK();

        // 设置QQ分享内容
        QQShareContent qqShareContent = new QQShareContent();
        qqShareContent.setShareContent("扫电猴商家版");
        qqShareContent.setTitle("扫电猴商家版");
        qqShareContent.setShareImage(new UMImage(getActivity(), R.mipmap.ic_launcher));
        qqShareContent.setTargetUrl(NetworkConstants.SHARE_PATH);
        // QQ and QZone content share the same text, title, launcher image and SHARE_PATH target.
        mController.setShareMedia(qqShareContent);

        // 设置QQ空间分享内容
        QZoneShareContent qzone = new QZoneShareContent();
        qzone.setShareContent("扫电猴商家版");
        qzone.setTitle("扫电猴商家版");
        qzone.setShareImage(new UMImage(getActivity(), R.mipmap.ic_launcher));
        qzone.setTargetUrl(NetworkConstants.SHARE_PATH);
        mController.setShareMedia(qzone);


    }

    /**
     * 添加微信平台分享
     */
    private void addWXPlatform() {
        // One appId and appSecret pair serves two UMWXHandler instances: the first for friend
        // sharing, the second switched to the circle by setToCircle(true).
        String appId = "YOUR_WECHAT_APP_ID";
        String appSecret = "YOUR_WECHAT_APP_SECRET";

        // 添加微信平台
        UMWXHandler wxHandler = new UMWXHandler(getActivity(), appId, appSecret);
        wxHandler.addToSocialSDK();

        // 支持微信朋友圈
        UMWXHandler wxCircleHandler = new UMWXHandler(getActivity(), appId,
                appSecret);
        wxCircleHandler.setToCircle(true);
        wxCircleHandler.setTitle("扫电猴商家版");
        wxCircleHandler.setTargetUrl(NetworkConstants.SHARE_PATH);
        wxCircleHandler.addToSocialSDK();
        // 设置微信好友分享内容
        WeiXinShareContent weixinContent = new WeiXinShareContent(new UMImage(
                getActivity(), R.drawable.welcome_ic));
        // 设置title
        weixinContent.setTitle("扫电猴商家版");
        // 设置分享内容
        weixinContent.setShareContent("扫电猴商家版");
        // 设置分享图片
        weixinContent.setShareImage(new UMImage(getActivity(), R.mipmap.ic_launcher));
        // 设置点击分享内容的跳转地址
        weixinContent.setTargetUrl(NetworkConstants.SHARE_PATH);
        // 设置好友分享内容
        mController.setShareMedia(weixinContent);

        // 设置微信朋友圈分享内容
        CircleShareContent circleMedia = new CircleShareContent(new UMImage(
                getActivity(), R.drawable.welcome_ic));
        // 设置朋友圈标题
        circleMedia.setTitle("扫电猴商家版");
        // Like the friend content, circle content is built with the welcome_ic image and then
        // given the launcher icon through setShareImage; its title, text and target match the
        // other platforms.
        circleMedia.setShareContent("扫电猴商家版");
        // 设置朋友圈分享的图片
        circleMedia.setShareImage(new UMImage(getActivity(), R.mipmap.ic_launcher));
        // 设置朋友圈点击分享内容的跳转地址
        circleMedia.setTargetUrl(NetworkConstants.SHARE_PATH);
        // 设置朋友圈分享内容
        mController.setShareMedia(circleMedia);
    }
}
