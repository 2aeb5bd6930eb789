package com.km.kitty.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.km.kitty.R;
import com.km.kitty.util.ChatSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * The first-run guide: a few pages and a last, blank one; reaching the blank page opens the login
 * screen (GuidePageChangeListener), and the guide then finishes itself.
 */
public class GuideActivity extends BasicActivity {
	/** Settings key: the guide has been shown once. */
	static final String GUIDE_SHOWN = "guide_shown";
	private static final int[] PAGE_ART = {R.drawable.guide_1, R.drawable.guide_2, R.drawable.guide_3};
	private static final int[] PAGE_TEXT = {R.string.guide_1, R.string.guide_2, R.string.guide_3};

	int currentPage;
	List<View> pages = new ArrayList<View>();
	private LinearLayout indicator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		ChatSettings.getInstance().putBoolean(GUIDE_SHOWN, true);
		indicator = (LinearLayout) findViewById(R.id.activity_guide_indicator_ll);
		for (int i = 0; i < PAGE_ART.length; i++) {
			TextView page = new TextView(this);
			page.setBackgroundResource(PAGE_ART[i]);
			page.setText(PAGE_TEXT[i]);
			page.setTextSize(24);
			page.setGravity(Gravity.CENTER);
			pages.add(page);
			View dot = new View(this);
			dot.setBackgroundResource(R.drawable.selector_guide_dot);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(24, 24);
			lp.setMargins(8, 0, 8, 0);
			indicator.addView(dot, lp);
		}
		pages.add(new View(this));
		ViewPager viewPager = (ViewPager) findViewById(R.id.activity_guide_vp);
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(pages.get(position));
				return pages.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		viewPager.addOnPageChangeListener(new GuidePageChangeListener(this));
		updatePageIndicator();
	}

	/**
	 * Marks the dot of the current page.
	 */
	void updatePageIndicator() {
		for (int i = 0; i < indicator.getChildCount(); i++) {
			indicator.getChildAt(i).setSelected(i == currentPage);
		}
	}

	/**
	 * The blank last page has opened the login screen: the guide is done.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		if (currentPage == pages.size() - 1) {
			finish();
		}
	}
}
