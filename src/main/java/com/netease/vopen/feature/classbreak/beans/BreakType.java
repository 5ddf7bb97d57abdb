/*
 * Describes a class-break type and looks one up in the app-wide cached type list.
 */
package com.netease.vopen.feature.classbreak.beans;

import com.netease.vopen.cache.AppCache;

import java.util.List;

/**
 * Function:课间类型
 *
 */
public class BreakType {
    public static final int TYPE_VOTE = 1;
    public static final int TYPE_TALK = 2;
    public static final int TYPE_MARK = 3;
    public static final int TYPE_QSTN = 4;
    public int id;
    public String name;
    public int type;

    /**
     * Compares the argument with each cached entry's id, not its type field, and returns the first
     * match. Returns null when the cached list is null or nothing matches.
     */
    public static BreakType getClassBreakType(int type) {
        List<BreakType> list = AppCache.getBreakTypeList();
        if (list != null) {
            for (BreakType breakType : list) {
                if (breakType.id == type) {
                    return breakType;
                }
            }
        }
        return null;
    }
}
