/*
 * Connects the search header to the result list. Once the layout is inflated, it looks up both
 * child fragments by id and registers itself as the header's search listener. It then passes each
 * keyword the header reports on to the list's search method.
 */
package com.selvivel.game.main.version2.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selvivel.game.R;
import com.selvivel.game.base.BaseFragment;
import com.selvivel.game.main.version2.search.SearchGameHeaderFragment.OnSearchListener;

/**
 * 游戏搜索.
 */
public class SearchGameFragment extends BaseFragment implements OnSearchListener {

    private SearchGameHeaderFragment headerFragment;
    private SearchGameListFragment listFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.searchgame_fragment, container, false);
        // Both fragments must already be registered with the fragment manager at this point, or
        // the calls that follow throw.
        headerFragment = (SearchGameHeaderFragment)getFragmentManager().findFragmentById(R.id.fragment_searchgame_header);
        headerFragment.setOnSearchListener(this);
        listFragment = (SearchGameListFragment)getFragmentManager().findFragmentById(R.id.fragment_searchgame_list);
        return root;
    }

    @Override
    public void onSearch(String kw) {
        listFragment.search(kw);
    }
}
