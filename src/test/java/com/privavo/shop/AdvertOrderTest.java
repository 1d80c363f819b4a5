/*
 * Tests the advert order from its price to its payment. ConfirmOrdersActivity prices a count of
 * advert sends, shows the recharge still needed against the account balance, and either pays from
 * the balance or opens OrderPayActivity for Alipay or WeChat. Each test starts a fresh ShopServer
 * and logs in. It also sends an empty WeChat request, so that WXAPIFactory.getLastRequest reflects
 * only the current test. Adverts and stores are created on the server with TestSupport helpers,
 * with pictures written under the temporary folder. Checks go to the screens and to the server's
 * payments, adverts and withdrawals tables.
 */
package com.privavo.shop;

import static com.privavo.shop.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;
import com.privavo.shop.activity.ConfirmOrdersActivity;
import com.privavo.shop.activity.MainActiviy;
import com.privavo.shop.activity.OrderManagerActivity;
import com.privavo.shop.activity.OrderPayActivity;
import com.privavo.shop.activity.OrderPaySuccessActicity;
import com.privavo.shop.activity.ReSendAdvertActivity;
import com.privavo.shop.activity.RefundApplyActivity;
import com.privavo.shop.activity.StampsApplyActivity;
import com.privavo.shop.mode.HomeModule;
import com.privavo.shop.server.ShopServer;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The advert order: its price, paying it (balance, Alipay, WeChat), the order list, the refund form. */
@RunWith(RobolectricTestRunner.class)
public class AdvertOrderTest {

    /**
     * Holds the picture files that advert writes; JUnit deletes the folder after each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private ShopServer server;

    @Before
    public void setUp() {
        server = startServer();
        login();
        WXAPIFactory.createWXAPI(null, null).sendReq(null); // forgets the WeChat request of an earlier test
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Opens the order screen for advert aid with mid 1 and returns only once the balance from the
     * server reads 1000.00元, so callers never type a count before the balance is known.
     */
    private ConfirmOrdersActivity confirm(String aid) {
        Intent intent = new Intent(Intent.ACTION_VIEW).putExtra("aid", aid).putExtra("mid", "1");
        ConfirmOrdersActivity confirm = Robolectric.buildActivity(ConfirmOrdersActivity.class, intent).setup().get();
        assertTrue(waitUntil(() -> "1000.00元".equals(text(confirm, R.id.account_balance))));
        return confirm;
    }

    /**
     * Id of the first payments row. The WeChat test expects the prepayId to be this id with "wx"
     * in front.
     */
    private String payId() {
        return server.table("payments").get(0).get("payId").getAsString();
    }

    @Test
    public void confirmOrderPaysFromTheBalance() throws Exception {
        String aid = advert(server, tmp, store(server, "丁店"), "丁店开张", 0);
        Intent intent = new Intent(Intent.ACTION_VIEW).putExtra("aid", aid).putExtra("mid", "1");
        ActivityController<ConfirmOrdersActivity> screen = Robolectric.buildActivity(ConfirmOrdersActivity.class, intent);
        ConfirmOrdersActivity confirm = screen.get();
        synchronized (server) { // the balance comes after the count is typed
            // The empty-count toast is checked before any count is typed. Five sends then show as
            // 1.00元, which is 0.20元 a send.
            screen.setup();
            confirm.findViewById(R.id.confirm_order).performClick();
            assertEquals("请输入发布广告的条数", latestToast());
            fill(confirm, R.id.confirm_order_coupon_num, "5");
            assertEquals("1.00元", text(confirm, R.id.confirm_order_count));
        }
        assertTrue(waitUntil(() -> "1000.00元".equals(text(confirm, R.id.account_balance))));
        // 1.00元 against a balance of 1000.00元 needs no recharge, so confirming pays from the
        // balance. The advert becomes status 1 with 5 sends remaining, and the balance drops to
        // 999.
        assertEquals("0.00元", text(confirm, R.id.need_to_recharge));
        confirm.findViewById(R.id.confirm_order).performClick();
        assertEquals(MainActiviy.class, nextStartedClass(confirm));
        assertEquals("1", advertRow(server, aid).get("status").getAsString());
        assertEquals("5", advertRow(server, aid).get("remain").getAsString());
        assertEquals(999.0, balance(server), 0.001);
    }

    @Test
    public void alipayAnswersUnpaidUntilThePaymentGoesThrough() throws Exception {
        String aid = advert(server, tmp, store(server, "戊店"), "戊店开张", 0);
        ConfirmOrdersActivity confirm = confirm(aid);
        // At 0.20元 a send, 6000 sends cost 1200.00元. With 1000.00元 in the balance, 200.00元 remains
        // to recharge, so confirming opens OrderPayActivity instead of paying.
        fill(confirm, R.id.confirm_order_coupon_num, "6000");
        assertEquals("200.00元", text(confirm, R.id.need_to_recharge));
        confirm.findViewById(R.id.confirm_order).performClick();
        assertTrue(waitUntil(() -> shadowOf(confirm).peekNextStartedActivity() != null));
        OrderPayActivity pay = follow(confirm);
        assertEquals("200.00元", text(pay, R.id.Need_to_recharge));

        // no Alipay here: the payment stays unpaid and the screen says so
        pay.findViewById(R.id.order_pay).performClick();
        assertTrue(waitUntil(() -> "请检查是否安装支付宝客户端".equals(latestToast())));
        // The failed attempt leaves the payment at status "0" and starts no screen.
        assertEquals("0", server.table("payments").get(0).get("status").getAsString());
        assertEquals(null, shadowOf(pay).getNextStartedActivity());

        // The finally block resets the flag, so a failing wait cannot leave PayTask reporting
        // success in later tests.
        PayTask.setPaidForTest(true);
        try {
            pay.findViewById(R.id.order_pay).performClick();
            assertTrue(waitUntil(() -> shadowOf(pay).peekNextStartedActivity() != null));
        } finally {
            PayTask.setPaidForTest(false);
        }
        OrderPaySuccessActicity success = follow(pay);
        success.findViewById(R.id.back_home).performClick();
        assertEquals(MainActiviy.class, nextStartedClass(success));
    }

