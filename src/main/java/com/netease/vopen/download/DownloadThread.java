/*
 * Runs one download on its own thread. It asks the server for the file size, requests the byte
 * range from the current offset up to that size, and writes the body into the target file at that
 * offset. The result goes to the service as done, paused or waiting, or failed. Byte counts reach
 * the service as they arrive, and each ending status wakes threads waiting on the service's shared
 * lock. Retries are recursive calls to download that share one counter.
 */
package com.netease.vopen.download;

import com.netease.vopen.db.VopenDbApi.DownloadStatus;
import com.netease.vopen.net.DownloadCallback;
import com.netease.vopen.net.DownloadClientFactory;
import com.netease.vopen.service.DownloadService;
import com.netease.vopen.crash.Logger;
import com.netease.vopen.download.storage.StorageUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;

/**
 * 下载线程
 * 
 */
public class DownloadThread extends Thread {

	public static int BUFFER_SIZE = 1024 * 8;
	private DownloadTask task;
	private DownloadService service;
	private boolean success;
	private String logTag;
	private int retryCount = 0;
	private boolean waiting;

	public DownloadThread(DownloadService service, DownloadTask task) {
		super("DownloadThread " + task.index);
		logTag = "DownloadThread " + task.index;
		this.task = task;
		this.service = service;
	}

	@Override
	public void run() {
		if (task != null) {
			download(task);
		}
	}

	private void download(DownloadTask task) {
		String url = task.url;
		int size = DownloadFiles.getFileSize(service, url, null, null);
		Logger.debug(logTag, "从http协议返回的大小:" + size);

		// A size at or below the task's buffer size (1024, or 10240 for .mp4) counts as a bad
		// reply and is retried.
		if (size > task.getBufferSize()) {

			if (size != task.lastSize) {// 文件大小发生变化
				// Tells the service when the server size differs from the size recorded for the
				// task.
				service.onRecordSizeChanged(task.url, size);
				Logger.debug(logTag, "下载文件大小改变");
			}

			int from = task.downloaded;
			File targetFile = task.file;

			// Done only if the file on disk also reaches size; otherwise the download resumes
			// from the end of the file on disk.
			if (from >= size) {
				// 下载进度以及达到总长度
				long fileLength = 0;
				if (targetFile != null) {
					fileLength = targetFile.length();
				}
				if (fileLength >= size) {
					success = true;
					finishDownload();
					return;
				}
				// For example, with downloaded 5000, size 5000 and a 4096-byte file on disk, the
				// request starts at 4096.
				from = (int) fileLength;
				task.downloaded = from;
			}
			int to = size;

			HttpResponse res = null;
			RandomAccessFile raf = null;
			InputStream is = null;
			DownloadCallback client = DownloadClientFactory.create(service);
			try {
				res = DownloadFiles.requestRange(client, url, from, to, null, null);

				// A usable reply must be 206 with a Content-Range header. Otherwise the whole size
				// probe runs again, and because retryCount is shared with the small-size branch
				// there are at most three retries in total.
				if (res == null
						|| res.getStatusLine().getStatusCode() != HttpStatus.SC_PARTIAL_CONTENT
						|| res.getFirstHeader("Content-Range") == null) {
					if (retryCount < 3) {
						retryCount++;
						Logger.info(logTag, "重试" + retryCount + "次");
						download(task);
					} else {
						failDownload(DownloadStatus.DOWNLOAD_FAILED);
					}
					return;
				}

				HttpEntity entity = null;
				if (res != null) {
					entity = res.getEntity();
				}
				if (entity != null
						&& entity.getContentLength() != 0) {
					Logger.info(logTag, "下载线程开始下载");
					is = entity.getContent();
					byte buffer[] = new byte[BUFFER_SIZE];
					// Mode rwd writes each chunk's content synchronously, and the seek places new
					// bytes right after those already on disk.
					raf = new RandomAccessFile(targetFile, "rwd");
					raf.seek(from);
					long downloaded = from;
					while (true) {
						// interrupted() also clears the flag. Stopping here leaves success false,
						// so the thread reports paused or waiting.
						if (java.lang.Thread.interrupted()) {
							success = false;
							break;
						}
						int result = is.read(buffer);
						if (result == -1) {
							success = true;
							break;
						}
						raf.write(buffer, 0, result);
						downloaded += result;
						task.downloaded = (int) downloaded;
						// The service gets each chunk's byte count, not the running total.
						service.updateProgress(result);
					}

					if (client != null) {
						client.release();
						client = null;
					}
					raf.close();
					is.close();
					if (success) {
						finishDownload();
					} else {
						pauseDownload();
					}
				} else {
					failDownload(DownloadStatus.DOWNLOAD_FAILED_VIDEO_ERROR);
				}
			} catch (IOException e) {
				Logger.error(logTag, e.toString());
				long availableSize = 0;
				if (targetFile != null) {
					availableSize = StorageUtils
							.getAvailableSize(targetFile.getAbsolutePath());
				}
				// Less than 10000 bytes free where the target file lives turns the IO error into
				// an out-of-space status.
				if (availableSize < 10000) {
					failDownload(DownloadStatus.DOWNLOAD_FAILED_NOT_ENOUGH_SDCARD_VOLUME);
				} else {
					failDownload(DownloadStatus.DOWNLOAD_FAILED);
				}
			} finally {
				// Releases resources when an exception skips the closes inside the try, and
				// ignores any close errors.
				if (raf != null) {
					try {
						raf.close();
					} catch (IOException e) {
					}
				}
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
					}
				}
				if (client != null) {
					client.release();
				}
			}

		} else {
			// http返回的视频/音频文件过小，网络错误，跳过下载
			if (retryCount < 3) {
				retryCount++;
				Logger.info(logTag, "重试" + retryCount + "次");
				download(task);
			} else {
				Logger.error(logTag, "http返回的视频/音频文件过小，网络错误，跳过下载");
				failDownload(DownloadStatus.DOWNLOAD_FAILED);
			}
		}

	}

	private void finishDownload() {
		Logger.info(logTag, "下载完成");
		service.setStatus(DownloadStatus.DOWNLOAD_DONE);
		notifyWaiters();
	}

	private void pauseDownload() {
		Logger.info(logTag, "下载暂停");
		// waiting is read only here, so setWaiting must be called before the interrupt is seen for
		// waiting to be reported.
		service.setStatus(waiting ? DownloadStatus.DOWNLOAD_WAITTING
				: DownloadStatus.DOWNLOAD_PAUSE);
		notifyWaiters();
	}

	private void failDownload(DownloadStatus s) {
		Logger.error(logTag, "下载出错");
		service.setStatus(s);
		notifyWaiters();
	}

	private void notifyWaiters() {
		// notifyAll needs the lock's monitor held, and it wakes every thread blocked on
		// DownloadService.lock after each ending status.
		synchronized (DownloadService.lock) {
			DownloadService.lock.notifyAll();
		}
	}

	public void setWaiting(boolean w) {
		this.waiting = w;
	}
}
