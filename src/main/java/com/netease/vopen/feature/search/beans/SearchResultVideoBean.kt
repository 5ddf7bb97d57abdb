/*
 * Describes one course found by search and adapts it to IActionBeanKt and EVTimeTracker so shared
 * action and timing code can read it. Nullable string fields are turned into non-null strings with
 * the elvis operator, so a null plid makes getPidKt return an empty string. The galaxy bean and
 * both timestamps are mutable state set from outside, and the bean itself never changes them.
 */
package com.netease.vopen.feature.search.beans

import com.netease.vopen.beans.IActionBeanKt
import com.netease.vopen.util.galaxy.EVTimeTracker
import com.netease.vopen.util.galaxy.bean.GalaxyBean

class SearchResultVideoBean(var mid: String?,            // 内容id
                            var type: Int?,             // 内容类型
                            var plid: String?,           // plid，专辑id
                            var title: String?,         // 公开课名称
                            var subscribeName: String?,// 专栏名称
                            var subscribeId: Int?,   // 专栏id
                            var image: String?,         // 公开课封面图
                            var quantity: String?,      // 展示个数
                            var sonList: List<SearchResultSonBean>?,// 子视图
                            var playAmount: Int? = 0,   // 播放量
                            var commentCount: Int? = 0, // 评论数
                            var tagList: List<SearchResultTagBean>?,      // 公开课标签
                            var searchId: String?,      // 搜索id
                            var outlineCardInfo: OutlineCardInfo?,// 公开课简介卡片
                            var authorName: String?     // 作者名称
) : IActionBeanKt(), EVTimeTracker {

    var evBeginTime: Long = 0
    var galaxyBean: GalaxyBean? = null
    var refreshTime: Long = 0

    /**
     * Returns whatever setBeanOuterGalaxyKt last stored, or null if it was never called.
     */
    override fun getBeanOuterGalaxyKt(): GalaxyBean? = galaxyBean
    override fun setBeanOuterGalaxyKt(bean: GalaxyBean?) {
        galaxyBean = bean
    }
    /**
     * Falls back to "" so callers typed against String never get null.
     */
    override fun getPidKt(): String = plid ?: ""
    override fun getContentIdKt(): String = mid ?: ""
    /**
     * Unlike the string getters, this and getSubscribeIdKt return null unchanged.
     */
    override fun getTypeKt(): Int? = type
    override fun getTitleKt(): String = title ?: ""
    override fun getSubscribeIdKt(): Int? = subscribeId
    /**
     * These five always return "" for a search video, whatever the constructor received.
     */
    override fun getUrlKt(): String = ""
    override fun getColumnKt(): String = ""
    override fun getKeyWordKt(): String = ""
    override fun getPicKt(): String = ""
    override fun getTagKt(): String = ""
    /**
     * Stays 0 until setEVBeginTime is called; getEVRefreshTime likewise returns 0 before
     * setEVRefreshTime.
     */
    override fun getEVBeginTime(): Long = evBeginTime
    override fun setEVBeginTime(time: Long) {
        evBeginTime = time
    }
    override fun getEVRefreshTime(): Long = refreshTime
    override fun setEVRefreshTime(time: Long) {
        refreshTime = time
    }
}
