package com.km.kitty.fragment;

import android.view.View;

/**
 * A photo tap is passed on as a click, so the host activity must implement View.OnClickListener.
 */
class PhotoTapListener
        implements uk.co.senab.photoview.d.e
{

    final ImageDetailFragment fragment;

    PhotoTapListener(ImageDetailFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void a(View view, float x, float y)
    {
        ((View.OnClickListener) fragment.getActivity()).onClick(view);
    }
}
