/*
 * Relays assistant status from an AssistantStatusLoader to the callback given at construction.
 * loadStatus starts a request, and release drops the callback, cancels the loader and nulls it,
 * after which loadStatus does nothing.
 */
package com.netease.vopen.feature.vactivities.assistance.presenter;

import com.netease.vopen.feature.vactivities.assistance.AssistantStatusCallback;
import com.netease.vopen.vactivities.assistance.bean.AssistantStatusBean;
import com.netease.vopen.feature.vactivities.assistance.status.AssistantStatusLoader;

public class AssistantStatusPresenter {
    private AssistantStatusLoader loader;
    private AssistantStatusCallback statusCallback;

    public AssistantStatusPresenter(AssistantStatusCallback statusCallback) {
        this.statusCallback = statusCallback;
        this.loader = new AssistantStatusLoader(new AssistantStatusLoader.AssistantStatusListener() {
            @Override
            public void onStatusLoaded(AssistantStatusBean status) {
                // The outer field is read at delivery time, so a result arriving after release
                // finds it null and is dropped.
                if (AssistantStatusPresenter.this.statusCallback != null) {
                    AssistantStatusPresenter.this.statusCallback.onStatusLoaded(status);
                }
            }
        });
    }

    public void loadStatus() {
        if (loader != null) {
            loader.loadStatus();
        }
    }

    public void release() {
        this.statusCallback = null;
        if (loader != null) {
            loader.cancel();
            loader = null;
        }
    }
}
