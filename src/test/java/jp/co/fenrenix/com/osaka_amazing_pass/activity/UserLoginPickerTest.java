/*
 * Robolectric tests open the ChoiceItemButton pickers of UserLoginActivity, act on the dialog they
 * show, idle the main looper and read getItemSelectedText. The birthday picker's dialog holds two
 * NumberPicker wheels. findWheels collects them depth-first in view order, so index 0 is the year
 * and index 1 the month. The list picker is checked twice: an item chosen and then cancelled
 * leaves the text as it was, while the same item submitted becomes the text.
 */
package jp.co.fenrenix.com.osaka_amazing_pass.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import jp.co.fenrenix.com.osaka_amazing_pass.R;
import jp.co.fenrenix.com.osaka_amazing_pass.views.ChoiceItemButton;

/**
 * The pass registration screen's pickers: what the user submits is shown on the field, cancel
 * changes nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class UserLoginPickerTest {

    @Test
    public void birthdayPickerGivesYearAndMonthWithinRange() {
        UserLoginActivity activity = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        ChoiceItemButton birthday = activity.findViewById(R.id.cib_birthday);

        birthday.performClick();
        // The pickers use the framework AlertDialog, not the support library one that the top
        // screen's dialogs use.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        List<NumberPicker> wheels = new ArrayList<>();
        findWheels(dialog.getWindow().getDecorView(), wheels);
        assertEquals(2, wheels.size());
        // The year wheel runs from 1900 up to the current year.
        assertEquals(1900, wheels.get(0).getMinValue());
        assertEquals(Calendar.getInstance().get(Calendar.YEAR), wheels.get(0).getMaxValue());
        wheels.get(0).setValue(1990);
        // Year 1990 and month 5 are submitted and shown as "1990-05", with the month padded to two
        // digits.
        wheels.get(1).setValue(5);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("1990-05", birthday.getItemSelectedText());
    }

    @Test
    public void listPickerShowsTheSubmittedChoiceOnly() {
        UserLoginActivity activity = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        ChoiceItemButton sex = activity.findViewById(R.id.cib_sex);
        String before = sex.getItemSelectedText();

        sex.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(dialog).clickOnItem(1);
        // The item is chosen, but the dialog is cancelled, so the field must keep the text it had.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, sex.getItemSelectedText());

        sex.performClick();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(dialog).clickOnItem(1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(dialog.getListView().getAdapter().getItem(1), sex.getItemSelectedText());
    }

    /**
     * Views that are neither a NumberPicker nor a ViewGroup are skipped. A picker's own children
     * are not searched.
     */
    private static void findWheels(View view, List<NumberPicker> wheels) {
        if (view instanceof NumberPicker) {
            wheels.add((NumberPicker) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                findWheels(((ViewGroup) view).getChildAt(i), wheels);
            }
        }
    }
}
