/*
 * Connects the Robolectric tests to a local replacement server through the JVM's proxy properties,
 * and advances the main looper where Volley delivers replies until a condition holds. It also does
 * the system's part: it builds the activity that a screen started and passes results back to the
 * caller. Other helpers log the seed merchant in and seed stores and adverts through the app's own
 * modules, then wait for the server's tables to change. View helpers search a view tree
 * depth-first, skipping subtrees that are not visible, to read texts or tap a label.
 */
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
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.privavo.shop.activity.SearchBranchActivity;
import com.privavo.shop.mode.HomeModule;
import com.privavo.shop.mode.UserModule;
import com.privavo.shop.server.ShopServer;
import com.privavo.shop.vo.AdvertSendPhotoVo;
import com.privavo.shop.vo.BranchManageVo;
import com.privavo.shop.xrecyclerview.XRecyclerView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;
import javax.net.ssl.HttpsURLConnection;

import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Joins the app to the replacement server the way a device's network would, and waits for its replies. */
public final class TestSupport {

    /**
     * login sends these credentials, and tests compare the account the app shows against USER.
     */
    public static final String USER = "13800138000";
    public static final String PASSWORD = "123456";

    private TestSupport() {
    }

    /** Starts a fresh replacement server on a free port, points the JVM's HTTP and HTTPS proxies at it and trusts its certificate. */
    public static ShopServer startServer() {
        // The server.port system property fixes the port; without it, 0 is passed.
        ShopServer server = ShopServer.start(Integer.getInteger("server.port", 0));
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        System.setProperty("https.proxyHost", "127.0.0.1");
        // Plain HTTP goes to the server's port and HTTPS to its separate tunnel port.
        System.setProperty("https.proxyPort", String.valueOf(server.tunnelPort()));
        // Only HttpsURLConnection's default factory is replaced, so connections that use it accept
        // the server's certificate.
        HttpsURLConnection.setDefaultSSLSocketFactory(ShopServer.trust().getSocketFactory());
        return server;
    }

    /** Points the app's calls where nothing listens, as with no network, or back at the server. */
    public static void network(ShopServer server, boolean on) {
        // Only the HTTPS port is switched; requests through the plain HTTP proxy are not affected.
        System.setProperty("https.proxyPort", on ? String.valueOf(server.tunnelPort()) : "1");
    }

