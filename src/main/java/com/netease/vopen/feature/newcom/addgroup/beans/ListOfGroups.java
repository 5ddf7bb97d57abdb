/*
 * Holds the three group lists returned by the group-list request: groups the user has joined,
 * suggested groups and recent groups. Each list can be null when the response omits it.
 */
package com.netease.vopen.feature.newcom.addgroup.beans;

import java.util.List;

public class ListOfGroups {

    public List<GroupBasicInfo> myJoinGroupList;

    public List<GroupBasicInfo> getMyJoinGroupBasicInfoList() {
        return myJoinGroupList;
    }


    public List<GroupBasicInfo> sugGroupList;

    public List<GroupBasicInfo> getSugGroupBasicInfoList() {
        return sugGroupList;
    }

    public List<GroupBasicInfo> recentGroupList;

    public List<GroupBasicInfo> getRecentGroupBasicInfoList() {
        return recentGroupList;
    }
}
