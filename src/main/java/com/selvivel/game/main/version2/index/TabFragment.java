package com.selvivel.game.main.version2.index;

import com.selvivel.game.base.BaseFragment;

/**
 * 对应ActionBar/SelectTab的Fragment.
 */
public abstract class TabFragment extends BaseFragment {

    /**
     * 执行刷新.
     */
    public abstract void performRefresh();
}
