/*
 * Pages banner images for a ViewPager. Each page is a new ImageView with a placeholder bitmap as
 * its background, decoded once in the constructor and shared by all pages. ImageLoader then loads
 * the banner image into it, fading it in over 300 ms. The options set no loading, empty or failure
 * drawable, so the placeholder background shows until the image arrives or when it fails. Images
 * are cached on disk but not in memory.
 */
package com.km.kitty.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.km.kitty.HSingApplication;
import com.km.kitty.R;
import com.km.kitty.util.BitmapUtils;
import com.km.kitty.model.Banner;

import java.util.ArrayList;

public class BannerPagerAdapter extends PagerAdapter {

	private ArrayList<Banner> banners;
	private DisplayImageOptions options;
	private Bitmap placeholder;

	
	public BannerPagerAdapter(ArrayList<Banner> banners) {
		this.banners = banners;

		options = new DisplayImageOptions.Builder()
				.showImageOnLoading((Drawable) null)         // resource or drawable
				.showImageForEmptyUri(null)     // resource or drawable
				.showImageOnFail(null)  // resource or drawable
				.cacheInMemory(false)
				.cacheOnDisk(true)
				.imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(300))
				.build();

		// Decoded once here and shared by every page's background.
		placeholder = BitmapUtils.decodeResource( HSingApplication.getInstance().getResources(), R.drawable.bg_banner, null);
	}
	
	@Override
	public int getCount() {
		// A null list gives zero pages, so instantiateItem is not asked for any page.
		return banners == null ? 0 : banners.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The ImageView returned by instantiateItem is itself the page key.
		return view == object;
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(container.getContext());
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);

        // FIT_XY stretches the loaded image to the view, while this background stays visible
        // behind it until the load completes.
        imageView.setBackground(new BitmapDrawable(HSingApplication.getInstance().getResources(), placeholder));

		// position must be within banners; the view is added to the container here and removed by
		// destroyItem.
		ImageLoader.getInstance().displayImage(banners.get(position).mImage, imageView, options);
		container.addView(imageView);
		
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Pages are not reused: removing the view pairs with the addView in instantiateItem, and a
		// new ImageView is built the next time that page is shown.
		container.removeView((View) object);
	}
}
