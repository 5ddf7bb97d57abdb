/*
 * Holds the data for the goal and phase selection guide: header prompts, a limit on how many items
 * may be picked, a list of phases that each carry their own targets, and a recommended target
 * list. Each phase can notify data-bound views when its selection flips, and it stores the begin
 * and refresh times that a tracker reads and writes.
 */
package com.netease.vopen.feature.studycenter.beans

import androidx.databinding.BaseObservable
import com.netease.vopen.util.galaxy.EVTimeTracker

class PhaseGuideBean {

    var topTitle                     =     ""
    var title                        =     ""                //标题  如“您的学习目标？”
    var phaseMsg                     =     ""                //phase的提示文字  如“等级是什么呀？”
    var targetMsg                    =     ""                //target的提示文字  如可多(2)
    var maxNumSelected               =     0
    var phaseList                    :     List<PhaseBean> ?= null
    //推荐的课程目标列表
    var defaultTargetList            :     List<TargetBean> ?= null
    var popup                        =     false             // 是否在弹窗显示

    /**
     * Observable, so that views bound to it redraw when joinStatus changes.
     */
    class PhaseBean : BaseObservable(), EVTimeTracker {

        var name                     =     ""
        var id                       =     0
        var joinStatus               =     0                 //是否是用户已经选中了的：0未选中，1选中了
            set(value) {
                // The value is stored before the notify call, so bound views read the new value.
                // The notify call runs even when the value is unchanged.
                field = value
                // 通知数据绑定刷新
                notifyPropertyChanged(3)
            }
        var targetList               :     List<TargetBean> ?= null
        var evBeginTime              =     0L
        var refreshTime              =     0L



        override fun getEVBeginTime(): Long {
            return evBeginTime
        }

        override fun getEVRefreshTime(): Long {
            return refreshTime
        }

        override fun setEVBeginTime(evBeginTime: Long) {
            this.evBeginTime = evBeginTime
        }

        override fun setEVRefreshTime(refreshTime: Long) {
            this.refreshTime = refreshTime
        }
    }

}
