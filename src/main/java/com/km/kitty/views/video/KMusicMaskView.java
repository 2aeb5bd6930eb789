/*
 * Draws a circular download progress mask: a filled disc, a ring, a progress arc starting at
 * twelve o'clock and a centered percentage. It consumes all touches, so views beneath get none.
 * Geometry is fixed once in init from the screen width, with the circle centered at half the
 * screen width on both axes, and setDownloadProgress changes only the arc sweep and the text.
 */
package com.km.kitty.views.video;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.km.kitty.R;
import com.km.kitty.util.DensityUtils;

public class KMusicMaskView extends View {

    private int bgColor = 0xb4000000;
    private int progressColor = 0xff27bfa1;
    private int ringColor = 0xff233c43;
    private int strokeWidth;
    private String[] tips;

    /**
     * Static and written in init, so every instance shares it and it holds the radius in pixels
     * from the most recently inflated view.
     */
    public static int radius;

    private int centerX, centerY;
    private RectF arcRect;
    private Paint bgPaint, ringPaint, progressPaint, textPaint;
    private int sweepAngle;
    private int textX, textY;
    private String progressText;
    private int outerRadius;

    public KMusicMaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        init();
    }

    private void init() {
        strokeWidth = DensityUtils.dpToPx(getContext(), 4f);
        radius = DensityUtils.dpToPx(getContext(), 57.67f);
        centerX = DensityUtils.getScreenWidth(getContext()) / 2;
        centerY = centerX;
        outerRadius = radius + strokeWidth;
        arcRect = new RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
        bgPaint = new Paint();
        bgPaint.setColor(bgColor);

        ringPaint = new Paint();
        ringPaint.setColor(ringColor);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(strokeWidth);
        ringPaint.setAntiAlias(true);

        progressPaint = new Paint();
        progressPaint.setColor(progressColor);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setAntiAlias(true);

        textPaint = new Paint();
        textPaint.setColor(progressColor);
        textPaint.setTextSize(DensityUtils.dpToPx(getContext(), 34.67f));
        textPaint.setAntiAlias(true);
        progressText = "0%";
        textX = (int) ((DensityUtils.getScreenWidth(getContext()) - textPaint.measureText(progressText)) / 2.0f);
        // Baseline that centers the text vertically on centerY: half the text height below the
        // center, minus the descent.
        textY = (int) (centerY + (textPaint.descent() - textPaint.ascent()) / 2.0f - textPaint.descent());

        tips = getResources().getStringArray(R.array.downloading_tips);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawCircle(centerX, centerY, radius, bgPaint);
        canvas.drawCircle(centerX, centerY, radius, ringPaint);
        canvas.drawArc(arcRect, -90, sweepAngle, false, progressPaint);
        canvas.drawText(progressText, textX, textY, textPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true consumes every touch, so the mask blocks interaction with what lies below
        // it.
        return true;
    }


    public void setDownloadProgress(int progress) {
        // Maps 0 to 100 percent onto 0 to 360 degrees with integer math, e.g. 50 gives 180 and 33
        // gives 118.
        sweepAngle = 18 * progress / 5;
        progressText = progress + "%";
        // Only x is recomputed, since the text width changes with the digits. postInvalidate
        // allows calls from a non-UI thread.
        textX = (int) ((DensityUtils.getScreenWidth(getContext()) - textPaint.measureText(progressText)) / 2.0f);
        postInvalidate();
    }

}
