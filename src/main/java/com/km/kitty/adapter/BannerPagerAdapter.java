package com.km.kitty.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.b.a.b.c_2;
import com.b.a.b.d_2;
import com.km.kitty.HSingApplication;
import com.km.kitty.R;
import com.km.kitty.util.BitmapUtils;
import com.km.kitty.model.Banner;

import java.util.ArrayList;

public class BannerPagerAdapter extends PagerAdapter {

	private ArrayList<Banner> banners;
	private c_2 options;
	private Bitmap placeholder;

	
	/**
	 * The placeholder bitmap is decoded once here and shared as the background behind every page's
	 * image.
	 */
	public BannerPagerAdapter(ArrayList<Banner> banners) {
		this.banners = banners;

		options = new c_2.a_2()
				.a((Drawable) null)         // resource or drawable
				.b(null)     // resource or drawable
				.c(null)  // resource or drawable
				.b(false)
				.c(true)
				.a(com.b.a.b.a.d.EXACTLY)
				.a(Bitmap.Config.RGB_565)
				.a(new com.b.a.b.c.b_2(300))
				.a();

		placeholder = BitmapUtils.decodeResource( HSingApplication.getInstance().getResources(), R.drawable.bg_banner, null);
	}
	
	@Override
	public int getCount() {
		// A null list is treated as empty.
		return banners == null ? 0 : banners.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the ImageView itself, so an identity comparison is enough.
		return view == object;
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(container.getContext());
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);

        imageView.setBackground(new BitmapDrawable(HSingApplication.getInstance().getResources(), placeholder));

		d_2.a().a(banners.get(position).mImage, imageView, options);
		container.addView(imageView);
		
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
