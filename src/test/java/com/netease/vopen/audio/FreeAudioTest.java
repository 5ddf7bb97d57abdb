package com.netease.vopen.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.activity.ShareHandleActivity;
import com.netease.vopen.feature.audio.newaudio.ui2.NewVopenAudioDetail2;
import com.netease.vopen.feature.home.HomeActivity;
import com.netease.vopen.feature.welcome.WelcomeActivity;
import com.netease.vopen.server.StandInServer;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Job 11: a copied album share code opens the free audio album with all its talks. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class FreeAudioTest {

    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    public static String texts(View v) {
        if (v.getVisibility() != View.VISIBLE) return "";
        StringBuilder sb = new StringBuilder(v instanceof TextView ? ((TextView) v).getText() + " | " : "");
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }

    /**
     * The user copies a share code (the app's marker before the Base64 of the page it names), starts the app,
     * accepts the consent; Home reads the clipboard and hands the page to ShareHandleActivity, which opens it.
     */
    public static Intent openCopiedShareCode(String page) throws Exception {
        StandInServer.start();
        Application app = RuntimeEnvironment.getApplication();
        String code = "bmVwb3Zlc2FldGVu" + Base64.encodeToString(URLEncoder.encode(page, "UTF-8")
                .getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("text", code));

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.login_rule_ok_tv).performClick();
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(welcome).getNextStartedActivity()) != null);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next[0]).setup().get();
        idleUntil(() -> (next[0] = shadowOf(home).getNextStartedActivity()) != null);
        assertNotNull("Home reads the copied code", next[0]);
        assertEquals(ShareHandleActivity.class.getName(), next[0].getComponent().getClassName());
        Activity handler = Robolectric.buildActivity(ShareHandleActivity.class, next[0]).setup().get();
        Intent target = shadowOf(handler).getNextStartedActivity();
        assertNotNull("the code's page opens", target);
        return target;
    }

    @Test
    public void copiedAlbumCodeOpensTheAlbumWithAllItsTalks() throws Exception {
        Intent intent = openCopiedShareCode("audioSet?plid=A1");
        assertEquals(NewVopenAudioDetail2.class.getName(), intent.getComponent().getClassName());
        Activity audio = Robolectric.buildActivity(NewVopenAudioDetail2.class, intent).setup().get();

        String[] screen = new String[1];
        idleUntil(() -> (screen[0] = texts(audio.getWindow().getDecorView())).contains("Talk 3: Habits"));
        System.out.println("AUDIO: " + screen[0]);
        assertTrue(screen[0], screen[0].contains("Mind Matters"));
        for (String talk : new String[]{"Talk 1: Attention", "Talk 2: Memory", "Talk 3: Habits"})
            assertTrue(talk + " in " + screen[0], screen[0].contains(talk));
    }
}
