package com.privavo.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.privavo.shop.activity.AboutActivity;
import com.privavo.shop.activity.CommondityManageActivity;
import com.privavo.shop.activity.FeedBackActivity;
import com.privavo.shop.activity.LoginActivity;
import com.privavo.shop.activity.NoticeDetailsActivity;
import com.privavo.shop.activity.PswSettingActivity;
import com.privavo.shop.activity.SelectPhotoActivity;
import com.privavo.shop.server.ShopServer;
import com.privavo.shop.shopui.shopactivity.OrderCenterActivity;
import com.privavo.shop.shopui.shopactivity.PreviewActivity;
import com.privavo.shop.shopui.shopactivity.RetailingActivity;
import com.privavo.shop.shopui.shopactivity.SettingsActivity;
import com.privavo.shop.shopui.shopactivity.ShopMainActivity;
import com.privavo.shop.shopui.shopactivity.TradeIssueActivity;
import com.privavo.shop.ui.ReLoginDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The shop: ShopMainActivity's tabs, the sales hub, publishing a product and the shop's settings. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {

    private ShopServer server;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        TestSupport.login();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Taps the visible text (a title bar action, a dialog button) under root. */
    private static void tap(View root, String text) {
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("no " + text);
        }
        view.performClick();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A small picture file, as the gallery would give. */
    private static String picture(String name) throws IOException {
        File file = new File(PrivaVo.getInstance().getFilesDir(), name + ".png");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", file);
        return file.getAbsolutePath();
    }

    /** Starts the activity the caller asked a result from. */
    private static <T extends Activity> T open(Activity caller) {
        return TestSupport.follow(caller);
    }

    /** Hands the finished child's result back to the caller, as the system does. */
    private static void back(Activity caller, Activity child) {
        assertTrue(child.isFinishing());
        shadowOf(caller).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        TestSupport.waitUntil(() -> true);
    }

    /** SelectPhotoActivity's answer (a picture from the album) to the caller's request. */
    private static void pick(Activity caller, String path) {
        ShadowActivity.IntentForResult request = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(SelectPhotoActivity.class.getName(), request.intent.getComponent().getClassName());
        ArrayList<String> paths = new ArrayList<>(List.of(path));
        shadowOf(caller).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                .putExtra(SelectPhotoActivity.KEY_PHOTO_PATH, path).putExtra(SelectPhotoActivity.KEY_PHOTO_PATH_LIST, paths));
        TestSupport.waitUntil(() -> true);
    }

    private static ShopMainActivity shopMain() {
        return Robolectric.buildActivity(ShopMainActivity.class).setup().get();
    }

    private static View tab(ShopMainActivity main, int index) {
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(index);
        TestSupport.waitUntil(() -> true);
        return main.getSupportFragmentManager().findFragmentByTag(main.tabFragmentTag.get(index)).getView();
    }

    @Test
    public void shopMainShowsItsTabsAndLeavesOnASecondBack() {
        ShopMainActivity main = shopMain();
        View actionbar = main.findViewById(R.id.actionbar);
        assertTrue(TestSupport.texts(actionbar).contains(main.getString(R.string.home)));
        assertEquals(3, ((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getTabCount());
        tab(main, 2);
        assertTrue(TestSupport.texts(actionbar).contains(main.getString(R.string.my)));

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.dispatchKeyEvent(back);
        assertEquals(main.getString(R.string.press_exit), TestSupport.latestToast());
        assertFalse(main.isFinishing());
        main.dispatchKeyEvent(back);
        assertTrue(main.isFinishing());
    }

    /** Two buyers' orders, which only the consumer app creates. */
    private void buyerOrders() {
        String mid = server.table("users").get(0).get("id").getAsString();
        for (JsonElement row : JsonParser.parseString("""
                [{"orderId": "202405020001", "productId": 11, "title": "手工红糖", "price": 25.0, "quantity": 1, "buyType": 0,
                  "status": 2, "nickname": "李四", "mobile": "13900000001", "add_time": "2024-05-02 12:00:00"},
                 {"orderId": "202405010001", "productId": 11, "title": "手工红糖", "price": 29.9, "quantity": 2, "buyType": 1,
                  "status": 3, "nickname": "王五", "mobile": "13900000002", "add_time": "2024-05-01 08:00:00"}]
                """).getAsJsonArray()) {
            row.getAsJsonObject().addProperty("mid", mid);
            server.backOffice("orders").add(row.getAsJsonObject());
        }
    }

    @Test
    public void homeOpensRetailingAndItsEntries() {
        buyerOrders();
        ShopMainActivity main = shopMain();
        View home = tab(main, 0);
        home.findViewById(R.id.tv_wholedalse).performClick();
        assertEquals("暂未开通", TestSupport.latestToast());
        home.findViewById(R.id.tv_retailing).performClick();
        RetailingActivity retailing = TestSupport.follow(main);
        retailing.findViewById(R.id.ll_trade_issue).performClick();
        assertTrue(TestSupport.follow(retailing) instanceof TradeIssueActivity);
        retailing.findViewById(R.id.ll_order_center).performClick();
        OrderCenterActivity center = TestSupport.follow(retailing);
        assertTrue(TestSupport.waitUntil(() -> "全部(2)".equals(text(center, R.id.tv_all))));
        retailing.findViewById(R.id.ll_comm_manager).performClick();
        assertTrue(TestSupport.follow(retailing) instanceof CommondityManageActivity);
    }

    @Test
    public void noticeTabListsNoticesAndOpensOne() {
        ShopMainActivity main = shopMain();
        RecyclerView list = tab(main, 1).findViewById(R.id.notice_recycler);
        assertTrue(TestSupport.waitUntil(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            return list.findViewHolderForAdapterPosition(0) != null;
        }));
        assertTrue(TestSupport.texts(list).contains("五一活动报名开始"));
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        NoticeDetailsActivity details = TestSupport.follow(main);
        assertEquals("3", details.getIntent().getStringExtra("id"));
        assertEquals("五一活动报名开始", details.getIntent().getStringExtra("title"));
    }

    @Test
    public void myTabUploadsTheAvatarAndOpensItsEntries() throws IOException {
        ShopMainActivity main = shopMain();
        View my = tab(main, 2);
        assertEquals("示例小店", ((TextView) my.findViewById(R.id.my_service_name)).getText().toString());
        assertEquals("400-800-1234", ((TextView) my.findViewById(R.id.my_service_number)).getText().toString());
        my.findViewById(R.id.my_service_pic).performClick();
        pick(main, picture("avatar"));
        assertTrue(TestSupport.waitUntil(() -> "上传成功".equals(TestSupport.latestToast())));
        assertTrue(server.table("users").get(0).get("imgUrl").getAsString().startsWith("upload/icon/"));

        my.findViewById(R.id.ll_repassword).performClick();
        assertTrue(TestSupport.follow(main) instanceof PswSettingActivity);
        my.findViewById(R.id.ll_aboutus).performClick();
        assertTrue(TestSupport.follow(main) instanceof AboutActivity);
        my.findViewById(R.id.ll_opinion).performClick();
        assertTrue(TestSupport.follow(main) instanceof FeedBackActivity);
        my.findViewById(R.id.ll_clear_cache).performClick();
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        assertEquals("清除完成", TestSupport.latestToast());
    }

    @Test
    public void myTabLogsOutToLogin() {
        ShopMainActivity main = shopMain();
        tab(main, 2).findViewById(R.id.ll_logout).performClick();
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        assertTrue(TestSupport.waitUntil(main::isFinishing));
        assertTrue(TestSupport.follow(main) instanceof LoginActivity);
        assertEquals("", PrivaVo.getInstance().getUid());
    }

    @Test
    public void anEndedSessionAsksToLogInAgain() {
        ShopMainActivity main = shopMain();
        PrivaVo.getInstance().setUid("ended");
        tab(main, 1);
        assertTrue(TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof ReLoginDialog));
        ShadowDialog.getLatestDialog().dismiss();
        tab(main, 2).findViewById(R.id.ll_logout).performClick();
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        assertTrue(TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof ReLoginDialog));
        assertFalse(main.isFinishing());
    }

    @Test
    public void publishProductKeepsTheDraftForPreview() throws IOException {
        TradeIssueActivity trade = Robolectric.buildActivity(TradeIssueActivity.class).setup().get();
        trade.findViewById(R.id.iv_commodity_ad).performClick();
        pick(trade, picture("thumb"));
        type(trade, R.id.send_commondity_name, "桂花蜜");
        assertEquals("3/60", text(trade, R.id.tv_commondity_name_num));

        trade.findViewById(R.id.rl_commodity_describe).performClick();
        Activity describe = open(trade);
        type(describe, R.id.et_product_spec, "山里的桂花蜜");
        tap(describe.findViewById(R.id.actionbar), describe.getString(R.string.save));
        back(trade, describe);
        assertEquals("山里的桂花蜜", text(trade, R.id.tv_product_desc));

        trade.findViewById(R.id.rl_price).performClick();
        Activity price = open(trade);
        type(price, R.id.send_comm_original_price, "49");
        type(price, R.id.send_comm_buying_price, "39");
        type(price, R.id.send_comm_group_price, "35");
        type(price, R.id.send_comm_group_num, "2");
        tap(price.findViewById(R.id.actionbar), price.getString(R.string.save));
        back(trade, price);
        assertEquals("市场价：￥49\n单购价：￥39\n组团价：￥35\n组团人数：2", text(trade, R.id.tv_jiage));

        type(trade, R.id.send_comm_purchase_num, "20");
        type(trade, R.id.send_comm_original_price, "49");
        type(trade, R.id.et_ship_address, "杭州");
        trade.findViewById(R.id.send_commondity_add_photo).performClick();
        Activity photos = open(trade);
        pick(photos, picture("detail"));
        photos.findViewById(R.id.send_photo_confirm).performClick();
        back(trade, photos);
        assertEquals(View.VISIBLE, trade.findViewById(R.id.send_comm_photo_layout).getVisibility());

        trade.findViewById(R.id.send_commondity).performClick();
        assertTrue(TestSupport.waitUntil(trade::isFinishing));
        assertEquals("发布成功", TestSupport.latestToast());
        JsonObject product = server.table("products").get(0);
        assertEquals("桂花蜜", product.get("title").getAsString());
        assertEquals("35", product.get("group_price").getAsString());
        assertTrue(product.get("pic").getAsString().startsWith("upload/product/"));
        assertEquals(product.get("id").getAsString(), server.table("productPics").get(0).get("productId").getAsString());

        // the next visit restores the draft; the preview shows its pictures
        TradeIssueActivity again = Robolectric.buildActivity(TradeIssueActivity.class).setup().get();
        assertEquals("桂花蜜", text(again, R.id.send_commondity_name));
        assertEquals("市场价：￥49\n单购价：￥39\n组团价：￥35\n组团人数：2", text(again, R.id.tv_jiage));
        again.findViewById(R.id.iv_commodity_ad).performClick();
        pick(again, picture("thumb2"));
        tap(again.findViewById(R.id.actionbar), again.getString(R.string.add_advert_preview));
        PreviewActivity preview = TestSupport.follow(again);
        ListView rows = preview.findViewById(R.id.listView);
        assertEquals(1, rows.getAdapter().getCount() - rows.getHeaderViewsCount());
        assertTrue(TestSupport.texts(rows).contains("桂花蜜"));
    }

    @Test
    public void publishAsksForTheMissingParts() throws IOException {
        TradeIssueActivity trade = Robolectric.buildActivity(TradeIssueActivity.class).setup().get();
        trade.findViewById(R.id.send_commondity).performClick();
        assertEquals(trade.getString(R.string.trade_issue_image_tips), TestSupport.latestToast());
        trade.findViewById(R.id.iv_commodity_ad).performClick();
        pick(trade, picture("thumb"));
        tap(trade.findViewById(R.id.actionbar), trade.getString(R.string.add_advert_preview));
        assertEquals(trade.getString(R.string.trade_issue_title_tips), TestSupport.latestToast());
        assertTrue(server.table("products").isEmpty());
    }

    @Test
    public void settingsChangeTheAvatarAndName() throws IOException {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.iv_avatar).performClick();
        pick(settings, picture("logo"));
        type(settings, R.id.et_nickname, "新小店");
        tap(settings.findViewById(R.id.actionbar), "完成");
        assertTrue(settings.isFinishing());
        assertTrue(TestSupport.waitUntil(() -> "新小店".equals(server.table("users").get(0).get("uname").getAsString())));
        assertTrue(server.table("users").get(0).get("imgUrl").getAsString().startsWith("upload/icon/"));
    }
}
