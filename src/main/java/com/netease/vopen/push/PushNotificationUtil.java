/*
 * Builds and posts Android notifications for incoming pushes, and maps a numeric push type plus a
 * key string to the Intent that opens when the user taps one. Both posting methods wrap that
 * target Intent in an outer Intent for PushHandleActivity, passed as the "intent" extra with push
 * metadata, and hand the outer one to a PendingIntent. showPushNotification asks getPushIntent for
 * the target, then posts either at once with the bundled icon or after a remote large icon
 * finishes loading. The static notificationCounter is shared by both posting methods and supplies
 * the notification id. getPushIntent falls back to HomeActivity when a type is unknown or yields
 * no target.
 */
package com.netease.vopen.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.netease.awakening.music.utils.MediaIdUtil;
import com.netease.vopen.R;
import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.core.log.UiLog;
import com.netease.vopen.feature.BrowserActivity;
import com.netease.vopen.feature.article.ArticleDetailActivity;
import com.netease.vopen.feature.audio.newaudio.ui2.AudioLauncher;
import com.netease.vopen.feature.audio.vopenfm.helper.OpenFmLogger;
import com.netease.vopen.feature.classbreak.community.ideadtl.IdeaDtlActivity;
import com.netease.vopen.feature.classbreak.community.votedtl.VoteDetailActivity;
import com.netease.vopen.feature.coursemenu.ui.CourseOrderDetailActivity;
import com.netease.vopen.feature.home.HomeActivity;
import com.netease.vopen.feature.newcmt.beans.CmtType;
import com.netease.vopen.feature.newcom.group.GroupDetailActivity;
import com.netease.vopen.feature.newcom.topic.CommunityTopicDetailActivity;
import com.netease.vopen.feature.newcom.topic.CommunityTopicMapActivity;
import com.netease.vopen.feature.note.ui.NoteDetailActivity;
import com.netease.vopen.feature.pay.ui.CourseDtlActivity;
import com.netease.vopen.feature.signtask.ui.SigninActivity;
import com.netease.vopen.feature.studycenter.ui.StudyPlanDetailActivity;
import com.netease.vopen.feature.subscribe.SubscribeDetailActivity;
import com.netease.vopen.push.bean.PushAccepterBean;
import com.netease.vopen.util.image.ImageLoader;
import com.netease.vopen.util.net.NetworkUtil2;

import java.util.concurrent.Callable;

import bolts.Task;

import org.json.JSONObject;

/**
 * All members are static; the only state is notificationCounter, which both posting methods read
 * and increment.
 */
public class PushNotificationUtil {
    /**
     * Notification id source, incremented before every post so successive notifications get
     * different ids; NotificationManager.notify with a repeated id would replace the earlier
     * notification instead of adding one.
     */
    private static int notificationCounter = 538185729;

    /**
     * Posts a notification on channel "channel_message" whose tap target depends only on
     * contentType: 90 opens the message screen through PushHandleActivity, and every other value
     * opens HomeActivity. The sound argument must not be null, because it is compared with equals.
     */
    public static void showNotification(Context context, String ticker,
                                        String contentTitle, String contentText, String sound,
                                        int contentType, String key, int pushId, String pushPlatform) {
        // Incremented first so that the notify call at the end uses a fresh id.
        notificationCounter++;
        String channelId = "channel_message";
        NotificationManager notifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);

