package com.privavo.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import com.privavo.shop.activity.AboutActivity;
import com.privavo.shop.activity.FeedBackActivity;
import com.privavo.shop.activity.ForgetPasswordActivity;
import com.privavo.shop.activity.LoginActivity;
import com.privavo.shop.activity.MainActiviy;
import com.privavo.shop.activity.MoreActivity;
import com.privavo.shop.activity.PswSettingActivity;
import com.privavo.shop.activity.RegisterActivity;
import com.privavo.shop.activity.RegistrAgreeActivity;
import com.privavo.shop.activity.ServiceActivity;
import com.privavo.shop.activity.SettingActivity;
import com.privavo.shop.server.ShopServer;
import com.privavo.shop.ui.CallPhoneDialog;
import com.privavo.shop.ui.UpdateAppDialog;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Register, passwords, settings, about, feedback, service code (issue 7). */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private static final String NEW_USER = "13900001111";

    private ShopServer server;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Asks for an SMS code on a register-like screen and waits for the countdown. */
    private String getCode(Activity a, String mobile) {
        type(a, R.id.register_phone, mobile);
        a.findViewById(R.id.register_get_key).performClick();
        assertTrue(TestSupport.waitUntil(() -> text(a, R.id.register_get_key).equals("重新获取(60s)")));
        return server.smsCode(mobile);
    }

    private static String user(ShopServer server, String mobile, String key) {
        return server.table("users").stream().filter(u -> mobile.equals(u.get("mobile").getAsString()))
                .findFirst().map(u -> u.get(key).getAsString()).orElse(null);
    }

    @Test
    public void registerWithSmsCodeOpensLogin() {
        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        String code = getCode(a, NEW_USER);
        assertFalse(a.findViewById(R.id.register_get_key).isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("重新获取(59s)", text(a, R.id.register_get_key));

        type(a, R.id.register_key, code);
        type(a, R.id.register_password, "abc123");
        a.findViewById(R.id.register).performClick();
        assertEquals(a.getString(R.string.regiseter_read), TestSupport.latestToast());

        ((CheckBox) a.findViewById(R.id.register_remember)).setChecked(true);
        type(a, R.id.register_key, "000000x");
        a.findViewById(R.id.register).performClick();
        assertTrue(TestSupport.waitUntil(() -> "验证码错误".equals(TestSupport.latestToast())));

        type(a, R.id.register_key, code);
        a.findViewById(R.id.register).performClick();
        assertTrue(TestSupport.waitUntil(a::isFinishing));
        assertTrue(TestSupport.follow(a) instanceof LoginActivity);
        assertEquals("abc123", user(server, NEW_USER, "passwd"));
    }

    @Test
    public void agreementPageShowsTheShippedAsset() throws Exception {
        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        a.findViewById(R.id.register_agree).performClick();
        RegistrAgreeActivity agree = TestSupport.follow(a);
        WebView web = agree.findViewById(R.id.register_agree_web);
        assertEquals("file:///android_asset/zhuce.html", shadowOf(web).getLastLoadedUrl());
        agree.getAssets().open("zhuce.html").close();
    }

    @Test
    public void forgottenPasswordIsReset() {
        ForgetPasswordActivity a = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        String code = getCode(a, TestSupport.USER);
        type(a, R.id.register_password, "654321");
        a.findViewById(R.id.register).performClick();
        assertEquals(a.getString(R.string.register_key_empty), TestSupport.latestToast());

        type(a, R.id.register_key, code);
        a.findViewById(R.id.register).performClick();
        assertTrue(TestSupport.waitUntil(a::isFinishing));
        assertEquals("密码重置成功", TestSupport.latestToast());
        assertEquals("654321", user(server, TestSupport.USER, "passwd"));

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.username, TestSupport.USER);
        type(login, R.id.password, TestSupport.PASSWORD);
        login.findViewById(R.id.login).performClick();
        assertTrue(TestSupport.waitUntil(() -> "手机号或密码错误".equals(TestSupport.latestToast())));
        type(login, R.id.password, "654321");
        login.findViewById(R.id.login).performClick();
        assertTrue(TestSupport.waitUntil(login::isFinishing));
    }

    @Test
    public void passwordChangeReturnsToLogin() {
        // PswSettingActivity compares the old password with the one LoginActivity remembered
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.username, TestSupport.USER);
        type(login, R.id.password, TestSupport.PASSWORD);
        ((CheckBox) login.findViewById(R.id.login_remember)).setChecked(true);
        login.findViewById(R.id.login).performClick();
        assertTrue(TestSupport.waitUntil(login::isFinishing));

        PswSettingActivity a = Robolectric.buildActivity(PswSettingActivity.class).setup().get();
        type(a, R.id.psw_setting_rpsw_edit, "wrong1");
        type(a, R.id.psw_setting_npsw_edit, "777888");
        type(a, R.id.psw_setting_confirm_psw_edit, "777888");
        a.findViewById(R.id.psw_setting_confirm).performClick();
        assertEquals(a.getString(R.string.psw_setting_err4), TestSupport.latestToast());

        type(a, R.id.psw_setting_rpsw_edit, TestSupport.PASSWORD);
        a.findViewById(R.id.psw_setting_confirm).performClick();
        assertTrue(TestSupport.waitUntil(() -> "修改成功".equals(TestSupport.latestToast())));
        assertTrue(TestSupport.follow(a) instanceof LoginActivity);
        assertEquals("", PrivaVo.getInstance().getUid());
        assertEquals("777888", user(server, TestSupport.USER, "passwd"));
    }

    @Test
    public void logoutClearsSessionAndOpensLogin() {
        TestSupport.login();
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("当前账号：示例小店", text(a, R.id.setting_user));
        a.findViewById(R.id.setting_logout).performClick();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        assertTrue(TestSupport.waitUntil(() -> "".equals(PrivaVo.getInstance().getUid())));
        assertTrue(TestSupport.follow(a) instanceof LoginActivity);
        assertTrue(a.isFinishing());
    }

    @Test
    public void myTabShowsAccountAndOpensItsEntries() {
        TestSupport.login();
        MainActiviy main = Robolectric.buildActivity(MainActiviy.class).setup().get();
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(2);
        assertTrue(TestSupport.waitUntil(() -> main.findViewById(R.id.my_usernmae) != null
                && text(main, R.id.my_service_phone_text).equals("服务电话   400-800-1234")));
        assertEquals("账号：示例小店", text(main, R.id.my_usernmae));
        assertEquals("V 1.0", text(main, R.id.my_version));

        main.findViewById(R.id.my_service_phone).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof CallPhoneDialog);
        int[] ids = {R.id.my_user, R.id.my_ic, R.id.my_about, R.id.my_feedback};
        Class<?>[] opened = {SettingActivity.class, PswSettingActivity.class, AboutActivity.class, FeedBackActivity.class};
        for (int i = 0; i < ids.length; i++) {
            main.findViewById(ids[i]).performClick();
            assertEquals(opened[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void aboutShowsVersionAndOffersTheNewerOne() {
        AboutActivity a = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("版本 1.0", text(a, R.id.about_version));
        a.findViewById(R.id.about_check_update).performClick();
        assertTrue(TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof UpdateAppDialog));
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("最新版本：1.2.0", ((TextView) d.findViewById(R.id.update_app_version)).getText().toString());
    }

    @Test
    public void feedbackIsSent() {
        TestSupport.login();
        FeedBackActivity a = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        View send = rightAction(a);
        send.performClick();
        assertEquals("请输入反馈意见", TestSupport.latestToast());

        type(a, R.id.feedback_edit, "希望增加导出账单");
        type(a, R.id.feedback_phone, "13800138000");
        a.findViewById(R.id.feedback_finance).performClick();
        send.performClick();
        assertTrue(TestSupport.waitUntil(a::isFinishing));
        assertEquals(a.getString(R.string.send_success), TestSupport.latestToast());
        assertEquals("希望增加导出账单", server.table("feedback").get(0).get("content").getAsString());
        assertEquals("3", server.table("feedback").get(0).get("type").getAsString());
    }

    @Test
    public void moreShowsTheGivenPage() {
        Intent intent = new Intent().putExtra("url", "http://shop.example/more.html");
        MoreActivity a = Robolectric.buildActivity(MoreActivity.class, intent).setup().get();
        assertEquals("http://shop.example/more.html", shadowOf((WebView) a.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void serviceCodeIsCheckedByTheServer() {
        TestSupport.login();
        ServiceActivity a = Robolectric.buildActivity(ServiceActivity.class).setup().get();
        a.findViewById(R.id.Determine).performClick();
        assertEquals("请输入服务站授权码", TestSupport.latestToast());

        type(a, R.id.et_servise_num, "NOPE");
        a.findViewById(R.id.Determine).performClick();
        assertTrue(TestSupport.waitUntil(() -> "注册码提交失败".equals(TestSupport.latestToast())));
        assertFalse(a.isFinishing());

        type(a, R.id.et_servise_num, "SHOP2024");
        a.findViewById(R.id.Determine).performClick();
        assertTrue(TestSupport.waitUntil(a::isFinishing));
        assertEquals("注册码提交成功", TestSupport.latestToast());
        assertTrue(TestSupport.follow(a) instanceof LoginActivity);
        assertEquals("SHOP2024", user(server, TestSupport.USER, "authorityNum"));
    }

    /** The header's right-hand action (the send button). */
    private static View rightAction(Activity a) {
        ViewGroup bar = a.findViewById(R.id.actionbar);
        View found = find(bar, a.getString(R.string.send));
        if (found == null) {
            throw new AssertionError("no send action");
        }
        return found;
    }

    private static void click(View root, String label) {
        View v = find(root, label);
        if (v == null) {
            throw new AssertionError("no " + label);
        }
        v.performClick();
    }

    private static View find(View v, String label) {
        if (v instanceof TextView && label.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View r = find(((ViewGroup) v).getChildAt(i), label);
                if (r != null) {
                    return r;
                }
            }
        }
        return null;
    }
}
