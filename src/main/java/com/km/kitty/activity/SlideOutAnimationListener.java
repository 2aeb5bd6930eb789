/*
 * Chains a second animation on PrivateChatActivity's giftToast: when the first animation ends, the
 * toast slides vertically from startOffset back to its resting position.
 */
package com.km.kitty.activity;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

class SlideOutAnimationListener implements Animation.AnimationListener {
    final PrivateChatActivity activity;
    final int startOffset;

    SlideOutAnimationListener(PrivateChatActivity privateChatAct, int startOffset) {
        this.activity = privateChatAct;
        this.startOffset = startOffset;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Only the Y delta changes, from startOffset to 0 over 500 ms; fillAfter keeps the final
        // position once the animation ends.
        TranslateAnimation transAnimation = new TranslateAnimation(0.0f, 0.0f, this.startOffset, 0.0f);
        transAnimation.setDuration(500);
        transAnimation.setFillAfter(true);
        // A new PrivateChatAnimationListener wrapping this listener receives the second
        // animation's events.
        transAnimation.setAnimationListener(new PrivateChatAnimationListener(this));
        this.activity.giftToast.startAnimation(transAnimation);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
