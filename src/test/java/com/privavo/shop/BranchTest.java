/*
 * Exercises the store screens (the management list, the add and edit form, search and select)
 * against a ShopServer that is started and logged into before each test and stopped after it.
 * Tests seed stores through store(server, ...) or the back office, open activities with
 * Robolectric, move between them with follow, and read back both the UI and the server's "stores"
 * table. Title-bar actions are reached by their visible text inside the ActionBarView, and list
 * rows through their root_layout view, so these helpers depend on that text and that id. Counts
 * and toasts that depend on a server reply are polled with waitUntil because the requests complete
 * asynchronously.
 */
package com.privavo.shop;

import static com.privavo.shop.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.privavo.shop.actionbar.ActionBarView;
import com.privavo.shop.activity.AddBranchActivity;
import com.privavo.shop.activity.BranchManageActivity;
import com.privavo.shop.activity.MainActiviy;
import com.privavo.shop.activity.SearchBranchActivity;
import com.privavo.shop.activity.SelectBranchActivity;
import com.privavo.shop.activity.SelectPhotoActivity;
import com.privavo.shop.server.ShopServer;
import com.privavo.shop.vo.BranchManageVo;
import com.privavo.shop.xrecyclerview.XRecyclerView;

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

@RunWith(RobolectricTestRunner.class)
public class BranchTest {

    /**
     * Holds the picture files handed to the form; each test gets a fresh folder.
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

    /** Taps the title-bar action that shows the given text. */
    private static void tapAction(Activity screen, String text) {
        // find locates the ActionBarView in the window's decor view and tapText clicks its child
        // that shows the text, so renaming a label such as "编辑" breaks every caller.
        tapText(find(screen.getWindow().getDecorView(), ActionBarView.class), text);
    }

    private static void tapRow(RecyclerView list, int position) {
        // position is an adapter position handed to row, and the click goes to that row's
        // root_layout view.
        row(list, position).findViewById(R.id.root_layout).performClick();
    }

    /** Taps the form's picture and answers its SelectPhotoActivity with a picture. */
    private void pickPhoto(AddBranchActivity add, int id, String name) throws Exception {
        // The click must launch SelectPhotoActivity before reply can answer it; id chooses which
        // picture on the form, the store image or the QR code, receives the file.
        add.findViewById(id).performClick();
        reply(add, SelectPhotoActivity.class, new Intent().putExtra(SelectPhotoActivity.KEY_PHOTO_PATH, picture(tmp, name)));
    }

    @Test
    public void addStoreWithPicturesAndLocation() throws Exception {
        BranchManageActivity manage = Robolectric.buildActivity(BranchManageActivity.class).setup().get();
        manage.findViewById(R.id.add_branch).performClick();
        // follow picks up the activity that the add button started, so add is the live form opened
        // from the list, not a separately built one.
        AddBranchActivity add = follow(manage);

        pickPhoto(add, R.id.add_branch_image, "store.png");
        pickPhoto(add, R.id.add_advert_qrcode_image, "qrcode.png");
        // Location starts with the "开始定位…" toast; idle runs the queued main-looper work so that
        // the address field is filled before it is read.
        add.findViewById(R.id.add_advert_location).performClick();
        assertEquals("开始定位…", latestToast());
        idle();
        assertEquals("北京市东城区东长安街", text(add, R.id.add_advert_addr));

        fill(add, R.id.add_branch_name, "西湖店");
        fill(add, R.id.add_branch_phone, "0571-88880000");
        fill(add, R.id.add_branch_account, "xihu01");
        fill(add, R.id.add_branch_password, "abc123");
        fill(add, R.id.add_branch_password_again, "abc123");
        // Confirm reaches the server only once every field, both pictures and the address are set;
        // the form finishing marks success.
        add.findViewById(R.id.add_branch_confim).performClick();
        assertTrue(waitUntil(add::isFinishing));
        assertEquals(add.getString(R.string.add_branch_success), latestToast());

        JsonObject saved = server.table("stores").get(0);
        assertEquals("西湖店", saved.get("title").getAsString());
        assertEquals("北京市东城区东长安街", saved.get("address").getAsString());
        assertEquals("xihu01", saved.get("account").getAsString());
        assertEquals("", saved.get("link").getAsString()); // 无网址
        // Both pictures are uploaded and stored under upload/store/.
        assertTrue(saved.get("pic").getAsString().startsWith("upload/store/"));
        assertTrue(saved.get("codePic").getAsString().startsWith("upload/store/"));

        // handBack gives the finished form's result to the list activity, which then reloads; the
        // count is polled because that reload is asynchronous.
        handBack(manage, add);
        RecyclerView list = manage.findViewById(R.id.branch_manage_listView);
        assertTrue(waitUntil(() -> list.getAdapter().getItemCount() == 1));
        assertTrue(texts(list).contains("西湖店"));
    }

