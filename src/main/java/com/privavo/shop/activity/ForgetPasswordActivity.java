/*
 * Drives the password-reset screen: a two-step request for a verification code, a 60-second resend
 * countdown, and the final reset call. Tapping the code button stores the phone number and asks
 * UserModule for a sign. The shared handler receives that sign and at once requests the code for
 * the stored number, and a code success starts TimeHandler. The reset button checks phone, code
 * and new password before sending them together. Every network result arrives on the one Handler,
 * which dismisses the loading dialog first and then dispatches on msg.what.
 */
package com.privavo.shop.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.privavo.shop.R;
import com.privavo.shop.PrivaVo;
import com.privavo.shop.actionbar.Action;
import com.privavo.shop.actionbar.ActionBarView;
import com.privavo.shop.actionbar.TextViewAction;
import com.privavo.shop.mode.UserModule;
import com.privavo.shop.ui.ProgressDialogUtil;
import com.android.volley.VolleyError;

public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set true when a code has been sent, and back to false when the countdown reaches zero.
     */
    public boolean timeEnd = false;
    private ActionBarView actionbar;
    private TextViewAction titleL;

    private EditText register_phone;
    private EditText register_key;
    private Button register_get_key;
    private EditText register_password;
    private Button register;

    private LinearLayout root_layout;
    /**
     * Captured on the code-button tap and reused when the sign arrives, so the code goes to the
     * number typed at tap time even if the field is edited meanwhile.
     */
    private String phoneNumber;

    private String sign;

    private TimeHandler timeHandler;
    /**
     * These share one switch with UserModule's constants as case labels, so the compiler requires
     * all of them to differ.
     */
    public static final int RESET_SUCCESS = 1;
    public static final int RESET_FAIELD = 2;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forget_password);
        initHeader();
        // Created before initContext, so the countdown exists before any click can lead to a
        // code-success message.
        timeHandler = new TimeHandler();
        initContext();
    }

    private void initHeader() {
        actionbar = (ActionBarView) findViewById(R.id.actionbar);
        actionbar.setBackgroundResource(R.color.title_bg);

        TextViewAction title = new TextViewAction(this);
        title.setActionText("忘记密码");
        title.setActionTextSize(20);
        title.setActionTextColor(getResources().getColor(R.color.title_text_color));

        int margin = (int) getResources().getDimension(R.dimen.header_view_padding);
        actionbar.addActionForMiddle(title);

        titleL = new TextViewAction(this);
        titleL.setDrawableRight(R.drawable.back);
        titleL.setPerformAction(new Action.PerformAction() {
            @Override
            public void performAction(View view) {
                finish();
            }
        });
        // The horizontal margin is the full header padding and the vertical margin is half of it.
        titleL.setMargin(margin, margin / 2, margin, margin / 2);
        actionbar.addActionForLeft(titleL);
    }


    private void initContext() {
        register_phone = (EditText) findViewById(R.id.register_phone);
        register_key = (EditText) findViewById(R.id.register_key);
        register_password = (EditText) findViewById(R.id.register_password);
        register_get_key = (Button) findViewById(R.id.register_get_key);
        register = (Button) findViewById(R.id.register);
        register_get_key.setOnClickListener(this);
        register.setOnClickListener(this);
        root_layout = (LinearLayout) findViewById(R.id.root_layout);
        try{
            // Touching empty space on the root layout hides the soft keyboard. The touch is
            // consumed only when hideSoftInputFromWindow reports success.
            root_layout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null && getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                        return imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                    }
                    return false;
                }
            });
        }catch(Exception e){

        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.register_get_key:
                // The phone is trimmed, so an entry of only spaces counts as empty and no request
                // is sent.
                phoneNumber = register_phone.getText().toString().trim();
                if(TextUtils.isEmpty(phoneNumber)){
                    Toast.makeText(this, getString(R.string.register_phone_empty), Toast.LENGTH_SHORT).show();
                }else {
                    // Only the sign is requested here; the code request itself is sent from the
                    // handler's GETSIGNCODE_SUCCESS branch.
                    UserModule.getInstance().getSignCode(handler, phoneNumber);
                }
                break;
            case R.id.register:
                register();
                break;
        }
    }

    /**
     * 重置密码
     */
    private void register() {
        // Each field is trimmed and checked in order, and the first empty one shows its own toast
        // and stops. The loading dialog appears only once all three are present.
        String phone = register_phone.getText().toString().trim();
        if(TextUtils.isEmpty(phone)){
            Toast.makeText(this, getString(R.string.register_phone_empty), Toast.LENGTH_SHORT).show();
            return;
        }
        String key = register_key.getText().toString().trim();
        if(TextUtils.isEmpty(key)){
            Toast.makeText(this, getString(R.string.register_key_empty), Toast.LENGTH_SHORT).show();
            return;
        }
        String password = register_password.getText().toString().trim();
        if(TextUtils.isEmpty(password)){
            Toast.makeText(this, getString(R.string.password_empty), Toast.LENGTH_SHORT).show();
            return;
        }
        ProgressDialogUtil.showLoading(this);
        // The reply comes back on handler, which dismisses the dialog before acting on
        // RESET_SUCCESS or RESET_FAIELD.
        UserModule.getInstance().resetPsw2(handler,phone, key, password);

    }


    /**
     * Counts down by one each second on the main looper, updates the code button's label, and
     * re-enables the button once the count reaches zero. Example: start(60) shows 60s, the ticks
     * show 59 down to 0, and the next tick, about 61 seconds after start, finds altime at 0 and
     * restores the button.
     */
    public class TimeHandler extends Handler {
        public int altime = 0;
        private boolean timeFlag = true;

        @Override
        public void handleMessage(Message msg) {
            // Reaching zero ends the loop, because this branch never schedules another tick.
            if (altime == 0) {
                timeEnd = false;
                register_get_key.setText(getString(R.string.register_check_repeat));
                register_get_key.setEnabled(true);
            } else {
                altime--;
                register_get_key.setText("重新获取(" + altime + "s)");
                if (timeFlag) // 如果没有stop就循环
                    sleep(1000);
            }
        }

        /**
         * The first tick is scheduled and the button is disabled at once, so a second code cannot
         * be requested during the countdown.
         */
        public void start(int t) {
            this.timeFlag = true;
            altime = t;
            this.sleep(1000);
            register_get_key.setEnabled(false);
            register_get_key.setText("重新获取(" + altime + "s)");
        }

        public void sleep(long delayMillis) {
            // Removing any pending tick first keeps at most one message queued, so calling start
            // again restarts the count instead of doubling its speed.
            this.removeMessages(0);
            this.sendMessageDelayed(this.obtainMessage(0), delayMillis);
        }

        /**
         * This only stops further ticks from being scheduled. The button stays disabled with its
         * last label, because the re-enable branch runs only on a tick that finds altime at zero.
         */
        public void end() {
            timeFlag = false;
        }
    }

    /**
     * Created as a field while the activity is built on the main thread, so UserModule results are
     * handled on the UI thread. The dialog is dismissed for every message, including the sign
     * step, for which none was shown.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ProgressDialogUtil.dismiss(ForgetPasswordActivity.this);
            switch (msg.what) {
                case UserModule.GET_CODE_SUCCESS:
                    timeEnd = true;
                    timeHandler.start(60);
                    break;
                case UserModule.GETSIGNCODE_SUCCESS:
                    String sign = (String) msg.obj;
                    // Chains the second request, using the sign from msg.obj and the stored
                    // phoneNumber; its reply comes back here as GET_CODE_SUCCESS.
                    UserModule.getInstance().getRegisterCode(handler, phoneNumber, sign);
                    break;
                case RESET_SUCCESS:
                    PrivaVo.sendToastMessage("密码重置成功");
                    ForgetPasswordActivity.this.finish();
                    break;
                case RESET_FAIELD:
                    VolleyError r_err = (VolleyError) msg.obj;
                    checkError(r_err);
                    break;
                // Any other message code is handled like a failure: msg.obj is cast to VolleyError
                // and passed to checkError.
                default:
                    VolleyError err = (VolleyError) msg.obj;
                    checkError(err);
                    break;
            }
        }
    };


}
