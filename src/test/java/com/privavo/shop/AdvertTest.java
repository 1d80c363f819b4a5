package com.privavo.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.privavo.shop.activity.AddAdvertActivity;
import com.privavo.shop.activity.AddBranchActivity;
import com.privavo.shop.activity.AdvertAddActivity;
import com.privavo.shop.activity.AdvertManageActivity;
import com.privavo.shop.activity.AdvertSendVisibleActivity;
import com.privavo.shop.activity.BigPhotoActivity;
import com.privavo.shop.activity.ConfirmOrdersActivity;
import com.privavo.shop.activity.DistrictChoiceActivity;
import com.privavo.shop.activity.PreviewAdvertActivity;
import com.privavo.shop.activity.PromotionActivity;
import com.privavo.shop.activity.SearchBranchActivity;
import com.privavo.shop.activity.SearchReleaseActivity;
import com.privavo.shop.activity.SelectMusicActivity;
import com.privavo.shop.activity.SelectPhotoActivity;
import com.privavo.shop.adapter.AddAdvertPhotoAdapter;
import com.privavo.shop.mode.HomeModule;
import com.privavo.shop.server.ShopServer;
import com.privavo.shop.vo.AdvertSendPhotoVo;
import com.privavo.shop.vo.BranchManageVo;
import com.privavo.shop.xrecyclerview.XRecyclerView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Publishing adverts (both forms), who can see them, the pickers behind them, and managing them. */
@RunWith(RobolectricTestRunner.class)
public class AdvertTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private ShopServer server;
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        TestSupport.login();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String picture(TemporaryFolder tmp, String name) throws Exception {
        File file = tmp.newFile(name);
        Files.write(file.toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G'});
        return file.getAbsolutePath();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static void fill(View parent, int id, String text) {
        ((EditText) parent.findViewById(id)).setText(text);
    }

    /** A store of the merchant, added through the call AddBranchActivity saves with. */
    static JsonObject store(ShopServer server, String title) {
        int n = server.table("stores").size();
        HomeModule.getInstance().addBranch(new Handler(Looper.getMainLooper()), title, "", "", "文三路1号", "0571-88880000", "0",
                "", "", "", "shop" + n, "123456");
        assertTrue(TestSupport.waitUntil(() -> server.table("stores").size() == n + 1));
        return server.table("stores").get(0);
    }

    /** An advert of the store over Hangzhou with one picture, through AdvertAddActivity's call; paid from the balance for the packets. */
    static String advert(ShopServer server, TemporaryFolder tmp, JsonObject store, String content, int packets) throws Exception {
        Handler handler = new Handler(Looper.getMainLooper());
        AdvertSendPhotoVo photo = new AdvertSendPhotoVo();
        photo.setPhoto(picture(tmp, "ad" + server.table("adverts").size() + ".png"));
        photo.setDesc("图一");
        int n = server.table("adverts").size();
        HomeModule.getInstance().advertAdd(handler, "1", content, store.get("id").getAsString(), "1", "330100", "", "", 0, 0, "",
                new ArrayList<>(Arrays.asList(photo)));
        assertTrue(TestSupport.waitUntil(() -> server.table("adverts").size() == n + 1));
        String aid = server.table("adverts").get(0).get("id").getAsString();
        if (packets > 0) {
            HomeModule.getInstance().addPayrecord(handler, packets, packets * 0.2, 0, aid, "1");
            assertTrue(TestSupport.waitUntil(() -> "1".equals(ad(server, aid).get("status").getAsString())));
        }
        return aid;
    }

    static JsonObject ad(ShopServer server, String aid) {
        for (JsonObject ad : server.table("adverts")) {
            if (aid.equals(ad.get("id").getAsString())) {
                return ad;
            }
        }
        return null;
    }

    static double money(ShopServer server) {
        return server.table("users").get(0).get("money").getAsDouble();
    }

    /** Answers the activity the screen asked for (a screen of another area) with RESULT_OK and the data. */
    static void reply(Activity screen, Class<?> asked, Intent data) {
        idle();
        Intent request = shadowOf(screen).getNextStartedActivity();
        assertEquals(asked.getName(), request.getComponent().getClassName());
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK, data);
        idle();
    }

    /** Hands what the opened screen set as its result back to the screen that asked for it. */
    static void answer(Activity screen, Intent request, Activity opened) {
        assertTrue(opened.isFinishing());
        shadowOf(screen).receiveResult(request, shadowOf(opened).getResultCode(), shadowOf(opened).getResultIntent());
        idle();
    }

    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 3000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static void tapText(View root, String text) {
        ArrayList<View> views = new ArrayList<>();
        root.findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        views.get(views.size() - 1).performClick();
    }

    /** Picks the named item of the popup list the screen shows, once it shows it. */
    static void choose(String name) {
        assertTrue(TestSupport.waitUntil(() -> popupIndex(name) >= 0));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        int i = popupIndex(name);
        ((ListView) popup.getContentView().findViewById(R.id.pop_list)).performItemClick(null, i, i);
        idle();
    }

    private static int popupIndex(String name) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup == null || !popup.isShowing()) {
            return -1;
        }
        ListView list = popup.getContentView().findViewById(R.id.pop_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(list.getAdapter().getItem(i).toString())) {
                return i;
            }
        }
        return -1;
    }

    @SuppressWarnings("unchecked")
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return (T) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void photoRow(AdvertAddActivity add, int index, String file, String caption) throws Exception {
        View row = ((LinearLayout) add.findViewById(R.id.advert_pic_layout)).getChildAt(index);
        row.findViewById(R.id.advert_send_photo_image).performClick();
        reply(add, SelectPhotoActivity.class, new Intent().putExtra(SelectPhotoActivity.KEY_PHOTO_PATH, picture(tmp, file)));
        fill(row, R.id.advert_send_desc, caption);
    }

    @Test
    public void publishCenterPostsTheAdvertWithMusicPromotionAndAreasAndKeepsTheDraft() throws Exception {
        JsonObject store = store(server, "湖畔茶馆");
        AdvertAddActivity add = Robolectric.buildActivity(AdvertAddActivity.class).setup().get();
        add.findViewById(R.id.aliwx_search_layout).performClick();
        BranchManageVo brand = new BranchManageVo();
        brand.setId(store.get("id").getAsString());
        brand.setTitle("湖畔茶馆");
        brand.setMid("1");
        reply(add, SearchBranchActivity.class, new Intent().putExtra("branch", brand));
        fill(add.getWindow().getDecorView(), R.id.add_advert_content, "夏日新品上市");
        photoRow(add, 0, "tea.png", "招牌奶茶");
        add.findViewById(R.id.rv_add).performClick();
        photoRow(add, 1, "cake.png", "抹茶蛋糕");

        // no audience yet
        add.findViewById(R.id.add_advert_submit).performClick();
        assertEquals("请选择谁可以看", TestSupport.latestToast());

        // background music: the list from the server, the second song
        add.findViewById(R.id.advert_music).performClick();
        add.findViewById(R.id.tv_select_music).performClick();
        Intent request = shadowOf(add).peekNextStartedActivity();
        SelectMusicActivity music = TestSupport.follow(add);
        RecyclerView songs = music.findViewById(R.id.recycler_music);
        assertTrue(TestSupport.waitUntil(() -> songs.getAdapter().getItemCount() == 3));
        row(songs, 1).findViewById(R.id.iv_select).performClick();
        tapText(music.findViewById(R.id.actionbar), "完成");
        answer(add, request, music);
        assertEquals("清晨", text(add, R.id.tv_bg_music));

        // promotion
        add.findViewById(R.id.advert_activity).performClick();
        add.findViewById(R.id.advert_activity_set).performClick();
        request = shadowOf(add).peekNextStartedActivity();
        PromotionActivity promotion = TestSupport.follow(add);
        fill(promotion.getWindow().getDecorView(), R.id.add_advert_event, "第二杯半价");
        fill(promotion.getWindow().getDecorView(), R.id.et_pronum, "20");
        promotion.findViewById(R.id.add_advert_submit).performClick();
        answer(add, request, promotion);
        assertEquals("已设置", text(add, R.id.advert_activity_set));

        // who can see it: Zhejiang, Hangzhou
        add.findViewById(R.id.rv_who_look_advert).performClick();
        request = shadowOf(add).peekNextStartedActivity();
        AdvertSendVisibleActivity visible = TestSupport.follow(add);
        RecyclerView areas = visible.findViewById(R.id.send_address_list);
        row(areas, 0).findViewById(R.id.select_address1).performClick();
        choose("浙江省");
        row(areas, 0).findViewById(R.id.select_address2).performClick();
        choose("杭州市");
        assertTrue(TestSupport.texts(row(areas, 0)).contains("杭州市"));
        visible.findViewById(R.id.send_confirm).performClick();
        answer(add, request, visible);
        assertEquals("浙江省 杭州市 ", text(add, R.id.rv_advert_location));

        add.findViewById(R.id.add_advert_submit).performClick();
        assertTrue(TestSupport.waitUntil(() -> shadowOf(add).peekNextStartedActivity() != null));
        Intent order = shadowOf(add).getNextStartedActivity();
        assertEquals(ConfirmOrdersActivity.class.getName(), order.getComponent().getClassName());
        JsonObject ad = server.table("adverts").get(0);
        assertEquals(ad.get("id").getAsString(), order.getStringExtra("aid"));
        assertEquals("夏日新品上市", ad.get("content").getAsString());
        assertEquals("330100", ad.get("regionId").getAsString());
        assertEquals("2", ad.get("bgmid").getAsString());
        assertEquals("招牌奶茶", ad.getAsJsonArray("pics").get(0).getAsJsonObject().get("description").getAsString());
        assertEquals("抹茶蛋糕", ad.getAsJsonArray("pics").get(1).getAsJsonObject().get("description").getAsString());
        assertEquals("第二杯半价", ad.getAsJsonObject("coupon").get("content").getAsString());
        assertEquals("20", ad.getAsJsonObject("coupon").get("num").getAsString());

        // the next visit starts from the saved draft: brand, both rows with their captions, music
        AdvertAddActivity again = Robolectric.buildActivity(AdvertAddActivity.class).setup().get();
        LinearLayout rows = again.findViewById(R.id.advert_pic_layout);
        assertEquals(2, rows.getChildCount());
        assertEquals("抹茶蛋糕", ((TextView) rows.getChildAt(1).findViewById(R.id.advert_send_desc)).getText().toString());
        assertEquals("湖畔茶馆", text(again, R.id.branch_name));
        assertEquals("清晨", text(again, R.id.tv_bg_music));
    }

    @Test
    public void promotionKeepsItsDraftWithCaptions() {
        PromotionActivity promotion = Robolectric.buildActivity(PromotionActivity.class).setup().get();
        View screen = promotion.getWindow().getDecorView();
        fill(screen, R.id.add_advert_event, "满百减十");
        promotion.findViewById(R.id.add_advert_submit).performClick();
        assertEquals("礼品数量在0-99999999之间", TestSupport.latestToast());
        fill(screen, R.id.et_pronum, "50");
        fill(((LinearLayout) promotion.findViewById(R.id.pronotion_pic_layout)).getChildAt(0), R.id.advert_send_desc, "会员专享");
        promotion.findViewById(R.id.add_advert_submit).performClick();
        assertTrue(promotion.isFinishing());

        PromotionActivity again = Robolectric.buildActivity(PromotionActivity.class).setup().get();
        assertEquals("满百减十", text(again, R.id.add_advert_event));
        assertEquals("50", text(again, R.id.et_pronum));
        View first = ((LinearLayout) again.findViewById(R.id.pronotion_pic_layout)).getChildAt(0);
        assertEquals("会员专享", ((TextView) first.findViewById(R.id.advert_send_desc)).getText().toString());
    }

    @Test
    public void olderFormPostsPicturesEventAndAPointOnTheMap() throws Exception {
        AddAdvertActivity add = Robolectric.buildActivity(AddAdvertActivity.class).setup().get();
        add.findViewById(R.id.add_advert_send).performClick();
        assertEquals("请添加品牌", TestSupport.latestToast());
        // no brand yet: AddBranchActivity; the brand list is asked for again on return
        add.findViewById(R.id.add_advert_branch).performClick();
        store(server, "街角面包房");
        reply(add, AddBranchActivity.class, null);
        assertTrue(TestSupport.waitUntil(() -> "街角面包房".equals(text(add, R.id.add_advert_branch))));

        // two pictures, then one removed in the big picture view
        RecyclerView grid = add.findViewById(R.id.recycler_view_grid);
        row(grid, 0).findViewById(R.id.root_layout).performClick();
        reply(add, SelectPhotoActivity.class, new Intent().putExtra("key_photo_path_list",
                new ArrayList<>(Arrays.asList(picture(tmp, "bread.png"), picture(tmp, "cake.png")))));
        AddAdvertPhotoAdapter photos = (AddAdvertPhotoAdapter) grid.getAdapter();
        assertEquals(3, photos.photoList.size());
        row(grid, 0).findViewById(R.id.root_layout).performClick();
        Intent request = shadowOf(add).peekNextStartedActivity();
        BigPhotoActivity big = TestSupport.follow(add);
        assertEquals("1/2", text(big, R.id.big_photo_index));
        big.findViewById(R.id.big_photo_delete).performClick();
        assertEquals("1/1", text(big, R.id.big_photo_index));
        big.onBackPressed();
        answer(add, request, big);
        photos = (AddAdvertPhotoAdapter) grid.getAdapter();
        assertEquals(2, photos.photoList.size());
        assertTrue(photos.photoList.get(0).getPhoto().endsWith("cake.png"));

        // the event
        add.findViewById(R.id.select1).performClick();
        add.findViewById(R.id.advert_send_event_context1).performClick();
        Dialog event = ShadowDialog.getLatestDialog();
        fill(event.getWindow().getDecorView(), R.id.add_advert_event, "到店送饮品");
        event.findViewById(R.id.confirm).performClick();

        // who can see it: a point tapped on the map and a 10 km radius
        add.findViewById(R.id.advert_send_photo_visible).performClick();
        request = shadowOf(add).peekNextStartedActivity();
        AdvertSendVisibleActivity visible = TestSupport.follow(add);
        visible.findViewById(R.id.send_by_location).performClick();
        Intent mapRequest = shadowOf(visible).peekNextStartedActivity();
        DistrictChoiceActivity district = TestSupport.follow(visible);
        assertTrue(TestSupport.waitUntil(() -> "北京市东城区东长安街".equals(text(district, R.id.district_poi))));
        View map = district.findViewById(R.id.bmapView);
        long t = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 100, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(TestSupport.waitUntil(() -> text(district, R.id.district_poi).startsWith("纬度")));
        String point = text(district, R.id.district_poi);
        district.findViewById(R.id.location_pop).performClick();
        choose("10 km");
        district.findViewById(R.id.district_confirm).performClick();
        answer(visible, mapRequest, district);
        assertTrue(TestSupport.texts(visible.findViewById(R.id.send_location_list)).contains(point + "10 km"));
        visible.findViewById(R.id.send_confirm).performClick();
        answer(add, request, visible);
        assertTrue(text(add, R.id.add_advert_addr_context).startsWith(point + "10 km"));

        fill(add.getWindow().getDecorView(), R.id.add_advert_context, "新出炉的面包");
        add.findViewById(R.id.add_advert_send).performClick();
        assertTrue(TestSupport.waitUntil(() -> shadowOf(add).peekNextStartedActivity() != null));
        Intent order = shadowOf(add).getNextStartedActivity();
        assertEquals(ConfirmOrdersActivity.class.getName(), order.getComponent().getClassName());
        assertTrue(TestSupport.waitUntil(() -> server.table("adverts").get(0).has("coupon")));
        JsonObject ad = server.table("adverts").get(0);
        assertEquals(ad.get("id").getAsString(), order.getStringExtra("aid"));
        assertEquals("新出炉的面包", ad.get("content").getAsString());
        assertEquals("2", ad.get("subType").getAsString());
        assertEquals(point + "10 km", ad.get("regionName").getAsString());
        assertEquals("10", ad.get("radius").getAsString());
        assertEquals("到店送饮品", ad.getAsJsonObject("coupon").get("content").getAsString());
    }

    /** The back office ends an advert whose time ran out (no call of this app does). */
    private void endAdvert(String aid) {
        for (JsonObject ad : server.backOffice("adverts")) {
            if (aid.equals(ad.get("id").getAsString())) {
                ad.addProperty("status", 0);
            }
        }
    }

    @Test
    public void manageListsEndedAdvertsPreviewsAndRefundsOne() throws Exception {
        String aid = advert(server, tmp, store(server, "丙店"), "丙店秋季上新", 5);
        endAdvert(aid);
        double before = money(server);
        AdvertManageActivity manage = Robolectric.buildActivity(AdvertManageActivity.class).setup().get();
        XRecyclerView list = manage.findViewById(R.id.advert_manage_listView);
        assertTrue(TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 1));
        View row = row(list, 0);
        assertTrue(TestSupport.texts(row).contains("丙店"));

        row.findViewById(R.id.ad_look).performClick();
        idle();
        Intent preview = shadowOf(manage).getNextStartedActivity();
        assertEquals(PreviewAdvertActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals("丙店秋季上新", preview.getStringExtra("content"));

        row.findViewById(R.id.apply_refund).performClick();
        idle();
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), manage.getString(R.string.confirm));
        assertTrue(TestSupport.waitUntil(() -> "撤销成功".equals(TestSupport.latestToast())));
        assertEquals(before + 1.0, money(server), 0.001);
        assertEquals("0", ad(server, aid).get("remain").getAsString());
    }

    @Test
    public void searchPagesRunningAdvertsAndResendsOneEdited() throws Exception {
        JsonObject store = store(server, "甲店");
        for (int i = 1; i <= 11; i++) {
            advert(server, tmp, store, "甲店广告" + i, 1);
        }
        SearchReleaseActivity search = Robolectric.buildActivity(SearchReleaseActivity.class).setup().get();
        View screen = search.getWindow().getDecorView();
        XRecyclerView list = find(screen, XRecyclerView.class);
        find(screen, EditText.class).setText("甲");
        assertTrue(TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 10));
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 400);
        list.scrollToPosition(9);
        idle();
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        assertTrue(TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 11));

        // resend the newest: AdvertAddActivity in EDIT mode (not mixed with the last draft), changed and sent through marketing/ad/modify
        RuntimeEnvironment.getApplication().getSharedPreferences("ADVERT", 0).edit()
                .putString("photoList", "[{\"photo\":\"/storage/a.png\"},{\"photo\":\"/storage/b.png\"}]").commit();
        String aid = server.table("adverts").get(0).get("id").getAsString();
        View resend = row(list, 0).findViewById(R.id.advert_resend);
        assertEquals(View.VISIBLE, resend.getVisibility());
        resend.performClick();
        idle();
        AdvertAddActivity edit = TestSupport.follow(search);
        assertTrue(TestSupport.waitUntil(() -> "甲店广告11".equals(text(edit, R.id.add_advert_content))
                && text(edit, R.id.rv_advert_location).contains("杭州市")));
        assertEquals(1, ((LinearLayout) edit.findViewById(R.id.advert_pic_layout)).getChildCount());
        fill(edit.getWindow().getDecorView(), R.id.add_advert_content, "甲店广告11（加量）");
        edit.findViewById(R.id.add_advert_submit).performClick();
        assertTrue(TestSupport.waitUntil(() -> "广告修改成功".equals(TestSupport.latestToast())));
        JsonObject ad = ad(server, aid);
        assertEquals("甲店广告11（加量）", ad.get("content").getAsString());
        assertEquals("330100", ad.get("regionId").getAsString());
        assertEquals("图一", ad.getAsJsonArray("pics").get(0).getAsJsonObject().get("description").getAsString());
    }
}
