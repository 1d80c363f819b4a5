// Stand-in for the Umeng share SDK (com.umeng.socialize), which no registry serves. It opens no outside service.
package com.umeng.socialize.sso;

/**
 * A share platform. Nothing is registered or opened.
 */
public class UMSsoHandler {

    public void setTitle(String title) {
    }

    public void setTargetUrl(String targetUrl) {
    }

    public void addToSocialSDK() {
    }
}
