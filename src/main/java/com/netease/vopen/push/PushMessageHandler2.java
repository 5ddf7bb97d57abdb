/*
 * Turns a pass-through push payload into a launch of PushHandleActivity. The payload arrives as a
 * JSON string in a message whose what is 1, and other messages are ignored. Paid-column types are
 * skipped while logged out. The push is then reported and its arrival stored, and buildPushIntent
 * picks the target screen, which is wrapped as the "intent" extra of the forwarding activity. A
 * JSONException from a missing or mistyped field stops handling before any activity starts.
 */
package com.netease.vopen.push;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.netease.vopen.app.VopenApp;
import com.netease.vopen.db.PushArriveDao;
import com.netease.vopen.crash.Logger;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

class PushMessageHandler2 extends Handler {

	final VopenGTIntentService service;
	
	PushMessageHandler2(VopenGTIntentService _service) {
		this.service = _service;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what == 1) {
			String data = (String) msg.obj;
			try {
				JSONObject json = new JSONObject(data);
				int push_type = json.getInt("push_type");

				// 付费专栏类推送仅在登录后处理
				if (push_type >= 101 && push_type <= 103 && !VopenApp.isLoggedIn()) {
					return;
				}
				final int content_type = json.getInt("content_type");
				final String className = json.getString("push_key");
				final String d_content = json.getString("push_content");

				Logger.info("PushUtils", "透传数据 ： " + data);

				int pushID = json.getInt("push_id");

                PushMessageHandler.reportPush(push_type + "","" + pushID, "2", "GT");
                PushArriveDao.getInstance().saveArrival(pushID + "", null, new Date().getTime(), "GT");
				
				// content_type, not push_type, selects the screen; push_key is passed as the
				// content ID or URL, and push_content as the extra JSON that some types read.
				Intent pendingIntent = PushNotificationHelper.buildPushIntent(content_type, VopenApp.appContext, className, "", d_content);

				Intent forWardIntent = new Intent(VopenApp.appContext, PushHandleActivity.class);
				forWardIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent
						.FLAG_ACTIVITY_NEW_TASK);
				forWardIntent.putExtra("intent", pendingIntent);
				// A push_id of 0 adds no tracking extras, so the forwarding activity gets only the
				// wrapped target; otherwise type 2 and platform "3" are attached.
				if (pushID != 0) {
					forWardIntent.putExtra("pushId", String.valueOf(pushID));
					forWardIntent.putExtra("type", 2);
					forWardIntent.putExtra("pushPlatform", String.valueOf(3));
				}
				VopenApp.appContext.startActivity(forWardIntent);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
