// Stand-in for the Umeng share SDK (com.umeng.socialize), which no registry serves. It opens no outside service.
package com.umeng.socialize.bean;

/** The share platforms CustomShareBoard offers. */
public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, QQ, QZONE, SINA, SMS
}
