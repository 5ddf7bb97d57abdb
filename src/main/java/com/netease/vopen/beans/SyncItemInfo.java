package com.netease.vopen.beans;

import c.a.a_2;
import c.a.b_2;
import c.a.c_2;

import java.util.ArrayList;
import java.util.List;

public class SyncItemInfo {

	public String playid;
	public String storetime;

	public SyncItemInfo(String id, String time) {
		playid = id;
		storetime = time;
	}
	
	public SyncItemInfo(c_2 item) {
		playid = item.p("playid");
		storetime = item.p("storetime");
	}
	
	/**
	 * Returns null if building the object throws b_2.
	 */
	public c_2 toJsonObject() {
        c_2 item = null;
        try {
            item = new c_2();
            item.a("playid", (Object) playid);
            item.a("storetime", (Object) storetime);
        } catch (b_2 e) {
            e.printStackTrace();
            item = null;
        }

        return item;
    }
	
	/**
	 * A null array yields an empty list. An element that throws b_2 is skipped and the rest are
	 * still parsed.
	 */
	public static List<SyncItemInfo> parseSyncResult(a_2 resultArray) {

        List<SyncItemInfo> infoList = new ArrayList<SyncItemInfo>();
        if (resultArray != null) {
            for (int i = 0; i < resultArray.a(); i++) {
                try {
                    c_2 jsonItem = resultArray.d(i);
                    SyncItemInfo item = new SyncItemInfo(jsonItem);
                    infoList.add(item);
                } catch (b_2 e) {
                    e.printStackTrace();
                }
            }
        }
        return infoList;
    }

}
