package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.Context;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.List;

/**
 * Part of a small replacement for the picker library (not served here): a dialog listing the
 * options. The user picks one and submits, which tells the listener its index; cancel only closes.
 */
public class OptionsPickerView {

    private final Context context;
    private final OnOptionsSelectListener listener;
    private final String submitText;
    private final String cancelText;
    private CharSequence[] items = new CharSequence[0];
    private int selected;
    private int checked;

    public OptionsPickerView(Context context, OnOptionsSelectListener listener, String submitText, String cancelText) {
        this.context = context;
        this.listener = listener;
        this.submitText = submitText != null ? submitText : context.getString(android.R.string.ok);
        this.cancelText = cancelText != null ? cancelText : context.getString(android.R.string.cancel);
    }

    public void setPicker(List<?> options) {
        items = new CharSequence[options.size()];
        for (int i = 0; i < items.length; i++) {
            items[i] = String.valueOf(options.get(i));
        }
    }

    public void setSelectOptions(int option) {
        selected = option;
    }

    public void show() {
        // An index outside the list (e.g. a value that was not found) starts on the first row.
        checked = (selected >= 0 && selected < items.length) ? selected : 0;
        new AlertDialog.Builder(context)
                .setSingleChoiceItems(items, checked, (dialog, which) -> checked = which)
                .setPositiveButton(submitText, (dialog, which) -> {
                    if (checked < items.length) {
                        selected = checked;
                        listener.onOptionsSelect(selected, 0, 0, null);
                    }
                })
                .setNegativeButton(cancelText, null)
                .show();
    }
}
