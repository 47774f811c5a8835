/*
 * Fragment base that gives subclasses an empty window-focus hook to override.
 */
package com.selvivel.game.base;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {
	public void onWindowFocusChanged(boolean hasFocus) {}
}
