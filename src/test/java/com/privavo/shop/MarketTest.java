/*
 * Drives the seller market and the product orders screen against a ShopServer per test. One test
 * reaches SEMarketMainActiviy through the login screen with the "to" extra; the others log in
 * through TestSupport and build the screens directly. Clicks are checked by the class of the next
 * started activity, by the latest dialog or popup, or by text colours. The share service's list of
 * posted targets is shared across tests, which is why setUp clears it.
 */
package com.privavo.shop;

import static com.privavo.shop.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.privavo.shop.activity.AboutActivity;
import com.privavo.shop.activity.CommondityManageActivity;
import com.privavo.shop.activity.CommondityOrdersActivity;
import com.privavo.shop.activity.FeedBackActivity;
import com.privavo.shop.activity.LoginActivity;
import com.privavo.shop.activity.SEMarketMainActiviy;
import com.privavo.shop.activity.SendCommodityActivity;
import com.privavo.shop.activity.SettingActivity;
import com.privavo.shop.server.ShopServer;
import com.privavo.shop.ui.CallPhoneDialog;
import com.privavo.shop.ui.CustomShareBoard;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** SEMarketMainActiviy and its three tabs, and the product orders screen. */
@RunWith(RobolectricTestRunner.class)
public class MarketTest {

    private ShopServer server;

    @Before
    public void setUp() {
        server = startServer();
        UMServiceFactory.getUMSocialService("com.umeng.share").posted().clear(); // forgets the shares of an earlier test
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void loginOpensSellerMarketWithItsEntries() {
        // The "to" extra set to SEMarketFragment makes login lead to the seller market rather than
        // the home screen, which follow then returns as SEMarketMainActiviy.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("to", "SEMarketFragment");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        fill(login, R.id.username, USER);
        fill(login, R.id.password, PASSWORD);
        login.findViewById(R.id.login).performClick();
        // Login answers asynchronously, so the test waits with peek, leaving the intent for follow
        // to consume.
        assertTrue(waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null));
        SEMarketMainActiviy market = follow(login);
        // idle runs before the texts are read so that work posted during start-up has run.
        idle();

        String texts = texts(market);
        assertTrue(texts.contains("账号：示例小店"));
        assertTrue(texts.contains(market.getString(R.string.semarket)));
        market.findViewById(R.id.send_manage).performClick();
        // Each click is checked immediately, so the started activity that is read belongs to that
        // click.
        assertEquals(SendCommodityActivity.class, nextStartedClass(market));
        market.findViewById(R.id.semarket_commodity_manage).performClick();
        assertEquals(CommondityManageActivity.class, nextStartedClass(market));
        market.findViewById(R.id.semarket_order).performClick();
        assertEquals(CommondityOrdersActivity.class, nextStartedClass(market));
        // a hardware keyboard's Enter opens the focused entry too
        market.findViewById(R.id.send_manage).requestFocus();
        market.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        market.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertEquals(SendCommodityActivity.class, nextStartedClass(market));
    }

    @Test
    public void myTabRowsAndShareBoard() {
        login();
        SEMarketMainActiviy market = Robolectric.buildActivity(SEMarketMainActiviy.class).setup().get();
        ((TabHost) market.findViewById(android.R.id.tabhost)).setCurrentTab(2);
        // The tab at index 2 holds the account row and the rows clicked below. idle lets the
        // switch finish before realtabcontent is read.
        idle();
        assertTrue(texts(market.findViewById(R.id.realtabcontent)).contains("账号：示例小店"));

        market.findViewById(R.id.my_service_phone).performClick();
        // The service phone row opens a CallPhoneDialog rather than starting a call, and the
        // number is read from the dialog's own window.
        assertTrue(ShadowDialog.getLatestDialog() instanceof CallPhoneDialog);
        assertEquals("400-000-0000", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.call_phone));
        market.findViewById(R.id.my_user).performClick();
        assertEquals(SettingActivity.class, nextStartedClass(market));
        market.findViewById(R.id.my_about).performClick();
        assertEquals(AboutActivity.class, nextStartedClass(market));
        market.findViewById(R.id.my_feedback).performClick();
        assertEquals(FeedBackActivity.class, nextStartedClass(market));

        market.findViewById(R.id.my_share).performClick();
        // The share board is a PopupWindow, not a dialog or activity, so it is found through the
        // application shadow.
        PopupWindow board = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(board instanceof CustomShareBoard);
        assertTrue(board.isShowing());
        board.getContentView().findViewById(R.id.share_circle).performClick();
        // Choosing a target closes the board. Exactly one share, to the circle target, must be
        // posted; that equality holds only because setUp cleared earlier posts.
        assertFalse(board.isShowing());
        assertEquals(List.of(SHARE_MEDIA.WEIXIN_CIRCLE), UMServiceFactory.getUMSocialService("com.umeng.share").posted());
    }

    @Test
    public void productOrdersShowsItsTabs() {
        login();
        CommondityOrdersActivity orders = Robolectric.buildActivity(CommondityOrdersActivity.class).setup().get();
        String texts = texts(orders);
        assertTrue(texts.contains("订单管理"));
        assertTrue(texts.contains("全部") && texts.contains("待付款") && texts.contains("已付款") && texts.contains("已完成"));

        RelativeLayout payed = orders.findViewById(R.id.comm_orders_payed);
        payed.performClick();
        // The clicked tab's first child text turns title_bg, while the other tabs keep
        // my_text_color.
        int selected = orders.getResources().getColor(R.color.title_bg);
        assertEquals(selected, ((TextView) payed.getChildAt(0)).getCurrentTextColor());
        assertEquals(orders.getResources().getColor(R.color.my_text_color),
                ((TextView) ((RelativeLayout) orders.findViewById(R.id.comm_orders_all)).getChildAt(0)).getCurrentTextColor());
    }
}
