/*
 * Listener pairing success and error methods for fetching notification lists and for marking
 * notifications read; errors carry a code and description.
 */
package com.netease.vopen.feature.mymessage.callback;

import com.netease.vopen.feature.mymessage.beans.MsgNotificationBean;

import java.util.List;

public interface NotificationCallback {
	public void onGetNotificationSu(List<MsgNotificationBean> notificationbean,String lastId);
	public void onGetNotificationErr(int code, String desc);
	public void onMarkReadSu(String ids, int position);
	public void onMarkReadErr(int code, String desc);
}
