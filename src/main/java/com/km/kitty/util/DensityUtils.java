package com.km.kitty.util;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.view.View;

/**
 * dp to pixel conversion and screen, bar and view measures. The forms without a Context use the
 * system display metrics.
 */
public class DensityUtils {

	public static int dpToPx(float dp) {
		return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
	}

	public static int dpToPx(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int getScreenWidth() {
		return Resources.getSystem().getDisplayMetrics().widthPixels;
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight() {
		return Resources.getSystem().getDisplayMetrics().heightPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static int getStatusBarHeight(Context context) {
		return getSystemDimen(context, "status_bar_height");
	}

	public static int getNavigationBarHeight(Context context) {
		return getSystemDimen(context, "navigation_bar_height");
	}

	/**
	 * Height of the action bar of the context's theme.
	 */
	public static int getTitleBarHeight(Context context) {
		TypedArray a = context.obtainStyledAttributes(new int[] {android.R.attr.actionBarSize});
		int height = a.getDimensionPixelSize(0, 0);
		a.recycle();
		return height;
	}

	/**
	 * True when the window point (x, y), as a MotionEvent at the activity gives it, lies on view.
	 */
	public static boolean isInsideView(View view, int x, int y) {
		int[] location = new int[2];
		view.getLocationInWindow(location);
		return x >= location[0] && x < location[0] + view.getWidth()
				&& y >= location[1] && y < location[1] + view.getHeight();
	}

	private static int getSystemDimen(Context context, String name) {
		int id = context.getResources().getIdentifier(name, "dimen", "android");
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}
}
