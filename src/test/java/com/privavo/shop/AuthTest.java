package com.privavo.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.privavo.shop.activity.AuthActivity;
import com.privavo.shop.activity.SelectPhotoActivity;
import com.privavo.shop.mode.NetworkConstants;
import com.privavo.shop.server.ShopServer;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Merchant verification: the host activity with the seller and personal forms (issue 7). */
@RunWith(RobolectricTestRunner.class)
public class AuthTest {

    @Rule
    public TemporaryFolder photos = new TemporaryFolder();

    private ShopServer server;
    private AuthActivity host;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        TestSupport.login();
        // picked photos live under NetworkConstants.PATH (/storage/ on a device); here, in a temp folder
        NetworkConstants.PATH = photos.getRoot().getPath() + "/";
        host = Robolectric.buildActivity(AuthActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        NetworkConstants.PATH = "/storage/";
        server.stop();
    }

    private void type(int id, String text) {
        ((EditText) host.findViewById(id)).setText(text);
    }

    private String text(int id) {
        return ((TextView) host.findViewById(id)).getText().toString();
    }

    /** Taps the form's photo button and answers the picker as SelectPhotoActivity does. */
    private void pickPhoto(int requestCode, String name) throws Exception {
        File file = photos.newFile(name);
        Files.write(file.toPath(), new byte[] {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        host.findViewById(R.id.auth_update_buttton).performClick();
        ShadowActivity.IntentForResult request = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(SelectPhotoActivity.class.getName(), request.intent.getComponent().getClassName());
        assertEquals(requestCode, request.requestCode);
        shadowOf(host).receiveResult(request.intent, Activity.RESULT_OK,
                new Intent().putExtra(SelectPhotoActivity.KEY_PHOTO_PATH, file.getPath()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private JsonObject auth() {
        return server.table("auths").get(0);
    }

    @Test
    public void sellerVerificationSendsTheLicence() throws Exception {
        assertTrue(TestSupport.waitUntil(() -> text(R.id.auth_company_name_edit).equals("示例商贸有限公司")));
        host.findViewById(R.id.auth_submit).performClick();
        assertEquals(host.getString(R.string.auth_perfect_message), TestSupport.latestToast());

        pickPhoto(0, "licence.jpg");
        assertEquals("licence.jpg", text(R.id.auth_document_update_edit));
        host.findViewById(R.id.auth_submit).performClick();
        assertTrue(TestSupport.waitUntil(host::isFinishing));
        assertEquals(host.getString(R.string.auth_success), TestSupport.latestToast());
        assertEquals(1, auth().get("type").getAsInt());
        assertTrue(auth().get("license").getAsString().startsWith("upload/auth/"));
    }

    @Test
    public void sellerVerificationReportsAFailedConnection() throws Exception {
        assertTrue(TestSupport.waitUntil(() -> text(R.id.auth_company_name_edit).equals("示例商贸有限公司")));
        pickPhoto(0, "licence.jpg");
        System.setProperty("http.proxyPort", "1"); // nothing listens there
        host.findViewById(R.id.auth_submit).performClick();
        assertTrue(TestSupport.waitUntil(() -> host.getString(R.string.net_error_msg).equals(TestSupport.latestToast())));
    }

    @Test
    public void personalVerificationNeedsBothIdPhotos() throws Exception {
        host.findViewById(R.id.auth_personal).performClick();
        assertTrue(TestSupport.waitUntil(() -> host.findViewById(R.id.auth_name_edit) != null));
        type(R.id.auth_name_edit, "李四");
        type(R.id.auth_document_type_edit, "身份证");
        type(R.id.auth_document_num_edit, "330106199001011234");
        type(R.id.auth_address_edit, "杭州市西湖区文二路8号");
        type(R.id.auth_contacts_phone2_edit, "13900000002");
        type(R.id.auth_project_edit, "便利店");
        type(R.id.auth_company_address_edit, "杭州市西湖区文二路10号");
        type(R.id.auth_service_edit, "400-800-1234");
        pickPhoto(1, "front.jpg");
        host.findViewById(R.id.auth_submit).performClick();
        assertEquals("请上传身份证正反面！", TestSupport.latestToast());
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue("nothing is sent", loading == null || !loading.isShowing());

        pickPhoto(1, "back.jpg");
        assertEquals(View.GONE, host.findViewById(R.id.auth_update_buttton).getVisibility());
        host.findViewById(R.id.auth_submit).performClick();
        assertTrue(TestSupport.waitUntil(host::isFinishing));
        assertEquals(host.getString(R.string.auth_success), TestSupport.latestToast());
        assertEquals(2, auth().get("type").getAsInt());
        assertEquals(2, auth().get("cardpic").getAsString().split(",").length);
    }
}
