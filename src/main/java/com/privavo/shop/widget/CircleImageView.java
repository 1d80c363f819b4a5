/*
 * Clips the image to a circle or rounded rectangle: onDraw builds a path, clips the canvas to it,
 * then runs the normal ImageView drawing. Both setters call invalidate, so the next draw uses the
 * new shape.
 */
package com.privavo.shop.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * @Package: com.privavo.shop.widget
 * @ClassName: CircleImageView
 * @Description: ImageView clipped to a circle, or to a rounded rectangle after setIsCircle(false)
 */
public class CircleImageView extends ImageView {

    /**
     * Reused across draws and reset each time, so no new objects are allocated per frame.
     */
    private final Path path = new Path();
    private final RectF rect = new RectF();
    private boolean isCircle = true;
    /** corner radius in pixels, used when not a circle */
    private float roundRect;

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIsCircle(boolean isCircle) {
        this.isCircle = isCircle;
        invalidate();
    }

    public void setRoundRect(float roundRect) {
        this.roundRect = roundRect;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        path.reset();
        if (isCircle) {
            // The radius is half the shorter side, so a 200 by 100 view gets a 50-pixel circle
            // centred at (100, 50).
            path.addCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, Path.Direction.CW);
        } else {
            rect.set(0, 0, width, height);
            path.addRoundRect(rect, roundRect, roundRect, Path.Direction.CW);
        }
        int save = canvas.save();
        canvas.clipPath(path);
        super.onDraw(canvas);
        // Restoring to the saved count removes the clip, so later drawing on this canvas is not
        // clipped.
        canvas.restoreToCount(save);
    }
}
