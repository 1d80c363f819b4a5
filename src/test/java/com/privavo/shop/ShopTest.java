/*
 * Drives the shop side of the app under Robolectric against a replacement server that is started
 * before each test and stopped after it, with the seed merchant logged in during setUp. Each test
 * builds a real activity and clicks its views. It relies on TestSupport to build the activities
 * that get started, to answer album requests and to idle the main looper until server replies
 * arrive. It then checks toasts, view texts and the server's tables. The private helpers bundle
 * steps that several tests repeat: answering a picker, round-tripping the price screen, switching
 * tabs, and seeding a product and opening it for editing.
 */
package com.privavo.shop;

import static com.privavo.shop.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;

import com.android.volley.RequestQueue;
import com.google.gson.JsonObject;
import com.privavo.shop.activity.AboutActivity;
import com.privavo.shop.activity.CommondityManageActivity;
import com.privavo.shop.activity.FeedBackActivity;
import com.privavo.shop.activity.LoginActivity;
import com.privavo.shop.activity.NoticeDetailsActivity;
import com.privavo.shop.activity.PswSettingActivity;
import com.privavo.shop.activity.SelectPhotoActivity;
import com.privavo.shop.adapter.NoticeAdapter;
import com.privavo.shop.mode.MarketModule;
import com.privavo.shop.server.ShopServer;
import com.privavo.shop.shopui.shopactivity.OrderCenterActivity;
import com.privavo.shop.shopui.shopactivity.PreviewActivity;
import com.privavo.shop.shopui.shopactivity.RetailingActivity;
import com.privavo.shop.shopui.shopactivity.SettingsActivity;
import com.privavo.shop.shopui.shopactivity.ShopMainActivity;
import com.privavo.shop.shopui.shopactivity.TradeIssueActivity;
import com.privavo.shop.ui.ReLoginDialog;
import com.privavo.shop.vo.AdvertSendPhotoVo;
import com.privavo.shop.xrecyclerview.XRecyclerView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The shop: ShopMainActivity's tabs, the sales hub, publishing a product and the shop's settings. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShopTest {

    /**
     * Holds the PNGs handed to the pickers, and JUnit deletes the folder after each test.
     * TemporaryFolder.newFile fails on a name it has already made, so names only need to be unique
     * within one test, which is why product builds its file names from its price argument.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Each test gets a fresh server, and the code here reads index 0 of a table as the row just
     * added.
     */
    private ShopServer server;

    @Before
    public void setUp() {
        server = startServer();
        // Must run after startServer, because the login request only reaches the server through
        // the proxies set there. It fails the test with an AssertionError if no uid arrives within
        // ten seconds.
        login();
    }

    @After
    public void tearDown() {
        // The proxy system properties stay set after this, until the next startServer overwrites
        // them.
        server.stop();
    }

    /** SelectPhotoActivity's answer (pictures from the album) to the caller's request. */
    private static void pick(Activity caller, String... paths) {
        // The first path goes in as the single-photo extra and every path goes into the list
        // extra, so the caller finds an answer under either key. paths must hold at least one
        // element, or paths[0] throws.
        reply(caller, SelectPhotoActivity.class, new Intent().putExtra(SelectPhotoActivity.KEY_PHOTO_PATH, paths[0])
                .putExtra(SelectPhotoActivity.KEY_PHOTO_PATH_LIST, new ArrayList<>(List.of(paths))));
    }

    /** Types the prices into TradeIssueActivity's price screen, saves them the given way and hands them back. */
    private static void prices(TradeIssueActivity trade, String original, Consumer<Activity> save) {
        trade.findViewById(R.id.rl_price).performClick();
        // follow builds the price screen from the intent that the click queued, so the click must
        // come first.
        Activity price = follow(trade);
        fill(price, R.id.send_comm_original_price, original);
        // The single price, group price and group size are fixed at 39, 35 and 2. That is why
        // every expected tv_jiage text in the tests ends with those values.
        fill(price, R.id.send_comm_buying_price, "39");
        fill(price, R.id.send_comm_group_price, "35");
        fill(price, R.id.send_comm_group_num, "2");
        // Either kind of save must finish the price screen, because handBack asserts isFinishing
        // before it passes the result back.
        save.accept(price);
        handBack(trade, price);
    }

    private static ShopMainActivity shopMain() {
        // setup() takes the activity through create, start and resume and makes it visible, so the
        // TabHost and the first tab's fragment exist on return.
        return Robolectric.buildActivity(ShopMainActivity.class).setup().get();
    }

    private static View tab(ShopMainActivity main, int index) {
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(index);
        // Running the looper lets the fragment transaction from the tab switch complete. Without
        // it, findFragmentByTag could return null for the new tab.
        idle();
        // tabFragmentTag maps a tab index to the tag its fragment is added under, and this line
        // reads it that way.
        return main.getSupportFragmentManager().findFragmentByTag(main.tabFragmentTag.get(index)).getView();
    }

    @Test
    public void shopMainShowsItsTabsAndLeavesOnASecondBack() {
        ShopMainActivity main = shopMain();
        View actionbar = main.findViewById(R.id.actionbar);
        // The action bar's text follows the current tab: the home string on tab 0, then the my
        // string after switching to tab 2.
        assertTrue(texts(actionbar).contains(main.getString(R.string.home)));
        assertEquals(3, ((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getTabCount());
        tab(main, 2);
        assertTrue(texts(actionbar).contains(main.getString(R.string.my)));
        // a volume key is left to the system
        assertFalse(main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertLeavesOnSecondBack(main);
    }

    @Test
    public void homeOpensRetailingAndItsEntries() {
        ShopMainActivity main = shopMain();
        View home = tab(main, 0);
        home.findViewById(R.id.tv_wholedalse).performClick();
        // tv_wholedalse starts no screen; the only result checked is the toast 暂未开通.
        assertEquals("暂未开通", latestToast());
        home.findViewById(R.id.tv_retailing).performClick();
        // Only RetailingActivity is built. Its entries are checked just by the class they start,
        // and nextStartedClass takes each intent off the queue, so every assertion sees only the
        // latest click.
        RetailingActivity retailing = follow(main);
        retailing.findViewById(R.id.ll_trade_issue).performClick();
        assertEquals(TradeIssueActivity.class, nextStartedClass(retailing));
        retailing.findViewById(R.id.ll_order_center).performClick();
        assertEquals(OrderCenterActivity.class, nextStartedClass(retailing));
        retailing.findViewById(R.id.ll_comm_manager).performClick();
        assertEquals(CommondityManageActivity.class, nextStartedClass(retailing));
    }

    @Test
    public void noticeTabListsNoticesAndOpensOne() {
        ShopMainActivity main = shopMain();
        RecyclerView list = tab(main, 1).findViewById(R.id.notice_recycler);
        // row waits for the notice request to fill the list, then scrolls to position 0 and lays
        // it out, so the row has a view that can be clicked.
        View first = row(list, 0);
        assertTrue(texts(list).contains("五一活动报名开始"));
        first.performClick();
        NoticeDetailsActivity details = follow(main);
        // The details screen receives the notice's id and title as string extras taken from the
        // clicked row.
        assertEquals("3", details.getIntent().getStringExtra("id"));
        assertEquals("五一活动报名开始", details.getIntent().getStringExtra("title"));
    }

    @Test
    public void noticeTabAsksForEachPageOnceAndAgainAfterAFailure() {
        // Adds 22 notices with ids 4 to 25 and titles 公告4 to 公告25. With pages of ten, the list
        // then takes three loads: 11, 21 and finally 25 items.
        for (int i = 4; i <= 25; i++) {
            // deepCopy keeps each appended row separate. Appending the same object and then
            // calling addProperty would give every added row the last id and title.
            JsonObject notice = server.backOffice("notices").get(0).deepCopy();
            notice.addProperty("id", String.valueOf(i));
            notice.addProperty("title", "公告" + i);
            server.backOffice("notices").add(notice);
        }
        AtomicInteger asked = new AtomicInteger();
        // Counts every request that Volley queues, so the test can tell a single reload from a
        // repeated one.
        PrivaVo.getInstance().getRequestQueue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                asked.incrementAndGet();
            }
        });
        ShopMainActivity main = shopMain();
        XRecyclerView list = tab(main, 1).findViewById(R.id.notice_recycler);
        NoticeAdapter notices = (NoticeAdapter) list.getAdapter();
        assertTrue(waitUntil(() -> notices.getItemCount() == 11)); // ten and the footer
        // Jumps to the top, then smooth-scrolls to the last row and idles for three seconds. The
        // scroll thereby finishes and comes to rest, which is what triggers the next page.
        Runnable scrollToEnd = () -> {
            list.scrollToPosition(0);
            idle();
            list.smoothScrollToPosition(notices.getItemCount() - 1);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        };

        network(server, false); // nothing listens there
        loadNextPage(list);
        // Waits on a wall-clock deadline, because the failing connection is made off the main
        // looper.
        assertTrue(waitUntil(() -> main.getString(R.string.net_error_msg).equals(latestToast())));
        // Switching the network back does not by itself reload anything; only the next scroll
        // does.
        network(server, true);
        // a scroll that comes to rest at the end asks once, for the page that failed
        int before = asked.get();
        scrollToEnd.run();
        // Exactly one more request: the page that failed is asked for again, neither skipped nor
        // sent twice.
        assertEquals(before + 1, asked.get());
        // 21 items are 20 notices plus the footer, and index 17 of the adapter's list then holds
        // 公告18.
        assertTrue(waitUntil(() -> notices.getItemCount() == 21));
        assertEquals("公告18", notices.noticeVos.get(17).getTitle());
        scrollToEnd.run();
        assertTrue(waitUntil(() -> notices.getItemCount() == 25));
        // after the last page nothing more is asked
        scrollToEnd.run();
        // Only two requests were made since before, the retried page and the last page, so the
        // third scroll at the end asked for nothing.
        assertEquals(before + 2, asked.get());
    }

    @Test
    public void myTabUploadsTheAvatarAndOpensItsEntries() throws Exception {
        ShopMainActivity main = shopMain();
        View my = tab(main, 2);
        // Both values come from the seed merchant's row on the server.
        assertEquals("示例小店", text(my, R.id.my_service_name));
        assertEquals("400-800-1234", text(my, R.id.my_service_number));
        my.findViewById(R.id.my_service_pic).performClick();
        // Answering the album request starts the avatar upload. Success shows 上传成功, and the server
        // stores a path under upload/icon/ as the user's imgUrl.
        pick(main, picture(tmp, "avatar.png"));
        assertTrue(waitUntil(() -> "上传成功".equals(latestToast())));
        assertTrue(server.table("users").get(0).get("imgUrl").getAsString().startsWith("upload/icon/"));

        my.findViewById(R.id.ll_repassword).performClick();
        assertEquals(PswSettingActivity.class, nextStartedClass(main));
        my.findViewById(R.id.ll_aboutus).performClick();
        assertEquals(AboutActivity.class, nextStartedClass(main));
        my.findViewById(R.id.ll_opinion).performClick();
        assertEquals(FeedBackActivity.class, nextStartedClass(main));
        my.findViewById(R.id.ll_clear_cache).performClick();
        // Clearing the cache asks first. 确定 is tapped inside the latest dialog's window, and 清除完成
        // is shown only after that.
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        assertEquals("清除完成", latestToast());
    }

    @Test
    public void myTabLogsOutToLogin() {
        ShopMainActivity main = shopMain();
        tab(main, 2).findViewById(R.id.ll_logout).performClick();
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        // After confirming, the screen finishes and starts LoginActivity. The uid is left as an
        // empty string, not null.
        assertTrue(waitUntil(main::isFinishing));
        assertEquals(LoginActivity.class, nextStartedClass(main));
        assertEquals("", PrivaVo.getInstance().getUid());
    }

    @Test
    public void anEndedSessionAsksToLogInAgain() {
        ShopMainActivity main = shopMain();
        // With the uid set to "ended", the notice tab's request leads to ReLoginDialog, and the
        // dialog is dismissed so that the next check sees a new one.
        PrivaVo.getInstance().setUid("ended");
        tab(main, 1);
        assertTrue(waitUntil(() -> ShadowDialog.getLatestDialog() instanceof ReLoginDialog));
        ShadowDialog.getLatestDialog().dismiss();
        // Logout also waits on the server here: with the session ended, confirming shows
        // ReLoginDialog again and the screen stays open.
        tab(main, 2).findViewById(R.id.ll_logout).performClick();
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        assertTrue(waitUntil(() -> ShadowDialog.getLatestDialog() instanceof ReLoginDialog));
        assertFalse(main.isFinishing());
    }

    @Test
    public void publishProductKeepsTheDraftForPreview() throws Exception {
        // Built without extras, so the activity publishes a new product. edit() instead passes
        // from=EDIT and a productId.
        TradeIssueActivity trade = Robolectric.buildActivity(TradeIssueActivity.class).setup().get();
        trade.findViewById(R.id.iv_commodity_ad).performClick();
        pick(trade, picture(tmp, "thumb.png"));
        fill(trade, R.id.send_commondity_name, "桂花蜜");
        // The counter shows the typed length over a limit of 60, so 桂花蜜, which is three
        // characters, gives 3/60.
        assertEquals("3/60", text(trade, R.id.tv_commondity_name_num));

        trade.findViewById(R.id.rl_commodity_describe).performClick();
        Activity describe = follow(trade);
        fill(describe, R.id.et_product_spec, "山里的桂花蜜");
        tapText(describe.findViewById(R.id.actionbar), describe.getString(R.string.save));
        // The description screen's text comes back through its result and shows in
        // tv_product_desc.
        handBack(trade, describe);
        assertEquals("山里的桂花蜜", text(trade, R.id.tv_product_desc));

        // the prices, saved with the title bar's 保存, then changed and saved with the page's own
        prices(trade, "99", price -> tapText(price.findViewById(R.id.actionbar), price.getString(R.string.save)));
        // tv_jiage shows the four price values, one per line.
        assertEquals("市场价：￥99\n单购价：￥39\n组团价：￥35\n组团人数：2", text(trade, R.id.tv_jiage));
        prices(trade, "49", price -> price.findViewById(R.id.send_commondity_price_save).performClick());
        assertEquals("市场价：￥49\n单购价：￥39\n组团价：￥35\n组团人数：2", text(trade, R.id.tv_jiage));

        fill(trade, R.id.send_comm_purchase_num, "20");
        fill(trade, R.id.et_ship_address, "杭州");
        trade.findViewById(R.id.send_commondity_add_photo).performClick();
        Activity photos = follow(trade);
        // Two detail pictures are picked inside the photo screen. Its confirm button finishes it
        // with the selection, and the trade screen then shows send_comm_photo_layout.
        pick(photos, picture(tmp, "detail.png"), picture(tmp, "detail2.png"));
        photos.findViewById(R.id.send_photo_confirm).performClick();
        handBack(trade, photos);
        assertEquals(View.VISIBLE, trade.findViewById(R.id.send_comm_photo_layout).getVisibility());

        // an empty 原价 shows its hint and stays
        trade.findViewById(R.id.send_commondity).performClick();
        assertEquals(trade.getString(R.string.send_comm_original_price_hint), latestToast());
        assertFalse(trade.isFinishing());
        // The 49 typed on the price screen did not fill this field with the same id on the trade
        // screen, so it is filled here before publishing again.
        fill(trade, R.id.send_comm_original_price, "49");
        trade.findViewById(R.id.send_commondity).performClick();
        assertTrue(waitUntil(trade::isFinishing));
        assertEquals("发布成功", latestToast());
        JsonObject product = server.table("products").get(0);
        assertEquals("桂花蜜", product.get("title").getAsString());
        // group_price 35 comes from the price screen, and pic from the uploaded thumbnail under
        // upload/product/.
        assertEquals("35", product.get("group_price").getAsString());
        assertTrue(product.get("pic").getAsString().startsWith("upload/product/"));
        // Both detail pictures become productPics rows, each linked to the new product by
        // productId.
        assertEquals(2, server.table("productPics").size());
        assertEquals(product.get("id").getAsString(), server.table("productPics").get(0).get("productId").getAsString());

        // the next visit restores the draft; the preview shows its pictures
        TradeIssueActivity again = Robolectric.buildActivity(TradeIssueActivity.class).setup().get();
        assertEquals("桂花蜜", text(again, R.id.send_commondity_name));
        assertEquals("市场价：￥49\n单购价：￥39\n组团价：￥35\n组团人数：2", text(again, R.id.tv_jiage));
        // A thumbnail is picked again before previewing; only the text fields are checked as
        // restored.
        again.findViewById(R.id.iv_commodity_ad).performClick();
        pick(again, picture(tmp, "thumb2.png"));
        tapText(again.findViewById(R.id.actionbar), again.getString(R.string.add_advert_preview));
        PreviewActivity preview = follow(again);
        ListView rows = preview.findViewById(R.id.listView);
        // getCount includes the list's header views, so they are subtracted, which leaves the two
        // detail pictures.
        assertEquals(2, rows.getAdapter().getCount() - rows.getHeaderViewsCount());
        assertTrue(texts(rows).contains("桂花蜜"));
    }

    @Test
    public void publishAsksForTheMissingParts() throws Exception {
        TradeIssueActivity trade = Robolectric.buildActivity(TradeIssueActivity.class).setup().get();
        trade.findViewById(R.id.send_commondity).performClick();
        // With nothing filled, the picture is asked for first. Once a thumbnail is present, the
        // preview check stops at the missing title, so the checks run in that order.
        assertEquals(trade.getString(R.string.trade_issue_image_tips), latestToast());
        trade.findViewById(R.id.iv_commodity_ad).performClick();
        pick(trade, picture(tmp, "thumb.png"));
        tapText(trade.findViewById(R.id.actionbar), trade.getString(R.string.add_advert_preview));
        assertEquals(trade.getString(R.string.trade_issue_title_tips), latestToast());
        // Neither stopped attempt reached the server.
        assertTrue(server.table("products").isEmpty());
    }

    /** A product published through the app's own call, with one detail picture. */
    private String product(String prefPrice) throws Exception {
        AdvertSendPhotoVo detail = new AdvertSendPhotoVo();
        detail.setPhoto(picture(tmp, "detail" + prefPrice + ".png"));
        int count = server.table("products").size();
        // Calls MarketModule's release call directly with fixed fields, passing prefPrice as one
        // of the price arguments. An empty prefPrice makes a product that editing later rejects
        // for its missing 单购价.
        MarketModule.getInstance().CommodityRelease(new Handler(Looper.getMainLooper()), picture(tmp, "thumb" + prefPrice + ".png"),
                "手工红糖", "古法熬制", "100", "39.90", prefPrice, "25", "3", "0", "杭州", new ArrayList<>(List.of(detail)));
        // The row count is taken before the call, so the wait ends exactly when this product
        // arrives.
        assertTrue(waitUntil(() -> server.table("products").size() == count + 1));
        return server.table("products").get(0).get("id").getAsString();
    }

    /** TradeIssueActivity editing the product, once its fields are loaded, with the ship address typed in. */
    private static TradeIssueActivity edit(String productId) {
        // from=EDIT together with productId opens the product for editing, and its fields are
        // loaded from the server.
        TradeIssueActivity edit = Robolectric.buildActivity(TradeIssueActivity.class, new Intent()
                .putExtra("from", "EDIT").putExtra("productId", productId)).setup().get();
        // send_comm_buying_time gets text only once the loaded fields arrive, so text there marks
        // the load as finished.
        assertTrue(waitUntil(() -> !text(edit, R.id.send_comm_buying_time).isEmpty()));
        fill(edit, R.id.et_ship_address, "杭州");
        return edit;
    }

    @Test
    public void editProductSavesWhatWasLoaded() throws Exception {
        // one without 单购价 shows that field's hint
        TradeIssueActivity bare = edit(product(""));
        bare.findViewById(R.id.send_commondity).performClick();
        assertEquals(bare.getString(R.string.send_comm_buying_price_hint), latestToast());
        // The hint stops the save: the screen stays open and no dialog is showing.
        assertFalse(bare.isFinishing() || ShadowDialog.getLatestDialog().isShowing());

        TradeIssueActivity edit = edit(product("29.9"));
        assertEquals("古法熬制", text(edit, R.id.tv_product_desc));
        fill(edit, R.id.send_commondity_name, "手工老红糖");
        fill(edit, R.id.send_comm_original_price, "45");
        edit.findViewById(R.id.send_commondity).performClick();
        assertTrue(waitUntil(edit::isFinishing));
        assertEquals("商品修改完成", latestToast());
        JsonObject product = server.table("products").get(0);
        assertEquals("手工老红糖", product.get("title").getAsString());
        // 45 was typed, but the price is stored with two decimals, as 45.00.
        assertEquals("45.00", product.get("price").getAsString());
    }

    @Test
    public void settingsChangeTheAvatarAndNameOrExit() throws Exception {
        // 完成 finishes the screen at once with UPDATE and the local logo path as HEAD_ICON. The new
        // name and the upload reach the server afterwards, which is why they are waited for.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.iv_avatar).performClick();
        String logo = picture(tmp, "logo.png");
        pick(settings, logo);
        fill(settings, R.id.et_nickname, "新小店");
        tapText(settings.findViewById(R.id.actionbar), "完成");
        assertTrue(settings.isFinishing());
        assertEquals(SettingsActivity.UPDATE, shadowOf(settings).getResultCode());
        assertEquals(logo, shadowOf(settings).getResultIntent().getStringExtra(SettingsActivity.HEAD_ICON));
        assertTrue(waitUntil(() -> "新小店".equals(server.table("users").get(0).get("uname").getAsString())));
        assertTrue(server.table("users").get(0).get("imgUrl").getAsString().startsWith("upload/icon/"));

        SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        again.findViewById(R.id.btn_logout).performClick();
        // btn_logout finishes the settings screen immediately, without a dialog.
        assertTrue(again.isFinishing());
    }
}
