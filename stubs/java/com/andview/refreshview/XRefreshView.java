package com.andview.refreshview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Stand-in for the pull-to-refresh widget library's XRefreshView, which no registry here serves.
 * The pull gesture and the spinner are the support library's SwipeRefreshLayout; scrolling the
 * RecyclerView inside down to its last row loads more. setPinnedTime, setMoveForHorizontal,
 * enableReleaseToLoadMore, enableRecyclerViewPullUp and enablePullUpWhenLoadCompleted only tune the
 * real widget's animation and gestures, and are accepted and ignored here.
 */
public class XRefreshView extends SwipeRefreshLayout {
    private SimpleXRefreshListener listener;
    private boolean pullLoadEnable;
    private boolean autoLoadMore;
    private boolean loadingMore;

    public XRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** A pull that the gesture releases into refreshing runs onRefresh at once. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean wasRefreshing = isRefreshing();
        boolean handled = super.dispatchTouchEvent(ev);
        if (!wasRefreshing && isRefreshing() && listener != null) {
            listener.onRefresh();
        }
        return handled;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RecyclerView) {
                ((RecyclerView) child).addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        if (dy > 0 && pullLoadEnable && autoLoadMore && !loadingMore && !isRefreshing()
                                && listener != null && !recyclerView.canScrollVertically(1)) {
                            loadingMore = true;
                            listener.onLoadMore(false);
                        }
                    }
                });
            }
        }
    }

    public void setXRefreshViewListener(SimpleXRefreshListener listener) {
        this.listener = listener;
    }

    /** Shows the spinner and runs onRefresh once the view is attached, after the listener is set. */
    public void startRefresh() {
        setRefreshing(true);
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRefresh();
                }
            }
        });
    }

    public void stopRefresh() {
        setRefreshing(false);
    }

    public void stopLoadMore() {
        loadingMore = false;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
    }

    public void setAutoLoadMore(boolean autoLoadMore) {
        this.autoLoadMore = autoLoadMore;
    }

    public void setPinnedTime(int pinnedTime) {
    }

    public void setMoveForHorizontal(boolean isToMoveForHorizontal) {
    }

    public void enableReleaseToLoadMore(boolean enable) {
    }

    public void enableRecyclerViewPullUp(boolean enable) {
    }

    public void enablePullUpWhenLoadCompleted(boolean enable) {
    }

    public static class SimpleXRefreshListener {
        public void onRefresh() {
        }

        public void onLoadMore(boolean isSilence) {
        }
    }
}
