/*
 * Confirmation dialog that shows a title and a phone string. Respond opens the system dialer with
 * a tel: URI built from the separate call argument, and either button dismisses. Because the shown
 * phone text and the dialed number come from different parameters, they can differ.
 */
package com.privavo.shop.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.privavo.shop.R;
import com.privavo.shop.PrivaVo;

public class CallPhoneDialog extends Dialog implements View.OnClickListener {

    private static int theme = R.style.Dialog;
    private final TextView call_phone;
    private String call;

    public CallPhoneDialog(Context context,String title,String phone,String call) {
        super(context, theme);
        this.setContentView(R.layout.call_phone_layout);
        WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值
        // Screen width less 60 dip-scaled units, e.g. 1080 at dip 3 gives 900.
        p.width = (int) (PrivaVo.windowWidth - 60 * PrivaVo.dip);
        getWindow().setAttributes(p);
        this.call = call;
        TextView call_phone_title = (TextView) findViewById(R.id.call_phone_title);
        call_phone_title.setText(title);
        call_phone = (TextView) findViewById(R.id.call_phone);
        call_phone.setText(phone);
        Button cancel = (Button) findViewById(R.id.cancel);
        Button respond = (Button) findViewById(R.id.respond);
        cancel.setOnClickListener(this);
        respond.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.cancel:
                dismiss();
                break;
            case R.id.respond:
                // ACTION_DIAL only fills in the dialer, and the user still places the call. call
                // is concatenated as given, so a null argument produces tel:null.
                Intent dial = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+call));
                getContext().startActivity(dial);
                // Runs after startActivity, so the dialog closes once the dialer has been
                // requested.
                dismiss();
                break;
        }

    }
}
