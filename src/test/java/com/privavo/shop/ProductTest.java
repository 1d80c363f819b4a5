/*
 * Robolectric tests of the seller's product screens against a local ShopServer: publishing with
 * SendCommodityActivity, choosing and ordering pictures in SendCommodPhotoActivity, and editing,
 * resending and deleting from CommondityManageActivity. Each test starts the server and logs in.
 * NetworkConstants.PATH is a static shared across tests, so setUp points it at the temp folder and
 * tearDown puts it back. choosePictures chains the picker round trip: it opens the picker from a
 * view, lets the test act in it, confirms, and passes the result back to the sender. Outcomes are
 * checked both on screen and in the server's "products" and "productPics" tables.
 */
package com.privavo.shop;

import static com.privavo.shop.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.privavo.shop.activity.CommondityManageActivity;
import com.privavo.shop.activity.ConfirmOrdersActivity;
import com.privavo.shop.activity.SelectPhotoActivity;
import com.privavo.shop.activity.SendCommodPhotoActivity;
import com.privavo.shop.activity.SendCommodityActivity;
import com.privavo.shop.mode.MarketModule;
import com.privavo.shop.mode.NetworkConstants;
import com.privavo.shop.server.ShopServer;
import com.privavo.shop.ui.ReLoginDialog;
import com.privavo.shop.ui.UpdateDialog;
import com.privavo.shop.vo.AdvertSendPhotoVo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Collectors;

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

