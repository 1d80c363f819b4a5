package com.privavo.shop;

import static com.privavo.shop.AdvertTest.advert;
import static com.privavo.shop.AdvertTest.ad;
import static com.privavo.shop.AdvertTest.fill;
import static com.privavo.shop.AdvertTest.idle;
import static com.privavo.shop.AdvertTest.money;
import static com.privavo.shop.AdvertTest.store;
import static com.privavo.shop.AdvertTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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
import com.privavo.shop.activity.PreviewActivity;
import com.privavo.shop.activity.PreviewAdvertActivity;
import com.privavo.shop.activity.ReSendAdvertActivity;
import com.privavo.shop.activity.RefundApplyActivity;
import com.privavo.shop.activity.StampsApplyActivity;
import com.privavo.shop.bean.AdvertBean;
import com.privavo.shop.mode.HomeModule;
import com.privavo.shop.server.ShopServer;
import com.privavo.shop.vo.PromotionVo;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The advert order: its price, paying it (balance, Alipay, WeChat), the order list, the refund form, the preview. */
@RunWith(RobolectricTestRunner.class)
public class AdvertOrderTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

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

    private ConfirmOrdersActivity confirm(String aid) {
        Intent intent = new Intent(Intent.ACTION_VIEW).putExtra("aid", aid).putExtra("mid", "1");
        ConfirmOrdersActivity confirm = Robolectric.buildActivity(ConfirmOrdersActivity.class, intent).setup().get();
        assertTrue(TestSupport.waitUntil(() -> "1000.00元".equals(text(confirm, R.id.account_balance))));
        return confirm;
    }

    private static String nextStarted(Activity screen) {
        assertTrue(TestSupport.waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null));
        return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
    }

    private String payId() {
        return server.table("payments").get(0).get("payId").getAsString();
    }

    @Test
    public void confirmOrderPaysFromTheBalance() throws Exception {
        String aid = advert(server, tmp, store(server, "丁店"), "丁店开张", 0);
        ConfirmOrdersActivity confirm = confirm(aid);
        confirm.findViewById(R.id.confirm_order).performClick();
        assertEquals("请输入发布广告的条数", TestSupport.latestToast());
        fill(confirm.getWindow().getDecorView(), R.id.confirm_order_coupon_num, "5");
        assertEquals("1.00元", text(confirm, R.id.confirm_order_count));
        assertEquals("0.00元", text(confirm, R.id.need_to_recharge));
        confirm.findViewById(R.id.confirm_order).performClick();
        assertEquals(MainActiviy.class.getName(), nextStarted(confirm));
        assertEquals("1", ad(server, aid).get("status").getAsString());
        assertEquals("5", ad(server, aid).get("remain").getAsString());
        assertEquals(999.0, money(server), 0.001);
    }

    @Test
    public void alipayAnswersUnpaidUntilThePaymentGoesThrough() throws Exception {
        String aid = advert(server, tmp, store(server, "戊店"), "戊店开张", 0);
        ConfirmOrdersActivity confirm = confirm(aid);
        fill(confirm.getWindow().getDecorView(), R.id.confirm_order_coupon_num, "6000");
        assertEquals("200.00元", text(confirm, R.id.need_to_recharge));
        confirm.findViewById(R.id.confirm_order).performClick();
        assertTrue(TestSupport.waitUntil(() -> shadowOf(confirm).peekNextStartedActivity() != null));
        OrderPayActivity pay = TestSupport.follow(confirm);
        assertEquals("200.00元", text(pay, R.id.Need_to_recharge));

        // no Alipay here: the payment stays unpaid and the screen says so
        int toasts = ShadowToast.shownToastCount();
        pay.findViewById(R.id.order_pay).performClick();
        assertTrue(TestSupport.waitUntil(() -> ShadowToast.shownToastCount() == toasts + 2));
        assertEquals("请检查是否安装支付宝客户端", TestSupport.latestToast());
        assertEquals("0", server.table("payments").get(0).get("status").getAsString());
        assertEquals(null, shadowOf(pay).getNextStartedActivity());

        PayTask.setPaidForTest(true);
        try {
            pay.findViewById(R.id.order_pay).performClick();
            assertTrue(TestSupport.waitUntil(() -> shadowOf(pay).peekNextStartedActivity() != null));
        } finally {
            PayTask.setPaidForTest(false);
        }
        OrderPaySuccessActicity success = TestSupport.follow(pay);
        assertTrue(server.pay(payId()));
        assertEquals("6000", ad(server, aid).get("remain").getAsString());
        success.findViewById(R.id.back_home).performClick();
        assertEquals(MainActiviy.class.getName(), nextStarted(success));
    }

    @Test
    public void orderListPaysAnUnpaidOrderByWeChat() throws Exception {
        String aid = advert(server, tmp, store(server, "己店"), "己店开张", 0);
        HomeModule.getInstance().addPayrecord(new Handler(Looper.getMainLooper()), 6000, 1200, 200, aid, "1");
        assertTrue(TestSupport.waitUntil(() -> server.table("payments").size() == 1));
        OrderManagerActivity orders = Robolectric.buildActivity(OrderManagerActivity.class).setup().get();
        ListView list = orders.findViewById(R.id.order_recycler);
        HeaderViewListAdapter rows = (HeaderViewListAdapter) list.getAdapter();
        assertTrue(TestSupport.waitUntil(() -> rows.getWrappedAdapter().getCount() == 1));
        rows.getWrappedAdapter().getView(0, null, list).findViewById(R.id.now_pay).performClick();
        idle();
        OrderPayActivity pay = TestSupport.follow(orders);
        assertEquals("1200.00元", text(pay, R.id.Need_to_recharge));

        pay.findViewById(R.id.order_pay_wx_layout).performClick();
        pay.findViewById(R.id.order_pay).performClick();
        String prepay = "wx" + payId();
        assertTrue(TestSupport.waitUntil(() -> WXAPIFactory.getLastRequest() != null
                && prepay.equals(WXAPIFactory.getLastRequest().prepayId)));
        assertEquals("0", server.table("payments").get(0).get("status").getAsString());
    }

    @Test
    public void aFailedPaymentRequestIsShown() {
        Intent intent = new Intent(Intent.ACTION_VIEW).putExtra("orderId", "P0").putExtra("paybalance", 1.0);
        OrderPayActivity pay = Robolectric.buildActivity(OrderPayActivity.class, intent).setup().get();
        pay.findViewById(R.id.order_pay).performClick();
        assertTrue(TestSupport.waitUntil(() -> "订单不存在".equals(TestSupport.latestToast())));
    }

    @Test
    public void refundFormShowsTheAmountAndKeepsItsOwnDraft() {
        RefundApplyActivity refund = Robolectric.buildActivity(RefundApplyActivity.class).setup().get();
        assertTrue(TestSupport.waitUntil(() -> "1000.00".equals(text(refund, R.id.refund_company_money))));
        refund.findViewById(R.id.refund_apply).performClick();
        assertEquals(refund.getString(R.string.stamps_number_hint), TestSupport.latestToast());
        fill(refund.getWindow().getDecorView(), R.id.refund_open_account, "王五");
        fill(refund.getWindow().getDecorView(), R.id.refund_open_account_name, "示例银行");
        fill(refund.getWindow().getDecorView(), R.id.refund_bank_num, "6222000011112222");
        fill(refund.getWindow().getDecorView(), R.id.refund_open_account_address, "杭州分行");
        refund.findViewById(R.id.refund_apply).performClick();
        assertTrue(TestSupport.waitUntil(refund::isFinishing));
        JsonObject paidOut = server.table("withdrawals").get(0);
        assertEquals("解约退款", paidOut.get("type").getAsString());
        assertEquals("6222000011112222", paidOut.get("bankNum").getAsString());
        assertEquals(0.0, money(server), 0.001);

        // the invoice form keeps its own values
        StampsApplyActivity invoice = Robolectric.buildActivity(StampsApplyActivity.class).setup().get();
        assertEquals("", text(invoice, R.id.stamps_company_name));
        assertEquals("6222000011112222", text(Robolectric.buildActivity(RefundApplyActivity.class).setup().get(), R.id.refund_bank_num));
    }

    @Test
    public void previewShowsThePublishedAdvertAndItsPromotion() throws Exception {
        Handler handler = new Handler(Looper.getMainLooper());
        String aid = advert(server, tmp, store(server, "庚店"), "庚店周年庆", 3);
        PromotionVo promotion = new PromotionVo();
        promotion.setContent("满百减十");
        promotion.setProNum("20");
        promotion.setProPhotoVos(new ArrayList<>());
        HomeModule.getInstance().addPromotion(handler, aid, promotion, "1");
        assertTrue(TestSupport.waitUntil(() -> ad(server, aid).has("coupon")));
        // what HomeFragment's advert entry opens the preview with
        AtomicReference<Object> published = new AtomicReference<>();
        HomeModule.getInstance().getAdavert(new Handler(Looper.getMainLooper(), msg -> {
            published.set(msg.obj);
            return true;
        }));
        assertTrue(TestSupport.waitUntil(() -> published.get() != null));

        Intent intent = new Intent(Intent.ACTION_VIEW).putExtra("advert", (AdvertBean) published.get());
        PreviewAdvertActivity preview = Robolectric.buildActivity(PreviewAdvertActivity.class, intent).setup().get();
        String shown = TestSupport.texts(preview.getWindow().getDecorView());
        assertTrue(shown.contains("庚店周年庆"));
        assertTrue(shown.contains("满百减十"));
        preview.findViewById(R.id.rl_sales_promotion).performClick();
        PreviewActivity coupon = TestSupport.follow(preview);
        assertEquals("满百减十", text(coupon, R.id.Goden_egg_infor));
        assertEquals("共计礼品发放20份", text(coupon, R.id.tv_count));
    }

    @Test
    public void resendScreenShowsItsTwoChoices() {
        ReSendAdvertActivity resend = Robolectric.buildActivity(ReSendAdvertActivity.class).setup().get();
        String shown = TestSupport.texts(resend.getWindow().getDecorView());
        assertTrue(shown.contains(resend.getString(R.string.resend)));
        assertTrue(resend.findViewById(R.id.re_send_advert_one).isShown() && resend.findViewById(R.id.re_send_advert_move).isShown());
    }
}
