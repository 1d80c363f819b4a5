/*
 * A single shared list of activities that callers register and unregister. Code that holds no
 * activity reference can then close screens by class or all at once.
 */
package com.privavo.shop.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the live activities so that they can be closed by class or all at once (logout).
 */
public class AppManager {

    private static final AppManager appManager = new AppManager();
    private final List<Activity> activities = new ArrayList<Activity>();

    private AppManager() {
    }

    public static AppManager getAppManager() {
        return appManager;
    }

    public void addActivity(Activity activity) {
        // There is no duplicate check: adding an activity twice keeps two entries, and
        // removeActivity takes away only one.
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /** Finishes every live activity of the given class. */
    public void finishActivity(Class<?> cls) {
        // Loops over a copy because matching entries are removed from the list inside the loop.
        for (Activity activity : new ArrayList<Activity>(activities)) {
            if (activity.getClass().equals(cls)) {
                activities.remove(activity);
                activity.finish();
            }
        }
    }

    public void finishAllActivity() {
        for (Activity activity : new ArrayList<Activity>(activities)) {
            activity.finish();
        }
        // Cleared after the loop, since finish itself does not touch this list.
        activities.clear();
    }
}
