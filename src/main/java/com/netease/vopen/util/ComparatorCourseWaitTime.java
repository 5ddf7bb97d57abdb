package com.netease.vopen.util;

import java.util.Comparator;
import java.util.Map;

/**
 * Orders waiting downloads by the time they were queued ("c_datatime"), then by lesson number, so
 * the download thread takes the oldest first.
 */
public class ComparatorCourseWaitTime implements Comparator<Map<String, Object>> {
    @Override
    public int compare(Map<String, Object> a, Map<String, Object> b) {
        int byTime = String.valueOf(a.get("c_datatime")).compareTo(String.valueOf(b.get("c_datatime")));
        if (byTime != 0) {
            return byTime;
        }
        return Integer.compare(Integer.parseInt(String.valueOf(a.get("cs_id"))),
                Integer.parseInt(String.valueOf(b.get("cs_id"))));
    }
}
