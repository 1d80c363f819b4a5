// Stand-in for the Umeng share SDK (com.umeng.socialize), which no registry serves. It opens no outside service.
package com.umeng.socialize.sso;

/** Sina Weibo. */
public class SinaSsoHandler extends UMSsoHandler {
}
