/*
 * Runs a queue of video downloads on one background worker thread started in onCreate, taking
 * tasks from DownloadStore one at a time until none is left or a stop is requested, then stopping
 * the service. For each task, runTask checks the size the server reports, fetches up to two
 * subtitle files, starts one DownloadThread for the video and waits on LOCK for finalState.
 * finishTask then writes the result to DownloadTaskRecords and posts it to a Handler on the main
 * thread. The current task id and progress live in AppGlobals, which the download thread reads.
 * Pause, prioritize and stop calls set flags and interrupt the worker, and pauseRequested decides
 * whether an interrupted task ends as waiting or paused.
 */
package com.netease.vopen.service;

import com.netease.vopen.crash.Logger;
import com.netease.vopen.util.net.NetworkUtil2;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import vopen.app.AppGlobals;
import vopen.db.DownloadState;
import vopen.db.DownloadStore;
import vopen.db.DownloadTask;
import vopen.db.DownloadTaskRecords;
import vopen.download.DownloadConfig;
import vopen.download.DownloadHelper;
import vopen.download.DownloadListener;
import vopen.download.DownloadPoints;
import com.netease.vopen.beans.CourseInfo;
import com.netease.vopen.beans.VideoInfo;
import com.netease.vopen.beans.VideoSubTitleInfo;
import vopen.util.FileUtils;

public class DownloadService2 extends Service {

	/**
	 * After the video threads start, runTask waits on this monitor, unless a final state is already
	 * set, until it is notified or interrupted.
	 */
	public static final Object LOCK = new Object();

	/** 用于外部调用暂停，优先下载和停止下载的方法 */
	private static DownloadService2 instance;
	/** 下载工作线程 **/
	private Thread workerThread;
	/** 下载状态的监听者 */
	DownloadListener notifier;
	/** 下载线程列表 **/
	private List downloadThreads;
	/** 当前的下载任务 **/
	DownloadTask currentTask;
	/**
	 * Built when the object is constructed, so it already exists when onCreate wraps it in the
	 * worker thread.
	 */
	private Runnable workerRunnable = new DownloadRunnable(this);
	/** 是否已请求停止 */
	boolean stopRequested;
	/** 为 true 时，被打断的任务进入等待状态而不是暂停状态 **/
	private boolean pauseRequested;

	/** 在多线程下载情况下记录下载完成状态/错误情况 */
	private DownloadState finalState;

	/**
	 * Messages sent to it use what 1 for a started task, 2 for progress and 3 for a finished task,
	 * with arg1 set to the numeric task id.
	 */
	private Handler handler;

