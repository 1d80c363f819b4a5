// Stand-in for the Umeng share SDK (com.umeng.socialize), which no registry serves. It keeps what
// was set and opens no outside service.
package com.umeng.socialize.controller;

import com.umeng.socialize.sso.UMSsoHandler;

/**
 * Share settings of a UMSocialService.
 */
public class SocializeConfig {

    private UMSsoHandler ssoHandler;
    private boolean shareSms;

    public void setSsoHandler(UMSsoHandler ssoHandler) {
        this.ssoHandler = ssoHandler;
    }

    public void setShareSms(boolean shareSms) {
        this.shareSms = shareSms;
    }
}
