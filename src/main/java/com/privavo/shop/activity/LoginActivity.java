/*
 * Handles sign-in, fills the username from a cached record and sends the user onward on success.
 * On creation UserPrivacyModule loads the cache and reports it to the shared handler as
 * GET_USER_CACHE. The "to" extra decides whether success opens SEMarketMainActiviy for a result or
 * opens MainActiviy. When the remember box is ticked, the username is saved before the login
 * request goes out, and a successful result from SEMarketMainActiviy is passed back to this
 * activity's caller.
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
import com.privavo.shop.actionbar.ActionBarView;
import com.privavo.shop.actionbar.TextViewAction;
import com.privavo.shop.mode.UserModule;
import com.privavo.shop.mode.UserPrivacyModule;
import com.privavo.shop.mode.intercepter.UserPrivacy;
import com.privavo.shop.ui.ProgressDialogUtil;
import com.android.volley.VolleyError;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    /**
     * These must differ from UserPrivacyModule.GET_USER_CACHE, since all three are case labels of
     * one switch.
     */
    public static final int LOGIN_SUCCESS = 0;
    public static final int LOGIN_FAIELD = 1;
    private EditText username;
    private EditText password;
    private TextView forget_psw;
    private Button login;

    private ActionBarView actionbar;
    private TextViewAction titleL;
    private CheckBox login_remember;

    private LinearLayout root_layout;

    private UserPrivacy userPrivacy;
    /**
     * Read once in onCreate. It is null when the extra is absent, and a successful login then
     * opens MainActiviy.
     */
    private String to;
    private static final int FROM_LOGIN = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        UserPrivacyModule privacyModule = new UserPrivacyModule(handler);
        // The cache is delivered through handler as GET_USER_CACHE, and that branch fills the
        // username field and ticks the remember box.
        privacyModule.Load();
        to = getIntent().getStringExtra("to");
        initHeader();
        initContent();
    }

    private void initHeader() {
        actionbar = (ActionBarView) findViewById(R.id.actionbar);
        actionbar.setBackgroundResource(R.color.title_bg);

        TextViewAction title = new TextViewAction(this);
        title.setActionText(getString(R.string.login));
        title.setActionTextSize(20);
        title.setActionTextColor(getResources().getColor(R.color.title_text_color));

        int margin = (int) getResources().getDimension(R.dimen.header_view_padding);
        actionbar.addActionForMiddle(title);
    }


    private void initContent() {
        username = (EditText) findViewById(R.id.username);
        password = (EditText) findViewById(R.id.password);
        forget_psw = (TextView) findViewById(R.id.forget_psw);
        forget_psw.setOnClickListener(this);
        login = (Button) findViewById(R.id.login);
        login_remember = (CheckBox) findViewById(R.id.login_remember);
        root_layout = (LinearLayout) findViewById(R.id.root_layout);
        login.setOnClickListener(this);

        try {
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
        } catch (Exception e) {

        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.forget_psw:
                Intent intent = new Intent(this, ForgetPasswordActivity.class);
                startActivity(intent);
                break;
            case R.id.login:
                // Only emptiness is checked, without trimming, so a field of spaces passes and is
                // sent as typed.
                if (TextUtils.isEmpty(username.getText())) {
                    Toast.makeText(this, getString(R.string.usernmae_empty), Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(password.getText())) {
                    Toast.makeText(this, getString(R.string.password_empty), Toast.LENGTH_SHORT).show();
                } else {
                    login();
                }
                break;
        }
    }

    /**
     * 登录
     */
    private void login() {

        ProgressDialogUtil.showLoading(this);
        // Only the username is stored; the remaining eight arguments are empty strings.
        if (login_remember.isChecked()) {
            UserPrivacyModule privacyModule = new UserPrivacyModule(handler);
            // A new module instance bound to the same handler performs the save.
            privacyModule.save(username.getText().toString(), "", "", "", "", "", "", "", "");
        }
        // Both fields are sent untrimmed, and the reply returns on handler as LOGIN_SUCCESS or
        // LOGIN_FAIELD.
        UserModule.getInstance().login(handler, username.getText().toString(), password.getText().toString());
    }

    /**
     * The dialog shown by login() is dismissed only in the two login branches; the cache branch
     * leaves dialogs alone.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case LOGIN_SUCCESS:
                    ProgressDialogUtil.dismiss(LoginActivity.this);
                    // The literal is on the left, so a missing "to" extra simply takes the else
                    // branch.
                    if ("SEMarketFragment".equals(to)) {
                        Intent intent1 = new Intent(LoginActivity.this, SEMarketMainActiviy.class);
                        // This activity stays open so that onActivityResult can forward the
                        // outcome.
                        startActivityForResult(intent1, FROM_LOGIN);
                    } else {
                        PrivaVo.sendToastMessage(getString(R.string.login_success));
                        Intent intent = new Intent(LoginActivity.this, MainActiviy.class);
                        startActivity(intent);
                        LoginActivity.this.finish();
                    }
                    break;
                case LOGIN_FAIELD:
                    ProgressDialogUtil.dismiss(LoginActivity.this);
                    VolleyError r_err = (VolleyError) msg.obj;
                    checkError(r_err);
                    break;
                case UserPrivacyModule.GET_USER_CACHE:
                    userPrivacy = (UserPrivacy) msg.obj;
                    // Only a non-empty cached name updates the field, the app-wide user name and
                    // the remember box; an empty one leaves the form as it is.
                    if (!TextUtils.isEmpty(userPrivacy.getUserName())) {
                        username.setText(userPrivacy.getUserName());
                        PrivaVo.getInstance().setUname(userPrivacy.getUserName());
                        login_remember.setChecked(true);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards success to whoever started the login and then closes; any other result leaves
        // the login screen showing.
        if (requestCode == FROM_LOGIN && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