    @Test
    public void addStoreRefusesIncompleteFormAndTakenAccount() {
        // The store seeded first makes its account a taken one, so the last submit runs into the
        // duplicate-account reply.
        String taken = store(server, "老店").get("account").getAsString();
        AddBranchActivity add = Robolectric.buildActivity(AddBranchActivity.class).setup().get();
        View confirm = add.findViewById(R.id.add_branch_confim);
        // The checks run in order and stop at the first one that fails: empty name, then account
        // length 3–18 ("ab" has 2), then password length 6–16 ("123" has 3), then matching
        // passwords. Only when all of them pass does a request go out.
        confirm.performClick();
        assertEquals(add.getString(R.string.add_branch_name_hint), latestToast());
        fill(add, R.id.add_branch_name, "新店");
        fill(add, R.id.add_branch_phone, "13900000000");
        fill(add, R.id.add_advert_addr, "文三路2号");
        fill(add, R.id.add_branch_account, "ab");
        confirm.performClick();
        assertEquals("商家账号长度为3-18位", latestToast());
        fill(add, R.id.add_branch_account, taken);
        fill(add, R.id.add_branch_password, "123");
        confirm.performClick();
        assertEquals("登录密码长度为6-16位", latestToast());
        fill(add, R.id.add_branch_password, "123456");
        fill(add, R.id.add_branch_password_again, "654321");
        confirm.performClick();
        assertEquals("两次输入的密码不一致", latestToast());
        fill(add, R.id.add_branch_password_again, "123456");
        confirm.performClick();
        // The taken-account error comes from the server, so it is polled; the form stays open and
        // the table still holds only the seeded store.
        assertTrue(waitUntil(() -> "商家账号已存在".equals(latestToast())));
        assertFalse(add.isFinishing());
        assertEquals(1, server.table("stores").size());
    }

    @Test
    public void editStoreFromList() {
        String account = store(server, "老店").get("account").getAsString();
        // The link is set directly on the server's stored row, which lets the test check that the
        // edit form loads it and that saving keeps it.
        server.backOffice("stores").get(0).addProperty("link", "https://laodian.example"); // a secure link, as the back office keeps it
        BranchManageActivity manage = Robolectric.buildActivity(BranchManageActivity.class).setup().get();
        RecyclerView list = manage.findViewById(R.id.branch_manage_listView);
        assertTrue(waitUntil(() -> list.getAdapter().getItemCount() == 1));
        tapRow(list, 0);
        AddBranchActivity edit = follow(manage);
        // The same AddBranchActivity opens in edit mode from a row, titled edit_branch and
        // prefilled with the store's values.
        assertTrue(texts(edit.findViewById(R.id.actionbar)).contains(edit.getString(R.string.edit_branch)));
        assertEquals("老店", text(edit, R.id.add_branch_name));
        assertEquals(account, text(edit, R.id.add_branch_account));
        assertEquals("https://laodian.example", text(edit, R.id.add_advert_http));

        fill(edit, R.id.add_branch_name, "新店");
        edit.findViewById(R.id.add_branch_confim).performClick();
        assertTrue(waitUntil(edit::isFinishing));
        assertEquals("修改成功", latestToast());
        // The edit updates the existing row in place: the title changes, the link survives and the
        // table still holds one store.
        assertEquals("新店", server.table("stores").get(0).get("title").getAsString());
        assertEquals("https://laodian.example", server.table("stores").get(0).get("link").getAsString());
        assertEquals(1, server.table("stores").size());
    }

    @Test
    public void deleteSelectedStores() {
        store(server, "甲店");
        store(server, "乙店");
        store(server, "丙店");
        BranchManageActivity manage = Robolectric.buildActivity(BranchManageActivity.class).setup().get();
        RecyclerView list = manage.findViewById(R.id.branch_manage_listView);
        assertTrue(waitUntil(() -> list.getAdapter().getItemCount() == 3));
        // Edit mode hides the add button, and deleting with nothing selected shows only a toast.
        tapAction(manage, "编辑");
        assertEquals(View.GONE, manage.findViewById(R.id.add_branch).getVisibility());
        tapAction(manage, "删除");
        assertEquals("请选择要删除的品牌", latestToast());

        // Rows 0 and 1 are selected, and the assertions below show that "甲店", seeded first, is the
        // one left, so the list places it after the other two.
        tapRow(list, 0);
        tapRow(list, 1);
        tapAction(manage, "删除");
        // idle lets the confirmation dialog appear before its confirm button is clicked.
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        assertTrue(waitUntil(() -> "删除成功".equals(latestToast())));
        assertEquals(1, server.table("stores").size());
        assertEquals("甲店", server.table("stores").get(0).get("title").getAsString());
        assertTrue(waitUntil(() -> list.getAdapter().getItemCount() == 1));
        // After the deletion the screen leaves edit mode, so the add button is visible again.
        assertEquals(View.VISIBLE, manage.findViewById(R.id.add_branch).getVisibility());
    }

