/*
 * Fragment that shows one image, passed as a URL in its arguments, inside a zoomable PhotoView.
 * newInstance stores the URL under "extra_image_data" and onCreate reads it back.
 * onActivityCreated binds the views and loads the image through Universal Image Loader, but only
 * when the host is AlbumDetailActivity. A tap listener is attached when the host activity
 * implements View.OnClickListener. onResume resets the scale type and onDestroy clears the
 * drawable.
 */
package com.km.kitty.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.km.kitty.R;
import com.km.kitty.activity.AlbumDetailActivity;

import uk.co.senab.photoview.PhotoView;

/**
 * Shows a single image in a zoomable PhotoView.
 */
public class ImageDetailFragment extends Fragment {
    private String imageUrl;
    private ProgressBar progressBar;
    private PhotoView photoView;
    private DisplayImageOptions displayOptions;

    /**
     * Use this factory instead of the constructor, so the URL travels in the arguments bundle that
     * the framework restores when it recreates the fragment.
     */
    public static ImageDetailFragment newInstance(String imageUrl) {
        final ImageDetailFragment f = new ImageDetailFragment();

        final Bundle args = new Bundle();
        args.putString("extra_image_data", imageUrl);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // imageUrl stays null when the fragment was created without arguments.
        imageUrl = getArguments() != null ? getArguments().getString("extra_image_data") : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.image_detail_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        progressBar = (ProgressBar) getView().findViewById(R.id.album_detail_fragment_progress_bar);
        photoView = (PhotoView) getView().findViewById(R.id.imageView);
        // The image is loaded only under AlbumDetailActivity; in any other host this fragment puts
        // no image into the PhotoView.
        if (AlbumDetailActivity.class.isInstance(getActivity())) {
            // Images are cached on disk but not in memory and stretched exactly to the view. They
            // are decoded as RGB_565 (2 bytes per pixel instead of 4) and faded in over 300 ms.
            // The null placeholders show nothing while loading, for an empty URI, or on failure.
            displayOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading((Drawable) null)
                    .showImageForEmptyUri(null)
                    .showImageOnFail(null)
                    .cacheInMemory(false)
                    .cacheOnDisk(true)
                    .resetViewBeforeLoading(true)
                    .imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY_STRETCHED)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(300))
                    .build();
            ImageLoader.getInstance().displayImage(imageUrl, photoView, displayOptions);
        }
        if (View.OnClickListener.class.isInstance(getActivity())) {
            // The tap listener gets this fragment and is registered only when the host activity
            // can receive clicks.
            photoView.setOnViewTapListener(new PhotoTapListener(this));
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // photoView is null until onActivityCreated has bound it. This runs on every resume, not
        // only the first.
        if (photoView != null) {
            photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (photoView != null) {
            // Release the displayed image.
            photoView.setImageDrawable(null);
        }
    }
}
