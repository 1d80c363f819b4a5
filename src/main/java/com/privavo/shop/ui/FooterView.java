/*
 * A centered row with a small spinner and grey text that a paged list uses as its footer, changed
 * only through setStatus.
 */
package com.privavo.shop.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Footer row of a paged ListView. setStatus(1) shows that the next page is loading; any other
 * status (3 when a page has arrived) leaves the row blank. The row keeps its height, so the list
 * can still tell when it is scrolled to the end.
 */
public class FooterView extends LinearLayout {

    /**
     * The only status value setStatus acts on; every other value clears the row.
     */
    private static final int LOADING = 1;

    private final ProgressBar progress;
    private final TextView text;

    public FooterView(Context context) {
        super(context);
        int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        setPadding(pad, pad, pad, pad);
        // Small spinner style, hidden until a load starts.
        progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        progress.setVisibility(View.GONE);
        addView(progress);
        text = new TextView(context);
        text.setTextColor(Color.GRAY);
        text.setPadding(pad, 0, 0, 0);
        addView(text);
    }

    /**
     * Example: setStatus(1) shows the spinner and the loading text. setStatus(3) or 0 hides the
     * spinner and empties the text, and the padding keeps the row visible.
     */
    public void setStatus(int status) {
        if (status == LOADING) {
            progress.setVisibility(View.VISIBLE);
            text.setText("正在加载...");
        } else {
            progress.setVisibility(View.GONE);
            text.setText("");
        }
    }
}
