/*
 * Callback for expanding or collapsing the directory group at a given list position.
 */
package com.netease.vopen.feature.newplan.wminutes.adapter;

public interface GroupToggleListener {
    void expandGroup(int dirPosition);
    void collapseGroup(int dirPosition);
}
