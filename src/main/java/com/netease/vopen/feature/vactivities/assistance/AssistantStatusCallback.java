/*
 * Receives the assistant status bean once a load has finished.
 */
package com.netease.vopen.feature.vactivities.assistance;

import com.netease.vopen.vactivities.assistance.bean.AssistantStatusBean;

public interface AssistantStatusCallback {
    void onStatusLoaded(AssistantStatusBean status);
}
