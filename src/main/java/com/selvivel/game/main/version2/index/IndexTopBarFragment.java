/*
 * Builds the index screen's top bar from a layout and wires its back and search icons to one
 * handler. That handler forwards every tap to a listener the host supplies, and the host can also
 * hide or show the back icon.
 */
package com.selvivel.game.main.version2.index;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selvivel.game.R;
import com.selvivel.game.base.BaseFragment;

/**
 * 首页BarFragment.
 */
public class IndexTopBarFragment extends BaseFragment implements OnClickListener {

    /**
     * Receives taps on both icons, so the host tells them apart by the view's id. Taps are ignored
     * while this is null.
     */
    private OnClickListener itemClickListener;

    private ImageView ivGoBack;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.index_fragment_topbar, container);
        root.findViewById(R.id.iv_goback).setOnClickListener(this);
        root.findViewById(R.id.iv_search).setOnClickListener(this);
        ivGoBack = (ImageView) root.findViewById(R.id.iv_goback);
        return root;
    }

    public void setGoBackButtonVisible(boolean visible) {
        ivGoBack.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setItemClickListener(OnClickListener onClickListener) {
        this.itemClickListener = onClickListener;
    }

    @Override
    public void onClick(View v) {
        if(itemClickListener != null) {
            itemClickListener.onClick(v);
        }
    }
}
