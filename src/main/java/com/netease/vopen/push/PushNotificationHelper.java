/*
 * Builds and posts push notifications and maps a push content type to the Activity Intent that
 * opens it. Both notification methods increment a shared static counter to get a fresh
 * notification ID, so each call posts a new entry instead of replacing the previous one. Their tap
 * action is always PushHandleActivity, which receives the real target as the "intent" extra along
 * with tracking extras. buildPushIntent is also called directly by the pass-through handler. It
 * never returns null, because unknown or unusable types fall back to HomeActivity.
 */
package com.netease.vopen.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import androidx.core.app.NotificationCompat;
import android.text.TextUtils;

import com.netease.vopen.R;
import com.netease.vopen.feature.article.ArticleDetailActivity;
import com.netease.vopen.common.activity.BaseActivity;
import com.netease.vopen.feature.BrowserActivity;
import com.netease.vopen.feature.column.ColumnArticleActivity;
import com.netease.vopen.feature.column.ColumnDetailActivity;
import com.netease.vopen.feature.home.HomeActivity;
import com.netease.vopen.common.activity.SigFragmentActivity;
import com.netease.vopen.feature.subscribe.SubscribeDetailActivity;
import com.netease.vopen.feature.classbreak.community.markdtl.TalkDetailActivity;
import com.netease.vopen.feature.classbreak.community.votedtl.VoteDetailActivity;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.feature.audio.newaudio.ui2.NewVopenAudioDetail2;
import com.netease.vopen.feature.pay.ui.CourseDtlActivity;
import com.netease.vopen.feature.im.RecentContactsFragment;
import com.netease.vopen.feature.video.free.ui.FreeVideoActivity;
import com.netease.vopen.feature.video.live.LiveDetailActivity;
import com.netease.vopen.feature.pay.ui.PayVideoActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class PushNotificationHelper {
    /**
     * Starting value of the notification ID, shared by both show methods; it is incremented before
     * each post, so the first notification uses 538185730.
     */
    private static int notificationId = 538185729;

    /**
     * 简单的快速显示通知栏
     */
    public static void showSimpleNotification(Context context, String pushId, String content, String className, int type) {
        // Incrementing first gives this notification its own ID, so earlier notifications stay
        // visible.
        notificationId++;
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setTicker(content);
        builder.setWhen(System.currentTimeMillis());
        builder.setSmallIcon(R.drawable.status_icon);
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon));
        builder.setContentTitle(context.getText(R.string.app_name));
        builder.setContentText(content);
        Intent intent = null;
        // Type 90 opens the recent-contacts fragment inside SigFragmentActivity with a toolbar and
        // a return to the main screen; every other type opens HomeActivity.
        if (type == 90) {
            intent = new Intent(context, SigFragmentActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(BaseActivity.KEY_BACK_TO_MAIN, true);
            intent.putExtra("class", RecentContactsFragment.class);
            intent.putExtra("has_toolbar", true);
        } else {
            intent = new Intent(context, HomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // The visible target travels as the "intent" extra of PushHandleActivity, together with
        // pushId and type.
        Intent pendingIntent = new Intent(context, PushHandleActivity.class);
        pendingIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP |
                Intent.FLAG_ACTIVITY_NEW_TASK);
        pendingIntent.putExtra("intent", intent);
        pendingIntent.putExtra("pushId", pushId);
        pendingIntent.putExtra("type", type);
        // The uptime-based request code usually differs between calls, so FLAG_UPDATE_CURRENT does
        // not overwrite the extras of an earlier notification's PendingIntent.
        PendingIntent pendingIntent2 = PendingIntent.getActivity(context, (int) SystemClock.uptimeMillis(), pendingIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent2);
        builder.setAutoCancel(true);
        Notification notification = builder.build();
        manager.notify(notificationId, notification);
    }

    /**
     * 为通知栏添加信息
     */
    public static void showNotification(Context context, int pushId, int type, String className, String content,
                                        String title, String data, int contentType, String bigIcon, String pushKey) {
        notificationId++;
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setTicker(content);
        builder.setWhen(System.currentTimeMillis());
        builder.setSmallIcon(R.drawable.status_icon);
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon));
        builder.setColor(context.getResources().getColor(R.color.main_color));
        // A null or empty title falls back to the app name.
        builder.setContentTitle(TextUtils.isEmpty(title) ? context.getText(R.string.app_name) : title);
        builder.setContentText(content);
        // The target is built with the application context. className becomes buildPushIntent's
        // desc (content ID, URL or JSON), and data becomes its d_content.
        Intent data2 = buildPushIntent(contentType, VopenApp.appContext, className, title, data);
        if (data2 != null) {
            Intent intent = new Intent(context, PushHandleActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP |
                    Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("intent", data2);
            // A pushId of 0 means no tracking: the wrapper then carries only the target intent,
            // without pushId, type or pushPlatform. pushPlatform takes the caller's pushKey string
            // as is.
            if (pushId != 0) {
                intent.putExtra("pushId", String.valueOf(pushId));
                intent.putExtra("type", type);
                intent.putExtra("pushPlatform", pushKey);
            }

            PendingIntent pendingIntent2 = PendingIntent.getActivity(context, (int) SystemClock.uptimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(pendingIntent2);
            // Only the exact string "1" enables defaults 3, which is DEFAULT_SOUND (1) plus
            // DEFAULT_VIBRATE (2); a null bigIcon throws a NullPointerException here.
            if (bigIcon.equals("1")) {
                builder.setDefaults(3);
            }
            builder.setAutoCancel(true);
            Notification notification = builder.build();
            manager.notify(notificationId, notification);
        }
    }

    /**
     * 为各接入方下发的透传该处进行解析，解析出第三方的desc属性
     *
     * @param push_type 根据push_type值进行跳转
     * @param desc      内容ID、url或JSON
     */
    public static Intent buildPushIntent(int push_type, Context context, String desc, String title, String d_content) {
        // intent stays null for unmatched types, and for cases whose parsing fails, until the
        // HomeActivity fallback at the end.
        Intent intent = null;
        switch (push_type) {
            case 88:// 专题ID
                intent = new Intent(context, SubscribeDetailActivity.class);
                // desc must be a decimal integer here. A non-numeric value throws
                // NumberFormatException out of this method, and the same holds for types 100 and
                // 102.
                intent.putExtra(SubscribeDetailActivity.KEY_SUBSCRIBE_ID, Integer.parseInt(desc));
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                break;
            case 1:// 视频ID
                intent = new Intent(context, FreeVideoActivity.class);
                intent.putExtra("course_id", desc);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_SINGLE_TOP |
                        Intent.FLAG_ACTIVITY_NEW_TASK);
                break;
            case 2:// 课程ID_视频ID
                // For "123_456", course_id is 123 and video_id is 456. A desc without an
                // underscore, or with more than one ("1_2_3"), is passed whole as course_id.
                // "123_" splits into one part, so it is also passed whole.
                String[] ids = desc.split("_");
                intent = new Intent(context, FreeVideoActivity.class);
                if (ids.length == 2) {
                    intent.putExtra("course_id", ids[0]);
                    intent.putExtra("video_id", ids[1]);
                } else {
                    intent.putExtra("course_id", desc);
                }
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_SINGLE_TOP |
                        Intent.FLAG_ACTIVITY_NEW_TASK);
                break;
            case 3:// 网页
                intent = new Intent(context, BrowserActivity.class);
                intent.putExtra("PARAM_URL", desc);
                intent.putExtra("_title", title);
                intent.putExtra("_show_html_title", true);
                intent.putExtra("_browser_type", BrowserActivity.BrowserType.BASIC);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_SINGLE_TOP |
                        Intent.FLAG_ACTIVITY_NEW_TASK);
                break;
            case 6: // 新加音频
                // Same split as type 2: "plid_mid" gives both IDs, and anything else is passed
                // whole as the playlist ID.
                String[] lasts = desc.split("_");
                intent = new Intent(context, NewVopenAudioDetail2.class);
                intent.putExtra("audio_from", "push");
                intent.putExtra("audio_local", false);
                if (lasts.length == 2) {
                    intent.putExtra(NewVopenAudioDetail2.KEY_PARAMS_PLID, lasts[0]);
                    intent.putExtra(NewVopenAudioDetail2.KEY_PARAMS_MID, lasts[1]);
                } else {
                    intent.putExtra(NewVopenAudioDetail2.KEY_PARAMS_PLID, desc);
                }

                // Brings an existing audio screen to the front instead of clearing the activities
                // above it.
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                break;
            // Types 4 and 5 expect desc to be JSON with pageUrl and subscribeId strings. Because
            // intent is only assigned after both reads succeed, a parse failure leaves it null and
            // the result becomes HomeActivity.
            case 4:
            case 5: // V订阅
                try {
                    JSONObject json = new JSONObject(desc);
                    String pageUrl = json.getString("pageUrl");
                    String subscribeId = json.getString("subscribeId");

                    intent = new Intent(context, ArticleDetailActivity.class);
                    intent.putExtra("PARAM_URL", pageUrl);
                    intent.putExtra("_title", title);
                    intent.putExtra("_show_html_title", false);
                    intent.putExtra("subscribe_id", subscribeId);
                    intent.putExtra("_browser_type", BrowserActivity.BrowserType.BASIC);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Type 87 takes desc directly as the article URL, with no subscription ID.
            case 87: // V订阅
                try {
                    intent = new Intent(context, ArticleDetailActivity.class);
                    intent.putExtra("PARAM_URL", desc);
                    intent.putExtra("_title", title);
                    intent.putExtra("_show_html_title", false);
                    intent.putExtra("_browser_type", BrowserActivity.BrowserType.BASIC);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Same as type 3 but with the ACTIVITY browser type and without clearing the activity
            // stack.
            case 12:
                intent = new Intent(context, BrowserActivity.class);
                intent.putExtra("PARAM_URL", desc);
                intent.putExtra("_title", title);
                intent.putExtra("_show_html_title", true);
                intent.putExtra("_browser_type", BrowserActivity.BrowserType.ACTIVITY);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                break;
            case 13:// 音频合集
                intent = new Intent(context, NewVopenAudioDetail2.class);
                intent.putExtra(NewVopenAudioDetail2.KEY_PARAMS_PLID, desc);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                break;
            case 11://直播
                // A non-numeric room ID is replaced by 0 rather than failing.
                intent = new Intent(context, LiveDetailActivity.class);
                try {
                    intent.putExtra("room_id", Integer.parseInt(desc));
                } catch (Exception e) {
                    intent.putExtra("room_id", 0);
                }
                intent.putExtra("share_url", "");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                break;
            // Reads type and title from d_content. On a JSONException, type stays 1 and the title
            // stays empty. A non-numeric "type" string throws NumberFormatException, which this
            // catch does not handle.
            case 50:// 推送话题
                int type = 1;
                String rtitle = "";
                try {
                    JSONObject json = new JSONObject(d_content);
                    type = Integer.parseInt(json.getString("type"));
                    rtitle = json.getString("title");
                } catch (JSONException e) {
                    // 解析失败时使用默认值
                }
                // 1 opens a vote and 2 or 3 a talk page that also gets the type and title; desc
                // must be an integer ID. Any other type leaves intent null, so the home screen
                // opens.
                switch (type) {
                    case 1:
                        intent = new Intent(context, VoteDetailActivity.class);
                        intent.putExtra(VoteDetailActivity._ID, Integer.parseInt(desc));
                        break;
                    case 2:
                    case 3:
                        intent = new Intent(context, TalkDetailActivity.class);
                        intent.putExtra(TalkDetailActivity._TYPE, type);
                        intent.putExtra(TalkDetailActivity._ID, Integer.parseInt(desc));
                        intent.putExtra(TalkDetailActivity._TITLE, rtitle);
                        break;
                    default:
                        break;
                }
                if (intent != null) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP |
                            Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                break;
            case 100://专栏
                intent = new Intent(context, ColumnDetailActivity.class);
                intent.putExtra("key_column_id", Integer.parseInt(desc));
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                break;
            // Type 101 keeps desc as a string content ID, unlike the column and course cases.
            case 101://推送过来付费视频
                intent = new Intent(context, PayVideoActivity.class);
                intent.putExtra(PayVideoActivity.KEY_CONTENT_CID, desc);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                break;
            // Type 102 parses desc as an integer course ID for CourseDtlActivity.getIntent, then
            // sets the flags on the Intent that call returns.
            case 102://推送过来付费语音
                // the main version shows a paid audio course on its course screen (CourseDtlActivity.gotoAudio)
                intent = CourseDtlActivity.getIntent(context, Integer.parseInt(desc), CourseDtlActivity.TAB_DESC, "", -1, -1, false, "", "", null);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                break;
            // Type 103 treats desc as the paid article's URL.
            case 103://推送过来付费文章
                intent = new Intent(context, ColumnArticleActivity.class);
                intent.putExtra("key_url", desc);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                break;
            // Types 20 and 120 to 123 route back to PushHandleActivity itself, told apart only by
            // action, with desc carried as push_key.
            case 20:// 推送答疑
                intent = new Intent(context, PushHandleActivity.class);
                intent.setAction("com.netease.vopen.PUSH_TYPE_QSTN");
                intent.putExtra("push_key", desc);
                break;
            case 120:
                intent = new Intent(context, PushHandleActivity.class);
                intent.setAction("com.netease.vopen.ACTION_STUDY_PLAN");
                intent.putExtra("push_key", desc);
                break;
            case 121:
                intent = new Intent(context, PushHandleActivity.class);
                intent.setAction("com.netease.vopen.ACTION_PLAN_REMIND");
                intent.putExtra("push_key", desc);
                break;
            case 122:
                intent = new Intent(context, PushHandleActivity.class);
                intent.setAction("com.netease.vopen.ACTION_PLAN_VIDEO");
                intent.putExtra("push_key", desc);
                break;
            case 123:
                intent = new Intent(context, PushHandleActivity.class);
                intent.setAction("com.netease.vopen.ACTION_PLAN_AUDIO");
                intent.putExtra("push_key", desc);
                break;
            default:
                break;
        }


        // Every screen reached from a push gets KEY_BACK_TO_MAIN. The HomeActivity fallback covers
        // unknown types and cases whose parsing left intent null.
        if (intent != null) {
            intent.putExtra(BaseActivity.KEY_BACK_TO_MAIN, true);
        } else {
            intent = new Intent(context, HomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }
}
