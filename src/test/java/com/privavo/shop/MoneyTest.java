/*
 * Covers the merchant money screens against a ShopServer per test, logged in before each test. The
 * screens covered are the account centre and its entries, company and personal withdrawals, the
 * recharge payees, top-ups through the Alipay and WeChat SDK classes, and invoice applications.
 * Tests read server tables and the merchant's balance to check what each screen sent, and poll
 * with waitUntil wherever a reply must arrive first. Static state in the payment SDK classes
 * outlives a test, so setUp and a finally block reset it.
 */
package com.privavo.shop;

import static com.privavo.shop.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;
import com.privavo.shop.activity.BillCheckActivity;
import com.privavo.shop.activity.MyAddMoneyActivity;
import com.privavo.shop.activity.OrderPayActivity;
import com.privavo.shop.activity.OrderPaySuccessActicity;
import com.privavo.shop.activity.RechargeActivity;
import com.privavo.shop.activity.StampsApplyActivity;
import com.privavo.shop.activity.StampsManageActivity;
import com.privavo.shop.activity.UserManageActivity;
import com.privavo.shop.activity.WithDrawCashActivity;
import com.privavo.shop.activity.WithDrawToAccountActivity;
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

/** Account centre, recharge, top-up, withdrawal, bills, invoices (issue 7). */
@RunWith(RobolectricTestRunner.class)
public class MoneyTest {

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
     * The logged-in merchant is taken as the first row of the users table, whose account object
     * the withdrawal forms write.
     */
    private JsonObject merchant() {
        return server.table("users").get(0);
    }

    /**
     * Builds the account centre and waits for an exact balance text, e.g. "1000.00元" at the start
     * or "500.00元" after two withdrawals. Matching the text also shows the server's reply has been
     * applied.
     */
    private static UserManageActivity accountCentre(String balance) {
        UserManageActivity a = Robolectric.buildActivity(UserManageActivity.class).setup().get();
        assertTrue(waitUntil(() -> text(a, R.id.user_balance_rmb).equals(balance)));
        return a;
    }

    @Test
    public void accountCentreShowsBalanceAndOpensItsEntries() {
        // The merchant starts each test with a balance of 1000.
        UserManageActivity a = accountCentre("1000.00元");
        a.findViewById(R.id.ll_my_add_money).performClick();
        assertEquals(MyAddMoneyActivity.class, nextStartedClass(a));
        a.findViewById(R.id.ll_check_detail).performClick();
        assertEquals(BillCheckActivity.class, nextStartedClass(a));
        a.findViewById(R.id.ll_money_apply).performClick();
        assertEquals(StampsApplyActivity.class, nextStartedClass(a));

        // no withdrawal account yet: the server refuses the account data
        a.findViewById(R.id.ll_my_draw_money).performClick();
        assertTrue(waitUntil(() -> "请先绑定提现账户".equals(latestToast())));
    }

    @Test
    public void companyWithdrawalLowersTheBalanceAndShowsInBills() {
        UserManageActivity centre = accountCentre("1000.00元");
        centre.findViewById(R.id.withdrawals).performClick();
        WithDrawCashActivity host = follow(centre);
        // The form shows the balance as 1000.0, one decimal, unlike the two decimals of the
        // account centre.
        assertEquals("1000.0", text(host, R.id.account_balance));
        host.findViewById(R.id.auth_submit).performClick();
        // Submitting the empty form stops at its first check, the company name hint.
        assertEquals(host.getString(R.string.auth_company_hint), latestToast());

        fill(host, R.id.auth_company_name_edit, "示例商贸有限公司");
        fill(host, R.id.withdraw_bank, "中国银行");
        fill(host, R.id.withdraw_public_user, "6217000000000001");
        fill(host, R.id.withdraw_open_addres, "杭州文三路支行");
        fill(host, R.id.withdraw_contacts, "张三");
        fill(host, R.id.withdraw_contacts_phone, "13800138000");
        // Amounts probe the limits: 50 is refused as too small and 1200 as above the 1000 balance,
        // so only 200 is sent.
        fill(host, R.id.withdraw_num, "50");
        host.findViewById(R.id.auth_submit).performClick();
        assertEquals(host.getString(R.string.balance_less), latestToast());
        fill(host, R.id.withdraw_num, "1200");
        host.findViewById(R.id.auth_submit).performClick();
        assertEquals(host.getString(R.string.balance_more), latestToast());
        fill(host, R.id.withdraw_num, "200");
        host.findViewById(R.id.auth_submit).performClick();
        assertTrue(waitUntil(host::isFinishing));
        assertEquals(host.getString(R.string.confirm_success), latestToast());
        assertEquals("seller", merchant().getAsJsonObject("account").get("type").getAsString());
        // 1000 - 200 = 800. The company form both stores a seller account and takes the amount off
        // the balance.
        assertEquals(800.0, balance(server), 0.001);

        // With an account now stored, the draw-money entry opens the transfer screen instead of
        // the toast seen in the first test.
        centre.findViewById(R.id.ll_my_draw_money).performClick();
        assertTrue(waitUntil(() -> shadowOf(centre).peekNextStartedActivity() != null));
        WithDrawToAccountActivity cash = follow(centre);
        assertEquals("6217000000000001", text(cash, R.id.account_number));
        // A lone dot is not a number, so it is refused with balance_hint before any limit is
        // checked.
        fill(cash, R.id.account_balance, ".");
        cash.findViewById(R.id.submit).performClick();
        assertEquals(cash.getString(R.string.balance_hint), latestToast());
        fill(cash, R.id.account_balance, "1200");
        cash.findViewById(R.id.submit).performClick();
        assertEquals(cash.getString(R.string.balance_more), latestToast());
        fill(cash, R.id.account_balance, "300");
        cash.findViewById(R.id.submit).performClick();
        assertTrue(waitUntil(() -> "提现成功".equals(latestToast())));
        // 800 - 300 = 500, and the account centre then shows this with two decimals.
        assertEquals(500.0, balance(server), 0.001);
        accountCentre("500.00元");

        BillCheckActivity bills = Robolectric.buildActivity(BillCheckActivity.class).setup().get();
        View list = bills.findViewById(R.id.bill_recycler);
        assertTrue(waitUntil(() -> texts(list).contains("-300.00")));
        // The withdrawal is the first bill listed, shown as -300.00.
        assertTrue(texts(list).startsWith("提现\n"));
    }

