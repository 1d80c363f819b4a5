/*
 * Touch handling for rows that slide to reveal a menu. dispatchTouchEvent records the down point,
 * finds the touched SwipeRow and closes any other open row. onInterceptTouchEvent and onTouchEvent
 * then call startSwipe on each move until the gesture counts as a vertical scroll or a horizontal
 * swipe. During a swipe the row offset follows the finger from its starting offset and snaps open
 * or shut on release. MenuAdapter wraps every row view in a SwipeRow, and rows the list reuses are
 * reset to closed.
 */
package com.privavo.shop.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import java.util.List;

/**
 * ListView whose rows slide left to reveal a menu made by the SwipeMenuCreator. A swipe past half
 * the menu's width leaves it open; tapping a menu item reports (row position, menu, item index)
 * and closes it. Touching another row closes an open menu.
 */
public class SwipeMenuListView extends ListView {

    /**
     * Called once for each new SwipeRow to fill its menu; with no creator, rows get an empty menu
     * and cannot be swiped.
     */
    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;
    /**
     * Distance in px a finger must move before the gesture counts as a scroll or a swipe.
     */
    private final int touchSlop;
    private float downX, downY;
    /**
     * The row's offset at ACTION_DOWN, so a drag on an open row continues from menuWidth instead
     * of 0.
     */
    private int startOffset;
    /**
     * At most one of these becomes true per gesture, and both are cleared on ACTION_DOWN.
     */
    private boolean swiping, scrolling;
    private SwipeRow touchRow;
    /**
     * Only one row is kept open. It closes when another row or empty space is touched, when one of
     * its menu buttons is tapped, or when its view is reused.
     */
    private SwipeRow openRow;

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        this.onMenuItemClickListener = onMenuItemClickListener;
    }

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The old open row belongs to the previous adapter's views, so it is dropped.
        openRow = null;
        // getAdapter therefore returns the MenuAdapter, and callers reach their own adapter
        // through getWrappedAdapter.
        super.setAdapter(new MenuAdapter(adapter));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            swiping = false;
            scrolling = false;
            // pointToPosition gives an adapter position; subtracting the first visible position
            // turns it into a child index, so position 12 with first visible 10 is child 2.
            int position = pointToPosition((int) downX, (int) downY);
            View child = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
            touchRow = child instanceof SwipeRow ? (SwipeRow) child : null;
            // Touching the open row itself keeps it open, so the drag can close it or a menu
            // button can be tapped.
            if (openRow != null && openRow != touchRow) {
                openRow.setOffset(0);
                openRow = null;
            }
            startOffset = touchRow == null ? 0 : touchRow.offset;
        }
        // Always passed on, so the list and its children still receive the down event.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true takes the rest of the gesture away from the row's child views once a
        // swipe starts.
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && startSwipe(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (!swiping && action == MotionEvent.ACTION_MOVE && startSwipe(ev)) {
            // The list drops its own press / long-press / scroll handling for this gesture.
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
        }
        if (!swiping) {
            // Without a swipe the list handles the event as a normal scroll or item click.
            return super.onTouchEvent(ev);
        }
        if (action == MotionEvent.ACTION_MOVE) {
            // Moving left raises the offset: down at x=300 and now at x=220 with a start of 0
            // gives 80, which setOffset then clamps to 0..menuWidth.
            touchRow.setOffset(startOffset + (int) (downX - ev.getX()));
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // Half the menu width decides: with menuWidth 240, an offset of 121 snaps open to 240
            // and an offset of 120 snaps shut.
            boolean open = touchRow.offset > touchRow.menuWidth / 2;
            touchRow.setOffset(open ? touchRow.menuWidth : 0);
            openRow = open ? touchRow : null;
            swiping = false;
        }
        return true;
    }

    /** Decides, on the first move past the touch slop, whether this gesture is a row swipe. */
    private boolean startSwipe(MotionEvent ev) {
        if (swiping) {
            return true;
        }
        // Once a gesture counts as a scroll it never becomes a swipe, and rows with no menu width
        // are never swiped.
        if (scrolling || touchRow == null || touchRow.menuWidth == 0) {
            return false;
        }
        float dx = Math.abs(ev.getX() - downX);
        float dy = Math.abs(ev.getY() - downY);
        // A tie past the slop counts as a scroll: dx 20 and dy 20 with a slop of 16 is a scroll.
        if (dy > touchSlop && dy >= dx) {
            scrolling = true;
        } else if (dx > touchSlop && dx > dy) {
            swiping = true;
            if (getParent() != null) {
                // Stops an enclosing container from taking over the horizontal drag.
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
        return swiping;
    }

    /**
     * A row: the adapter's view at full width with the menu laid out to its right, both moved
     * left by offset.
     */
    private class SwipeRow extends ViewGroup {
        /**
         * Kept so it can be handed back to the wrapped adapter as its convertView.
         */
        final View content;
        final SwipeMenu menu;
        final LinearLayout menuView;
        int menuWidth;
        /**
         * Set by MenuAdapter on every getView and reported when a menu button is tapped.
         */
        int position;
        int offset;

        SwipeRow(View content, SwipeMenu menu) {
            super(SwipeMenuListView.this.getContext());
            this.content = content;
            this.menu = menu;
            menuView = new LinearLayout(getContext());
            menuView.setOrientation(LinearLayout.HORIZONTAL);
            List<SwipeMenuItem> items = menu.getMenuItems();
            for (int i = 0; i < items.size(); i++) {
                SwipeMenuItem item = items.get(i);
                TextView button = new TextView(getContext());
                button.setGravity(Gravity.CENTER);
                button.setText(item.getTitle());
                button.setTextColor(item.getTitleColor());
                button.setTextSize(item.getTitleSize());
                button.setBackground(item.getBackground());
                final int index = i;
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onMenuItemClickListener != null) {
                            onMenuItemClickListener.onMenuItemClick(position, SwipeRow.this.menu, index);
                        }
                        // A tap always closes the menu, after the listener has run.
                        setOffset(0);
                        if (openRow == SwipeRow.this) {
                            openRow = null;
                        }
                    }
                });
                menuView.addView(button, new LinearLayout.LayoutParams(item.getWidth(),
                        LinearLayout.LayoutParams.MATCH_PARENT));
                // menuWidth is the sum of the item widths, so two 120 px items give 240, the
                // farthest the row can slide.
                menuWidth += item.getWidth();
            }
            addView(content);
            addView(menuView);
        }

        void setOffset(int newOffset) {
            // Clamped to 0..menuWidth, so a row never slides right of closed or further than its
            // menu.
            offset = Math.max(0, Math.min(menuWidth, newOffset));
            // Lays out the children directly instead of requesting layout, so the row follows the
            // drag without a full layout pass.
            place();
            invalidate();
        }

        private void place() {
            int w = getWidth();
            int h = getHeight();
            // Content keeps the row's width and moves left; the menu starts at the row's right
            // edge, outside the row's bounds when offset is 0.
            content.layout(-offset, 0, w - offset, h);
            menuView.layout(w - offset, 0, w - offset + menuWidth, h);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Content gets the list's width spec and a height spec from its own layout params; the
            // menu is then sized exactly to menuWidth and that height.
            content.measure(widthMeasureSpec,
                    getChildMeasureSpec(heightMeasureSpec, 0, content.getLayoutParams().height));
            int height = content.getMeasuredHeight();
            menuView.measure(MeasureSpec.makeMeasureSpec(menuWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            // Only the content sets the row's size; the menu stays outside the row until it slides
            // in.
            setMeasuredDimension(content.getMeasuredWidth(), height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            // Re-applies the current offset after every layout, so an open row stays open through
            // a relayout.
            place();
        }
    }

    /**
     * Wraps the caller's adapter so that each row view carries its menu.
     */
    private class MenuAdapter implements WrapperListAdapter {
        private final ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Only a SwipeRow can be reused; its inner content goes to the wrapped adapter as
            // convertView.
            SwipeRow row = convertView instanceof SwipeRow ? (SwipeRow) convertView : null;
            View content = adapter.getView(position, row == null ? null : row.content, parent);
            // If the wrapped adapter returns a different view, a new row with a new menu is built;
            // otherwise the row is reused and closed.
            if (row == null || content != row.content) {
                SwipeMenu menu = new SwipeMenu();
                if (menuCreator != null) {
                    // The creator runs for each new row, so every row has its own SwipeMenu
                    // instance.
                    menuCreator.create(menu);
                }
                row = new SwipeRow(content, menu);
            } else {
                row.setOffset(0);
                // A reused row now shows a different item, so its old open state would belong to
                // the wrong row.
                if (openRow == row) {
                    openRow = null;
                }
            }
            row.position = position;
            return row;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return adapter;
        }

        /**
         * The methods from here on pass straight through, so counts, ids, view types and change
         * notifications all come from the wrapped adapter.
         */
        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return adapter.isEmpty();
        }
    }
}
