/*
 * Shows a full-screen menu for choosing a video type over an Activity. The constructor inflates
 * the layout and sizes two option icons from AppControlModel's live-button setting. It then wires
 * the options and the cancel area to onClick, which starts the matching activity and closes the
 * popup. Each showAtLocation call counts the show and plays a slide-in on topView. When that ends,
 * VideoTypeAnimationListener plays a short settle animation. dismiss also stops the loading text
 * view.
 */
package com.km.kitty.views.video;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.km.kitty.R;
import com.km.kitty.model.AppControlModel;
import com.km.kitty.ui.activity.PlayWitStarActivity;
import com.km.kitty.ui.activity.dub.DubActivity;
import com.km.kitty.util.DensityUtils;
import com.km.kitty.views.LoadingTextView;

public class VideoTypePopupWindow extends PopupWindow implements View.OnClickListener {
    private View contentView;
    protected Activity activity;
    /**
     * Package-private; VideoTypeAnimationListener reads it to start the settle animation.
     */
    View topView;
    private ImageView shortVideoView, mouthShowView, liveShowView, mvView;
    private LinearLayout typeContainer;
    private LoadingTextView loadingView;

    public VideoTypePopupWindow(Activity activity) {
        super(activity);

        LayoutInflater layoutInflater = (LayoutInflater) activity
                .getSystemService(activity.LAYOUT_INFLATER_SERVICE);
        contentView = layoutInflater.inflate(R.layout.dialog_select_video_type,
                null);
        this.setContentView(contentView);
        this.activity = activity;
        // Matching the parent in both directions makes the popup cover the whole window area it is
        // shown over.
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        // A mostly opaque white fill (alpha 0xf0) behind the menu content.
        this.setBackgroundDrawable(new ColorDrawable(0xf0ffffff));

        topView = contentView.findViewById(R.id.top);
        typeContainer = (LinearLayout) contentView.findViewById(R.id.rl);
        shortVideoView = (ImageView) contentView
                .findViewById(R.id.short_video_iv);
        mouthShowView = (ImageView) contentView.findViewById(R.id.moutn_show_iv);
        liveShowView = (ImageView) contentView.findViewById(R.id.liveshow_iv);
        mvView = (ImageView) contentView.findViewById(R.id.mv_iv);
        loadingView = (LoadingTextView) contentView.findViewById(R.id.loading);

        // One LayoutParams object is shared by shortVideoView and mouthShowView, so the two always
        // get the same size.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) shortVideoView
                .getLayoutParams();

        // A hidden value of 0 keeps typeContainer visible with 50dp icons. Any other value hides
        // typeContainer and enlarges the two icons to 60.67dp.
        if (AppControlModel.getModel().getLiveButton().getHidden() == 0) {
            layoutParams.width = DensityUtils.dpToPx(this.activity, 50f);
            layoutParams.height = DensityUtils.dpToPx(this.activity, 50f);
        } else {
            typeContainer.setVisibility(View.GONE);
            layoutParams.width = DensityUtils.dpToPx(this.activity, 60.67f);
            layoutParams.height = DensityUtils.dpToPx(this.activity, 60.67f);
        }
        // setLayoutParams makes each view request a new layout with the changed size.
        shortVideoView.setLayoutParams(layoutParams);
        mouthShowView.setLayoutParams(layoutParams);

        RelativeLayout rlCancel = (RelativeLayout) contentView.findViewById(R.id.cancel_rlayout);

        shortVideoView.setOnClickListener(this);
        mouthShowView.setOnClickListener(this);
        liveShowView.setOnClickListener(this);
        mvView.setOnClickListener(this);
        rlCancel.setOnClickListener(this);
        // The view with id activity is made visible only when getChorusButton() returns 1;
        // otherwise the layout's own visibility stands.
        if (AppControlModel.getModel().getChorusButton() == 1) {
            contentView.findViewById(R.id.activity).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // short_video_iv and the cancel area only close the popup. mv_iv and moutn_show_iv start
        // their activity before dismissing. Any other id leaves the popup open.
        switch (v.getId()) {
            case R.id.mv_iv:
                activity.startActivity(new Intent(activity, PlayWitStarActivity.class));
                this.dismiss();
                break;
            case R.id.short_video_iv:
                this.dismiss();
                break;
            case R.id.moutn_show_iv:
                activity.startActivity(new Intent(activity, DubActivity.class));
                this.dismiss();
                break;
            case R.id.cancel_rlayout:
                this.dismiss();
                break;

            default:
                break;
        }
    }

    @Override
    public void dismiss() {
        // Because every close goes through this override, including those from onClick, the
        // loading view is stopped whenever the popup is dismissed.
        super.dismiss();
        loadingView.stopLoading();
    }

    /**
     * Counts calls to showAtLocation over the popup's lifetime and is never reset.
     */
    private int showCount = 0;

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // The window is shown first, then the enter animation plays every time the popup is shown,
        // not only the first time.
        super.showAtLocation(parent, gravity, x, y);
        showCount++;
        playEnterAnimation();
    }

    // Slides the top panel up from the bottom, slightly past its final position
    private void playEnterAnimation() {
        // Y runs from 1.0, a full parent height below and off screen, to -0.03, 3% above rest, in
        // 200 ms. The listener then plays the 80 ms settle back to 0.
        TranslateAnimation goPlay = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, 1.0f,
                Animation.RELATIVE_TO_PARENT, -0.03f);
        goPlay.setDuration(200);
        // fillAfter holds the overshoot position until the settle animation replaces it, so the
        // panel does not jump to rest before settling.
        goPlay.setFillAfter(true);
        goPlay.setInterpolator(new LinearInterpolator());
        goPlay.setAnimationListener(new VideoTypeAnimationListener(this));
        topView.startAnimation(goPlay);
    }
}
