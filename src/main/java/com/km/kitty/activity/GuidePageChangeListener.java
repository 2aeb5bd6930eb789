/*
 * Follows page selection in GuideActivity's pager, recording the current page and either
 * refreshing the indicator or, on the last page, opening AccountLoginActivity.
 */
package com.km.kitty.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;


class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
    final GuideActivity activity;

    GuidePageChangeListener(GuideActivity guideActivity) {
        this.activity = guideActivity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        this.activity.currentPage = position;
        // With 4 pages, selecting index 3 starts login while indices 0 to 2 refresh the indicator;
        // the indicator is not updated for the last page.
        if (position == this.activity.pages.size() - 1) {
            this.activity.startActivity(new Intent(this.activity, AccountLoginActivity.class));
        } else {
            this.activity.updatePageIndicator();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
