/*
 * Writes the date chosen in a date picker into the owning module's birth field as year-month-day,
 * with month and day padded to two digits (for example 2001-03-07).
 */
package com.dalrator.sdk.ui.module.base;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

class SpotliveModule$31 implements DatePickerDialog.OnDateSetListener {
    final SpotliveModule owner;

    SpotliveModule$31(SpotliveModule module) {
        owner = module;
    }

    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // DatePicker months count from zero, so one is added: a monthOfYear of 0 becomes 1, which
        // is written as "01".
        int _month = monthOfYear + 1;
        StringBuffer sb = new StringBuffer();
        if (_month < 10) {
            sb.append("0").append(_month);
        } else {
            sb.append(_month);
        }
        StringBuffer rb = new StringBuffer();
        if (dayOfMonth < 10) {
            rb.append("0").append(dayOfMonth);
        } else {
            rb.append(dayOfMonth);
        }
        owner.birth.setText(year + "-" + sb + "-" + rb);
    }
}
