/*
 * Completes one network image request started by ImageLoader and hands the result to every
 * listener queued for the same url. It reads and writes ImageLoader's shared pendingCallbacks and
 * imageCache maps, which are keyed by url and by the hashed cache key.
 */
package com.netease.ad.core;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

import com.netease.ad.callback.ResponseListener;
import com.netease.ad.image.CachedImage;
import com.netease.ad.net.ResultListener;
import com.netease.ad.result.BaseResult;
import com.netease.ad.result.ModelResult;

class ImageLoadCallback  implements ResultListener {

    private final String key;
    private final String cacheKey;

    ImageLoadCallback(String key, String cacheKey) {
      this.key = key;
      this.cacheKey = cacheKey;
    }

    @Override
    public void onResult(BaseResult result) {
      ArrayList<ResponseListener> list = ImageLoader.pendingCallbacks.get(key);
      // Removing the entry before notifying lets a listener's new load of the same url start a
      // fresh request instead of joining this finished list.
      ImageLoader.pendingCallbacks.remove(key);
      if (result.isSuccess() && (result instanceof ModelResult)) {
        CachedImage image = ((ModelResult) result).model;
        // Cached as a soft reference under the hashed key, so loadImage's memory lookup finds it
        // next time.
        ImageLoader.imageCache.put(cacheKey, new SoftReference<CachedImage>(image));
        for (ResponseListener listener : list) {
          if (listener != null) {
            listener.onResponse(image);
          }
        }
      } else {
        for (ResponseListener listener : list) {
          if (listener != null) {
            // A failure, or a result that is not a ModelResult, still notifies each listener, with
            // null.
            listener.onResponse(null);
          }
        }
      }
      if (list != null) {
        list.clear();
      }
    }

  }