        builder.setContentTitle(contentTitle);// 通知标题
        builder.setWhen(System.currentTimeMillis());
        builder.setSmallIcon(R.drawable.status_icon);
        // The large icon is always the bundled app icon here; no remote image is loaded on this
        // path.
        Bitmap bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon);
        builder.setLargeIcon(bm);
        builder.setColor(context.getResources().getColor(R.color.main_color));
        builder.setContentText((CharSequence) contentText);// 通知消息
        builder.setTicker(contentTitle);

        Intent realPIntent = null;
        // Builds the same ACTION_MSG target that getPushIntent builds for types 90 and 204. The
        // inner "contentType" extra receives pushId, while the outer "type" extra set below
        // receives contentType.
        if (contentType == 90) {
            realPIntent = new Intent(context, PushHandleActivity.class);
            realPIntent.setAction("com.netease.vopen.ACTION_MSG");
            realPIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            realPIntent.putExtra("back_to_main", true);
            realPIntent.putExtra("push_key", key);
            realPIntent.putExtra("contentType", pushId);

        } else {
            // CLEAR_TOP brings an existing HomeActivity forward rather than stacking a second
            // copy.
            realPIntent = new Intent(context, HomeActivity.class);
            realPIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }

        // The notification never launches the target directly; PushHandleActivity receives it
        // nested under the "intent" extra, along with the push's metadata.
        Intent intent = new Intent(context, PushHandleActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("intent", realPIntent);
        // On this path the "pushId" extra holds the platform string; showPushNotification instead
        // stores the push's own id under "pushId" and the platform under "pushPlatform".
        intent.putExtra("pushId", pushPlatform); // 推送平台
        intent.putExtra("type", contentType); // 推送类型

        // From Android 12 (S) every PendingIntent must declare its mutability, so FLAG_IMMUTABLE
        // is added on those versions; older versions get FLAG_UPDATE_CURRENT alone.
        int pendingFlag = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingFlag = PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT;
        }

        // The request code comes from uptime truncated to int. PendingIntents match on component
        // and action but not extras, so with FLAG_UPDATE_CURRENT a shared request code would
        // overwrite the extras of an earlier notification that is still showing.
        PendingIntent contentIntent = PendingIntent.getActivity(context, (int) SystemClock.uptimeMillis(), intent, pendingFlag);

        builder.setContentIntent(contentIntent);
        builder.setAutoCancel(true);
        // Only the exact string "1" turns on the default sound and vibration; any other value
        // posts silently.
        if (sound.equals("1")) {
            builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
        }

        notifyMgr.notify(notificationCounter, builder.build());

    }


    /**
     * Posts a push notification on channel "Default" whose tap target comes from getPushIntent.
     * The large icon is fetched from iconImgUrl when possible, so the notify call may happen later
     * on the UI thread rather than before this method returns. Exceptions from getPushIntent, such
     * as an unparsable numeric key, propagate to the caller.
     */
    public static void showPushNotification(final Context context, String pushId, int type, String foreign_key
            , String title, String tickerText, String iconImgUrl, int contentType, String sound
            , String pushPlatform, PushAccepterBean.PushContent pushContent) throws Exception {
        UiLog.logInfo("PushNotificationUtil", "---showPushNotification---");
        UiLog.logInfo("PushNotificationUtil", "contentType: " + String.valueOf(contentType));
        UiLog.logInfo("PushNotificationUtil", "key: " + foreign_key);

        notificationCounter++;
        // A final copy of the id taken now, so the asynchronous callbacks below post under this
        // notification's id even if other notifications bump the counter first.
        final int notifyId = notificationCounter;
        final NotificationManager notifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        String channelId = "Default";
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);

        builder.setContentTitle(title);// 通知标题
        builder.setWhen(System.currentTimeMillis());
        builder.setSmallIcon(R.drawable.status_icon);
        builder.setColor(context.getResources().getColor(R.color.main_color));

        // An empty or null ticker text falls back to the app name as the body text.
        builder.setContentText(TextUtils.isEmpty(tickerText) ? context.getText(R.string.app_name) : tickerText);
        builder.setTicker(title);

        Intent realPIntent = null;
        // The target Intent is built with the application context from VopenApplicationLike rather
        // than the context passed in.
        realPIntent = getPushIntent(contentType, VopenApplicationLike.context(), foreign_key, tickerText,
                pushContent);
        if (realPIntent == null) return;

        Intent intent = new Intent(context, PushHandleActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("intent", realPIntent);

        // Push metadata ("pushId", "type", "pushPlatform") is attached only when a push id is
        // present; without one, PushHandleActivity receives just the nested target.
        if (!TextUtils.isEmpty(pushId)) {
            intent.putExtra("pushId", pushId);  // 推送的唯一标识
            intent.putExtra("type", type);
            intent.putExtra("pushPlatform", pushPlatform);  // 推送平台
        }

        // Same mutability rule and per-notification request code as in showNotification.
        int pendingFlag = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingFlag = PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT;
        }

        PendingIntent contentIntent = PendingIntent.getActivity(context, (int) SystemClock.uptimeMillis(), intent, pendingFlag);

        builder.setContentIntent(contentIntent);
        // As in showNotification, only "1" enables sound and vibration, and sound must be
        // non-null.
        if (sound.equals("1")) {
            builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
        }
        builder.setAutoCancel(true);

        // Without an icon URL or a network connection there is nothing to fetch, so the
        // notification is posted right away with the bundled icon.
        if (TextUtils.isEmpty(iconImgUrl) || context == null || !NetworkUtil2.isNetworkAvailable(context)) {
            Bitmap bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon);
            builder.setLargeIcon(bm);
            notifyMgr.notify(notificationCounter, builder.build());
            return;
        }
        try {
            // The bitmap load is asynchronous. Both callbacks post through Task.call on
            // UI_THREAD_EXECUTOR, so the builder is finished and notify is called on the main
            // thread whichever callback fires.
            ImageLoader.loadBitmap(context, iconImgUrl, new ImageLoader.BitmapLoadCallback() {
                @Override
                public void onLoaded(final Bitmap bitmap) {
                    Task.call(new Callable<Object>() {
                        @Override
                        public Object call() throws Exception {
                            // The notification appears only now, once the downloaded bitmap is set
                            // as the large icon.
                            builder.setLargeIcon(bitmap);
                            notifyMgr.notify(notifyId, builder.build());
                            return null;
                        }
                    }, Task.UI_THREAD_EXECUTOR);
                }

                @Override
                public void onFailed() {
                    Task.call(new Callable<Object>() {
                        @Override
                        public Object call() throws Exception {
                            Bitmap bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon); // 新消息默认图片
                            builder.setLargeIcon(bm);
                            notifyMgr.notify(notifyId, builder.build());
                            return null;
                        }
                    }, Task.UI_THREAD_EXECUTOR);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Bitmap bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon);
            builder.setLargeIcon(bm);
            notifyMgr.notify(notificationCounter, builder.build());
        }


    }

    /**
     * Translates a push type into the Intent to open. What push_key holds depends on the type: a
     * URL (3, 12, 87, 201), JSON (4, 5), a numeric id (50, 88, 140, 236, 237, 260),
     * underscore-joined parts (6, 226), or a key handed on as an extra. Every non-null result gets
     * the extras "back_to_main", "push_key" and "contentType"; a null result becomes a
     * HomeActivity Intent, so the method always returns an Intent.
     */
    public static Intent getPushIntent(int pushType, Context mContext, String
            push_key, String push_title, PushAccepterBean.PushContent push_content) {
        UiLog.logInfo("PushNotificationUtil", "---getPushIntent---");
        UiLog.logInfo("PushNotificationUtil", "contentType: " + String.valueOf(pushType));
        UiLog.logInfo("PushNotificationUtil", "push_key: " + push_key);
        UiLog.logInfo("PushNotificationUtil", "title: " + push_title);
        UiLog.logInfo("PushNotificationUtil", "push_content: " + push_content);
        Intent realPIntent = null;

        // Many types only set an action on an Intent for PushHandleActivity, which decides the
        // final screen; the other types name their destination activity directly.
        switch (pushType) {
            case 200:
                realPIntent = new Intent(mContext, PushHandleActivity.class);
                realPIntent.setAction("com.netease.vopen.ACTION_PAY_COMBINATION");
                realPIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                break;
            case 201:
                // Types 201 and 12 build the same browser Intent in ACTIVITY mode; type 3 uses
                // BASIC mode and also adds CLEAR_TOP and SINGLE_TOP.
                realPIntent = new Intent(mContext, BrowserActivity.class);
                realPIntent.putExtra("PARAM_URL", push_key);
                realPIntent.putExtra("_title", push_title);
                realPIntent.putExtra("_show_html_title", true);
                realPIntent.putExtra("_browser_type", BrowserActivity.BrowserMode.ACTIVITY);
                realPIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                break;
            case 1:
                realPIntent = new Intent(mContext, PushHandleActivity.class);
                realPIntent.setAction("com.netease.vopen.ACTION_FREE_VIDEO_COLLECTION");
                break;
            case 2:
                realPIntent = new Intent(mContext, PushHandleActivity.class);
                realPIntent.setAction("com.netease.vopen.ACTION_FREE_VIDEO");
                break;
            case 3:
                realPIntent = new Intent(mContext, BrowserActivity.class);
                realPIntent.putExtra("PARAM_URL", push_key);
                realPIntent.putExtra("_title", push_title);
                realPIntent.putExtra("_show_html_title", true);
                realPIntent.putExtra("_browser_type", BrowserActivity.BrowserMode.BASIC);
                realPIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                break;
            case 4:
            case 5:
                try {
                    // push_key must be a JSON object with "pageUrl" and "subscribeId". If either
                    // is missing or the JSON is malformed, getString or the constructor throws,
                    // the exception is caught, realPIntent stays null, and the fallback opens
                    // HomeActivity.
                    JSONObject jsonObject = new JSONObject(push_key);
                    String url = jsonObject.getString("pageUrl");
                    String subscribeId = jsonObject.getString("subscribeId");
                    realPIntent = new Intent(mContext, ArticleDetailActivity.class);
                    realPIntent.putExtra("PARAM_URL", url);
                    realPIntent.putExtra("_title", push_title);
                    realPIntent.putExtra("_show_html_title", false);
                    realPIntent.putExtra("subscribe_id", subscribeId);
                    realPIntent.putExtra("_browser_type", BrowserActivity.BrowserMode.BASIC);
                    realPIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 6:
                // push_key is split on "_". Exactly two parts go as separate arguments, so
                // "abc_12" becomes ("abc", "12"). Any other count, for example "a_b_c" or "abc",
                // passes the whole key with an empty second argument. push_key must not be null
                // here.
                String str[] = push_key.split("_");
                if (str.length == 2) {
                    realPIntent = AudioLauncher.getPlayIntent(mContext, str[0], str[1]);
                } else {
                    realPIntent = AudioLauncher.getPlayIntent(mContext, push_key, "");
                }
                // setFlags replaces any flags AudioLauncher may have set, leaving only SINGLE_TOP
                // and REORDER_TO_FRONT.
                realPIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                break;
            case 13:
                realPIntent = AudioLauncher.getIntent(mContext, push_key);
                realPIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                break;
            case 120:
            case 121:
            case 209:
                // Types 120, 121 and 209 share the study-plan action.
                realPIntent = new Intent(mContext, PushHandleActivity.class);
                realPIntent.setAction("com.netease.vopen.ACTION_STUDY_PLAN");
                break;
            case 122:
                realPIntent = new Intent(mContext, PushHandleActivity.class);
                realPIntent.setAction("com.netease.vopen.ACTION_PLAN_VIDEO");
                break;
            case 123:
                realPIntent = new Intent(mContext, PushHandleActivity.class);
                realPIntent.setAction("com.netease.vopen.ACTION_PLAN_AUDIO");
                break;
            case 226:
                try {
                    // push_key is expected as "listId_prefix_mediaKey". With at least three
                    // non-empty parts, such as "12_x_y", the launcher gets 3000, list 12 and the
                    // media id built from "x" and "y"; parts after the third are ignored. An empty
                    // part ("12__y"), fewer than three parts, or a non-numeric listId (whose
                    // NumberFormatException is caught) all fall back to the launch with 1000, -1
                    // and "".
                    String[] keyParts = push_key.split("_");
                    if (keyParts.length >= 3) {
                        String listId = keyParts[0];
                        String mediaPrefix = keyParts[1];
                        String mediaKey = keyParts[2];
                        if (!TextUtils.isEmpty(listId) && !TextUtils.isEmpty(mediaPrefix)
                                && !TextUtils.isEmpty(mediaKey)) {
                            String mediaId = MediaIdUtil.generateMediaId(mediaPrefix, mediaKey, "");
                            realPIntent = OpenFmLogger.VopenFmLauncher.getLaunchIntent(mContext, 3000,
                                    Integer.parseInt(listId), mediaId);
                        } else {
                            realPIntent = OpenFmLogger.VopenFmLauncher.getLaunchIntent(mContext, 1000, -1, "");
                        }
                    } else {
                        realPIntent = OpenFmLogger.VopenFmLauncher.getLaunchIntent(mContext, 1000, -1, "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    realPIntent = OpenFmLogger.VopenFmLauncher.getLaunchIntent(mContext, 1000, -1, "");
                }
                break;
            case 20:
                realPIntent = new Intent(mContext, PushHandleActivity.class);
                realPIntent.setAction("com.netease.vopen.PUSH_TYPE_QSTN");
                break;
            case 12:
                realPIntent = new Intent(mContext, BrowserActivity.class);
                realPIntent.putExtra("PARAM_URL", push_key);
                realPIntent.putExtra("_title", push_title);
                realPIntent.putExtra("_show_html_title", true);
                realPIntent.putExtra("_browser_type", BrowserActivity.BrowserMode.ACTIVITY);
                realPIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                break;
            case 140:
                // An unparsable key is caught and leaves id at 0, so the course screen still
                // opens, with id 0.
                int id = 0;
                try {
                    id = Integer.parseInt(push_key);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                realPIntent = CourseDtlActivity.getIntent(mContext, id, 0, "", -1, -1, true, "PUSH", "", null);
                break;
            case 141:
                realPIntent = new Intent(mContext, PushHandleActivity.class);
                realPIntent.setAction("com.netease.vopen.ACTION_PAY_COURSE_VIDEO");
                realPIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                break;
            case 142:
                realPIntent = new Intent(mContext, PushHandleActivity.class);
                realPIntent.setAction("com.netease.vopen.ACTION_PAY_COURSE_AUDIO");
                realPIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                break;
            case 143:
                realPIntent = new Intent(mContext, PushHandleActivity.class);
                realPIntent.setAction("com.netease.vopen.ACTION_MSG_ARTICAL_IMG");
                realPIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                break;
            case 144:
                realPIntent = new Intent(mContext, BrowserActivity.class);
                // jumpPageUrl is filled with the push type first and the key second; the format
                // string must take its arguments in that order.
                realPIntent.putExtra("PARAM_URL", String.format(ApiEndpoints.jumpPageUrl, pushType, push_key));
                realPIntent.putExtra("_title", push_title);
                realPIntent.putExtra("_show_html_title", true);
                realPIntent.putExtra("_browser_type", BrowserActivity.BrowserMode.ACTIVITY);
                realPIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                break;
            case 202:
                realPIntent = new Intent(mContext, PushHandleActivity.class);
                realPIntent.setAction("com.netease.vopen.ACTION_MSG_CMT");
                realPIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                break;
            case 203:
                realPIntent = new Intent(mContext, PushHandleActivity.class);
                realPIntent.setAction("com.netease.vopen.ACTION_MSG_UP");
                realPIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                break;
            case 90:
            case 204:
                // Types 90 and 204 both lead to the message screen, the same target
                // showNotification builds for type 90.
                realPIntent = new Intent(mContext, PushHandleActivity.class);
                realPIntent.setAction("com.netease.vopen.ACTION_MSG");
                realPIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                break;
            case 146:
                realPIntent = new Intent(mContext, PushHandleActivity.class);
                realPIntent.setAction("com.netease.vopen.ACTION_MY_COUPON");
                realPIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                break;

            case 87:
                try {
                    realPIntent = new Intent(mContext, ArticleDetailActivity.class);
                    // Unlike types 4 and 5, push_key here is the page URL itself, and no subscribe
                    // id is passed.
                    realPIntent.putExtra("PARAM_URL", push_key);
                    realPIntent.putExtra("_title", push_title);
                    realPIntent.putExtra("_show_html_title",
                            false);

                    realPIntent.putExtra("_browser_type", BrowserActivity.BrowserMode.BASIC);
                    realPIntent
                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 213:
                realPIntent = new Intent(mContext, PushHandleActivity.class);
                realPIntent.setAction("com.netease.vopen.ACTION_MSG_COURSE_MENUE");
                realPIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                break;

            case 205:
            case 207:
                // Types 205 and 207 share this action, and type 270 below repeats it.
                realPIntent = new Intent(mContext, PushHandleActivity.class);
                realPIntent.setAction("com.netease.vopen.ACTION_MSG_CARE");
                realPIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                break;
            case 88:
                realPIntent = new Intent(mContext, SubscribeDetailActivity.class);
                // Integer.parseInt is not guarded here, so a non-numeric key throws
                // NumberFormatException out of this method.
                realPIntent.putExtra(SubscribeDetailActivity.KEY_SUBSCRIBE_ID, Integer.parseInt(push_key));
                realPIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                break;
            case 208:
                realPIntent = new Intent(mContext, CourseOrderDetailActivity.class);
                realPIntent.putExtra("courserOrderId", push_key);
                realPIntent.putExtra("type", 0);
                realPIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                break;
            case 235:
                realPIntent = new Intent(mContext, IdeaDtlActivity.class);
                // These extras are wrapped in a Bundle stored under "bundle" instead of being put
                // directly on the Intent; no launch flags are set for this type.
                Bundle bundle = new Bundle();
                bundle.putString("content_id", push_key);
                bundle.putSerializable("type", CmtType.COMMUNITY_IDEA);
                realPIntent.putExtra("bundle", bundle);
                break;
            case 270:
                realPIntent = new Intent(mContext, PushHandleActivity.class);
                realPIntent.setAction("com.netease.vopen.ACTION_MSG_CARE");
                realPIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                break;
            case 236:
                realPIntent = new Intent(mContext, GroupDetailActivity.class);
                // Reuses the bundle variable declared in case 235, since all switch cases share
                // one scope, and assigns it fresh. An unparsable group id is caught, and the
                // bundle is sent without "groupId".
                bundle = new Bundle();
                try {
                    bundle.putInt("groupId", Integer.parseInt(push_key));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                realPIntent.putExtra("bundle", bundle);
                break;
            case 237:
                realPIntent = new Intent(mContext, CommunityTopicDetailActivity.class);
                try {
                    // On a parse failure the Intent still opens the topic screen, but without a
                    // "topicId" extra.
                    realPIntent.putExtra("topicId", Long.parseLong(push_key));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 238:
                realPIntent = new Intent(mContext, CommunityTopicMapActivity.class);
                break;
            case 248:
                realPIntent = new Intent(mContext, SigninActivity.class);
                break;
            case 253:
                realPIntent = new Intent(mContext, StudyPlanDetailActivity.class);
                realPIntent.putExtra("plan_key", push_key);
                realPIntent.putExtra("show_join_btn", true);
                break;
            case 50: {
                // only vote content (type 1, also the default) opens the vote detail page
                int voteType;
                // Without push content the vote type defaults to 1. Any other type leaves the
                // target null, and the fallback below sends the user to HomeActivity.
                if (push_content != null) {
                    voteType = push_content.type;
                    String title = push_content.title;
                } else {
                    voteType = 1;
                }
                if (voteType != 1) {
                    realPIntent = null;
                } else {
                    realPIntent = new Intent(mContext, VoteDetailActivity.class);
                    // parseInt is unguarded, so a non-numeric key throws out of this method.
                    realPIntent.putExtra(VoteDetailActivity._ID, Integer.parseInt(push_key));
                }
                if (realPIntent != null) {
                    realPIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                }
                break;
            }
            case 260:
                try {
                    // Parsing happens before the Intent is created, so a bad note id leaves
                    // realPIntent null and ends at HomeActivity. The id both fills noteDetailUrl
                    // and is passed as the "key_note_id" extra.
                    long noteId = Long.parseLong(push_key);
                    realPIntent = new Intent(mContext, NoteDetailActivity.class);
                    realPIntent.putExtra("PARAM_URL", String.format(ApiEndpoints.noteDetailUrl, noteId));
                    realPIntent.putExtra("_show_html_title", true);
                    realPIntent.putExtra("_browser_type", BrowserActivity.BrowserMode.BASIC);
                    realPIntent.putExtra("key_note_id", noteId);
                } catch (Exception e) {
                    //nothing
                }
                break;
            default:
                realPIntent = null;
        }

        // These extras are added only to resolved targets; the HomeActivity fallback carries none
        // of them.
        if (realPIntent != null) {
            realPIntent.putExtra("back_to_main", true);
            realPIntent.putExtra("push_key", push_key);
            realPIntent.putExtra("contentType", pushType);
        } else {
            // 默认到首页
            realPIntent = new Intent(mContext, HomeActivity.class);
            realPIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        return realPIntent;
    }

    /**
     * 判断通知是否可用
     *
     * @param context 上下文
     * @return 是否可用
     */
    public static boolean areNotificationsEnabled(Context context) {
        // Reports the app-wide notification switch; the "Default" and "channel_message" channels
        // used above are not checked individually here.
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
