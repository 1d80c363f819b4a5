// Stand-in for the WeChat SDK (com.tencent.mm.sdk), which no registry serves.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelpay.PayReq;

/**
 * The link to the WeChat client.
 */
public interface IWXAPI {

    boolean registerApp(String appId);

    /** Returns false when the request could not be handed to WeChat. */
    boolean sendReq(PayReq req);
}
