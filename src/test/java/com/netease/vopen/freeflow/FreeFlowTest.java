/*
 * Checks the carrier free-flow check that runs after the consent: the app is launched on mobile
 * data through WelcomeActivity, the consent dialog is accepted, and the results are read back from
 * CacheStore, FreeFlowManager and the toast. With nothing cached the carrier is asked and no card
 * state is stored. With status 1 saved a minute earlier the app does not ask again, shows the
 * free-card tip, and plays album and plan talks from the free audio CDN. The server starts once
 * for the class, and the local idleUntil gives the main looper and background threads time in
 * fixed rounds.
 */
package com.netease.vopen.freeflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;
import com.netease.awakening.music.AudioManager;
import com.netease.awakening.music.utils.MediaIdUtil;
import com.netease.vopen.R;
import com.netease.vopen.feature.audio.plan.PlanAudioDetail;
import com.netease.vopen.cache.CacheStore;
import com.netease.vopen.feature.audio.newaudio.ui2.AudioLauncher;
import com.netease.vopen.feature.audio.newaudio.ui2.NewVopenAudioDetail2;
import com.netease.vopen.feature.welcome.WelcomeActivity;
import com.netease.vopen.server.StandInServer;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import java.util.function.BooleanSupplier;

/** After the consent the app asks the carrier for a free-flow card (VopenApplicationLike.initFreeFlow). */
@RunWith(RobolectricTestRunner.class)
public class FreeFlowTest {

    /**
     * Started once for the whole class, before any test.
     */
    @BeforeClass
    public static void server() throws Exception { StandInServer.start(); }

    /**
     * Each round idles the main looper and sleeps 20 ms for background threads; it stops at the
     * first true result, so 1000 rounds wait at least about 20 s when the condition never holds.
     */
    static void idleUntil(BooleanSupplier done, int rounds) throws InterruptedException {
        for (int i = 0; i < rounds && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    static void startOnMobileData() { // as a launcher starts the app, then the consent is accepted
        Application app = RuntimeEnvironment.getApplication();
        // The connection is mobile, not Wi-Fi, so the free-flow question applies.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launch intent from the package manager opens WelcomeActivity as a launcher does.
        Robolectric.buildActivity(WelcomeActivity.class, launch).setup();
        // The consent dialog must be showing; if there is none, getLatestDialog returns null and
        // this call throws.
        ShadowDialog.getLatestDialog().findViewById(R.id.login_rule_ok_tv).performClick();
    }

    static String toastText() {
        // The toast uses a custom view, so its words are read from content_tv; null when no toast
        // has shown or the view lacks that id.
        TextView tv = ShadowToast.getLatestToast() == null ? null : ShadowToast.getLatestToast().getView().findViewById(R.id.content_tv);
        return tv == null ? null : tv.getText().toString();
    }

    @Test
    public void carrierRefusesSoMobileDataIsNotFree() throws Exception {
        startOnMobileData();
        // The stored ask time turning positive shows the carrier was asked.
        idleUntil(() -> CacheStore.getFreeCardLastTime() > 0, 1000);
        // The condition is never true, so all 50 rounds run and the answer's UI work completes.
        idleUntil(() -> false, 50); // the carrier's answer reaches the UI thread, then the check ends
        assertTrue("the carrier was asked", CacheStore.getFreeCardLastTime() > 0);
        assertEquals("no card state stored", -1001, CacheStore.getCtccStatus());
        assertFalse(FreeFlowManager.getInstance().isFreeFlow());
    }

    @Test
    public void todaysCarrierAnswerStandsSoAudioComesFromTheFreeCdn() throws Exception {
        // An ask one minute old with status 1 makes the answer count as today's, so startup reuses
        // it; the stored time staying at askedAt shows no new ask.
        long askedAt = System.currentTimeMillis() - 60000;
        CacheStore.saveCtccStatus(1);
        CacheStore.saveFreeCardLastTime(askedAt);
        startOnMobileData();
        String tip = RuntimeEnvironment.getApplication().getString(R.string.free_card_tip);
        // The tip is shown only once the free CDN list has come from the server.
        idleUntil(() -> tip.equals(toastText()), 1000);
        assertEquals("the free CDN list came from the server", tip, toastText());
        assertEquals("not asked again within the day", askedAt, CacheStore.getFreeCardLastTime());
        assertTrue(FreeFlowManager.getInstance().isFreeFlow());

        // the talk the album page plays comes from the carrier's free audio CDN
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AudioLauncher.start(host, "A1");
        Robolectric.buildActivity(NewVopenAudioDetail2.class, shadowOf(host).getNextStartedActivity()).setup();
        AudioManager player = AudioManager.getInstance();
        String talk3 = MediaIdUtil.generateMediaId("A1", "AM3", "3");
        // The source is filled in asynchronously once the album page loads its talks.
        idleUntil(() -> player.getSourceByMediaId(talk3) != null, 1000);
        assertEquals("http://free-audio.courses.example/AM3.mp3", player.getSourceByMediaId(talk3));

        // and so does a plan's talk, which the plan audio page hands its player
        DataSource[] played = new DataSource[1];
        // Every MediaPlayer given a source stores it in played[0] and reports a 300000 ms duration
        // with no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played[0] = source;
            return new ShadowMediaPlayer.MediaInfo(300000, 0);
        });
        PlanAudioDetail.start(host, 7, 73);
        Robolectric.buildActivity(PlanAudioDetail.class, shadowOf(host).getNextStartedActivity()).setup();
        idleUntil(() -> played[0] != null, 1000);
        // toDataSource wraps the string so it compares equal to what the player was given.
        assertEquals(DataSource.toDataSource("http://free-audio.courses.example/plan73.mp3"), played[0]);
    }
}
