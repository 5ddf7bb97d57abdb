/*
 * Lets a caller ask whether a filter is currently active.
 */
package com.netease.vopen.feature.filter;

public interface FilterCallback {
    boolean isFilterActive();
}
