/*
 * A confirm dialog whose whole view is built in code in the constructor. Callers chain setTitle,
 * setMessage and setDialogClick, then show it. Each button tap is handed with the dialog to the
 * last DialogClick given, so the callback decides when to dismiss.
 */
package com.privavo.shop.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privavo.shop.R;
import com.privavo.shop.PrivaVo;

/**
 * Confirm dialog: an optional title, a message and two buttons. The setters return the dialog so
 * calls can be chained; the buttons only report to DialogClick, which dismisses.
 */
public class DialogCommen extends Dialog implements View.OnClickListener {

    private final TextView title;
    private final TextView message;
    private final Button ok;
    private final Button cancel;
    private DialogClick dialogClick;

    public DialogCommen(Context context) {
        super(context, R.style.Dialog);
        // 16 dp in pixels, used around the content and above and below the message.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(pad, pad, pad, pad);

        title = new TextView(context);
        title.setTextSize(18);
        title.setTextColor(Color.BLACK);
        title.setGravity(Gravity.CENTER);
        // Hidden until setTitle gets a non-empty string, so an untitled dialog shows no blank row.
        title.setVisibility(View.GONE);
        root.addView(title);

        message = new TextView(context);
        message.setTextSize(16);
        message.setTextColor(Color.DKGRAY);
        message.setGravity(Gravity.CENTER);
        message.setPadding(0, pad, 0, pad);
        root.addView(message);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        cancel = new Button(context);
        ok = new Button(context);
        // Zero width with weight 1 gives each button half of the row; cancel sits on the left and
        // ok on the right.
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(ok, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
        cancel.setOnClickListener(this);
        ok.setOnClickListener(this);
        setContentView(root);

        WindowManager.LayoutParams p = getWindow().getAttributes();
        // The window is made narrower than PrivaVo.windowWidth by 60 * PrivaVo.dip; the changed
        // attributes only take effect once they are set back on the window.
        p.width = (int) (PrivaVo.windowWidth - 60 * PrivaVo.dip);
        getWindow().setAttributes(p);
    }

    public DialogCommen setTitle(String titleStr) {
        title.setText(titleStr);
        // Both null and "" hide the title, so setTitle("") removes a title set earlier.
        title.setVisibility(TextUtils.isEmpty(titleStr) ? View.GONE : View.VISIBLE);
        return this;
    }

    public DialogCommen setMessage(String messageStr) {
        message.setText(messageStr);
        return this;
    }

    /**
     * The buttons have no text until this is called. It must be called before any tap, since
     * onClick uses dialogClick without a null check.
     */
    public DialogCommen setDialogClick(String okText, String cancelText, DialogClick dialogClick) {
        ok.setText(okText);
        cancel.setText(cancelText);
        this.dialogClick = dialogClick;
        return this;
    }

    @Override
    public void onClick(View v) {
        // Only ok goes to okClick; any other view that reaches this listener counts as cancel.
        if (v == ok) {
            dialogClick.okClick(this);
        } else {
            dialogClick.calcelClick(this);
        }
    }

    public interface DialogClick {
        void okClick(DialogCommen dialog);

        void calcelClick(DialogCommen dialog);
    }
}
