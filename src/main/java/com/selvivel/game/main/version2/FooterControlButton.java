/*
 * A text footer for paged lists that shows a load-more hint, a loading hint, or hides itself. A
 * click calls the registered LoadMoreCallback only while the status is STATUS_HAS_MORE. The button
 * never changes its own status, so the caller moves it to STATUS_LOADING and back with setStatus
 * or setHasMore.
 */
package com.selvivel.game.main.version2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.selvivel.game.R;

public class FooterControlButton extends TextView implements View.OnClickListener {

    public static final int STATUS_HAS_MORE = 0;
    public static final int STATUS_LOADING = 1;
    public static final int STATUS_HAS_NOT_MORE = 2;

    private int mStatus = STATUS_HAS_MORE;

    public FooterControlButton(Context context) {
        this(context, null);
    }

    public FooterControlButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FooterControlButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setOnClickListener(this);
    }

    public void setHasMore(boolean hasMore) {
        setStatus(hasMore ? STATUS_HAS_MORE : STATUS_HAS_NOT_MORE);
    }

    public void setStatus(int status) {
        mStatus = status;
        // An unknown status is still stored but leaves the text and visibility unchanged, and it
        // blocks clicks because it is not STATUS_HAS_MORE.
        switch (status) {
            case STATUS_HAS_MORE:
                setText(getResources().getText(R.string.footer_hint_load_normal));
                setVisibility(VISIBLE);
                break;
            case STATUS_LOADING:
                setText(getResources().getText(R.string.footer_hint_loading));
                setVisibility(VISIBLE);
                break;
            case STATUS_HAS_NOT_MORE:
                // Only hides the view; the previous text stays and returns if the status later
                // switches back.
                setVisibility(GONE);
                break;
        }
    }

    private LoadMoreCallback loadMoreCallback;

    public void setLoadMoreCallback(LoadMoreCallback callback) {
        loadMoreCallback = callback;
    }

    @Override
    public void onClick(View v) {
        // Clicks while loading or after the last page are ignored, so a caller that sets
        // STATUS_LOADING before fetching never starts a second load.
        if (loadMoreCallback != null && mStatus == STATUS_HAS_MORE) {
            loadMoreCallback.loadMore();
        }
    }

    public static interface LoadMoreCallback {
        void loadMore();
    }

}
