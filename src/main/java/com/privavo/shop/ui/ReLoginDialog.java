/*
 * A non-cancelable alert with a single OK button. Pressing it closes every activity AppManager
 * tracks, then starts the login screen.
 */
package com.privavo.shop.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.privavo.shop.R;
import com.privavo.shop.activity.LoginActivity;
import com.privavo.shop.util.AppManager;

/**
 * Shown when the server answers "请先登录": the session has ended, so the open screens are closed
 * and the login screen is opened.
 */
public class ReLoginDialog extends AlertDialog {

    public ReLoginDialog(final Context context) {
        super(context);
        setMessage(context.getString(R.string.relogin_msg));
        // Not cancelable, so neither back nor an outside tap can skip the login step.
        setCancelable(false);
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AppManager.getAppManager().finishAllActivity();
                Intent intent = new Intent(context, LoginActivity.class);
                // The context need not be an activity, and starting an activity from a
                // non-activity context requires the new-task flag.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
    }
}
