/*
 * Profile tab: shows the user's photo, service phone and name, and offers password change, about,
 * feedback, cache clearing and logout. One handler is the return path for the asynchronous work:
 * the logout call, the photo chosen in the picker and the business-info update all reach it, and
 * its cases chain a picked photo to the upload and then to redisplay. A successful logout wipes
 * the cached privacy data and the session fields before the login screen is shown.
 */
package com.privavo.shop.shopui.shopfragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.privavo.shop.R;
import com.privavo.shop.PrivaVo;
import com.privavo.shop.actionbar.ActionBarView;
import com.privavo.shop.actionbar.TextViewAction;
import com.privavo.shop.activity.AboutActivity;
import com.privavo.shop.activity.FeedBackActivity;
import com.privavo.shop.activity.LoginActivity;
import com.privavo.shop.activity.PswSettingActivity;
import com.privavo.shop.activity.SelectPhotoActivity;
import com.privavo.shop.mode.MarketModule;
import com.privavo.shop.mode.NetworkConstants;
import com.privavo.shop.mode.UserModule;
import com.privavo.shop.mode.UserPrivacyModule;
import com.privavo.shop.mode.intercepter.UserPrivacy;
import com.privavo.shop.ui.DialogCommen;
import com.privavo.shop.util.AppManager;
import com.privavo.shop.util.ImageLoaderUtils;
import com.android.volley.VolleyError;
import com.privavo.shop.widget.CircleImageView;

import java.io.File;

public class ShopMyFragment extends BaseShopFragment implements View.OnClickListener
{
    /**
     * Request and message codes; the ones the handler switches on share its single what space, so
     * their values must stay distinct.
     */
    private static final int REQUEST_SETTINGS = 2;
    public static final int RESULT_SETTINGS = 3;
    private static final int SELECT_ONE_PHOTO = 4;
    private static final int SELECT_ONE_PHOTO_SHOW = 5;
    public static final int LOGOUT_SUCCESS = 0;
    public static final int LOGOUT_FAIELD = 1;
    public static final int MODIFY_SUCCESS = 6;
    public static final int MODIFY_FAIELD = 7;
    private ActionBarView actionbar;

    private TextView my_service_number;
    private TextView my_service_name;
    /**
     * Stored user details, read once in initContext; its photo URL supplies the first avatar.
     */
    private UserPrivacy userPrivacy;
    private ImageLoader imageloader;
    @Override
    public int setLayout()
    {
        return R.layout.shop_my_fragment;
    }

