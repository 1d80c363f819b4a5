/*
 * Shows a fixed informational layout and closes when its confirm view is tapped; nothing is
 * reported back to the caller.
 */
package com.privavo.shop.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.privavo.shop.R;
import com.privavo.shop.PrivaVo;

public class CheckEventDialog extends Dialog implements View.OnClickListener {

    private static int theme = R.style.Dialog;
    private TextView call_phone;
    private String call;

    public CheckEventDialog(Context context) {
        super(context, theme);
        this.setContentView(R.layout.check_event_layout);
        WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值
        // Screen width less 80 dip-scaled units, a wider margin than the 60 used by the other
        // dialogs here; e.g. 1080 at dip 3 gives 840.
        p.width = (int) (PrivaVo.windowWidth - 80 * PrivaVo.dip);
        getWindow().setAttributes(p);
        TextView confirm = (TextView) findViewById(R.id.confirm);
        confirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Confirm is the only id handled; the listener is set on no other view.
        switch (v.getId()){
            case R.id.confirm:
                dismiss();
                break;
        }

    }
}
