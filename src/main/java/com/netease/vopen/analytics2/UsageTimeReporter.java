/*
 * Lazily created singleton that measures app usage time on its own thread. start stamps startTime
 * and launches UploadTimerTask, stop interrupts that thread, and the task resets startTime to zero
 * once its final partial period is reported. startTime doubles as the running flag that isRunning
 * reads.
 */
package com.netease.vopen.analytics2;

import com.netease.vopen.app.VopenApp;
import com.netease.awakening.music.AudioManager;
import com.netease.vopen.request2.StatsReporter;
import com.netease.vopen.bi.BiCollector;
import com.netease.vopen.crash.Logger;
import com.netease.vopen.util.AppUtils;

import java.util.HashMap;
import java.util.Map;

public class UsageTimeReporter {

	private static UsageTimeReporter instance = null;
	private Runnable timerTask = new UploadTimerTask(this);
	long startTime;
	Thread thread;
	private Map<String, String> params = new HashMap<>();

	/**
	 * 构造函数
	 */
	private UsageTimeReporter() {

	}

	/**
	 * 获取对应的instance
	 * 
	 * @return UsageTimeReporter的实例
	 */
	public static UsageTimeReporter getInstance() {
		if (instance == null) {
			synchronized (UsageTimeReporter.class) {
				if (instance == null) {
					instance = new UsageTimeReporter();
				}
			}
		}
		return instance;
	}

	public void start() {
		Logger.debug("DAUploadUtil", "start");
		// startTime must be set before the thread starts, because the task loop exits at once
		// while it is zero.
		startTime = System.currentTimeMillis();
		thread = new Thread(timerTask);
		thread.start();
	}

	public void stop() {
		Logger.debug("DAUploadUtil", "stop");
		if (thread != null) {
			// Only interrupts; startTime is cleared later by the task after it reports the
			// remaining time.
			thread.interrupt();
		}
	}

	public boolean isRunning() {
		if (startTime == 0) {
			// 没有开启线程
			return false;
		}
		return true;
	}

	/**
	 * reportInteraction
	 * 
	 * @param time
	 *            time
	 */
	void reportInteraction(long time) {
		// Zero time is skipped. The same params map is reused for every call, so its
		// interactionTime entry and the login_type added by trackEvent carry over.
		if (time == 0) {
			return;
		}
		Logger.debug("DAUploadUtil", "interactionTime :" + time);
		params.put("interactionTime", String.valueOf(time));
		AnalyticsHelper.trackEvent(VopenApp.appContext, "interaction", params);
	}

	/**
	 * reportPlayTime
	 * 
	 * @param time
	 *            time
	 */
	void reportPlayTime(int time) {
		// 仅在前台或音频播放时上报时长
		if (AppUtils.isAppForeground(VopenApp.getInstance3())) {
			StatsReporter.reportLiveOperation(time);
		} else {
			if (AudioManager.getInstance().isPlaying()) {
				StatsReporter.reportLiveOperation(time);
			}
		}
		// The BI upload runs on every call, even when live-operation time is not reported.
		BiCollector.uploadAsync(VopenApp.getInstance3());
	}
}
