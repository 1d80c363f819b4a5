/*
 * Registers a new account by phone number, verification code and password. Getting a code takes
 * two server round trips. The get-code tap calls getSignCode, the 0x205 reply carries a sign
 * string, and that is passed to getRegisterCode for the stored phone number. A 0x202 reply then
 * starts TimeHandler's 60-second countdown on the button. Tapping register checks the fields and
 * the checkbox, then calls UserModule.register. On success it opens LoginActivity and finishes.
 */
package com.privavo.shop.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privavo.shop.R;
import com.privavo.shop.PrivaVo;
import com.privavo.shop.actionbar.Action;
import com.privavo.shop.actionbar.ActionBarView;
import com.privavo.shop.actionbar.TextViewAction;
import com.privavo.shop.mode.UserModule;
import com.privavo.shop.ui.ProgressDialogUtil;
import com.android.volley.VolleyError;

/*注册*/
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    private ActionBarView actionbar;
    private TextViewAction titleL;
    private EditText register_phone;
    private EditText register_key;
    private EditText register_password;
    private Button register_get_key;
    private CheckBox register_remember;
    private TextView register_agree;
    private Button register;
    private LinearLayout root_layout;
    /**
     * phoneNumber is captured at the get-code tap and reused when the sign arrives, so editing the
     * phone field in between does not change where the code is sent.
     */
    private String phoneNumber,sign;
    /**
     * timeEnd is true from the 0x202 reply until the countdown reaches zero.
     */
    public  boolean timeEnd=false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register);
        initHeader();
        // timeHandler is created in onCreate, before any click can start a request, so it exists
        // when a 0x202 arrives.
        timeHandler = new TimeHandler();
        initContext();
    }

    private void initHeader() {
        actionbar = (ActionBarView) findViewById(R.id.actionbar);
        actionbar.setBackgroundResource(R.color.title_bg);
        TextViewAction title = new TextViewAction(this);
        title.setActionText(getString(R.string.register));
        title.setActionTextSize(20);
        title.setActionTextColor(getResources().getColor(R.color.title_text_color));
        int margin = (int) getResources().getDimension(R.dimen.header_view_padding);
        actionbar.addActionForMiddle(title);

        titleL = new TextViewAction(this);
        titleL.setDrawableRight(R.drawable.back);
        titleL.setPerformAction(new Action.PerformAction() {

            public void performAction(View view) {
                RegisterActivity.this.finish();
            }
        });
        titleL.setMargin(margin, margin / 2, margin, margin / 2);
        actionbar.addActionForLeft(titleL);
    }

    /**
     * 初始化
     */
    private void initContext() {
        register_phone = (EditText) findViewById(R.id.register_phone);
        register_key = (EditText) findViewById(R.id.register_key);
        register_password = (EditText) findViewById(R.id.register_password);
        register_get_key = (Button) findViewById(R.id.register_get_key);
        register_remember = (CheckBox) findViewById(R.id.register_remember);
        register_agree = (TextView) findViewById(R.id.register_agree);
        register = (Button) findViewById(R.id.register);

        register_get_key.setOnClickListener(this);
        register.setOnClickListener(this);
        register_agree.setOnClickListener(this);
        root_layout = (LinearLayout) findViewById(R.id.root_layout);
        // Any exception while attaching the listener is caught and ignored, so setup continues
        // without keyboard hiding.
        try {
            root_layout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The chain short-circuits: a missing input manager, no focused view or no
                    // window token returns false without calling hide. The touch is consumed only
                    // when hideSoftInputFromWindow returns true.
                    return im != null && getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null && im.hideSoftInputFromWindow(RegisterActivity.this.getCurrentFocus().getWindowToken(), 0);

                }
            });
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register_get_key:
                // The number is trimmed, so input of spaces only counts as empty and sends
                // nothing.
                phoneNumber = register_phone.getText().toString().trim();
                if(TextUtils.isEmpty(phoneNumber))
                    Toast.makeText(this, getString(R.string.register_phone_empty), Toast.LENGTH_SHORT).show();
                else{
                    // This is only the first step; the code request itself is sent from the
                    // handler's 0x205 case.
                    UserModule.getInstance().getSignCode(handler,phoneNumber);
                }

                break;
            case R.id.register:
                register();
                break;
            case R.id.register_agree:
                Intent it=new Intent(this,RegistrAgreeActivity.class);
                // The "zhuce" extra picks both the asset page and the title in
                // RegistrAgreeActivity.
                it.putExtra("from","zhuce");
                startActivity(it);
                break;
        }
    }

    /**
     * 注册
     */
    private void register() {
        String username = register_phone.getText().toString().trim();//用户名暂时居所使用手机号,和电话号码一样
        // username and phone are both read from the same field, so the two register arguments are
        // always equal.
        String phone = register_phone.getText().toString().trim();
        // The checks nest in order: phone, code, password, then the checkbox. The first failure
        // shows its toast and no request is sent.
        if (TextUtils.isEmpty(phone))
            Toast.makeText(this, getString(R.string.register_phone_empty), Toast.LENGTH_SHORT).show();
        else {
            String key = register_key.getText().toString().trim();
            if (TextUtils.isEmpty(key))
                Toast.makeText(this, getString(R.string.register_key_empty), Toast.LENGTH_SHORT).show();
            else {
                String password = register_password.getText().toString().trim();
                if (TextUtils.isEmpty(password))
                    Toast.makeText(this, getString(R.string.password_empty), Toast.LENGTH_SHORT).show();
                else {
                    // The request is sent only while register_remember is ticked.
                    if (!register_remember.isChecked())
                        Toast.makeText(this, getString(R.string.regiseter_read), Toast.LENGTH_SHORT).show();
                    else {
                        ProgressDialogUtil.showLoading(this);
                        UserModule.getInstance().register(handler, username, phone, password, key);
                    }
                }
            }
        }
    }
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Dismissal runs for every message, including the 0x205 and 0x202 steps of the code
            // request, which show no dialog.
            ProgressDialogUtil.dismiss(RegisterActivity.this);
            switch (msg.what){
                case REGISTER_SUCCESS:
                    PrivaVo.sendToastMessage(getString(R.string.register_success));
                    startActivity(new Intent(RegisterActivity.this, LoginActivity.class));
                    RegisterActivity.this.finish();
                    break;
                case 0x202://获取红验证码倒计时
                    timeEnd=true;
                    // Trace of the countdown: the button reads 60s and is disabled, each second
                    // lowers the count by one, and the tick after 0s restores the label and
                    // re-enables it, about 61 seconds in all.
                    timeHandler.start(60);
                    break;
                case 0x205://获取签名
                    String sign=(String) msg.obj;
                    // The sign travels only through msg.obj into the second request; the stored
                    // phoneNumber supplies the number.
                    UserModule.getInstance().getRegisterCode(handler,phoneNumber,sign);
                    break;
                default:
                    // Every other code, including REGISTER_FAILED (2), reaches this branch, so
                    // such messages must carry a VolleyError in obj.
                    VolleyError r_err = (VolleyError) msg.obj;
                    checkError(r_err);
                    break;
            }
        }
    };

    private TimeHandler timeHandler;

    /**
     * The handler is created on the main thread in onCreate, so its ticks run there and may change
     * the button. altime is the number of seconds still shown.
     */
    public class TimeHandler extends Handler{
        public int altime = 0;
        private boolean timeFlag=true;
        @Override
        public void handleMessage(Message msg) {
            // The zero check comes before the decrement, so the tick that shows 0s is followed by
            // one more tick that resets the button.
            if (altime == 0) {  //计时器停止
                timeEnd=false;
                register_get_key.setText( getString(R.string.register_check_repeat) );
                register_get_key.setEnabled(true);
            }else {
                altime--;
                register_get_key.setText("重新获取("+altime+"s)");
                if(timeFlag)
                    sleep(1000);//每秒发送一次
            }

        }
        /**
         * The first tick is scheduled before the label is set. The button is disabled right away,
         * so further get-code taps are ignored until the count ends.
         */
        public void start(int t){
            timeFlag=true;
            altime=t;
            sleep(1000);
            register_get_key.setEnabled(false);
            register_get_key.setText("重新获取("+altime+"s)");
        }
        public void sleep(long delayMillis){
            // Any pending tick is removed first, so only one is ever queued; calling start
            // mid-countdown restarts from t instead of doubling the rate.
            removeMessages(0);
            sendMessageDelayed(obtainMessage(0), delayMillis);
        }
        public void end(){
            // Once the flag is cleared, the next tick still lowers the count and updates the label
            // but queues no further tick, so the button stays disabled until start runs again.
            timeFlag=false;
        }
    }


    /**
     * The handler's switch matches only REGISTER_SUCCESS by name; REGISTER_FAILED and any unlisted
     * code go to the error branch.
     */
    public final static int REGISTER_SUCCESS = 1;
    public final static int REGISTER_FAILED = 2;

}
