/*
 * Names the known type codes as int constants and, given an id, finds the matching entry in the
 * list cached by CacheStore.
 */
package com.netease.vopen.beans;

import com.netease.vopen.cache.CacheStore;

import java.util.List;

public class BreakType {

    public static final int TYPE_VOTE = 1;   //投票类型
    public static final int TYPE_TALK = 2;   //打点类型
    public static final int TYPE_MARK = 3;   //标注类型
    public static final int TYPE_QSTN = 4;   //问题类型

    public int id;
    public int type;
    public String name;

    /**
     * Scans linearly and returns the first entry whose id matches, so duplicate ids resolve to the
     * earliest; returns null when the cache holds no list or nothing matches.
     */
    public static BreakType getClassBreakType(int id){
        List<BreakType> arr = CacheStore.getBreakTypeList();
        if (arr != null) {
            for( BreakType pt : arr ){
                if( pt.id == id ){
                    return pt;
                }
            }
        }
        return null;
    }
}
