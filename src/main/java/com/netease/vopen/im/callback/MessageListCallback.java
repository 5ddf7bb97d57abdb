/*
 * Callback for loading messages: gets the loaded list, or onEmpty otherwise.
 */
package com.netease.vopen.im.callback;

import com.netease.vopen.im.beans.IMMessage;

import java.util.List;

public interface MessageListCallback {

    void onMessagesLoaded(List<IMMessage> messages);

    void onEmpty();
}
