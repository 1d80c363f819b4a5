// Stand-in for the Umeng share SDK (com.umeng.socialize), which no registry serves. It keeps what
// was set and opens no outside service.
package com.umeng.socialize.sso;

import android.app.Activity;

/** QZone. */
public class QZoneSsoHandler extends UMSsoHandler {

    private final String appId;
    private final String appKey;

    public QZoneSsoHandler(Activity activity, String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }
}
