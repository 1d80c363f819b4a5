/*
 * ImageView that paints a block in the update_image color over the lower part of its image. The
 * block's top edge moves down as progress rises, and the block disappears at exactly 100.
 */
package com.privavo.shop.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.privavo.shop.R;

/**
 * @Package: com.privavo.shop.ui
 * @ClassName: UpdateImageView
 * @Description: image update progress display
 */
public class UpdateImageView extends ImageView {

    private Paint paint=new Paint();

    private int progress;

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        // postInvalidate queues the redraw through the view's message loop, so progress may be set
        // from a background thread.
        super.postInvalidate();
    }

    public UpdateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(getResources().getColor(R.color.update_image));
    }

    public UpdateImageView(Context context) {
        super(context);
        paint.setColor(getResources().getColor(R.color.update_image));
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // Covers from progress percent of the height down to the bottom; height 200 and progress
        // 25 give a rectangle from y 50 to 200. Multiplying before dividing keeps integer
        // precision, and values above 100 put the top edge below the view.
        if(progress!=100){
            canvas.drawRect(0, progress * getHeight() / 100, getWidth(), getHeight(), paint);
        }
    }

}
