/*
 * Bundles the user's targets, recommended plans, joined plan items, a recommended external group
 * and a plan count; each list field is initialised empty.
 */
package com.netease.vopen.feature.studycenter.beans;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户信息实体对象，用于关联和加入部分的内容
 */

public class SCUserInfoBean {
    public List<TargetInfoBean> userTargetList = new ArrayList<>();
    public List<PlanBean> recPlanList = new ArrayList<>();
    public List<ContentListBean> userPlanList = new ArrayList<>();
    public SCDiscussDetailBean.RecOutGroup recOutGroup;
    public int planCount;

    /**
     * This is a non-static inner class, so each instance is tied to an enclosing SCUserInfoBean;
     * its joinUserList is also initialised empty.
     */
    public class TargetInfoBean {
        public int targetId;
        public String name;
        public String image;
        public int status;
        public int joinCount;
        public int joinStatus;
        public List<String> joinUserList = new ArrayList<>();
    }

}
