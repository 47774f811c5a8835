/*
 * Draws a corner tag: a filled triangle in the top-right corner with a rounded point, with the
 * text of a Tag enum value near its top. The three enum values carry an id, label, background
 * color and drawable; GameListFragment2 reads the drawable for its grid badges. Calling draw(...)
 * sets the tag, recolors the shape and schedules a redraw.
 */
package com.selvivel.game.main.version2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.selvivel.game.R;
import com.selvivel.game.base.Core;
import com.selvivel.game.share.DimenHelper;

public class TagView extends View {

    /**
     * The colors are read from Core's resources when the enum class is initialized, so Core must
     * be ready before any Tag is first used.
     */
    public enum Tag{

        /** 新的 */
        NEW(1, "新", Core.getInstance().getResources().getColor(R.color.green), R.drawable.gamelist_tag_new),
        /** 推荐 */
        RECOMMEND(3, "荐", Core.getInstance().getResources().getColor(R.color.orange), R.drawable.gamelist_tag_best),
        /** 无 */
        EMPTY(0, "", Core.getInstance().getResources().getColor(R.color.transparent), 0), ;

        private int id;
        private String text;
        private int bgColor;
        private int drawableId;

        private Tag(int id, String text, int bgColor, int drawableId) {
            this.id = id;
            this.text = text;
            this.bgColor = bgColor;
            this.drawableId = drawableId;
        }

        public String getText() {
            return this.text;
        }

        public int getBGColor() {
            return this.bgColor;
        }

        public int getId() {
            return this.id;
        }

        public int getDrawableId() {
            return this.drawableId;
        }

    }

    private Paint shapePaint;
    private Paint textPaint;
    private int mRadius = DimenHelper.dp2Px(10);
    private int mWidth = DimenHelper.dp2Px(50);
    private int mTextSize = DimenHelper.sp2px(14);
    private Tag mTag = Tag.EMPTY;
    private int mPaddingLeft = 0;

    public TagView(Context context) {
        super(context);
    }

    public TagView(Context context, int paddingLeft) {
        super(context);
        mPaddingLeft = paddingLeft;
    }

    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Created on first use. Its color starts as green until draw(...) replaces it with the tag's
     * background color.
     */
    private Paint getShapePaint() {
        if (shapePaint == null) {
            shapePaint = new Paint();
            shapePaint.setColor(getContext().getResources().getColor(R.color.green));
            shapePaint.setAntiAlias(true);
            shapePaint.setStyle(Paint.Style.FILL);
            shapePaint.setStrokeWidth(1);
        }
        return shapePaint;
    }

    /**
     * The text size is fixed from mTextSize when the paint is first created.
     */
    private Paint getTextPain() {
        if (textPaint == null) {
            textPaint = new Paint();
            textPaint.setColor(getContext().getResources().getColor(R.color.white));
            textPaint.setAntiAlias(true);
            textPaint.setStyle(Paint.Style.FILL);
            textPaint.setStrokeWidth(1);
            textPaint.setTextSize(mTextSize);
        }
        return textPaint;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With a padding of 0, a width of 50dp and a radius of 10dp, the path runs (0,0) → (40,0)
        // → (50,10) → (50,50) → back to (0,0). That is a triangle filling the top-right half of
        // the square.
        Path path = new Path();
        path.moveTo(mPaddingLeft, 0);
        path.lineTo(mPaddingLeft + mWidth - mRadius, 0);
        path.lineTo(mPaddingLeft + mWidth, mRadius);
        path.lineTo(mPaddingLeft + mWidth, mWidth);
        path.lineTo(mPaddingLeft, 0);
        path.close();

        // 画这个多边形
        canvas.drawPath(path, getShapePaint());

        // A circle of mRadius centered at (width - radius, radius) rounds off the cut corner at
        // the top-right.
        canvas.drawCircle(mPaddingLeft + mWidth - mRadius, mRadius, mRadius, getShapePaint());

        // The text starts at the horizontal middle, with its baseline one text height below the
        // top.
        canvas.drawText(mTag.getText(), mPaddingLeft + mWidth / 2, mTextSize, getTextPain());
    }

    /**
     * Resets the left padding to 0 and uses postInvalidate, so the redraw is only scheduled, not
     * done immediately.
     */
    public void draw(int parentWidth, Tag tag) {
        getShapePaint().setColor(tag.getBGColor());
        mTag = tag;
        mPaddingLeft = 0;
        postInvalidate();
    }

}