/** Seller market products: publish, pictures, edit, manage (SEMarketFragment's entries). */
@RunWith(RobolectricTestRunner.class)
public class ProductTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private ShopServer server;

    @Before
    public void setUp() {
        // The server has to be up before login(), which runs against it.
        server = startServer();
        login();
        // this host's "device" keeps its pictures in the temp folder, not under /storage/
        NetworkConstants.PATH = tmp.getRoot().getAbsolutePath() + "/";
    }

    @After
    public void tearDown() {
        // Restores the static path before stopping the server. Otherwise later tests in the same
        // process would still point at this test's deleted temp folder.
        NetworkConstants.PATH = "/storage/";
        server.stop();
    }

    /** The picture grid, laid out as the screen's next frame does. */
    private static RecyclerView grid(Activity picker) {
        // Runs pending main-looper work first, so the adapter's latest items are laid out;
        // findViewHolderForAdapterPosition answers null for positions that have not been laid out.
        idle();
        return picker.findViewById(R.id.send_photo_recycler);
    }

    /** Answers the picker's SelectPhotoActivity with the given pictures. */
    private static void pick(SendCommodPhotoActivity picker, String... paths) {
        // The answer carries the paths under the same list key that SelectPhotoActivity uses for
        // its own result.
        reply(picker, SelectPhotoActivity.class,
                new Intent().putExtra(SelectPhotoActivity.KEY_PHOTO_PATH_LIST, new ArrayList<>(Arrays.asList(paths))));
    }

    /** Opens the picker from the given view, lets it do its part, and hands its result back. */
    private static void choosePictures(SendCommodityActivity send, int id, Consumer<SendCommodPhotoActivity> part) {
        // The order matters. The picker's result intent exists only after its confirm button is
        // clicked, so handBack has to come after that click.
        send.findViewById(id).performClick();
        SendCommodPhotoActivity picker = follow(send);
        part.accept(picker);
        picker.findViewById(R.id.send_photo_confirm).performClick();
        handBack(send, picker);
    }

    private List<JsonObject> pics(String productId) {
        // Compares the ids as strings, so a picture row matches whether its productId was stored
        // as a number or as text.
        return server.table("productPics").stream().filter(p -> productId.equals(p.get("productId").getAsString()))
                .collect(Collectors.toList());
    }

    /** Publishes a product through MarketModule, as SendCommodityActivity does, and answers its id. */
    private String sugar() {
        // The callback Handler is on the main looper, which the test's idling drives. The outcome
        // is therefore read by polling the server's table rather than from the handler.
        MarketModule.getInstance().AddProduct1(new Handler(Looper.getMainLooper()), "手工红糖", "古法熬制，500克装", "100",
                "39.90", "29.90", "25.00", "3", "0", "杭州");
        // The server has exactly one product afterwards, so the first row's id is the one just
        // published.
        assertTrue(waitUntil(() -> server.table("products").size() == 1));
        return server.table("products").get(0).get("id").getAsString();
    }

    @Test
    public void publishNewProductWithPicture() throws Exception {
        SendCommodityActivity send = Robolectric.buildActivity(SendCommodityActivity.class).setup().get();
        String photo = picture(tmp, "tea.png");
        choosePictures(send, R.id.send_commondity_add_photo, picker -> pick(picker, photo));
        // The photo layout becomes visible only once the picker has handed back at least one
        // picture.
        assertEquals(View.VISIBLE, send.findViewById(R.id.send_comm_photo_layout).getVisibility());

        fill(send, R.id.send_commondity_name, "龙井茶");
        fill(send, R.id.send_comm_original_price, "88");
        fill(send, R.id.send_comm_buying_price, "66.5");
        fill(send, R.id.send_comm_purchase_num, "20");
        fill(send, R.id.tv_product_spec_content, "明前头采");
        send.findViewById(R.id.send_commondity).performClick();
        // The upload finishes off the main thread, so the test waits for the completion toast
        // before reading the dialog and the tables.
        assertTrue(waitUntil(() -> "图片上传完成".equals(latestToast())));
        assertTrue(ShadowDialog.getLatestDialog() instanceof UpdateDialog);

        JsonObject product = server.table("products").get(0);
        assertEquals("龙井茶", product.get("title").getAsString());
        // The price typed as "88" is stored with two decimals, and "66.5" becomes "66.50" on the
        // next line.
        assertEquals("88.00", product.get("price").getAsString());
        assertEquals("66.50", product.get("pref_price").getAsString());
        assertEquals(20, product.get("num").getAsInt());
        assertEquals("明前头采", product.get("content").getAsString());
        // One picture row is linked to the new product's id.
        assertEquals(1, pics(product.get("id").getAsString()).size());
    }

    @Test
    public void publishRefusesEmptyNameAndShowsServerRefusal() throws Exception {
        SendCommodityActivity send = Robolectric.buildActivity(SendCommodityActivity.class).setup().get();
        send.findViewById(R.id.send_commondity).performClick();
        // With nothing filled in, the first check is the name: its hint is shown as a toast at
        // once, without any server call.
        assertEquals(send.getString(R.string.send_commondity_name_hint), latestToast());

        String photo = picture(tmp, "tea.png");
        choosePictures(send, R.id.send_commondity_add_photo, picker -> pick(picker, photo));
        fill(send, R.id.send_commondity_name, "龙井茶");
        fill(send, R.id.send_comm_original_price, "88");
        fill(send, R.id.send_comm_buying_price, "66");
        send.findViewById(R.id.send_commondity).performClick();
        // The purchase count is left empty, so the server refuses the product and its message is
        // shown as the toast text. The empty table then shows that no partial row was kept.
        assertTrue(waitUntil(() -> "缺少必填项：product.num".equals(latestToast())));
        assertTrue(server.table("products").isEmpty());
    }

    @Test
    public void pickerAddsDeletesAndOrdersPictures() {
        AdvertSendPhotoVo onServer = new AdvertSendPhotoVo();
        onServer.setId("71");
        onServer.setPhoto("upload/product/71.jpg");
        // Marked as already on the server with id 71, so deleting it must be reported back rather
        // than just dropped.
        onServer.setIsNet(true);
        AdvertSendPhotoVo local = new AdvertSendPhotoVo();
        local.setPhoto("/storage/emulated/0/DCIM/b.jpg");
        ArrayList<AdvertSendPhotoVo> photos = new ArrayList<>();
        photos.add(onServer);
        photos.add(local);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), SendCommodPhotoActivity.class).putExtra("SELECT_PHOTO", photos);
        SendCommodPhotoActivity picker = Robolectric.buildActivity(SendCommodPhotoActivity.class, open).setup().get();
        // Opening with pictures already chosen does not go straight to SelectPhotoActivity.
        assertNull(shadowOf(picker).peekNextStartedActivity());

        tapText(picker.findViewById(R.id.actionbar), "添加");
        // The new picture is appended after the two given ones, at position 2, hence three items.
        pick(picker, "/storage/emulated/0/DCIM/c.jpg");
        RecyclerView grid = grid(picker);
        assertEquals(3, grid.getAdapter().getItemCount());

        // long press the new picture and drag it onto the first place
        View from = grid.findViewHolderForAdapterPosition(2).itemView, to = grid.findViewHolderForAdapterPosition(0).itemView;
        // The touch starts at the centre of the new picture.
        float x = from.getLeft() + from.getWidth() / 2f, y = from.getTop() + from.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Idling past the long-press timeout lets the long press register before any move.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        // The drop point is the first item's left edge at its vertical centre.
        float tx = to.getLeft(), ty = to.getTop() + to.getHeight() / 2f;
        // Ten moves cover the way in equal steps, for example step 5 is halfway between the two
        // points. Each move is followed by a layout pass, so the grid can swap items as the drag
        // passes over them.
        for (int i = 1; i <= 10; i++) {
            grid.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    x + (tx - x) * i / 10, y + (ty - y) * i / 10, 0));
            grid(picker);
        }
        grid.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, tx, ty, 0));
        // One second lets the drop settle before the next click reads the grid.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // the picture from the server, now second, is deleted
        grid(picker).findViewHolderForAdapterPosition(1).itemView.performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.delete).performClick();
        idle();

        // After the drag the order is c.jpg, the server picture, b.jpg. Deleting position 1 leaves
        // the two local pictures in that order, and the server picture goes into DELETE_PHOTO.
        picker.findViewById(R.id.send_photo_confirm).performClick();
        Intent result = shadowOf(picker).getResultIntent();
        @SuppressWarnings("unchecked")
        ArrayList<AdvertSendPhotoVo> chosen = (ArrayList<AdvertSendPhotoVo>) result.getSerializableExtra("SELECT_PHOTO");
        @SuppressWarnings("unchecked")
        ArrayList<AdvertSendPhotoVo> deleted = (ArrayList<AdvertSendPhotoVo>) result.getSerializableExtra("DELETE_PHOTO");
        assertEquals(2, chosen.size());
        assertEquals("/storage/emulated/0/DCIM/c.jpg", chosen.get(0).getPhoto());
        // The new picture came from the device, so it is not marked as being on the server.
        assertFalse(chosen.get(0).isNet());
        assertEquals("/storage/emulated/0/DCIM/b.jpg", chosen.get(1).getPhoto());
        assertEquals(1, deleted.size());
        assertEquals("71", deleted.get(0).getId());
    }

    @Test
    public void editProductFromManageList() throws Exception {
        String id = sugar();
        // Gives the product one picture on the server, so the edit has an old picture to replace.
        MarketModule.getInstance().addCommPic(new Handler(Looper.getMainLooper()), id, picture(tmp, "old.png"), "", "");
        assertTrue(waitUntil(() -> pics(id).size() == 1));
        // Keeps the old picture's id, to prove later that the remaining picture is a new one.
        String old = pics(id).get(0).get("id").getAsString();
        CommondityManageActivity manage = Robolectric.buildActivity(CommondityManageActivity.class).setup().get();
        ListView list = manage.findViewById(R.id.advert_manage_listView);
        // The manage list loads asynchronously, so the test waits for its single row.
        assertTrue(waitUntil(() -> list.getAdapter().getCount() == 1));
        // Asks the adapter for a fresh row view and clicks its edit button, instead of looking for
        // the row on screen.
        list.getAdapter().getView(0, null, list).findViewById(R.id.product_edit).performClick();
        idle();
        SendCommodityActivity edit = follow(manage);
        EditText name = edit.findViewById(R.id.send_commondity_name);
        // The edit form is filled from the server after it opens, so the name field has to be
        // waited for.
        assertTrue(waitUntil(() -> "手工红糖".equals(name.getText().toString())));
        assertEquals("古法熬制，500克装", text(edit, R.id.tv_product_spec_content));

        String photo = picture(tmp, "sugar.png");
        choosePictures(edit, R.id.grid_layout, picker -> { // the old picture is deleted, a new one added
            grid(picker).findViewHolderForAdapterPosition(0).itemView.performClick();
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.delete).performClick();
            tapText(picker.findViewById(R.id.actionbar), "添加");
            pick(picker, photo);
        });
        fill(edit, R.id.send_commondity_name, "手工老红糖");
        // Like the prices in the publish test, "27.5" is saved as "27.50".
        fill(edit, R.id.send_comm_buying_price, "27.5");
        edit.findViewById(R.id.send_commondity).performClick();
        assertTrue(waitUntil(edit::isFinishing));
        assertEquals("商品修改完成", latestToast());
        JsonObject product = server.table("products").get(0);
        assertEquals("手工老红糖", product.get("title").getAsString());
        assertEquals("27.50", product.get("pref_price").getAsString());
        // Still exactly one picture, but with a different id: the old one was removed and the new
        // one added.
        assertTrue(waitUntil(() -> pics(id).size() == 1 && !old.equals(pics(id).get(0).get("id").getAsString())));

        // Handing the edit's result back makes the manage list show the new title.
        handBack(manage, edit);
        assertTrue(waitUntil(() -> list.getAdapter().getCount() == 1
                && texts(list.getAdapter().getView(0, null, list)).contains("手工老红糖")));
    }

    @Test
    public void manageResendsAndDeletesProducts() {
        // The first product is published before the second, so it is the older of the two.
        String id = sugar();
        MarketModule.getInstance().AddProduct1(new Handler(Looper.getMainLooper()), "桂花糕", "", "5", "12", "10", "", "", "", "");
        assertTrue(waitUntil(() -> server.table("products").size() == 2));
        CommondityManageActivity manage = Robolectric.buildActivity(CommondityManageActivity.class).setup().get();
        ListView list = manage.findViewById(R.id.advert_manage_listView);
        assertTrue(waitUntil(() -> list.getAdapter().getCount() == 2));

        // "再次发布" of the older product puts it first again
        list.getAdapter().getView(1, null, list).findViewById(R.id.product_resend).performClick();
        assertTrue(waitUntil(() -> "再次发布成功".equals(latestToast())));
        Intent order = shadowOf(manage).getNextStartedActivity();
        assertEquals(ConfirmOrdersActivity.class.getName(), order.getComponent().getClassName());
        // The order screen is opened for the resent product's id.
        assertEquals(id, order.getStringExtra("aid"));
        // The resent product now comes first in the server's table.
        assertEquals(id, server.table("products").get(0).get("id").getAsString());

        // Row 0 still belongs to the product published second, as the closing asserts show.
        // Deleting it leaves only the resent product.
        list.getAdapter().getView(0, null, list).findViewById(R.id.product_delete).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        assertTrue(waitUntil(() -> "删除成功".equals(latestToast())));
        // The row leaves the list as soon as the delete succeeds.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(1, server.table("products").size());
        assertEquals(id, server.table("products").get(0).get("id").getAsString());
    }

    @Test
    public void manageListRefusedAsksToLogInAgain() {
        // The server refuses this uid, so the list request fails and the re-login dialog is
        // expected instead of any rows.
        PrivaVo.getInstance().setUid("expired");
        CommondityManageActivity manage = Robolectric.buildActivity(CommondityManageActivity.class).setup().get();
        assertTrue(waitUntil(() -> ShadowDialog.getLatestDialog() instanceof ReLoginDialog));
        assertEquals(0, ((ListView) manage.findViewById(R.id.advert_manage_listView)).getAdapter().getCount());
    }
}
