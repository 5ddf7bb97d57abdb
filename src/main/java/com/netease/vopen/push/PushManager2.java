/*
 * Handles incoming push payloads: each entry point parses the JSON message into a
 * PushAccepterBean, then uses isArrived to skip pushes already stored in PushArriveDao.
 * dealPushMsg reports the click to GalaxyReporter before that check, then routes by push type.
 * Type 90 takes the private-message notification path; any other type takes the general
 * notification path, except that types 101 to 103 are dropped when the user is not logged in.
 * isArrived saves each push it has not seen, so reportArrived and dealPushMsg share one record of
 * arrivals. The analytics calls turn the content key into a content id through
 * getGalaxyPushContentId.
 */
package com.netease.vopen.push;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.core.log.UiLog;
import com.netease.vopen.db.PushArriveDao;
import com.netease.vopen.feature.im.manager.IMManager;
import com.netease.vopen.feature.login.helper.LoginHelper;
import com.netease.vopen.feature.setting.PushStateManager;
import com.netease.vopen.push.bean.PushAccepterBean;
import com.netease.vopen.util.galaxy.GalaxyReporter;

import java.util.Date;

import org.json.JSONObject;

public class PushManager2 {

    /**
     * Records the arrival of a push without showing anything. It runs the same duplicate check as
     * dealPushMsg, so a push first seen here is stored, and dealPushMsg later looks up the same id
     * and text against that entry.
     */
    public static void reportArrived(String message, String platform) {
        PushAccepterBean pushAccepterBean = PushAccepterBean
                .getPushAccepterBean(message);
        String alert = pushAccepterBean.alert;
        String title = pushAccepterBean.title;
        PushAccepterBean.Content content = pushAccepterBean.content;
        // Only payloads that carry a content block go further; a message without one is ignored.
        if (null != pushAccepterBean && null != content) {
            String push_id = content.push_id;
            String push_key = content.push_key;
            int push_type = content.push_type;
            int content_type = content.content_type;
            int sound = content.sound;
            PushAccepterBean.PushContent push_content = content.push_content;
            if (isArrived(title, alert, push_id, platform)) {
                UiLog.logInfo("PushManager", "isArrvived: " + push_id);
                return;
            }
            reportPushStatus(String.valueOf(push_type), push_id, "1", platform);
        }
    }

    /**
     * Opens PushActivity with the url in the "template_activity_data" extra, and does nothing for
     * a null or empty url. The new-task flag lets this start from a context that is not an
     * Activity.
     */
    public static void startPushActivity(Context context, String url, String platform) {
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent();
            intent.setClass(context, PushActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("template_activity_data", url);
            context.startActivity(intent);
        }
    }

    /**
     * Function:根据透传参数来判断分发消息
     *
     * @param message  json
     * @param platform the platform from which the push is from
     */
    public static void dealPushMsg(String message, String platform) {
        UiLog.logInfo("PushManager", "---dealPushMsg---");
        UiLog.logInfo("PushManager", "json: " + message);
        PushAccepterBean pushAccepterBean = PushAccepterBean
                .getPushAccepterBean(message);
        String alert = pushAccepterBean.alert;
        String title = pushAccepterBean.title;
        String attachment = pushAccepterBean.attachment;

        PushAccepterBean.Content content = pushAccepterBean.content;
        if (null != pushAccepterBean && null != content) {
            String push_id = content.push_id;
            String push_key = content.push_key;
            int push_type = content.push_type;
            int content_type = content.content_type;
            int sound = content.sound;
            PushAccepterBean.PushContent push_content = content.push_content;
            // The click is reported before the duplicate check, so a repeated push is still
            // counted as a click.
            reportPushClick(push_id, push_type,
                    platform,
                    content_type,
                    push_key);
            // Everything after this runs only for a push id and text not yet stored.
            if (isArrived(title, alert, push_id, platform)) {
                UiLog.logInfo("PushManager", "isArrvived: " + push_id);
                return;
            }
            UiLog.logInfo("PushManager", "push_type: " + push_type);
            // Type 90 is handled as a private message, and the id of its push_content becomes the
            // conversation id. Without push_content, nothing is shown.
            if (90 == push_type) {
                UiLog.logInfo("PushManager", "push_content: " + push_content);
                if (null == push_content) {
                    return;
                }
                showMsgNotification(alert, title, push_key, push_type,
                        content_type, sound, push_id, push_content.id);
            } else {
                // Types 101 through 103 inclusive need a logged-in user, and a logged-out user
                // gets no notification for them. Every other type reaches dealPushBroadcastItem.
                if ((101 <= push_type)//101~103
                        && (103 >= push_type)) {
                    if (!LoginHelper.isLogin()) {
                        UiLog.logInfo("PushManager", "push_type >= 101 && push_type <= 103 && !LoginConfig.isLogin()");
                        return;
                    }
                }
                dealPushBroadcastItem(alert, title, attachment, platform, content);
            }
        }
    }

