/*
 * Builds chat-service URLs, request headers and message parameters as plain key/value maps, with
 * URLs passed through StringUtils.buildUrl. Headers identify the client by the device id and, when
 * a user is logged in, by the login token. Each value is encrypted with AesUtils under a fixed
 * key. A failed encryption gives a null header value instead of throwing. Callers pair the message
 * and log builders with these headers.
 */
package com.netease.vopen.request2;

import android.text.TextUtils;

import com.netease.vopen.app.VopenApp;
import com.netease.vopen.beans.ChatBean;
import com.netease.vopen.cache.LoginConfig;
import com.netease.vopen.crash.Logger;
import com.netease.vopen.util.crypto.AesUtils;
import com.netease.vopen.util.system.DeviceIdUtil;
import com.netease.vopen.util.text.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class ChatUrls {
    /**
     * An anonymous caller sends only topicid. Once userid is non-empty, nickname and avatar are
     * added as well, even if they are null.
     */
    public static String buildRouteRoomUrl(String topicid, String userid,String nickname, String avatar) {
        Map<String, String> params = new HashMap<>();
        params.put("topicid", topicid);
        if (!TextUtils.isEmpty(userid)) {
            params.put("userid", userid);
            params.put("nickname", nickname);
            params.put("avatar", avatar);
        }
        String chatroomUrl = StringUtils.buildUrl("http://chat.example/route_room", params);
        Logger.trace("ChatroomUrl", "allocate room url: " + chatroomUrl);
        return chatroomUrl;
    }

    /**
     * Encrypts the device id afresh on each call; any exception is printed and null is returned.
     */
    public static String getCachedDeviceId() {
        String encryptId = null;
        try {
            encryptId = AesUtils.encrypt(DeviceIdUtil.getDeviceId(VopenApp.appContext), "AES_KEY_16_BYTES");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encryptId;
    }

    /**
     * Encrypts the login token on each call; any exception is printed and null is returned.
     */
    public static String getCachedUserId() {
        String encrypId = null;
        try {
            encrypId = AesUtils.encrypt(LoginConfig.getUrsToken(), "AES_KEY_16_BYTES");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encrypId;
    }

    /**
     * User-D is always set, and User-U only when VopenApp reports a logged-in user. Either value
     * is null if its encryption threw.
     */
    public static Map<String, String> buildChatHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("User-D", getCachedDeviceId());

        boolean status = VopenApp.isLoggedIn();
        if (status) {
            headers.put("User-U", getCachedUserId());
        }
        return headers;
    }

    public static String buildChatLogUrl(String topicid, String roomid, String userid, String start, boolean isLoadMore) {
        Map<String, String> params = new HashMap<>();
        params.put("topicid", topicid);
        params.put("roomid", roomid);
        params.put("userid", userid);
        params.put("start", start);
        // A page length of 20 is sent only when loading more; the first load leaves len out.
        if (isLoadMore) params.put("len", "20");
        return StringUtils.buildUrl("http://chat.example/chat_log", params);
    }

    /**
     * Takes no query parameters; the base address goes through buildUrl with an empty map.
     */
    public static String buildChatUrl() {
        return StringUtils.buildUrl("http://chat.example/chat", new HashMap<String, String>());
    }

    /**
     * The message type is fixed at "2". A non-null quoted message adds its author id, nickname,
     * text and time with the same type; for example, quoted.time 1500 becomes quotetime "1500".
     */
    public static HashMap<String, String> buildChatMessageParams(String topicid, String roomid, String userid, String nickname,
                                                                 String avatar, String message, ChatBean quoted) {
        HashMap<String, String> params = new HashMap<>();
        params.put("topicid", topicid);
        params.put("roomid", roomid);
        params.put("userid", userid);
        params.put("nickname", nickname);
        params.put("avatar", avatar);
        params.put("type", "2");
        params.put("msg", message);
        if (quoted != null) {
            params.put("quoteuserid", quoted.user_id);
            params.put("quotenickname", quoted.nick_name);
            params.put("quotemsg", quoted.msg);
            params.put("quotetime", String.valueOf(quoted.time));
            params.put("quotetype", "2");
        }
        return params;
    }
}
