package com.netease.vopen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TabHost;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.vopen.app.VopenApplication;
import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.feature.home.HomeActivity;
import com.netease.vopen.feature.homepop.legal.LegalRulesViewHolder;
import com.netease.vopen.feature.welcome.WelcomeActivity;
import com.netease.vopen.server.StandInServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Starts the app as a launcher does (the manifest's Application, then its MAIN/LAUNCHER activity),
 * accepts the privacy consent, reaches HomeActivity and opens each tab, printing what each shows.
 * Run with: mvn -q test -Dtest=StartAppTest
 */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest {

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    /**
     * Runs the main looper until the condition holds: answers arrive from OkHttp's threads. Once the
     * choreographer is paused (the community tab's danmaku run without end) frames come with the clock.
     */
    static void idleUntil(BooleanSupplier done, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            if (ShadowChoreographer.isPaused()) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            else shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
    }

    static void texts(View v, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0)
            out.append(" | ").append(((TextView) v).getText());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
    }

    static String show(View root) {
        StringBuilder sb = new StringBuilder();
        texts(root, sb);
        return sb.toString();
    }

    @Test
    public void startsThroughConsentToHomeAndItsTabs() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof VopenApplication);
        assertNotNull("Tinker ran VopenApplicationLike", VopenApplicationLike.getInstance());

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(WelcomeActivity.class.getName(), launch.getComponent().getClassName());
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
        Dialog consent = ShadowDialog.getLatestDialog();
        assertNotNull("the privacy consent shows", consent);
        System.out.println("WELCOME consent:" + show(consent.getWindow().getDecorView()));
        consent.findViewById(R.id.login_rule_ok_tv).performClick();
        assertTrue(LegalRulesViewHolder.isLegalConfirmed());

        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(welcome).getNextStartedActivity()) != null, 20000);
        assertNotNull("Welcome moves on", next[0]);
        System.out.println("WELCOME -> " + next[0].getComponent().getClassName());
        assertEquals(HomeActivity.class.getName(), next[0].getComponent().getClassName());

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next[0]).setup().get();
        // Robolectric's TabHost keeps the tabs itself (no indicator views in the TabWidget): switch through the host.
        TabHost host = home.findViewById(android.R.id.tabhost);
        String[] tags = {HomeActivity.TAB_HOME, HomeActivity.TAB_COURSE, HomeActivity.TAB_STUDY_CENTER,
                HomeActivity.TAB_BREAK, HomeActivity.TAB_ME};
        // server-data.json text each tab shows (Me, signed out, shows no server text)
        String[] served = {"Spring study week", "Psychology", "English", "Psychology Readers", null};
        for (int i = 0; i < tags.length; i++) {
            ShadowChoreographer.setPaused(HomeActivity.TAB_BREAK.equals(tags[i]) || ShadowChoreographer.isPaused());
            host.setCurrentTab(i);
            assertEquals(tags[i], host.getCurrentTabTag());
            View content = home.findViewById(R.id.frag_container);
            String want = served[i];
            idleUntil(() -> want != null && show(content).contains(want), want == null ? 1500 : 10000);
            System.out.println("HOME tab " + i + ":" + show(shadowOf(shadowOf(host).getCurrentTabSpec()).getIndicatorAsView())
                    + " =>" + show(content));
            if (served[i] != null) assertTrue(tags[i] + " shows server text", show(content).contains(served[i]));
        }
    }
}
