/*
 * Hosts two tabs, "hot" and "new people", each backed by a RecommendListFragment inside a
 * ViewPager. The adapter builds both child fragments up front, with argument "type" set to 1 and
 * 2. initTabs links the TabLayout to the pager and replaces each tab with a custom view holding a
 * text label and an indicator. The first tab is highlighted by hand, and after that
 * TabSelectionListener toggles the indicator and text colour as the selection changes.
 */
package com.km.kitty.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.km.kitty.R;

import java.util.ArrayList;

public class RecommendFragment extends BaseUserFragment {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private RecommendPagerAdapter pagerAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return LayoutInflater.from(getActivity()).inflate(R.layout.fragment_recommend, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initTabs();

    }

    /**
     * Must run after the view exists, which is why it is called from onActivityCreated. The tabs
     * are created by setupWithViewPager from the adapter's count, and the loop below assumes
     * exactly two.
     */
    private void initTabs() {
        pagerAdapter = new RecommendPagerAdapter(getChildFragmentManager());
        viewPager = (ViewPager) getView().findViewById(R.id.recommend_viewpager);
        viewPager.setAdapter(pagerAdapter);
        tabLayout = (TabLayout) getView().findViewById(R.id.recommend_tab_layout);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        for (int i = 0; i < 2; i++) {
            tabLayout.getTabAt(i).setCustomView(R.layout.item_tab_view);
            // Tab 0 is styled as selected here because the selection listener is added only after
            // this loop, so the initial selection triggers no callback for it.
            if (i == 0) {
                tabLayout.getTabAt(i).getCustomView().findViewById(R.id.indicator).setVisibility(View.VISIBLE);
                ((TextView) tabLayout.getTabAt(i).getCustomView().findViewById(R.id.text)).setText(R.string.hot);
                ((TextView) tabLayout.getTabAt(i).getCustomView().findViewById(R.id.text)).setTextColor(getResources().getColor(R.color.theme_purple));
            } else {
                ((TextView) tabLayout.getTabAt(i).getCustomView().findViewById(R.id.text)).setText(R.string.new_people);
            }
        }
        tabLayout.addOnTabSelectedListener(new TabSelectionListener(this));
    }

    public class RecommendPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * getString needs the outer fragment to be attached; the adapter is only built from
         * initTabs, after attachment.
         */
        private String mTitles[] = new String[]{getString(R.string.hot), getString(R.string.new_people)};
        private ArrayList<Fragment> fragmentArrayList = new ArrayList<>();

        public RecommendPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
            for (int i = 0; i < 2; i++) {
                Bundle bundle = new Bundle();
                // Position 0 gets type 1 and position 1 gets type 2. RecommendListFragment uses
                // this value to choose its endpoint ("hot" or "new") and its cache key.
                bundle.putInt("type", i == 0 ? 1 : 2);
                RecommendListFragment fragment = new RecommendListFragment();
                fragment.setArguments(bundle);
                fragmentArrayList.add(fragment);
            }
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentArrayList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentArrayList.size();
        }
    }
}
