/*
 * Passes a tap on the photo view to the host activity's click handler, with the tapped view as the
 * argument.
 */
package com.km.kitty.fragment;

import android.view.View;

class PhotoTapListener
        implements uk.co.senab.photoview.PhotoViewAttacher.OnViewTapListener
{

    final ImageDetailFragment fragment;

    PhotoTapListener(ImageDetailFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onViewTap(View view, float x, float y)
    {
        ((View.OnClickListener) fragment.getActivity()).onClick(view);
    }
}
