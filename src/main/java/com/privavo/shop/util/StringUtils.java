/*
 * A null-safe emptiness check; a whitespace-only string such as " " counts as non-empty.
 */
package com.privavo.shop.util;

public class StringUtils {

    /** True for null and "". */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