    @Test
    public void personalWithdrawalSendsTheAmountAndTheIdEvenIfTheFormIsLeft() {
        // Built directly with the MONEY extra of 1000.0, without passing through the account
        // centre.
        Intent intent = new Intent().putExtra(UserManageActivity.MONEY, 1000.0);
        WithDrawCashActivity host = Robolectric.buildActivity(WithDrawCashActivity.class, intent).setup().get();
        host.findViewById(R.id.auth_personal).performClick();
        // The personal form appears only after the tab click, so its submit button is awaited.
        assertTrue(waitUntil(() -> host.findViewById(R.id.withdraw_submit) != null));
        fill(host, R.id.personal_withdraw_name, "李四");
        fill(host, R.id.personal_credentials_name, "身份证");
        fill(host, R.id.personal_credentials_no, "330106199001011234");
        fill(host, R.id.personal_bank_type, "借记卡");
        fill(host, R.id.withdraw_bank, "建设银行");
        fill(host, R.id.withdraw_public_user, "6227000000000002");
        fill(host, R.id.withdraw_contacts_phone, "13900000002");
        // Here both 100 and a lone dot give the same too-small toast, while the transfer screen
        // answers a dot with balance_hint.
        for (String amount : new String[]{"100", "."}) {
            fill(host, R.id.account_balance, amount);
            host.findViewById(R.id.withdraw_submit).performClick();
            assertEquals(host.getString(R.string.balance_less), latestToast());
        }

        fill(host, R.id.account_balance, "500");
        host.findViewById(R.id.withdraw_submit).performClick();
        host.findViewById(R.id.auth_seller).performClick(); // the other tab, before the reply
        // The request is stored as soon as the server receives it. The half-second wait that
        // follows is for the reply.
        assertTrue(waitUntil(() -> server.table("withdrawals").size() == 1));
        long replied = System.currentTimeMillis() + 500;
        waitUntil(() -> System.currentTimeMillis() > replied); // the reply reaches the form that was left
        // 1000 - 500 = 500. The amount is stored with two decimals as 500.00, and the personal
        // fields land in the merchant's account.
        assertEquals(500.0, balance(server), 0.001);
        assertEquals("500.00", server.table("withdrawals").get(0).get("money").getAsString());
        JsonObject account = merchant().getAsJsonObject("account");
        assertEquals("personal", account.get("type").getAsString());
        assertEquals("6227000000000002", account.get("bankNum").getAsString());
        assertEquals("330106199001011234", account.get("credentialsNo").getAsString());
    }

