/*
 * Converts a deleted-item record into a JoinDefaultPlanBean, sending plid for types 1 and 13 and
 * rid for types 2 and 6; any other type sends an empty id with type 0.
 */
@file:JvmName("PlanDefaultDeletedBeanKt")

package com.netease.vopen.feature.newplan.beans

/**
 * 计划中的已删除内容信息类型转换
 */
fun PlanDefaultDeletedBean.toJoinDefaultBean() : JoinDefaultPlanBean {
    return when(contentType) {
        1, 13 -> JoinDefaultPlanBean().setTypeId(plid).setType(contentType)
        2, 6 -> JoinDefaultPlanBean().setTypeId(rid).setType(contentType)
        else -> JoinDefaultPlanBean().setTypeId("").setType(0)
    }
}
