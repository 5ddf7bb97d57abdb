/*
 * Keeps a static map from each preloaded play url to its resolution state, guarded by
 * synchronizing on the map itself. Adding or refreshing urls marks them pending and starts a new
 * background thread. That thread looks up each url's host through DNS one after another and writes
 * ok or failed back. Querying returns a snapshot copy of the map.
 */
package com.netease.neliveplayer.gslb;

import android.net.Uri;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Preloaded play urls, shared by all players: each url's host is resolved ahead of playback.
 * Result codes: 0 resolved, -1 failed, 1 not resolved yet.
 */
public class GslbWrapper {
    public static final int RESULT_OK = 0;
    public static final int RESULT_FAILED = -1;
    public static final int RESULT_PENDING = 1;

    private static final Map<String, Integer> sPreload = new HashMap<>();

    public static void addPreloadUrls(ArrayList<String> urls) {
        if (urls == null) return;
        synchronized (sPreload) {
            for (String url : urls) {
                // A url already present keeps its current result instead of being reset to
                // pending; null entries are skipped.
                if (url != null && !sPreload.containsKey(url)) sPreload.put(url, RESULT_PENDING);
            }
        }
        // The whole given list is resolved, including urls already present; a null entry fails in
        // the lookup, and its result is never stored because null is not a key.
        resolve(urls);
    }

    public static void removePreloadUrls(ArrayList<String> urls) {
        if (urls == null) return;
        synchronized (sPreload) {
            for (String url : urls) sPreload.remove(url);
        }
    }

    public static Map<String, Integer> queryPreloadUrls() {
        synchronized (sPreload) {
            // A copy, so callers read it without holding the lock and their changes never reach
            // the shared map.
            return new HashMap<>(sPreload);
        }
    }

    public static void refreshPreloadUrls() {
        ArrayList<String> urls;
        synchronized (sPreload) {
            urls = new ArrayList<>(sPreload.keySet());
            for (String url : urls) sPreload.put(url, RESULT_PENDING);
        }
        resolve(urls);
    }

    private static void resolve(final ArrayList<String> urls) {
        // Copied so the thread iterates its own list even if the caller later changes theirs.
        final ArrayList<String> copy = new ArrayList<>(urls);
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (String url : copy) {
                    int result;
                    try {
                        InetAddress.getByName(Uri.parse(url).getHost());
                        result = RESULT_OK;
                    } catch (Exception e) {
                        result = RESULT_FAILED;
                    }
                    synchronized (sPreload) {
                        // Only urls still in the map are updated, so a url removed while its
                        // lookup ran is not re-added.
                        if (sPreload.containsKey(url)) sPreload.put(url, result);
                    }
                }
            }
        }, "gslb-preload").start();
    }
}
