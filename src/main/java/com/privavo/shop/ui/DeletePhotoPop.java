/*
 * Full-width pop-up offering delete and cancel. Delete sends empty message 0 to the caller's
 * Handler and closes; cancel only closes. initView inflates the layout, sizes the window and makes
 * it focusable and dismissible by touches outside it.
 */
package com.privavo.shop.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.privavo.shop.R;

public class DeletePhotoPop extends PopupWindow implements View.OnClickListener {

    private static int theme = R.style.mypopwindow_anim_style;

    private Activity mActivity;
    private TextView select_cancel,delete,delete_cancel;
    private String picPath;
    private Uri photoUri;
    private Handler handler;
    private LinearLayout select_photo_layout;
    private String single;

    public DeletePhotoPop(Activity activity,Handler handler) {
        super(activity);
        // The animation style is set before the view is built and applies whenever the pop-up is
        // shown.
        setAnimationStyle(theme);
        this.mActivity = activity;
        this.handler = handler;
        initView(activity);
    }

    private void initView(Context mcontext) {
        LayoutInflater inflater = LayoutInflater.from(mcontext);
        // Inflated with a null parent, so layout params on the root element are dropped and the
        // size comes from setWidth and setHeight below.
        View rootView = inflater.inflate(R.layout.delete_photo_layout, null);
        setContentView(rootView);
        delete = (TextView) rootView.findViewById(R.id.delete);
        delete_cancel = (TextView) rootView.findViewById(R.id.delete_cancel);
        delete.setOnClickListener(this);
        delete_cancel.setOnClickListener(this);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // A non-null background lets outside touches and the back key dismiss the pop-up on older
        // platform versions; an empty BitmapDrawable draws nothing.
        setBackgroundDrawable(new BitmapDrawable());
        setTouchable(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.delete:
                // Message what 0 carries no photo index, so the receiver must already know which
                // photo is meant; it is sent before dismiss.
                handler.sendEmptyMessage(0);
                dismiss();
                break;
            case R.id.delete_cancel:
                dismiss();
                break;
        }
    }
}
