/*
 * Records push system messages in the NetEasePushService preferences that
 * PushServiceReconnectReceiver reads back. The intent's topic names a Command. Broadcast and
 * attachment raise the stored last-message timestamps, specify stores a user's timestamp, and
 * cancel_bindack drops a user's timestamp and signature. Unknown topics or unparsable messages
 * throw and are only logged.
 */
package com.netease.pushservice.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.netease.pushservice.core.Command;
import com.netease.pushservice.util.Logger;

/**
 *	{系统消息}
 *
 */
public class PushServiceSystemReceiver extends BroadcastReceiver {

	private static final String logTag = Logger.getTag(PushServiceSystemReceiver.class);

	/**
	 * 所有应用通用的一个onReceive()方法，<br/>
	 * 接收系统消息，并保存消息时间戳及用户绑定信息
	 *
	 * @param context
	 *         上下文
	 * @param intent
	 *         广播消息
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		Logger.debug(logTag, "onReceive()...");

		if (intent == null) {
			return;
		}

		try {
			SharedPreferences appInfo = context.getSharedPreferences("NetEasePushService", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = appInfo.edit();
			Command command;
			String topic = null;
			String message = "";
			
			try {
				topic = intent.getStringExtra("topic");
				message = intent.getStringExtra("message");				
			} catch (RuntimeException e) {
				Logger.infoWithThrowable(logTag, "getStringExtra error...", e);
				return;
			}
			
			if(topic == null)
				return;
			// A topic that names no Command throws IllegalArgumentException, which the outer catch
			// logs.
			command = Command.valueOf(topic);
			
			switch (command) {
				case broadcast: {
					String lastSaved = appInfo.getString("LAST_RECEIVED_MESSAGE_TIMESTAMP", "0");
					// Timestamps only move forward: 1500 over a stored 1200 is saved, while 1100
					// is ignored. A null or non-numeric message throws NumberFormatException and
					// is logged.
					if (Long.parseLong(message) > Long.parseLong(lastSaved)) {
						editor.putString("LAST_RECEIVED_MESSAGE_TIMESTAMP", message);
						editor.commit();
					}
				}
				break;

				case attachment: {
					String lastSaved = appInfo.getString("LAST_ATTACHMENT_MESSAGE_TIMESTAMP", "0");
					if (Long.parseLong(message) > Long.parseLong(lastSaved)) {
						editor.putString("LAST_ATTACHMENT_MESSAGE_TIMESTAMP", message);
						editor.commit();
					}
				}
				break;

				case specify: {			
					// The message is user/timestamp, so u1/1700 stores 1700 under the timestamp
					// prefix plus u1. Without a slash, the index 1 access throws and is logged.
					editor.putString("com.netase.pomelo.timestamp_G7" + message.split("/")[0], message.split("/")[1]);
					editor.commit();
				}
				break;

				case cancel_bindack: {
					// Removing both keys takes the user out of the users list built on reconnect.
					editor.remove("com.netase.pomelo.signature_G7" + message);
					editor.remove("com.netase.pomelo.timestamp_G7" + message);
					editor.commit();
				}
				break;

				default:
					break;
			}
		} catch (Throwable e) {
			Logger.infoWithThrowable(logTag, "error occurs.", e);
		}
	}

}
