/*
 * Base class for the user-profile fragments. It supplies no-op scroll callbacks, a back-press hook
 * that subclasses override, and a leave check that the host activity answers.
 */
package com.km.kitty.fragment;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.km.kitty.activity.BasicActivity;
import com.km.kitty.listener.ListScrollListener;

public class BaseUserFragment extends Fragment implements ListScrollListener.RecyclerScrollListener
{

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy)
    {


    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState)
    {
        switch (newState)
        {
            case RecyclerView.SCROLL_STATE_IDLE:


                break;
            case RecyclerView.SCROLL_STATE_DRAGGING:

                break;
            case RecyclerView.SCROLL_STATE_SETTLING:
                break;
        }
    }

    /**
     * Returns false, meaning the back press is not consumed. UserSpaceFragment overrides this to
     * close its full-screen avatar first.
     */
    public boolean handleBackPressed()
    {
        return false;
    }

    /**
     * The host activity must be a BasicActivity, or the cast throws ClassCastException.
     */
    public boolean canLeave()
    {
        return ((BasicActivity) getActivity()).canLeave();
    }
}
