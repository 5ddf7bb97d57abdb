/*
 * Receives push SDK callbacks and turns pass-through payloads into app screens.
 * onReceiveMessageData acknowledges each message, decodes the payload bytes to a string and posts
 * it as what=1 to messageHandler. That handler parses the JSON, drops user-targeted pushes when
 * nobody is logged in, reports and records the arrival, then launches PushHandleActivity wrapping
 * the target intent. onReceiveClientId stores the client id, tags the device with its screen
 * resolution and binds an alias for a logged-in user. Command results are only logged, with
 * set-tag codes mapped to readable text.
 */
package com.netease.vopen.push;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.Tag;
import com.igexin.sdk.message.FeedbackCmdMessage;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.igexin.sdk.message.SetTagCmdMessage;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.db.PushArriveDao;
import com.netease.vopen.util.screen.ScreenUtils;
import com.netease.vopen.crash.Logger;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个推推送消息处理服务
 */

public class VopenGTIntentService extends GTIntentService {

    /**
     * Built with the no-argument Handler constructor, so it binds to the looper of the thread that
     * constructs the service; the JSON work and startActivity run on that thread.
     */
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // sendLocalMessage posts with what=1; any other what value is ignored.
            switch (msg.what) {
                case 1: { // 透传
                    String data = (String) msg.obj;
                    try {
                        JSONObject object = new JSONObject(data);
                        // getInt throws JSONException if push_type is missing or not numeric,
                        // which ends handling in the catch with nothing launched.
                        int pushtype = object.getInt("push_type");
                        if (pushtype >= 101 && pushtype <= 103) {// 如果是用户消息，则需要登录; 在没有登录的情况下, 丢弃用户消息
                            if (!VopenApp.isLoggedIn()) {
                                return;
                            }
                        }
                        // content_type, push_key and push_content are passed to buildPushIntent as
                        // its type, url and id arguments.
                        int type = object.getInt("content_type");
                        String url = object.getString("push_key");
                        String id = object.getString("push_content");

                        Logger.debug("PushUtils", "透传数据 ： " + data);

                        // push_id is read after the login check, so dropped user messages are
                        // neither reported nor stored as arrived.
                        int pushid = object.getInt("push_id");
                        PushMessageHandler.reportPush("" + pushtype, "" + pushid, "2", "GT");
                        // The arrival is stored with a null second field, the current time in
                        // milliseconds and the same "GT" string used for the report.
                        PushArriveDao.getInstance().saveArrival("" + pushid, null, new Date().getTime(), "GT");

                        Intent intent = PushNotificationHelper.buildPushIntent(type, VopenApp.appContext, url, "", id);
                        // The built intent is not started directly; it travels as the "intent"
                        // extra of PushHandleActivity, which is the activity actually launched.
                        Intent statusIntent = new Intent(VopenApp.appContext, PushHandleActivity.class);
                        // NEW_TASK is needed because startActivity is called on the application
                        // context, outside any activity; CLEAR_TOP with SINGLE_TOP lets an
                        // existing PushHandleActivity receive the intent instead of a new instance
                        // being stacked.
                        statusIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        statusIntent.putExtra("intent", intent);
                        // A push_id of 0 skips the statistics extras, so the activity then gets
                        // only the wrapped intent.
                        if (pushid != 0) { // 统计
                            statusIntent.putExtra("pushId", String.valueOf(pushid));
                            statusIntent.putExtra("type", 2);
                            statusIntent.putExtra("pushPlatform", String.valueOf(3));
                        }
                        VopenApp.appContext.startActivity(statusIntent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                }
            }
        }
    };

    @Override
    public void onReceiveServicePid(Context context, int pid) {
        Log.d("PushUtils", "onReceiveServicePid -> " + pid);
    }

