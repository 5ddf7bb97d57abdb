/*
 * Exercises a course page's share panel under Robolectric against the server. The first test opens
 * the panel and cancels it, checking that nothing was reported, then reopens it and picks copy
 * link. It then checks the clipboard and the single share report, whose fields must match the
 * copied link and the platform. The second test recreates the page while the panel is open and
 * expects no share_dialog fragment afterwards. held is the only view of the server's side, and the
 * tests poll it because reporting is asynchronous.
 */
package com.netease.vopen.share;

import static com.netease.vopen.UserPath.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.netease.vopen.OnScreen;
import com.netease.vopen.R;
import com.netease.vopen.UserPath;
import com.netease.vopen.feature.pay.ui.CourseDtlActivity;
import com.netease.vopen.server.StandInServer;
import com.netease.vopen.type.SharePlatform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * A course's share panel closes by its cancel; sharing the course through "copy link" puts the link on the
 * clipboard and reports the share to the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class CopyLinkShareTest {

    /**
     * Returns the data array of the share endpoint's answer. A missing or non-array data field, or
     * any failure to connect or parse, gives an empty array, so callers can poll on its size
     * without handling exceptions.
     */
    static JsonArray held(StandInServer server) {
        try (InputStream in = new URL(server.baseUrl() + "/mob/ua/mshare.do").openStream()) {
            JsonObject body = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            return body.get("data") != null && body.get("data").isJsonArray() ? body.getAsJsonArray("data") : new JsonArray();
        } catch (Exception e) {
            return new JsonArray();
        }
    }

    @Test
    public void copyLinkPutsLinkOnClipboardAndReportsShare() throws Exception {
        StandInServer server = StandInServer.start();
        Application app = RuntimeEnvironment.getApplication();
        CourseDtlActivity.gotoCourseDtlActivity(app, 3, "", null);
        Intent start = shadowOf(app).getNextStartedActivity(); // the app's own launcher intent
        CourseDtlActivity dtl = Robolectric.buildActivity(CourseDtlActivity.class, start).setup().get();
        // The buy button becoming shown marks that the course has loaded and the page's toolbar
        // icons are in place.
        idleUntil(() -> dtl.findViewById(R.id.course_buy_btn).isShown(), 20000);
        // the panel's cancel, with its word, closes it
        UserPath.tap(OnScreen.assertOnScreen(dtl.findViewById(R.id.share_iv)));
        // The panel is a dialog fragment found by its share_dialog tag, not a view in the page.
        ShareDialog cancelled = (ShareDialog) dtl.getSupportFragmentManager().findFragmentByTag("share_dialog");
        OnScreen.assertOnScreen(cancelled.getDialog().findViewById(R.id.share_cancel));
        TextView cancel = OnScreen.assertOnScreen(cancelled.getDialog().findViewById(R.id.tv_share_cancel));
        assertEquals(app.getString(R.string.cancel), cancel.getText().toString());
        UserPath.tap(cancel);
        // Once the fragment is dismissed, getDialog() may be null, so either null or not showing
        // counts as closed.
        assertFalse("the panel is closed", cancelled.getDialog() != null && cancelled.getDialog().isShowing());
        assertEquals("nothing is shared", 0, held(server).size());

        idleUntil(() -> false, 600); // the panel opens again only half a second after it last opened
        UserPath.tap(OnScreen.assertOnScreen(dtl.findViewById(R.id.share_iv)));
        ShareDialog panel = (ShareDialog) dtl.getSupportFragmentManager().findFragmentByTag("share_dialog");
        GridView grid = panel.getDialog().findViewById(R.id.share_grid);
        // The copy-link cell is found by its position in the panel's own channel list, so the test
        // keeps working if other channels come before it.
        int copy = panel.getChannels().indexOf(SharePlatform.COPY_LINK);
        OnScreen.assertOnScreen(grid.getChildAt(copy));
        // The item click is given a fresh view from the adapter for that position, and the
        // position doubles as the item id.
        grid.performItemClick(grid.getAdapter().getView(copy, null, grid), copy, copy);
        // The report is sent asynchronously; this polls the server, with a limit of 20000, until
        // the first one arrives.
        idleUntil(() -> held(server).size() > 0, 20000);
        ClipboardManager clip = (ClipboardManager) app.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        String link = clip.getPrimaryClip().getItemAt(0).getText().toString();
        // Course id 3, passed to gotoCourseDtlActivity above, ends up in the link's path ahead of
        // the channel query.
        assertTrue("the course's page link is copied: " + link, link.endsWith("/mobile/detail/3?channel=repage"));
        JsonArray reports = held(server);
        assertEquals(1, reports.size());
        JsonObject report = reports.get(0).getAsJsonObject(); // ShareHelper.reportShare's params
        // place carries the platform's ordinal as text, so reordering SharePlatform changes the
        // value that is reported.
        assertEquals(String.valueOf(SharePlatform.COPY_LINK.ordinal()), report.get("place").getAsString());
        assertEquals("21", report.get("type").getAsString());
        // typeId is the copied link itself, which ties the report to what the clipboard holds.
        assertEquals(link, report.get("typeId").getAsString());
    }

    /** The phone turns while the course's share panel is open: the page comes back, the panel closed. */
    @Test
    public void pageRecreatedWithThePanelOpen() throws Exception {
        StandInServer.start();
        Application app = RuntimeEnvironment.getApplication();
        CourseDtlActivity.gotoCourseDtlActivity(app, 3, "", null);
        ActivityController<CourseDtlActivity> page = Robolectric.buildActivity(CourseDtlActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        idleUntil(() -> page.get().findViewById(R.id.course_buy_btn).isShown(), 20000);
        UserPath.tap(OnScreen.assertOnScreen(page.get().findViewById(R.id.share_iv)));
        // recreate() tears the activity down and builds a new one, as a rotation does, while the
        // panel is still showing.
        page.recreate();
        idleUntil(() -> false, 200);
        // After the short idle, no share_dialog fragment may have been restored into the new
        // activity's fragment manager.
        assertNull(page.get().getSupportFragmentManager().findFragmentByTag("share_dialog"));
    }
}
