package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

/**
 * Part of a small replacement for the picker library (not served here): told the date that the
 * user submitted.
 */
public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
