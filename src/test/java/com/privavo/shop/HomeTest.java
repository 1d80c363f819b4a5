package com.privavo.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.privavo.shop.activity.AdvertManageActivity;
import com.privavo.shop.activity.CouponUseActivity;
import com.privavo.shop.activity.MainActiviy;
import com.privavo.shop.activity.MarketingEffectActivity;
import com.privavo.shop.activity.NoticeDetailsActivity;
import com.privavo.shop.activity.PreviewAdvertActivity;
import com.privavo.shop.activity.SearchBranchActivity;
import com.privavo.shop.bean.AdvertBean;
import com.privavo.shop.mode.HomeModule;
import com.privavo.shop.server.ShopServer;
import com.privavo.shop.vo.MarketItemVo;
import com.privavo.shop.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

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

    private static JsonObject row(String... kv) {
        JsonObject row = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            row.addProperty(kv[i], kv[i + 1]);
        }
        return row;
    }

    /** A store with an advert paid from the balance, through the calls the advert screens use. */
    private String storeWithAdvert(String title, String account) {
        int stores = server.table("stores").size();
        HomeModule.getInstance().addBranch(handler, title, "", "", "文三路1号", "0571-88880000", "0", "", "", "",
                account, "123456");
        assertTrue(TestSupport.waitUntil(() -> server.table("stores").size() == stores + 1));
        String storeId = server.table("stores").get(0).get("id").getAsString();
        int adverts = server.table("adverts").size();
        HomeModule.getInstance().advertAdd(handler, "2", title + "开业大酬宾", storeId, "1", "", "", "", 0, 0, "",
                new ArrayList<>());
        assertTrue(TestSupport.waitUntil(() -> server.table("adverts").size() == adverts + 1));
        String aid = server.table("adverts").get(0).get("id").getAsString();
        HomeModule.getInstance().addPayrecord(handler, 10, 2, 0, aid, "1");
        assertTrue(TestSupport.waitUntil(() -> "1".equals(server.table("adverts").get(0).get("status").getAsString())));
        return aid;
    }

    private static String texts(Activity screen) {
        return TestSupport.texts(screen.getWindow().getDecorView());
    }

    private static String nextStarted(Activity screen) {
        return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void homeGridOpensMarketingAndCouponsAndSaysWhenNoAdvert() {
        MainActiviy main = Robolectric.buildActivity(MainActiviy.class).setup().get();
        assertTrue(TestSupport.texts(main.findViewById(R.id.actionbar)).contains(main.getString(R.string.home)));
        RecyclerView grid = main.findViewById(R.id.recycler_view_grid);
        assertTrue(TestSupport.waitUntil(() -> grid.getChildCount() == 1));

        grid.findViewById(R.id.ad_list).performClick();
        assertTrue(TestSupport.waitUntil(() -> "暂无广告发布".equals(TestSupport.latestToast())));
        assertNull(shadowOf(main).getNextStartedActivity());
        grid.findViewById(R.id.apply_active).performClick();
        assertEquals(MarketingEffectActivity.class.getName(), nextStarted(main));
        grid.findViewById(R.id.spread_count).performClick();
        assertEquals(CouponUseActivity.class.getName(), nextStarted(main));
    }

    @Test
    public void advertEntryPreviewsThePublishedAdvert() {
        storeWithAdvert("西湖店", "xihu01");
        MainActiviy main = Robolectric.buildActivity(MainActiviy.class).setup().get();
        RecyclerView grid = main.findViewById(R.id.recycler_view_grid);
        assertTrue(TestSupport.waitUntil(() -> grid.getChildCount() == 1));
        grid.findViewById(R.id.ad_list).performClick();
        assertTrue(TestSupport.waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null));
        Intent preview = shadowOf(main).peekNextStartedActivity();
        assertEquals(PreviewAdvertActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals("西湖店开业大酬宾", ((AdvertBean) preview.getSerializableExtra("advert")).getContent());
        assertTrue(texts(TestSupport.follow(main)).contains("西湖店开业大酬宾"));
    }

    private static void pull(XRecyclerView list) {
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 200, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 400, 0));
    }

    @Test
    public void noticesRefreshLoadMoreAndOpen() throws Exception {
        List<JsonObject> notices = server.backOffice("notices");
        for (int i = 4; i <= 12; i++) {
            notices.add(0, row("id", "" + i, "title", "公告" + i, "content", "内容" + i, "add_time", "2024-05-" + (10 + i) + " 09:00:00"));
        }
        MainActiviy main = Robolectric.buildActivity(MainActiviy.class).setup().get();
        ((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        XRecyclerView list = main.findViewById(R.id.notice_recycler);
        // ten notices and the loading footer
        assertTrue(TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 11));
        assertTrue(TestSupport.texts(list).contains("公告12"));

        list.scrollToPosition(10);
        shadowOf(Looper.getMainLooper()).idle();
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        assertTrue(TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 12));

        notices.add(0, row("id", "13", "title", "公告13", "content", "内容13", "add_time", "2024-05-30 09:00:00"));
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        pull(list);
        assertTrue(TestSupport.waitUntil(() -> TestSupport.texts(list).contains("公告13")));
        assertEquals(11, list.getAdapter().getItemCount());

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.root_layout).performClick();
        NoticeDetailsActivity details = TestSupport.follow(main);
        assertEquals("公告13", ((TextView) details.findViewById(R.id.notice_title)).getText().toString());
        assertEquals("内容13", ((TextView) details.findViewById(R.id.notice_desc)).getText().toString());
        assertEquals("2024-05-30", ((TextView) details.findViewById(R.id.notice_time)).getText().toString());
    }

    private static int rows(ListView list) {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    @Test
    public void marketingEffectPagesAndFollowsThePickedBrand() throws Exception {
        String other = storeWithAdvert("乙店", "shop02");
        String first = storeWithAdvert("甲店", "shop01");
        List<JsonObject> reads = server.backOffice("reads");
        for (int i = 1; i <= 12; i++) {
            reads.add(row("id", "r" + i, "aid", first, "mid", "1", "nickname", "读者" + i, "add_time", "2024-05-01 10:00:00"));
        }
        for (int i = 1; i <= 3; i++) {
            reads.add(row("id", "s" + i, "aid", other, "mid", "1", "nickname", "乙读者" + i, "add_time", "2024-05-02 10:00:00"));
        }
        MarketingEffectActivity effect = Robolectric.buildActivity(MarketingEffectActivity.class).setup().get();
        ListView list = effect.findViewById(R.id.marketing_effect_recycler);
        assertTrue(TestSupport.waitUntil(() -> rows(list) == 10));
        assertEquals("甲店", ((TextView) effect.findViewById(R.id.tv_marketing_company)).getText().toString());
        assertEquals("12", ((TextView) effect.findViewById(R.id.advert_read_num)).getText().toString());
        assertEquals("10", ((TextView) effect.findViewById(R.id.advert_order_num)).getText().toString());

        list.setSelection(10);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertTrue(TestSupport.waitUntil(() -> rows(list) == 12));

        effect.findViewById(R.id.aliwx_search_layout).performClick();
        Intent ask = shadowOf(effect).peekNextStartedActivity();
        SearchBranchActivity search = TestSupport.follow(effect);
        View root = search.getWindow().getDecorView();
        find(root, EditText.class).setText("乙");
        XRecyclerView found = find(root, XRecyclerView.class);
        assertTrue(TestSupport.waitUntil(() -> found.getChildCount() == 1));
        found.getChildAt(0).findViewById(R.id.root_layout).performClick();
        shadowOf(effect).receiveResult(ask, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        assertTrue(TestSupport.waitUntil(() -> rows(list) == 3));
        assertEquals("乙店", ((TextView) effect.findViewById(R.id.tv_marketing_company)).getText().toString());
        assertEquals("乙读者1", ((MarketItemVo) list.getItemAtPosition(0)).getNickname());

        effect.findViewById(R.id.advert_content_alter).performClick();
        assertEquals(AdvertManageActivity.class.getName(), nextStarted(effect));
        effect.findViewById(R.id.advert_apply_refund).performClick();
        assertEquals(AdvertManageActivity.class.getName(), nextStarted(effect));
        effect.findViewById(R.id.advert_Administration).performClick();
        assertEquals(PreviewAdvertActivity.class.getName(), nextStarted(effect));
    }

    @Test
    public void marketingEffectWithoutBrandSaysSo() {
        Robolectric.buildActivity(MarketingEffectActivity.class).setup();
        assertTrue(TestSupport.waitUntil(() -> "请先添加品牌".equals(TestSupport.latestToast())));
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View view, Class<T> type) {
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
}
