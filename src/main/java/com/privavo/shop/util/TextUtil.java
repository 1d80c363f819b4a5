/*
 * Text helpers: colouring part of a string with a span, and computing a line total with decimal
 * arithmetic.
 */
package com.privavo.shop.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import java.math.BigDecimal;

public class TextUtil {

    /** The text with the characters from start (inclusive) to end (exclusive) in the given colour. */
    public static CharSequence getHighLighText(String text, int start, int end, int color) {
        SpannableString spannable = new SpannableString(text);
        // Requires 0 <= start <= end <= text.length(), or setSpan throws. EXCLUSIVE_EXCLUSIVE
        // keeps text inserted at either edge out of the colour.
        spannable.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /** quantity × price as a money amount with two decimals. */
    public static String getSumPrice(int quantity, double price) {
        // valueOf takes the double's shortest decimal form, so 0.335 stays 0.335; 3 × 0.335 =
        // 1.005, which rounds half up to "1.01".
        return BigDecimal.valueOf(price).multiply(BigDecimal.valueOf(quantity))
                .setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }
}
