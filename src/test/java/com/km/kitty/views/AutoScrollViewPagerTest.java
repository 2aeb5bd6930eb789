package com.km.kitty.views;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.km.kitty.R;
import com.km.kitty.model.Banner;
import com.km.kitty.views.video.BannerViewPager;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The banner's pager turns endlessly: its pages are wrapped in a LoopPagerAdapter, and a copy at
 * either end gives way to the page it copies.
 */
@RunWith(RobolectricTestRunner.class)
public class AutoScrollViewPagerTest {
	@Test
	public void bannersTurnFromTheLastToTheFirst() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		FrameLayout root = new FrameLayout(activity);
		activity.setContentView(root);
		BannerViewPager banner = (BannerViewPager) LayoutInflater.from(activity).inflate(R.layout.view_banner, root, false);
		root.addView(banner);
		banner.setVisibility(View.VISIBLE);
		ArrayList<Banner> banners = new ArrayList<Banner>();
		for (int i = 0; i < 3; i++) {
			banners.add(new Banner());
		}
		banner.setBanners(banners);
		ShadowLooper.idleMainLooper();
		AutoScrollViewPager pager = (AutoScrollViewPager) banner.findViewById(R.id.auto_view_pager);
		assertEquals(5, pager.getAdapter().getCount());
		assertEquals(0, pager.getPage());

		// turned to the copy of the first page after the last, the pager ends on the first
		turn(pager, 4);
		assertEquals(1, pager.getCurrentItem());
		// and turned back to the copy of the last before the first, on the last
		turn(pager, 0);
		assertEquals(3, pager.getCurrentItem());
		assertEquals(2, pager.getPage());
	}

	/** A smooth turn to item, drawn to its end (Robolectric draws no frames by itself). */
	private static void turn(AutoScrollViewPager pager, int item) {
		pager.setCurrentItem(item);
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
		// two frames: the last step of the scroll, then its end
		pager.computeScroll();
		pager.computeScroll();
		ShadowLooper.idleMainLooper();
	}
}
