/*
 * Checks the login screen against a ShopServer started for each test, with LoginActivity built
 * fresh in setUp and submit filling both fields before clicking login. A good login must finish
 * the activity, open the main screen, set a uid, and keep the user name but not the password for a
 * second login screen. A wrong password must leave the screen open with the server's message.
 * Empty fields must be refused with a toast and no activity started.
 */
package com.privavo.shop;

import static com.privavo.shop.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.widget.CheckBox;

import com.privavo.shop.activity.LoginActivity;
import com.privavo.shop.activity.MainActiviy;
import com.privavo.shop.mode.UserPrivacyModule;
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
        server = startServer();
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void submit(String user, String password) {
        fill(login, R.id.username, user);
        fill(login, R.id.password, password);
        login.findViewById(R.id.login).performClick();
    }

    @Test
    public void goodLoginOpensHomeAndRemembersName() {
        ((CheckBox) login.findViewById(R.id.login_remember)).setChecked(true);
        // Remember-me is ticked before submitting so the remembered name can be checked on a
        // second login screen.
        submit(USER, PASSWORD);
        assertTrue(waitUntil(login::isFinishing));
        assertTrue(follow(login) instanceof MainActiviy);
        assertFalse(PrivaVo.getInstance().getUid().isEmpty());

        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A second LoginActivity built after the first login must show the same user name, read
        // back from what the first one stored.
        assertEquals(USER, text(again, R.id.username));
        assertEquals("", new UserPrivacyModule(new Handler(Looper.getMainLooper())).Load().getPassword()); // no copy of the password
    }

    @Test
    public void wrongPasswordShowsServerMessage() {
        submit(USER, "wrong");
        // The message comes from the server's reply, so it is awaited rather than read at once.
        assertTrue(waitUntil(() -> "手机号或密码错误".equals(latestToast())));
        assertFalse(login.isFinishing());
    }

    @Test
    public void emptyFieldsAreRefused() {
        submit("", "x");
        // The empty checks answer at once, so latestToast is read without waiting. Each check is
        // expected to happen before any request or navigation.
        assertEquals(login.getString(R.string.usernmae_empty), latestToast());
        submit(USER, "");
        assertEquals(login.getString(R.string.password_empty), latestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
