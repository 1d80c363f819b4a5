// Stand-in for the Umeng share SDK (com.umeng.socialize), which no registry serves. It keeps what
// was set and opens no outside service.
package com.umeng.socialize.media;

import android.content.Context;

/** An image to share, given by resource id. */
public class UMImage {

    private final int resId;

    public UMImage(Context context, int resId) {
        this.resId = resId;
    }
}
