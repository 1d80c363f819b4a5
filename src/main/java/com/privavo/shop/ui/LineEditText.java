/*
 * An EditText that draws a light grey 2-pixel line along its bottom padding edge after the normal
 * text drawing.
 */
package com.privavo.shop.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * An EditText drawn with a line under its text, used for the captions of picture rows.
 */
public class LineEditText extends EditText {

    private Paint paint = new Paint();

    public LineEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFFCCCCCC);
        paint.setStrokeWidth(2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // getScrollY is added because the canvas is already shifted by the scroll, so the line
        // stays at the visible bottom while the text scrolls.
        int y = getHeight() - getPaddingBottom() + getScrollY();
        canvas.drawLine(getPaddingLeft(), y, getWidth() - getPaddingRight(), y, paint);
    }
}