    /**
     * 接收透传消息
     */
    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage message) {
        Logger.debug("PushUtils", "收到透传消息        onReceiveMessageData");
        // Any exception thrown while reading the message or sending feedback is caught with no
        // action, and execution continues to the separator log.
        try {
            String appid = message.getAppid();
            String taskid = message.getTaskId();
            String messageid = message.getMessageId();
            byte payload[] = message.getPayload();
            String pkg = message.getPkgName();
            String cid = message.getClientId();

            // Feedback is sent before the payload is checked, so it goes out even when the payload
            // is null; its result is only logged.
            boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
            Logger.debug("PushUtils", "call sendFeedbackMessage = " + (result ? "success" : "failed"));

            Logger.debug("PushUtils", "onReceiveMessageDataonReceiveMessageData -> " + "appid = " + appid + "\ntaskid = " + taskid + "\nmessageid = " + messageid + "\npkg = " + pkg + "\ncid = " + cid);

            // A null payload is logged, and nothing is posted to the handler.
            if (payload == null) {
                Log.e("PushUtils", "receiver payload = null");
            } else {
                // The bytes are decoded with the platform default charset.
                String data = new String(payload);

                Log.d("PushUtils", "receiver payload = " + data);

                // The handler takes over the JSON parsing and activity launch, so they run later
                // on its looper and not inside this callback.
                sendLocalMessage(data, 1);
            }
        } catch (Exception e) {

        }
        Log.d("PushUtils", "----------------------------------------------------------------------------------------------");
    }

    /**
     * 接收 cid
     */
    @Override
    public void onReceiveClientId(Context context, String clientid) {
        // The client id is stored in a static field on PushMessageHandler.
        PushMessageHandler.clientId = clientid;
        // The single tag set for this device is the screen resolution string from ScreenUtils.
        String tag = ScreenUtils.getResolution(VopenApp.appContext);
        Tag[] tags = new Tag[1];
        Tag pushTag = new Tag();
        pushTag.setName(tag);
        tags[0] = pushTag;
        // The current time in milliseconds is passed as the call's serial string; the set-tag
        // result logged by handleSetTagResult carries an sn value.
        PushManager.getInstance().setTag(VopenApp.appContext, tags, System.currentTimeMillis() + "");
        // The alias is bound only when a user is logged in; a logged-out session binds none here.
        if (VopenApp.isLoggedIn()) { // 用户已经登录
            PushServiceHelper.bindAlias(context);
        }
        Log.e("PushUtils", "onReceiveClientId -> " + "clientid = " + clientid + "   Tag: " + tag);
    }

    /**
     * 接收在线状态
     */
    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        Log.d("PushUtils", "onReceiveOnlineState -> " + (online ? "online" : "offline"));
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
        Log.d("PushUtils", "onReceiveCommandResult -> " + cmdMessage);
        // Only actions 10009 and 10006 are unpacked further; any other action is only logged by
        // the line above.
        int action = cmdMessage.getAction();
        if (action == 10009) { // settag 执行结果
            // Each branch casts according to the action code, so it assumes the command message is
            // the matching subtype.
            handleSetTagResult((SetTagCmdMessage) cmdMessage);
        } else if (action == 10006) { // 第三方反馈结果
            handleFeedbackResult((FeedbackCmdMessage) cmdMessage);
        }
    }

    private void handleSetTagResult(SetTagCmdMessage cmd) {
        String sn = cmd.getSn();
        String code = cmd.getCode();

        // This starting text stays in place for any code not listed below, so text always has a
        // value when logged.
        String text = "设置标签失败, 未知异常";
        // Integer.valueOf throws NumberFormatException on a null or non-numeric code, and that
        // exception propagates out of onReceiveCommandResult.
        switch (Integer.valueOf(code)) {
            case 0:
                text = "设置标签成功";
                break;

            case 20001:
                text = "设置标签失败, tag数量过大, 最大不能超过200个";
                break;

            case 20002:
                text = "设置标签失败, 频率过快, 两次间隔应大于1s且一天只能成功调用一次";
                break;

            case 20003:
                text = "设置标签失败, 标签重复";
                break;

            case 20004:
                text = "设置标签失败, 服务未初始化成功";
                break;

            case 20005:
                text = "设置标签失败, 未知异常";
                break;

            case 20006:
                text = "设置标签失败, tag 为空";
                break;

            case 20008:
                text = "还未登陆成功";
                break;

            case 20009:
                text = "该应用已经在黑名单中,请联系售后支持!";
                break;

            case 20010:
                text = "已存 tag 超过限制";
                break;

            default:
                break;
        }
        // The mapped text is only logged; nothing else reacts to a failed set-tag.
        Log.d("PushUtils", "settag result sn = " + sn + ", code = " + code
                + ", text = " + text);
    }

    /**
     * Feedback results are unpacked only for logging.
     */
    private void handleFeedbackResult(FeedbackCmdMessage cmd) {
        String appid = cmd.getAppid();
        String taskid = cmd.getTaskId();
        String actionid = cmd.getActionId();
        String result = cmd.getResult();
        long timestamp = cmd.getTimeStamp();
        String cid = cmd.getClientId();

        Log.d("PushUtils", "onReceiveCommandResult -> " + "appid = " + appid + "\ntaskid = " + taskid + "\nactionid = " + actionid + "\nresult = " + result + "\ncid = " + cid + "\ntimestamp = " + timestamp);
    }

    private void sendLocalMessage(String data, int type) {
        // Message.obtain takes a Message from the shared pool instead of allocating a new one each
        // time.
        Message msg = Message.obtain();
        msg.what = type;
        msg.obj = data;
        // Delivery is asynchronous: handleMessage runs later on the handler's looper, after this
        // callback has returned.
        messageHandler.sendMessage(msg);
    }
}