    @Test
    public void searchPagesAndReturnsThePickedStore() {
        // Eleven matching stores plus the non-matching "别家" test both filtering and paging: the
        // first page holds 10, and loadNextPage brings in the 11th.
        for (int i = 1; i <= 11; i++) {
            store(server, "门店" + i);
        }
        store(server, "别家");
        // The "from" extra marks the search as opened for picking, so tapping a row ends the
        // activity with a result.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchBranchActivity.class)
                .putExtra("from", "MarketingEffectActivity");
        SearchBranchActivity search = Robolectric.buildActivity(SearchBranchActivity.class, intent).setup().get();
        XRecyclerView list = find(search.getWindow().getDecorView(), XRecyclerView.class);
        // Typing into the search box starts the query on its own; nothing is submitted.
        find(search.getWindow().getDecorView(), EditText.class).setText("门店");
        assertTrue(waitUntil(() -> list.getAdapter().getItemCount() == 10));

        loadNextPage(list);
        assertTrue(waitUntil(() -> list.getAdapter().getItemCount() == 11));

        // Row 10 is the only item on the second page and turns out to be "门店1", the first store
        // seeded, so results come newest first.
        tapRow(list, 10);
        assertTrue(search.isFinishing());
        // The picked store comes back as a serializable BranchManageVo under "branch", with result
        // code 1285.
        assertEquals(1285, shadowOf(search).getResultCode());
        BranchManageVo picked = (BranchManageVo) shadowOf(search).getResultIntent().getSerializableExtra("branch");
        assertEquals("门店1", picked.getTitle());
    }

    @Test
    public void searchInEditModeDeletesSelectedStore() {
        store(server, "甲店");
        store(server, "乙店");
        store(server, "乙店二");
        BranchManageActivity manage = Robolectric.buildActivity(BranchManageActivity.class).setup().get();
        // A search opened from edit mode keeps that mode, so its rows can be selected and its
        // title bar offers "删除".
        tapAction(manage, "编辑");
        manage.findViewById(R.id.aliwx_search_layout).performClick();
        SearchBranchActivity search = follow(manage);
        XRecyclerView list = find(search.getWindow().getDecorView(), XRecyclerView.class);
        // "乙" matches two of the three stores, "乙店" and "乙店二".
        find(search.getWindow().getDecorView(), EditText.class).setText("乙");
        assertTrue(waitUntil(() -> list.getAdapter().getItemCount() == 2));

        tapRow(list, 0);
        tapRow(list, 1);
        tapAction(search, "删除");
        idle();
        // Cancelling the dialog leaves both rows and the server untouched; only a second delete
        // followed by confirm removes them.
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        assertEquals(2, list.getAdapter().getItemCount());
        tapAction(search, "删除");
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        assertTrue(waitUntil(() -> "删除成功".equals(latestToast())));
        assertEquals(1, server.table("stores").size());
        assertEquals("甲店", server.table("stores").get(0).get("title").getAsString());
        // By the time the success toast shows, the deleted rows are already gone from the search
        // list, without a new query.
        assertEquals(0, list.getAdapter().getItemCount());

        // "取消" leaves edit mode with the back action only
        tapAction(search, "取消");
        assertFalse(texts(find(search.getWindow().getDecorView(), ActionBarView.class)).contains("删除"));
    }

    @Test
    public void pickedStoreBecomesTheHomeTitle() {
        store(server, "西湖店");
        SelectBranchActivity select = Robolectric.buildActivity(SelectBranchActivity.class).setup().get();
        ListView stores = select.findViewById(R.id.select_branch_list);
        // Both lists hold a single entry, taken from the one seeded store.
        assertTrue(waitUntil(() -> stores.getAdapter().getCount() == 1));
        assertEquals(1, ((ListView) select.findViewById(R.id.select_branch_addreslist)).getAdapter().getCount());

        // Picking a store finishes the selector and starts the home screen with
        // FLAG_ACTIVITY_CLEAR_TOP, so the activities above it are cleared, and the chosen store's
        // title then appears in the home title bar.
        stores.performItemClick(null, 0, 0);
        assertTrue(select.isFinishing());
        Intent next = shadowOf(select).peekNextStartedActivity();
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        MainActiviy main = follow(select);
        assertTrue(texts(main.findViewById(R.id.actionbar)).contains("西湖店"));
    }

    @Test
    public void selectWithoutStoresLeadsToBranchManage() {
        SelectBranchActivity select = Robolectric.buildActivity(SelectBranchActivity.class).setup().get();
        // With no stores, the selector shows a toast and sends the user on to the management
        // screen instead.
        assertTrue(waitUntil(() -> "请添加品牌".equals(latestToast())));
        assertTrue(follow(select) instanceof BranchManageActivity);
    }
}
