/*
 * Covers coupon creation, the coupon manager's back button and the coupon-use list, each run
 * against a ShopServer that is started and logged into before every test. AddCouponActivity gets
 * the "aid" extra from its launch intent, and its type and date pickers are dialogs reached
 * through latestDialog. Sign-ups cannot be created from these screens, so signUps writes them
 * straight into the back office for the first user before CouponUseActivity loads them. Rows in
 * the use list show their dial and verify actions only after swipeLeft has slid them open.
 */
package com.privavo.shop;

import static com.privavo.shop.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.privavo.shop.activity.AddCouponActivity;
import com.privavo.shop.activity.CouponManagerActivity;
import com.privavo.shop.activity.CouponUseActivity;
import com.privavo.shop.server.ShopServer;
import com.privavo.shop.ui.ReLoginDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CouponTest {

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

    /**
     * idle runs pending main-looper work first, so a dialog opened by the last click is the one
     * that gets returned.
     */
    private static Dialog latestDialog() {
        idle();
        return ShadowDialog.getLatestDialog();
    }

    private static void pickDate(AddCouponActivity screen, int id, int year, int month, int day) {
        screen.findViewById(id).performClick();
        DatePickerDialog dialog = (DatePickerDialog) latestDialog();
        // updateDate takes a zero-based month, so month 2 appears in the field as 3; the positive
        // button applies the date, and idle lets the field update.
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void createCoupon() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddCouponActivity.class).putExtra("aid", "2001");
        AddCouponActivity add = Robolectric.buildActivity(AddCouponActivity.class, intent).setup().get();
        add.findViewById(R.id.add_coupon_type).performClick();
        // The coupon_type2 option is shown with the R.string.coupon_type2 text and is saved on the
        // server as type "1".
        latestDialog().findViewById(R.id.coupon_type2).performClick();
        idle();
        assertEquals(add.getString(R.string.coupon_type2), text(add, R.id.add_coupon_type));

        pickDate(add, R.id.add_coupon_time, 2025, 2, 10);
        pickDate(add, R.id.add_coupon_end_time, 2025, 2, 20);
        assertEquals("2025-3-10", text(add, R.id.add_coupon_time));
        assertEquals("2025-3-20", text(add, R.id.add_coupon_end_time));
        // The count is the end day minus the start day: 20 − 10 gives "10天".
        assertEquals(add.getString(R.string.add_coupon_time_count, "10天"), text(add, R.id.add_coupon_time_count));

        fill(add, R.id.add_coupon_brand, "春季折扣");
        fill(add, R.id.add_coupon_num, "50");
        fill(add, R.id.add_coupon_desc, "全场八折");
        add.findViewById(R.id.add_coupon_confim).performClick();
        assertTrue(waitUntil(add::isFinishing));
        assertEquals(add.getString(R.string.add_coupon_success), latestToast());
        // Besides being saved, the description is also returned to the caller under "desc" in the
        // result intent.
        assertEquals("全场八折", shadowOf(add).getResultIntent().getStringExtra("desc"));

        JsonObject coupon = server.table("coupons").get(0);
        assertEquals("春季折扣", coupon.get("name").getAsString());
        assertEquals("1", coupon.get("type").getAsString());
        assertEquals("2025-3-10", coupon.get("start_time").getAsString());
        assertEquals("2025-3-20", coupon.get("end_time").getAsString());
        assertEquals("50", coupon.get("num").getAsString());
        // The aid from the launch intent is stored unchanged on the coupon.
        assertEquals("2001", coupon.get("aid").getAsString());
    }

    @Test
    public void createCouponRefusesIncompleteFormAndExpiredLogin() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddCouponActivity.class).putExtra("aid", "2001");
        AddCouponActivity add = Robolectric.buildActivity(AddCouponActivity.class, intent).setup().get();
        fill(add, R.id.add_coupon_brand, "春季折扣");
        fill(add, R.id.add_coupon_num, "50");
        // Type, dates and description are still missing, so the local check stops with a toast
        // before any request is sent.
        add.findViewById(R.id.add_coupon_confim).performClick();
        assertEquals("请完善礼券信息", latestToast());

        pickDate(add, R.id.add_coupon_time, 2025, 2, 10);
        pickDate(add, R.id.add_coupon_end_time, 2025, 2, 20);
        // Replacing the uid with one the server doesn't know makes it reject the session; the app
        // answers with ReLoginDialog, keeps the form open and saves nothing.
        PrivaVo.getInstance().setUid("expired");
        add.findViewById(R.id.add_coupon_confim).performClick();
        assertTrue(waitUntil(() -> ShadowDialog.getLatestDialog() instanceof ReLoginDialog));
        assertFalse(add.isFinishing());
        assertTrue(server.table("coupons").isEmpty());
    }

    @Test
    public void couponManagerGoesBack() {
        CouponManagerActivity manager = Robolectric.buildActivity(CouponManagerActivity.class).setup().get();
        manager.findViewById(R.id.back).performClick();
        assertTrue(manager.isFinishing());
    }

    /** Slides the row at the given position to the left, as a finger would. */
    private static void swipeLeft(ListView list, int position) {
        // getChildAt indexes only the visible children, so the adapter position is offset by the
        // first visible position.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        // The gesture starts at 90% of the row width, moves 40 px left every 10 ms for ten steps,
        // then lifts 400 px left of where it started, e.g. on a 1000 px row it goes from x=900 to
        // x=500.
        float x = row.getWidth() * 0.9f;
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x - i * 40, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x - 400, y, 0));
    }

    /** Two customers' coupon sign-ups, which only the consumer app creates. */
    private void signUps() {
        // Each claim gets a "mid" equal to the id of the first server user, which the list loaded
        // in this session is expected to show.
        String mid = server.table("users").get(0).get("id").getAsString();
        for (JsonElement row : JsonParser.parseString("""
                [{"id": "41", "userName": "周八", "userMobile": "13900000003", "addTime": "2024-05-03 15:00:00"},
                 {"id": "42", "userName": "吴九", "userMobile": "13900000004", "addTime": "2024-05-03 16:20:00"}]
                """).getAsJsonArray()) {
            row.getAsJsonObject().addProperty("mid", mid);
            server.backOffice("couponClaims").add(row.getAsJsonObject());
        }
    }

    @Test
    public void verifyRemovesSignUpAndDialCallsIt() {
        signUps();
        CouponUseActivity use = Robolectric.buildActivity(CouponUseActivity.class).setup().get();
        ListView list = use.findViewById(R.id.coupon_use_listview);
        // The adapter is set only after the reply arrives, so the check waits both for it and for
        // two child views.
        assertTrue(waitUntil(() -> list.getAdapter() != null && list.getChildCount() == 2));
        assertTrue(texts(list).contains("13900000003"));

        // Row 1 is the second sign-up: its dial action opens a dialog with that mobile number, and
        // "呼叫" starts an ACTION_CALL intent with a tel: URI for the number.
        swipeLeft(list, 1);
        tapText(list.getChildAt(1), "拨号");
        Dialog phone = latestDialog();
        assertTrue(texts(phone.getWindow().getDecorView()).contains("13900000004"));
        tapText(phone.getWindow().getDecorView(), "呼叫");
        Intent call = shadowOf(use).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13900000004", call.getDataString());

        // Verifying row 0 removes the first sign-up from the server and leaves only the second,
        // after which the list shows one row.
        swipeLeft(list, 0);
        tapText(list.getChildAt(0), "验证");
        tapText(latestDialog().getWindow().getDecorView(), "确定");
        assertTrue(waitUntil(() -> "删除成功".equals(latestToast())));
        assertEquals(1, server.table("couponClaims").size());
        assertEquals("13900000004", server.table("couponClaims").get(0).get("userMobile").getAsString());
        assertTrue(waitUntil(() -> list.getChildCount() == 1));
    }
}
