/*
 * Checks two note paths against the StandInServer, which is started once before the tests. The
 * first test launches MyNoteActivity from the intent IntentLauncher records, then polls the
 * visible text for the held note and its counts. The second test hosts EditNoteFragment, taps
 * publish and confirm, and answers the page's getNoteInfo request by feeding a bridge URL to the
 * WebViewClient. It then polls the server's note list until the published note appears, and checks
 * its text, mid and uploaded picture address. texts and shown gather on-screen text, held reads a
 * path from the server, and request wraps a URL as a navigation.
 */
package com.netease.vopen.note;

import static com.netease.vopen.OnScreen.assertOnScreen;
import static com.netease.vopen.UserPath.tap;
import static com.netease.vopen.UserPath.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.netease.vopen.R;
import com.netease.vopen.feature.note.ui.EditNoteFragment;
import com.netease.vopen.feature.note.ui.MyNoteActivity;
import com.netease.vopen.util.IntentLauncher;
import com.netease.vopen.server.StandInServer;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * My notes opens from IntentLauncher and shows the notes and counts the server holds; a note the editor's page
 * hands over as its block list (text, a time and a picture taken in the editor) is published to the server.
 */
@RunWith(RobolectricTestRunner.class)
public class MyNotesTest {

    /**
     * Started before any activity is built, so the screens' first requests already have a server
     * to reach.
     */
    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    /**
     * Walks the tree depth first and stops at any view that is not VISIBLE, so text inside hidden
     * parents is left out. Each TextView's text is followed by " | ".
     */
    static void texts(View v, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) out.append(((TextView) v).getText()).append(" | ");
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
    }

    /**
     * Tries up to 300 rounds, each advancing the looper 20 ms and sleeping 20 ms. It returns the
     * last text seen even when wanted never shows up, so a failing assertion prints what was on
     * screen.
     */
    static String shown(Activity a, String wanted) throws InterruptedException {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 300 && sb.indexOf(wanted) < 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
            // Cleared every round so the result reflects the current screen rather than an
            // accumulation of earlier rounds.
            sb.setLength(0);
            texts(a.getWindow().getDecorView(), sb);
        }
        return sb.toString();
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void myNotesListTheHeldNoteAndCounts() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        IntentLauncher.startMyNote(host, null);
        // Robolectric records the started intent instead of launching it, so the test takes that
        // intent and builds MyNoteActivity from it.
        Intent intent = shadowOf(host).getNextStartedActivity();
        Activity notes = Robolectric.buildActivity(MyNoteActivity.class, intent).setup().get();

        String screen = shown(notes, "Attention is a spotlight");
        System.out.println("MY NOTES: " + screen);
        assertTrue(screen, screen.contains("Attention is a spotlight"));
        assertTrue(screen, screen.contains("Psychology 101"));
        assertTrue(screen, screen.contains("我的笔记(1) 收藏(0)"));
        View cover = assertOnScreen(notes.findViewById(R.id.video_cover_sdv)); // the lesson's cover beside its name
        // The threshold is 40 dp in pixels; for example, at density 2.0 the cover must be at least
        // 80 px tall.
        assertTrue("the cover has a size: " + cover.getWidth() + "x" + cover.getHeight(), cover.getHeight() >= 40 * cover.getResources().getDisplayMetrics().density);
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void noteTheEditorPageHandsOverIsSaved() throws Exception {
        StandInServer server = StandInServer.start();
        FragmentActivity video = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        EditNoteFragment editor = new EditNoteFragment();
        Bundle args = new Bundle();
        args.putString("pid", "P1");
        args.putString("mid", "M1");
        editor.setArguments(args);
        // commitNow creates the fragment's view right away, so editor.getView() below is not null.
        video.getSupportFragmentManager().beginTransaction().add(android.R.id.content, editor).commitNow();
        // The file path is later sent as the picture's localPath with an empty url, so the editor
        // has to upload the file to give it an address.
        File shot = new File(video.getCacheDir(), "shot.jpg"); // a picture the editor took of the video
        Files.write(shot.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, 1, 2, 3});

        TextView publish = assertOnScreen(waitForText(editor.getView(), video.getString(R.string.note_publish)));
        int[] publishAt = new int[2];
        publish.getLocationOnScreen(publishAt);
        WebView page = editor.getView().findViewById(R.id.webview); // under Robolectric a web view takes no frame, only its measure
        // On the 780dp-tall screen the web view must be taller than three quarters of the root,
        // and its bottom must not pass publish's top y.
        assertTrue("the editor fills the page above publish: " + page.getMeasuredWidth() + "x" + page.getMeasuredHeight(),
                page.getMeasuredWidth() == publish.getRootView().getWidth()
                        && page.getMeasuredHeight() > publish.getRootView().getHeight() * 3 / 4 && page.getMeasuredHeight() <= publishAt[1]);
        tap(publish); // the user publishes and confirms
        Dialog confirm = ShadowDialog.getLatestDialog();
        tap(assertOnScreen(confirm.findViewById(R.id.tv_confirm)));
        // onPublish is the responseId that the bridge call below answers with.
        assertTrue("the editor asks the page for the note", shadowOf(page).getLastEvaluatedJavascript().matches(".*getNoteInfo.*onPublish.*"));

        // the page's answer to getNoteInfo: its block list, as it calls the bridge
        String blocks = "[{\"type\":\"paragraph\",\"content\":[{\"type\":\"text\",\"text\":\"Attention is a spotlight \"},"
                + "{\"type\":\"note-time\",\"time\":\"75\"}]},{\"type\":\"number-list\",\"content\":[{\"type\":\"list-item\","
                + "\"children\":[{\"type\":\"note-image\",\"localPath\":\"" + shot.getPath() + "\",\"url\":\"\"}]}]}]";
        // URLEncoder turns spaces into "+", which URI decoding keeps, so they are swapped for %20
        // to bring the text back with its spaces.
        String call = "opencourse://jsbridge/call/response//"
                + URLEncoder.encode("{\"responseId\":\"onPublish\",\"content\":" + blocks + "}", "UTF-8").replace("+", "%20");
        // A true return means the client consumed the opencourse bridge URL itself instead of
        // letting the page navigate.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, request(call)));

        String saved = "/open/mob/studynote/mynote/list.do"; // where the server keeps what item/save.do gets
        JsonObject[] note = new JsonObject[1];
        // Polls for up to 500 rounds of about 40 ms. Among entries that have content, the last one
        // found in the list is kept.
        for (int i = 0; i < 500 && note[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
            for (JsonElement held : JsonParser.parseString(held(server, saved)).getAsJsonObject().getAsJsonArray("data"))
                if (held.getAsJsonObject().has("content")) note[0] = held.getAsJsonObject();
        }
        assertNotNull("the server gets the note", note[0]);
        assertEquals("M1", note[0].get("mid").getAsString());
        // The note's content comes back as a JSON string holding the block list, so it is parsed a
        // second time.
        JsonArray sent = JsonParser.parseString(note[0].get("content").getAsString()).getAsJsonArray();
        assertEquals("Attention is a spotlight ", sent.get(0).getAsJsonObject().getAsJsonArray("content").get(0).getAsJsonObject().get("text").getAsString());
        JsonObject picture = sent.get(1).getAsJsonObject().getAsJsonArray("content").get(0).getAsJsonObject()
                .getAsJsonArray("children").get(0).getAsJsonObject();
        // The address from the upload-token answer must replace the picture's empty url once the
        // local file has been uploaded.
        String uploaded = JsonParser.parseString(held(server, "/open/mob/utilapi/getuploadtoken.do")).getAsJsonObject()
                .getAsJsonObject("data").get("url").getAsString();
        assertEquals("the picture goes as its uploaded address", uploaded, picture.get("url").getAsString());
    }

    /**
     * Makes a plain GET on the server path and returns the body decoded as UTF-8.
     */
    private static String held(StandInServer server, String path) throws Exception {
        try (InputStream in = new URL(server.baseUrl() + path).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The request a page's navigation to the url makes. */
    private static WebResourceRequest request(String url) {
        // Only getUrl carries anything; the rest describe a user-initiated GET in the main frame
        // with no headers and no redirect.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return new HashMap<>(); }
        };
    }
}
