/*
 * Exercises the home screen, the notices tab and the marketing effect screen against a ShopServer
 * started for each test, with login done before every test so the screens run as a signed-in
 * merchant. Each test seeds the server's back-office lists, stores and adverts, builds an activity
 * through Robolectric, then polls with waitUntil until the asynchronous replies reach the views
 * before clicking further. Navigation is checked in one of two ways: by the class of the next
 * started activity, or by following it into the opened screen and reading that screen's texts.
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
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TabHost;

import com.google.gson.JsonObject;
import com.privavo.shop.activity.AdvertManageActivity;
import com.privavo.shop.activity.CouponUseActivity;
import com.privavo.shop.activity.MainActiviy;
import com.privavo.shop.activity.MarketingEffectActivity;
import com.privavo.shop.activity.NoticeDetailsActivity;
import com.privavo.shop.activity.PreviewActivity;
import com.privavo.shop.activity.PreviewAdvertActivity;
import com.privavo.shop.mode.HomeModule;
import com.privavo.shop.server.ShopServer;
import com.privavo.shop.vo.MarketItemVo;
import com.privavo.shop.vo.PromotionVo;
import com.privavo.shop.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * JUnit creates this folder before each test and deletes it afterwards; it is handed to
     * advert, which takes a folder argument.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private ShopServer server;

    @Before
    public void setUp() {
        // A server is started for every test and stopped in tearDown, so no test reuses another
        // test's instance.
        server = startServer();
        login();
    }

    @After
    public void tearDown() {
        // JUnit runs @After even when a test fails, so a failed test does not leave its server
        // running.
        server.stop();
    }

    /**
     * Builds a JSON object from alternating keys and values, e.g. record("id", "4", "title", "x")
     * gives {"id":"4","title":"x"}. An odd count throws ArrayIndexOutOfBoundsException on the last
     * key, because i + 1 then runs past the end. A repeated key keeps only its last value, since
     * addProperty replaces it.
     */
    private static JsonObject record(String... keysAndValues) {
        JsonObject record = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            record.addProperty(keysAndValues[i], keysAndValues[i + 1]);
        }
        return record;
    }

    @Test
    public void homeGridOpensMarketingAndCouponsAndSaysWhenNoAdvert() {
        // setup() takes the activity through create, start and resume, so the action bar and grid
        // exist when they are looked up.
        MainActiviy main = Robolectric.buildActivity(MainActiviy.class).setup().get();
        assertTrue(texts(main.findViewById(R.id.actionbar)).contains(main.getString(R.string.home)));
        RecyclerView grid = main.findViewById(R.id.recycler_view_grid);
        // The grid fills asynchronously; its single child holds the ad_list, apply_active and
        // spread_count entries clicked below.
        assertTrue(waitUntil(() -> grid.getChildCount() == 1));

        grid.findViewById(R.id.ad_list).performClick();
        // With no advert published, the ad entry only shows a toast and starts nothing, which the
        // null next activity confirms.
        assertTrue(waitUntil(() -> "暂无广告发布".equals(latestToast())));
        assertNull(shadowOf(main).getNextStartedActivity());
        // Each click is checked right after it is made, so the started activity that is read
        // belongs to that click.
        grid.findViewById(R.id.apply_active).performClick();
        assertEquals(MarketingEffectActivity.class, nextStartedClass(main));
        grid.findViewById(R.id.spread_count).performClick();
        assertEquals(CouponUseActivity.class, nextStartedClass(main));
    }

    @Test
    public void advertEntryPreviewsThePublishedAdvert() throws Exception {
        // store creates the store record and advert publishes an advert for it, returning the
        // advert id used by the promotion and the wait below.
        String aid = advert(server, tmp, store(server, "西湖店"), "西湖店开业大酬宾", 10);
        PromotionVo promotion = new PromotionVo();
        promotion.setContent("满百减十");
        promotion.setProNum("20");
        promotion.setProPhotoVos(new ArrayList<>());
        // The promotion goes through the app's own HomeModule with a main-looper handler. The wait
        // ends only when the server's advert row carries a coupon, so the home screen built next
        // sees it.
        HomeModule.getInstance().addPromotion(new Handler(Looper.getMainLooper()), aid, promotion, "1");
        assertTrue(waitUntil(() -> advertRow(server, aid).has("coupon")));

        MainActiviy main = Robolectric.buildActivity(MainActiviy.class).setup().get();
        RecyclerView grid = main.findViewById(R.id.recycler_view_grid);
        assertTrue(waitUntil(() -> grid.getChildCount() == 1));
        grid.findViewById(R.id.ad_list).performClick();
        // The ad entry now waits for a server reply before starting the preview. peek leaves the
        // intent in place for follow to consume.
        assertTrue(waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null));
        PreviewAdvertActivity preview = follow(main);
        assertTrue(texts(preview).contains("西湖店开业大酬宾"));
        assertTrue(texts(preview).contains("满百减十"));

        preview.findViewById(R.id.rl_sales_promotion).performClick();
        PreviewActivity coupon = follow(preview);
        // The coupon screen shows the promotion's content and turns proNum 20 into the count text.
        assertEquals("满百减十", text(coupon, R.id.Goden_egg_infor));
        assertEquals("共计礼品发放20份", text(coupon, R.id.tv_count));
    }

    /**
     * Simulates a downward drag at x 100: down at y 20, move to 200, up at 400, spaced 50 ms apart
     * on the uptime clock. Made from the top of the list, the list treats this as a refresh pull.
     */
    private static void pull(XRecyclerView list) {
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 200, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 400, 0));
    }

    @Test
    public void noticesRefreshLoadMoreAndOpen() {
        // The back-office list is shared with the server, so rows added here and later in the test
        // are served. Inserting ids 4 to 12 at index 0 one by one leaves the newest, 12, first.
        List<JsonObject> notices = server.backOffice("notices");
        for (int i = 4; i <= 12; i++) {
            notices.add(0, record("id", "" + i, "title", "公告" + i, "content", "内容" + i, "add_time", "2024-05-" + (10 + i) + " 09:00:00"));
        }
        MainActiviy main = Robolectric.buildActivity(MainActiviy.class).setup().get();
        ((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildAt(1).performClick();
        // idle lets the click on the tab at index 1 bring in the notice list before it is looked
        // up.
        idle();
        XRecyclerView list = main.findViewById(R.id.notice_recycler);
        // ten notices and the loading footer
        assertTrue(waitUntil(() -> list.getAdapter().getItemCount() == 11));
        assertTrue(texts(list).contains("公告12"));

        network(server, false); // the connection drops: nothing listens there
        loadNextPage(list);
        assertTrue(waitUntil(() -> main.getString(R.string.net_error_msg).equals(latestToast())));
        network(server, true);
        loadNextPage(list); // the page that failed, again
        // The retry adds the one remaining notice. Eleven are on the server and ten are already
        // shown, so with the footer the count becomes 12.
        assertTrue(waitUntil(() -> list.getAdapter().getItemCount() == 12));

        notices.add(0, record("id", "13", "title", "公告13", "content", "内容13", "add_time", "2024-05-30 09:00:00"));
        list.scrollToPosition(0);
        idle();
        pull(list);
        assertTrue(waitUntil(() -> texts(list).contains("公告13")));
        // A pull reloads only the first page. The rows therefore fall back to ten plus the footer,
        // even though the server now holds twelve notices.
        assertEquals(11, list.getAdapter().getItemCount());

        // After the refresh, row 0 holds the newest notice, id 13.
        row(list, 0).findViewById(R.id.root_layout).performClick();
        NoticeDetailsActivity details = follow(main);
        assertEquals("公告13", text(details, R.id.notice_title));
        assertEquals("内容13", text(details, R.id.notice_desc));
        // The details screen shows only the date part of add_time, without the clock time.
        assertEquals("2024-05-30", text(details, R.id.notice_time));
    }

    /**
     * ListView wraps its adapter in a HeaderViewListAdapter once a header or footer is added. The
     * wrapped adapter's count therefore gives the data rows without the loading footer. The cast
     * fails on a list without one.
     */
    private static int rows(ListView list) {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    @Test
    public void marketingEffectPagesAndFollowsThePickedBrand() throws Exception {
        // The other store is created first. The screen is expected to open on the store made last,
        // as the company text below confirms.
        JsonObject other = store(server, "乙店");
        String otherAdvert = advert(server, tmp, other, "乙店开业大酬宾", 10);
        String first = advert(server, tmp, store(server, "甲店"), "甲店开业大酬宾", 10);
        List<JsonObject> reads = server.backOffice("reads");
        // Twelve reads go to the first advert and three to the other. The first brand therefore
        // pages as 10 and then 2, and the other fits on one page.
        for (int i = 1; i <= 12; i++) {
            reads.add(record("id", "r" + i, "aid", first, "mid", "1", "nickname", "读者" + i, "add_time", "2024-05-01 10:00:00"));
        }
        for (int i = 1; i <= 3; i++) {
            reads.add(record("id", "s" + i, "aid", otherAdvert, "mid", "1", "nickname", "乙读者" + i, "add_time", "2024-05-02 10:00:00"));
        }
        MarketingEffectActivity effect = Robolectric.buildActivity(MarketingEffectActivity.class).setup().get();
        ListView list = effect.findViewById(R.id.marketing_effect_recycler);
        assertTrue(waitUntil(() -> rows(list) == 10));
        assertEquals("甲店", text(effect, R.id.tv_marketing_company));
        assertEquals("12", text(effect, R.id.advert_read_num));
        assertEquals("10", text(effect, R.id.advert_order_num));

        // Robolectric does not scroll by itself, so the test selects the last row and calls the
        // scroll listener with an idle state directly; that is what requests the next page.
        list.setSelection(10);
        idle();
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertTrue(waitUntil(() -> rows(list) == 12));
        list.setSelection(12);
        idle();
        // The second call comes after all 12 rows are shown. The page before it was shorter than
        // 10, so no further load starts.
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertFalse(texts(list).contains("正在加载...")); // the short second page was the last

        effect.findViewById(R.id.aliwx_search_layout).performClick();
        pickBrand(effect, other);
        assertTrue(waitUntil(() -> rows(list) == 3));
        assertEquals("乙店", text(effect, R.id.tv_marketing_company));
        // getItemAtPosition counts header rows. Position 0 casting to a MarketItemVo therefore
        // shows no header sits above the data.
        assertEquals("乙读者1", ((MarketItemVo) list.getItemAtPosition(0)).getNickname());

        // Both the content change and the refund entries open the advert management screen, while
        // the third entry opens the advert preview.
        effect.findViewById(R.id.advert_content_alter).performClick();
        assertEquals(AdvertManageActivity.class, nextStartedClass(effect));
        effect.findViewById(R.id.advert_apply_refund).performClick();
        assertEquals(AdvertManageActivity.class, nextStartedClass(effect));
        effect.findViewById(R.id.advert_Administration).performClick();
        assertEquals(PreviewAdvertActivity.class, nextStartedClass(effect));
    }

    @Test
    public void marketingEffectWithoutBrandSaysSo() {
        // No store is created in this test, so the screen answers with a toast instead of a list.
        Robolectric.buildActivity(MarketingEffectActivity.class).setup();
        assertTrue(waitUntil(() -> "请先添加品牌".equals(latestToast())));
    }
}
