/*
 * Shows a page header with a back button and a title that is shortened by CommonUtils.subString.
 * It detects a double tap on the top bar with a flag that a Handler resets after
 * doubleClickInterval, and reports the double tap to a listener set from outside.
 */
package com.selvivel.game.main.version2;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvivel.game.R;
import com.selvivel.game.base.BaseFragment;
import com.selvivel.game.common.CommonUtils;

public class PageHeaderFragment extends BaseFragment implements View.OnClickListener {

    public interface DoubleClickBarListenser {
        public void onDoubleClickBar();
    }

    /**
     * Window, in milliseconds, during which a second tap counts as a double tap.
     */
    private static final int doubleClickInterval = 1000;// ms

    private TextView tvTitle;
    private boolean clickOnce = false;
    private Handler handler;
    private DoubleClickBarListenser mDoubleClickBarListenser;

    private Runnable resetClickOnceRunnable;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.common_pageheader, container, false);
        rootView.findViewById(R.id.iv_goback).setOnClickListener(this);
        tvTitle = (TextView) rootView.findViewById(R.id.tv_title);
        rootView.setOnClickListener(this);

        handler = new Handler();
        resetClickOnceRunnable = new Runnable() {
            @Override
            public void run() {
                clickOnce = false;
            }
        };

        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_goback:
                getActivity().onBackPressed();
                break;
            case R.id.layout_top_bar:
                // The flag is cleared only when a listener receives the double tap; with no
                // listener set, it stays true until the posted reset runs.
                if (clickOnce) {
                    if (mDoubleClickBarListenser != null) {
                        mDoubleClickBarListenser.onDoubleClickBar();
                        clickOnce = false;
                    }
                } else {
                    clickOnce = true;
                    // A second tap before this fires counts as a double tap. A reset still pending
                    // from an earlier tap would end this one early.
                    handler.removeCallbacks(resetClickOnceRunnable);
                    handler.postDelayed(resetClickOnceRunnable, doubleClickInterval);
                }
                break;
            default:
                break;
        }
    }

    public void setDoubleClickBarListenser(DoubleClickBarListenser listenser) {
        this.mDoubleClickBarListenser = listenser;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Drops a pending reset so that the Runnable does not run while the fragment is paused.
        handler.removeCallbacks(resetClickOnceRunnable);
    }

    public void setTitle(String title) {
        tvTitle.setText(CommonUtils.subString(title, 15));
    }
}
