package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

/**
 * Part of a small replacement for the picker library (not served here): a dialog with one wheel
 * per column that setType shows (year, month, day, hour, minute, second), kept within the range.
 * Submitting tells the listener the chosen date; the columns below the last one shown are at their
 * lowest (a year-and-month picker gives the first moment of that month). Cancel only closes.
 */
public class TimePickerView {

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final Context context;
    private final OnTimeSelectListener listener;
    private final boolean[] type;
    private final Calendar start;
    private final Calendar end;
    private final String submitText;
    private final String cancelText;
    private Calendar date = Calendar.getInstance();

    public TimePickerView(Context context, OnTimeSelectListener listener, boolean[] type, Calendar startDate,
                          Calendar endDate, String submitText, String cancelText) {
        this.context = context;
        this.listener = listener;
        this.type = type;
        Calendar from = Calendar.getInstance();
        from.set(1900, Calendar.JANUARY, 1);
        Calendar to = Calendar.getInstance();
        to.set(2100, Calendar.DECEMBER, 31);
        this.start = truncate((Calendar) (startDate != null ? startDate : from).clone());
        this.end = truncate((Calendar) (endDate != null ? endDate : to).clone());
        this.submitText = submitText != null ? submitText : context.getString(android.R.string.ok);
        this.cancelText = cancelText != null ? cancelText : context.getString(android.R.string.cancel);
    }

    public void setDate(Calendar date) {
        this.date = (Calendar) date.clone();
    }

    public void show() {
        Calendar chosen = clamp(truncate((Calendar) date.clone()));
        NumberPicker[] pickers = new NumberPicker[FIELDS.length];
        LinearLayout row = new LinearLayout(context);
        row.setGravity(android.view.Gravity.CENTER);
        for (int i = 0; i < FIELDS.length; i++) {
            if (type[i]) {
                pickers[i] = new NumberPicker(context);
                pickers[i].setOnValueChangedListener((picker, oldVal, newVal) -> {
                    read(pickers, chosen);
                    refresh(pickers, chosen);
                });
                row.addView(pickers[i]);
            }
        }
        refresh(pickers, chosen);
        new AlertDialog.Builder(context)
                .setView(row)
                .setPositiveButton(submitText, (dialog, which) -> {
                    read(pickers, chosen);
                    date = chosen;
                    listener.onTimeSelect(chosen.getTime(), row);
                })
                .setNegativeButton(cancelText, null)
                .show();
    }

    /** The wheels' values into the calendar, kept to a real day and within the range. */
    private void read(NumberPicker[] pickers, Calendar cal) {
        int[] values = new int[FIELDS.length];
        for (int i = 0; i < FIELDS.length; i++) {
            values[i] = pickers[i] != null ? pickers[i].getValue() - offset(i) : cal.get(FIELDS[i]);
        }
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.set(Calendar.YEAR, values[0]);
        cal.set(Calendar.MONTH, values[1]);
        cal.set(Calendar.DAY_OF_MONTH, Math.min(values[2], cal.getActualMaximum(Calendar.DAY_OF_MONTH)));
        for (int i = 3; i < FIELDS.length; i++) {
            cal.set(FIELDS[i], values[i]);
        }
        cal.setTimeInMillis(clamp(cal).getTimeInMillis());
    }

    /** Each wheel's bounds: the range's own where all larger columns sit on the range's edge. */
    private void refresh(NumberPicker[] pickers, Calendar cal) {
        boolean atStart = true;
        boolean atEnd = true;
        for (int i = 0; i < FIELDS.length; i++) {
            int field = FIELDS[i];
            int min = atStart ? start.get(field) : cal.getActualMinimum(field);
            int max = atEnd ? end.get(field) : cal.getActualMaximum(field);
            if (pickers[i] != null) {
                pickers[i].setMinValue(min + offset(i));
                pickers[i].setMaxValue(max + offset(i));
                pickers[i].setValue(cal.get(field) + offset(i));
            }
            atStart &= cal.get(field) == start.get(field);
            atEnd &= cal.get(field) == end.get(field);
        }
    }

    /** Months are shown 1 to 12. */
    private static int offset(int index) {
        return FIELDS[index] == Calendar.MONTH ? 1 : 0;
    }

    private Calendar clamp(Calendar cal) {
        if (cal.before(start)) {
            return (Calendar) start.clone();
        }
        if (cal.after(end)) {
            return (Calendar) end.clone();
        }
        return cal;
    }

    /** Columns below the last one shown go to their lowest value. */
    private Calendar truncate(Calendar cal) {
        int last = 0;
        for (int i = 0; i < FIELDS.length; i++) {
            if (type[i]) {
                last = i;
            }
        }
        for (int i = last + 1; i < FIELDS.length; i++) {
            cal.set(FIELDS[i], cal.getActualMinimum(FIELDS[i]));
        }
        cal.set(Calendar.MILLISECOND, 0);
        return cal;
    }
}
