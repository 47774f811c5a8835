/*
 * Switches among list, loading, empty and network-error views by making the view for a status
 * VISIBLE and the others GONE.
 */
package com.selvivel.game.utils.widget;

import android.view.View;

/**
 * @ClassName:     ListPrompt
 * @Description:  列表的提示：
 */
public class ListPrompt {

    public static final int STATUS_NORMAL = 0;
    public static final int STATUS_LOADING = 1;
    public static final int STATUS_EMPTY = 2;
    public static final int STATUS_NETWORK_ERROR = 3;
    private View mLoadingView;
    private View mEmptyView;
    private View mListView;
    private View mNetworkErrorView;

    public ListPrompt(View loadingView, View emptyView, View listView) {
        mLoadingView = loadingView;
        mEmptyView = emptyView;
        mListView = listView;

        mNetworkErrorView = emptyView; // 如果未设置，就与数据为空相同
    }

    public ListPrompt(View loadingView, View emptyView, View listView, View networkErrorView) {
        this(loadingView, emptyView, listView);
        mNetworkErrorView = networkErrorView;
    }

    /**
     * Unknown status values match no case and leave every visibility unchanged.
     */
    public void setStatus(int status) {
        switch (status) {
            case STATUS_NORMAL:
                setViewVisible(mListView);
                break;
            case STATUS_LOADING:
                setViewVisible(mLoadingView);
                break;
            case STATUS_EMPTY:
                setViewVisible(mEmptyView);
                break;
            case STATUS_NETWORK_ERROR:
                setViewVisible(mNetworkErrorView);
                break;
        }
    }

    /**
     * Views are compared by reference, and all four must be non-null because each one gets
     * setVisibility. With the three-argument constructor the empty view is also the network-error
     * view, so for STATUS_EMPTY or STATUS_NETWORK_ERROR it is set VISIBLE twice and stays shown.
     */
    private void setViewVisible(View v) {
        mListView.setVisibility(mListView == v ? View.VISIBLE : View.GONE);
        mLoadingView.setVisibility(mLoadingView == v ? View.VISIBLE : View.GONE);
        mEmptyView.setVisibility(mEmptyView == v ? View.VISIBLE : View.GONE);
        mNetworkErrorView
                .setVisibility(mNetworkErrorView == v ? View.VISIBLE : View.GONE);
    }
}
