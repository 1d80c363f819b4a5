// Stand-in for the Umeng share SDK (com.umeng.socialize), which no registry serves. It opens no outside service.
package com.umeng.socialize.media;

/** The content shared to one platform (ignored). */
public class BaseShareContent {

    public BaseShareContent() {
    }

    public BaseShareContent(UMImage shareImage) {
    }

    public void setShareContent(String shareContent) {
    }

    public void setTitle(String title) {
    }

    public void setTargetUrl(String targetUrl) {
    }

    public void setShareImage(UMImage shareImage) {
    }
}
