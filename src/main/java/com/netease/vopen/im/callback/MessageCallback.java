/*
 * Callback that delivers one received instant message to its listener.
 */
package com.netease.vopen.im.callback;

import com.netease.vopen.im.beans.IMMessage;

public interface MessageCallback {

    void onMessageReceived(IMMessage message);
}
