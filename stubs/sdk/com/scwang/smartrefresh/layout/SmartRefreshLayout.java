// Stand-in for SmartRefreshLayout 1.x (not served): a FrameLayout around one scrolling view (a
// RecyclerView in the app's layouts). Pulling down at the top refreshes; reaching the end, or
// pulling up there, loads more; the owner ends each with finishRefresh / finishLoadMore.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.util.SmartUtil;

/**
 * Unlike the library, which draws a refresh header and load-more footer and animates them, this
 * stub draws neither. A drag only shifts the list by half its distance, and the list snaps back on
 * release. autoRefresh calls the listener at once instead of first animating the header. The
 * finish methods only clear flags.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean enableRefresh = true;
    private boolean enableLoadMore = true;
    private boolean refreshing;
    private boolean loading;
    private boolean noMoreData;

    private final int touchSlop;
    private final int pullDistance = SmartUtil.dp2px(60f);
    private float downY;
    private boolean dragging;

    private final ViewTreeObserver.OnScrollChangedListener scrollWatcher = this::loadMoreAtEnd;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    /** Switches the pull-down gesture; autoRefresh() still works. */
    public void setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
    }

    public void setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
    }

    /** Starts a refresh now, as if pulled; a refresh starts the list over, so more may load again. */
    public void autoRefresh() {
        if (refreshing) return;
        refreshing = true;
        loading = false;
        noMoreData = false;
        if (refreshListener != null) refreshListener.onRefresh(this);
    }

    public void finishRefresh() {
        refreshing = false;
    }

    public void finishLoadMore() {
        loading = false;
    }

    public void finishLoadMoreWithNoMoreData() {
        loading = false;
        noMoreData = true;
    }

    private void loadMore() {
        if (!enableLoadMore || loading || refreshing || noMoreData) return;
        loading = true;
        if (loadMoreListener != null) loadMoreListener.onLoadMore(this);
    }

    private View content() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    /** Loads more once the list has been scrolled to its end. */
    private void loadMoreAtEnd() {
        View content = content();
        if (content != null && content.canScrollVertically(-1) && !content.canScrollVertically(1)) {
            loadMore();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnScrollChangedListener(scrollWatcher);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(scrollWatcher);
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        View content = content();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - downY;
                boolean pullDown = dy > touchSlop && enableRefresh && !refreshing
                        && content != null && !content.canScrollVertically(-1);
                boolean pullUp = -dy > touchSlop && enableLoadMore && !noMoreData
                        && content != null && !content.canScrollVertically(1);
                dragging = pullDown || pullUp;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        View content = content();
        float dy = event.getY() - downY;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_MOVE:
                boolean allowed = dy > 0 ? enableRefresh && !refreshing : enableLoadMore && !noMoreData;
                if (content != null && allowed) content.setTranslationY(dy / 2);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (content != null) content.setTranslationY(0);
                dragging = false;
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    if (dy >= pullDistance && enableRefresh) autoRefresh();
                    else if (-dy >= pullDistance) loadMore();
                }
                return true;
        }
        return super.onTouchEvent(event);
    }
}