    @Test
    public void rechargeShowsPayeesAndCopiesTheAccount() {
        RechargeActivity a = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        // Waiting on the first payee text shows the reply has arrived, so the other texts are read
        // directly.
        assertTrue(waitUntil(() -> text(a, R.id.public_use).equals("对公转账")));
        assertEquals("开户行：中国工商银行杭州文三路支行", text(a, R.id.recharge_user_address));
        assertEquals("支付宝账号：pay@shop.example", text(a, R.id.alipay_user));
        // Clicking the account copies its number to the clipboard and toasts that same number.
        a.findViewById(R.id.recharge_user).performClick();
        ClipboardManager cm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("6222 0000 0000 0001", cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("6222 0000 0000 0001 已复制到剪切板", latestToast());
    }

    @Test
    public void alipayTopUpStaysUnpaidUntilAlipayPays() {
        MyAddMoneyActivity a = Robolectric.buildActivity(MyAddMoneyActivity.class).setup().get();
        // An empty amount is refused locally, before any payment row exists.
        a.findViewById(R.id.order_pay).performClick();
        assertEquals("余额不能为空", latestToast());

        fill(a, R.id.et_money, "50");
        a.findViewById(R.id.order_pay).performClick();
        // The payment row is created before Alipay is asked. With the test flag off the pay call
        // is not paid, so the status stays 0 and the balance stays 1000.
        assertTrue(waitUntil(() -> "请检查是否安装支付宝客户端".equals(latestToast())));
        JsonObject payment = server.table("payments").get(0);
        assertEquals("recharge", payment.get("kind").getAsString());
        assertEquals(0, payment.get("status").getAsInt());
        assertEquals(1000.0, balance(server), 0.001);

        // setPaidForTest is a static switch. Resetting it in finally keeps a failed assertion from
        // leaving later tests paid.
        PayTask.setPaidForTest(true);
        try {
            a.findViewById(R.id.order_pay).performClick();
            assertTrue(waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null));
        } finally {
            PayTask.setPaidForTest(false);
        }
        assertEquals(OrderPaySuccessActicity.class, nextStartedClass(a));
    }

    @Test
    public void wechatTopUpIsHandedToWechat() {
        MyAddMoneyActivity a = Robolectric.buildActivity(MyAddMoneyActivity.class).setup().get();
        // The WeChat option is chosen before paying. The prepay id handed to the WeChat API must
        // be "wx" followed by the payment's payId, and the payment stays unpaid.
        a.findViewById(R.id.order_pay_wx_layout).performClick();
        fill(a, R.id.et_money, "80");
        a.findViewById(R.id.order_pay).performClick();
        assertTrue(waitUntil(() -> !server.table("payments").isEmpty() && WXAPIFactory.getLastRequest() != null
                && WXAPIFactory.getLastRequest().prepayId.equals("wx" + server.table("payments").get(0).get("payId").getAsString())));
        assertEquals(0, server.table("payments").get(0).get("status").getAsInt());
    }

    @Test
    public void invoiceApplicationListsTaxRecordsAndAsksForTheTax() throws Exception {
        advert(server, tmp, store(server, "示例门店"), "开业大酬宾", 10); // its 10 red packets are paid from the balance (2.00)
        StampsApplyActivity apply = Robolectric.buildActivity(StampsApplyActivity.class).setup().get();
        int[] ids = {R.id.stamps_company_name, R.id.stamps_number, R.id.stamps_open_account, R.id.stamps_open_account_address,
                R.id.stamps_receive_address, R.id.stamps_receive, R.id.stamps_phone};
        String[] values = {"示例商贸有限公司", "91330100MA0000000X", "中国银行", "杭州文三路支行", "杭州市西湖区文三路1号", "张三", "13800138000"};
        // The company name is cleared first so that its hint is the toast the first submit shows.
        fill(apply, ids[0], "");
        apply.findViewById(R.id.stamps_apply).performClick();
        assertEquals(apply.getString(R.string.stamps_company_name_hint), latestToast());
        // ids and values are paired by index, so both arrays must keep the same length and order.
        for (int i = 0; i < ids.length; i++) {
            fill(apply, ids[i], values[i]);
        }
        apply.findViewById(R.id.stamps_apply).performClick();
        assertTrue(waitUntil(apply::isFinishing));
        // The invoice id is kept to show that the tax payment below updates this same row.
        String taxId = server.table("invoices").get(0).get("id").getAsString();

        StampsManageActivity manage = follow(apply);
        ListView list = manage.findViewById(R.id.stamps_manage_list);
        assertTrue(waitUntil(() -> list.getAdapter().getCount() == 1));
        assertEquals("6.00%", text(manage, R.id.stamps_tax_rate));
        manage.findViewById(R.id.confirm).performClick();
        // Confirming with no record selected is refused.
        assertTrue(waitUntil(() -> "请选择需要开票的记录".equals(latestToast())));

        // Selecting the single record gives a total of 2.00, and 2.00 at 6% is 0.12 tax; 0.12 is
        // the amount passed on as paybalance.
        list.performItemClick(null, 0, 0);
        assertTrue(waitUntil(() -> text(manage, R.id.stamps_count).equals("2.00元")));
        assertEquals("0.12元", text(manage, R.id.stamps_taxation));
        manage.findViewById(R.id.confirm).performClick();
        assertTrue(waitUntil(() -> shadowOf(manage).peekNextStartedActivity() != null));
        Intent pay = shadowOf(manage).getNextStartedActivity();
        assertEquals(OrderPayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(0.12, pay.getDoubleExtra("paybalance", 0), 0.0001);
        JsonObject invoice = server.table("invoices").get(0);
        assertEquals(taxId, invoice.get("id").getAsString());
        // The orderId given to the pay screen equals the payId stored on the invoice, linking the
        // payment to it.
        assertEquals(pay.getStringExtra("orderId"), invoice.get("payId").getAsString());
    }
}
