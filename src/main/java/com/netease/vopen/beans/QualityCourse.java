/*
 * Field-only item for quality course modules; HmModuleBean.getItemList builds lists of it with
 * Gson when the module type is TYPE_QUALITY_COURSE.
 */
package com.netease.vopen.beans;

import com.netease.vopen.beans.homemodule.HmBaseContent;

public class QualityCourse extends HmBaseContent {
    public int id;
    public String title;
    public int originPrice;
    public int viewCount;
    public int subCount;
    public String imgUrl;
    public String pageUrl;
    public String plid;
    public int contentType;
    public String rid;
    public int liveStatus;
    public int buyOrNot;
    public int weight;
}
