package com.netease.vopen.publish;

import static com.netease.vopen.OnScreen.assertOnScreen;
import static com.netease.vopen.community.CommunityTab.idleUntil;
import static com.netease.vopen.community.CommunityTab.next;
import static com.netease.vopen.community.CommunityTab.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.netease.vopen.R;
import com.netease.vopen.community.CommunityTab;
import com.netease.vopen.feature.album.app.album.AlbumActivity;
import com.netease.vopen.feature.home.HomeActivity;
import com.netease.vopen.feature.login.account.LoginUserInfo;
import com.netease.vopen.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

/**
 * From the Community tab's publish button a signed-in user opens the album through the publish
 * page, chooses the phone's picture, and the post the server gets carries the uploaded picture's address.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class PublishPictureTest {

    /** The phone's media store: one 640x480 picture (the file the test writes), no videos. */
    public static class MediaStoreOfOnePicture extends ContentProvider {
        /**
         * Static because Robolectric creates the provider instance itself. The test must set this
         * field before registering the provider, and query reads it on every call.
         */
        static File photo;

        @Override
        public boolean onCreate() {
            // Returning true tells the framework the provider started.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "_data", "mime_type", "bucket_display_name",
                    "date_added", "_size", "width", "height", "duration"});
            // EXTERNAL_CONTENT_URI has three path segments (external, images, media), and an item
            // uri adds its id as a fourth. The collection, or item 1 only, gets the picture row;
            // any other uri, video queries included, gets an empty cursor.
            if (uri.toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString())
                    && (uri.getPathSegments().size() < 4 || ContentUris.parseId(uri) == 1)) {
                // The size is taken from the real file's length, and the 640x480 width and height
                // are what the test later expects to see in the post's image entry.
                cursor.addRow(new Object[]{1L, photo.getPath(), "image/jpeg", "Camera", 1700000000L, photo.length(), 640, 480, 0L});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // No type, inserts, deletes or updates are supported: each of these methods returns
            // null or 0.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Test
    public void pictureChosenInAlbumReachesPost() throws Exception {
        StandInServer server = StandInServer.start();
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        // Writes ten bytes. Only their count matters later, when it is compared with the uploaded
        // content length.
        Files.write(photo.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, 1, 2, 3, 4, 5, 6});
        MediaStoreOfOnePicture.photo = photo;
        // Registered under the media store authority, so the album's content-resolver queries on
        // media uris reach this provider.
        Robolectric.setupContentProvider(MediaStoreOfOnePicture.class, MediaStore.AUTHORITY);
        LoginUserInfo.setUserId("u1");

        HomeActivity home = CommunityTab.open();
        // The publish button may be added only after the tab's content loads, so the test waits
        // for it to exist before checking it is on screen.
        idleUntil(() -> home.findViewById(R.id.community_publish_btn) != null, 10000);
        assertOnScreen(home.findViewById(R.id.community_publish_btn)).performClick();
        OpenPublishActivity page = next(home, OpenPublishActivity.class);
        // A height above zero means the page has been laid out at least once, so the selector can
        // be checked on screen.
        idleUntil(() -> page.findViewById(R.id.iv_pic_selector).getHeight() > 0, 3000); // its first frame
        assertOnScreen(page.findViewById(R.id.iv_pic_selector)).performClick();
        AlbumActivity album = next(page, AlbumActivity.class);
        RecyclerView grid = album.findViewById(R.id.album_grid);
        // The provider lists exactly one picture, so the grid should settle at a single cell.
        idleUntil(() -> grid.getChildCount() == 1, 10000);
        assertEquals(1, grid.getChildCount());
        assertOnScreen(grid.getChildAt(0)).performClick();
        // Waits until the grid's text holds the selection mark the test expects for the first
        // pick.
        idleUntil(() -> texts(grid).contains("1|"), 3000);
        assertTrue(texts(album.getWindow().getDecorView()), texts(grid).contains("1|")); // chosen first
        assertOnScreen(album.findViewById(R.id.album_done)).performClick();
        assertTrue(album.isFinishing());

        // Idles 200 ms so the page can take in the album's result before the text is typed.
        idleUntil(() -> false, 200);
        ((EditText) assertOnScreen(page.findViewById(R.id.publish_edit_view))).setText("My notes from the lecture");
        idleUntil(() -> false, 200);
        assertOnScreen(page.findViewById(R.id.tv_publish)).performClick();
        String feedPath = "/open/mob/square/community/getHomeFeed.do";
        // Polls the feed for up to 20 s until the post's text is recorded. Read errors count as
        // "not yet".
        idleUntil(() -> { try { return PublishIdeaTest.held(server, feedPath).contains("My notes from the lecture"); } catch (Exception e) { return false; } }, 20000);
        // The upload token's recorded data holds the object key and the address the picture is
        // served from.
        JsonObject token = data(PublishIdeaTest.held(server, "/open/mob/utilapi/getuploadtoken.do")).getAsJsonObject();
        // The object key names the path under /vopen/ where the server recorded the upload. The
        // newest entry there is the picture.
        JsonObject stored = last(data(PublishIdeaTest.held(server, "/vopen/" + token.get("object").getAsString())).getAsJsonArray());
        // The stored length must equal the written file's ten bytes.
        assertEquals(String.valueOf(photo.length()), stored.get("contentLength").getAsString());
        JsonObject post = last(data(PublishIdeaTest.held(server, feedPath)).getAsJsonArray());
        assertEquals("My notes from the lecture", post.get("content").getAsString());
        // imgUrls holds a JSON array encoded as a string, so it is parsed a second time before the
        // first image is read.
        JsonObject image = JsonParser.parseString(post.get("imgUrls").getAsString()).getAsJsonArray().get(0).getAsJsonObject();
        assertEquals(token.get("url").getAsString(), image.get("imgUrl").getAsString());
        assertEquals(640, image.get("width").getAsInt());
    }

    /**
     * Parses a server response and returns its "data" member, which is null if there is none.
     */
    private static JsonElement data(String envelope) { return JsonParser.parseString(envelope).getAsJsonObject().get("data"); }
    /**
     * Returns the newest entry. An empty array makes get throw.
     */
    private static JsonObject last(JsonArray list) { return list.get(list.size() - 1).getAsJsonObject(); }
}
