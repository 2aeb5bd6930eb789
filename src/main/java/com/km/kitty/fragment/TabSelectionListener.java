/*
 * Restyles the custom tab views built in RecommendFragment.initTabs. A selected tab shows its
 * indicator and purple text. An unselected tab hides the indicator with INVISIBLE, which keeps its
 * space, and turns its text black. Reselecting does nothing, and each tab must have a custom view
 * with the indicator and text ids.
 */
package com.km.kitty.fragment;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.TextView;

import com.km.kitty.R;

class TabSelectionListener implements TabLayout.OnTabSelectedListener {
    final RecommendFragment fragment;

    TabSelectionListener(RecommendFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        tab.getCustomView().findViewById(R.id.indicator).setVisibility(View.VISIBLE);
        ((TextView) tab.getCustomView().findViewById(R.id.text)).setTextColor(fragment.getResources().getColor(R.color.theme_purple));
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        tab.getCustomView().findViewById(R.id.indicator).setVisibility(View.INVISIBLE);
        ((TextView) tab.getCustomView().findViewById(R.id.text)).setTextColor(fragment.getResources().getColor(R.color.black));
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }
}