    private CircleImageView my_service_pic;
    @Override
    public void initContext() {

        // The privacy data is loaded before the views are set up because the avatar URL further
        // down comes from it.
        UserPrivacyModule userPrivacyModule = new UserPrivacyModule(handler);
        userPrivacyModule.Load();
        userPrivacy = userPrivacyModule.getPrivacy();
        imageloader = ImageLoader.getInstance();

        initHeader();
        getView().findViewById(R.id.ll_aboutus).setOnClickListener(this);
        getView().findViewById(R.id.ll_clear_cache).setOnClickListener(this);
        getView().findViewById(R.id.ll_logout).setOnClickListener(this);
        getView().findViewById(R.id.ll_opinion).setOnClickListener(this);
        getView().findViewById(R.id.ll_repassword).setOnClickListener(this);
        my_service_pic = (CircleImageView)getView().findViewById(R.id.my_service_pic);
        // The avatar is drawn as a rounded rectangle with a radius of 20 instead of a circle.
        my_service_pic.setIsCircle(false);
        my_service_pic.setRoundRect(20f);
        my_service_number = (TextView) getView().findViewById(R.id.my_service_number);
        my_service_name = (TextView) getView().findViewById(R.id.my_service_name);
        my_service_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent selectIntent = new Intent(getActivity(), SelectPhotoActivity.class);
                startActivityForResult(selectIntent, SELECT_ONE_PHOTO);
            }
        });
        // The stored photo URL is a path appended to the server base; the display options are
        // built around the default face drawable.
        imageloader.displayImage(NetworkConstants.HTTP_PATH+userPrivacy.getPhotoUrl(), my_service_pic, ImageLoaderUtils.createOptions(R.drawable.widget_dface));
        my_service_number.setText(PrivaVo.getInstance().getStationPhone());
        my_service_name.setText(PrivaVo.getInstance().getUname());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 选择照片后返回的图片路径
        if (requestCode == SELECT_ONE_PHOTO && data != null)
        {
            // The picker returns the chosen file's path under key_photo_path; any result code is
            // accepted when data is present, and the path goes through the handler so the upload
            // starts in the SELECT_ONE_PHOTO_SHOW case.
            Message m = new Message();
            m.what = SELECT_ONE_PHOTO_SHOW;
            m.obj = data.getStringExtra("key_photo_path");
            handler.sendMessage(m);
        }
    }

    private void initHeader(){
        actionbar = (ActionBarView)getActivity().findViewById(R.id.actionbar);
        actionbar.setBackgroundResource(R.color.title_bg);
        TextViewAction title = new TextViewAction(getActivity());
        title.setActionText(getString(R.string.my));
        title.setActionTextSize(20);
        title.setActionTextColor(getResources().getColor(R.color.title_text_color));
        actionbar.addActionForMiddle(title);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()){
            case R.id.ll_repassword:
                intent.setClass(getActivity(), PswSettingActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_aboutus:
                intent.setClass(getActivity(), AboutActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_opinion:
                intent.setClass(getActivity(), FeedBackActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_clear_cache:
                clearCacheDialog();
                break;
            case R.id.ll_logout:
                logoutDialog();
                break;
        }
    }

    private void logoutDialog()
    {
        final DialogCommen d = new DialogCommen(getActivity());
        d.setMessage("确认退出？");
        d.setDialogClick("确定","取消", new DialogCommen.DialogClick() {
            @Override
            public void okClick(DialogCommen dialog) {
                // Only the OK button logs out, handing over this fragment's handler, whose LOGOUT
                // cases deal with the outcome.
                UserModule.getInstance().logout(handler);
                dialog.dismiss();
            }

            @Override
            public void calcelClick(DialogCommen dialog) {
                dialog.dismiss();
            }
        });
        d.show();
    }
    private void clearCacheDialog()
    {
        final DialogCommen d = new DialogCommen(getActivity());
        d.setMessage("确认清理本地缓存？");
        d.setDialogClick("确定", "取消", new DialogCommen.DialogClick() {
            @Override
            public void okClick(DialogCommen dialog) {
                // Deletes everything in the app cache directory last modified before this moment,
                // that is, before OK was tapped; the toast follows whatever the number of deleted
                // files.
                clearCacheFolder(getActivity().getCacheDir(),System.currentTimeMillis());
                Toast.makeText(getContext(),"清除完成",Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }

            @Override
            public void calcelClick(DialogCommen dialog) {
                dialog.dismiss();
            }
        });
        d.show();
    }
    //清理本地缓存
    private int clearCacheFolder(File dir, long cutoffTime) {
        // Walks dir depth first: a subdirectory is emptied before its own timestamp is tested, so
        // it can be deleted once it is empty. The count covers files and folders, so a folder
        // holding two old files adds 3. A null or non-directory dir returns 0, and an exception,
        // such as listFiles returning null, ends that level's loop and is printed.
        int deletedFiles = 0;
        if (dir!= null && dir.isDirectory()) {
            try {
                for (File child:dir.listFiles()) {
                    if (child.isDirectory()) {
                        deletedFiles += clearCacheFolder(child, cutoffTime);
                    }
                    if (child.lastModified() < cutoffTime) {
                        if (child.delete()) {
                            deletedFiles++;
                        }
                    }
                }
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
        return deletedFiles;
    }

    /**
     * Created when the fragment is constructed, so it runs on that thread's looper and each case
     * can touch the views directly.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case LOGOUT_SUCCESS:
                    // Clears the locally cached user data through the same handler, then empties
                    // the session fields.
                    UserPrivacyModule privacyModule = new UserPrivacyModule(handler);
                    privacyModule.execute(UserPrivacyModule.CLEAR_USER_CACHE);
                    PrivaVo.getInstance().setUid("");
                    PrivaVo.getInstance().setStationPhone("");
                    PrivaVo.getInstance().setUname("");
                    // The session fields are cleared and every activity is finished before the
                    // login screen starts, so it is left as the only screen.
                    AppManager.getAppManager().finishAllActivity();
                    Intent intent = new Intent(getContext(), LoginActivity.class);
                    startActivity(intent);
                    break;
                case LOGOUT_FAIELD:
                    VolleyError r_err = (VolleyError) msg.obj;
                    checkError(r_err);
                    break;
                case SELECT_ONE_PHOTO_SHOW:
                {
                    // Passes the picked file path, with an empty second value, to the
                    // business-info update, giving it this handler.
                    MarketModule marketModule = new MarketModule();
                    marketModule.modifyBusinessInfo(handler,(String) msg.obj,"");
                }
                    break;
                case MODIFY_SUCCESS:
                    // msg.obj holds the new photo URL, relative to the server base as in
                    // initContext.
                    String url = (String)msg.obj;
                    imageloader.displayImage(NetworkConstants.HTTP_PATH + url, my_service_pic, ImageLoaderUtils.createOptions(R.drawable.widget_dface));
                    // Only the photo URL is saved, with every other field blank, and Load is
                    // called afterwards as in initContext; this module gets a fresh Handler rather
                    // than this one.
                    UserPrivacyModule module = new UserPrivacyModule(new Handler());
                    module.save("", "", "", url, "", "", "", "","");
                    module.Load();
                    PrivaVo.sendToastMessage("上传成功");
                    break;
            }
        }
    };




}
