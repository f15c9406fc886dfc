/*
 * Draws a row of five stars sized to the view's content height and fills them from left to right
 * by a score clamped to 0..5. Each star is drawn once in grey, then drawn again in orange under a
 * clip rectangle whose width is the part of the score that falls on that star. makeStar rebuilds
 * the one shared path before each star, so building the path and drawing it must stay in that
 * order inside the loop.
 */
package com.elretec.cn.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 五角星评分：5 颗星，按分数（0~5，可有小数）填充
 */
public class StarView extends View {
    private static final int STAR_COUNT = 5;
    /**
     * Kept within 0..5 by setMark; a value of 3.5 fills three stars and half of the fourth.
     */
    private float mark = 0;
    private Paint emptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint fullPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path starPath = new Path();

    public StarView(Context context) {
        this(context, null);
    }

    public StarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        emptyPaint.setColor(Color.parseColor("#DDDDDD"));
        fullPaint.setColor(Color.parseColor("#F5A623"));
    }

    public void setMark(float mark) {
        // Clamping before invalidate keeps the per-star fill in onDraw within range for any input;
        // for example -2 becomes 0 and 7 becomes 5.
        this.mark = Math.max(0, Math.min(STAR_COUNT, mark));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Default star edge is 16 dp; the height wraps to that plus vertical padding unless the
        // parent spec fixes it.
        int size = (int) (16 * getResources().getDisplayMetrics().density);
        int height = resolveSize(size + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        int star = height - getPaddingTop() - getPaddingBottom();
        // Width is five star edges plus four gaps of a quarter edge; a 40 px star gives 5*40 +
        // 4*10 = 240 px, plus horizontal padding.
        int width = resolveSize(star * STAR_COUNT + star / 4 * (STAR_COUNT - 1) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = getHeight() - getPaddingTop() - getPaddingBottom();
        float gap = size / 4;
        for (int i = 0; i < STAR_COUNT; i++) {
            // Each star starts one edge plus one gap to the right of the previous one, matching
            // the width worked out in onMeasure.
            float left = getPaddingLeft() + i * (size + gap);
            makeStar(left, getPaddingTop(), size);
            canvas.drawPath(starPath, emptyPaint);
            // Fill for star i is the score minus i, clamped to 0..1; with mark 2.3, stars 0 and 1
            // are full, star 2 gets 0.3 of its width, and stars 3 and 4 get none.
            float fill = Math.max(0, Math.min(1, mark - i));
            if (fill > 0) {
                // Save and restore keep the clip from carrying over to the next star.
                canvas.save();
                canvas.clipRect(left, getPaddingTop(), left + size * fill, getPaddingTop() + size);
                canvas.drawPath(starPath, fullPaint);
                canvas.restore();
            }
        }
    }

    // 在 (left, top) 起、边长 size 的方格内画一个五角星
    private void makeStar(float left, float top, float size) {
        starPath.reset();
        float cx = left + size / 2, cy = top + size / 2;
        // The inner vertices sit at 0.4 of the outer radius, which sets how deep the notches
        // between the points are.
        float outer = size / 2, inner = outer * 0.4f;
        for (int k = 0; k < 10; k++) {
            // The ten vertices alternate between outer and inner radius in 36 degree steps. They
            // start at -90 degrees, so the first vertex is the top tip.
            double angle = Math.PI / 5 * k - Math.PI / 2;
            float r = k % 2 == 0 ? outer : inner;
            float x = cx + (float) (r * Math.cos(angle));
            float y = cy + (float) (r * Math.sin(angle));
            if (k == 0) {
                starPath.moveTo(x, y);
            } else {
                starPath.lineTo(x, y);
            }
        }
        starPath.close();
    }
}
