/*
 * Drives the verification host activity through Robolectric against a local ShopServer, checking
 * what each form refuses, the toast it shows and the row it leaves in the server's "auths" table.
 * setUp starts the server, logs in and points NetworkConstants.PATH at a temporary folder so
 * picked pictures are real files, and only then builds the activity. tearDown restores the static
 * path and the network before stopping the server, because both outlive a single test. Photos
 * enter through pickPhoto, and results that depend on a server reply are polled with waitUntil
 * because replies arrive asynchronously.
 */
package com.privavo.shop;

import static com.privavo.shop.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;
import com.privavo.shop.activity.AuthActivity;
import com.privavo.shop.activity.SelectPhotoActivity;
import com.privavo.shop.mode.NetworkConstants;
import com.privavo.shop.server.ShopServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Merchant verification: the host activity with the seller and personal forms (issue 7). */
@RunWith(RobolectricTestRunner.class)
public class AuthTest {

    /**
     * JUnit creates a fresh directory for each test and deletes it afterwards, so picture files
     * from one test never show up in another.
     */
    @Rule
    public TemporaryFolder photos = new TemporaryFolder();

    private ShopServer server;
    private AuthActivity host;

    @Before
    public void setUp() {
        server = startServer();
        login();
        // picked photos live under NetworkConstants.PATH (/storage/ on a device); here, in a temp folder
        NetworkConstants.PATH = photos.getRoot().getPath() + "/";
        // The activity is built only after login and the PATH change, so it starts with a
        // signed-in session and the photo directory already set.
        host = Robolectric.buildActivity(AuthActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // NetworkConstants.PATH is static, so without this reset the path of the deleted temp
        // folder would remain for later tests in the same JVM.
        NetworkConstants.PATH = "/storage/";
        network(server, true); // one test points it where nothing listens
        server.stop();
    }

    /** Taps the form's photo button and answers the picker as SelectPhotoActivity does. */
    private void pickPhoto(String name) throws Exception {
        // A picker answer can only be delivered to a request that was started, so the click that
        // launches SelectPhotoActivity must come before reply.
        host.findViewById(R.id.auth_update_buttton).performClick();
        reply(host, SelectPhotoActivity.class, new Intent().putExtra(SelectPhotoActivity.KEY_PHOTO_PATH, picture(photos, name)));
    }

    /**
     * Each test starts with an empty server, so the first row of "auths" is the only submission
     * this test made.
     */
    private JsonObject auth() {
        return server.table("auths").get(0);
    }

    @Test
    public void sellerVerificationSendsTheLicence() throws Exception {
        // The company name appears only after the seller form's data has loaded, so waiting for it
        // makes sure the form is ready before anything is submitted.
        assertTrue(waitUntil(() -> text(host, R.id.auth_company_name_edit).equals("示例商贸有限公司")));
        // Submitting before a licence photo is picked stops at the local check and shows the
        // auth_perfect_message toast.
        host.findViewById(R.id.auth_submit).performClick();
        assertEquals(host.getString(R.string.auth_perfect_message), latestToast());

        pickPhoto("licence.jpg");
        // The field shows only the picked file's name, not its full path.
        assertEquals("licence.jpg", text(host, R.id.auth_document_update_edit));
        host.findViewById(R.id.auth_submit).performClick();
        // The activity finishing is the success signal; type 1 marks a seller verification, and
        // the licence is stored under upload/auth/.
        assertTrue(waitUntil(host::isFinishing));
        assertEquals(host.getString(R.string.auth_success), latestToast());
        assertEquals(1, auth().get("type").getAsInt());
        assertTrue(auth().get("license").getAsString().startsWith("upload/auth/"));
    }

    @Test
    public void sellerVerificationReportsAFailedConnection() throws Exception {
        assertTrue(waitUntil(() -> text(host, R.id.auth_company_name_edit).equals("示例商贸有限公司")));
        pickPhoto("licence.jpg");
        // The photo is picked before the network is cut, so only the submit fails; the error toast
        // is polled because it arrives asynchronously.
        network(server, false); // nothing listens there
        host.findViewById(R.id.auth_submit).performClick();
        assertTrue(waitUntil(() -> host.getString(R.string.net_error_msg).equals(latestToast())));
    }

    @Test
    public void sellerVerificationLeftBeforeItsReplyIsStillSent() throws Exception {
        assertTrue(waitUntil(() -> text(host, R.id.auth_company_name_edit).equals("示例商贸有限公司")));
        pickPhoto("licence.jpg");
        host.findViewById(R.id.auth_submit).performClick();
        // Switching tabs replaces the seller form while its request is still in flight.
        host.findViewById(R.id.auth_personal).performClick(); // the other tab, before the reply
        assertTrue(waitUntil(() -> auth().has("license") && auth().get("license").getAsString().startsWith("upload/auth/")));
        // The half-second pause gives the late reply time to reach the form that was left.
        // waitUntil's result is ignored here, so the call only waits, and the test passes if that
        // reply throws nothing and the row keeps type 1.
        long replied = System.currentTimeMillis() + 500;
        waitUntil(() -> System.currentTimeMillis() > replied); // the reply reaches the form that was left
        assertEquals(1, auth().get("type").getAsInt());
    }

    @Test
    public void personalVerificationNeedsBothIdPhotos() throws Exception {
        host.findViewById(R.id.auth_personal).performClick();
        // The personal form's views exist only after the tab switch, so the test waits for the
        // name field before filling anything.
        assertTrue(waitUntil(() -> host.findViewById(R.id.auth_name_edit) != null));
        fill(host, R.id.auth_name_edit, "李四");
        fill(host, R.id.auth_document_type_edit, "身份证");
        fill(host, R.id.auth_document_num_edit, "330106199001011234");
        fill(host, R.id.auth_address_edit, "杭州市西湖区文二路8号");
        fill(host, R.id.auth_contacts_phone2_edit, "13900000002");
        fill(host, R.id.auth_project_edit, "便利店");
        fill(host, R.id.auth_company_address_edit, "杭州市西湖区文二路10号");
        fill(host, R.id.auth_service_edit, "400-800-1234");
        pickPhoto("front.jpg");
        // With only the front photo, submission stops at a toast, and the loading dialog is either
        // never created or not showing, which proves nothing was sent.
        host.findViewById(R.id.auth_submit).performClick();
        assertEquals("请上传身份证正反面！", latestToast());
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue("nothing is sent", loading == null || !loading.isShowing());

        pickPhoto("back.jpg");
        // After the second photo the upload button is hidden, so the form takes no third picture.
        assertEquals(View.GONE, host.findViewById(R.id.auth_update_buttton).getVisibility());
        host.findViewById(R.id.auth_submit).performClick();
        assertTrue(waitUntil(host::isFinishing));
        assertEquals(host.getString(R.string.auth_success), latestToast());
        // Type 2 marks a personal verification, and cardpic holds both picture paths joined by
        // commas, e.g. "a,b" splits into 2.
        assertEquals(2, auth().get("type").getAsInt());
        assertEquals(2, auth().get("cardpic").getAsString().split(",").length);
    }
}
