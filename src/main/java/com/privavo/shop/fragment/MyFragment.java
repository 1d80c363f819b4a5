/*
 * Shows the account screen: user name, app version, a service phone row and links to the settings,
 * password, about and feedback screens. onActivityCreated fills the action bar, binds the views
 * and click listener, writes the user name, then asks UserPrivacyModule to load the user's privacy
 * data. A GET_USER_CACHE message on the handler stores the UserPrivacy and writes its telephone
 * into the service phone row. onClick opens activities or, once that data is present, a call
 * dialog. onResume may toggle the soft keyboard when the singleton's isImmShow flag is set.
 */
package com.privavo.shop.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privavo.shop.R;
import com.privavo.shop.PrivaVo;
import com.privavo.shop.actionbar.ActionBarView;
import com.privavo.shop.actionbar.TextViewAction;
import com.privavo.shop.activity.AboutActivity;
import com.privavo.shop.activity.FeedBackActivity;
import com.privavo.shop.activity.PswSettingActivity;
import com.privavo.shop.activity.SettingActivity;
import com.privavo.shop.mode.UserPrivacyModule;
import com.privavo.shop.mode.intercepter.UserPrivacy;
import com.privavo.shop.ui.CallPhoneDialog;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.SmsHandler;

public class MyFragment extends Fragment implements View.OnClickListener {

    private ActionBarView actionbar;
    private TextView my_usernmae;
    private TextView my_service_phone_text;
    private RelativeLayout my_service_phone;
    private RelativeLayout my_feedback;
    private RelativeLayout my_about;
    private TextView my_version;
    private ImageView my_ic;
    private RelativeLayout my_user;
    private UserPrivacy userPrivacy;

    private final UMSocialService mController = UMServiceFactory
            .getUMSocialService("com.umeng.share");

    /**
     * Runs on the constructing thread's looper. GET_USER_CACHE also replaces userPrivacy when obj
     * is null. In that case the phone text keeps its old value, but the service phone tap does
     * nothing.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 用户资料加载完成
                case UserPrivacyModule.GET_USER_CACHE:
                    userPrivacy = (UserPrivacy) msg.obj;
                    if (userPrivacy != null) {
                        my_service_phone_text.setText("服务电话   " + userPrivacy.getTel());
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root layout params from the XML are not applied.
        return inflater.inflate(R.layout.mylayout, null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initHeader();
        // initContext must come before Load below, because the handler writes to
        // my_service_phone_text, which is assigned there; initData likewise needs my_usernmae
        // bound first.
        initContext();
        initData();

        // The return value of Load is ignored here. userPrivacy is set only when GET_USER_CACHE
        // arrives, so until then a tap on the service phone row does nothing.
        UserPrivacyModule module = new UserPrivacyModule(handler);
        module.Load();


        // 添加短信分享
        SmsHandler smsHandler = new SmsHandler();
        // Registers SMS as a share platform with the Umeng social SDK.
        smsHandler.addToSocialSDK();
    }

    private void initData() {
        // The my_usernmae string resource is formatted with the singleton's user name as its
        // argument.
        my_usernmae.setText(getString(R.string.my_usernmae, PrivaVo.getInstance().getUname()));
    }

    private void initContext() {
        // getView() is non-null here because onActivityCreated runs after onCreateView has
        // returned the inflated layout.
        my_usernmae = (TextView) getView().findViewById(R.id.my_usernmae);
        my_service_phone_text = (TextView) getView().findViewById(R.id.my_service_phone_text);
        my_version = (TextView) getView().findViewById(R.id.my_version);

        my_service_phone = (RelativeLayout) getView().findViewById(R.id.my_service_phone);
        my_feedback = (RelativeLayout) getView().findViewById(R.id.my_feedback);
        my_user = (RelativeLayout) getView().findViewById(R.id.my_user);
        my_about = (RelativeLayout) getView().findViewById(R.id.my_about);
        my_ic = (ImageView) getView().findViewById(R.id.my_ic);

        // Five views share this listener; onClick tells them apart by view id.
        my_service_phone.setOnClickListener(this);
        my_feedback.setOnClickListener(this);
        my_about.setOnClickListener(this);
        my_user.setOnClickListener(this);
        my_ic.setOnClickListener(this);


        // 获取packagemanager的实例
        PackageManager packageManager = getActivity().getPackageManager();
        //getPackageName()是当前应用的包名
        PackageInfo packInfo = null;
        try {
            // Flags 0 requests the plain PackageInfo for this app's own package, which is enough
            // to read versionName.
            packInfo = packageManager.getPackageInfo(getActivity().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String version = packInfo.versionName;
        // Shown as the letter V, a space, then versionName.
        my_version.setText("V " + version);
    }

    /**
     * The action bar belongs to the host activity's layout, so it is found through getActivity()
     * rather than through this fragment's view.
     */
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
        switch (view.getId()) {
            case R.id.my_user:
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
            case R.id.my_ic:
                startActivity(new Intent(getActivity(), PswSettingActivity.class));
                break;
            case R.id.my_service_phone:
                if (userPrivacy != null) {
                    // The same telephone string is passed as both of the dialog's last two
                    // arguments.
                    CallPhoneDialog dailog = new CallPhoneDialog(getActivity(),getString(R.string.my_service_phone_title),userPrivacy.getTel(),userPrivacy.getTel());
                    dailog.show();
                }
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

    @Override
    public void onResume() {
        
        // If the singleton's isImmShow flag is set, it is cleared first so a later resume won't
        // toggle again, and toggleSoftInput flips the keyboard between shown and hidden. Any
        // exception here is caught and dropped, so super.onResume always runs.
        try {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            
        if (PrivaVo.getInstance().isImmShow) {
            PrivaVo.getInstance().isImmShow = false;
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
        }
        } catch (Exception e) {
        }
        super.onResume();
    }
}
