/*
 * Waiting dialog with two phases. start() shows a spinner with a cancel button. finish() switches
 * to a success icon and, after 500 ms, closes the dialog and sends message 26 to the caller's
 * handler. status records the phase and decides what the button does.
 */
package com.privavo.shop.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.privavo.shop.R;

/**
 * @Package: com.privavo.shop.ui
 * @ClassName: UpdateDialog
 * @Description: dialog for updating app ing
 */
public class UpdateDialog extends Dialog {

    private static int theme = R.style.Dialog;
    private final ProgressBar progress;
    private final Button cancle;
    private final ImageView success;
    private final TextView load_text;
    private Handler myHandler;
    /**
     * Set to 0 by start while loading and to 1 by finish.
     */
    private int status = 0;
    /**
     * Bound to the constructing thread's looper; it only performs the delayed close that finish
     * schedules.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    dismiss();
                    myHandler.sendEmptyMessage(26);
                    break;
            }
        }
    };

    public UpdateDialog(Context context, final Handler myhandler) {
        super(context, theme);
        setContentView(R.layout.load_wait_dialog);
        myHandler = myhandler;
        cancle = (Button) findViewById(R.id.cancle);
        load_text = (TextView) findViewById(R.id.load_text);
        success = (ImageView) findViewById(R.id.success);
        progress = (ProgressBar) findViewById(R.id.progress);

        cancle.setVisibility(View.VISIBLE);
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // While loading, the button just closes the dialog. After finish it sends 12 to
                // the caller's handler and leaves closing to the delayed message.
                if (status == 0) {
                    dismiss();
                } else {
                    myhandler.sendEmptyMessage(12);
                }
            }
        });
    }

    public void start() {
        status = 0;
        success.setVisibility(View.GONE);
        progress.setVisibility(View.VISIBLE);
        load_text.setText(getContext().getString(R.string.loading));
        cancle.setText(getContext().getString(R.string.cancel_send));
        show();
    }

    public void finish() {
        status = 1;
        success.setVisibility(View.VISIBLE);
        progress.setVisibility(View.GONE);
        load_text.setText(getContext().getString(R.string.updateing));
        // The delayed close still fires if the dialog was already dismissed, so the caller
        // receives 26 either way.
        handler.sendEmptyMessageDelayed(0, 500);
        cancle.setText(getContext().getString(R.string.back_home));
    }


}
