/*
 * Holds one download's source URL, target file and progress counters, and picks a read buffer size
 * from the URL suffix.
 */
package com.netease.vopen.download;

import java.io.File;

/**
 * 下载多线程下的下载子任务列表元素
 *
 */
public class DownloadTask {
	public int id, size;
	public String name;

	public String url;
	public File file;
	public int index, downloaded;

	public int priority;
	public int mode = 1;
	public int lastSize;

	public int getBufferSize() {
		if (url.endsWith(".mp4")) {
			return 1024 * 10;
		} else {
			return 1024;
		}
	}
}
