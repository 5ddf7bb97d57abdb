/*
 * Callback contract that receives the group id after a join or exit.
 */
package com.netease.vopen.feature.newcom.group.action;

/**
 * 请求回调
 */

public interface GroupActionCallback {
    void addGroup(int groupId);
    void exitGroup(int groupId);
}
