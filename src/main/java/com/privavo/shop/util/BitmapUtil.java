/*
 * Decodes photos at reduced size and writes bitmaps to JPEG files under the app's cache folder,
 * returning each file's path.
 */
package com.privavo.shop.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.privavo.shop.PrivaVo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shrinks photos before they are uploaded.
 */
public class BitmapUtil {

    /** Longest side, in pixels, of a decoded photo. */
    private static final int MAX_SIDE = 1280;

    /** Decodes a local image file, scaled down by a power of two to at most MAX_SIDE; null if unreadable. */
    public static Bitmap bitmapFromPath(String path) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the image size, without allocating pixels, so the sample size
        // can be chosen.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample until the longest side fits. Example: 4000 x 3000 gives 4000, 2000,
        // then 1000, so the sample is 4 and the bitmap is 1000 x 750. A file that is not an image
        // ends the loop at once, and decodeFile returns null.
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /** Writes the bitmap as a JPEG into the cache folder and returns its path; "" for no bitmap. */
    public static String saveBitmap2file(Bitmap bitmap) {
        if (bitmap == null) {
            return "";
        }
        File dir = new File(PrivaVo.getInstance().getCacheDir(), "upload");
        dir.mkdirs();
        // Milliseconds plus nanoTime keep the names of two saves in the same millisecond apart.
        File file = new File(dir, System.currentTimeMillis() + "_" + System.nanoTime() + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
