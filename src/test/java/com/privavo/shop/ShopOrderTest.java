/*
 * Robolectric tests of the seller's order screens against a ShopServer seeded with buyers' orders:
 * the order center with its status tabs, refresh and load-more, search, group and single order
 * details, shipping through ExpressActivity, and parcel tracking. setUp seeds the back-office
 * tables before login, and tearDown stops the server. The seed holds twelve orders: one waiting to
 * ship, in group 31, and ten copies of it, plus one already shipped by express. Pages hold ten
 * orders, so page two of the waiting-to-ship tab holds a single order. order() reads an order back
 * through OrderCenterActivity, so the detail screens get the same ProductOrderVoNew the app
 * parses.
 */
package com.privavo.shop;

import static com.privavo.shop.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.privavo.shop.adapter.CommondityOrdersNewAdapter;
import com.privavo.shop.server.ShopServer;
import com.privavo.shop.shopui.shopactivity.ExpressActivity;
import com.privavo.shop.shopui.shopactivity.ExpressInfoActivity;
import com.privavo.shop.shopui.shopactivity.GroupOrderDetailsActivity;
import com.privavo.shop.shopui.shopactivity.MyGroupDetailActivity;
import com.privavo.shop.shopui.shopactivity.OrderCenterActivity;
import com.privavo.shop.shopui.shopactivity.SearchOrderActivity;
import com.privavo.shop.shopui.shopactivity.SingleOrderDetailsActivity;
import com.privavo.shop.ui.ReLoginDialog;
import com.privavo.shop.vo.ProductOrderVoNew;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The shop's orders: the order center, search, order and group details, shipping and tracking. */
@RunWith(RobolectricTestRunner.class)
public class ShopOrderTest {

    private ShopServer server;

