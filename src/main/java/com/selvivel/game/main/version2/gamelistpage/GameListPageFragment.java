/*
 * Builds a page with a header title and a game list, both fed from the hosting activity's intent
 * extras. The header fragment is looked up in the inflated layout and given the title extra. A new
 * GameListFragment2 receives all the extras as its arguments and replaces whatever is in
 * fl_gamelist. Double-clicking the header bar asks that list to refresh.
 */
package com.selvivel.game.main.version2.gamelistpage;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selvivel.game.R;
import com.selvivel.game.base.BaseFragment;
import com.selvivel.game.common.Const;
import com.selvivel.game.main.version2.GameListFragment2;
import com.selvivel.game.main.version2.PageHeaderFragment;

public class GameListPageFragment extends BaseFragment {
    private View root;

    private GameListFragment2 gameListFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.gamelistpage_fragment, container, false);
        Intent intent = getActivity().getIntent();

        PageHeaderFragment pageHeaderFragment = (PageHeaderFragment) getFragmentManager().findFragmentById(
                R.id.fragment_pageheader);
        pageHeaderFragment.setTitle(intent.getStringExtra(Const.BUNDLE_KEY_TITLE));

        gameListFragment = new GameListFragment2();
        gameListFragment.setArguments(intent.getExtras());
        getFragmentManager().beginTransaction().replace(R.id.fl_gamelist, gameListFragment).commit();

        // The listener reads the gameListFragment field only when it fires, so it refreshes
        // whichever list the latest onCreateView installed.
        pageHeaderFragment.setDoubleClickBarListenser(new PageHeaderFragment.DoubleClickBarListenser() {
            @Override
            public void onDoubleClickBar() {
                gameListFragment.performRefresh();
            }
        });
        return root;
    }


}
