/*
 * Starts the push message service with the fixed V1 action whenever any broadcast arrives. The
 * intent is aimed at the package PushUtil reports, or at this app when that is null, and a failed
 * start is logged, not thrown.
 */
package com.netease.pushservice.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.netease.pushservice.util.Logger;
import com.netease.pushservice.util.PushUtil;

/**
 *	{自动重启服务}
 */
public class PushServiceBootReceiver extends BroadcastReceiver {

	private static final String logTag = Logger.getTag(PushServiceBootReceiver.class);

	/**
	 * 接收开机启动广播消息
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		Logger.debug(logTag, "onReceive()...");
		
		Intent pont = new Intent();
		pont.setAction("netease.pomelo.push.dl.new.messageservice_V1");
    	// Setting a package makes the service intent explicit, which newer Android requires for
    	// startService.
    	if (PushUtil.getPushPackage(context) != null) {
    		pont.setPackage(PushUtil.getPushPackage(context));    		
    	}
    	else {
    		pont.setPackage(context.getPackageName());
    	}
		try {
			context.startService(pont);
		} catch (SecurityException e) {
			Logger.error(logTag, "start service error because of security Exception.");
		} catch (Exception e) {
			Logger.error(logTag, "start service error.");
		}
	}
}
