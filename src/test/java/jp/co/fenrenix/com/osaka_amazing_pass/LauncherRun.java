package jp.co.fenrenix.com.osaka_amazing_pass;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import jp.co.fenrenix.com.osaka_amazing_pass.activity.StartupActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app from its launcher activity on this machine, against the server stand-in at
 * URLConfig's base URL (started in this JVM when nothing answers there), and follows it as a new
 * user would: language English, agreement, skip the registration form, skip the guide, top screen.
 * Prints each screen it reaches and its visible texts. Not a test: README says how to run it.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherRun {

    @Test
    public void run() throws Exception {
        StandIn.ensureRunning();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), StartupActivity.class);
        Activity screen = show(launch, 3000);

        screen = follow(1000);                       // language choice
        click(screen, R.id.rb_en);
        click(screen, R.id.bt_nextpage);

        screen = follow(1000);                       // registration
        click(screen, R.id.cb_agree);
        click(screen, R.id.bt_skip);

        screen = follow(3000);                       // how-to-use guide
        click(screen, R.id.bt_goto_main);

        follow(10000);                               // top screen, after the master sync
    }

    /** Starts the next activity that the current one asked for. */
    private Activity follow(long settleMillis) throws Exception {
        Intent next = null;
        for (int i = 0; i < 400 && next == null; i++) {
            idle(25);
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() == null) {
                System.out.println("(outside the app: " + next + ")");
                next = null;
            }
        }
        if (next == null) {
            throw new IllegalStateException("no next screen");
        }
        return show(next, settleMillis);
    }

    private Activity show(Intent intent, long settleMillis) throws Exception {
        Class<? extends Activity> type =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        idle(settleMillis);
        List<String> texts = new ArrayList<>();
        collectTexts(activity.getWindow().getDecorView(), texts);
        System.out.println("== " + type.getSimpleName());
        for (String text : texts) {
            System.out.println("   " + text);
        }
        return activity;
    }

    private static void click(Activity screen, int id) throws Exception {
        screen.findViewById(id).performClick();
        idle(200);
    }

    /** Lets background work and the main looper run for the given time. */
    private static void idle(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(25, TimeUnit.MILLISECONDS);
            Thread.sleep(25);
        } while (System.currentTimeMillis() < end);
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
