// Stand-in for the Umeng share SDK (com.umeng.socialize), which no registry serves. It keeps what
// was set and opens no outside service.
package com.umeng.socialize.controller;

import com.umeng.socialize.media.BaseShareContent;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds the share settings and, per platform, the content to share.
 */
public class UMSocialService {

    private final SocializeConfig config = new SocializeConfig();
    private final Map<Class<?>, BaseShareContent> shareMedia = new LinkedHashMap<Class<?>, BaseShareContent>();

    public SocializeConfig getConfig() {
        return config;
    }

    /** Each platform's content replaces that platform's earlier one. */
    public void setShareMedia(BaseShareContent content) {
        shareMedia.put(content.getClass(), content);
    }
}
