/*
 * Holds unread flags for four areas.
 */
package com.netease.vopen.mycenter.m;

public class PCPoint {

	public boolean hasDownloadUnread;
	public boolean hasStoreUnread;
	public boolean hasMsgUnread;
	public boolean hasTipUnread;

	/**
	 * Resets three of the flags; hasDownloadUnread stays as it was.
	 */
	public void clearActionStatus() {
		hasStoreUnread = false;
		hasMsgUnread = false;
		hasTipUnread = false;
	}
}
