// Stand-in for the Umeng share SDK (com.umeng.socialize), which no registry serves. It opens no outside service.
package com.umeng.socialize.controller;

import com.umeng.socialize.sso.UMSsoHandler;

/**
 * Share settings of a UMSocialService (ignored).
 */
public class SocializeConfig {

    public void setSsoHandler(UMSsoHandler ssoHandler) {
    }

    public void setShareSms(boolean shareSms) {
    }
}
