package com.netease.vopen.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.google.gson.reflect.TypeToken;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.server.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Requests in the forms the app's callers use (the home feed GET of HomeRecommendFragment, the
 * comment POST of CmtReplyModel) travel to the stand-in server and back into the callback.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // the network core needs no app state; the app's own start is StartAppTest's
public class NetworkManagerTest {

    static class Feed {
        int nextFn;
        List<Map<String, Object>> hzRecommendList;
    }

    static class Comment {
        int id;
        String contentId;
        String content;
    }

    /** Records what NetworkManager hands back, the way a caller's networkCallBack sees it. */
    static class Recorder implements NetworkCallback {
        int preExecuted = -1;
        int id = -1;
        Bundle userData;
        NetResponse response;

        @Override
        public void onPreExecute(int requestId) {
            preExecuted = requestId;
        }

        @Override
        public void networkCallBack(int requestId, Bundle extra, NetResponse response) {
            this.id = requestId;
            this.userData = extra;
            this.response = response;
        }

        @Override
        public void onCancelled(int requestId) {
        }

        NetResponse await() throws InterruptedException {
            for (int i = 0; i < 200 && response == null; i++) {
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertNotNull("no answer reached the callback", response);
            return response;
        }
    }

    @Before
    public void startServer() throws IOException {
        NetworkManager.setServer(StandInServer.start().baseUrl());
    }

    @Test
    public void homeFeedListReachesCallback() throws Exception {
        Recorder callback = new Recorder();
        Map<String, String> params = new HashMap<>();
        params.put("fn", "1");
        Bundle extra = new Bundle();
        extra.putBoolean("more", false);

        NetworkManager.getInstance().request(callback, 103, extra, ApiEndpoints.homePageListUrl, params);

        NetResponse response = callback.await();
        assertEquals(103, callback.preExecuted);
        assertEquals(103, callback.id);
        assertEquals(false, callback.userData.getBoolean("more", true));
        assertEquals(200, response.code);
        Feed feed = response.parse(Feed.class);
        assertEquals(2, feed.hzRecommendList.size());
        assertEquals("Intro to Psychology", feed.hzRecommendList.get(0).get("title"));
    }

    @Test
    public void postedCommentIsReadBack() throws Exception {
        Recorder post = new Recorder();
        HashMap<String, String> comment = new HashMap<>();
        comment.put("contentId", "P0001");
        comment.put("type", "2");
        comment.put("content", "Clear lecture, thanks");
        NetworkManager.getInstance().startPostRequest(post, 2, null, ApiEndpoints.commentV2AddUrl, comment, null);
        assertEquals(200, post.await().code);
        Comment stored = post.response.parseObject(Comment.class);
        assertEquals("Clear lecture, thanks", stored.content);

        Recorder list = new Recorder();
        NetworkManager.getInstance().request(list, 7, null,
                String.format(ApiEndpoints.contentCommentListUrl, "P0001", 1, 2, "", 10));
        List<Comment> comments = list.await().parseList(new TypeToken<List<Comment>>() {
        }.getType());
        assertTrue(comments.size() >= 1);
        assertEquals(stored.id, comments.get(comments.size() - 1).id);
        assertEquals("P0001", comments.get(0).contentId);
    }

    @Test
    public void serverErrorsReachErrorPath() throws Exception {
        Recorder unknown = new Recorder();
        NetworkManager.getInstance().get(unknown, 1, null, ApiEndpoints.userInfoUrl);
        assertEquals(404, unknown.await().code);

        // A JSON body the server can't read makes it fail with HTTP 500.
        Recorder broken = new Recorder();
        NetworkManager.getInstance().request(broken, 2, null, ApiEndpoints.commentV2AddUrl, null, null, null, "{not json");
        assertEquals(NetResponse.ERROR, broken.await().code);
        assertEquals("HTTP 500", broken.response.message);
    }

    @Test
    public void droppedConnectionReachesErrorPath() throws Exception {
        // A server that accepts the connection and closes it without answering.
        try (ServerSocket socket = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            Thread dropper = new Thread(() -> {
                try {
                    while (!socket.isClosed()) {
                        socket.accept().close();
                    }
                } catch (IOException ignored) {
                }
            });
            dropper.start();
            NetworkManager.setServer("http://127.0.0.1:" + socket.getLocalPort());
            Recorder callback = new Recorder();
            NetworkManager.getInstance().request(callback, 103, null, ApiEndpoints.homePageListUrl);
            assertEquals(NetResponse.ERROR, callback.await().code);
        } finally {
            NetworkManager.setServer(StandInServer.start().baseUrl());
        }
    }
}
