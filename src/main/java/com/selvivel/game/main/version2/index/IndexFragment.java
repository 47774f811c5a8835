/*
 * Coordinates the index screen. It connects the top bar and bottom bar fragments found in its
 * layout and swaps tab contents inside the fragment_gamelist container. Each tab is a TabFragment
 * kept in the fragment manager under a fixed tag. Switching finds or creates that fragment, hides
 * the one shown before and shows the new one, so a tab keeps its state across switches.
 * lastFragment holds the visible tab and receives refresh requests from a second tap on the bottom
 * bar.
 */
package com.selvivel.game.main.version2.index;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selvivel.game.R;
import com.selvivel.game.base.BaseFragment;
import com.selvivel.game.common.Const;
import com.selvivel.game.main.version2.GameListFragment2;
import com.selvivel.game.main.version2.activity.GameActivityFragment;
import com.selvivel.game.main.version2.gamecategory.GameCategoryListFragement;
import com.selvivel.game.main.version2.search.SearchGameActivity;

public class IndexFragment extends BaseFragment implements View.OnClickListener, IndexBottomBarFragment.IBottomBarCallback {

    private static final String TAG_INDEX = "index";
    private static final String TAG_BOYS = "boys";
    private static final String TAG_GIRLS = "girls";
    private static final String TAG_CATEGORY = "category";
    private static final String TAG_ACTIVITY = "activity";

    private IndexTopBarFragment topBarFragment;

    private IndexBottomBarFragment bottomBarFragment;

    private TabFragment lastFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // No attachToRoot argument is passed, so inflate attaches the layout to container and
        // returns container rather than the layout's own root.
        View root = inflater.inflate(R.layout.index_fragment, container);

        bottomBarFragment = (IndexBottomBarFragment) getFragmentManager().findFragmentById(R.id.fragment_bottombar);
        bottomBarFragment.setBottomBarCallback(this);
        topBarFragment = (IndexTopBarFragment) getFragmentManager().findFragmentById(R.id.fragment_topbar);
        topBarFragment.setItemClickListener(this);
        topBarFragment.setGoBackButtonVisible(false);

        // The index tab is created here with the index game type and becomes lastFragment, the
        // first fragment hidden on the next switch.
        lastFragment = new IndexGameListFragment();
        lastFragment.setArguments(GameListFragment2.getGameTypeBundle(Const.GAME_TYPE_INDEX));
        getFragmentManager().beginTransaction().add(R.id.fragment_gamelist, lastFragment, TAG_INDEX).commit();

        return root;
    }

    /**
     * 设置Tab
     */
    public void setBottomBarTab(int viewId) {
        bottomBarFragment.switchTabAuto(viewId);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_search:
                SearchGameActivity.start(getActivity());
                break;
        }
    }

    /**
     * 点击底部bar时切换Tab
     */
    @Override
    public void switchTab(int viewID) {
        // Maps bottom-bar ids to tab fragments. The category and activity tabs get no game-type
        // arguments, and unknown ids are ignored.
        switch (viewID) {
            case R.id.tv_index:
                switchTab(IndexGameListFragment.class, TAG_INDEX, Const.GAME_TYPE_INDEX);
                break;
            case R.id.tv_boysgame:
                switchTab(GameListFragment2.class, TAG_BOYS, Const.GAME_TYPE_BOY);
                break;
            case R.id.tv_girlsgame:
                switchTab(GameListFragment2.class, TAG_GIRLS, Const.GAME_TYPE_GIRL);
                break;
            case R.id.tv_gamecategory:
                switchTab(GameCategoryListFragement.class, TAG_CATEGORY, null);
                break;
            case R.id.tv_gameactivity:
                switchTab(GameActivityFragment.class, TAG_ACTIVITY, null);
                break;
            default:
                break;
        }
    }

    private void switchTab(Class<? extends TabFragment> fragmentClazz, String tag, Integer gameType) {
        try {
            // A tag lookup lets a tab created earlier be shown again instead of rebuilt. Only a
            // newly created fragment receives the game-type bundle.
            TabFragment fragment = (TabFragment) getFragmentManager().findFragmentByTag(tag);
            if (fragment == null) {
                // newInstance needs a public no-argument constructor. Any exception here or in the
                // transactions is caught and logged together with the tag.
                fragment = fragmentClazz.newInstance();
                if (gameType != null) {
                    fragment.setArguments(GameListFragment2.getGameTypeBundle(gameType));
                }
                getFragmentManager().beginTransaction().add(R.id.fragment_gamelist, fragment, tag).commit();
            }
            // Hiding the previous fragment instead of removing it keeps its views, so they are
            // still there when the tab comes back.
            getFragmentManager().beginTransaction().hide(lastFragment).show(fragment).commit();
            lastFragment = fragment;
        } catch (Exception e) {
            Log.e("", "switchTab error, tab is: " + tag, e);
        }
    }

    @Override
    public void refreshTab(int viewID) {
        // The refresh goes to the tab shown last, whatever viewID is passed.
        if (lastFragment != null) {
            lastFragment.performRefresh();
        }
    }
}