    /** Runs what is due on the main looper. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds (Volley delivers there), for at most ten seconds. */
    public static boolean waitUntil(BooleanSupplier condition) {
        // Uses a wall-clock deadline because the network threads run in real time, outside the
        // paused looper. The condition is checked after every idle, so one that already holds
        // returns at once.
        long end = System.currentTimeMillis() + 10000;
        do {
            idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                // The 20 ms pause gives background threads time to finish between passes of the
                // looper.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a failure.
                return false;
            }
        } while (System.currentTimeMillis() < end);
        return false;
    }

    /** Logs the seed merchant in through the app's own module, as LoginActivity does. */
    public static void login() {
        UserModule.getInstance().login(new Handler(Looper.getMainLooper()), USER, PASSWORD);
        // Success needs a uid that is neither null nor empty, since logout leaves an empty string
        // behind.
        if (!waitUntil(() -> PrivaVo.getInstance().getUid() != null && !PrivaVo.getInstance().getUid().isEmpty())) {
            throw new AssertionError("login failed");
        }
    }

    public static String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Starts the activity that the given one asked for, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from) {
        // getNextStartedActivity removes the intent from the queue, so a second follow sees the
        // next intent or fails.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError("no activity started from " + from.getClass().getSimpleName());
        }
        // The started intent is passed on, so the new activity reads its extras as if the system
        // had started it.
        return Robolectric.buildActivity((Class<T>) activityClass(intent), intent).setup().get();
    }

    /** The class of the activity the given one starts next, once a reply has made it start one. */
    public static Class<?> nextStartedClass(Activity from) {
        // peek leaves the intent queued while waiting, because a server reply may be what starts
        // the activity. get then takes it off the queue.
        assertTrue("no activity started", waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null));
        return activityClass(shadowOf(from).getNextStartedActivity());
    }

    private static Class<?> activityClass(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Hands the finished activity's result back to the one that asked for it, as the system does. */
    public static void handBack(Activity caller, Activity opened) {
        assertTrue(opened.isFinishing());
        // receiveResult matches the opened activity's intent to the request code the caller used,
        // then delivers onActivityResult with the opened screen's result code and data.
        shadowOf(caller).receiveResult(opened.getIntent(), shadowOf(opened).getResultCode(), shadowOf(opened).getResultIntent());
        idle();
    }

    /** Answers the activity the caller asked for (a screen of another area) with RESULT_OK and the data. */
    public static void reply(Activity caller, Class<?> asked, Intent data) {
        // Idling first lets a click's posted start reach the queue before it is read.
        idle();
        Intent request = shadowOf(caller).getNextStartedActivity();
        // Fails if the caller asked for a different screen than the one being answered.
        assertEquals(asked.getName(), request.getComponent().getClassName());
        shadowOf(caller).receiveResult(request, Activity.RESULT_OK, data);
        idle();
    }

    /** Answers the caller's SearchBranchActivity with the store, as picking it there does. */
    public static void pickBrand(Activity caller, JsonObject store) {
        // Builds the object the branch search screen returns, taking its id, title and mid from
        // the server's store row.
        BranchManageVo brand = new BranchManageVo();
        brand.setId(store.get("id").getAsString());
        brand.setTitle(store.get("title").getAsString());
        brand.setMid(store.get("mid").getAsString());
        reply(caller, SearchBranchActivity.class, new Intent().putExtra("branch", brand));
    }

    /** Back once shows "press again to exit" and stays; Back again leaves. */
    public static void assertLeavesOnSecondBack(Activity main) {
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The same Back event is sent twice: the first only warns, and the second finishes.
        main.dispatchKeyEvent(back);
        assertEquals(main.getString(R.string.press_exit), latestToast());
        assertFalse(main.isFinishing());
        main.dispatchKeyEvent(back);
        assertTrue(main.isFinishing());
    }

    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    public static void fill(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    public static void fill(View parent, int id, String text) {
        ((TextView) parent.findViewById(id)).setText(text);
    }

    /** The first view of the type under view (or view itself). */
    @SuppressWarnings("unchecked")
    public static <T extends View> T find(View view, Class<T> type) {
        // Depth-first, taking the first match in child order; the root itself counts.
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

    /** The first visible TextView under root showing exactly this text. */
    private static TextView findText(View root, String text) {
        // Hidden subtrees are skipped, so a label that is present but not visible is never tapped.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        // contentEquals compares with any CharSequence, so spanned or styled text matches too.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the visible text (a title-bar action, a dialog button, a row's menu item) under root. */
    public static void tapText(View root, String text) {
        TextView view = findText(root, text);
        if (view == null) {
            throw new AssertionError("no " + text);
        }
        view.performClick();
    }

    /** The row at position, scrolled to and laid out (on a 1080x1920 screen) once the list has it. */
    public static View row(RecyclerView list, int position) {
        // Each attempt scrolls, measures and lays out at 1080x1920, because nothing draws the list
        // in tests. A holder exists only once the adapter has the position and layout has placed
        // it.
        assertTrue("no row " + position, waitUntil(() -> {
            list.scrollToPosition(position);
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            return list.findViewHolderForAdapterPosition(position) != null;
        }));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Scrolls to the last row and lets go, which asks for the next page. */
    public static void loadNextPage(XRecyclerView list) {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        idle();
        // Called directly with IDLE, as when a drag ends, which is when the list asks for its next
        // page.
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
    }

    /** A small real PNG in the folder, as the gallery would give. */
    public static String picture(TemporaryFolder folder, String name) throws IOException {
        File file = folder.newFile(name);
        // An 8x8 RGB image written as PNG, so that decoders and uploads get a real file.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", file);
        return file.getAbsolutePath();
    }

    /** The texts of the visible TextViews under a view, in order. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    public static String texts(Activity screen) {
        return texts(screen.getWindow().getDecorView());
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped, and each text ends with a newline, so contains checks work on
        // the joined string.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** A store of the merchant (the newest), added through the call AddBranchActivity saves with. */
    public static JsonObject store(ShopServer server, String title) {
        int n = server.table("stores").size();
        // n makes the login name, shop plus the count, unique for each call.
        HomeModule.getInstance().addBranch(new Handler(Looper.getMainLooper()), title, "", "", "文三路1号", "0571-88880000", "0",
                "", "", "", "shop" + n, "123456");
        assertTrue(waitUntil(() -> server.table("stores").size() == n + 1));
        // Index 0 is read as the store just added.
        return server.table("stores").get(0);
    }

    /**
     * An advert of the store over Hangzhou with one picture captioned "图一", through AdvertAddActivity's call;
     * when packets > 0 its red packets are paid from the balance (0.20 each), which publishes it.
     */
    public static String advert(ShopServer server, TemporaryFolder folder, JsonObject store, String content, int packets)
            throws IOException {
        Handler handler = new Handler(Looper.getMainLooper());
        int n = server.table("adverts").size();
        AdvertSendPhotoVo photo = new AdvertSendPhotoVo();
        photo.setPhoto(picture(folder, "ad" + n + ".png"));
        photo.setDesc("图一");
        HomeModule.getInstance().advertAdd(handler, "1", content, store.get("id").getAsString(), "1", "330100", "", "", 0, 0, "",
                new ArrayList<>(List.of(photo)));
        assertTrue(waitUntil(() -> server.table("adverts").size() == n + 1));
        String aid = server.table("adverts").get(0).get("id").getAsString();
        if (packets > 0) {
            // The amount is packets times 0.20, so 5 packets pay 1.0. Payment then sets the
            // advert's status to 1.
            HomeModule.getInstance().addPayrecord(handler, packets, packets * 0.2, 0, aid, "1");
            assertTrue(waitUntil(() -> "1".equals(advertRow(server, aid).get("status").getAsString())));
        }
        return aid;
    }

    public static JsonObject advertRow(ShopServer server, String aid) {
        // Looks the advert up by id rather than by position, and returns null if none matches.
        return server.table("adverts").stream().filter(ad -> aid.equals(ad.get("id").getAsString())).findFirst().orElse(null);
    }

    /** The seed merchant's balance on the server. */
    public static double balance(ShopServer server) {
        // Reads the money field of the first user row as a double.
        return server.table("users").get(0).get("money").getAsDouble();
    }
}
