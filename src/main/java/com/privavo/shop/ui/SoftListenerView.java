/*
 * A LinearLayout that compares its new height with the old one on each size change and reports the
 * difference to a single listener.
 */
package com.privavo.shop.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A layout that reports the soft keyboard showing and hiding, seen as its own height shrinking or
 * growing back when the window is resized.
 */
public class SoftListenerView extends LinearLayout {

    public enum SoftState {
        SHOW, HIDE
    }

    public interface SoftListener {
        void onSoftChange(SoftState softState, int softHeight);
    }

    private SoftListener softListener;

    public SoftListenerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSoftListener(SoftListener softListener) {
        this.softListener = softListener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // oldh is 0 on the first layout, which is not a keyboard change. Example: a drop from 1800
        // to 1100 reports SHOW with 700, and a return to 1800 reports HIDE with 700.
        if (softListener != null && oldh != 0 && h != oldh) {
            softListener.onSoftChange(h < oldh ? SoftState.SHOW : SoftState.HIDE, Math.abs(oldh - h));
        }
    }
}
