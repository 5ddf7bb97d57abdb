/*
 * Holds the study plan guide page: all targets, the user's plans and recommended plans, and how
 * many more plans may be added.
 */
package com.netease.vopen.feature.studycenter.beans

import java.util.ArrayList

/**
 * The plan limit starts at -1 and the lists start empty, so any field that is never set keeps
 * these defaults.
 */
class SCPlanGuideBean {

    //全部目标列表内容
    var targetList              :   List<TargetBean>? = ArrayList()
    //我的学习计划列表
    var planList                :   List<PlanBean>? = ArrayList()
    //推荐的课程计划列表
    var recPlanList             :   List<PlanBean>? = ArrayList()
    //目前学习计划条数
    var joinPlanCount           =   0
    //学习标题  如“我的学习计划:”
    var title                   =   ""
    //可以加入计划数（最多）
    var canAddPlanCount         =   -1
    //添加达到上限时的提示
    var addMaxMsg               =   ""
    //登录后的用户的头像
    var avatar                  =   ""
}
