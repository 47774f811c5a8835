/*
 * Attaching a pager makes this view the pager's page-change listener. Every callback is passed on
 * to the optional listener, and a selection also moves the filled circle. The circle count is read
 * from the pager's adapter at each measure and draw. After the adapter changes,
 * notifyDataSetChanged asks for both again.
 */
package com.selvivel.game.utils.widget.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.selvivel.game.R;
import com.selvivel.game.share.DimenHelper;

/**
 * One circle a page of its pager, the current page's filled.
 */
public class CirclePageIndicator extends View implements PageIndicator {
    private final int radius = DimenHelper.dp2Px(4);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    private int currentPage;

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        fillPaint.setColor(getResources().getColor(R.color.white));
        strokePaint.setColor(getResources().getColor(R.color.white));
        strokePaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public void setViewPager(ViewPager view) {
        viewPager = view;
        // The pager keeps one such listener, so any earlier one is replaced; callers set theirs
        // through setOnPageChangeListener here instead.
        viewPager.setOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        // setCurrentItem needs the pager, so the pager is attached first.
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        viewPager.setCurrentItem(item);
        currentPage = item;
        invalidate();
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void notifyDataSetChanged() {
        requestLayout();
        invalidate();
    }

    private int getCount() {
        // With no pager or no adapter the count is 0, and nothing is drawn.
        return viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Circles are 2r wide with r between them, r(3n-1) in all, plus r at each side. With n=3
        // and r=12px that gives 120px. The height is 4r: the diameter plus r above and below.
        setMeasuredDimension(resolveSize(radius * (3 * getCount() + 1), widthMeasureSpec),
                resolveSize(radius * 4, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getCount();
        // Centres the row and steps to the first centre. With width 120, n=3 and r=12 this is
        // (120-96)/2+12 = 24, so the centres fall at 24, 60 and 96.
        float left = (getWidth() - radius * (3 * count - 1)) / 2f + radius;
        for (int i = 0; i < count; i++) {
            // A currentPage outside the pages leaves every circle outlined.
            canvas.drawCircle(left + i * 3 * radius, getHeight() / 2f, radius,
                    i == currentPage ? fillPaint : strokePaint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        invalidate();
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }
}
