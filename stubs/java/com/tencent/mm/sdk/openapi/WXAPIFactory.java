// Stand-in for the WeChat SDK (com.tencent.mm.sdk), which no registry serves.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelpay.PayReq;

/**
 * There is no WeChat client on this device, so no request can be sent: registerApp and sendReq
 * answer false. The last request offered is kept for tests to read.
 */
public class WXAPIFactory {

    private static volatile PayReq lastRequest;

    /** For tests: the last request the app tried to send. */
    public static PayReq getLastRequest() {
        return lastRequest;
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String appId) {
                return false;
            }

            @Override
            public boolean sendReq(PayReq req) {
                lastRequest = req;
                return false;
            }
        };
    }
}