    @Test
    public void orderListPaysAnUnpaidOrderByWeChat() throws Exception {
        String aid = advert(server, tmp, store(server, "己店"), "己店开张", 0);
        // Creates the unpaid payment directly, with the same figures as 6000 sends: 1200 and 200.
        // Its answer is posted to a handler on the main looper.
        HomeModule.getInstance().addPayrecord(new Handler(Looper.getMainLooper()), 6000, 1200, 200, aid, "1");
        assertTrue(waitUntil(() -> server.table("payments").size() == 1));
        OrderManagerActivity orders = Robolectric.buildActivity(OrderManagerActivity.class).setup().get();
        ListView list = orders.findViewById(R.id.order_recycler);
        // The list wraps its adapter for header views, so rows are counted and built through
        // getWrappedAdapter.
        HeaderViewListAdapter rows = (HeaderViewListAdapter) list.getAdapter();
        assertTrue(waitUntil(() -> rows.getWrappedAdapter().getCount() == 1));
        rows.getWrappedAdapter().getView(0, null, list).findViewById(R.id.now_pay).performClick();
        idle();
        OrderPayActivity pay = follow(orders);
        // Opened from the order list, the pay screen shows the full 1200.00元, whereas the confirm
        // screen showed the 200.00元 left after the balance.
        assertEquals("1200.00元", text(pay, R.id.Need_to_recharge));

        // WeChat is chosen before paying. Its request carries "wx" plus the payment id, and
        // because nothing answers that request the payment stays at status "0".
        pay.findViewById(R.id.order_pay_wx_layout).performClick();
        pay.findViewById(R.id.order_pay).performClick();
        String prepay = "wx" + payId();
        assertTrue(waitUntil(() -> WXAPIFactory.getLastRequest() != null
                && prepay.equals(WXAPIFactory.getLastRequest().prepayId)));
        assertEquals("0", server.table("payments").get(0).get("status").getAsString());
    }

    @Test
    public void aFailedPaymentRequestIsShown() {
        // P0 names no order on the server, and the server's refusal is shown as 订单不存在.
        Intent intent = new Intent(Intent.ACTION_VIEW).putExtra("orderId", "P0").putExtra("paybalance", 1.0);
        OrderPayActivity pay = Robolectric.buildActivity(OrderPayActivity.class, intent).setup().get();
        pay.findViewById(R.id.order_pay).performClick();
        assertTrue(waitUntil(() -> "订单不存在".equals(latestToast())));
    }

    @Test
    public void refundFormShowsTheAmountAndKeepsItsOwnDraft() {
        RefundApplyActivity refund = Robolectric.buildActivity(RefundApplyActivity.class).setup().get();
        // The refund amount shown is the whole balance, 1000.00. An empty form is refused at once
        // with stamps_number_hint.
        assertTrue(waitUntil(() -> "1000.00".equals(text(refund, R.id.refund_company_money))));
        refund.findViewById(R.id.refund_apply).performClick();
        assertEquals(refund.getString(R.string.stamps_number_hint), latestToast());
        fill(refund, R.id.refund_open_account, "王五");
        fill(refund, R.id.refund_open_account_name, "示例银行");
        fill(refund, R.id.refund_bank_num, "6222000011112222");
        fill(refund, R.id.refund_open_account_address, "杭州分行");
        refund.findViewById(R.id.refund_apply).performClick();
        assertTrue(waitUntil(refund::isFinishing));
        // The filled form creates a withdrawal of type 解约退款 with the bank number typed, and it
        // empties the balance to 0.
        JsonObject paidOut = server.table("withdrawals").get(0);
        assertEquals("解约退款", paidOut.get("type").getAsString());
        assertEquals("6222000011112222", paidOut.get("bankNum").getAsString());
        assertEquals(0.0, balance(server), 0.001);

        // the invoice form keeps its own values
        StampsApplyActivity invoice = Robolectric.buildActivity(StampsApplyActivity.class).setup().get();
        // StampsApplyActivity opens empty, while a new RefundApplyActivity refills the bank
        // number, so each form keeps its own draft.
        assertEquals("", text(invoice, R.id.stamps_company_name));
        assertEquals("6222000011112222", text(Robolectric.buildActivity(RefundApplyActivity.class).setup().get(), R.id.refund_bank_num));
    }

    @Test
    public void resendScreenShowsItsTwoChoices() {
        ReSendAdvertActivity resend = Robolectric.buildActivity(ReSendAdvertActivity.class).setup().get();
        // texts collects the text shown on the screen; the resend label must be among it, and both
        // choices must be shown.
        String shown = texts(resend);
        assertTrue(shown.contains(resend.getString(R.string.resend)));
        assertTrue(resend.findViewById(R.id.re_send_advert_one).isShown() && resend.findViewById(R.id.re_send_advert_move).isShown());
    }
}
