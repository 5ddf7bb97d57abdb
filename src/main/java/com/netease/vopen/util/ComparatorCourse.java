package com.netease.vopen.util;

import java.util.Comparator;
import java.util.Map;

/**
 * Orders a course's lessons (maps with "cs_id") by lesson number.
 */
public class ComparatorCourse implements Comparator<Map<String, String>> {
    @Override
    public int compare(Map<String, String> a, Map<String, String> b) {
        return Integer.compare(Integer.parseInt(a.get("cs_id")), Integer.parseInt(b.get("cs_id")));
    }
}
