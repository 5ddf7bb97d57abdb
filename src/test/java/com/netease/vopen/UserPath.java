package com.netease.vopen;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.netease.vopen.feature.home.HomeActivity;
import com.netease.vopen.feature.welcome.WelcomeActivity;
import com.netease.vopen.server.StandInServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

/** What a user does in the tests: start from the launcher to Home, open a tab, tap what a screen shows. */
public final class UserPath {
    private UserPath() {
    }

    /**
     * The condition is checked at least once, even with millis 0, because the check sits inside a
     * do-while. Between checks the loop sleeps 20 ms so other threads can post their work.
     */
    public static void idleUntil(BooleanSupplier done, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            // Pending main-thread tasks run before each check, so results that other threads
            // posted are seen by the condition.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
    }

    /** The launcher's activity, the privacy consent accepted, then Home on the given tab. */
    public static HomeActivity home(String tab) throws Exception {
        // The server is started before the launcher activity is built, so it is already running
        // when that activity starts.
        StandInServer.start();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
        Dialog consent = ShadowDialog.getLatestDialog();
        // Only a dialog that holds the consent button is clicked; a start with no dialog, or with
        // some other dialog, goes straight on.
        if (consent != null && consent.findViewById(R.id.login_rule_ok_tv) != null) {
            consent.findViewById(R.id.login_rule_ok_tv).performClick();
        }
        // The lambda can capture only effectively final locals, so it stores the intent in this
        // one-slot array.
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the intent is kept from the
        // same call that tested it.
        idleUntil(() -> (next[0] = shadowOf(welcome).getNextStartedActivity()) != null, 20000);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next[0]).setup().get();
        ((TabHost) home.findViewById(android.R.id.tabhost)).setCurrentTabByTag(tab);
        // The condition is never true, so this pumps the looper for the full 500 ms while the
        // tab's content settles.
        idleUntil(() -> false, 500);
        return home;
    }

    /** All visible text under the view, "|" between texts. */
    public static String texts(View v) {
        // A null or hidden view adds nothing, and neither does its subtree, so hidden children of
        // a visible group are skipped.
        if (v == null || v.getVisibility() != View.VISIBLE) return "";
        StringBuilder sb = new StringBuilder();
        // A view's own text comes before its children's text: a layout holding TextViews "A" and
        // "B" yields "|A|B".
        if (v instanceof TextView) sb.append('|').append(((TextView) v).getText());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }

    /** The first shown text view holding the text, waiting for it to come. */
    public static TextView waitForText(View root, String text) throws InterruptedException {
        TextView[] found = new TextView[1];
        // If nothing matches within 20 s, found[0] stays null and the assertion fails with every
        // visible text in its message.
        idleUntil(() -> (found[0] = find(root, text)) != null, 20000);
        assertNotNull("shows \"" + text + "\": " + texts(root), found[0]);
        return found[0];
    }

    private static TextView find(View v, String text) {
        // Unlike texts, this expects a non-null view. The search is depth-first in child order and
        // matches on contains, so "12" finds "12 comments".
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return (TextView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = find(((ViewGroup) v).getChildAt(i), text);
                if (t != null) return t;
            }
        return null;
    }

    /** Taps the view as a finger does: the innermost clickable view around it takes the click. */
    public static void tap(View v) {
        View target = v;
        // The walk climbs parents until it finds a clickable view. It stops with null at the first
        // parent that is not a View, such as the view root.
        while (target != null && !target.isClickable()) {
            target = target.getParent() instanceof View ? (View) target.getParent() : null;
        }
        assertNotNull("nothing takes a tap on " + v, target);
        target.performClick();
        // Work posted by the click runs here, before the caller checks its effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The activity the given one started last, built and shown; null when none was started. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T opened(Activity from) {
        // The activity's own started intents are checked first, then the application's, which
        // holds starts made through the application context. Both reads remove the intent.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null) return null;
        try {
            // The cast is unchecked, so a T that does not match the started class fails only where
            // the caller uses the result.
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            // Wrapping the exception as an AssertionError fails the test without the method
            // declaring a checked exception.
            throw new AssertionError(e);
        }
    }
}
