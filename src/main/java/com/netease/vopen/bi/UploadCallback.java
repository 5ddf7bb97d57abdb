/*
 * Receives the network outcome of one upload batch and wakes the thread waiting in
 * BiCollector.uploadData. Under RESPONSE_LOCK it sets answered and notifies. A null result, a
 * non-200 code or a cancellation first clears the shared pending list, so no rows are deleted and
 * they stay stored for a later upload.
 */
package com.netease.vopen.bi;

import android.os.Bundle;

import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.crash.Logger;

import java.util.List;

final class UploadCallback implements NetworkCallback {
    final List pendingList;
    /**
     * Read and written only while holding RESPONSE_LOCK, which lets the waiter see an answer that
     * arrived before it began waiting.
     */
    boolean answered;

    UploadCallback(List pendingList) {
        this.pendingList = pendingList;
    }

    @Override
    public void onPreExecute(int requestId) {

    }

    @Override
    public void networkCallBack(int requestId, Bundle args, NetResponse result) {
        Logger.debug("BiCollector", "result: " + result);
        synchronized (BiCollector.RESPONSE_LOCK) {
            if (result == null || result.code != 200) {
                pendingList.clear();
            }
            answered = true;
            BiCollector.RESPONSE_LOCK.notify();
        }
    }

    @Override
    public void onCancelled(int requestId) {
        Logger.debug("BiCollector", "onCancelled: " + requestId);
        synchronized (BiCollector.RESPONSE_LOCK) {
            pendingList.clear();
            answered = true;
            BiCollector.RESPONSE_LOCK.notify();
        }
    }
}
