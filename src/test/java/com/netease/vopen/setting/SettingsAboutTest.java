/*
 * Covers the settings screen and its About page under Robolectric, plus the version comparison
 * used by the update check. openSettings reaches SettingActivity the way a user does, through the
 * Me tab's settings row, and texts flattens a view tree's visible text into a string that the
 * assertions compare or search. About's version tip and its toast come from the server's version
 * answer, so both are polled for. The sign-in test keeps the settings activity open while a
 * sign-in happens and waits for its logout row to appear.
 */
package com.netease.vopen.setting;

import static com.netease.vopen.UserPath.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.UserPath;
import com.netease.vopen.beans.CheckVersionInfo;
import com.netease.vopen.feature.home.HomeActivity;
import com.netease.vopen.feature.homepop.update.UpdatePopHelper;
import com.netease.vopen.feature.login.LoginActivity;
import com.netease.vopen.feature.setting.AboutActivity;
import com.netease.vopen.feature.setting.SettingActivity;
import com.netease.vopen.mycenter.MeEntriesTest;
import com.netease.vopen.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Me > Settings shows labelled rows; About shows the version and asks the server whether a newer one exists. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class SettingsAboutTest {

    /**
     * Works depth-first: a VISIBLE TextView adds its text plus "|", and an invisible or gone view
     * adds nothing, children included. Example: a visible row holding one TextView "About" yields
     * "About|".
     */
    static String texts(View v) {
        if (v.getVisibility() != View.VISIBLE) return "";
        StringBuilder sb = new StringBuilder(v instanceof TextView ? ((TextView) v).getText() + "|" : "");
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }

    /** Me tab, then its settings row: the settings screen the tap starts. */
    static SettingActivity openSettings() throws Exception {
        StandInServer.start();
        Application app = RuntimeEnvironment.getApplication();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((TabHost) home.findViewById(android.R.id.tabhost)).setCurrentTabByTag(HomeActivity.TAB_ME);
        // The Me tab's content may appear only after the tab switch, so the settings row is polled
        // for.
        idleUntil(() -> home.findViewById(R.id.rl_setting_view) != null, 10000);
        // Drains every intent already recorded by Home's setup and the tab switch, so that the
        // next read returns the one the settings tap starts.
        while (shadowOf(app).getNextStartedActivity() != null) { }
        home.findViewById(R.id.rl_setting_view).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(SettingActivity.class, next).setup().get();
    }

    @Test
    public void aboutShowsVersionAndServerCheck() throws Exception {
        SettingActivity settings = openSettings();
        View about = settings.findViewById(R.id.ll_setting_about);
        assertEquals("About|", texts(about));
        // A positive height proves the row was measured and laid out, not only present in the
        // tree.
        assertTrue("the row is laid out", about.getHeight() > 0);

        about.performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), next.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(AboutActivity.class, next).setup().get();
        TextView version = page.findViewById(R.id.version_tv);
        // This is a substring check: the installed version name only has to contain 1.0.
        assertTrue(version.getText().toString(), version.getText().toString().contains("1.0"));
        // the server's newest version is the one installed: the silent check shows the tip
        View tip = page.findViewById(R.id.version_tip_tv);
        idleUntil(() -> tip.getVisibility() == View.VISIBLE, 10000);
        assertEquals(View.VISIBLE, tip.getVisibility());

        page.findViewById(R.id.version_btn).performClick();
        // The version button's check answers with a toast, so the test waits for any toast and
        // then compares its text with about_no_update.
        idleUntil(() -> ShadowToast.getLatestToast() != null, 10000);
        assertEquals(page.getString(R.string.about_no_update), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signingInWhileSettingsIsOpenShowsLogout() throws Exception {
        UserPath.home(HomeActivity.TAB_ME); // the privacy consent accepted, so sign-in can ask for a code
        SettingActivity settings = openSettings();
        View logout = settings.findViewById(R.id.tv_logout);
        // Nobody is signed in at first, so the logout row starts gone.
        assertEquals(View.GONE, logout.getVisibility());

        LoginActivity.startActivity(settings);
        // Sign-in runs in LoginActivity while settings stays alive, and settings is never rebuilt,
        // so the poll below passes only if the open screen reacts to the sign-in.
        MeEntriesTest.signInBySms(settings);
        idleUntil(() -> logout.getVisibility() == View.VISIBLE, 10000);
        assertEquals("the signed-in user can log out here", View.VISIBLE, logout.getVisibility());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.ll_setting_logoff).getVisibility());
    }

    @Test
    public void versionPartsCompareAsNumbers() {
        Application app = RuntimeEnvironment.getApplication();
        // Sets the installed version name through the shadow package manager, so isUpdateAvailable
        // sees 1.9.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.9";
        CheckVersionInfo info = new CheckVersionInfo();
        info.version = "1.10";
        // As text, "1.10" sorts before "1.9" because '1' < '9'. Compared part by part as numbers,
        // 10 > 9, so an update must be reported.
        assertTrue("1.10 is newer than the installed 1.9", UpdatePopHelper.isUpdateAvailable(info));
    }
}
