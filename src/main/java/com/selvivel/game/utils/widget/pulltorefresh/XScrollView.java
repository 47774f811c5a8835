/*
 * The constructor builds the one child a ScrollView may hold: a vertical layout of header, content
 * frame and footer. Callers therefore place their view through setContentView, not addView.
 * Touches go to the shared parts first, with being at the top meaning scroll position 0. A
 * downward scroll that reaches the bottom asks for more.
 */
package com.selvivel.game.utils.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * A scroll view with a pull-to-refresh header above its content and a load-more footer below.
 * Its one child holds the three.
 */
public class XScrollView extends ScrollView {

    public interface IXScrollViewListener extends PullRefreshParts.Listener {
    }

    private final FrameLayout content;
    private final PullRefreshParts parts;

    public XScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        parts = new PullRefreshParts(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        content = new FrameLayout(context);
        // These LinearLayout params at height 0 replace the list-view params the parts gave the
        // header.
        layout.addView(parts.header, LinearLayout.LayoutParams.MATCH_PARENT, 0);
        layout.addView(content, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layout.addView(parts.footer, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        addView(layout);
        // Takes the window's first focus itself, so that no list inside scrolls the header away.
        setDescendantFocusability(FOCUS_BEFORE_DESCENDANTS);
        setFocusableInTouchMode(true);
    }

    public void setContentView(View view) {
        // Clearing first keeps exactly one view in the content frame.
        content.removeAllViews();
        content.addView(view);
    }

    public void setIXScrollViewListener(IXScrollViewListener listener) {
        parts.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        parts.setRefreshEnabled(enable);
    }

    /**
     * Same as setPullRefreshEnable; the header stays in the layout either way.
     */
    public void setHeaderViewEnable(boolean enable) {
        setPullRefreshEnable(enable);
    }

    public void setPullLoadEnable(boolean enable) {
        parts.setLoadEnabled(enable);
    }

    public void setHasMore(boolean hasMore) {
        parts.setHasMore(hasMore);
    }

    public void setRefreshTime(String time) {
        parts.setRefreshTime(time);
    }

    public void performRefresh() {
        // Scrolls to the top first, so the header that startRefresh opens is in view.
        scrollTo(0, 0);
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
        return parts.onTouchEvent(ev, getScrollY() == 0) || super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Only a downward scroll counts. The bottom is reached when the offset plus the view's
        // height covers the child: 1200 plus 800 against a 2000px child loads. Content shorter
        // than the view never scrolls, which leaves the footer tap as the only way to load.
        if (t > oldt && t + getHeight() >= getChildAt(0).getHeight()) {
            parts.loadMore();
        }
    }
}
