/*
 * Wraps a list of guide-plan items together with a user tag string.
 */
package com.netease.vopen.feature.newplan.beans;

import java.util.List;

public class GuidePlanBeanList {

    public List<GuidePlanBean> list;
    public String userTag;

}
