/*
 * A banner carousel container. After inflation it sets its own height to one third of the screen
 * width and finds its auto-scrolling pager and circle indicator. setBanners then fills the pager
 * with an adapter and binds the indicator to it, and page clicks go to the pager's own listener.
 */
package com.km.kitty.views.video;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Display;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.km.kitty.R;
import com.km.kitty.adapter.BannerPagerAdapter;
import com.km.kitty.model.Banner;
import com.km.kitty.views.AutoScrollViewPager;
import com.km.kitty.views.CirclePageIndicator;

import java.util.ArrayList;

/**
 *轮播图Banner
 */
public class BannerViewPager extends RelativeLayout {
    private BannerViewPager bannerViewPager;
    private AutoScrollViewPager autoViewPager;
    private CirclePageIndicator indicator;


    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setupViews();
    }

    /**
     * Height comes from the screen width only, e.g. a 1080 px wide display gives 360 px.
     * getLayoutParams() must already be set, which holds once the view has been inflated into a
     * parent.
     */
    public void setupViews() {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display defaultdisplay = wm.getDefaultDisplay();
        Point displayscreen = new Point();
        defaultdisplay.getSize(displayscreen);
        int screenWidth = displayscreen.x;
        int bannerHeight = (screenWidth / 3);
        ViewGroup.LayoutParams params = getLayoutParams();
        params.height = bannerHeight;

        // The lookup returns a view of this same class, and the params holding the computed height
        // are applied to it.
        bannerViewPager = (BannerViewPager) findViewById(R.id.banner_view_pager);
        bannerViewPager.setLayoutParams(params);

        autoViewPager = (AutoScrollViewPager) findViewById(R.id.auto_view_pager);
        indicator = (CirclePageIndicator) findViewById(R.id.viewpagerindicator);
    }

    public void setBanners(ArrayList<Banner> banners) {
        // The page limit equals the banner count, so every page stays created while the carousel
        // scrolls.
        autoViewPager.setOffscreenPageLimit(banners.size());
        if (this.autoViewPager != null)
            this.autoViewPager.setAdapter(new BannerPagerAdapter((ArrayList<Banner>) banners.clone()));
        if (this.indicator != null)
            this.indicator.setViewPager(autoViewPager);
    }

    public void setOnPageClickListener(AutoScrollViewPager.OnPageClickListener onPageClickListener) {
        autoViewPager.setOnPageClickListener(onPageClickListener);
    }
}
