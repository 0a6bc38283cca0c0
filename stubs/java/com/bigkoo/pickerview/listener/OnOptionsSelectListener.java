package com.bigkoo.pickerview.listener;

import android.view.View;

/**
 * Part of a small replacement for the picker library (not served here): told the index that the
 * user submitted. Only the first column is used, so options2 and options3 are always 0.
 */
public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
