package com.privavo.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.privavo.shop.actionbar.ActionBarView;
import com.privavo.shop.activity.AddBranchActivity;
import com.privavo.shop.activity.BranchManageActivity;
import com.privavo.shop.activity.MainActiviy;
import com.privavo.shop.activity.SearchBranchActivity;
import com.privavo.shop.activity.SelectBranchActivity;
import com.privavo.shop.activity.SelectPhotoActivity;
import com.privavo.shop.mode.HomeModule;
import com.privavo.shop.server.ShopServer;
import com.privavo.shop.vo.BranchManageVo;
import com.privavo.shop.xrecyclerview.XRecyclerView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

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

    /** Adds a store through the call AddBranchActivity saves with. */
    private void store(String title, String account) {
        int before = server.table("stores").size();
        HomeModule.getInstance().addBranch(new Handler(Looper.getMainLooper()), title, "", "", "西湖区文三路1号",
                "0571-88880000", "0", "", "", "", account, "123456");
        assertTrue(TestSupport.waitUntil(() -> server.table("stores").size() == before + 1));
    }

    private static void fill(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Taps the title-bar action that shows the given text. */
    private static void tapAction(Activity screen, String text) {
        ArrayList<View> views = new ArrayList<>();
        find(screen.getWindow().getDecorView(), ActionBarView.class).findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        views.get(0).performClick();
    }

    private static void tapRow(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.root_layout).performClick();
    }

    private String picture(String name) throws Exception {
        File file = tmp.newFile(name);
        Files.write(file.toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G'});
        return file.getAbsolutePath();
    }

    private static void pickPhoto(Activity screen, int id, String path) {
        screen.findViewById(id).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivity();
        assertEquals(SelectPhotoActivity.class.getName(), pick.getComponent().getClassName());
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putExtra(SelectPhotoActivity.KEY_PHOTO_PATH, path));
    }

    @Test
    public void addStoreWithPicturesAndLocation() throws Exception {
        BranchManageActivity manage = Robolectric.buildActivity(BranchManageActivity.class).setup().get();
        manage.findViewById(R.id.add_branch).performClick();
        Intent addIntent = shadowOf(manage).peekNextStartedActivity();
        AddBranchActivity add = TestSupport.follow(manage);

        pickPhoto(add, R.id.add_branch_image, picture("store.png"));
        pickPhoto(add, R.id.add_advert_qrcode_image, picture("qrcode.png"));
        add.findViewById(R.id.add_advert_location).performClick();
        assertEquals("开始定位…", TestSupport.latestToast());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("北京市东城区东长安街", ((TextView) add.findViewById(R.id.add_advert_addr)).getText().toString());

        fill(add, R.id.add_branch_name, "西湖店");
        fill(add, R.id.add_branch_phone, "0571-88880000");
        fill(add, R.id.add_branch_account, "xihu01");
        fill(add, R.id.add_branch_password, "abc123");
        fill(add, R.id.add_branch_password_again, "abc123");
        add.findViewById(R.id.add_branch_confim).performClick();
        assertTrue(TestSupport.waitUntil(add::isFinishing));
        assertEquals(add.getString(R.string.add_branch_success), TestSupport.latestToast());

        JsonObject saved = server.table("stores").get(0);
        assertEquals("西湖店", saved.get("title").getAsString());
        assertEquals("北京市东城区东长安街", saved.get("address").getAsString());
        assertEquals("xihu01", saved.get("account").getAsString());
        assertTrue(saved.get("pic").getAsString().startsWith("upload/store/"));
        assertTrue(saved.get("codePic").getAsString().startsWith("upload/store/"));

        shadowOf(manage).receiveResult(addIntent, Activity.RESULT_OK, new Intent());
        RecyclerView list = manage.findViewById(R.id.branch_manage_listView);
        assertTrue(TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 1));
        tapRow(list, 0);
        assertTrue(TestSupport.texts(list).contains("西湖店"));
    }

    @Test
    public void addStoreRefusesIncompleteFormAndTakenAccount() {
        store("老店", "taken01");
        AddBranchActivity add = Robolectric.buildActivity(AddBranchActivity.class).setup().get();
        View confirm = add.findViewById(R.id.add_branch_confim);
        confirm.performClick();
        assertEquals(add.getString(R.string.add_branch_name_hint), TestSupport.latestToast());
        fill(add, R.id.add_branch_name, "新店");
        confirm.performClick();
        assertEquals(add.getString(R.string.add_branch_phone_hint), TestSupport.latestToast());
        fill(add, R.id.add_branch_phone, "13900000000");
        confirm.performClick();
        assertEquals(add.getString(R.string.add_branch_detail_addr_hint), TestSupport.latestToast());
        fill(add, R.id.add_advert_addr, "文三路2号");
        confirm.performClick();
        assertEquals(add.getString(R.string.add_branch_account_hint), TestSupport.latestToast());
        fill(add, R.id.add_branch_account, "ab");
        confirm.performClick();
        assertEquals("商家账号长度为3-18位", TestSupport.latestToast());
        fill(add, R.id.add_branch_account, "taken01");
        confirm.performClick();
        assertEquals(add.getString(R.string.add_branch_password_hint), TestSupport.latestToast());
        fill(add, R.id.add_branch_password, "123");
        confirm.performClick();
        assertEquals("登录密码长度为6-16位", TestSupport.latestToast());
        fill(add, R.id.add_branch_password, "123456");
        fill(add, R.id.add_branch_password_again, "654321");
        confirm.performClick();
        assertEquals("两次输入的密码不一致", TestSupport.latestToast());
        fill(add, R.id.add_branch_password_again, "123456");
        confirm.performClick();
        assertTrue(TestSupport.waitUntil(() -> "商家账号已存在".equals(TestSupport.latestToast())));
        assertFalse(add.isFinishing());
        assertEquals(1, server.table("stores").size());
    }

    @Test
    public void editStoreFromList() {
        store("老店", "shop01");
        BranchManageActivity manage = Robolectric.buildActivity(BranchManageActivity.class).setup().get();
        RecyclerView list = manage.findViewById(R.id.branch_manage_listView);
        assertTrue(TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 1));
        tapRow(list, 0);
        AddBranchActivity edit = TestSupport.follow(manage);
        assertTrue(TestSupport.texts(edit.findViewById(R.id.actionbar)).contains(edit.getString(R.string.edit_branch)));
        assertEquals("老店", ((EditText) edit.findViewById(R.id.add_branch_name)).getText().toString());
        assertEquals("shop01", ((EditText) edit.findViewById(R.id.add_branch_account)).getText().toString());

        fill(edit, R.id.add_branch_name, "新店");
        edit.findViewById(R.id.add_branch_confim).performClick();
        assertTrue(TestSupport.waitUntil(edit::isFinishing));
        assertEquals("修改成功", TestSupport.latestToast());
        assertEquals("新店", server.table("stores").get(0).get("title").getAsString());
        assertEquals(1, server.table("stores").size());
    }

    @Test
    public void deleteSelectedStores() {
        store("甲店", "shop01");
        store("乙店", "shop02");
        BranchManageActivity manage = Robolectric.buildActivity(BranchManageActivity.class).setup().get();
        RecyclerView list = manage.findViewById(R.id.branch_manage_listView);
        assertTrue(TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 2));
        tapAction(manage, "编辑");
        assertEquals(View.GONE, manage.findViewById(R.id.add_branch).getVisibility());
        tapAction(manage, "删除");
        assertEquals("请选择要删除的品牌", TestSupport.latestToast());

        tapRow(list, 0);
        tapAction(manage, "删除");
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        assertTrue(TestSupport.waitUntil(() -> "删除成功".equals(TestSupport.latestToast())));
        assertEquals(1, server.table("stores").size());
        assertEquals("甲店", server.table("stores").get(0).get("title").getAsString());
        assertTrue(TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 1));
        assertEquals(View.VISIBLE, manage.findViewById(R.id.add_branch).getVisibility());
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

    @Test
    public void searchPagesAndReturnsThePickedStore() {
        for (int i = 1; i <= 11; i++) {
            store("门店" + i, "shop" + (100 + i));
        }
        store("别家", "other01");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchBranchActivity.class)
                .putExtra("from", "MarketingEffectActivity");
        SearchBranchActivity search = Robolectric.buildActivity(SearchBranchActivity.class, intent).setup().get();
        View root = search.getWindow().getDecorView();
        XRecyclerView list = find(root, XRecyclerView.class);
        find(root, EditText.class).setText("门店");
        assertTrue(TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 10));

        list.scrollToPosition(9);
        shadowOf(Looper.getMainLooper()).idle();
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        assertTrue(TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 11));

        tapRow(list, 10);
        assertTrue(search.isFinishing());
        assertEquals(1285, shadowOf(search).getResultCode());
        BranchManageVo picked = (BranchManageVo) shadowOf(search).getResultIntent().getSerializableExtra("branch");
        assertEquals("门店1", picked.getTitle());
    }

    @Test
    public void searchInEditModeDeletesSelectedStore() {
        store("甲店", "shop01");
        store("乙店", "shop02");
        BranchManageActivity manage = Robolectric.buildActivity(BranchManageActivity.class).setup().get();
        tapAction(manage, "编辑");
        manage.findViewById(R.id.aliwx_search_layout).performClick();
        SearchBranchActivity search = TestSupport.follow(manage);
        View root = search.getWindow().getDecorView();
        XRecyclerView list = find(root, XRecyclerView.class);
        find(root, EditText.class).setText("乙");
        assertTrue(TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 1));

        tapRow(list, 0);
        tapAction(search, "删除");
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        assertTrue(TestSupport.waitUntil(() -> "删除成功".equals(TestSupport.latestToast())));
        assertEquals(1, server.table("stores").size());
        assertEquals("甲店", server.table("stores").get(0).get("title").getAsString());
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void pickedStoreBecomesTheHomeTitle() {
        store("西湖店", "xihu01");
        SelectBranchActivity select = Robolectric.buildActivity(SelectBranchActivity.class).setup().get();
        ListView stores = select.findViewById(R.id.select_branch_list);
        assertTrue(TestSupport.waitUntil(() -> stores.getAdapter().getCount() == 1));
        assertEquals(1, ((ListView) select.findViewById(R.id.select_branch_addreslist)).getAdapter().getCount());

        stores.performItemClick(null, 0, 0);
        assertTrue(select.isFinishing());
        Intent next = shadowOf(select).peekNextStartedActivity();
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        MainActiviy main = TestSupport.follow(select);
        assertTrue(TestSupport.texts(main.findViewById(R.id.actionbar)).contains("西湖店"));
    }

    @Test
    public void selectWithoutStoresLeadsToBranchManage() {
        SelectBranchActivity select = Robolectric.buildActivity(SelectBranchActivity.class).setup().get();
        assertTrue(TestSupport.waitUntil(() -> "请添加品牌".equals(TestSupport.latestToast())));
        assertTrue(TestSupport.follow(select) instanceof BranchManageActivity);
    }
}