    @Before
    public void setUp() {
        server = startServer();
        buyerOrders();
        login();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Two buyers' orders and the group of one, which only the consumer app creates, and ten more orders like
     * the first (waiting to be shipped) that make a second page of ten.
     */
    private void buyerOrders() {
        // Every seeded row gets the first user's id as "mid", which ties it to that user.
        String mid = server.table("users").get(0).get("id").getAsString();
        JsonObject rows = JsonParser.parseString("""
            {"orders": [
              {"orderId": "202405020001", "detailId": 21, "productId": 11, "title": "手工红糖", "content": "古法熬制，500克装",
               "productPic": "", "price": 25.0, "quantity": 1, "buyType": 0, "type": 1, "status": 2, "add_time": "2024-05-02 12:00:00",
               "nickname": "李四", "mobile": "13900000001", "province": "浙江省", "city": "杭州市", "address": "西湖区文二路8号",
               "supportmethod": "快递", "groupId": 31, "groupTime": "2024-05-02 12:30:00", "group_num": 3, "fahuo_time": "",
               "express_company_id": 0, "expressCompanyName": "", "expressCompanyEncode": "", "logisticsId": ""},
              {"orderId": "202405010001", "detailId": 22, "productId": 11, "title": "手工红糖", "content": "古法熬制，500克装",
               "productPic": "", "price": 29.9, "quantity": 2, "buyType": 1, "type": 0, "status": 3, "add_time": "2024-05-01 08:00:00",
               "nickname": "王五", "mobile": "13900000002", "province": "上海", "city": "上海市", "address": "浦东新区世纪大道100号",
               "supportmethod": "快递", "groupId": 0, "groupTime": "", "group_num": 0, "fahuo_time": "2024-05-01 09:00:00",
               "express_company_id": 1, "expressCompanyName": "顺丰速运", "expressCompanyEncode": "shunfeng", "logisticsId": "SF1000000001"}],
             "groups": [
              {"id": "31", "productId": "11", "num": 3, "members": [
                {"headPic": "", "name": "李四", "joinTime": "2024-05-02 12:00:00"},
                {"headPic": "", "name": "赵六", "joinTime": "2024-05-02 12:10:00"},
                {"headPic": "", "name": "孙七", "joinTime": "2024-05-02 12:30:00"}]}]}
            """).getAsJsonObject();
        // The JSON's keys name the back-office tables, "orders" and "groups", and each row goes
        // into the table its key names.
        for (String table : rows.keySet()) {
            for (JsonElement row : rows.getAsJsonArray(table)) {
                row.getAsJsonObject().addProperty("mid", mid);
                server.backOffice(table).add(row.getAsJsonObject());
            }
        }
        // i from 10 to 19 gives order ids ending 0010 to 0019, next to the original's 0001.
        // deepCopy keeps each copy separate from the first row. Twelve orders result, eleven of
        // them waiting to ship.
        for (int i = 10; i < 20; i++) {
            JsonObject like = server.backOffice("orders").get(0).deepCopy();
            like.addProperty("orderId", "2024050200" + i);
            server.backOffice("orders").add(like);
        }
    }

    private static CommondityOrdersNewAdapter orders(RecyclerView list) {
        // The list's adapter is read directly, and its productOrderVos field holds the orders
        // loaded so far.
        return (CommondityOrdersNewAdapter) list.getAdapter();
    }

    private static <T extends Activity> T start(Class<T> type, String key, ProductOrderVoNew order) {
        // The extra's key differs by screen: "data" for the order-detail screens, ORDER_DATA for
        // the express and group screens.
        return Robolectric.buildActivity(type, new Intent().putExtra(key, order)).setup().get();
    }

    /** The buyer's order with this id, read from the order center as the app reads it. */
    private ProductOrderVoNew order(String orderId) {
        OrderCenterActivity center = Robolectric.buildActivity(OrderCenterActivity.class).setup().get();
        RecyclerView list = center.findViewById(R.id.order_recycler);
        // Only the first page of ten is searched, so the order asked for must be on it; an order
        // not found fails the test with its id.
        assertTrue(waitUntil(() -> orders(list).productOrderVos.size() == 10));
        for (ProductOrderVoNew o : orders(list).productOrderVos) {
            if (orderId.equals(o.getOrderId())) {
                return o;
            }
        }
        throw new AssertionError(orderId);
    }

    @Test
    public void orderCenterListsOrdersByStatusWithRefreshAndLoadMore() {
        OrderCenterActivity center = Robolectric.buildActivity(OrderCenterActivity.class).setup().get();
        RecyclerView list = center.findViewById(R.id.order_recycler);
        assertTrue(waitUntil(() -> orders(list).productOrderVos.size() == 10));
        // The "all" tab counts all twelve seeded orders, even though only ten are loaded.
        assertEquals("全部(12)", text(center, R.id.tv_all));

        center.findViewById(R.id.comm_orders_no_pay).performClick();
        // Eleven orders wait to be shipped: the first seeded order and its ten copies.
        assertTrue(waitUntil(() -> "待发货(11)".equals(text(center, R.id.tv_wait_deliver))));
        assertEquals(10, orders(list).productOrderVos.size());
        assertEquals("202405020001", text(row(list, 0), R.id.comm_order_id));
        // buyType 0 on the first seeded order shows the group-buy label.
        assertEquals("组团购买", text(row(list, 0), R.id.comm_buy_type));

        // a load-more that fails on the network is asked for again by the next one
        network(server, false); // nothing listens there
        center.onLoadMore();
        // The failure shows the network error message as a toast.
        assertTrue(waitUntil(() -> center.getString(R.string.net_error_msg).equals(latestToast())));
        network(server, true);
        center.onLoadMore();
        // The retried load-more adds the one order left on page two, making eleven.
        assertTrue(waitUntil(() -> orders(list).productOrderVos.size() == 11));
        center.onRefresh();
        // A refresh drops the extra page and shows the first ten again.
        assertTrue(waitUntil(() -> orders(list).productOrderVos.size() == 10));

        row(list, 0).findViewById(R.id.btn_order_details).performClick();
        // A group order's details open the group-order screen.
        assertTrue(follow(center) instanceof GroupOrderDetailsActivity);
    }

    @Test
    public void searchAfterLoadMoreStartsAgainAtPageOne() {
        SearchOrderActivity search = Robolectric.buildActivity(SearchOrderActivity.class).setup().get();
        RecyclerView list = find(search.getWindow().getDecorView(), RecyclerView.class);
        EditText box = find(search.getWindow().getDecorView(), EditText.class);
        // Typing alone starts the search. All twelve order ids contain this text, so the first
        // page brings ten.
        box.setText("20240");
        assertTrue(waitUntil(() -> orders(list).productOrderVos.size() == 10));
        AtomicInteger finished = new AtomicInteger();
        // Counts finished requests, so the failed load-more can be awaited even though this screen
        // is not checked for a toast.
        PrivaVo.getInstance().getRequestQueue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                finished.incrementAndGet();
            }
        });
        network(server, false); // a load-more fails on the network
        search.onLoadMore("20240");
        assertTrue(waitUntil(() -> finished.get() == 1));
        network(server, true);
        search.onLoadMore("20240");
        // The retry asks for the second page again and adds its two orders, twelve in all.
        assertTrue(waitUntil(() -> orders(list).productOrderVos.size() == 12));

        box.setText("202405010001");
        // A new search replaces the list rather than appending to it: one match.
        assertTrue(waitUntil(() -> orders(list).productOrderVos.size() == 1));
        assertEquals("202405010001", orders(list).productOrderVos.get(0).getOrderId());
        row(list, 0).findViewById(R.id.btn_order_details).performClick();
        // An order that is not a group order opens the single-order screen.
        assertTrue(follow(search) instanceof SingleOrderDetailsActivity);
    }

    @Test
    public void groupOrderShowsDetailsAndGroupMembers() {
        OrderCenterActivity center = Robolectric.buildActivity(OrderCenterActivity.class).setup().get();
        RecyclerView list = center.findViewById(R.id.order_recycler);
        assertTrue(waitUntil(() -> orders(list).productOrderVos.size() == 10));
        row(list, 0).findViewById(R.id.btn_group_details).performClick();
        MyGroupDetailActivity group = follow(center);
        // The label is built from group_num 3 and the unit price 25.0.
        assertEquals("3人团:￥25.0/件", text(group, R.id.tv_group));
        // The group's three members load asynchronously into the team list.
        assertTrue(waitUntil(() -> ((ListView) group.findViewById(R.id.alv_teams)).getAdapter().getCount() == 3));
        LinearLayout heads = group.findViewById(R.id.ll_teamHeader);
        // The header's first row holds one head per member.
        assertEquals(3, ((LinearLayout) heads.getChildAt(0)).getChildCount());

        // Opens the details directly with the first listed order.
        GroupOrderDetailsActivity details = start(GroupOrderDetailsActivity.class, "data", orders(list).productOrderVos.get(0));
        assertEquals("待发货", text(details, R.id.comm_order_state));
        // One item at 25.0 is shown with two decimals.
        assertEquals("￥25.00(免运费)", text(details, R.id.comm_orders_count_money));
        // Only an order waiting to ship shows the ship button.
        assertEquals(View.VISIBLE, details.findViewById(R.id.btn_send_goods).getVisibility());
        details.findViewById(R.id.rl_group).performClick();
        assertTrue(follow(details) instanceof MyGroupDetailActivity);
    }

    /** Opens the company wheel and takes the company it shows (no scrolling). */
    private static void pickShownCompany(ExpressActivity express) {
        express.findViewById(R.id.rl_select_express).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup wheel = dialog.findViewById(R.id.wv_express_company);
        // The companies arrive asynchronously. Pressing "sure" before the wheel has items picks
        // nothing, which the next test relies on.
        assertTrue(waitUntil(() -> ((ViewGroup) wheel.getChildAt(0)).getChildCount() > 0));
        dialog.findViewById(R.id.btn_sure).performClick();
        // The chosen company's name is filled into the express screen after the dialog closes.
        assertTrue(waitUntil(() -> !text(express, R.id.express_name).isEmpty()));
    }

    @Test
    public void shipOrderWithChosenExpressCompany() {
        // The order is taken from the order center so that it holds the fields the app parsed.
        GroupOrderDetailsActivity details = start(GroupOrderDetailsActivity.class, "data", order("202405020001"));
        details.findViewById(R.id.btn_send_goods).performClick();
        ExpressActivity express = follow(details);
        pickShownCompany(express);
        // The company first shown on the wheel is expected to be 顺丰速运.
        assertEquals("顺丰速运", text(express, R.id.express_name));
        fill(express, R.id.et_express_no, "SF2000000009");
        express.findViewById(R.id.btn_confirm).performClick();

        assertTrue(waitUntil(express::isFinishing));
        // A successful shipment also finishes the details screen that opened the express screen.
        assertTrue(details.isFinishing());
        assertEquals(express.getString(R.string.express_success_tips), latestToast());
        JsonObject shipped = server.table("orders").get(0);
        // Shipping moves the order from status 2 to status 3 and stores the number and company.
        assertEquals("3", shipped.get("status").getAsString());
        assertEquals("SF2000000009", shipped.get("logisticsId").getAsString());
        assertEquals("顺丰速运", shipped.get("expressCompanyName").getAsString());
    }

    @Test
    public void expressNeedsCompanyAndNumber() {
        ExpressActivity express = start(ExpressActivity.class, ExpressActivity.ORDER_DATA, order("202405020001"));
        express.findViewById(R.id.rl_select_express).performClick();
        // "Sure" is pressed before any company has loaded, which gives the "no express company"
        // toast.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
        assertEquals("还没有快递公司", latestToast());
        express.findViewById(R.id.btn_confirm).performClick();
        assertEquals(express.getString(R.string.express_company_tips), latestToast());
        // The name is typed straight into the field, which passes the company check; only the
        // number check is left.
        fill(express, R.id.express_name, "顺丰速运");
        express.findViewById(R.id.btn_confirm).performClick();
        assertEquals(express.getString(R.string.express_number_tips), latestToast());
        // None of the refused confirms reached the server, so the order is still waiting to ship.
        assertEquals("2", server.table("orders").get(0).get("status").getAsString());
    }

    @Test
    public void singleOrderFollowsTheParcel() {
        // The loop adds 27 older entries, days 27 down to 1, to the first tracking record.
        // Together with the record's own three entries that makes the 30 rows checked below.
        for (int day = 27; day >= 1; day--) { // older entries of the parcel's journey: a list longer than the screen
            JsonObject entry = new JsonObject();
            entry.addProperty("time", String.format("2024-04-%02d 08:00:00", day));
            entry.addProperty("content", "快件在途中转第" + day + "站");
            server.backOffice("tracks").get(0).getAsJsonArray("data").add(entry);
        }
        SingleOrderDetailsActivity details = start(SingleOrderDetailsActivity.class, "data", order("202405010001"));
        assertEquals("待收货", text(details, R.id.comm_order_state));
        assertEquals("SF1000000001", text(details, R.id.comm_order_express_number));
        assertEquals(View.GONE, details.findViewById(R.id.btn_send_goods).getVisibility());
        details.findViewById(R.id.rl_express).performClick();
        ExpressInfoActivity info = follow(details);
        // The tracking state arrives asynchronously after the info screen opens.
        assertTrue(waitUntil(() -> "已签收".equals(text(info, R.id.express_state))));
        assertEquals("顺丰速运", text(info, R.id.express_name));
        assertEquals("SF1000000001", text(info, R.id.express_no));
        ListView list = info.findViewById(R.id.listView);
        assertEquals(30, list.getAdapter().getCount());
        // scrolled down, a later row reuses the first row's view; only the newest entry is marked
        for (int i = 0; i < 8; i++) {
            // Eight scrolls of half the list's height each move well past the first screen, so row
            // views get reused.
            list.scrollListBy(list.getHeight() / 2);
        }
        assertTrue(list.getFirstVisiblePosition() > 0);
        // Every visible row must use the plain content colour, so the newest entry's marking has
        // not carried over into a reused view.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView content = list.getChildAt(i).findViewById(R.id.info_content);
            assertEquals(info.getResources().getColor(R.color.express_content), content.getCurrentTextColor());
        }
    }

    @Test
    public void failedRepliesShowTheServerMessage() {
        ProductOrderVoNew shipped = order("202405010001");
        // A number with no tracking data gives the server's "no tracking information" message, and
        // the state stays empty.
        ExpressInfoActivity info = Robolectric.buildActivity(ExpressInfoActivity.class, new Intent()
                .putExtra(ExpressInfoActivity.EXPRESS_NO, "SF0").putExtra(ExpressInfoActivity.EXPRESS_COMPANY_NO, "shunfeng")).setup().get();
        assertTrue(waitUntil(() -> "暂无物流信息".equals(latestToast())));
        assertEquals("", text(info, R.id.express_state));

        // The shipped order has groupId 0, so the server's "group not found" message is expected.
        MyGroupDetailActivity group = start(MyGroupDetailActivity.class, MyGroupDetailActivity.ORDER_DATA, shipped);
        assertTrue(waitUntil(() -> "拼团不存在".equals(latestToast())));

        // Shipping an order that has already shipped is refused by the server with its message
        // about the status, and both screens stay open.
        ExpressActivity express = start(ExpressActivity.class, ExpressActivity.ORDER_DATA, shipped);
        pickShownCompany(express);
        fill(express, R.id.et_express_no, "SF3");
        express.findViewById(R.id.btn_confirm).performClick();
        assertTrue(waitUntil(() -> "该订单不是待发货状态".equals(latestToast())));
        assertTrue(!express.isFinishing() && !group.isFinishing());

        // A uid the server refuses makes the order center ask the user to log in again.
        PrivaVo.getInstance().setUid("ended");
        Robolectric.buildActivity(OrderCenterActivity.class).setup();
        assertTrue(waitUntil(() -> ShadowDialog.getLatestDialog() instanceof ReLoginDialog));
    }
}
