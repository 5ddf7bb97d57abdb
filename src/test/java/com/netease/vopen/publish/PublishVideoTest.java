package com.netease.vopen.publish;

import static com.netease.vopen.OnScreen.assertOnScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.netease.vopen.R;
import com.netease.vopen.UserPath;
import com.netease.vopen.feature.login.account.LoginUserInfo;
import com.netease.vopen.feature.videoupload.VideoUploadActivity;
import com.netease.vopen.server.StandInServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;
import java.io.File;
import java.nio.file.Files;

/** A video picked in the system picker is previewed, sent to the upload server, and saved with its title under the vid the server gave. */
@RunWith(RobolectricTestRunner.class)
public class PublishVideoTest {

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void pickedVideoIsUploadedAndSaved() throws Exception {
        StandInServer server = StandInServer.start();
        LoginUserInfo.setUserId("u1");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        VideoUploadActivity.startActivity(host); // as the web page's pageJumpEvent "uploadVideoPage" does
        VideoUploadActivity page = Robolectric.buildActivity(VideoUploadActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        File video = new File(page.getCacheDir(), "lecture.mp4");
        // Sixteen bytes are written, which is the floor the upload check below compares against.
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2', 1, 2, 3, 4});
        Uri uri = Uri.fromFile(video);
        // The shadow keys its metadata by DataSource, so it is built from the same context and uri
        // that the page is handed. That way the page's retriever gets a 60000 ms duration,
        // rotation 0, and a 64x36 frame at time 0.
        DataSource source = DataSource.toDataSource(page, uri); // what the device's decoder reads from it
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "60000"); // a 60 s clip
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
        ShadowMediaMetadataRetriever.addFrame(source, 0, Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888));
        TextView add = UserPath.waitForText(page.getWindow().getDecorView(), page.getString(R.string.video_upload_add));
        assertEquals(R.id.video_picker, add.getId());
        assertOnScreen(add).performClick();
        // The picker is started for a result. Its intent is then answered with RESULT_OK and the
        // file's uri as data, just as the system picker returns a document.
        Intent picker = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        shadowOf(page).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(uri));
        // The title field appears only once the picked video has been processed, so the test waits
        // up to 10 s for it.
        UserPath.idleUntil(() -> page.findViewById(R.id.video_title) != null, 10000);
        assertOnScreen(page.findViewById(R.id.preview_player)); // the picked video's preview
        TextView upload = UserPath.waitForText(page.getWindow().getDecorView(), page.getString(R.string.community_publish));
        assertEquals(R.id.video_upload_btn, upload.getId());
        assertFalse("Publish waits for a title and a description", upload.isEnabled());
        ((EditText) assertOnScreen(page.findViewById(R.id.video_title))).setText("Pendulum demo");
        ((EditText) assertOnScreen(page.findViewById(R.id.video_description))).setText("Measuring g with a string and a stone");
        assertTrue("Publish takes a tap once both are written", upload.isEnabled());
        assertOnScreen(upload).performClick();
        // The first dialog's OK submits. Another dialog then follows, asking about mobile data,
        // and is confirmed the same way.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_tv).performClick(); // "submit"
        Dialog mobile = ShadowDialog.getLatestDialog(); // the device is on mobile data: asked once more
        assertEquals(page.getString(R.string.video_upload_2g3g_hint), ((TextView) mobile.findViewById(R.id.mgs_title)).getText().toString());
        mobile.findViewById(R.id.ok_tv).performClick(); // "continue"
        TextView done = UserPath.waitForText(page.getWindow().getDecorView(), page.getString(R.string.video_upload_finish)); // the success page
        assertEquals(R.id.video_upload_done, assertOnScreen(done).getId());

        // Each upload request is recorded, and the last one is taken as the final chunk.
        JsonArray chunks = data(PublishIdeaTest.held(server, "/uploader/upload.do"));
        JsonObject chunk = chunks.get(chunks.size() - 1).getAsJsonObject();
        // The recorded length covers the whole multipart body, which wraps the file's 16 bytes in
        // part headers, so it must exceed 16.
        assertTrue(chunk.get("contentLength").getAsLong() > 16); // the file's 16 bytes in the multipart body
        JsonArray posts = data(PublishIdeaTest.held(server, "/mob/campus/saveVideoInfo.do"));
        JsonObject post = posts.get(posts.size() - 1).getAsJsonObject();
        // The save request must reuse the vid the upload server returned for the final chunk.
        assertEquals(chunk.get("vid").getAsString(), post.get("vid").getAsString());
        assertEquals("Pendulum demo", post.get("title").getAsString());
        assertEquals("Measuring g with a string and a stone", post.get("description").getAsString());
        done.performClick();
        assertTrue("Done closes the upload page", page.isFinishing());
    }

    /**
     * Parses a server response and returns its "data" member as an array, or null if there is
     * none.
     */
    private static JsonArray data(String envelope) { return JsonParser.parseString(envelope).getAsJsonObject().getAsJsonArray("data"); }
}
