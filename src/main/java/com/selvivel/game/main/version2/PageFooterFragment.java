/*
 * Inflates the page footer layout and registers itself as the click listener for its two text
 * views; onClick returns without acting for every view id.
 */
package com.selvivel.game.main.version2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selvivel.game.R;
import com.selvivel.game.base.BaseFragment;

public class PageFooterFragment extends BaseFragment implements View.OnClickListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.common_pagefooter, container, false);
		rootView.findViewById(R.id.tv_app).setOnClickListener(this);
		rootView.findViewById(R.id.tv_attention).setOnClickListener(this);
		return rootView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			return;
		}
	}

}
