package com.netease.vopen.ad;

import static org.junit.Assert.assertEquals;
import static com.netease.vopen.OnScreen.assertOnScreen;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.netease.ad.AdActivity;
import com.netease.vopen.R;
import com.netease.vopen.UserPath;

import com.netease.vopen.ad.config.AdConfigFetcher;
import com.netease.vopen.ad.convert.AdHelper;
import com.netease.vopen.cache.AppCache;
import com.netease.vopen.feature.home.HomeActivity;
import com.netease.vopen.feature.welcome.WelcomeActivity;
import com.netease.vopen.server.StandInServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import javax.imageio.ImageIO;

/**
 * The ad strategy the server holds decides where feed ads go and whether a hot-start splash shows. The
 * start shows the ad server's splash ad, its picture and its skip count, and skip leads to Home.
 */
@RunWith(RobolectricTestRunner.class)
public class AdConfigTest {

    /** This ad server has a splash ad: a picture of its own, at the start-up location. */
    @BeforeClass
    public static void splashAd() throws Exception {
        File picture = File.createTempFile("splash-ad", ".png");
        picture.deleteOnExit();
        BufferedImage image = new BufferedImage(360, 600, BufferedImage.TYPE_INT_RGB);
        Graphics2D paint = image.createGraphics();
        paint.setColor(new Color(0x00CB78));
        paint.fillRect(0, 0, 360, 600);
        paint.dispose();
        ImageIO.write(image, "png", picture);
        JsonObject data = StandInServer.loadData();
        JsonObject ad = JsonParser.parseString("{\"category\":\"STARTUP\",\"location\":\"1\",\"position\":1,"
                + "\"norm_style\":10,\"from\":5,\"adid\":\"AD56\",\"title\":\"Learn a little every day\","
                + "\"expire\":" + (System.currentTimeMillis() + 86400000L) + ",\"resources\":[{\"type\":0,\"urls\":[\"file://"
                + picture.getAbsolutePath() + "\"]}],\"monitor\":[{\"type\":\"neteasy\",\"action\":0,"
                + "\"url\":\"https://adsdk.example/show?ad=AD56\"}]}").getAsJsonObject();
        data.getAsJsonObject("raw").getAsJsonObject("/adsdk/ads").getAsJsonArray("ads").add(ad);
        File file = File.createTempFile("server-data", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        System.setProperty("vopen.server.data", file.getPath());
    }

    /**
     * What a phone's decoder does and Robolectric's (legacy graphics) doesn't: a picture decodes into the bitmap the
     * image pipeline hands it for reuse.
     */
    @Implements(BitmapFactory.class)
    public static class ReusingDecoder extends ShadowBitmapFactory {
        @Implementation
        protected static Bitmap decodeStream(InputStream stream, Rect padding, BitmapFactory.Options options) {
            Bitmap decoded = ShadowBitmapFactory.decodeStream(stream, padding, options);
            if (decoded == null || options == null || options.inBitmap == null) return decoded;
            options.inBitmap.reconfigure(decoded.getWidth(), decoded.getHeight(), decoded.getConfig());
            return options.inBitmap;
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp", shadows = ReusingDecoder.class)
    public void splashShowsTheAdsPictureAndSkipLeadsHome() throws Exception {
        StandInServer.start();
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity first = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.login_rule_ok_tv).performClick(); // the first start asks consent
        UserPath.idleUntil(() -> shadowOf(first).getNextStartedActivity() != null, 20000);
        // the next start shows the splash ad; its window is shown as a phone's window manager shows it (Robolectric's stays hidden)
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
        welcome.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
        // the picture decodes while the splash waits (its clock stands still meanwhile)
        SimpleDraweeView[] picture = new SimpleDraweeView[1];
        UserPath.idleUntil(() -> (picture[0] = welcome.findViewById(R.id.welcome_ad_view)) != null
                && picture[0].getHierarchy().hasImage(), 20000);
        assertNotNull("the ad is shown", picture[0]);
        assertTrue("its picture decoded", picture[0].getHierarchy().hasImage());
        RectF image = new RectF();
        picture[0].getHierarchy().getActualImageBounds(image);
        assertTrue("its picture has a size: " + image, image.width() > 0 && image.height() > 0);
        assertOnScreen(picture[0]);
        assertNull("the splash waits on its ad", shadowOf(welcome).getNextStartedActivity());
        TextView skip = assertOnScreen(welcome.findViewById(R.id.ad_skip));
        assertEquals(app.getString(R.string.welcome_skip, "3s"), skip.getText().toString());
        UserPath.tap(skip);
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertNotNull("skip leaves the splash", next);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
    }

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

    /** A click on a video ad opens the ad screen as the ad's click handler does: it stays and plays the video. */
    @Test
    public void videoAdScreenShowsThePlayer() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdActivity.class)
                .putExtra("com.netease.ad.action", "com.netease.ad.video")
                .putExtra("url", "https://adsdk.example/ad56.mp4");
        AdActivity screen = Robolectric.buildActivity(AdActivity.class, intent).setup().get();
        assertFalse("the ad screen stays open", screen.isFinishing());
        ViewGroup content = screen.findViewById(android.R.id.content);
        assertTrue("it shows the video", content.getChildCount() == 1 && content.getChildAt(0) instanceof VideoView);
    }

    @Test
    public void pageThatNeverLeftTheForegroundGetsNoHotSplash() throws Exception {
        HomeActivity home = UserPath.home(HomeActivity.TAB_HOME);
        while (shadowOf(home).getNextStartedActivity() != null) { }
        AppCache.setAdStrategy("{\"enableHotSplash\":1,\"hotSplashInterval\":30000}");
        AdHelper.setLastSplashTime(0);
        home.appIsForeground(); // the app comes back while this page has no time in the background
        Intent next = shadowOf(home).getNextStartedActivity();
        assertNull("no hot splash: " + next, next);
    }
}
