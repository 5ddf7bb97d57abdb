package com.netease.vopen.download;

import com.netease.vopen.db.VopenDbApi.DownloadStatus;

/**
 * 下载监听回调
 *
 */
public interface DownloadListener2 {
	/**
	 * 下载进度变化的回调
	 */
	public abstract void onProgress(int id, int downloaded, int size);

	/**
	 * 下载速度刷新时触发的回调函数.
	 */
	public abstract void onSpeedUpdate(int id, int speed, int minuteLeft,
			int secondLeft);

	/**
	 * 多线程下的状态刷新回调
	 */
	public abstract void onStatusChanged(int id, DownloadStatus status,
			int threadID, int doneNum);

}
