package com.km.kitty.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.km.kitty.model.UserInfo;

import java.util.ArrayList;

/**
 * Full-screen animation of a big gift, with its caption on the GiftAniTitle. Style 1 lights
 * dots one by one at the points of a figure (HeartEffect.frames, LetterEffect.frames), style 2
 * is a burst that grows from the centre, style 3 a glow that fades in and out. Each lasts 3 s;
 * animations asked for meanwhile wait their turn.
 */
public class GiftAniView extends FrameLayout implements ValueAnimator.AnimatorUpdateListener {
	private static final long DURATION = 3000;

	/** The points of a heart, in percent of the view's width and height. */
	public static class HeartEffect {
		public static final int[][] frames = new int[24][];
		static {
			for (int i = 0; i < frames.length; i++) {
				double t = 2 * Math.PI * i / frames.length;
				double x = 16 * Math.pow(Math.sin(t), 3);
				double y = 13 * Math.cos(t) - 5 * Math.cos(2 * t) - 2 * Math.cos(3 * t) - Math.cos(4 * t);
				frames[i] = new int[] { (int) (50 + x * 2), (int) (45 - y * 2) };
			}
		}
	}

	/** The points of the letters "LOVE" (3 by 5 dots each), in percent of the view. */
	public static class LetterEffect {
		private static final String[] ROWS = { "#...###.#.#.###", "#...#.#.#.#.#..", "#...#.#.#.#.###",
				"#...#.#.#.#.#..", "###.###..#..###" };
		public static final int[][] frames;
		static {
			ArrayList<int[]> points = new ArrayList<>();
			for (int col = 0; col < ROWS[0].length(); col++) {
				for (int row = 0; row < ROWS.length; row++) {
					if (ROWS[row].charAt(col) == '#') {
						points.add(new int[] { 15 + col * 5, 35 + row * 6 });
					}
				}
			}
			frames = points.toArray(new int[0][]);
		}
	}

	private GiftAniTitle titleView;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/** The animations waiting: {style, frames, user, text}. */
	private final ArrayList<Object[]> queue = new ArrayList<>();
	private ValueAnimator animator;
	private int style;
	private int[][] frames;
	private float progress;

	public GiftAniView(Context context) {
		this(context, null);
	}

	public GiftAniView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		paint.setColor(0xFFFF4081);
		setVisibility(GONE);
	}

	public void setTitleView(GiftAniTitle titleView) {
		this.titleView = titleView;
	}

	/**
	 * Plays the animation of the given style, showing text (and the sender's avatar) as its
	 * caption; frames are the figure's points for style 1, else null. Waits while another plays.
	 */
	public void playAnimation(UserInfo user, String text, int style, int[][] frames) {
		queue.add(new Object[] { style, frames, user, text });
		if (animator == null) {
			playNext();
		}
	}

	private void playNext() {
		if (queue.isEmpty()) {
			animator = null;
			setVisibility(GONE);
			if (titleView != null) {
				titleView.hide();
			}
			return;
		}
		Object[] next = queue.remove(0);
		style = (Integer) next[0];
		frames = (int[][]) next[1];
		if (titleView != null) {
			titleView.show((UserInfo) next[2], (String) next[3]);
		}
		setVisibility(VISIBLE);
		animator = ValueAnimator.ofFloat(0f, 1f).setDuration(DURATION);
		animator.addUpdateListener(this);
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				playNext();
			}
		});
		animator.start();
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		progress = (Float) animation.getAnimatedValue();
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int w = getWidth(), h = getHeight();
		float unit = Math.min(w, h) / 100f;
		if (style == 1 && frames != null) {
			// The dots appear in the first two thirds, then all stay lit.
			int shown = Math.min(frames.length, (int) (progress * 1.5f * frames.length) + 1);
			paint.setAlpha(255);
			for (int i = 0; i < shown; i++) {
				canvas.drawCircle(frames[i][0] * w / 100f, frames[i][1] * h / 100f, 2.5f * unit, paint);
			}
		} else if (style == 2) {
			paint.setAlpha((int) (255 * (1 - progress)));
			canvas.drawCircle(w / 2f, h / 2f, progress * 50 * unit, paint);
		} else {
			paint.setAlpha((int) (255 * Math.sin(Math.PI * progress)));
			canvas.drawCircle(w / 2f, h / 2f, 30 * unit, paint);
		}
	}
}
