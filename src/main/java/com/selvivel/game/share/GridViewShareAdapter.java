/*
 * Shows each Sharer in a grid cell as one TextView, with the name at the bottom and the sharer's
 * icon above it at 50 dp square.
 */
package com.selvivel.game.share;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.selvivel.game.share.core.BaseSharerAdapter;
import com.selvivel.game.share.core.Sharer;

import java.util.List;

public class GridViewShareAdapter extends BaseSharerAdapter {
    /**
     * Computed once at class load through the Core context, so it keeps the density found then.
     */
    private static final int ICON_SIZE = DimenHelper.dp2Px(50);
    FrameLayout.LayoutParams layoutParams;

    public GridViewShareAdapter(Context context, List<Sharer> sharers) {
        super(context, sharers);
    }

    public GridViewShareAdapter(Context context, Sharer... sharers) {
        super(context, sharers);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView;
        if (convertView == null) {
            textView = new TextView(context);
        } else {
            // A recycled cell is cast straight to TextView, since this method only ever creates
            // TextViews.
            textView = (TextView) convertView;
        }

        textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);

        Sharer sharer = getItem(position);
        textView.setText(sharer.name);
        Drawable drawable = sharer.icon;
        // setCompoundDrawables draws with the drawable's own bounds, so they are set first; this
        // resizes the Sharer's own drawable object.
        drawable.setBounds(0, 0, ICON_SIZE, ICON_SIZE);
        textView.setCompoundDrawables(null, drawable, null, null);
        return textView;
    }
}
