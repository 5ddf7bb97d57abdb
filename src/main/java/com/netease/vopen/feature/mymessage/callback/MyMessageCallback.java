/*
 * Listener for message-center results: fetching counts, fetching a message list and deleting
 * messages each get a success method carrying the data and an error method carrying a code and
 * description.
 */
package com.netease.vopen.feature.mymessage.callback;

import com.netease.vopen.feature.mymessage.beans.IMessageList;
import com.netease.vopen.feature.mymessage.beans.MessageNumberBean;

import java.util.List;

/**
 * 消息中心
 * 
 */
public interface MyMessageCallback {

	public void onGetMessageNumberSu(MessageNumberBean mNumbers);

	public void onGetMessageNumberErr(int code, String desc);

	public void onMessageCommentSu(List<IMessageList> mIMessageList, String lastId, int type);

	public void onMessageCommentErr(int code, String desc);

	public void onMessageDeleteSu(int type, String ids, int position);

	public void onMessageDeleteErr(int code ,String desc);
}
