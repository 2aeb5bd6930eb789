/*
 * Opens a date picker seeded with the stored birthday, using today's value for any part that is
 * still 0. It hands the chosen date to SetBriefInfoDateSetListener.
 */
package com.km.kitty.activity;

import android.app.DatePickerDialog;
import android.view.View;

import java.util.Calendar;

class SetBriefInfoBirthdayClickListener implements View.OnClickListener {
    final SetBriefInfoActivity activity;

    SetBriefInfoBirthdayClickListener(SetBriefInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Calendar calendar = Calendar.getInstance();
        int mYear = activity.birthYear == 0 ? calendar.get(Calendar.YEAR) : activity.birthYear;
        // birthMonth is kept 1-based, but Calendar and the picker count months from 0, so a stored
        // 3 (March) is passed as 2.
        int mMonth = activity.birthMonth == 0 ? calendar.get(Calendar.MONTH) : activity.birthMonth - 1;
        int mDay = activity.birthDay == 0 ? calendar.get(Calendar.DATE) : activity.birthDay;
        new DatePickerDialog(activity, new SetBriefInfoDateSetListener(this), mYear, mMonth, mDay).show();
    }
}
