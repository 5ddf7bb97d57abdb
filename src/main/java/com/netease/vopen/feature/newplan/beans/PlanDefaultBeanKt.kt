/*
 * Converts a default plan content item into the bean that the join-plan interface expects.
 */
@file:JvmName("PlanDefaultBeanKt")

package com.netease.vopen.feature.newplan.beans

/**
 * 将默认学习计划中的内容转换为加入计划接口需要的类型
 */
fun PlanDefaultBean.toJoinDefaultBean() : JoinDefaultPlanBean {
    // Types 1 and 13 send plid, and 2 and 6 send rid; any other type sends an empty id with type
    // 0.
    return when(contentType) {
        1,13 -> JoinDefaultPlanBean()
            .setTypeId(plid)
            .setType(contentType)
        2,6 -> JoinDefaultPlanBean()
            .setTypeId(rid)
            .setType(contentType)
        else -> JoinDefaultPlanBean()
            .setTypeId("")
            .setType(0)
    }
}
