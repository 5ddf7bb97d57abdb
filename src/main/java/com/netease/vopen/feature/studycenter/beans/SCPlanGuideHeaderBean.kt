/*
 * Holds the header of the plan guide: the targets, a title, a flag for routing course entry to
 * profile completion, and a flag for empty free plans.
 */
package com.netease.vopen.feature.studycenter.beans

import java.util.ArrayList

class SCPlanGuideHeaderBean {

    var targetList           :  List<TargetBean>? = ArrayList()
    var title                =  ""
    var isGuide              =   false        //是否进入课程需要跳转到完善资料界面
    var isPlanEmpty          =   false        //免费计划是否为空
}
