/*
 * Stores the date chosen in the birthday dialog on the activity and shows it as year-month-day
 * text, converting the picker's 0-based month to 1-based.
 */
package com.km.kitty.activity;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

class SetBriefInfoDateSetListener implements DatePickerDialog.OnDateSetListener {
    final SetBriefInfoBirthdayClickListener owner;

    SetBriefInfoDateSetListener(SetBriefInfoBirthdayClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        owner.activity.birthYear = year;
        owner.activity.birthMonth = monthOfYear + 1;
        owner.activity.birthDay = dayOfMonth;
        // The parts are not zero-padded, so year 2001, month index 2 and day 5 give 2001-3-5.
        owner.activity.birthday = owner.activity.birthYear + "-" + owner.activity.birthMonth + "-" + owner.activity.birthDay;
        owner.activity.birthView.setText(owner.activity.birthday);
    }
}
