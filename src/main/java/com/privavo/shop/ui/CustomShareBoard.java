package com.privavo.shop.ui;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

/**
 * @Package: com.privavo.shop.ui
 * @ClassName: CustomShareBoard
 * @Description: bottom board for sharing; a tap outside closes it
 */
public class CustomShareBoard extends PopupWindow {

    public CustomShareBoard(Activity context) {
        super(context);
        setContentView(new LinearLayout(context));
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }
}
