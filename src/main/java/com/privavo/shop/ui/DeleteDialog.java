/*
 * Delete-confirmation dialog whose title is the delete_confirm string formatted with the given
 * name. Its buttons do nothing until the caller installs listeners through setConfirm and
 * setCancel.
 */
package com.privavo.shop.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.privavo.shop.R;
import com.privavo.shop.PrivaVo;

public class DeleteDialog extends Dialog {
    private static int theme = R.style.Dialog;
    private TextView title;
    private final Button cancel;
    private final Button confirm;

    public DeleteDialog(Context context, String titleStr) {
        super(context, theme);
        this.setContentView(R.layout.delete_dialog);
        WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值
        p.width = (int) (PrivaVo.windowWidth - 60 * PrivaVo.dip);
        getWindow().setAttributes(p);
        title = (TextView) findViewById(R.id.title);
        // getString with a format argument substitutes titleStr into the resource's placeholder.
        title.setText(context.getString(R.string.delete_confirm,titleStr));

        cancel = (Button) findViewById(R.id.cancel);
        confirm = (Button) findViewById(R.id.confirm);
    }

    /**
     * Replaces any earlier listener. Neither button dismisses the dialog by itself, so the
     * supplied listener has to call dismiss.
     */
    public void setConfirm(View.OnClickListener onClickListener){
        confirm.setOnClickListener(onClickListener);
    }


    /**
     * Same contract as setConfirm: without a listener, cancel leaves the dialog open.
     */
    public void setCancel(View.OnClickListener onClickListener){
        cancel.setOnClickListener(onClickListener);
    }

}
