package com.privavo.shop.actionbar;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A title bar action that shows a text and/or an icon and runs its PerformAction when tapped.
 */
public class TextViewAction extends Action {

    private final TextView textView;

    public TextViewAction(Context context) {
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setSingleLine(true);
        textView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (performAction != null) {
                    performAction.performAction(v);
                }
            }
        });
    }

    @Override
    public View getView() {
        return textView;
    }

    public void setActionText(String text) {
        textView.setText(text);
    }

    /** Size in sp. */
    public void setActionTextSize(float size) {
        textView.setTextSize(size);
    }

    public void setActionTextColor(int color) {
        textView.setTextColor(color);
    }

    public void setDrawableLeft(int resId) {
        textView.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
    }

    public void setDrawableRight(int resId) {
        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0);
    }

    public void setMargin(int left, int top, int right, int bottom) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) textView.getLayoutParams();
        params.setMargins(left, top, right, bottom);
        textView.setLayoutParams(params);
    }
}
