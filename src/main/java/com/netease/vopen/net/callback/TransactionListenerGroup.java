/*
 * Fans transaction outcomes out to registered CommentListeners. onError and onSuccess copy the
 * current listeners into a snapshot, notify each listener, and then clear the snapshot. Each
 * CommentListener only posts to its own handler, so the real callbacks run later on that
 * listener's thread, outside this loop and outside the group's lock. Every public method
 * synchronizes on the group, so adding or removing a listener cannot interleave with a broadcast.
 */
package com.netease.vopen.net.callback;

import com.netease.vopen.config.ErrorMessages;
import com.netease.vopen.crash.Logger;
import com.netease.vopen.util.text.StringUtils;

import java.util.LinkedList;
import java.util.List;

public class TransactionListenerGroup implements TransactionListener {

    List<CommentListener> listeners;
    List<CommentListener> snapshot;

    private synchronized void  copyListeners() {
        if (snapshot == null)
            snapshot = new LinkedList<CommentListener>();

        snapshot.clear();
        if (listeners == null || listeners.size() == 0)
            return;

        for (CommentListener cl : listeners) {
            snapshot.add(cl);
        }
    }

    private void clearSnapshot() {
        if (snapshot != null)
            snapshot.clear();
    }


    @Override
    public synchronized void onError(int errCode, int requestType, int transactionId, Object extra) {

        Logger.error("GroupTransactionListener","errCode = " + errCode);

        String errStr = null;
        // A non-String extra or an empty string falls back to the stock message for errCode.
        if (extra instanceof String) {
            errStr = (String)extra;
        }

        if (StringUtils.isEmpty(errStr)) {
            errStr = ErrorMessages.getErrorMessage(errCode);
            Logger.warn("GroupTransactionListener", "get errStr=" + errStr);
        }

        copyListeners();

        for (CommentListener cl : snapshot) {
            cl.notifyError(requestType, transactionId, errCode, errStr);
        }

        clearSnapshot();
    }

    @Override
    public synchronized void onSuccess(int resultType, int requestType, int transactionId, Object result) {

        // Only this one resultType value is broadcast; any other result is dropped without notice.
        if (2097153 != resultType)
            return;

        copyListeners();

        for (CommentListener cl : snapshot) {
            cl.notifySuccess(requestType, transactionId, result);
        }

        clearSnapshot();
    }

    /**
     * Duplicates are detected with equals and ignored, so a listener added twice is notified once
     * and is removed by a single removeListener call.
     */
    public synchronized void addListener(CommentListener l) {
        if (listeners == null)
            listeners = new LinkedList<CommentListener>();

        if (listeners.contains(l))
            return;

        listeners.add(l);
    }

    public synchronized void removeListener(CommentListener l) {

        if (listeners == null)
            return;

        listeners.remove(l);
    }

}
