package com.netease.vopen.publish;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.widget.EditText;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.netease.vopen.R;
import com.netease.vopen.feature.album.AlbumCallback;
import com.netease.vopen.feature.album.AlbumChoiceListener;
import com.netease.vopen.feature.album.AlbumFile;
import com.netease.vopen.feature.login.account.LoginUserInfo;
import com.netease.vopen.publish.api.bean.GoPublishBean;
import com.netease.vopen.publish.service.IPublishService;
import com.netease.vopen.publish.service.Publish;
import com.netease.vopen.publish.service.PublishService;
import com.netease.vopen.server.StandInServer;
import com.netease.vopen.service.ServiceLocator;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

/** Job 17: a picture picked in the album is uploaded to the store and the post carries its address. */
@RunWith(RobolectricTestRunner.class)
public class PublishPictureTest {

    @After
    public void realPicker() { ServiceLocator.register(IPublishService.class, new PublishService()); }

    @Test
    public void pictureUrlReachesPost() throws Exception {
        StandInServer server = StandInServer.start();
        LoginUserInfo.setUserId("u1");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        File photo = new File(host.getCacheDir(), "photo.jpg");
        Files.write(photo.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, 1, 2, 3, 4, 5, 6});
        ServiceLocator.register(IPublishService.class, new PublishService() { // as the album page (not in the tree) answers: through the delegate
            @Override
            public void gotoAlbumMultipleChoice(Context context, ArrayList<AlbumFile> chosen, AlbumCallback delegate,
                                                AlbumCallback callback, AlbumChoiceListener listener) {
                AlbumFile file = new AlbumFile();
                file.setPath(photo.getPath());
                file.setPathUri(Uri.fromFile(photo));
                file.setMediaType(1); file.setWidth(640); file.setHeight(480); // a 640x480 picture
                delegate.onAction(new ArrayList<>(Collections.singletonList(file)));
            }
        });
        Publish.service().goPublishPage(host, new GoPublishBean.Builder().setFrom("2").setContentText("").build());
        Activity page = Robolectric.buildActivity(OpenPublishActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        page.findViewById(R.id.iv_pic_selector).performClick();
        ((EditText) page.findViewById(R.id.publish_edit_view)).setText("My notes from the lecture");
        PublishIdeaTest.idleUntil(() -> true, 200);
        page.findViewById(R.id.tv_publish).performClick();
        String feedPath = "/open/mob/square/community/getHomeFeed.do";
        PublishIdeaTest.idleUntil(() -> { try { return PublishIdeaTest.held(server, feedPath).contains("My notes from the lecture"); } catch (Exception e) { return false; } }, 20000);
        JsonObject token = data(PublishIdeaTest.held(server, "/open/mob/utilapi/getuploadtoken.do")).getAsJsonObject();
        JsonObject stored = last(data(PublishIdeaTest.held(server, "/vopen/" + token.get("object").getAsString())).getAsJsonArray());
        assertEquals(String.valueOf(photo.length()), stored.get("contentLength").getAsString());
        JsonObject post = last(data(PublishIdeaTest.held(server, feedPath)).getAsJsonArray());
        assertEquals("My notes from the lecture", post.get("content").getAsString());
        JsonObject image = JsonParser.parseString(post.get("imgUrls").getAsString()).getAsJsonArray().get(0).getAsJsonObject();
        assertEquals(token.get("url").getAsString(), image.get("imgUrl").getAsString());
        assertEquals(640, image.get("width").getAsInt());
    }

    private static JsonElement data(String envelope) { return JsonParser.parseString(envelope).getAsJsonObject().get("data"); }
    private static JsonObject last(JsonArray list) { return list.get(list.size() - 1).getAsJsonObject(); }
}
