/*
 * Dialog for writing or editing the reply to a TalkVo. It shows the item's content and lets the
 * user type a reply. On confirm it hands the same TalkVo back to the caller as the obj of a
 * message on the supplied handler. Type 0 starts with an empty box and the respond label; any
 * other type fills in the existing reply and uses the edit label.
 */
package com.privavo.shop.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.privavo.shop.R;
import com.privavo.shop.PrivaVo;
import com.privavo.shop.vo.TalkVo;

/**
 * @Package: com.privavo.shop.ui
 * @ClassName: TalkRespondDialog
 * @Description: 智聊回复
 */
public class TalkRespondDialog extends Dialog implements View.OnClickListener {
    private static int theme = R.style.Dialog;
    private final EditText talk_respond_edit;
    private TalkVo talkVo;
    private final Handler handler;

    public TalkRespondDialog(Context context, final Handler handler, TalkVo talkVo, int type) {
        super(context, theme);
        setContentView(R.layout.talk_respond_layout);
        WindowManager.LayoutParams p = getWindow().getAttributes();
        // The width is PrivaVo.windowWidth less 60 times PrivaVo.dip; for example, 1080 and 3 give
        // 900.
        p.width = (int) (PrivaVo.windowWidth - 60 * PrivaVo.dip);
        getWindow().setAttributes(p);

        this.talkVo = talkVo;
        this.handler = handler;

        TextView talk_respond_desc = (TextView) findViewById(R.id.talk_respond_desc);
        talk_respond_edit = (EditText) findViewById(R.id.talk_respond_edit);
        Button cancel = (Button) findViewById(R.id.cancel);
        Button respond = (Button) findViewById(R.id.respond);
        if (type == 0) {
            respond.setText(getContext().getString(R.string.respond));

        } else {
            // When the stored reply is empty the box stays blank.
            if (!TextUtils.isEmpty(talkVo.getReply())) {
                talk_respond_edit.setText(talkVo.getReply());
            }
            respond.setText(getContext().getString(R.string.edit1));
        }
        cancel.setOnClickListener(this);
        respond.setOnClickListener(this);

        talk_respond_desc.setText(talkVo.getContent());
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.cancel) {
            dismiss();

        } else if (id == R.id.respond) {
            Message msg=new Message();
            String edit = talk_respond_edit.getText().toString();
            // The caller's TalkVo changes before the empty check. Confirming an empty box
            // therefore still overwrites its reply, though no message is sent and the dialog stays
            // open.
            talkVo.setReply(edit);

            if (TextUtils.isEmpty(edit)) {
                PrivaVo.sendToastMessage(getContext().getString(R.string.talk_respond_error));
            }else {

                // The receiver gets what 0 and the edited TalkVo as obj; nothing else tells it
                // which dialog sent the message.
                msg.obj=talkVo;
                handler.sendMessage(msg);
                dismiss();
            }

        }
    }
}
