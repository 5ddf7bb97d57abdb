/*
 * Holds a user's plans split into public finished and unfinished lists of PlanInfoBean.
 */
package com.netease.vopen.feature.newplan.beans;

import java.util.List;

public class UserPlansBean {

    public List<PlanInfoBean> finishList;
    public List<PlanInfoBean> unFinishList;
}
