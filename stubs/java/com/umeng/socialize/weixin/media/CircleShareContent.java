// Stand-in for the Umeng share SDK (com.umeng.socialize), which no registry serves. It opens no outside service.
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.UMImage;

/** Content shared to WeChat moments. */
public class CircleShareContent extends BaseShareContent {

    public CircleShareContent(UMImage shareImage) {
        super(shareImage);
    }
}
