/*
 * Checks the start-up path: WelcomeActivity waits, then opens SplashActivity on the first run or
 * MainActiviy once the first-open flag is false, and MainActiviy's tabs and its exit on a second
 * Back. A replacement server runs for each test, but setUp logs nobody in, so each test logs in
 * only where it needs a session.
 */
package com.privavo.shop;

import static com.privavo.shop.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.TabHost;

import com.privavo.shop.activity.MainActiviy;
import com.privavo.shop.activity.startactivity.SplashActivity;
import com.privavo.shop.activity.startactivity.WelcomeActivity;
import com.privavo.shop.fragment.HomeFragment;
import com.privavo.shop.fragment.NoticeFragment;
import com.privavo.shop.mode.UserPrivacyModule;
import com.privavo.shop.server.ShopServer;
import com.privavo.shop.util.SharedPreferencesUtils;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private ShopServer server;

    @Before
    public void setUp() {
        server = startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Activity welcomeThen() {
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // After 2100 ms of the main looper, the welcome screen's delayed start has run. It must
        // then be finishing and have queued the next screen, which follow builds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertTrue(welcome.isFinishing());
        return follow(welcome);
    }

    @Test
    public void firstStartShowsGuideThenHome() {
        // left with Back during the delay, the welcome screen opens nothing afterwards
        ActivityController<WelcomeActivity> left = Robolectric.buildActivity(WelcomeActivity.class).setup();
        left.get().onBackPressed();
        // The controller takes the screen through pause, stop and destroy before the delay ends,
        // so the delayed start runs after the screen is gone.
        left.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertNull(shadowOf(left.get()).getNextStartedActivity());

        Activity splash = welcomeThen();
        assertTrue(splash instanceof SplashActivity);
        splash.findViewById(R.id.splash_start).performClick();
        assertTrue(follow(splash) instanceof MainActiviy);
        // Leaving the splash stores IS_FIRST_OPEN as false. The default of true would come back if
        // nothing had been saved.
        assertEquals(false, SharedPreferencesUtils.getParam(splash, WelcomeActivity.IS_FIRST_OPEN, true));
    }

    @Test
    public void laterStartGoesHomeWithTheStoredSession() {
        // Marks the first run as done, so the welcome screen goes straight to MainActiviy.
        SharedPreferencesUtils.setParam(RuntimeEnvironment.getApplication(), WelcomeActivity.IS_FIRST_OPEN, false);
        // an earlier run's remembered login left the account and its token stored; the new process knows nothing else
        login();
        // Only the stored account and token remain after this. Clearing uid and uname means the
        // session has to be restored from storage.
        new UserPrivacyModule(new Handler(Looper.getMainLooper())).save(USER, "", "", "", "", "", "", "", "");
        PrivaVo.getInstance().setUid(null);
        PrivaVo.getInstance().setUname(null);
        Activity main = welcomeThen();
        assertTrue(main instanceof MainActiviy);
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(2);
        idle();
        // The my tab shows the account restored from storage.
        assertEquals("账号：" + USER, text(main, R.id.my_usernmae));
    }

    @Test
    public void mainTabsSwitchFragmentsAndSecondBackLeaves() {
        login();
        MainActiviy main = Robolectric.buildActivity(MainActiviy.class).setup().get();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("HomeFragment") instanceof HomeFragment);
        TabHost tabs = main.findViewById(android.R.id.tabhost);
        assertEquals(3, tabs.getTabWidget().getChildCount());
        tabs.getTabWidget().getChildAt(1).performClick();
        idle();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("NoticeFragment") instanceof NoticeFragment);
        // Switching tabs detaches HomeFragment instead of removing it, so it keeps its tag, and
        // the second tab's text is marked selected.
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("HomeFragment").isDetached());
        assertTrue(tabs.getTabWidget().getChildAt(1).findViewById(R.id.tab_text).isSelected());
        assertLeavesOnSecondBack(main);
    }
}
