/*
 * Filters system broadcasts for one listener, which is configured through the setters before a
 * broadcast arrives. Each broadcast's topic becomes a Command, and MessageUtil parses the message
 * into an Event. The event goes to the handler only if it matches this receiver's msgId or, when
 * it carries no msgId, its topic. Parsing and lookup failures are logged, not thrown.
 */
package com.netease.pushservice.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.netease.pushservice.core.Command;
import com.netease.pushservice.event.Event;
import com.netease.pushservice.event.EventListener;
import com.netease.pushservice.util.Logger;
import com.netease.pushservice.util.MessageUtil;

import org.json.JSONException;

/**
 * 
 *	{系统消息}
 *
 */
public class SystemMessageReceiver extends BroadcastReceiver {

	private static final String logTag = Logger.getTag(SystemMessageReceiver.class);
	private String msgId;
	private EventListener eventHandler;
	private Event message;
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
	public void setEventHandler(EventListener eventHandler) {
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
			Command pushCommand;
			// This local topic shadows the configured field, and the two are compared below. A
			// null topic throws at contains and reaches the outer catch.
			String topic = intent.getStringExtra("topic");
			String message = intent.getStringExtra("message");
			
			Logger.info("register receivce", "topic: " + topic + ", message: " + message);

			if (this.eventHandler == null) {
				Logger.debug(logTag, "there is no event handler to receive system message.");
				return;
			}
			
			// For a topic such as a/b/c, the command is the second segment, b.
			if (topic.contains("/")) {
				pushCommand = Command.valueOf(topic.split("/")[1]);
			}
			else {
				pushCommand = Command.valueOf(topic);
			}
			this.message = MessageUtil.parseEvent(pushCommand, message);
			
			// Events without a msgId are matched on the whole broadcast topic, ignoring case, so
			// A/b matches a configured a/b.
			if (!this.message.getData().has("msgId")) {
				if (topic.equalsIgnoreCase(this.topic)) {
					eventHandler.onEvent(this.message);
				}
				return;
			}
			
			try {
				// With a msgId, only an exact match to the value from setMsgId is delivered; a
				// null field never matches.
				if (this.message.getData().getString("msgId").equals(this.msgId)) {
					eventHandler.onEvent(this.message);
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
