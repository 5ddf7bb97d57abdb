package com.netease.newad.listener;

import com.netease.newad.bo.PreloadItem;

import java.util.List;

/**
 * Receives the preload answer: the ad contents, the resources to fetch ahead, and the splash items.
 */
public interface PreloadListener {
    void onPreloadListener(List<PreloadItem> adContents, List<PreloadItem> preloadItems, List<PreloadItem> splashItems);
}
