/*
 * Reacts to the end of the popup's enter animation by starting a second, short animation on the
 * popup's topView; start and repeat events are ignored.
 */
package com.km.kitty.views.video;

import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;

class VideoTypeAnimationListener implements Animation.AnimationListener {
  final VideoTypePopupWindow popup;
  VideoTypeAnimationListener(VideoTypePopupWindow popupWindow) {
    popup = popupWindow;
  }

  @Override public void onAnimationStart(Animation animation) {

  }

  // Settles the panel back after the enter animation's overshoot
  @Override public void onAnimationEnd(Animation animation) {
    // Moves from 3% of the parent height above rest back to 0 over 80 ms, starting where the enter
    // animation stopped at -0.03; fillAfter keeps the panel at rest afterwards.
    TranslateAnimation goPlay = new TranslateAnimation(
        Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f,
        Animation.RELATIVE_TO_PARENT,
        -0.03f, Animation.RELATIVE_TO_PARENT, 0f);
    goPlay.setDuration(80);
    goPlay.setFillAfter(true);
    goPlay.setInterpolator(new LinearInterpolator());
    popup.topView.startAnimation(goPlay);
  }

  @Override public void onAnimationRepeat(Animation animation) {

  }
}