	/**
	 * Returns null before onCreate and after onDestroy, so callers must check the result before
	 * calling pause or stop methods on it.
	 */
	public static DownloadService2 getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// 在主线程处理下载状态消息
		handler = new Handler(Looper.getMainLooper(), new DownloadMessageCallback(this));
		this.downloadThreads = new ArrayList();
		// 构造并立即启动下载线程
		workerThread = new Thread(workerRunnable, "DownloadServiceThread");
		// The queue starts draining as soon as the service is created; onStartCommand does no work
		// of its own.
		workerThread.start();
		notifier = AppGlobals.getDownloadListener();
	}

	final DownloadTask queryTask() {
		return DownloadStore.getNextTask(this);
	}

	/**
	 * 检查任务参数并下载视频和字幕，并处理下载完成状态
	 */
	final void runTask() {
		// Thread.interrupted() also clears the interrupt flag, so an interrupt that arrived before
		// the task began is used up here and the task is skipped.
		if (Thread.interrupted() || currentTask == null) {
			return;
		}

		try {
			// Only a check: notifyTaskStarted, onProgress, finishTask and downloadVideo all parse
			// the id again without catching, so a task whose id is not an int is skipped here.
			Integer.parseInt(currentTask.id);
		} catch (NumberFormatException e) {
			Logger.warn("DownloadService2", "下载任务的id不是一个有效整数，跳过");
			return;
		}

		// 开始下载将任务状态设置为下载中
		Logger.debug("DownloadService2", "开始下载任务 id=" + currentTask.id + ", 课程名称=" + currentTask.courseName + ",课时=" + currentTask.lessonIndex);

		// Marks the task as downloading before the size request, so listeners see it start even if
		// that request then fails.
		notifyTaskStarted();

		// 获取视频文件的大小
		int httpVideoLength = DownloadHelper.getContentLength(this, currentTask.url, null, null);

		DownloadState subtitleState = null;
		DownloadState videoState = null;

		Logger.debug("DownloadService2", "从http协议返回的大小:" + httpVideoLength);

		// The threshold is 102400 bytes; a reported length of 50000 ends the task as
		// DOWNLOAD_FAILED with no subtitle or video request, while 5000000 goes on.
		if (httpVideoLength > 1024 * 100) {// 返回的大小过小说明网络出错
			// 网络正常，获得视频大小，开始更新任务表的视频大小

			if (httpVideoLength != currentTask.totalSize) {
				// 写入数据库
				DownloadTaskRecords.updateTotalSize(this, currentTask.id, httpVideoLength);
				// 更新其在内存的状态
				currentTask.totalSize = httpVideoLength;
				// Sent a second time so listeners receive the corrected total size.
				notifyTaskStarted();
			}

			// 如果在开始下载字幕前暂停，就返回
			if (workerThread.isInterrupted()) {
				Logger.debug("DownloadService2", "开始下载字幕前被打断");
				// isInterrupted leaves the flag set. pauseRequested is true after prioritizeTask
				// or pauseAll, so the task ends as waiting, and false after pauseCurrent or
				// stopAll, so it ends as paused.
				finishTask(pauseRequested ? DownloadState.DOWNLOAD_WAITTING : DownloadState.DOWNLOAD_PAUSE);
				return;
			}

			// 开始下载字幕文件
			Logger.info("DownloadService2", "开始字幕文件的下载");
			subtitleState = downloadSubtitles();

			// 下载视频
			if (subtitleState == DownloadState.DOWNLOAD_DONE) {
				// 如果在开始下载视频前暂停，就返回
				if (workerThread.isInterrupted()) {
					Logger.debug("DownloadService2", "开始下载视频文件前被打断");
					finishTask(pauseRequested ? DownloadState.DOWNLOAD_WAITTING : DownloadState.DOWNLOAD_PAUSE);
					return;
				}

				// 开始下载视频文件
				Logger.info("DownloadService2", "开始视频文件的下载");
				// DOWNLOAD_DONE from downloadVideo only means the download thread was started; the
				// real result arrives later through finalState.
				videoState = downloadVideo();
			} else {
				// A failed or paused subtitle step ends the task with that state, and no video
				// file is prepared.
				finishTask(subtitleState);
				return;
			}

			if (videoState == DownloadState.DOWNLOAD_DONE) {

				// 如果在进入等待下载完成之前暂停，就返回
				if (workerThread.isInterrupted()) {
					Logger.debug("DownloadService2", "进入等待下载完成之前被打断");
					// The thread has already started here, so it must be interrupted before the
					// task is closed; a finalState it set in the meantime is kept.
					stopAllThreads();
					if (finalState == null) {
						finalState = DownloadState.DOWNLOAD_PAUSE;
					}
					finishTask(finalState);
					return;
				}

				try {
					// 等待下载线程完成
					synchronized (LOCK) {
						if (finalState == null) {
							// The check and the wait share one block on LOCK, so a state set
							// before the wait makes the worker skip waiting.
							LOCK.wait();
						}
					}
				} catch (InterruptedException e1) {
					Logger.debug("DownloadService2", "等待下载线程完成任务过程中被打断，任务即将放弃");
					// Interrupting the worker while it waits ends the task; the threads are told
					// to stop and their final state, if any, is used below.
					stopAllThreads();
				}
				// Reached with null only when the wait ended without a state, which is then
				// treated as a pause.
				if (finalState == null) {
					finalState = DownloadState.DOWNLOAD_PAUSE;
				}
				finishTask(finalState);
			} else {
				finishTask(videoState);
			}
		} else {
			Logger.warn("DownloadService2", "http返回的视频文件过小，网络错误，跳过下载");
			finishTask(DownloadState.DOWNLOAD_FAILED);
		}

	}

	/** 下载需要的字幕，若失败则返回相应错误信息 */
	private DownloadState downloadSubtitles() {

		// 获得信息以便获得字幕路径
		CourseInfo si = null;

		String subtitle1 = null;
		String subtitle2 = null;
		String courseId = currentTask.courseId;
		int lessonIndex = currentTask.lessonIndex;
		si = DownloadStore.getCourseInfo(this, courseId);
		// lessonIndex counts from 1: lesson 3 needs at least 3 entries and reads index 2.
		if (si != null && si.videoList != null && si.videoList.size() >= lessonIndex) {
			VideoInfo videoInfo = si.videoList.get(lessonIndex - 1);
			// Subtitle URLs are read only when the video's subtitleState is at least 2; otherwise
			// both stay null and no subtitle is fetched.
			if (videoInfo != null && videoInfo.subtitleState.intValue() >= 2) {
				List list = videoInfo.subList;
				if (list != null && list.size() >= 1) {
					subtitle1 = ((VideoSubTitleInfo) list.get(0)).subUrl;
					if (list.size() >= 2) {
						subtitle2 = ((VideoSubTitleInfo) list.get(1)).subUrl;
					}
				}

			}
		}
		// 没有需要下载的字幕时视为完成
		DownloadState state = DownloadState.DOWNLOAD_DONE;

		// With no first URL the result stays DOWNLOAD_DONE and the second URL is never checked.
		if (!TextUtils.isEmpty(subtitle1)) {
			String path1 = null;
			try {
				// 查看字幕文件是否存在
				path1 = FileUtils.findSubtitle(this, courseId, lessonIndex, 1, subtitle1, true, false);
			} catch (InterruptedException e) {
				// An interrupt during the file lookup always gives PAUSE, whatever pauseRequested
				// says; runTask hands it straight to finishTask.
				return DownloadState.DOWNLOAD_PAUSE;
			}
			// An empty path means no local copy was found, so only then is the file downloaded.
			if (TextUtils.isEmpty(path1)) {
				Logger.info("DownloadService2", "进行第一个字幕下载");
				// 若字幕文件不存在，就开始下载
				state = DownloadHelper.downloadSubtitle(this, subtitle1, courseId, lessonIndex, 1);
			}
				// The second subtitle is checked only after the first one exists or was
				// downloaded successfully. A failed second download becomes the returned state.
				if (state == DownloadState.DOWNLOAD_DONE) {
					Logger.info("DownloadService2", "第一个字幕下载成功");
					if (!TextUtils.isEmpty(subtitle2)) {
						String path2 = null;
						try {
							// 查看字幕文件是否存在
							path2 = FileUtils.findSubtitle(this, courseId, lessonIndex, 2, subtitle2, true, false);
						} catch (InterruptedException e) {
							return DownloadState.DOWNLOAD_PAUSE;
						}
						if (TextUtils.isEmpty(path2)) {
							Logger.info("DownloadService2", "进行第二个字幕下载");
							state = DownloadHelper.downloadSubtitle(this, subtitle2, courseId, lessonIndex, 2);
							if (state == DownloadState.DOWNLOAD_DONE) {
								Logger.info("DownloadService2", "第二个字幕下载成功");
							} else {
								Logger.warn("DownloadService2", "第二个字幕下载失败");
							}
						}
					}
				} else {
					Logger.warn("DownloadService2", "第一个字幕下载失败");
				}
		}

		return state;
	}

	/** 创建下载文件并启动下载视频的线程 */
	private DownloadState downloadVideo() {
		Logger.info("DownloadService2", "开始进行多线程下载：线程数1");

		String courseId = currentTask.courseId;
		int lessonIndex = currentTask.lessonIndex;
		int queueIndex = Integer.parseInt(currentTask.id);

		// 是否已有下载进度
		int[] savedPoints = DownloadPoints.getEndPoints(this, courseId, lessonIndex);

		boolean resume = false;
		// Any non-zero saved end point means earlier progress: {0} prepares a fresh file, {4096}
		// asks prepareVideoFile to keep the partial one.
		for (int point : savedPoints) {
			if (point != 0) {
				resume = true;
				break;
			}
		}
		// 准备下载文件
		File waitingFile = null;
		try {
			waitingFile = DownloadHelper.prepareVideoFile(this, courseId, lessonIndex, resume);
		} catch (IOException e) {
			Logger.warn("DownloadService2", "无法创建下载文件" + e.toString());
			// Any IOException while preparing the file is reported as not enough SD card space.
			return DownloadState.DOWNLOAD_FAILED_NOT_ENOUGH_SDCARD_VOLUME;
		} catch (InterruptedException e) {
			Logger.warn("DownloadService2", "进程被打断" + e.toString());
			return DownloadState.DOWNLOAD_PAUSE;
		}

		// 重新读取各下载线程的结束位置
		int[] endPoints = DownloadPoints.getEndPoints(this, courseId, lessonIndex);

		Logger.info("DownloadService2", "开始创建多个下载线程");
		// A single thread is started, so only endPoints[0] is used and the array must hold at
		// least one entry.
		for (int i = 0; i < 1; i++) {
			// 创建一个下载线程
			DownloadConfig config = new DownloadConfig();

			config.taskId = queueIndex;
			// Progress and size come from AppGlobals, which notifyTaskStarted filled from the task
			// record.
			config.downloadedSize = AppGlobals.getDownloadedSize();
			config.lessonIndex = lessonIndex;
			config.courseId = courseId;
			config.totalSize = AppGlobals.getTotalSize();
			config.url = currentTask.url;
			config.file = waitingFile;
			config.threadIndex = i; // 线程编号
			config.endPoint = endPoints[i];// 结束位置
			DownloadThread t = new DownloadThread(this, config);
			t.start();
			downloadThreads.add(t);
		}
		return DownloadState.DOWNLOAD_DONE;
	}

	private void notifyTaskStarted() {
		int queueIndex = Integer.parseInt(currentTask.id);
		AppGlobals.setCurrentTaskId(queueIndex);
		// 第一次更新进度
		AppGlobals.setDownloadedSize(currentTask.downloadedSize);
		AppGlobals.setTotalSize(currentTask.totalSize);

		// 写入数据库
		DownloadTaskRecords.updateState(this, currentTask.id, DownloadState.DOWNLOAD_DOING);

		// 当Notifier存在时，通知下载开始
		if (notifier != null) {

			// Both sizes are cast to int for the message payload.
			int[] data = new int[] { (int) currentTask.downloadedSize, (int) currentTask.totalSize };

			Message message = handler.obtainMessage(1, queueIndex, 0, data);
			handler.sendMessage(message);
		}
	}

	/** 更新当前下载进度并通知外部组件 **/
	public void onProgress(int progress) {
		// 修改进度
		AppGlobals.updateDownloadedSize(progress);
		// 通知外部组件
		DownloadTask task = currentTask;
		// The local copy keeps the null check and the later reads on the same object even if the
		// worker clears currentTask meanwhile.
		if (notifier != null && task != null) {
			int queueIndex = Integer.parseInt(task.id);
			int[] data = new int[] { (int) task.downloadedSize, (int) task.totalSize };
			// arg2 carries the running total from AppGlobals after this step has been added; the
			// array still holds the task record's sizes.
			Message message = handler.obtainMessage(2, queueIndex,
					AppGlobals.getDownloadedSize(), data);
			handler.sendMessage(message);
		}
	}

	/** 任务结束， 重置任务状态 */
	private void finishTask(DownloadState state) {
		int queueIndex = Integer.parseInt(currentTask.id);
		int progress;

		// 正常下载完毕的状态是完成，否则为暂停、等待或者错误。
		if (state == DownloadState.DOWNLOAD_DONE) {
			Logger.info("DownloadService2", "下载任务结束，状态完成！");
			// A finished task reports the full size, unless the file rename below fails; then the
			// task turns into DOWNLOAD_FAILED with the progress reached so far.
			progress = AppGlobals.getTotalSize();
			try {
				if (!DownloadHelper.finishDownload(this, currentTask.courseId, currentTask.lessonIndex)) {
					Logger.warn("DownloadService2", "下载完成的视频文件无法改名，任务出错");
					state = DownloadState.DOWNLOAD_FAILED;
					progress = AppGlobals.getDownloadedSize();
				}
			} catch (InterruptedException e) {
				// 如果被中断就放弃处理
				Logger.warn("DownloadService2", "正结束下载时，线程被打断");
			}
		} else if (state == DownloadState.DOWNLOAD_PAUSE) {
			Logger.info("DownloadService2", "下载任务结束，状态暂停！");
			progress = AppGlobals.getDownloadedSize();
		} else if (state == DownloadState.DOWNLOAD_WAITTING) {
			Logger.info("DownloadService2", "下载任务结束，状态等待！");
			progress = AppGlobals.getDownloadedSize();
		} else {
			Logger.info("DownloadService2", "下载任务结束，状态出错！");
			progress = AppGlobals.getDownloadedSize();
		}
		// 写入数据库
		DownloadTaskRecords.updateProgressAndState(this, currentTask.id, progress, state);

		// 通知外部组件
		if (notifier != null) {
			// arg2 carries the state's value so the receiver can tell done, paused, waiting and
			// failed apart.
			int[] data = new int[] { progress, AppGlobals.getTotalSize() };
			Message message = handler.obtainMessage(3, queueIndex,
					state.getValue(), data);
			handler.sendMessage(message);
		}
		// 重置当前任务
		currentTask = null;
		// Cleared so the next task waits on LOCK again instead of reusing this task's result.
		finalState = null;
		downloadThreads.clear();
		// 为改变队列索引做准备恢复掉数据
		AppGlobals.setCurrentTaskId(-1);
		AppGlobals.setDownloadedSize(0L);
		AppGlobals.setTotalSize(0L);
	}

	private void stopAllThreads() {
		Logger.info("DownloadService2", "结束所有下载线程");
		for (Iterator iterator = downloadThreads.iterator(); iterator.hasNext();) {
			DownloadThread t = (DownloadThread) iterator.next();
			if (t.isAlive()) {
				// Each live thread learns whether this is a prioritize or pause request before it
				// is interrupted.
				t.setPauseRequested(pauseRequested);
				t.interrupt();
			}
		}
		// 下载命令重置
		pauseRequested = false;
		downloadThreads.clear();
		// 稍等片刻，让下载线程处理中断
		Logger.info("DownloadService2", "等待所有的下载线程结束");
		try {
			// Gives the threads 250 ms to react to the interrupt; an interrupt during the sleep is
			// ignored.
			Thread.sleep(1000 / 4);
		} catch (InterruptedException e) {
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The worker runs from onCreate, so a restart after the process is killed is not
		// requested.
		return Service.START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		// Set before the interrupt so the worker loop ends after the current task instead of
		// fetching another.
		stopRequested = true;
		if (workerThread != null && workerThread.isAlive()) {
			workerThread.interrupt();
		}

		instance = null;
		notifier = null;
		Logger.info("DownloadService2", "下载服务停止运行");
	}

	public void pauseCurrent() {
		Logger.info("DownloadService2", "暂停当前的下载");
		// Leaves pauseRequested unchanged, so after a reset it is false and the interrupted task
		// ends as paused.
		workerThread.interrupt();
	}

	/***
	 * 停止当前任务，轮到这个任务下载
	 * 
	 * @param queueIndex
	 */
	public void prioritizeTask(String queueIndex) {
		Logger.info("DownloadService2", "优先下载任务：" + queueIndex);
		DownloadStore.moveToFront(this, queueIndex);
		// The task moved to the front of the queue is the next one the worker picks up; the
		// interrupted task ends as waiting and stays queued.
		pauseRequested = true;
		workerThread.interrupt();
	}

	/**
	 * 暂停所有下载
	 */
	public void pauseAll() {
		Logger.info("DownloadService2", "暂停所有下载");
		pauseRequested = true;
		// Both flags: the current task ends as waiting and the worker then leaves its loop and
		// stops the service.
		stopRequested = true;
		workerThread.interrupt();
	}

	/**
	 * 停止所有下载
	 */
	public void stopAll() {
		Logger.info("DownloadService2", "停止所有下载");
		// Records for all tasks are updated first, then the current task ends as paused and the
		// worker stops.
		DownloadTaskRecords.stopAllTasks(this);
		pauseRequested = false;
		stopRequested = true;
		// 只需要中断worker线程，让他去处理就可以了
		workerThread.interrupt();
	}

	/**
	 * Synchronized on the service object, not on LOCK.
	 */
	public synchronized void setFinalState(DownloadState value) {
		Logger.info(Thread.currentThread().getName(), "设置下载完成状态为:" + value.getValue());
		finalState = value;
	}

	/** The worker loop: runs the queued tasks one after another until none is left or a stop is asked. */
	private static class DownloadRunnable implements Runnable {
		private final DownloadService2 service;

		DownloadRunnable(DownloadService2 service) {
			this.service = service;
		}

		@Override
		public void run() {
			Logger.info("DownloadService2", "下载服务启动运行");
			while (true) {
				service.currentTask = service.queryTask();
				if (service.currentTask == null) {
					break;
				}
				// With no network the task is not run and the loop asks the store for the next
				// task again.
				if (NetworkUtil2.isNetworkAvailable(service)) {
					service.runTask();
				}
				// The flag is read only between tasks and cleared when used, so a stop request
				// takes effect once the current task has ended.
				if (service.stopRequested) {
					service.stopRequested = false;
					break;
				}
			}
			// Stops the service once the loop exits, whether the queue was empty or a stop was
			// requested.
			service.stopSelf();
		}
	}

}
