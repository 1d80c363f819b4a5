// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app), which no registry serves.
package com.alipay.sdk.app;

import android.app.Activity;

/**
 * There is no Alipay on this device: no account is found and every payment comes back unpaid
 * (status 4000, payment failed). Only a test's own call to setPaidForTest(true) makes it answer
 * paid (status 9000).
 */
public class PayTask {

    private static volatile boolean paidForTest;

    /** For tests only. */
    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    public PayTask(Activity activity) {
    }

    public boolean checkAccountIfExist() {
        return paidForTest;
    }

    /** Returns the outcome as resultStatus={..};memo={..};result={..}. */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        // The real PayTask opens Alipay and blocks until the user finishes; this answers at once.
        if (paidForTest) {
            return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
        }
        return "resultStatus={4000};memo={订单支付失败};result={}";
    }
}
