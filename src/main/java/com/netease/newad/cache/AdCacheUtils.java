/*
 * Builds app-private directory paths from the context held by AdManager, creating each directory
 * when absent. Each method returns the path with a trailing separator, or null if building the
 * path threw.
 */
package com.netease.newad.cache;

import com.netease.newad.AdManager;
import com.netease.newad.tool.AdLog;

import java.io.File;

public class AdCacheUtils {

	public static String getCacheDir2() {
		String filePath = null;
		try {
			// Under the app cache directory, which Android may clear when storage runs low.
			filePath = AdManager.getInstance().getContext().getApplicationContext().getCacheDir().getPath() + File.separator + "adcache" + File.separator;
			
			File fileObject = new File(filePath);
			if (!fileObject.exists()) {
				fileObject.mkdirs();
			}
		} catch (Exception e) {
			AdLog.logError("[AD_DATAHANDLING]_#BUILD#_AdCacheUtils-getCacheDir方法-Exception-", e);
		}
		return filePath;
	}

	public static String getLogDir() {
		String filePath = null;
		try {
			// Under the app files directory, which Android keeps until the app's data is cleared.
			filePath = AdManager.getInstance().getContext().getApplicationContext().getFilesDir().getPath() + File.separator + "log" + File.separator;

			File fileObject = new File(filePath);
			if (!fileObject.exists()) {
				fileObject.mkdirs();
			}
		} catch (Exception e) {
			AdLog.logError("[AD_DATAHANDLING]_#BUILD#_AdCacheUtils-getLogCacheDir方法-Exception-", e);
		}
		return filePath;
	}
}
