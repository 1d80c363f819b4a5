/*
 * Drives the account screens end to end under Robolectric against a ShopServer that is started
 * fresh for each test and stopped after it. The screens covered are registration and password
 * reset through an SMS code, password change, logout, the My tab, about, feedback, the more page
 * and the service code. Each test builds an activity, types into its fields with fill and clicks.
 * It then polls with waitUntil for whatever the server answers asynchronously, such as a toast,
 * the screen finishing or a new screen starting. Results are checked on the screen and in the
 * server's users and feedback tables.
 */
package com.privavo.shop;

import static com.privavo.shop.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TabHost;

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

    /**
     * Mobile that registerWithSmsCodeOpensLogin registers and then looks up in the users table
     * through user.
     */
    private static final String NEW_USER = "13900001111";

    /**
     * Assigned in setUp and stopped in tearDown. Tests also read it directly for the SMS code sent
     * to a mobile and for table rows.
     */
    private ShopServer server;

    @Before
    public void setUp() {
        server = startServer();
    }

    @After
    public void tearDown() {
        // JUnit runs this after every test, including failed ones, so no server outlives the test
        // that started it.
        server.stop();
    }

    /** Asks for an SMS code on a register-like screen and waits for the countdown. */
    private String getCode(Activity a, String mobile) {
        // Works on any screen that uses the register_* ids, which ForgetPasswordActivity also
        // does. The wait on the label 重新获取(60s) means the code is read from the server only after
        // the click has started the countdown, not right after the click.
        fill(a, R.id.register_phone, mobile);
        a.findViewById(R.id.register_get_key).performClick();
        assertTrue(waitUntil(() -> text(a, R.id.register_get_key).equals("重新获取(60s)")));
        return server.smsCode(mobile);
    }

    /**
     * Returns the field key of the first users row whose mobile equals the given one, or null when
     * no row matches. A mobile that appears twice yields only the first row's value.
     */
    private static String user(ShopServer server, String mobile, String key) {
        return server.table("users").stream().filter(u -> mobile.equals(u.get("mobile").getAsString()))
                .findFirst().map(u -> u.get(key).getAsString()).orElse(null);
    }

    @Test
    public void registerWithSmsCodeOpensLogin() {
        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        String code = getCode(a, NEW_USER);
        // While the 60 second countdown runs, the button stays disabled. Idling the main looper
        // for one second moves the label from 60s to 59s.
        assertFalse(a.findViewById(R.id.register_get_key).isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("重新获取(59s)", text(a, R.id.register_get_key));

        fill(a, R.id.register_key, code);
        fill(a, R.id.register_password, "abc123");
        a.findViewById(R.id.register).performClick();
        // The agreement box is still unticked, so the click is refused with regiseter_read. The
        // toast is read with no wait, so it is shown during the click itself.
        assertEquals(a.getString(R.string.regiseter_read), latestToast());

        ((CheckBox) a.findViewById(R.id.register_remember)).setChecked(true);
        // With the box ticked, the wrong code goes to the server, and its answer arrives later,
        // hence the wait for 验证码错误.
        fill(a, R.id.register_key, "000000x");
        a.findViewById(R.id.register).performClick();
        assertTrue(waitUntil(() -> "验证码错误".equals(latestToast())));

        // The real code finishes the screen and opens LoginActivity. The users row then holds the
        // typed password abc123 exactly as typed.
        fill(a, R.id.register_key, code);
        a.findViewById(R.id.register).performClick();
        assertTrue(waitUntil(a::isFinishing));
        assertTrue(follow(a) instanceof LoginActivity);
        assertEquals("abc123", user(server, NEW_USER, "passwd"));
    }

    @Test
    public void agreementPageShowsTheShippedAsset() throws Exception {
        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        a.findViewById(R.id.register_agree).performClick();
        RegistrAgreeActivity agree = follow(a);
        WebView web = agree.findViewById(R.id.register_agree_web);
        // The page comes from the app's assets. Opening the same asset makes the test fail with an
        // IOException if zhuce.html is not shipped.
        assertEquals("file:///android_asset/zhuce.html", shadowOf(web).getLastLoadedUrl());
        agree.getAssets().open("zhuce.html").close();
    }

    @Test
    public void forgottenPasswordIsReset() {
        ForgetPasswordActivity a = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        String code = getCode(a, USER);
        // A password without a code is refused at once with register_key_empty, before any wait.
        fill(a, R.id.register_password, "654321");
        a.findViewById(R.id.register).performClick();
        assertEquals(a.getString(R.string.register_key_empty), latestToast());

        fill(a, R.id.register_key, code);
        a.findViewById(R.id.register).performClick();
        assertTrue(waitUntil(a::isFinishing));
        assertEquals("密码重置成功", latestToast());
        assertEquals("654321", user(server, USER, "passwd"));

        // A fresh login shows that the reset reached the server: the old PASSWORD now gets
        // 手机号或密码错误, and 654321 logs in and finishes the screen.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        fill(login, R.id.username, USER);
        fill(login, R.id.password, PASSWORD);
        login.findViewById(R.id.login).performClick();
        assertTrue(waitUntil(() -> "手机号或密码错误".equals(latestToast())));
        fill(login, R.id.password, "654321");
        login.findViewById(R.id.login).performClick();
        assertTrue(waitUntil(login::isFinishing));
    }

    @Test
    public void passwordChangeReturnsToLogin() {
        // the server checks the old password, also after a login that did not tick "remember"
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        fill(login, R.id.username, USER);
        fill(login, R.id.password, PASSWORD);
        login.findViewById(R.id.login).performClick();
        assertTrue(waitUntil(login::isFinishing));

        PswSettingActivity a = Robolectric.buildActivity(PswSettingActivity.class).setup().get();
        // The wrong old password wrong1 is refused by the server, and the stored password stays
        // PASSWORD.
        fill(a, R.id.psw_setting_rpsw_edit, "wrong1");
        fill(a, R.id.psw_setting_npsw_edit, "777888");
        fill(a, R.id.psw_setting_confirm_psw_edit, "777888");
        a.findViewById(R.id.psw_setting_confirm).performClick();
        assertTrue(waitUntil(() -> "原密码错误".equals(latestToast())));
        assertEquals(PASSWORD, user(server, USER, "passwd"));

        // Only the old password changes before the second submit; the new and confirm fields still
        // hold 777888.
        fill(a, R.id.psw_setting_rpsw_edit, PASSWORD);
        a.findViewById(R.id.psw_setting_confirm).performClick();
        assertTrue(waitUntil(() -> "修改成功".equals(latestToast())));
        assertTrue(follow(a) instanceof LoginActivity);
        // On success the session uid becomes the empty string, and the stored password is 777888.
        assertEquals("", PrivaVo.getInstance().getUid());
        assertEquals("777888", user(server, USER, "passwd"));
    }

    @Test
    public void logoutClearsSessionAndOpensLogin() {
        login();
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("当前账号：示例小店", text(a, R.id.setting_user));
        a.findViewById(R.id.setting_logout).performClick();
        // The logout button only opens a confirmation dialog. Tapping 确定 in it is what clears the
        // uid and opens LoginActivity.
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        assertTrue(waitUntil(() -> "".equals(PrivaVo.getInstance().getUid())));
        assertTrue(follow(a) instanceof LoginActivity);
        assertTrue(a.isFinishing());
    }

    @Test
    public void myTabShowsAccountAndOpensItsEntries() {
        login();
        MainActiviy main = Robolectric.buildActivity(MainActiviy.class).setup().get();
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(2);
        // Tab index 2 holds the my_* views. The service phone text comes from the server, so the
        // test waits for both the view and that text.
        assertTrue(waitUntil(() -> main.findViewById(R.id.my_usernmae) != null
                && text(main, R.id.my_service_phone_text).equals("服务电话   400-800-1234")));
        assertEquals("账号：示例小店", text(main, R.id.my_usernmae));
        assertEquals("V 1.0", text(main, R.id.my_version));

        main.findViewById(R.id.my_service_phone).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof CallPhoneDialog);
        // ids and opened are parallel arrays. The click on ids[i] must start opened[i], and each
        // check consumes that started intent before the next click.
        int[] ids = {R.id.my_user, R.id.my_ic, R.id.my_about, R.id.my_feedback};
        Class<?>[] opened = {SettingActivity.class, PswSettingActivity.class, AboutActivity.class, FeedBackActivity.class};
        for (int i = 0; i < ids.length; i++) {
            main.findViewById(ids[i]).performClick();
            assertEquals(opened[i], nextStartedClass(main));
        }
    }

    @Test
    public void aboutShowsVersionAndOffersTheNewerOne() {
        AboutActivity a = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("版本 1.0", text(a, R.id.about_version));
        a.findViewById(R.id.about_check_update).performClick();
        // The update check answers asynchronously. The dialog shows the server's latest version
        // 1.2.0, while the installed one reads 1.0.
        assertTrue(waitUntil(() -> ShadowDialog.getLatestDialog() instanceof UpdateAppDialog));
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("最新版本：1.2.0", text(d.getWindow().getDecorView(), R.id.update_app_version));
    }

    @Test
    public void feedbackIsSent() {
        login();
        FeedBackActivity a = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        // The send action is found by its text inside the actionbar. With empty content it is
        // refused at once with 请输入反馈意见.
        tapText(a.findViewById(R.id.actionbar), a.getString(R.string.send));
        assertEquals("请输入反馈意见", latestToast());

        fill(a, R.id.feedback_edit, "希望增加导出账单");
        fill(a, R.id.feedback_phone, "13800138000");
        // Choosing feedback_finance is what makes the stored feedback type "3".
        a.findViewById(R.id.feedback_finance).performClick();
        tapText(a.findViewById(R.id.actionbar), a.getString(R.string.send));
        assertTrue(waitUntil(a::isFinishing));
        assertEquals(a.getString(R.string.send_success), latestToast());
        assertEquals("希望增加导出账单", server.table("feedback").get(0).get("content").getAsString());
        assertEquals("3", server.table("feedback").get(0).get("type").getAsString());
    }

    @Test
    public void moreShowsTheGivenPage() {
        // The web view loads exactly the url carried by the intent extra "url".
        Intent intent = new Intent().putExtra("url", "http://shop.example/more.html");
        MoreActivity a = Robolectric.buildActivity(MoreActivity.class, intent).setup().get();
        assertEquals("http://shop.example/more.html", shadowOf((WebView) a.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void serviceCodeIsCheckedByTheServer() {
        login();
        ServiceActivity a = Robolectric.buildActivity(ServiceActivity.class).setup().get();
        a.findViewById(R.id.Determine).performClick();
        // An empty code is refused locally, with no wait needed.
        assertEquals("请输入服务站授权码", latestToast());

        // NOPE is refused by the server and the screen stays open. SHOP2024 is accepted: the
        // screen finishes, LoginActivity opens, and the code is stored on USER's row as
        // authorityNum.
        fill(a, R.id.et_servise_num, "NOPE");
        a.findViewById(R.id.Determine).performClick();
        assertTrue(waitUntil(() -> "注册码提交失败".equals(latestToast())));
        assertFalse(a.isFinishing());

        fill(a, R.id.et_servise_num, "SHOP2024");
        a.findViewById(R.id.Determine).performClick();
        assertTrue(waitUntil(a::isFinishing));
        assertEquals("注册码提交成功", latestToast());
        assertTrue(follow(a) instanceof LoginActivity);
        assertEquals("SHOP2024", user(server, USER, "authorityNum"));
    }
}
