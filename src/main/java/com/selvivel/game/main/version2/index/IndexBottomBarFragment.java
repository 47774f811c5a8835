/*
 * Draws the five bottom tabs and reports selections to an IBottomBarCallback. Selecting a tab
 * recolours every tab, records the selected id and calls switchTab. Clicking the tab that is
 * already selected calls refreshTab instead. Because setTabSelected reports immediately and a null
 * callback drops the report, the callback has to be set before a selection happens, including the
 * index-tab selection made in onCreateView.
 */
package com.selvivel.game.main.version2.index;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvivel.game.R;
import com.selvivel.game.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class IndexBottomBarFragment extends BaseFragment implements View.OnClickListener {

    public interface IBottomBarCallback {
        void switchTab(int viewID);

        void refreshTab(int viewID);
    }

    private static final int[] tabIds = {R.id.tv_index, R.id.tv_boysgame, R.id.tv_girlsgame, R.id.tv_gamecategory, R.id.tv_gameactivity};
    /**
     * -1 means no tab has been selected yet. It changes only inside setTabSelected, when a tab is
     * marked selected.
     */
    private int currentClickedItemId = -1;

    private List<TextView> tvs;
    private IBottomBarCallback bottomBarCallback;

    private View root;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.index_fragment_bottombar, container, false);
        tvs = new ArrayList<TextView>();
        for (int tabId : tabIds) {
            TextView tv = (TextView) root.findViewById(tabId);
            tv.setOnClickListener(this);
            tvs.add(tv);
            // Selecting the index tab here already calls switchTab, so the callback receives it
            // only if setBottomBarCallback ran before onCreateView.
            setTabSelected(tv, tabId == R.id.tv_index);
        }
        return root;
    }

    public void setBottomBarCallback(IBottomBarCallback bottomBarCallback) {
        this.bottomBarCallback = bottomBarCallback;
    }

    /**
     * 被动切换tab判断，用于从其他Activity跳转回到Index Activity时
     */
    public void switchTabAuto(int viewID) {
        // Unlike onClick, this does not check currentClickedItemId, so passing the
        // already-selected id switches to that tab again instead of refreshing it.
        for (int tabId : tabIds) {
            TextView tv = (TextView) root.findViewById(tabId);
            setTabSelected(tv, viewID == tabId);
        }
    }

    private void setTabSelected(TextView tv, boolean selected) {
        if (selected) {
            tv.setBackgroundColor(getResources().getColor(R.color.green));
            tv.setTextColor(getResources().getColor(R.color.white));
            currentClickedItemId = tv.getId();
            switchTab(tv.getId());
        } else {
            tv.setBackgroundColor(getResources().getColor(R.color.white));
            tv.setTextColor(getResources().getColor(R.color.green));
        }
    }

    @Override
    public void onClick(View v) {
        // For example, with the boys tab selected, clicking it again refreshes that tab, while
        // clicking the girls tab recolours all five and switches.
        if (currentClickedItemId == v.getId()) {
            refreshTab(v.getId());
        } else {
            for (int tabId : tabIds) {
                TextView tv = (TextView) root.findViewById(tabId);
                setTabSelected(tv, v.getId() == tabId);
            }
        }
    }

    private void switchTab(int viewId) {
        if (bottomBarCallback != null) {
            bottomBarCallback.switchTab(viewId);
        }
    }

    private void refreshTab(int viewID) {
        if (bottomBarCallback != null) {
            bottomBarCallback.refreshTab(viewID);
        }
    }
}