    private static void showMsgNotification(String alert, String title, String push_key, int push_type, int content_type,
                                            int sound, String push_id, String conversationId) {
        // The IM manager is told about the conversation before the setting check, so it hears of
        // the push even when message notifications are turned off.
        IMManager.getInstance().onConversationPush(conversationId);
        boolean isMsgPushClose = PushStateManager.isSomePushDisabled();
        if (isMsgPushClose) {
            UiLog.logInfo("PushManager", "isMsgPushClose");
            return;
        }
        UiLog.logInfo("PushManager", "showMsgNotification");
        // An empty alert or title falls back to a fixed default text. The sound is passed on as
        // its decimal string, so 1 becomes "1".
        PushNotificationUtil.showNotification(VopenApplicationLike.context(), conversationId, TextUtils
                        .isEmpty(alert) ? "您收到一条私信" : alert,
                TextUtils.isEmpty(title) ? "示例学堂" : title, "" + sound,
                push_type, push_key,
                content_type, push_id);
    }


    private static void dealPushBroadcastItem(String alert, String title, String attachment, String platform, PushAccepterBean.Content content) {
        UiLog.logInfo("PushManager", "---dealPushBrocastItem---");
        UiLog.logInfo("PushManager", "alert: " + alert);
        UiLog.logInfo("PushManager", "title: " + title);
        UiLog.logInfo("PushManager", "platform: " + platform);
        UiLog.logInfo("PushManager", "content: " + content);
        int push_type = content.push_type;
        int content_type = content.content_type;
        String push_key = content.push_key;
        int sound = content.sound;

        String push_id = content.push_id;
        PushAccepterBean.PushContent push_content = content.push_content;
        // A failure while building the notification is caught and printed, so reportPushStatus is
        // still called afterwards.
        try {
            PushNotificationUtil.showPushNotification(VopenApplicationLike.context(),
                    push_id, push_type, push_key, alert, title,
                    attachment, content_type, "" + sound, platform, push_content);
        } catch (Exception e) {
            e.printStackTrace();
        }
        reportPushStatus("" + push_type, push_id, "1", platform);
    }


    private static boolean isArrived(String title, String alert, String push_id, String platform) {
        // The key joins title, alert and id with no separator: title "A", alert "B" and id "7"
        // give "AB7". A null part becomes the text "null".
        String msg = title + alert + push_id;
        if (PushArriveDao.getInstance().hasArrived(push_id, msg)) {
            UiLog.logInfo("PushManager", "isArrvived: " + push_id);
            return true;
        } else {
            // A push seen for the first time is saved with the current time in milliseconds and
            // its platform, so every call both tests and marks the push.
            PushArriveDao.getInstance().saveArrival(push_id, msg, new Date().getTime(), platform);
        }
        return false;
    }


    /**
     * 推送点击数据上报
     *
     * @param pushId      推送id
     * @param pushType    推送类型
     * @param platform    厂商平台
     * @param contentType 内容类型
     */
    public static void reportPushClick(String pushId, int pushType,
                                       String platform,
                                       int contentType,
                                       String contentKey) {

        // Sends the click with the content id derived from the key, and with the content type as a
        // decimal string.
        GalaxyReporter.reportPushAction(platform, pushId, getGalaxyPushContentId(contentType, contentKey), "" + contentType);
    }

    /**
     * 上报推送消息收到
     *
     * @param pushId
     * @param pushType
     */
    public static void reportPushReceived(String pushId, int pushType,
                                          int contentType,
                                          String contentKey) {
        // Works like the click report but goes through reportPush and carries no platform.
        GalaxyReporter.reportPush(pushId, getGalaxyPushContentId(contentType, contentKey), "" + contentType);
    }

    /**
     * Function:为上传打点获得contentId
     *
     * @param contentType
     * @param contentKey
     * @return
     */
    private static String getGalaxyPushContentId(int contentType, String contentKey) {
        String contentId;
        UiLog.logInfo("PushManager", "getGalaxyPushContentId contentType: " + contentType
                + " pushkey: " + contentKey);
        // A null or empty key is returned unchanged.
        if (TextUtils.isEmpty(contentKey)) {
            contentId = contentKey;
        } else {
            switch (contentType) {
                case 2:
                case 6:
                    // For types 2 and 6, a key of exactly two parts gives the second part:
                    // "abc_123" yields "123", while "a_b_c" or "abc" keeps the whole key.
                    String[] movieKeyItems = contentKey.split("_");
                    if (movieKeyItems != null && movieKeyItems.length == 2) {
                        contentId = movieKeyItems[1];
                    } else {
                        contentId = contentKey;
                    }
                    break;
                case 4:
                case 5:
                    try {
                        // Types 4 and 5 hold JSON, so {"subscribeId":"88"} yields "88". Malformed
                        // JSON or a missing field falls back to the whole key.
                        JSONObject jsonObject = new JSONObject(contentKey);
                        contentId = jsonObject.getString("subscribeId");
                    } catch (Exception e) {
                        e.printStackTrace();
                        contentId = contentKey;
                    }
                    break;
                case 122:
                case 123:
                case 141:
                case 142:
                    // Types 122, 123, 141 and 142 take the part before the first underscore, so
                    // "555_x" yields "555". A key made only of underscores splits to an empty
                    // array, and then the whole key is kept.
                    String[] liveKeyItems = contentKey.split("_");
                    if (liveKeyItems != null && liveKeyItems.length > 0) {
                        contentId = liveKeyItems[0];
                    } else {
                        contentId = contentKey;
                    }
                    break;
                // Any other content type uses the key as it is.
                default:
                    contentId = contentKey;
                    break;
            }
        }
        UiLog.logInfo("PushManager", "contentId: " + contentId);
        return contentId;
    }

    @Deprecated
    public static void reportPushStatus(String msgStatus, String pushId,
                                        String msgIsshow, String platform) {
    }

}
