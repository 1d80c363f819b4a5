/*
 * Drives advert publishing under Robolectric with native graphics. It covers the newer
 * AdvertAddActivity form and the older AddAdvertActivity form. Each form gathers a brand, pictures
 * with captions, a promotion or event and an audience through child screens. It then posts the
 * advert and starts ConfirmOrdersActivity with the new advert's id. Child screens are reached with
 * follow and answered with reply or handBack, and popup lists are picked with choose. Further
 * tests seed the server's back office with older or ended copies of an advert to check paging of
 * ten rows, preview, refund of unsent sends and resending in edit mode. Drafts are checked by
 * opening a fresh screen after the first one.
 */
package com.privavo.shop;

import static com.privavo.shop.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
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
import com.privavo.shop.activity.SearchReleaseActivity;
import com.privavo.shop.activity.SelectMusicActivity;
import com.privavo.shop.activity.SelectPhotoActivity;
import com.privavo.shop.adapter.AddAdvertPhotoAdapter;
import com.privavo.shop.server.ShopServer;
import com.privavo.shop.xrecyclerview.XRecyclerView;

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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Publishing adverts (both forms), who can see them, the pickers behind them, and managing them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdvertTest {

    /**
     * Holds the pictures made by picture and advert; JUnit deletes the folder after each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private ShopServer server;

    @Before
    public void setUp() {
        server = startServer();
        login();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Whether the loading dialog is showing. */
    private static boolean loading() {
        // Only the latest dialog counts, so a ProgressDialog that was dismissed, or one followed
        // by another dialog, reads as not loading.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof ProgressDialog && dialog.isShowing();
    }

    /** Picks the named item of the popup list the screen shows, once it shows it. */
    private static void choose(String name) {
        // The popup's items can arrive later, so the test waits until name is listed. The index is
        // then looked up again, because waitUntil only returns a boolean. The item click passes no
        // view and uses the index as both position and id. idle then lets the screen act on the
        // choice.
        assertTrue(waitUntil(() -> popupIndex(name) >= 0));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        int i = popupIndex(name);
        ((ListView) popup.getContentView().findViewById(R.id.pop_list)).performItemClick(null, i, i);
        idle();
    }

    private static int popupIndex(String name) {
        // Returns -1 when there is no popup, when the latest one is closed, or when no item's
        // toString equals name. Otherwise it returns the first matching position.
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

    private void photoRow(AdvertAddActivity add, int index, String file, String caption) throws Exception {
        // Rows of advert_pic_layout are addressed by position. Clicking a row's image opens
        // SelectPhotoActivity, which is answered with a path under the temporary folder. The
        // caption is then typed into that same row.
        View row = ((LinearLayout) add.findViewById(R.id.advert_pic_layout)).getChildAt(index);
        row.findViewById(R.id.advert_send_photo_image).performClick();
        reply(add, SelectPhotoActivity.class, new Intent().putExtra(SelectPhotoActivity.KEY_PHOTO_PATH, picture(tmp, file)));
        fill(row, R.id.advert_send_desc, caption);
    }

    @Test
    public void publishCenterPostsTheAdvertWithMusicPromotionAndAreasAndKeepsTheDraft() throws Exception {
        JsonObject store = store(server, "湖畔茶馆");
        AdvertAddActivity add = Robolectric.buildActivity(AdvertAddActivity.class).setup().get();
        // With no brand, submit is refused at once and no loading dialog is shown.
        add.findViewById(R.id.add_advert_submit).performClick();
        assertEquals("请添加品牌", latestToast());
        assertFalse(loading());
        add.findViewById(R.id.aliwx_search_layout).performClick();
        pickBrand(add, store);
        fill(add, R.id.add_advert_content, "夏日新品上市");
        photoRow(add, 0, "tea.png", "招牌奶茶");
        // rv_add appends the second picture row, which photoRow then reaches as index 1.
        add.findViewById(R.id.rv_add).performClick();
        photoRow(add, 1, "cake.png", "抹茶蛋糕");

        // no audience yet
        add.findViewById(R.id.add_advert_submit).performClick();
        // Brand, text and pictures are present, yet the missing audience still blocks submit
        // before any loading dialog.
        assertEquals("请选择谁可以看", latestToast());
        assertFalse(loading());

        // background music: the list from the server, the second song
        add.findViewById(R.id.advert_music).performClick();
        add.findViewById(R.id.tv_select_music).performClick();
        SelectMusicActivity music = follow(add);
        RecyclerView songs = music.findViewById(R.id.recycler_music);
        // The server lists three songs. Row 1 is selected, and the form later shows it as 清晨,
        // which is posted as bgmid 2.
        assertTrue(waitUntil(() -> songs.getAdapter().getItemCount() == 3));
        row(songs, 1).findViewById(R.id.iv_select).performClick();
        Dialog before = ShadowDialog.getLatestDialog();
        row(songs, 0).findViewById(R.id.iv_play).performClick(); // a song that does not load here
        // Playing row 0 opens a new dialog. Waiting for a different latest dialog with no loading
        // one showing means the failed load has finished before 完成 is tapped.
        assertTrue(waitUntil(() -> ShadowDialog.getLatestDialog() != before && !loading()));
        tapText(music.findViewById(R.id.actionbar), "完成");
        handBack(add, music);
        assertEquals("清晨", text(add, R.id.tv_bg_music));
        synchronized (server) { // back on the picker before its list has come closes it, choosing nothing
            SelectMusicActivity early = Robolectric.buildActivity(SelectMusicActivity.class).setup().get();
            ((ViewGroup) ((ViewGroup) early.findViewById(R.id.actionbar)).getChildAt(0)).getChildAt(0).performClick();
            // Back is reached as the first child of the actionbar's first child. The new screen
            // finishes at once, and the 清晨 already chosen is left alone.
            assertTrue(early.isFinishing());
        }

        // promotion
        add.findViewById(R.id.advert_activity).performClick();
        // advert_activity switches the promotion on, and advert_activity_set opens
        // PromotionActivity. After the promotion returns, the label reads 已设置.
        add.findViewById(R.id.advert_activity_set).performClick();
        PromotionActivity promotion = follow(add);
        fill(promotion, R.id.add_advert_event, "第二杯半价");
        fill(promotion, R.id.et_pronum, "20");
        View gift = ((LinearLayout) promotion.findViewById(R.id.pronotion_pic_layout)).getChildAt(0);
        gift.findViewById(R.id.advert_send_photo_image).performClick();
        reply(promotion, SelectPhotoActivity.class, new Intent().putExtra(SelectPhotoActivity.KEY_PHOTO_PATH, picture(tmp, "gift.png")));
        promotion.findViewById(R.id.add_advert_submit).performClick();
        handBack(add, promotion);
        assertEquals("已设置", text(add, R.id.advert_activity_set));

        // who can see it: Zhejiang, Hangzhou
        add.findViewById(R.id.rv_who_look_advert).performClick();
        // The area audience is built in row 0 of the list: the province is chosen from a popup,
        // then the city. The row then shows 杭州市.
        AdvertSendVisibleActivity visible = follow(add);
        RecyclerView areas = visible.findViewById(R.id.send_address_list);
        row(areas, 0).findViewById(R.id.select_address1).performClick();
        choose("浙江省");
        row(areas, 0).findViewById(R.id.select_address2).performClick();
        choose("杭州市");
        assertTrue(texts(row(areas, 0)).contains("杭州市"));
        visible.findViewById(R.id.send_confirm).performClick();
        handBack(add, visible);
        // The form joins the chosen names, each followed by a space, which explains the trailing
        // space.
        assertEquals("浙江省 杭州市 ", text(add, R.id.rv_advert_location));

        add.findViewById(R.id.add_advert_submit).performClick();
        // The post is asynchronous. peek waits without consuming the intent, and
        // getNextStartedActivity then takes it.
        assertTrue(waitUntil(() -> shadowOf(add).peekNextStartedActivity() != null));
        Intent order = shadowOf(add).getNextStartedActivity();
        assertEquals(ConfirmOrdersActivity.class.getName(), order.getComponent().getClassName());
        JsonObject ad = server.table("adverts").get(0);
        assertEquals(ad.get("id").getAsString(), order.getStringExtra("aid"));
        assertEquals("夏日新品上市", ad.get("content").getAsString());
        assertEquals("330100", ad.get("regionId").getAsString());
        assertEquals("2", ad.get("bgmid").getAsString());
        assertEquals("116.397477", ad.get("longitude").getAsString()); // the device's position, through the location stand-in
        // Captions are posted in row order, so pics[0] and pics[1] match rows 0 and 1.
        assertEquals("招牌奶茶", ad.getAsJsonArray("pics").get(0).getAsJsonObject().get("description").getAsString());
        assertEquals("抹茶蛋糕", ad.getAsJsonArray("pics").get(1).getAsJsonObject().get("description").getAsString());
        assertEquals("第二杯半价", ad.getAsJsonObject("coupon").get("content").getAsString());
        assertEquals("20", ad.getAsJsonObject("coupon").get("num").getAsString());
        // The coupon carries the promotion's event, its count 20 and the single gift picture.
        assertEquals(1, ad.getAsJsonObject("coupon").getAsJsonArray("pics").size());

        // the next visit starts from the saved draft: brand, both rows with their captions, music
        AdvertAddActivity again = Robolectric.buildActivity(AdvertAddActivity.class).setup().get();
        LinearLayout rows = again.findViewById(R.id.advert_pic_layout);
        // Both picture rows come back from the draft, with row 1 still captioned 抹茶蛋糕.
        assertEquals(2, rows.getChildCount());
        assertEquals("抹茶蛋糕", text(rows.getChildAt(1), R.id.advert_send_desc));
        assertEquals("湖畔茶馆", text(again, R.id.branch_name));
        assertEquals("清晨", text(again, R.id.tv_bg_music));
    }

    @Test
    public void promotionKeepsItsDraftWithCaptions() {
        PromotionActivity promotion = Robolectric.buildActivity(PromotionActivity.class).setup().get();
        fill(promotion, R.id.add_advert_event, "满百减十");
        promotion.findViewById(R.id.add_advert_submit).performClick();
        // An empty gift count is refused like an out-of-range one. 10000000000 is above the
        // 99999999 limit named in the toast, so it is refused as well.
        assertEquals("礼品数量在0-99999999之间", latestToast());
        fill(promotion, R.id.et_pronum, "10000000000");
        promotion.findViewById(R.id.add_advert_submit).performClick();
        assertEquals("礼品数量在0-99999999之间", latestToast());
        // 50 is in range, so submit finishes the screen and saves the event, the count and the
        // first row's caption.
        fill(promotion, R.id.et_pronum, "50");
        fill(((LinearLayout) promotion.findViewById(R.id.pronotion_pic_layout)).getChildAt(0), R.id.advert_send_desc, "会员专享");
        promotion.findViewById(R.id.add_advert_submit).performClick();
        assertTrue(promotion.isFinishing());

        // A fresh PromotionActivity restores all three saved values.
        PromotionActivity again = Robolectric.buildActivity(PromotionActivity.class).setup().get();
        assertEquals("满百减十", text(again, R.id.add_advert_event));
        assertEquals("50", text(again, R.id.et_pronum));
        View first = ((LinearLayout) again.findViewById(R.id.pronotion_pic_layout)).getChildAt(0);
        assertEquals("会员专享", text(first, R.id.advert_send_desc));
    }

    @Test
    public void olderFormPostsPicturesEventAndAPointOnTheMap() throws Exception {
        AddAdvertActivity add = Robolectric.buildActivity(AddAdvertActivity.class).setup().get();
        // With no brand, send is refused at once.
        add.findViewById(R.id.add_advert_send).performClick();
        assertEquals("请添加品牌", latestToast());
        // no brand yet: AddBranchActivity; the brand list is asked for again on return
        add.findViewById(R.id.add_advert_branch).performClick();
        // The store is created only while AddBranchActivity is open. The brand shown on return can
        // therefore only come from the list being requested again.
        store(server, "街角面包房");
        reply(add, AddBranchActivity.class, null);
        assertTrue(waitUntil(() -> "街角面包房".equals(text(add, R.id.add_advert_branch))));

        // two pictures, then one removed in the big picture view
        RecyclerView grid = add.findViewById(R.id.recycler_view_grid);
        // On the empty grid, row 0 opens SelectPhotoActivity. The two returned paths leave
        // photoList with three entries.
        row(grid, 0).findViewById(R.id.root_layout).performClick();
        reply(add, SelectPhotoActivity.class, new Intent().putExtra("key_photo_path_list",
                new ArrayList<>(Arrays.asList(picture(tmp, "bread.png"), picture(tmp, "cake.png")))));
        AddAdvertPhotoAdapter photos = (AddAdvertPhotoAdapter) grid.getAdapter();
        assertEquals(3, photos.photoList.size());
        // Row 0 now opens BigPhotoActivity at picture 1 of 2. Deleting it shows 1/1, and back
        // hands the shorter list to the form, whose first picture is then cake.png.
        row(grid, 0).findViewById(R.id.root_layout).performClick();
        BigPhotoActivity big = follow(add);
        assertEquals("1/2", text(big, R.id.big_photo_index));
        big.findViewById(R.id.big_photo_delete).performClick();
        assertEquals("1/1", text(big, R.id.big_photo_index));
        big.onBackPressed();
        handBack(add, big);
        // The adapter is fetched again after the return before its list is checked.
        photos = (AddAdvertPhotoAdapter) grid.getAdapter();
        assertEquals(2, photos.photoList.size());
        assertTrue(photos.photoList.get(0).getPhoto().endsWith("cake.png"));

        // the event
        add.findViewById(R.id.select1).performClick();
        // select1 turns the event on. Its text field opens a dialog, whose add_advert_event field
        // is filled and then confirmed.
        add.findViewById(R.id.advert_send_event_context1).performClick();
        Dialog event = ShadowDialog.getLatestDialog();
        fill(event.getWindow().getDecorView(), R.id.add_advert_event, "到店送饮品");
        event.findViewById(R.id.confirm).performClick();

        // who can see it: a point tapped on the map and a 10 km radius
        add.findViewById(R.id.advert_send_photo_visible).performClick();
        AdvertSendVisibleActivity visible = follow(add);
        visible.findViewById(R.id.send_by_location).performClick();
        DistrictChoiceActivity district = follow(visible);
        // The district screen first shows the address of the device's position. A tap at (100,
        // 100), down and then up 50 ms later, followed by 600 ms of looper time, replaces it with
        // the 纬度 text of the tapped point.
        assertTrue(waitUntil(() -> "北京市东城区东长安街".equals(text(district, R.id.district_poi))));
        View map = district.findViewById(R.id.bmapView);
        long t = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 100, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(waitUntil(() -> text(district, R.id.district_poi).startsWith("纬度")));
        String point = text(district, R.id.district_poi);
        // The 10 km choice is appended to the point text, in the audience list and in the form's
        // address.
        district.findViewById(R.id.location_pop).performClick();
        choose("10 km");
        district.findViewById(R.id.district_confirm).performClick();
        handBack(visible, district);
        assertTrue(texts(visible.findViewById(R.id.send_location_list)).contains(point + "10 km"));
        visible.findViewById(R.id.send_confirm).performClick();
        handBack(add, visible);
        assertTrue(text(add, R.id.add_advert_addr_context).startsWith(point + "10 km"));

        fill(add, R.id.add_advert_context, "新出炉的面包");
        add.findViewById(R.id.add_advert_send).performClick();
        assertTrue(waitUntil(() -> shadowOf(add).peekNextStartedActivity() != null));
        Intent order = shadowOf(add).getNextStartedActivity();
        assertEquals(ConfirmOrdersActivity.class.getName(), order.getComponent().getClassName());
        // The test waits until the advert row has its coupon before reading the row.
        assertTrue(waitUntil(() -> server.table("adverts").get(0).has("coupon")));
        JsonObject ad = server.table("adverts").get(0);
        assertEquals(ad.get("id").getAsString(), order.getStringExtra("aid"));
        assertEquals("新出炉的面包", ad.get("content").getAsString());
        assertEquals("2", ad.get("subType").getAsString());
        assertEquals(point + "10 km", ad.get("regionName").getAsString());
        // The radius is posted as "10", taken from the 10 km choice, and regionName is the same
        // text the form shows.
        assertEquals("10", ad.get("radius").getAsString());
        assertEquals("到店送饮品", ad.getAsJsonObject("coupon").get("content").getAsString());
    }

    /** n older copies of the advert (ids 9001 on, contents numbered), as the back office holds them. */
    private void olderCopies(String aid, String content, int n) {
        // Each pass reads advertRow again and overrides id and content, so copy i gets id 9000 + i
        // and content plus i. With n = 11, the ids run from 9001 to 9011.
        for (int i = 1; i <= n; i++) {
            JsonObject older = advertRow(server, aid);
            older.addProperty("id", String.valueOf(9000 + i));
            older.addProperty("content", content + i);
            server.backOffice("adverts").add(older);
        }
    }

    /** The back office ends an advert whose time ran out (no call of this app does). */
    private void endAdvert(String aid) {
        // Every back-office row whose id equals aid gets status 0.
        for (JsonObject ad : server.backOffice("adverts")) {
            if (aid.equals(ad.get("id").getAsString())) {
                ad.addProperty("status", 0);
            }
        }
    }

    @Test
    public void manageListsEndedAdvertsPreviewsAndRefundsOne() throws Exception {
        // The advert is made with 5 sends. Together with its 11 copies it makes 12 rows: ten on
        // the first page and two on the second.
        String aid = advert(server, tmp, store(server, "丙店"), "丙店秋季上新", 5);
        endAdvert(aid);
        olderCopies(aid, "丙店广告", 11); // a second page (ten a page)
        double before = balance(server);
        AdvertManageActivity manage = Robolectric.buildActivity(AdvertManageActivity.class).setup().get();
        XRecyclerView list = manage.findViewById(R.id.advert_manage_listView);
        assertTrue(waitUntil(() -> list.getAdapter().getItemCount() == 10));
        loadNextPage(list);
        assertTrue(waitUntil(() -> list.getAdapter().getItemCount() == 12));
        View row = row(list, 0);
        assertTrue(texts(row).contains("丙店"));

        row.findViewById(R.id.ad_look).performClick();
        idle();
        // The preview intent carries the advert's content, so row 0 is the original advert and not
        // a copy.
        Intent preview = shadowOf(manage).getNextStartedActivity();
        assertEquals(PreviewAdvertActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals("丙店秋季上新", preview.getStringExtra("content"));

        // The refund asks for confirmation first. After 撤销成功 the balance rises by 1.0, which is
        // the 5 unsent sends at 0.20元 each, and remain drops to 0.
        row.findViewById(R.id.apply_refund).performClick();
        idle();
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), manage.getString(R.string.confirm));
        assertTrue(waitUntil(() -> "撤销成功".equals(latestToast())));
        assertEquals(before + 1.0, balance(server), 0.001);
        assertEquals("0", advertRow(server, aid).get("remain").getAsString());
    }

    @Test
    public void searchPagesRunningAdvertsAndResendsOneEdited() throws Exception {
        // One running advert plus ten copies gives 11 rows: ten on the first page and one on the
        // second.
        String aid = advert(server, tmp, store(server, "甲店"), "甲店广告11", 1);
        // ten older running adverts of the store make a second page (ten a page)
        olderCopies(aid, "甲店广告", 10);
        SearchReleaseActivity search = Robolectric.buildActivity(SearchReleaseActivity.class).setup().get();
        XRecyclerView list = find(search.getWindow().getDecorView(), XRecyclerView.class);
        // Typing 甲 into the search field is enough to start the search; no button is pressed.
        find(search.getWindow().getDecorView(), EditText.class).setText("甲");
        assertTrue(waitUntil(() -> list.getAdapter().getItemCount() == 10));
        // the next page fails once (no network), and is asked for again on the next scroll
        network(server, false);
        loadNextPage(list);
        assertTrue(waitUntil(() -> search.getString(R.string.net_error_msg).equals(latestToast())));
        network(server, true);
        loadNextPage(list);
        // After the failed request, the next scroll brings the eleventh row, so the failed page
        // was not counted as loaded.
        assertTrue(waitUntil(() -> list.getAdapter().getItemCount() == 11));

        // resend the newest, whose audience is a district: AdvertAddActivity in EDIT mode (not mixed with the last draft),
        // changed and sent through marketing/ad/modify
        JsonObject district = new JsonObject();
        // A district row under 330100 lets the edit form show region 330106 as 浙江省 杭州市 西湖区.
        district.addProperty("region_id", "330106");
        district.addProperty("parent_id", "330100");
        district.addProperty("region_name", "西湖区");
        server.backOffice("areas").add(district);
        server.backOffice("adverts").stream().filter(ad -> aid.equals(ad.get("id").getAsString())).findFirst().get()
                .addProperty("regionId", "330106");
        // A leftover draft with two photos is saved under ADVERT/photoList. The edit form must
        // ignore it and show only the advert's single picture row.
        RuntimeEnvironment.getApplication().getSharedPreferences("ADVERT", 0).edit()
                .putString("photoList", "[{\"photo\":\"/storage/a.png\"},{\"photo\":\"/storage/b.png\"}]").commit();
        View resend = row(list, 0).findViewById(R.id.advert_resend);
        // Resend is shown only where the row allows it, so the test checks that the button is
        // visible before clicking it.
        assertEquals(View.VISIBLE, resend.getVisibility());
        resend.performClick();
        idle();
        AdvertAddActivity edit = follow(search);
        assertTrue(waitUntil(() -> "甲店广告11".equals(text(edit, R.id.add_advert_content))
                && "浙江省 杭州市 西湖区".equals(text(edit, R.id.rv_advert_location))));
        assertEquals(1, ((LinearLayout) edit.findViewById(R.id.advert_pic_layout)).getChildCount());
        fill(edit, R.id.add_advert_content, "甲店广告11（加量）");
        edit.findViewById(R.id.add_advert_submit).performClick();
        assertTrue(waitUntil(() -> "广告修改成功".equals(latestToast())));
        JsonObject ad = advertRow(server, aid);
        assertEquals("甲店广告11（加量）", ad.get("content").getAsString());
        assertEquals("330106", ad.get("regionId").getAsString());
        // The modify keeps the advert's own first caption, 图一, along with the new content and the
        // district region.
        assertEquals("图一", ad.getAsJsonArray("pics").get(0).getAsJsonObject().get("description").getAsString());
    }
}
