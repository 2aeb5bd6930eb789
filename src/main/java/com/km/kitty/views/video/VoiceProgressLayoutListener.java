/*
 * Computes a MoveVoiceProgressView's drawing geometry once it has a real width. It stores the
 * width, derives progressWidth and scaleFactor from it, fills startRect and progressRect, and sets
 * only the vertical bounds of highlightRect. The listener then stays unregistered.
 */
package com.km.kitty.views.video;

import android.view.ViewTreeObserver;

import com.km.kitty.util.DensityUtils;

class VoiceProgressLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
  final MoveVoiceProgressView view;
  VoiceProgressLayoutListener(MoveVoiceProgressView voiceProgressView) {
    view = voiceProgressView;
  }

  @Override public void onGlobalLayout() {
    int width = view.getWidth();
    if (width == 0) {
      return;
    }
    // Removed before the work, so later layout passes never recompute the rects.
    view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    view.viewWidth = width;
    // Both derive from the width alone; for example, a 1068px view gives progressWidth 20 and
    // scaleFactor about 26.67.
    view.progressWidth = view.viewWidth / 53.4f;
    view.scaleFactor = view.viewWidth / 40.05f;

    view.startRect.left = 0;
    view.startRect.right = view.viewWidth;
    // Centres a 17.33dp band vertically; a 100px-tall view with the band at 52px gets top 24 and
    // bottom 76.
    view.startRect.top = (view.getHeight() - DensityUtils.dpToPx(17.33f)) / 2;
    view.startRect.bottom = view.startRect.top + DensityUtils.dpToPx(17.33f);
    // The 8dp highlight is centred vertically inside that band.
    view.highlightRect.top = view.startRect.top + (view.startRect.height() - DensityUtils.dpToPx(8.0f)) / 2.0f;
    view.highlightRect.bottom = view.highlightRect.top + DensityUtils.dpToPx(8.0f);

    // progressRect is centred horizontally and starts at the band top, but its 14.33dp height is
    // shorter than the 17.33dp band.
    view.progressRect.left = (view.viewWidth - view.progressWidth) / 2.0f;
    view.progressRect.right = view.progressRect.left + view.progressWidth;
    view.progressRect.top = view.startRect.top;
    view.progressRect.bottom = view.progressRect.top + DensityUtils.dpToPx(14.33f);
  }
}
