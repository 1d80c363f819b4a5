// Stand-in for the Umeng share SDK (com.umeng.socialize), which no registry serves. It keeps what
// was set and opens no outside service.
package com.umeng.socialize.media;

/** The content shared to one platform. */
public class BaseShareContent {

    private String shareContent;
    private String title;
    private String targetUrl;
    private UMImage shareImage;

    public BaseShareContent() {
    }

    public BaseShareContent(UMImage shareImage) {
        this.shareImage = shareImage;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public void setShareImage(UMImage shareImage) {
        this.shareImage = shareImage;
    }
}
