/*
 * Turns push payloads into notifications and arrival reports; each payload is a JSON array whose
 * elements carry a message object holding a JSON-encoded content string. handleBatch sends
 * private-message entries (push_type 90) to the chat cache and maybe a simple notification, and
 * passes every other entry alone through handleBatchWithPlatform to showPushNotification.
 * showPushNotification filters login-only types, skips push ids PushArriveDao already holds,
 * reports arrival through reportPush and shows the notification. The static lastMsgId carries the
 * previous msgId between calls. JSON errors are printed and swallowed.
 */
package com.netease.vopen.push;

import com.netease.vopen.app.VopenApp;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.db.PushArriveDao;
import com.netease.vopen.im.cache.MessageCache;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.util.system.DeviceIdUtil;

import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushMessageHandler {
    public static String clientId = "";
    private static String lastMsgId = null;

    /**
     * Unparsable JSON is ignored. For every element that is not of type 90, that element alone is
     * passed to handleBatchWithPlatform. The pushId and msgId checks keep duplicates from showing
     * again.
     */
    public static void handleBatch(String jsonStr) {
        JSONArray array = null;
        try {
            array = new JSONArray(jsonStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (array == null) {
            return;
        }
        try {
            // One JSONException in any element, such as a missing message or push_type, ends the
            // whole loop, so the elements after it are not handled.
            for (int i = 0; i < array.length(); i++) {
                JSONObject msgObj = array.getJSONObject(i);
                JSONObject message = msgObj.getJSONObject("message");
                String content = message.getString("content");
                JSONObject contentObj = new JSONObject(content);
                int pushType = contentObj.getInt("push_type");
                if (pushType == 90) {
                    // 私信
                    Integer sessionId = contentObj.getInt("id");
                    MessageCache instance = MessageCache.getInstance();
                    instance.loadSingleChat(sessionId + "");
                    // The chat is loaded either way; only the notification depends on the app
                    // flag.
                    if (!VopenApp.getInstance3().isFlagSet()) {
                        PushNotificationHelper.showSimpleNotification(VopenApp.appContext, sessionId + "",
                                "您收到一条新消息", "您收到一条新消息", pushType);
                    }
                } else {
                    // Wrapping the element in a one-element array makes handleBatchWithPlatform,
                    // which reads only the last element, handle exactly this entry.
                    handleBatchWithPlatform(new JSONArray().put(msgObj).toString(), "S");
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void handleBatchWithPlatform(String jsonStr, String pushPlatform) {
        JSONArray array = null;
        try {
            array = new JSONArray(jsonStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (array == null) {
            return;
        }
        try {
            // Only the last element is used; an empty array gives index -1, which throws
            // JSONException, so nothing is shown.
            JSONObject msgObj = array.getJSONObject(array.length() - 1);
            JSONObject message = msgObj.getJSONObject("message");
            String msgId = msgObj.getString("msgId");
            String title = message.getString("title");
            String alert = message.getString("alert");
            String content = message.getString("content");
            showPushNotification(content, alert, msgId, title, pushPlatform);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void showPushNotification(String content, String alert, String msgId, String title,
            String pushPlatform) {
        try {
            JSONObject contentObj = new JSONObject(content);
            int pushType = contentObj.getInt("push_type");
            // 根据pushType判断是否是登录的时候推送的才弹出
            if (pushType < 101 || pushType > 103 || VopenApp.isLoggedIn()) {
                int contentType = contentObj.getInt("content_type");
                String contentKey = contentObj.getString("push_key");
                String pushContent = contentObj.getString("push_content");
                String sound = contentObj.getString("sound");
                int pushId = contentObj.getInt("push_id");
                int hidden = contentObj.getInt("hidden");

                // 去重
                if (PushArriveDao.getInstance().hasArrived(pushId + "", null) == false) {
                    reportPush(pushType + "", pushId + "", "1", pushPlatform);

                    if (hidden != 1) { // 对于推送到达上报来讲，是包括hidden=0和hidden=1这两种情况的
                        // Because hidden pushes are never saved, hasArrived stays false for them
                        // and the same hidden push id is reported again on each arrival.
                        PushArriveDao.getInstance().saveArrival(pushId + "", null, new Date().getTime(), pushPlatform); // 仅记录hidden!=1的推送

                        // lastMsgId keeps only the latest msgId, so only back-to-back repeats are
                        // skipped: msgIds A, B, A with distinct push ids give three notifications.
                        if (lastMsgId == null || !lastMsgId.equals(msgId)) {
                            PushNotificationHelper.showNotification(VopenApp.appContext, pushId, pushType, contentKey,
                                    alert, title, pushContent, contentType, sound, pushPlatform);
                        }
                        lastMsgId = msgId;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the push ids, device model, device id and platform code to PUSH_REPORT_URL;
     * NoOpNetworkCallback discards the response.
     */
    public static void reportPush(String pushType, String pushId, String type, String pushPlatform) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("pushType", pushType);
        params.put("pushId", pushId);
        params.put("mobile", DeviceIdUtil.getDeviceBrandModel());
        params.put("type", type);
        params.put("deviceId", com.netease.pushservice.util.DeviceInfo.getDeviceId(VopenApp.getInstance().getApplicationContext()));
        // NE maps to "1", MI to "2", GT to "3"; any other value, such as "S" from handleBatch, or
        // null, becomes null.
        pushPlatform = "NE".equals(pushPlatform) ? "1" : "MI".equals(pushPlatform) ? "2" : "GT".equals(pushPlatform) ? "3" : null;
        params.put("pushPlatform", pushPlatform);
        NetworkManager.getInstance().requestWithParamsAndHeaders(new NoOpNetworkCallback(),
                1, null, ApiUrls.PUSH_REPORT_URL, params, null);
    }
}
