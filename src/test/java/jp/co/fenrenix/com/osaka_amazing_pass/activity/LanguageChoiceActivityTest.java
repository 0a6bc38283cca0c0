/*
 * Drives the language choice screen through Robolectric. It builds the activity, clicks views by
 * id, and reads both the started intents and the application singleton's language state. Together
 * these check that a choice takes effect at once and carries into the registration screen.
 */
package jp.co.fenrenix.com.osaka_amazing_pass.activity;

import android.Manifest;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import jp.co.fenrenix.com.osaka_amazing_pass.R;
import jp.co.fenrenix.com.osaka_amazing_pass.application.OsakaTourApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LanguageChoiceActivityTest {

    /** Next does nothing until a language is checked; a choice retitles the screen, applies the language and Next opens the registration in that language. */
    @Test
    public void choiceAppliesLanguageAndOpensRegistration() {
        // Location permission is granted on the application shadow before setup, so the activity
        // is created with it already held.
        shadowOf(OsakaTourApp.getInstance()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LanguageChoiceActivity activity = Robolectric.buildActivity(LanguageChoiceActivity.class).setup().get();
        Button next = activity.findViewById(R.id.bt_nextpage);
        next.performClick();
        // getNextStartedActivity removes what it returns, so null here proves the first click
        // started nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.findViewById(R.id.rb_kr).performClick();
        // The title and button texts are read back in Korean on the same activity, so the screen
        // is retranslated in place without being rebuilt.
        assertEquals("언어를 선택하십시오", ((TextView) activity.findViewById(R.id.tv_language_title)).getText().toString());
        assertEquals("다음", next.getText().toString());
        assertEquals(LanguageChoiceActivity.KR, OsakaTourApp.getInstance().getLanguage());
        assertEquals("kr", OsakaTourApp.getInstance().getLanguageId());

        next.performClick();
        Intent registration = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserLoginActivity.class.getName(), registration.getComponent().getClassName());
        // The captured intent is replayed into a real UserLoginActivity, so its skip label in
        // Korean proves the language reached the next screen.
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class, registration).setup().get();
        assertEquals("건너뛰기", ((Button) login.findViewById(R.id.bt_skip)).getText().toString());
    }
}
