/*
 * Stand-in for the pull-to-refresh library's frame: a pull down on its list (or autoRefresh())
 * begins a refresh through the handler, refreshComplete() ends it; with load-more enabled,
 * scrolling the list past its end calls the load-more listener once, until
 * loadMoreComplete(boolean) ends that load.
 */
package com.chanven.lib.cptr;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;

public class PtrFrameLayout extends FrameLayout {

    private PtrHandler handler;
    private OnLoadMoreListener loadMoreListener;
    private boolean loadMoreEnable;
    private boolean hasMore = true;
    private boolean refreshing;
    private boolean loadingMore;
    private float downY;

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (child instanceof RecyclerView) {
            ((RecyclerView) child).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    if (dy > 0 && !recyclerView.canScrollVertically(1)) loadMore();
                }
            });
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) downY = event.getY();
        if (event.getAction() == MotionEvent.ACTION_UP && event.getY() - downY > getHeight() / 5f
                && getChildCount() > 0 && !getChildAt(0).canScrollVertically(-1)) {
            autoRefresh();
        }
        return super.dispatchTouchEvent(event);
    }

    private void loadMore() {
        if (loadMoreEnable && hasMore && !loadingMore && !refreshing && loadMoreListener != null) {
            loadingMore = true;
            loadMoreListener.loadMore();
        }
    }

    public void setPtrHandler(PtrHandler handler) {
        this.handler = handler;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    public void setLoadMoreEnable(boolean enable) {
        this.loadMoreEnable = enable;
    }

    /** Begins a refresh. */
    public void autoRefresh() {
        if (refreshing) return;
        refreshing = true;
        if (handler != null) handler.onRefreshBegin(this);
    }

    /** Ends a refresh. */
    public void refreshComplete() {
        refreshing = false;
    }

    /** Ends a load-more, saying whether more can come. */
    public void loadMoreComplete(boolean hasMore) {
        this.hasMore = hasMore;
        loadingMore = false;
    }

    public void setResistance(float resistance) {
    }

    public void setRatioOfHeaderHeightToRefresh(float ratio) {
    }

    public void setDurationToClose(int duration) {
    }

    public void setDurationToCloseHeader(int duration) {
    }

    public void setPullToRefresh(boolean pullToRefresh) {
    }

    public void setKeepHeaderWhenRefresh(boolean keepOrNot) {
    }
}
