/*
 * Receives the outcome of the all-groups load: the suggested group list, or an error code and
 * message.
 */
package com.netease.vopen.feature.newcom.group.data;

import com.netease.vopen.feature.newcom.bean.SquareGroupInfo;

import java.util.List;

public interface AllGroupView {

    /**
     * 成功
     *
     * @param list 列表
     */
    void groupAllGroupSuc(List<SquareGroupInfo> list);

    void groupAllErr(int code, String msg);
}
