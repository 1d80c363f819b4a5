package com.privavo.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CheckBox;
import android.widget.EditText;

import com.privavo.shop.activity.LoginActivity;
import com.privavo.shop.activity.MainActiviy;
import com.privavo.shop.server.ShopServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private ShopServer server;
    private LoginActivity login;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void submit(String user, String password) {
        ((EditText) login.findViewById(R.id.username)).setText(user);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.login).performClick();
    }

    @Test
    public void goodLoginOpensHomeAndRemembersName() {
        ((CheckBox) login.findViewById(R.id.login_remember)).setChecked(true);
        submit(TestSupport.USER, TestSupport.PASSWORD);
        assertTrue(TestSupport.waitUntil(login::isFinishing));
        assertTrue(TestSupport.follow(login) instanceof MainActiviy);
        assertFalse(PrivaVo.getInstance().getUid().isEmpty());

        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(TestSupport.USER, ((EditText) again.findViewById(R.id.username)).getText().toString());
    }

    @Test
    public void wrongPasswordShowsServerMessage() {
        submit(TestSupport.USER, "wrong");
        assertTrue(TestSupport.waitUntil(() -> "手机号或密码错误".equals(TestSupport.latestToast())));
        assertFalse(login.isFinishing());
    }

    @Test
    public void emptyFieldsAreRefused() {
        submit("", "x");
        assertEquals(login.getString(R.string.usernmae_empty), TestSupport.latestToast());
        submit(TestSupport.USER, "");
        assertEquals(login.getString(R.string.password_empty), TestSupport.latestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertTrue(server.table("users").size() > 0);
    }
}
