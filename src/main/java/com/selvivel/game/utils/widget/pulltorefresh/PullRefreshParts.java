/*
 * The host view adds the header and footer to itself. It passes every touch through onTouchEvent,
 * saying whether it is scrolled to the top, and calls loadMore when it reaches its end. The
 * header's height carries the pull state: 0 when closed, growing by half the finger's travel while
 * pulled, and HEADER_HEIGHT while refreshing. The refreshing and loading flags turn repeat calls
 * away until the host calls stopRefresh or stopLoadMore. A load is also refused while a refresh
 * runs.
 */
package com.selvivel.game.utils.widget.pulltorefresh;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.selvivel.game.R;
import com.selvivel.game.share.DimenHelper;

/**
 * The pull-to-refresh header and load-more footer that XScrollView and XListView share. Pulling
 * down at the top past the header's height, or performRefresh, shows the refreshing header and
 * starts a refresh; reaching the end, or a tap on the footer, loads more while there is more.
 */
class PullRefreshParts {
    /** What XScrollView's and XListView's listeners both hear. */
    interface Listener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * This is both the refreshing header's height and the pull past which a release refreshes; it
     * is worked out once, when the class loads.
     */
    private static final int HEADER_HEIGHT = DimenHelper.dp2Px(60);

    final TextView header;
    final TextView footer;
    Listener listener;
    private boolean refreshEnabled = true;
    private boolean loadEnabled = true;
    private boolean hasMore = true;
    private boolean refreshing = false;
    private boolean loading = false;
    private String refreshTime = "";
    private float lastY = -1;

    PullRefreshParts(Context context) {
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        // The header starts closed at height 0. These list-view params suit XListView;
        // XScrollView's addView replaces them. setHeaderHeight touches only height, so it works
        // with either.
        header.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
        footer = new TextView(context);
        footer.setGravity(Gravity.CENTER);
        footer.setPadding(0, HEADER_HEIGHT / 4, 0, HEADER_HEIGHT / 4);
        footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMore();
            }
        });
        showFooter();
    }

    /** Follows a pull at the top of the view, ahead of its children; true when the event was taken. */
    boolean onTouchEvent(MotionEvent ev, boolean atTop) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // The header grows by half the finger's travel, so a 300px drag opens it 150px.
                float dy = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                int height = header.getLayoutParams().height;
                // The move is taken only at the top, with refresh allowed and none running, and
                // only when pulling down or while the header is open. So an upward move shrinks an
                // open header, to no less than 0. Returning true keeps the move from the children
                // and from the host's own scroll.
                if (refreshEnabled && !refreshing && atTop && (dy > 0 || height > 0)) {
                    setHeaderHeight(Math.max(0, height + (int) (dy / 2)));
                    header.setText(height > HEADER_HEIGHT ? R.string.xlistview_header_hint_ready
                            : R.string.xlistview_header_hint_normal);
                    return true;
                }
                break;
            default:
                // Release, cancel and every other action land here. Past the threshold the header
                // refreshes; otherwise it closes. While a refresh runs the header is left as it
                // is.
                if (!refreshing && header.getLayoutParams().height > 0) {
                    if (header.getLayoutParams().height > HEADER_HEIGHT) {
                        startRefresh();
                    } else {
                        setHeaderHeight(0);
                    }
                    return true;
                }
                break;
        }
        return false;
    }

    void startRefresh() {
        if (refreshEnabled && !refreshing) {
            // The flag is set before the listener runs, so a repeat call from inside the listener
            // is turned away.
            refreshing = true;
            setHeaderHeight(HEADER_HEIGHT);
            header.setText(R.string.xlistview_header_hint_loading);
            if (listener != null) {
                listener.onRefresh();
            }
        }
    }

    void stopRefresh() {
        if (refreshing) {
            refreshing = false;
            setRefreshTime(DateHelper.getTime());
            setHeaderHeight(0);
        }
    }

    void setRefreshTime(String time) {
        refreshTime = time;
        header.setText(header.getContext().getString(R.string.xlistview_header_last_time) + refreshTime);
    }

    void loadMore() {
        // A footer tap or a scroll to the end does nothing during a refresh or a load, with
        // loading turned off, or when nothing more is left.
        if (loadEnabled && hasMore && !loading && !refreshing) {
            loading = true;
            footer.setText(R.string.footer_hint_loading);
            if (listener != null) {
                listener.onLoadMore();
            }
        }
    }

    /**
     * showFooter recomputes from the flags, so calling this before or after setHasMore gives the
     * same footer.
     */
    void stopLoadMore() {
        loading = false;
        showFooter();
    }

    void setRefreshEnabled(boolean enabled) {
        refreshEnabled = enabled;
    }

    void setLoadEnabled(boolean enabled) {
        loadEnabled = enabled;
        showFooter();
    }

    void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
        showFooter();
    }

    private void showFooter() {
        footer.setText(R.string.footer_hint_load_normal);
        footer.setVisibility(loadEnabled && hasMore ? View.VISIBLE : View.GONE);
    }

    private void setHeaderHeight(int height) {
        // The params object is changed in place, so requestLayout is needed for the parent to
        // measure the header again.
        header.getLayoutParams().height = height;
        header.requestLayout();
    }
}
