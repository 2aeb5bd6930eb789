/*
 * Draws a fixed scale bitmap, a movable marker bitmap, and a translucent highlight between the
 * view's center and the marker's center. viewWidth, scaleFactor, progressWidth and startRect are
 * left package-visible for the global layout listener registered in init. Nothing is drawn until
 * viewWidth is non-zero.
 */
package com.km.kitty.views.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.km.kitty.R;

public class MoveVoiceProgressView extends View {

    private Bitmap startBitmap, progressBitmap;
    RectF startRect, progressRect, highlightRect;
    private Paint highlightPaint;

    int viewWidth;
    float scaleFactor;
    float progressWidth;

    public MoveVoiceProgressView(Context context) {
        super(context);
        init();
    }

    /**
     * This constructor leaves setup to onFinishInflate, when the bitmaps and layout listener are
     * created.
     */
    public MoveVoiceProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        init();
    }

    private void init() {
        startBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.kedu, null);
        progressBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.jindu, null);
        startRect = new RectF();
        progressRect = new RectF();
        highlightRect = new RectF();
        highlightPaint = new Paint();
        highlightPaint.setColor(0x33ffffff);
        getViewTreeObserver().addOnGlobalLayoutListener(new VoiceProgressLayoutListener(this));
    }

    public void setProgress(int progress) {
        // Mirrors the value around 1000: 1000 becomes 0 and centers the marker, 500 stays 500 and
        // moves it right, 1500 becomes -500 and moves it left.
        progress = (progress - 1000) * -1;

        // Every 50 units shift the marker by scaleFactor pixels from the centered position, e.g.
        // 500 moves it 10 * scaleFactor right.
        progressRect.left = (viewWidth - progressWidth) / 2 + progress / 50f * scaleFactor;
        progressRect.right = progressRect.left + progressWidth;
        if (progress == 0) {
            highlightRect.right = highlightRect.left = 0;
        } else if (progress < 0) {
            highlightRect.right = viewWidth / 2f;
            highlightRect.left = progressRect.right - progressWidth / 2;
        } else {
            highlightRect.left = viewWidth / 2f;
            highlightRect.right = progressRect.left + progressWidth / 2;
        }

        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (viewWidth != 0) {
            canvas.drawBitmap(startBitmap, null, startRect, null);
            canvas.drawBitmap(progressBitmap, null, progressRect, null);
            canvas.drawRect(highlightRect, highlightPaint);
        }

    }
}
