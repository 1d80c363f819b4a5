// Stand-in for the Umeng share SDK (com.umeng.socialize), which no registry serves. It opens no outside service.
package com.umeng.socialize.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the share settings; shares are only recorded.
 */
public class UMSocialService {

    private final SocializeConfig config = new SocializeConfig();
    private final List<SHARE_MEDIA> posted = new ArrayList<SHARE_MEDIA>();

    public SocializeConfig getConfig() {
        return config;
    }

    public void setShareMedia(BaseShareContent content) {
    }

    /** Nothing is sent to the platform: the request is only kept (posted()). */
    public void postShare(Context context, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
        // The listener is never called, whereas the real service reports the share's start and
        // completion to it.
        posted.add(platform);
    }

    /** The platforms a share was asked for, in order (for tests). */
    public List<SHARE_MEDIA> posted() {
        return posted;
    }
}
