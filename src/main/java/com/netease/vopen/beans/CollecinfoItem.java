/*
 * Pairs a collection record with a play-record string, starting as a new CollectionInfo and an
 * empty string.
 */
package com.netease.vopen.beans;

import com.netease.vopen.db.CollectionDb;

public class CollecinfoItem {

	public CollectionDb.CollectionInfo mCollectInfo;
	public String mStrPlayRecord;

	public CollecinfoItem() {
		mCollectInfo = new CollectionDb.CollectionInfo();
		mStrPlayRecord = "";
	}

}
