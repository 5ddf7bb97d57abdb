/*
 * Reacts to package install and removal broadcasts, using the per-package domain that FileStorage
 * keeps in register_domain.dat. On removal, if this app is in a foreground task, it tells the push
 * service either its service mode or the removed domain after a random wait. On install, it drops
 * the package's domain from the set saved in uninstall.dat and deletes the file once that set is
 * empty. Every failure inside onReceive is logged and swallowed.
 */
package com.netease.pushservice.receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.SystemClock;

import com.netease.pushservice.util.FileStorage;
import com.netease.pushservice.util.Logger;
import com.netease.pushservice.util.MessageUtil;
import com.netease.pushservice.util.PushUtil;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 *	{应用安装与卸载广播}
 */
public class PushServicePackageReceiver extends BroadcastReceiver {

	private static final String logTag = Logger.getTag(PushServicePackageReceiver.class);

	/**
	 * 接收应用安装、卸载的广播消息，卸载时通知消息服务
	 * @param context 上下文
	 * @param intent  广播消息
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		Logger.debug(logTag, "onReceive()...");

		try {
			// Both branches slice the data string, so a missing action or missing data ends
			// handling here.
			if (intent == null || intent.getAction() == null || intent.getDataString() == null)
				return;

			if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
				Logger.debug(logTag, "receive remove application broadcast");
				// The data string has the form package:name, so dropping the first 8 characters
				// leaves the bare name; for example, package:com.example.app gives
				// com.example.app.
				String deleteApp = intent.getDataString().substring(8);
				Set<String> packageNames = PushUtil.getRegisteredPackages();
				String appDomain = FileStorage.readValue("register_domain.dat", deleteApp);
				
				// The removal is forwarded only while this app is in front; otherwise nothing is
				// sent.
				if(!isAppRunning(context)) {
					Logger.debug(logTag, "there is no running application.");
					return;
				}
				
				// A null domain, a null registered set, or a set with exactly one entry skips the
				// notice.
				if (appDomain != null && packageNames != null && packageNames.size()!=1) {
					String domain = FileStorage.readValue("register_domain.dat", deleteApp);
					int mode = MessageUtil.getServiceVersion2(context);
					
					Intent pont = new Intent();
					pont.setAction("netease.pomelo.push.dl.new.messageservice_V1");
		        	if (PushUtil.getPushPackage(context) != null) {
		        		pont.setPackage(PushUtil.getPushPackage(context));    		
		        	}
		        	else {
		        		pont.setPackage(context.getPackageName());
		        	}

					// Service versions above 1 receive the mode number, and version 1 or lower
					// receives the removed domain as pomelo_uninstall.
					if (mode > 1)
						pont.putExtra("pomelo_has_service", mode);
					else
						pont.putExtra("pomelo_uninstall", domain);
					// Blocks this thread for a wait that MessageUtil.randomWaitTime2 derives from
					// 3000 ms before the service is started.
					SystemClock.sleep(MessageUtil.randomWaitTime2(3000));

					try {
						context.startService(pont);
					} catch (SecurityException e) {
						Logger.error(logTag, "start service error because of security Exception.");
					} catch (Exception e) {
						Logger.error(logTag, "start service error.");
					}
				}				
			} else if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
				Logger.debug(logTag, "receive add application broadcast");
				String packageName = intent.getDataString().substring(8);
					
				// Without a stored domain there is nothing to match in uninstall.dat.
				String domain = FileStorage.readValue("register_domain.dat", packageName);
				if(domain == null)
					return;

				boolean findDomain = false;
				Set<String> domainSet = FileStorage.readSet("uninstall.dat");
				if (domainSet == null) {
					return;
				} else {
					// Linear search for an exact, case-sensitive match of the domain.
					Iterator<String> it = domainSet.iterator();
					while (it.hasNext()) {
						String d = it.next();
						if (domain.equals(d)) {
							findDomain = true;
							break;
						}
					}
				}
				if (findDomain) {
					domainSet.remove(domain);
					// An empty set deletes the file instead of being written back empty.
					if (domainSet.size() == 0)
						FileStorage.deleteFile("uninstall.dat");
					else
						FileStorage.writeSet("uninstall.dat", domainSet);
				}
			}
		} catch (Throwable e1) {
			Logger.infoWithThrowable(logTag, "error occurs.", e1);
		}
	}
	
	/**
	 * 判断应用是否正在前台任务中运行
	 * @param context 上下文
	 * @return 该应用是否正在运行
	 */
	private boolean isAppRunning(Context context) {
		Logger.debug(logTag, "checkIfRunning()...");
		
		// If the package lookup fails, this stays empty and tasks are matched against an empty
		// name.
		String appProcessName = "";

		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);

			appProcessName = info.packageName;
		} catch (PackageManager.NameNotFoundException e) {
			Logger.debugWithThrowable(logTag, "could not find package name --> NameNotFound exception", e);
		}
		
		final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// At most 100 tasks are checked. The app counts as running only when some task has both
		// its top and its base activity in this package.
		List<ActivityManager.RunningTaskInfo> procInfos = activityManager.getRunningTasks(100);

		boolean runningFlag = false;
		for (final ActivityManager.RunningTaskInfo runningTaskInfo : procInfos) {
			if (runningTaskInfo.topActivity.getPackageName().equals(appProcessName)
					&& runningTaskInfo.baseActivity.getPackageName().equals(appProcessName))
				runningFlag = true;
		}

		return runningFlag;
	}
}
