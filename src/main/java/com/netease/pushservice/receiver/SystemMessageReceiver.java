package com.netease.pushservice.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.netease.pushservice.core.PushCommandType;
import com.netease.pushservice.message.PushEventHandler;
import com.netease.pushservice.message.PushMessage;
import com.netease.pushservice.util.Logger;
import com.netease.pushservice.util.PushUtil;

import org.json.JSONException;

/**
 * 
 *	{系统消息}
 *
 */
public class SystemMessageReceiver extends BroadcastReceiver {

	private static final String logTag = Logger.getTag(SystemMessageReceiver.class);
	private String msgId;
	private PushEventHandler eventHandler;
	private PushMessage message;
	private String topic;

	/**
	 * setMsgId
	 * @param msgId 消息Id
	 */
	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}
	
	/**
	 * setEventHandler
	 * @param eventHandler handler
	 */
	public void setEventHandler(PushEventHandler eventHandler) {
		this.eventHandler = eventHandler;
	}

	/**
	 * set topic
	 * @param topic 话题
	 */
	public void setTopic(String topic) {
		this.topic = topic;
	}
	
	/**
	 * {接收系统消息，消息ID或话题匹配时交给事件处理器处理}
	 * @param context 上下文
	 * @param intent 广播消息
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		Logger.info(logTag, "receive system message.");

		try {
			PushCommandType pushCommand;
			String topic = intent.getStringExtra("topic");
			String message = intent.getStringExtra("message");
			
			Logger.info("register receivce", "topic: " + topic + ", message: " + message);

			if (this.eventHandler == null) {
				Logger.debug(logTag, "there is no event handler to receive system message.");
				return;
			}
			
			if (topic.contains("/")) {
				pushCommand = PushCommandType.valueOf(topic.split("/")[1]);
			}
			else {
				pushCommand = PushCommandType.valueOf(topic);
			}
			this.message = PushUtil.buildMessage(pushCommand, message);
			
			if (!this.message.getContent().has("msgId")) {
				if (topic.equalsIgnoreCase(this.topic)) {
					eventHandler.processEvent(this.message);
				}
				return;
			}
			
			try {
				if (this.message.getContent().getString("msgId").equals(this.msgId)) {
					eventHandler.processEvent(this.message);
				}
			}
			catch (JSONException e) {
				Logger.infoWithThrowable(logTag, "get msgId failed --> JSON exception", e);
				return;
			}
		} catch (Throwable e){
			Logger.infoWithThrowable(logTag, "error occurs.", e);
		}			
	}
	
}
