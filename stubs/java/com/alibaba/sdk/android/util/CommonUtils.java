// Stand-in for the Alibaba SDK's CommonUtils (com.alibaba.sdk.android.util), which no registry serves.
package com.alibaba.sdk.android.util;

import android.content.Context;

public class CommonUtils {

    /** dp to pixels at the display's density, rounded. */
    public static int dp2px(Context context, float dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5f);
    }
}
