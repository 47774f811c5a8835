/*
 * Inflates common_layout_emptydata into itself from each constructor and forwards clicks on its
 * tv_emptydata_refresh view to an optional IEmptyDataRefreshCallback; with no callback set, a
 * click does nothing.
 */
package com.selvivel.game.utils.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvivel.game.R;

/**
 * @ClassName:     EmptyDataLayout
 * @Description:  数据为空提示布局
 */
public class EmptyDataLayout extends LinearLayout implements
        View.OnClickListener {

    /**
     * Holds this layout itself, since inflate with attachToRoot true returns the parent passed in.
     */
    ViewGroup root;
    private IEmptyDataRefreshCallback refreshCallback;

    /**
     * The three-argument LinearLayout constructor requires API level 11, hence the lint
     * suppression.
     */
    @SuppressLint("NewApi")
    public EmptyDataLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public EmptyDataLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EmptyDataLayout(Context context) {
        super(context);
        init();
    }

    private void init() {
        // 初始化 view
        root = (ViewGroup) LayoutInflater.from(getContext()).inflate(
                R.layout.common_layout_emptydata, this, true);
        // The inflated layout must contain tv_emptydata_refresh, or setOnClickListener below
        // throws NullPointerException.
        TextView tvRefresh = (TextView) root
                .findViewById(R.id.tv_emptydata_refresh);
        tvRefresh.setOnClickListener(this);
    }

    /**
     * @Description: 设置刷新按钮回调
     */
    public void setRefreshCallback(IEmptyDataRefreshCallback callback) {
        // Replaces any earlier callback; null turns the refresh click into a no-op.
        refreshCallback = callback;

    }

    @Override
    public void onClick(View v) {
        if (refreshCallback != null) {
            refreshCallback.emptyDataLayoutRefreshClicked();
        }
    }

    /**
     * @ClassName: IEmptyDataRefreshCallback
     * @Description: 数据为空提示布局刷新回调方法
     */
    public interface IEmptyDataRefreshCallback {
        public void emptyDataLayoutRefreshClicked();
    }

}
