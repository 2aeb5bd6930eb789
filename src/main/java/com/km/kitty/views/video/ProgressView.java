/*
 * Draws a small circular progress indicator sized to its own bounds: a ring, a progress arc from
 * twelve o'clock and a percentage label. init creates the paints and registers a layout listener.
 * updateLayout, run after layout, derives the stroke, center, radius and arc box from the current
 * size, and setDownloadProgress changes the sweep and text. All touches are consumed.
 */
package com.km.kitty.views.video;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.km.kitty.util.DensityUtils;

public class ProgressView extends View {

    private int bgColor = 0xff233c43;
    private int progressColor = 0xff26c09f;
    private int ringColor = 0x9a000000;
    private int strokeWidth;

    /**
     * Static, so one value shifts the label left in every instance. It is read on each draw.
     */
    public static int textOffset;

    private int centerX, centerY;
    private RectF arcRect;
    private Paint bgPaint, ringPaint, progressPaint, textPaint;
    private int sweepAngle;
    private int textX, textY;
    private String progressText;
    private int radius;

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        init();
    }

    private void init() {

        bgPaint = new Paint();
        bgPaint.setColor(bgColor);

        ringPaint = new Paint();
        ringPaint.setColor(ringColor);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setAntiAlias(true);

        progressPaint = new Paint();
        progressPaint.setColor(progressColor);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setAntiAlias(true);

        textPaint = new Paint();
        textPaint.setColor(progressColor);
        textPaint.setTextSize(DensityUtils.dpToPx(getContext(), 10f));
        textPaint.setAntiAlias(true);
        progressText = "0%";

        getViewTreeObserver().addOnGlobalLayoutListener(new ProgressViewLayoutListener(this));
    }

    final void updateLayout() {
        strokeWidth = DensityUtils.dpToPx(getContext(), 2f);
        progressPaint.setStrokeWidth(strokeWidth);
        ringPaint.setStrokeWidth(strokeWidth);

        centerX = getWidth() / 2;
        centerY = getHeight() / 2;
        // The radius follows the width only, inset by one stroke. For example, a 100 px wide view
        // with a 4 px stroke gets radius 46 and an arc box from 4 to 96.
        radius = getWidth() / 2 - strokeWidth;
        arcRect = new RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius);

        textX = (int) ((getWidth() - textPaint.measureText(progressText)) / 2.0f);
        // Centers the label vertically on centerY. Unlike x, it is not recomputed per frame, since
        // the text height does not change with the digits.
        textY = (int) (centerY + (textPaint.descent() - textPaint.ascent()) / 2.0f - textPaint.descent());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawCircle(centerX, centerY, radius, ringPaint);
        canvas.drawArc(arcRect, -90, sweepAngle, false, progressPaint);
        // x is recomputed on every draw, so a changed textOffset takes effect without a call to
        // setDownloadProgress.
        textX = (int) ((getWidth() - textPaint.measureText(progressText)) / 2.0f - textOffset);
        canvas.drawText(progressText, textX, textY, textPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    public void setDownloadProgress(int progress) {
        // Same mapping of 0 to 100 percent onto 0 to 360 degrees with integer math, e.g. 25 gives
        // 90.
        sweepAngle = 18 * progress / 5;
        progressText = progress + "%";
        textX = (int) ((getWidth() - textPaint.measureText(progressText)) / 2.0f - textOffset);
        postInvalidate();
    }

}
