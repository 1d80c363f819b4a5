/*
 * Builds Universal Image Loader display options that use one placeholder drawable for every state
 * where no real image is shown, plus a variant for recycled list views.
 */
package com.privavo.shop.util;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class ImageLoaderUtils {

    /** Shows the given drawable while loading, for an empty uri and on failure. */
    public static DisplayImageOptions createOptions(int drawableRes) {
        // Caches in memory and on disk. RGB_565 uses two bytes per pixel and has no alpha channel,
        // so transparent images are drawn without their transparency.
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(drawableRes)
                .showImageForEmptyUri(drawableRes)
                .showImageOnFail(drawableRes)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    /** As createOptions, for views that are reused (the view is reset before each load). */
    public static DisplayImageOptions createAdapterOpinions(int drawableRes) {
        // Copies a fresh createOptions result with cloneFrom so both variants keep the same
        // placeholder and cache settings, then adds only the reset flag.
        return new DisplayImageOptions.Builder()
                .cloneFrom(createOptions(drawableRes))
                .resetViewBeforeLoading(true)
                .build();
    }
}
