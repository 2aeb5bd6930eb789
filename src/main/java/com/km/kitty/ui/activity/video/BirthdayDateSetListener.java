/*
 * Saves a birthday picked in a date dialog, but skips the save when the picked date equals the
 * birthday text already shown.
 */
package com.km.kitty.ui.activity.video;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

class BirthdayDateSetListener implements DatePickerDialog.OnDateSetListener {
    final UserInfoActivity activity;

    BirthdayDateSetListener(UserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // Months arrive zero-based and nothing is padded, so (2000, 2, 5) becomes "2000-3-5", and
        // the check below is an exact string match against the shown text.
        String date = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
        if (!date.equals(activity.birthdayTv.getText().toString().trim())) {
            UserInfoActivity.requestSaveBirthday(activity, date);
        }
    }
}
