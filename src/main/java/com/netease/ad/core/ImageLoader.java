/*
 * Resolves an image url through three tiers: a soft-reference memory map keyed by the url's hash,
 * then the type-0 file cache named by the same hash, then a network request. Concurrent network
 * loads of one url are merged into one request, and their listeners wait in pendingCallbacks until
 * ImageLoadCallback delivers the result. Listeners are called synchronously from loadImage on
 * memory and disk hits, and later for network loads.
 */
package com.netease.ad.core;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

import com.netease.ad.callback.ResponseListener;
import com.netease.ad.callback.StringConverter;
import com.netease.ad.image.AdEventTracker;
import com.netease.ad.image.CachedImage;
import com.netease.ad.net.ImageRequester;
import com.netease.ad.util.AdLog;
import com.netease.ad.util.CommonUtil;

public class ImageLoader {

  private static StringConverter urlCombiner = null;

  /**
   * Returns the input unchanged when no converter is set or when the converter throws.
   */
  public static String combineUrl(String url) {
    String ret = url;
    try {
      if (urlCombiner != null) {
        ret = urlCombiner.convert(url);
      }
    } catch (Exception e) {
      AdLog.logException("combineUrl excep", e);
    }
    return ret;
  }


  static HashMap<String, SoftReference<CachedImage>> imageCache = new HashMap<String, SoftReference<CachedImage>>();


  static public void clearCache() {
    if (imageCache != null) {
      imageCache.clear();
    }
  }

  static public void removeCache(CachedImage image) {
    try {
      if (imageCache == null || image == null) {
        return;
      }
      String url = image.url;
      if (url != null) {
        // The last path segment is used as the cache key, which matches the hashed file name that
        // getHashedPath puts into CachedImage.url.
        String split[] = url.split(File.separator);
        if (split != null && split.length >= 1) {
          String md5 = split[split.length - 1];
          AdLog.log("remove cache md5:" + md5);
          imageCache.remove(md5);
        }
      }
    } catch (Exception e) {
      AdLog.logException("remveCache exception " + image.url, e);
    }
  }

  synchronized static public void loadImage(String url, ResponseListener callback) {
    loadImage(url, callback, true);
  }

  static Hashtable<String, ArrayList<ResponseListener>> pendingCallbacks = new Hashtable<String, ArrayList<ResponseListener>>();

  synchronized static public void loadImage(String url, ResponseListener callback, boolean enableCache) {
    if (url == null) {
      return;
    }
    String md5 = CommonUtil.md5Hash(url);
    SoftReference<CachedImage> ref = imageCache.get(md5);
    if (ref != null) {
      CachedImage ret = ref.get();
      if (ret != null) {
        // A null bitmap still counts as a hit; only a recycled bitmap forces eviction and a
        // reload.
        if (ret.bitmap == null || !ret.bitmap.isRecycled()) {
          if (callback != null) {
            callback.onResponse(ret);
          }
          return;
        } else {
          AdLog.logWarning("image is not null, but iamge is recycled. " + ret.url);
          imageCache.remove(md5);
        }
      } else {
        imageCache.remove(md5);
      }
    }

    // -1 means there is no file on disk, so the image has to come from the network.
    if (FileCache.getFileSize(0, CommonUtil.md5Hash(url)) == -1) {
      ArrayList<ResponseListener> list = pendingCallbacks.get(url);
      if (list != null) {
        // A listener already waiting on this url is not added twice, so it is notified only once.
        if (!list.contains(callback)) {
          list.add(callback);
        }
      } else {
        list = new ArrayList<ResponseListener>();
        if (callback != null) {
          list.add(callback);
        }
        pendingCallbacks.put(url, list);
        ImageRequester requester = new ImageRequester(url, enableCache);
        // The callback gets the url to find the pending list and the hash to use as the
        // memory-cache key.
        requester.request(new ImageLoadCallback(url, md5));
      }
    } else {
    	// Disk hit: the file is read and decoded on the calling thread while the class lock is
    	// held.
    	InputStream is = FileCache.openStream(CommonUtil.md5Hash(url));
    	byte[] data = CommonUtil.readStream(is);
    	CachedImage img = AdEventTracker.getInstance().decodeImage(data,enableCache);
	    // A decoded image without a url gets the hashed file path, which removeCache later splits
	    // to find the key, and gets the url's extension as its tag.
	    if(img != null && img.url == null) {
	    	img.url = FileCache.getHashedPath(url);
	    	img.tag = CommonUtil.getFileExtension(url);
	    }
		if (is != null) {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

      if (img != null) {
        imageCache.put(CommonUtil.md5Hash(url), new SoftReference<CachedImage>(img));
      }
      // A failed decode reaches the callback as null and is not cached.
      if (callback != null) {
        callback.onResponse(img);
      }
      
    }

  }

}
