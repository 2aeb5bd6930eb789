/*
 * Hosts two pages in a ViewPager: a TraceListFragment at index 0 and a RecommendFragment at index
 * 1, opening on index 1. setupTabs runs from onActivityCreated; it removes any child fragments the
 * child FragmentManager still holds and then builds a pager adapter over the new list. On a page
 * change, it tells the host through TabChangeListener, updates currentTab, posts EventBus
 * messages, and for index 0 also sets a pending session tag and reports an event. Visibility hints
 * given to this fragment are passed on to the child at currentTab.
 */
package com.km.kitty.ui.feed;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.km.kitty.HSingApplication;
import com.km.kitty.R;
import com.km.kitty.dispatch.EventBus;
import com.km.kitty.fragment.RecommendFragment;
import com.km.kitty.fragment.TraceListFragment;
import com.km.kitty.model.AppControlModel;
import com.km.kitty.util.AccountManager2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SquareFragment extends Fragment implements ViewPager.OnPageChangeListener {

    private ViewPager viewPager;
    private SquarePagerAdapter pagerAdapter;
    private ArrayList<Fragment> fragments;

    /**
     * Per-tab item index read in onPageSelected, where a missing entry means item 0. It is cleared
     * in onActivityCreated and never filled in this class.
     */
    private HashMap<Integer,Integer> tabItemIndex = new HashMap();

    private TabChangeListener tabListener;

    private AppControlModel appControl;

    /**
     * Starts at 1, so the pager opens on the recommend page. setCurrentTab can change it before
     * the pager exists, and onPageSelected keeps it in step with swipes.
     */
    private int currentTab = 1;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        tabItemIndex.clear();
        setupTabs();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must implement TabChangeListener; otherwise this cast throws
        // ClassCastException during attach.
        tabListener = (TabChangeListener)context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_square, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if(tabListener != null){
            tabListener = null;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before setupTabs runs, viewPager and fragments are both null, so only the hint itself is
        // stored.
        if(viewPager!=null)
            viewPager.setCurrentItem(currentTab);
        setFragmentVisible(isVisibleToUser);
    }

    public void setCurrentTab(int tabIndex){
        this.currentTab = tabIndex;
    }

    private void setFragmentVisible(boolean isVisible){
        if(fragments != null){
            // Only the current child gets the hint; the other page keeps whatever hint it last
            // had.
            fragments.get(currentTab).setUserVisibleHint(isVisible);
        }
    }

    public void setupTabs(){
        appControl = AppControlModel.getModel();
        fragments = new ArrayList<Fragment>();
        TraceListFragment traceListFragment = new TraceListFragment();
        traceListFragment.setUserVisibleHint(true);
        fragments.add(traceListFragment);
        RecommendFragment recommendFragment = new RecommendFragment();
        fragments.add(recommendFragment);
        // Removes child fragments left from an earlier setup so that only the two new instances
        // are paged. commitAllowingStateLoss lets this run even after state was saved, at the cost
        // of losing the removal if that state is later restored.
        List<Fragment> list = getChildFragmentManager().getFragments();
        if (list != null) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            for (Fragment fragment : list) {
                transaction.remove(fragment);
            }
            transaction.commitAllowingStateLoss();
        }
        pagerAdapter = new SquarePagerAdapter(getChildFragmentManager(), fragments);
        viewPager = (ViewPager)getView().findViewById(R.id.square_view_pager);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);
        // The offscreen limit equals the page count (2), so both pages stay created while the user
        // swipes between them.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setCurrentItem(currentTab);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(viewPager != null){
            viewPager.removeAllViews();
            viewPager.removeOnPageChangeListener(this);
        }
        if(fragments != null){
            fragments.clear();
            fragments = null;
        }
    }

    public ArrayList<Fragment> getFragments(){
        return fragments;
    }

    public ViewPager getViewPager(){
        return viewPager;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        tabListener.onTabChanged(position);
        this.currentTab = position;
        // The event carries the newly selected tab index to other subscribers.
        EventBus.EventMessage message = new EventBus.EventMessage(-42);
        message.tabIndex = position;
        EventBus.getInstance().post(message);

        // Falls back to item 0 when no index was recorded for the tab.
        int itemIndex = tabItemIndex.get(position) == null? 0 : tabItemIndex.get(position);

        // Requires AppControlModel's tab info to have an entry for every pager position and an
        // item at itemIndex. A display type of 1 posts a further event.
        if (AppControlModel.getModel().getTabInfo().get(position).getItems().get(itemIndex).getDisplayType() == 1) {
            EventBus.getInstance().post(new EventBus.EventMessage(-4));
        }
        // Each time page 0 is selected, report_focus_out is stored as the pending session tag and
        // report_focus_in is reported.
        if(position == 0){
            HSingApplication.pendingSessionTag = getString(R.string.report_focus_out);
            AccountManager2.reportEvent(getString(R.string.report_focus_in));
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Serves pages from the list it was given. saveState returns null and restoreState does
     * nothing, so no page state carries across a save and restore. POSITION_NONE makes the pager
     * drop and re-create every page on notifyDataSetChanged.
     */
    public class SquarePagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Same list instance as the outer fragments field; onDestroy clears it, which leaves
         * getCount at 0.
         */
        private ArrayList<Fragment> fragments;

        public SquarePagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }


        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    /**
     * Implemented by the host activity, which receives the index of each newly selected page.
     */
    public interface TabChangeListener {
        void onTabChanged(int currentTabIndex);
    }

}
