// Stand-in for the Umeng share SDK (com.umeng.socialize), which no registry serves. It keeps what
// was set and opens no outside service.
package com.umeng.socialize.sso;

import java.util.ArrayList;
import java.util.List;

/**
 * A share platform. addToSocialSDK registers it; nothing is ever opened.
 */
public class UMSsoHandler {

    private static final List<UMSsoHandler> registered = new ArrayList<UMSsoHandler>();

    private String title;
    private String targetUrl;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public void addToSocialSDK() {
        synchronized (registered) {
            registered.add(this);
        }
    }
}
