/*
 * Static facade over the ad file cache: keys are the MD5 of category followed by location, and
 * reads, writes and removals are passed to a single strategy object. The strategy is created on
 * first use from AdConfig's cache-strategy setting: "2" selects Java serialization, and any other
 * value selects JSON text. Each strategy keeps its files in its own subdirectory under a root that
 * comes from the configured path or, if that is blank, from the app cache directory.
 */
package com.netease.newad.cache;

import android.text.TextUtils;

import com.netease.newad.Ad;
import com.netease.newad.c.AdConfig;
import com.netease.newad.tool.StringUtils;
import com.netease.newad.util.FileUtils;

import java.io.File;

public class AdCache {
	
	static final String tag = AdCache.class.getName();

    private static File cacheRoot() {
        String customPath = AdConfig.getCachePath();

        // A blank configured path falls back to the app's default ad cache directory.
        if (StringUtils.isBlank(customPath)){
             customPath = AdCacheUtils.getCacheDir2();
        }

        File file = new File(customPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    /**
     * Gives root/dirName/ and creates it when it is absent, so strategies can write into it
     * without checking first.
     */
    static File subDir(String dirName) {
    	String pathTail = File.separator + dirName + File.separator;
    	String path = cacheRoot().getAbsolutePath() + pathTail;
    	File file = new File(path);
    	if(!file.exists()){
    		file.mkdirs();
    	}
    	return file;
    }

    /**
     * Deletes every entry directly under the root, including the strategy subdirectories, whatever
     * strategy is active.
     */
    public static void clearCache() {
        File root = cacheRoot();
        File[] files = root.listFiles();
        if (files != null) {
            for (File file : files) {
                FileUtils.deleteFile(file);
            }
        }
    }
    
    private static CacheStrategy<Ad> cacheInstance;

    /**
     * 获取缓存策略实现对象
     *
     * @return 缓存类
     */
	public synchronized static CacheStrategy<Ad> getCache() {
		// Synchronized lazy creation means the strategy is fixed by the first call; later changes
		// to the setting have no effect until the process restarts.
		if (cacheInstance == null) {
			cacheInstance = createCache();
		}
		return cacheInstance;
	}
    
    private static CacheStrategy<Ad> createCache() {
    	if ("1".equals(AdConfig.getCacheStrategy())) {
    		return new JsonTextStrategy();
    	} else if ("2".equals(AdConfig.getCacheStrategy())) {
    		return new ObjSerializeStrategy();
    	} else {
    		return new JsonTextStrategy();
    	}
    }

    public static Ad readAd(String category, String location) {
        String key = buildKey(category, location);
        // An empty key from md5 makes reads return null and writes or removals do nothing.
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        return getCache().read(key);
    }

    public static void writeAd(String category, String location, Ad ad) {
        if (ad == null) {
            return;
        }
        String key = buildKey(category, location);
        if (TextUtils.isEmpty(key)) {
            return;
        }
        getCache().write(key, ad);
    }

    public static void removeAd(String category, String location) {
        String key = buildKey(category, location);
        if (TextUtils.isEmpty(key)) {
            return;
        }
        getCache().remove(key);
    }

    private static String buildKey(String category, String location) {
        // The hash doubles as the file name inside the strategy's subdirectory.
        return StringUtils.md5(category + location);
    }
}
