/*
 * Holds one page of home recommendations: the next-page number, feed items and modules, none
 * settable from outside.
 */
package com.netease.vopen.beans

class HmRecommendBean {

    //下一页请求编号
    var nextFn: Int = 0
        private set

    //推荐列表
    var hzRecommendList: List<DoubleFeedBean>? = null
        private set

    var homeModuleList: List<HmModuleListBean>? = null
        private set

}
