/*
 * A ScrollView that shows a column of text rows, snaps its scroll to whole rows and marks the
 * center row as selected. setItems builds the padded row list and sizes the wheel. A finger
 * release starts a polling task that waits for the scroll to stop, snaps to the nearest row and
 * reports it. setSeletion instead records a target and lets the next layout scroll there; all of
 * these share items, itemHeight and selectedIndex.
 */
package com.privavo.shop.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * @Package: com.privavo.shop.ui
 * @ClassName: WheelView
 * @Description: vertical wheel picker. offset blank rows pad each end, so offset * 2 + 1 rows show
 * and the middle one is selected. Indexes reported to the listener count the offset: the first
 * item is offset.
 */
public class WheelView extends ScrollView {

    public interface OnWheelViewListener {
        void onSelected(int selectedIndex, String item);
    }

    /**
     * Milliseconds between the checks that decide whether scrolling has stopped.
     */
    private static final int SETTLE_CHECK_DELAY = 50;

    private LinearLayout views;
    /** items with offset blank rows before and after */
    private List<String> items = new ArrayList<>();
    private int offset = 1;
    private int itemHeight;
    /**
     * An index in the padded items list, not in the list given to setItems.
     */
    private int selectedIndex = 1;
    private int initialY;
    /**
     * Set by setSeletion and consumed by the next onLayout.
     */
    private boolean selectionPending;
    private OnWheelViewListener onWheelViewListener;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalScrollBarEnabled(false);
        views = new LinearLayout(context);
        views.setOrientation(LinearLayout.VERTICAL);
        addView(views);
    }

    /**
     * Must be called before setItems, which reads offset to pad the list and size the wheel;
     * changing it later leaves the rows as already built.
     */
    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setItems(List<String> list) {
        items = new ArrayList<>();
        for (int i = 0; i < offset; i++) {
            items.add("");
        }
        items.addAll(list);
        for (int i = 0; i < offset; i++) {
            items.add("");
        }
        views.removeAllViews();
        for (String item : items) {
            views.addView(createView(item));
        }
        // The wheel is as tall as offset * 2 + 1 rows.
        views.getChildAt(0).measure(0, 0);
        itemHeight = views.getChildAt(0).getMeasuredHeight();
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp != null) {
            lp.height = itemHeight * (offset * 2 + 1);
            setLayoutParams(lp);
        }
        // A new list starts on its first real item, colored as if scrolled to the top.
        selectedIndex = offset;
        refreshItemView(0);
    }

    private TextView createView(String item) {
        TextView tv = new TextView(getContext());
        tv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        tv.setSingleLine(true);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        tv.setText(item);
        tv.setGravity(Gravity.CENTER);
        int padding = (int) (15 * getResources().getDisplayMetrics().density);
        tv.setPadding(padding, padding, padding, padding);
        return tv;
    }

    public void setOnWheelViewListener(OnWheelViewListener onWheelViewListener) {
        this.onWheelViewListener = onWheelViewListener;
    }

    /**
     * Selects the item at position in the list given to setItems. At the next layout the wheel
     * scrolls there and reports it to the listener, as a settled scroll does.
     */
    public void setSeletion(int position) {
        // Example: with offset 1, position 2 gives selectedIndex 3, which is items.get(3), the
        // third real item.
        selectedIndex = position + offset;
        selectionPending = true;
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (views.getChildCount() > 0 && views.getChildAt(0).getHeight() > 0) {
            // The laid-out row height replaces the one measured in setItems, so scrolling uses the
            // size actually on screen.
            itemHeight = views.getChildAt(0).getHeight();
        }
        if (selectionPending) {
            selectionPending = false;
            // This is position * itemHeight; for example, position 2 with 100-pixel rows scrolls
            // to 200, which puts that row in the center.
            scrollTo(0, (selectedIndex - offset) * itemHeight);
            refreshItemView(getScrollY());
            onSeletedCallBack();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            // Release only starts the settle check; super still runs, so the ScrollView scrolls
            // and flings as usual.
            startScrollerTask();
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        refreshItemView(t);
    }

    /** Waits until the scroll (fling included) stops, then snaps to the nearest row. */
    private void startScrollerTask() {
        initialY = getScrollY();
        postDelayed(scrollerTask, SETTLE_CHECK_DELAY);
    }

    private final Runnable scrollerTask = new Runnable() {
        @Override
        public void run() {
            int y = getScrollY();
            // Still moving since the last check, as during a fling, so check again later. The snap
            // happens only after two equal reads 50 ms apart.
            if (y != initialY) {
                initialY = y;
                postDelayed(this, SETTLE_CHECK_DELAY);
                return;
            }
            // There is nothing to snap to before rows exist and have a height.
            if (itemHeight == 0 || items.isEmpty()) {
                return;
            }
            // Picks the nearest row and clamps it to the real items. Example: with 100-pixel rows,
            // y 260 rounds to 3, so selectedIndex becomes 3 + offset and the wheel scrolls to 300.
            int position = Math.round((float) y / itemHeight);
            position = Math.max(0, Math.min(position, items.size() - offset * 2 - 1));
            selectedIndex = position + offset;
            scrollTo(0, position * itemHeight);
            onSeletedCallBack();
        }
    };

    /** The row in the middle of the wheel is drawn dark, the others grey. */
    private void refreshItemView(int y) {
        int middle = offset;
        if (itemHeight > 0) {
            // The row index in the padded list that sits in the center. Example: offset 1,
            // 100-pixel rows and y 240 give round(2.4) + 1 = 3.
            middle = Math.round((float) y / itemHeight) + offset;
        }
        for (int i = 0; i < views.getChildCount(); i++) {
            TextView tv = (TextView) views.getChildAt(i);
            tv.setTextColor(i == middle ? Color.parseColor("#0288ce") : Color.parseColor("#bbbbbb"));
        }
    }

    private void onSeletedCallBack() {
        if (onWheelViewListener != null && selectedIndex < items.size()) {
            onWheelViewListener.onSelected(selectedIndex, items.get(selectedIndex));
        }
    }
}
