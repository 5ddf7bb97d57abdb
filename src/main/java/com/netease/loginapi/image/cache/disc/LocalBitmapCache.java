/*
 * Keeps a shared map from absolute path to File for image files found in cache directories, filled
 * by scanning a directory either on the caller's thread or in an AsyncTask. All state except the
 * current configuration is static, so every instance shares one map, one list of scanned
 * configurations, one listener set and one ready flag. readCacheMap must run before the map holds
 * anything: each directory is scanned once, and requests made while a background scan runs are
 * dropped. A finished background scan marks the cache ready and notifies listeners on the main
 * thread. The BitmapCache methods read and change the shared map, and remove and clear also delete
 * the files on disk.
 */
package com.netease.loginapi.image.cache.disc;

import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import com.netease.common.net.http.util.Checks;
import com.netease.loginapi.image.cache.BitmapCache;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class LocalBitmapCache implements BitmapCache<String, File> {

	static final String TAG = LocalBitmapCache.class.getSimpleName();

	/**
	 * Keyed by the file's absolute path, as set in readLocalCache.
	 */
	private static ConcurrentHashMap<String, File> sLocalBitmapFiles = new ConcurrentHashMap<String, File>();

	/**
	 * Non-null only while a background scan runs; readCacheMap returns early while it is set, and
	 * isFetching reports it.
	 */
	private static LocalCacheReadWorker mActiveWorker;

	/**
	 * Configurations already scanned or started, matched by cache directory in
	 * isConfigurationApplied.
	 */
	private static List<LocalCacheConfig> sConfigurations = new ArrayList<LocalCacheConfig>();
	private LocalCacheConfig mCurrConfiguration;
	private static HashSet<OnLocalCacheReadListener> sListeners = new HashSet<OnLocalCacheReadListener>();

	private static boolean sIsReady;

	public static interface LocalCacheConfig {
		File getCacheDir();

		FileFilter getCacheFilter();

		LocalPathTranslator getDefaultLocalPathTranslator();
	}

	/**
	 * 更新指定位置的资源缓存
	 * 
	 * @param localCacheConfig
	 *            本地缓存描述，指明了缓存资源位置
	 * @param synchronously
	 *            是否在当前线程读取目录，此参数为true时，将立即读取缓存完毕
	 */
	public void readCacheMap(LocalCacheConfig localCacheConfig, boolean synchronously) {
		Checks.requireNotNull(localCacheConfig, "");
		File cacheDir = localCacheConfig.getCacheDir();
		if (cacheDir == null) {
			return;
		}

		// Only one background scan at a time; a request made meanwhile is dropped, not queued.
		if (mActiveWorker != null) {
			return;
		}

		// A directory already recorded is not scanned again; the call only marks the cache ready.
		if (isConfigurationApplied(localCacheConfig)) {
			sIsReady = true;
			return;
		}

		mCurrConfiguration = localCacheConfig;
		// Recorded before the readability check, so a later call with the same directory stops at
		// the check above.
		sConfigurations.add(mCurrConfiguration);

		cacheDir = mCurrConfiguration.getCacheDir();
		if (!cacheDir.exists() || !cacheDir.isDirectory() || !cacheDir.canRead()) {
			Log.e(TAG, "本地缓存路径不可读");
			return;
		}

		sIsReady = false;
		if (synchronously) {
			readLocalCache(localCacheConfig.getCacheDir());
			sIsReady = true;
		} else {
			// If execute throws, the worker is cleared so isFetching reports false.
			mActiveWorker = new LocalCacheReadWorker();
			try {
				mActiveWorker.execute(localCacheConfig.getCacheDir());
			} catch (Exception e) {
				// 忽略异常
				mActiveWorker = null;
			}
		}
	}

	public synchronized void syncReadCacheMap(LocalCacheConfig localCacheConfig) {
		readCacheMap(localCacheConfig, true);
	}

	private boolean isConfigurationApplied(LocalCacheConfig config) {
		if (sConfigurations != null) {
			for (LocalCacheConfig configuration : sConfigurations) {
				// File.equals compares paths, so separate config objects for the same directory
				// count as one.
				if (configuration.getCacheDir().equals(config.getCacheDir())) {
					return true;
				}
			}
		}
		return false;
	}

	public boolean isReady() {
		return sIsReady;
	}

	private void readLocalCache(File file) {
		// ImageFilter keeps only files BitmapFactory can read as images; the configuration's own
		// filter then narrows the list further.
		File subs[] = file.listFiles(new ImageFilter());
		for (File tmp : subs) {
			// Uses the configuration set by the latest readCacheMap call.
			FileFilter filter = mCurrConfiguration.getCacheFilter();
			if (filter == null || filter.accept(tmp)) {
				sLocalBitmapFiles.put(tmp.getAbsolutePath(), tmp);
			}
		}
	}

	public interface OnLocalCacheReadListener {
		void onRead(LocalBitmapCache bitmapCache);
	}

	class LocalCacheReadWorker extends AsyncTask<File, Void, Void> {

		@Override
		protected Void doInBackground(File... params) {
			File file = params[0];
			readLocalCache(file);
			return null;
		}

		@Override
		protected void onCancelled() {
			mActiveWorker = null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Runs on the main thread after doInBackground; listeners are told only about
			// background scans, never about synchronous ones.
			sIsReady = true;
			mActiveWorker = null;

			for (OnLocalCacheReadListener listener : sListeners) {
				listener.onRead(LocalBitmapCache.this);
			}
		}

	}

	public void registerListener(OnLocalCacheReadListener listener) {
		sListeners.add(listener);
	}

	public void unregisterListener(OnLocalCacheReadListener listener) {
		sListeners.remove(listener);
	}

	public boolean isFetching() {
		return mActiveWorker != null;
	}

	class ImageFilter implements FileFilter {

		BitmapFactory.Options opts = new BitmapFactory.Options() {
			{
				// Only the header is read and no pixels are allocated; outWidth and outHeight stay
				// -1 when the file cannot be decoded.
				inJustDecodeBounds = true;
			}
		};

		private ImageFilter() {
		}

		public boolean accept(File pathname) {
			BitmapFactory.decodeFile(pathname.getAbsolutePath(), opts);
			return opts.outWidth != -1 && opts.outHeight != -1;
		}

	}

	public LocalBitmapCache() {
		init();
	}

	private void init() {
		// The collections are created at class load and only cleared by quit, so these checks
		// rarely do anything.
		if (sLocalBitmapFiles == null) {
			sLocalBitmapFiles = new ConcurrentHashMap<String, File>();
		}
		if (sConfigurations == null) {
			sConfigurations = new ArrayList<LocalCacheConfig>();
		}
		if (sListeners == null) {
			sListeners = new HashSet<OnLocalCacheReadListener>();
		}
	}

	@Override
	public long cacheSize() {
		long r = 0;
		Collection<File> files = sLocalBitmapFiles.values();
		// Sums the current on-disk length of each file; a file deleted since the scan adds 0.
		for (File temp : files) {
			r += temp.length();
		}
		return r;
	}

	@Override
	public void clear() {
		// Deletes every writable file on disk first, then drops all entries, including those whose
		// files could not be deleted.
		for (String value : keys()) {
			File file = get(value);
			if (file != null && file.exists() && file.canWrite()) {
				file.delete();
			}
		}
		sLocalBitmapFiles.clear();
	}

	@Override
	public int count() {
		return sLocalBitmapFiles.size();
	}

	@Override
	public File get(Object key) {
		return sLocalBitmapFiles.get(key);
	}

	@Override
	public Collection<String> keys() {
		return sLocalBitmapFiles.keySet();
	}

	@Override
	public boolean put(String key, File value) {
		// True only when the key had no entry; an existing entry is replaced either way.
		return sLocalBitmapFiles.put(key, value) == null;
	}

	@Override
	public File remove(Object key) {
		File file = sLocalBitmapFiles.remove(key);
		if (file != null) {
			// Returns null if the key was absent or the file was deleted; the File comes back only
			// when deletion failed, and its entry is gone in every case.
			if (file.delete()) {
				return null;
			}
		}
		return file;
	}

	public void quit() {
		// Resets shared state without touching files on disk, so a later readCacheMap scans every
		// directory again.
		sLocalBitmapFiles.clear();
		sConfigurations.clear();
		sListeners.clear();
		sIsReady = false;
	}

}
