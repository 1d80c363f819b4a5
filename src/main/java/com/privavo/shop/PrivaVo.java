package com.privavo.shop;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.privavo.shop.mode.UserPrivacyModule;
import com.privavo.shop.vo.BranchManageVo;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: holds the logged-in session, the Volley queue and the screen metrics.
 */
public class PrivaVo extends Application {

    private static PrivaVo instance;

    /** Window width in pixels and display density, set in onCreate. */
    public static int windowWidth;
    public static float dip;

    /** Set by HomeFragment while it is shown. */
    public Handler homeHandler;
    /** When true, MyFragment toggles the soft keyboard on its next resume. */
    public boolean isImmShow = false;
    /** Order/payment screens that are closed together once an order is done. */
    public List<Activity> finishActivities = new ArrayList<Activity>();

    private RequestQueue requestQueue;

    // session
    private String uid;
    private String uname;
    private String stationPhone;
    private double money;
    private BranchManageVo currentBranch;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        windowWidth = metrics.widthPixels;
        dip = metrics.density;

        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true).build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(options).build();
        ImageLoader.getInstance().init(config);
    }

    public static PrivaVo getInstance() {
        return instance;
    }

    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        return requestQueue;
    }

    /** Shows a short toast; every caller is on the main thread. */
    public static void sendToastMessage(String message) {
        Toast.makeText(instance, message, Toast.LENGTH_SHORT).show();
    }

    /** The login token; until a login sets it, the one stored by UserPrivacyModule. */
    public String getUid() {
        if (uid == null) {
            uid = getSharedPreferences(UserPrivacyModule.USER_CONTEXT, Context.MODE_PRIVATE)
                    .getString(UserPrivacyModule.UID, "");
        }
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUname() {
        if (uname == null) {
            uname = getSharedPreferences(UserPrivacyModule.USER_CONTEXT, Context.MODE_PRIVATE)
                    .getString(UserPrivacyModule.USER_NAME, "");
        }
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getStationPhone() {
        return stationPhone;
    }

    public void setStationPhone(String stationPhone) {
        this.stationPhone = stationPhone;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public BranchManageVo getCurrentBranch() {
        return currentBranch;
    }

    public void setCurrentBranch(BranchManageVo currentBranch) {
        this.currentBranch = currentBranch;
    }
}
