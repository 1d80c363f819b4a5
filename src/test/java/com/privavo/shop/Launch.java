/*
 * Drives the app's start-up path under Robolectric with native graphics on a 360 by 640 dp screen.
 * Each screen reached is dumped through show. The main looper is advanced past the welcome
 * screen's delayed work so the next activity can be followed. An optional splash step is followed,
 * and the last screen is dumped only after a short real-time wait.
 */
package com.privavo.shop;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.privavo.shop.activity.startactivity.WelcomeActivity;
import com.privavo.shop.server.ShopServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The host's part of starting the app: Robolectric stands in for the device. Starts the replacement
 * server, opens WelcomeActivity, follows the screens it opens and prints each one's name and texts,
 * with a PNG of it in target/screens/. Run: mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class Launch {

    @Test
    public void launch() throws Exception {
        ShopServer server = TestSupport.startServer();
        System.out.println("replacement server on port " + server.port());
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        show(welcome);
        // Robolectric's paused main looper does not let time pass by itself. The clock is advanced
        // 2.1 s so the delayed work that starts the next screen runs before follow.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        Activity next = TestSupport.follow(welcome);
        View start = next.findViewById(R.id.splash_start);
        // Only a screen with a splash_start button needs the extra click. Otherwise next is
        // already the final screen.
        if (start != null) {
            show(next);
            start.performClick();
            next = TestSupport.follow(next);
        }
        // Waits 1.5 s of real time so server replies can reach the last screen before it is
        // captured. waitUntil serves only as a loop here, and its result is ignored.
        long settled = System.currentTimeMillis() + 1500;
        TestSupport.waitUntil(() -> System.currentTimeMillis() > settled);
        show(next);
        server.stop();
    }

    private static void show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView().getRootView();
        System.out.println("== " + activity.getClass().getName());
        System.out.print(TestSupport.texts(root));
        File dir = new File("target/screens");
        dir.mkdirs();
        // A view that has not been laid out has zero size, and createBitmap rejects zero sides, so
        // each side is at least 1 pixel.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File(dir, activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file.getPath());
    }
}
