/*
 * Reacts to the end of an animation by asking the owning activity, reached through the slide-out
 * listener, to play the gift toast animation at that listener's start offset.
 */
package com.km.kitty.activity;

import android.view.animation.Animation;

class PrivateChatAnimationListener implements Animation.AnimationListener {
    /**
     * Supplies both the activity and the start offset read when the animation ends.
     */
    final SlideOutAnimationListener listener;

    PrivateChatAnimationListener(SlideOutAnimationListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        listener.activity.showGiftToastAnim(listener.startOffset);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
