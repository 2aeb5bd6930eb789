/*
 * Submit handler for EvaluateActivity that requires at least one whole star before it calls
 * submitEvaluation.
 */
package com.km.kitty.activity;

import android.view.View;

import com.km.kitty.R;
import com.km.kitty.views.ToastUtil;

class EvaluateSubmitListener implements View.OnClickListener {
    final EvaluateActivity activity;

    EvaluateSubmitListener(EvaluateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The cast truncates the rating: 0.5 becomes 0 and is rejected with the choose-rating
        // toast, while 1.5 becomes 1 and passes.
        int rating = (int) activity.ratingBar.getRating();
        if (rating < 1) {
            ToastUtil.show(activity, R.string.choose_rating);
        } else {
            activity.submitEvaluation();
        }
    }
}
