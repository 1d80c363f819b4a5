/*
 * dispatchTouchEvent watches touches to detect a pull from the top, and onScrollStateChanged
 * detects reaching the end. Each calls the listener once per episode. isRefreshing and
 * isLoadingMore act as a shared guard: while either is true, neither a refresh nor a load-more can
 * start. The caller must therefore call the matching complete method, or both stay blocked. The
 * hints are drawn in dispatchDraw after the children, so the text sits on top of the rows.
 */
package com.privavo.shop.xrecyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * RecyclerView with pull-to-refresh and load-more. A downward pull that starts at the top of the
 * list calls onRefresh; a scroll that comes to rest on the last item calls onLoadMore. Each stays
 * in progress until refreshComplete / loadMoreComplete. While in progress a one-line hint is
 * drawn at the top (refresh) or bottom (load-more).
 */
public class XRecyclerView extends RecyclerView {

    private LoadingListener mLoadingListener;
    private boolean isRefreshing = false;
    private boolean isLoadingMore = false;
    /** Y of the touch-down when the list was at its top, else -1. */
    private float pullStartY = -1;
    /**
     * The minimum downward travel, 60dp in pixels; at density 3 it is 180 pixels.
     */
    private final int pullDistance;
    private final Paint hintPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float density = context.getResources().getDisplayMetrics().density;
        // The cast truncates, so density 1.5 gives 90 and density 2.625 gives 157.
        pullDistance = (int) (60 * density);
        hintPaint.setColor(Color.GRAY);
        hintPaint.setTextSize(14 * density);
        hintPaint.setTextAlign(Paint.Align.CENTER);
    }

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    public void setLoadingListener(LoadingListener listener) {
        mLoadingListener = listener;
    }

    /** No-op: progress is drawn as text. */
    public void setRefreshProgressStyle(int style) {
    }

    /** As setRefreshProgressStyle, for the load-more indicator. */
    public void setLoadingMoreProgressStyle(int style) {
    }

    /**
     * Clears the guard and redraws so the hint disappears; until this runs, neither gesture can
     * fire again.
     */
    public void refreshComplete() {
        isRefreshing = false;
        invalidate();
    }

    public void loadMoreComplete() {
        isLoadingMore = false;
        invalidate();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Only a touch that starts when the list cannot scroll further up arms the pull,
                // because canScrollVertically(-1) is true whenever content sits above.
                pullStartY = canScrollVertically(-1) ? -1 : ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                // Only the down and up positions count, not the moves between them. For example,
                // with pullDistance 180, down at y=100 and up at y=300 gives 200, which fires; up
                // at y=250 gives 150, which does not.
                if (pullStartY >= 0 && ev.getY() - pullStartY >= pullDistance
                        && mLoadingListener != null && !isRefreshing && !isLoadingMore) {
                    isRefreshing = true;
                    invalidate();
                    mLoadingListener.onRefresh();
                }
                // Reset after every release, so the next gesture needs a fresh touch-down at the
                // top.
                pullStartY = -1;
                break;
            case MotionEvent.ACTION_CANCEL:
                pullStartY = -1;
                break;
        }
        // The event is always passed on, so normal scrolling and child clicks still work during a
        // pull.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Checked only when scrolling comes to rest, so a fling that passes the end without
        // stopping there does not load.
        if (state != SCROLL_STATE_IDLE || mLoadingListener == null || isLoadingMore || isRefreshing) {
            return;
        }
        LayoutManager layoutManager = getLayoutManager();
        // GridLayoutManager extends LinearLayoutManager and passes this check; other layout
        // managers never trigger load-more.
        if (!(layoutManager instanceof LinearLayoutManager)) {
            return;
        }
        int last = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        // For example, with 20 items and 8 rows attached, it fires when last is 19. With 5 items
        // all attached, count is not above the child count, so it never fires; an empty list never
        // fires either.
        int count = layoutManager.getItemCount();
        // Only when the list is longer than the screen and its last item is in view.
        if (count > layoutManager.getChildCount() && last >= count - 1) {
            isLoadingMore = true;
            invalidate();
            mLoadingListener.onLoadMore();
        }
    }

    /**
     * A row that asks for MATCH_PARENT along the scroll direction gets its content's size, as it
     * did before RecyclerView 23.2 (NoticeAdapter's rows do this).
     */
    @Override
    public void onChildAttachedToWindow(View child) {
        super.onChildAttachedToWindow(child);
        // Changes the child's own LayoutParams in place, so the next layout pass measures it with
        // WRAP_CONTENT.
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        LayoutManager layoutManager = getLayoutManager();
        if (lp == null || !(layoutManager instanceof LinearLayoutManager)) {
            return;
        }
        if (((LinearLayoutManager) layoutManager).getOrientation() == LinearLayoutManager.VERTICAL) {
            if (lp.height == ViewGroup.LayoutParams.MATCH_PARENT) {
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
        } else if (lp.width == ViewGroup.LayoutParams.MATCH_PARENT) {
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        float x = getWidth() / 2f;
        // The baseline sits 1.5 text sizes below the top padding; with 42-pixel text and no
        // padding it lands at y=63.
        if (isRefreshing) {
            canvas.drawText("正在刷新...", x, getPaddingTop() + hintPaint.getTextSize() * 1.5f, hintPaint);
        }
        if (isLoadingMore) {
            canvas.drawText("正在加载...", x, getHeight() - getPaddingBottom() - hintPaint.getTextSize() * 0.5f, hintPaint);
        }
    }
}
