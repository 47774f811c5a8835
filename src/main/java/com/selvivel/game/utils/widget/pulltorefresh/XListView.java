/*
 * Every touch goes to the shared parts first; being at the top means the header is the first
 * visible row. The list's own scroll callback asks for more once the last row shows. The host
 * calls stopRefresh or stopLoadMore when its work ends.
 */
package com.selvivel.game.utils.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * A list with a pull-to-refresh header and a load-more footer.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    public interface IXListViewListener extends PullRefreshParts.Listener {
    }

    private final PullRefreshParts parts;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        parts = new PullRefreshParts(context);
        // Header and footer are not selectable, so taps on them never reach item clicks. They are
        // added in the constructor, ahead of any adapter.
        addHeaderView(parts.header, null, false);
        addFooterView(parts.footer, null, false);
        // A later setOnScrollListener from outside replaces this, and with it the scroll-driven
        // load.
        setOnScrollListener(this);
    }

    public void setXListViewListener(IXListViewListener listener) {
        parts.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        parts.setRefreshEnabled(enable);
    }

    public void setPullLoadEnable(boolean enable) {
        parts.setLoadEnabled(enable);
    }

    public void setHasMore(boolean hasMore) {
        parts.setHasMore(hasMore);
    }

    public void performRefresh() {
        setSelection(0);
        parts.startRefresh();
    }

    public void stopRefresh() {
        parts.stopRefresh();
    }

    public void stopLoadMore() {
        parts.stopLoadMore();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return parts.onTouchEvent(ev, getFirstVisiblePosition() == 0) || super.dispatchTouchEvent(ev);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // totalItemCount counts the header and footer too. With 12 rows plus those two, first 5
        // and 9 shown, 5 + 9 reaches 14 and loads. Requiring firstVisibleItem above 0 keeps a list
        // that fits on screen from loading on its first layout.
        if (firstVisibleItem > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
            parts.loadMore();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
