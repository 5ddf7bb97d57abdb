/*
 * Extends the plan content list item with an integer data type, so items of different kinds can
 * share one list. copyContentListBean fills this item from an existing bean field by field.
 */
package com.netease.vopen.wminutes.ui.content.bean;

import com.netease.vopen.feature.newplan.wminutes.beans.PlanContent;

public class PlanCatalogData extends PlanContent.ContentListBean {

    private int dataType = 0;

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    /**
     * Sets twelve fields from the bean's getters, from id through progress, and leaves dataType
     * unchanged. A null bean throws NullPointerException at the first getter.
     */
    public void copyContentListBean(PlanContent.ContentListBean bean) {
        setId(bean.getId());
        setContentType(bean.getContentType());
        setRid(bean.getRid());
        setPlid(bean.getPlid());
        setDirectoryId(bean.getDirectoryId());
        setDirectoryName(bean.getDirectoryName());
        setPlanId(bean.getPlanId());
        setTitle(bean.getTitle());
        setImageUrl(bean.getImageUrl());
        setParticipantCount(bean.getParticipantCount());
        setCommentCount(bean.getCommentCount());
        setProgress(bean.getProgress());
    }
}
