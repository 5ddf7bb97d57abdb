package com.netease.vopen.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.netease.vopen.ad.config.AdConfigFetcher;
import com.netease.vopen.ad.convert.AdHelper;
import com.netease.vopen.cache.AppCache;
import com.netease.vopen.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The ad strategy the server holds decides where feed ads go and whether a hot-start splash shows. */
@RunWith(RobolectricTestRunner.class)
public class AdConfigTest {

    @Test
    public void serverStrategyPlacesFeedAdsAndKeepsHotSplashOff() throws Exception {
        StandInServer.start();
        new AdConfigFetcher().fetchConfig();
        for (int i = 0; i < 200 && !String.valueOf(AppCache.getAdStrategy()).contains("feedLocations"); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        AdHelper.clearCache();
        assertEquals(Arrays.asList(3, 8), AdHelper.getShowPositions());
        assertEquals("4,5", AdHelper.getFeedLocationString());
        assertFalse(AdHelper.isFeedAdEnabled());
        // enableHotSplash is 0 on the server: even an hour in the background brings no splash.
        assertFalse(AdHelper.shouldShowHotSplash(3600_000L));
    }
}
