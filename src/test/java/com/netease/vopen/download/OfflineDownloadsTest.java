/*
 * Walks the download flow end to end through Robolectric, driving the real activities and the
 * DownloadService as a user and Android would. The first test sets Wi-Fi, chooses talks 1 and 2 of
 * album A1 in the chooser, and runs the service from the intent the app recorded. It compares each
 * saved file byte for byte with the served one, then reaches the album through Home > Me > My
 * downloads and plays talk 1 from disk. The second test queues talk 3 without running the service,
 * finds it on the Downloading page and deletes it. The third grants read storage but not write.
 * tapRow is the list tap shared by the first two tests.
 */
package com.netease.vopen.download;

import static com.netease.vopen.OnScreen.assertOnScreen;
import static com.netease.vopen.UserPath.idleUntil;
import static com.netease.vopen.UserPath.opened;
import static com.netease.vopen.UserPath.tap;
import static com.netease.vopen.UserPath.texts;
import static com.netease.vopen.UserPath.waitForText;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.awakening.music.AudioManager;
import com.netease.awakening.music.utils.MediaIdUtil;
import com.netease.vopen.R;
import com.netease.vopen.audio.FreeAudioTest;
import com.netease.vopen.cache.AppCache;
import com.netease.vopen.feature.audio.newaudio.ui2.NewVopenAudioDetail2;
import com.netease.vopen.feature.download.ing.DownloadingActivity;
import com.netease.vopen.feature.download.offline.MyDownloadActivity;
import com.netease.vopen.feature.home.HomeActivity;
import com.netease.vopen.server.StandInServer;
import com.netease.vopen.service.DownloadService;
import com.netease.vopen.util.IntentLauncher;
import com.netease.vopen.util.storage.FileUtils;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Two talks chosen on the audio album page are downloaded from the files the stand-in server holds and saved
 * whole under their album's folder; the album's chooser then offers only the talk left, Me > My downloads (once storage
 * is granted) lists the album by its title, its page lists the two talks with their sizes, and a talk tapped there plays from its file.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class OfflineDownloadsTest {

    /**
     * Every step builds on the one before: the files saved mid-test are what the My downloads
     * pages later list and play.
     */
    @Test
    public void talksDownloadedFromTheAlbumFinishAndAreFoundAgain() throws Exception {
        // The arguments are detailed state, network type, subtype 0, available true and state, so
        // the app sees a connected, usable Wi-Fi link before any page opens.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                        NetworkInfo.State.CONNECTED)); // on Wi-Fi: the app holds downloads back on mobile data by default
        // The intent comes from FreeAudioTest's share-code path, so the album page opens for plid
        // A1 as a copied code opens it.
        Intent album = FreeAudioTest.openCopiedShareCode("audioSet?plid=A1");
        Activity audio = Robolectric.buildActivity(NewVopenAudioDetail2.class, album).setup().get();
        // Waiting for the last talk's title means the album's talk list has loaded before the
        // download button is used.
        waitForText(audio.getWindow().getDecorView(), "Talk 3: Habits");
        // assertOnScreen hands back the view it checked, so it can feed tap directly.
        tap(assertOnScreen(audio.findViewById(R.id.download)));
        TextView first = assertOnScreen(waitForText(audio.findViewById(R.id.recycler_view), "Talk 1: Attention"));
        // Climbs from the title to the RecyclerView's direct child, its row, so the check box is
        // looked up within talk 1's row only and not in another row.
        View firstRow = first;
        while (!(firstRow.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) firstRow = (View) firstRow.getParent();
        View box = assertOnScreen(firstRow.findViewById(R.id.item_check));
        // Both positions are in screen coordinates, so views in different parents can be compared.
        int[] boxAt = new int[2], firstAt = new int[2];
        box.getLocationOnScreen(boxAt);
        first.getLocationOnScreen(firstAt);
        // The box's right edge must not pass the title's left edge, and their vertical spans must
        // overlap; e.g. a box at y 100, 40 high, and a title at y 110, 20 high overlap because 100
        // < 130 and 110 < 140.
        assertTrue("the check box lies beside its title", boxAt[0] + box.getWidth() <= firstAt[0]
                && boxAt[1] < firstAt[1] + first.getHeight() && firstAt[1] < boxAt[1] + box.getHeight());
        // The title is tapped, not the box, so a tap anywhere on the row has to choose the talk.
        tap(first);
        tap(assertOnScreen(waitForText(audio.findViewById(R.id.recycler_view), "Talk 2: Memory")));
        View sure = audio.findViewById(R.id.cache_sure); // Select all and Download a finger's size, on the list's own page over the album's
        com.netease.vopen.OnScreen.assertApart(com.netease.vopen.OnScreen.assertOnPanel(audio.findViewById(R.id.cache_select_all),
                audio.findViewById(R.id.audio_info_container)), sure);
        // 40 dp converted with the screen density; at density 2 Download must be at least 80 px
        // high, and Select all exactly as high.
        assertTrue("Download is " + sure.getHeight() + " px high", sure.getHeight() >= 40 * audio.getResources().getDisplayMetrics().density
                && audio.findViewById(R.id.cache_select_all).getHeight() == sure.getHeight());
        tap(sure);
        // findViewById returns null once the chooser's views leave the hierarchy, which is the
        // sign the chosen talks were handed on.
        idleUntil(() -> audio.findViewById(R.id.cache_sure) == null, 20000); // the choice is saved, the list closes

        Intent service; // the download service the app started, run as Android runs it
        // Robolectric only records started services; the empty loop drops recorded intents until
        // DownloadService's appears, or returns null once the queue runs dry, which the next
        // assert catches.
        while ((service = shadowOf(audio.getApplication()).getNextStartedService()) != null
                && !DownloadService.class.getName().equals(service.getComponent().getClassName())) { }
        assertNotNull("the downloads start", service);
        // Runs onCreate and then onStartCommand with flags 0 and start id 1 on the captured
        // intent, since Robolectric starts no service by itself.
        DownloadService downloads = Robolectric.buildService(DownloadService.class, service).create().startCommand(0, 1).get();
        // The service stopping itself is taken as every queued download having ended.
        idleUntil(() -> shadowOf(downloads).isStoppedBySelf(), 30000);
        // Relative path, so it resolves from the test's working directory.
        File served = new File("stubs/com/netease/vopen/server/media");
        File saved = new File(FileUtils.getDownloadRoot(audio), "A1");
        for (int talk = 1; talk <= 2; talk++) {
            // Server names and saved names differ: talk 2 compares AM2.mp3 from the server with
            // 2.mp3 under the album's folder A1.
            assertArrayEquals("talk " + talk + " is saved whole", Files.readAllBytes(new File(served, "AM" + talk + ".mp3").toPath()),
                    Files.readAllBytes(new File(saved, talk + ".mp3").toPath()));
        }

        tap(assertOnScreen(audio.findViewById(R.id.download))); // the chooser offers only the talk left
        waitForText(audio.findViewById(R.id.recycler_view), "Talk 3: Habits");
        // Only talk 3 is offered now, so Select all picks one talk and the Download text is
        // download_mgr_cache2 formatted with 1.
        tap(assertOnScreen(audio.findViewById(R.id.cache_select_all)));
        assertEquals(audio.getString(R.string.download_mgr_cache2, 1), ((TextView) audio.findViewById(R.id.cache_sure)).getText().toString());

        // A bare Activity hosts the launch call; the Home intent it records builds the real
        // HomeActivity.
        Activity start = Robolectric.buildActivity(Activity.class).setup().get();
        IntentLauncher.startHomeActivity(start, null);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, shadowOf(start).getNextStartedActivity()).setup().get();
        ((TabHost) home.findViewById(android.R.id.tabhost)).setCurrentTabByTag(HomeActivity.TAB_ME);
        // The condition is never true, so this simply lets the main looper run for the whole
        // period while the Me tab lays out.
        idleUntil(() -> false, 300);
        tap(assertOnScreen(home.findViewById(R.id.pc_download_layout)));
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(MyDownloadActivity.class.getName(), open.getComponent().getClassName());
        MyDownloadActivity mine = Robolectric.buildActivity(MyDownloadActivity.class, open).setup().get();
        // The page asks for storage as it starts; the request's code and array are reused below.
        ShadowActivity.PermissionsRequest asked = shadowOf(mine).getLastRequestedPermission();
        assertNotNull("storage is asked for", asked);
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // assertArrayEquals also checks the order: read first, then write.
        assertArrayEquals(storage, asked.requestedPermissions);
        // Granting in the shadow alone calls nothing back, so the result is delivered by hand with
        // the same request code.
        shadowOf(mine.getApplication()).grantPermissions(storage); // the user allows it
        mine.onRequestPermissionsResult(asked.requestCode, storage,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        View albumRow = waitForText(mine.getWindow().getDecorView(), "Mind Matters");
        while (!(albumRow.getParent() instanceof ListView)) albumRow = (View) albumRow.getParent();
        View cover = assertOnScreen(albumRow.findViewById(R.id.primary_iv)); // the album's cover in its row
        assertTrue("the cover has a size: " + cover.getWidth() + "x" + cover.getHeight(), cover.getHeight() >= 40 * cover.getResources().getDisplayMetrics().density);
        // With DOTALL the regex keeps the text between "uri=" and the next comma of the
        // controller's description; "...uri=X, ..." gives X.
        String coverAsked = String.valueOf(((SimpleDraweeView) cover).getController()).replaceAll("(?s).*uri=([^,]*),.*", "$1"); // asked at the size it shows
        // The "&" after the size keeps e.g. 120x1200 from passing for 120x120.
        assertTrue(coverAsked, coverAsked.contains("thumbnail=" + cover.getWidth() + "x" + cover.getHeight() + "&"));
        tapRow(waitForText(mine.getWindow().getDecorView(), "Mind Matters")); // the album, by its title
        Activity coursePage = opened(mine);
        assertNotNull("the album's downloaded page opens", coursePage);
        // texts collects the page's words, so the contains checks below see every row, not just
        // one.
        String shown = texts(waitForText(coursePage.getWindow().getDecorView(), "Talk 1: Attention").getRootView());
        System.out.println("DOWNLOADED: " + shown);
        assertTrue(shown, shown.contains("Talk 2: Memory"));
        assertFalse(shown, shown.contains("Talk 3: Habits"));
        View row = waitForText(coursePage.getWindow().getDecorView(), "Talk 1: Attention");
        while (!(row.getParent() instanceof ListView)) row = (View) row.getParent();
        // 3336 / 1024 = 3.2578..., which to two decimals reads 3.26KB.
        assertEquals("the talk's size (3336 bytes) shows", "3.26KB",
                assertOnScreen((TextView) row.findViewById(R.id.c_select_size)).getText().toString());

        tapRow(waitForText(coursePage.getWindow().getDecorView(), "Talk 1: Attention"));
        assertNotNull("the talk opens", opened(coursePage));
        // The media id built from album, talk id and talk number is the key AudioManager holds its
        // sources under.
        String talk1 = MediaIdUtil.generateMediaId("A1", "AM1", "1");
        // A one-element array lets the lambda store what it read, since a lambda cannot assign a
        // local variable.
        String[] source = new String[1];
        idleUntil(() -> (source[0] = AudioManager.getInstance().getSourceByMediaId(talk1)) != null, 20000);
        // The source is the absolute path of A1/1.mp3, not a server address.
        assertEquals("the talk plays from its file", new File(saved, "1.mp3").getAbsolutePath(), source[0]);

        // the downloaded page's 'Download more talks' opens the chooser: Select all and Download side by side, a finger's size
        tap(waitForText(coursePage.getWindow().getDecorView(), coursePage.getString(R.string.download_more_audio)));
        View chooser = coursePage.findViewById(R.id.select_content);
        // The button may exist before it is shown, so both are awaited.
        idleUntil(() -> chooser.findViewById(R.id.downloaded_cache_btn) != null && chooser.findViewById(R.id.downloaded_cache_btn).isShown(), 20000);
        View selectAll = chooser.findViewById(R.id.downloaded_select_btn), download = chooser.findViewById(R.id.downloaded_cache_btn);
        com.netease.vopen.OnScreen.assertApart(selectAll, download);
        // Equal top and equal height put the two buttons on one row at the same size.
        assertTrue("Select all " + selectAll.getHeight() + " px and Download " + download.getHeight() + " px high, side by side",
                download.getHeight() >= 40 * coursePage.getResources().getDisplayMetrics().density && selectAll.getTop() == download.getTop()
                && selectAll.getHeight() == download.getHeight());
        tap(selectAll); // the talks chosen, Download is enabled and its white words read on its background
        assertTrue(((TextView) download).getText().toString(), download.isEnabled());
        com.netease.vopen.OnScreen.assertReadable((TextView) download);
    }

    @Test
    public void aTalkStillWaitingIsListedOnTheDownloadingPage() throws Exception {
        // The second test starts the server itself before opening the album.
        StandInServer.start();
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                        NetworkInfo.State.CONNECTED));
        Activity start = Robolectric.buildActivity(Activity.class).setup().get();
        // startById records the album intent on start; opened then builds the activity it points
        // to.
        NewVopenAudioDetail2.Companion.startById(start, "A1"); // the album page, opened as the app opens it
        Activity audio = opened(start);
        waitForText(audio.getWindow().getDecorView(), "Talk 2: Memory");
        tap(assertOnScreen(audio.findViewById(R.id.download)));
        tap(assertOnScreen(waitForText(audio.findViewById(R.id.recycler_view), "Talk 3: Habits")));
        tap(assertOnScreen(audio.findViewById(R.id.cache_sure)));
        idleUntil(() -> audio.findViewById(R.id.cache_sure) == null, 20000); // queued; the download service is not run, so it waits

        IntentLauncher.startHomeActivity(start, null);
        HomeActivity home = opened(start);
        ((TabHost) home.findViewById(android.R.id.tabhost)).setCurrentTabByTag(HomeActivity.TAB_ME);
        idleUntil(() -> false, 300);
        tap(assertOnScreen(home.findViewById(R.id.pc_download_layout)));
        MyDownloadActivity mine = opened(home);
        // Unlike the first test, the request is not checked here, only answered.
        ShadowActivity.PermissionsRequest asked = shadowOf(mine).getLastRequestedPermission();
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        shadowOf(mine.getApplication()).grantPermissions(storage); // the user allows it
        mine.onRequestPermissionsResult(asked.requestCode, storage,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        tap(assertOnScreen(waitForText(mine.getWindow().getDecorView(), "Talk 3: Habits"))); // the in-progress header
        Activity downloading = opened(mine);
        // The exact class is compared, so a subclass would fail.
        assertEquals(DownloadingActivity.class, downloading.getClass());
        assertOnScreen(waitForText(downloading.getWindow().getDecorView(), "Talk 3: Habits")); // the waiting talk's row is listed

        tap(assertOnScreen(downloading.findViewById(R.id.bar_recycle))); // the user then clears the queue and leaves the app,
        tap(assertOnScreen(downloading.findViewById(R.id.downloading_select_btn))); // so the other case starts from none
        tap(assertOnScreen(downloading.findViewById(R.id.downloading_delete_btn)));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.ok_tv));
        idleUntil(() -> downloading.findViewById(R.id.downloading_empty_view).isShown(), 20000);
        home.appIsBackground(); // what Android's Home key brings about: the next launch reads a copied code again
    }

    @Test
    public void storageReadGrantedButWriteDeniedStartsNoScan() {
        // Built without an intent, as a direct open of the page.
        MyDownloadActivity mine = Robolectric.buildActivity(MyDownloadActivity.class).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(mine).getLastRequestedPermission();
        shadowOf(mine.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE); // the user allows reading only
        // The results pair with requestedPermissions in order, so read is granted and write
        // denied, the order the first test asserts.
        mine.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertFalse("the card is not scanned without write, so a later visit may scan it", AppCache.isSdcardMediaListShown());
    }

    /** Taps the list row that shows the text, as a finger on it does. */
    private static void tapRow(TextView text) throws InterruptedException {
        // The text must be on screen before its row is clicked.
        View row = assertOnScreen(text);
        while (!(row.getParent() instanceof ListView)) row = (View) row.getParent();
        ListView list = (ListView) row.getParent();
        // performItemClick calls the ListView's item click listener with the row's position and
        // item id, as a touch on that row does.
        list.performItemClick(row, list.getPositionForView(row), list.getItemIdAtPosition(list.getPositionForView(row)));
        // The condition is never true, so the looper runs for the whole period and the click's
        // work has run before the caller looks for the next page.
        idleUntil(() -> false, 100);
    }
}
