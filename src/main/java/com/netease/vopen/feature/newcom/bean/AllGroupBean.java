/*
 * Holds a response's joined-group and suggested-group lists of SquareGroupInfo. Only the suggested
 * list has a getter.
 */
package com.netease.vopen.feature.newcom.bean;

import java.util.List;

public class AllGroupBean {

    private List<SquareGroupInfo> myJoinGroupList;

    public List<SquareGroupInfo> getSugGroupList() {
        return sugGroupList;
    }

    private List<SquareGroupInfo> sugGroupList;
}
