/*
 * Draws the image clipped to the largest circle centred in the view, then an optional ring, then
 * an optional badge in the lower-right corner. The setters only store state and invalidate; onDraw
 * reads that state on each frame. The badge loads asynchronously through the ImageLoader
 * singleton.
 */
package com.km.kitty.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * An image drawn as a circle, with an optional border and a small badge (the anchor icon) at the
 * lower right.
 */
public class RoundImageView extends ImageView {

	private final Path clip = new Path();
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float borderWidth;
	private Bitmap anchorIcon;
	private String anchorUrl;

	public RoundImageView(Context context) {
		this(context, null);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		borderPaint.setStyle(Paint.Style.STROKE);
	}

	/**
	 * A ring of widthDp around the image, in color (an ARGB value).
	 */
	public void setBorder(float widthDp, int color) {
		// Converts dp to pixels, so 2 dp at density 3 gives a 6 px stroke.
		borderWidth = widthDp * getResources().getDisplayMetrics().density;
		borderPaint.setStrokeWidth(borderWidth);
		borderPaint.setColor(color);
		invalidate();
	}

	/**
	 * Loads the badge from url; an empty url removes it.
	 */
	public void setAnchorIcon(String url) {
		anchorUrl = url;
		anchorIcon = null;
		invalidate();
		if (!TextUtils.isEmpty(url)) {
			ImageLoader.getInstance().loadImage(url, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					// A later call changes anchorUrl, so a late result for an older url is
					// dropped.
					if (imageUri.equals(anchorUrl)) {
						anchorIcon = loadedImage;
						invalidate();
					}
				}
			});
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// A 200x100 view gets radius 50, centred at (100, 50).
		float r = Math.min(getWidth(), getHeight()) / 2f;
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		clip.reset();
		clip.addCircle(cx, cy, r, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(clip);
		super.onDraw(canvas);
		canvas.restore();
		if (borderWidth > 0) {
			// The stroke is centred on its path, so with r 50 and width 6 it is drawn at 47 and
			// covers 44 to 50, inside the clip circle.
			canvas.drawCircle(cx, cy, r - borderWidth / 2, borderPaint);
		}
		if (anchorIcon != null) {
			// With r 50 the badge is 30 px and fills the square in the view's bottom-right corner.
			int size = (int) (r * 0.6f);
			int left = getWidth() - size;
			int top = getHeight() - size;
			canvas.drawBitmap(anchorIcon, null, new RectF(left, top, getWidth(), getHeight()), null);
		}
	}
}
