package com.km.kitty.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.km.kitty.fragment.ImageDetailFragment;
import com.km.kitty.model.Photo;

import java.util.List;

/**
 * One ImageDetailFragment for each photo's full-size url.
 */
class AlbumPagerAdapter extends FragmentStatePagerAdapter {
	private final List<Photo> photos;

	AlbumPagerAdapter(FragmentManager fm, List<Photo> photos) {
		super(fm);
		this.photos = photos;
	}

	@Override
	public int getCount() {
		return photos == null ? 0 : photos.size();
	}

	@Override
	public Fragment getItem(int position) {
		return ImageDetailFragment.newInstance(photos.get(position).url);
	}
}
