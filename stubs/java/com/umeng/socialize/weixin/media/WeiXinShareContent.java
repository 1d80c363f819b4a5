// Stand-in for the Umeng share SDK (com.umeng.socialize), which no registry serves. It opens no outside service.
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.UMImage;

/** Content shared to WeChat friends. */
public class WeiXinShareContent extends BaseShareContent {

    public WeiXinShareContent(UMImage shareImage) {
        super(shareImage);
    }
}
