package com.netease.vopen.studycenter;

import static com.netease.vopen.OnScreen.assertOnScreen;
import static com.netease.vopen.StartAppTest.onScreen;
import static com.netease.vopen.StartAppTest.show;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.netease.vopen.R;
import com.netease.vopen.StartAppTest;
import com.netease.vopen.feature.home.HomeActivity;
import com.netease.vopen.feature.studycenter.ui.SCDirectionGuideActivity;
import com.netease.vopen.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * On a first start whose server asks for the guide, the direction guide shows the server's phases
 * and targets; its done button takes the pick to Home, whose search preset then follows the direction.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class DirectionGuideTest {

    /**
     * Polls done up to 1000 times. Each round advances Robolectric's main looper by 20 ms of fake
     * time and then sleeps 20 ms of real time, so posted work and work on real threads can both
     * move on. That caps the wait at about 20 s of sleep. It returns quietly when the budget runs
     * out, so callers follow it with an assertion that reports the failure.
     */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    @Test
    public void firstStartGuideChoiceReachesHome() throws Exception {
        // this server pops the guide for a new user
        JsonObject data = StandInServer.loadData();
        // Only the popup flag of the guide endpoint's answer changes; the rest of the loaded data
        // is written out as loaded.
        data.getAsJsonObject("answers").getAsJsonObject("/open/mob/target/phase/guide.do").addProperty("popup", true);
        File file = File.createTempFile("server-data", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        // The property is set before StandInServer.start() is called. deleteOnExit keeps the file
        // until the JVM ends.
        System.setProperty("vopen.server.data", file.getPath());
        StandInServer.start();

        Intent intent = StartAppTest.launchThroughConsent();
        // The popup flag is what sends this launch to the guide rather than elsewhere.
        assertEquals(SCDirectionGuideActivity.class.getName(), intent.getComponent().getClassName());
        SCDirectionGuideActivity guide = Robolectric.buildActivity(SCDirectionGuideActivity.class, intent).setup().get();
        View root = guide.findViewById(R.id.recycler_view);
        // The phases and targets arrive asynchronously, so the test waits for one of them before
        // asserting on both. show(root) serves as the failure message.
        idleUntil(() -> onScreen(root, "English") != null);
        assertNotNull(show(root), onScreen(root, "Beginner"));
        assertNotNull(show(root), onScreen(root, "English"));

        // the server's default pick (English) is selected: the done button says so
        TextView done = assertOnScreen(guide.findViewById(R.id.title_text));
        assertEquals("选择好了", done.getText().toString());
        done.performClick();
        // A one-element array lets the lambda keep the intent it found, because a captured local
        // must be effectively final.
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(guide).getNextStartedActivity()) != null);
        assertEquals(HomeActivity.class.getName(), next[0].getComponent().getClassName());

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next[0]).setup().get();
        TextView hint = home.findViewById(R.id.tv_home_search);
        // The hint is filled after Home's own request, so the test polls for it before the final
        // assertion.
        idleUntil(() -> "English listening".contentEquals(hint.getText()));
        assertEquals("the preset for the chosen direction", "English listening", hint.getText().toString());
    }
}
