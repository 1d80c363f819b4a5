// Stand-in for the Umeng share SDK (com.umeng.socialize), which no registry serves. It opens no outside service.
package com.umeng.socialize.media;

import android.content.Context;

/** An image to share, given by resource id. */
public class UMImage {

    public UMImage(Context context, int resId) {
    }
}
