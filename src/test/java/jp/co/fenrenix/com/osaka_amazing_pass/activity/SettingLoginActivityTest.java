package jp.co.fenrenix.com.osaka_amazing_pass.activity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import jp.co.fenrenix.com.osaka_amazing_pass.R;
import jp.co.fenrenix.com.osaka_amazing_pass.application.OsakaTourApp;
import jp.co.fenrenix.com.osaka_amazing_pass.dbhelper.LocalData;
import jp.co.fenrenix.com.osaka_amazing_pass.views.ChoiceItemButton;

import static jp.co.fenrenix.com.osaka_amazing_pass.activity.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingLoginActivityTest {

    private OsakaTourApp app;

    @Before
    public void setUp() throws Exception {
        app = freshInstall();
    }

    /** Saving from the user settings without a registered user registers the profile as picked. */
    @Test
    public void registrationSendsTheChosenProfile() throws Exception {
        register(2);

        assertEquals("99", lastStored("users").getString("sex_id"));
        assertEquals("99", LocalData.getInstance(app).queryUserItem(app).sexId);
    }

    /** A changed profile and language reach the server, are stored and shown, and the top screen restarts in the new language. */
    @Test
    public void changeReachesServerAndScreen() throws Exception {
        register(0);
        SettingLoginActivity activity = Robolectric.buildActivity(SettingLoginActivity.class).setup().get();
        pick(activity, R.id.cib_language, LanguageChoiceActivity.JP);
        pick(activity, R.id.cib_sex, 1);
        save(activity);
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        JSONObject update = lastStored("unsubscribe");
        assertEquals(0, update.getInt("unsubscribe_flg"));
        assertEquals("02", update.getString("sex_id"));
        assertEquals("jp", update.getString("language_id"));
        assertEquals(TopActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(LanguageChoiceActivity.JP, app.getLanguage());
        SettingLoginActivity reopened = Robolectric.buildActivity(SettingLoginActivity.class).setup().get();
        assertEquals("女性", ((ChoiceItemButton) reopened.findViewById(R.id.cib_sex)).getItemSelectedText());
        assertEquals("日本語", ((ChoiceItemButton) reopened.findViewById(R.id.cib_language)).getItemSelectedText());
    }
}
