/*
 * Keeps at most one loading dialog for the whole app in static fields, together with the activity
 * that showed it. showLoading and dismiss must be called with the same activity; a dismiss from
 * any other activity leaves the dialog showing.
 */
package com.privavo.shop.ui;

import android.app.Activity;
import android.app.ProgressDialog;

import com.privavo.shop.R;

/**
 * The one loading dialog of the app. showLoading does not stack dialogs, and dismiss is a no-op
 * when nothing is showing (the handlers call it on every reply).
 */
public class ProgressDialogUtil {

    private static ProgressDialog dialog;
    private static Activity owner;

    public static void showLoading(Activity activity) {
        if (dialog != null && dialog.isShowing()) {
            // If the same screen asks again, the open dialog is kept; a different screen takes it
            // over once the old one is closed.
            if (owner == activity) {
                return;
            }
            dismiss(owner);
        }
        // No dialog is made for an activity that is finishing, since its window is going away.
        if (activity.isFinishing()) {
            return;
        }
        dialog = new ProgressDialog(activity);
        dialog.setMessage(activity.getString(R.string.loading));
        dialog.setCanceledOnTouchOutside(false);
        owner = activity;
        dialog.show();
    }

    /** Closes the dialog only when the given activity showed it (a late reply of another screen leaves it). */
    public static void dismiss(Activity activity) {
        if (dialog != null && owner == activity) {
            try {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            } catch (IllegalArgumentException e) {
                // its window is already gone with its activity (a reply after the screen closed)
            }
            // Cleared even when dismiss threw, so the next showLoading starts fresh.
            dialog = null;
            owner = null;
        }
    }
}
