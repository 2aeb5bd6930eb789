/*
 * Runnable that focuses the nickname field and shows the activity's current avatar bitmap in the
 * avatar view.
 */
package com.km.kitty.activity;

class SetBriefInfoImageRunnable implements Runnable {
    final SetBriefInfoActivity activity;

    SetBriefInfoImageRunnable(SetBriefInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.nickInput.requestFocus();
        activity.avatarView.setImageBitmap(activity.avatarBitmap);
    }
}
