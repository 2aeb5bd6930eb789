/*
 * Waits for a ProgressView to get a nonzero width, then lays it out, redraws it and unregisters
 * itself; zero-width layout passes are ignored.
 */
package com.km.kitty.views.video;

import android.view.ViewTreeObserver;

class ProgressViewLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
  final ProgressView view;
  ProgressViewLayoutListener(ProgressView progressView) {
    view = progressView;
  }

  @Override public void onGlobalLayout() {
    if (view.getWidth() != 0) {
      view.updateLayout();
      view.invalidate();
      view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
  }
}
