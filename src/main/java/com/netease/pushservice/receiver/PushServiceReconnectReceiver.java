/*
 * Builds a reconnect request for the push service from state kept in the NetEasePushService
 * preferences. The request carries the last broadcast and attachment timestamps, each prefixed
 * with this app's NETEASE_DOMAIN metadata, along with every bound user with its timestamp and
 * signature, and the mobile and IP values from DeviceInfo. It goes out as intent extras to the
 * push service action for the current service version. PushServiceSystemReceiver writes the
 * timestamp and user keys read here.
 */
package com.netease.pushservice.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.netease.pushservice.core.Command;
import com.netease.pushservice.util.DeviceInfo;
import com.netease.pushservice.util.Logger;
import com.netease.pushservice.util.MessageUtil;
import com.netease.pushservice.util.PushUtil;

import java.util.Map;

/**
 *	{重连}
 *
 */
public class PushServiceReconnectReceiver extends BroadcastReceiver {

	private static final String logTag = Logger.getTag(PushServiceReconnectReceiver.class);

	/**
	 * 所有应用通用的一个onReceive()方法，<br/>
	 * 接收广播消息，然后再向将发送重连消息给消息服务
	 * @param context
	 * 			上下文
	 * @param intent
	 * 			广播消息
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		Logger.debug(logTag, "onReceive()...");

		try {
			SharedPreferences appInfo = context.getSharedPreferences("NetEasePushService", Context.MODE_PRIVATE);

			int serviceMode = MessageUtil.getServiceVersion2(context);

			// Stays empty if the metadata lookup fails or has no NETEASE_DOMAIN key; a null
			// metaData bundle throws and is caught below.
			String domain = "";
			try {
    			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
    			for (String key : info.metaData.keySet()) {
    				if (key.equals("NETEASE_DOMAIN"))
    					domain = (String) info.metaData.get(key);
    			}
	        } catch (Exception e) {
	            Logger.infoWithThrowable(logTag, "failed to find package name --> namenotfound exception", e);
	        }
			
			String users = "";
			Intent pont = new Intent();
			
			Map<String, ?> all = appInfo.getAll();
			// Only keys with the user timestamp prefix count, and the rest of such a key is the
			// user id.
			for (String item : all.keySet()) {
				if (!item.startsWith("com.netase.pomelo.timestamp_G7"))
					continue;
				String user = item.replaceFirst("com.netase.pomelo.timestamp_G7", "");
				// Each user appends user:timestamp:signature; so users a and b give
				// a:t1:s1;b:t2:s2; and the final semicolon is then cut. A missing signature leaves
				// the last field empty.
				users += user + ":" + (String) all.get(item) + ":"
					+ appInfo.getString("com.netase.pomelo.signature_G7" + user, "") + ";";
			}				
			if (!users.equals(""))
				users = users.substring(0, users.length() - 1);
			
			String mobile = DeviceInfo.getMobile(context);
			String ip = DeviceInfo.getIp(context);
			
			MessageUtil.buildJsonData(Command.reconnect2, null, null, PushUtil.getAppKey(context),
				domain + ":" + appInfo.getString("LAST_RECEIVED_MESSAGE_TIMESTAMP", "0"), 
				domain + ":" + appInfo.getString("LAST_ATTACHMENT_MESSAGE_TIMESTAMP", "0"),
					users, mobile, ip);
			
			// Each value is domain:timestamp, with 0 when nothing is stored; for example, an empty
			// domain and no saved timestamp give :0.
			pont.putExtra("pomelo_reconnect_broadcast", domain + ":" + appInfo.getString("LAST_RECEIVED_MESSAGE_TIMESTAMP", "0"));
			pont.putExtra("pomelo_reconnect_attachment", domain + ":" + appInfo.getString("LAST_ATTACHMENT_MESSAGE_TIMESTAMP", "0"));
								
			pont.putExtra("pomelo_reconnect_users", users);
			pont.putExtra("pomelo_reconnect_mobile", mobile);
			pont.putExtra("pomelo_reconnect_ip", ip);
			pont.putExtra("pomelo_reconnect_domain", domain);
			
			// The action suffix follows the service version, so mode 2 targets the action ending
			// in _V2.
			pont.setAction("netease.pomelo.push.dl.new.messageservice_V" + serviceMode);
        	if (PushUtil.getPushPackage(context) != null) {
        		pont.setPackage(PushUtil.getPushPackage(context));    		
        	}
        	else {
        		pont.setPackage(context.getPackageName());
        	}
			try {
				context.startService(pont);
			} catch (Exception e) {
				Logger.infoWithThrowable(logTag, "failed to start push service for reconnect.", e);
			}
		} catch (Throwable e) {
			Logger.infoWithThrowable(logTag, "error occurs.", e);
		}
	}
}
