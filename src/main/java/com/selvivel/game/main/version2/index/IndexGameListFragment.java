/*
 * Extends the plain game list with three header views for the index tab: the ad banner, the
 * recently played games and a title row. It also ties the banner's auto-rolling to visibility. The
 * rolling stops on pause or when the tab is hidden, and restarts on resume or when the tab is
 * shown again.
 */
package com.selvivel.game.main.version2.index;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selvivel.game.main.version2.GameListFragment2;

public class IndexGameListFragment extends GameListFragment2 {

    private IndexADsLayout adLayout;

    private IndexPlayedGamesLayout playedGamesLayout;

    private IndexGameListTitleLayout gameListTitleLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);

        adLayout = new IndexADsLayout(getActivity());
        addHeaderView(adLayout);

        playedGamesLayout = new IndexPlayedGamesLayout(getActivity());
        addHeaderView(playedGamesLayout);

        gameListTitleLayout = new IndexGameListTitleLayout(getActivity());
        addHeaderView(gameListTitleLayout);

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        adLayout.onShow();
    }

    @Override
    public void onPause() {
        super.onPause();
        adLayout.onHide();
    }

    /**
     * Covers tab switches in IndexFragment, which hide and show fragments without pausing them, so
     * onPause and onResume alone would leave the banner rolling while hidden.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            adLayout.onHide();
        } else {
            adLayout.onShow();
        }
    }
}
