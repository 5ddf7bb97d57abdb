/*
 * Holds one plan-feed response as filled by response.parse in HmPlanRequest: an Int nextFn, the
 * feed items and a BarBean with a join count and the user's targets. The setters are private, so
 * other code can only read these fields.
 */
package com.netease.vopen.feature.hmplan.bean

import com.netease.vopen.beans.DoubleFeedBean
import com.netease.vopen.feature.studycenter.beans.SCUserInfoBean

class HmPlanBean {
    var nextFn: Int = 0
        private set
    var feeds: List<DoubleFeedBean>? = null
        private set
    var bar: BarBean? = null
        private set

    class BarBean {
        var joinCount: Int = 0
            private set
        var userTargetList: List<SCUserInfoBean.TargetInfoBean>? = null
            private set

    }
}
