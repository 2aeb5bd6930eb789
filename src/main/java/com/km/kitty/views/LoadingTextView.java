/*
 * Shows a spinning image beside a "loading" text. startLoading makes the view visible and spins
 * the image, while stopLoading clears the spin and hides the view. The loading flag records which
 * of the two ran last, so isLoading can report it. The short aliases each call one of the two.
 */
package com.km.kitty.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.km.kitty.R;

/**
 * A spinning image and a "loading" text, shown while a list loads.
 */
public class LoadingTextView extends LinearLayout {

	private final ImageView imageView;
	private boolean loading;

	public LoadingTextView(Context context) {
		this(context, null);
	}

	public LoadingTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
		imageView = new ImageView(context);
		addView(imageView);
		TextView text = new TextView(context);
		text.setText(R.string.loading);
		// The 16 is raw pixels, not dp, so the gap looks smaller on denser screens.
		text.setPadding(16, 0, 0, 0);
		addView(text);
	}

	public void setImageSrc(int drawableId) {
		imageView.setImageResource(drawableId);
	}

	/**
	 * Shows the view and spins the image.
	 */
	public void startLoading() {
		loading = true;
		setVisibility(View.VISIBLE);
		// Turns a full circle about the image's centre each second at steady speed and repeats
		// until clearAnimation. A second call starts a new animation in place of the running one.
		RotateAnimation spin = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		spin.setDuration(1000);
		spin.setRepeatCount(Animation.INFINITE);
		spin.setInterpolator(new LinearInterpolator());
		imageView.startAnimation(spin);
	}

	/**
	 * Stops the spin and hides the view.
	 */
	public void stopLoading() {
		loading = false;
		imageView.clearAnimation();
		setVisibility(View.GONE);
	}

	public boolean isLoading() {
		return loading;
	}

	public void showLoading() { startLoading(); }

	public void start() { startLoading(); }

	public void hideLoading() { stopLoading(); }

	public void hide() { stopLoading(); }
}
