/*
 * Holds one item of a category content list as a mutable bean that serves three contracts: the
 * IActionBeanKt getters turn nullable fields into non-null strings, AdPositionable reads and
 * writes the ad flag, and EVTimeTracker keeps galaxy data with begin and refresh times.
 */
package com.netease.vopen.feature.hmcategory.bean

import androidx.annotation.Keep
import com.netease.vopen.ad.callback.AdPositionable
import com.netease.vopen.beans.IActionBeanKt
import com.netease.vopen.util.galaxy.EVTimeTracker
import com.netease.vopen.util.galaxy.bean.GalaxyBean

@Keep
open class CommonCategoryContentBean : IActionBeanKt(), AdPositionable, EVTimeTracker {

    var moduleIndex = 0
    var localPosition = 0

    var galaxyBean: GalaxyBean? = null
    var evBeginTime = 0L
    var refreshTime = 0L

    /**
     * Values for rtype; none of them is 0, so an item whose rtype is never set matches no
     * constant.
     */
    companion object {
        const val R_TYPE_VIDEO = 2
        const val R_TYPE_SUBJECT = 3
        const val R_TYPE_ARTICLE = 4
        const val R_TYPE_PIC = 5
        const val R_TYPE_AUDIO = 6
        const val R_TYPE_AD = 7
    }

    var flag: Int = 0

    //id
    var plid: String? = null

    /**
     * Each Kt getter returns an empty string in place of null, so callers need no null check.
     */
    override fun getPidKt(): String {
        return plid ?: ""
    }

    // 资源Id
    var rid: String? = null
    override fun getContentIdKt(): String {
        return rid ?: ""
    }

    //标题
    var title: String? = null
    override fun getTitleKt(): String {
        return title ?: ""
    }

    /**
     * Reuses title, so the tag and the title always match.
     */
    override fun getTagKt(): String {
        return title ?: ""
    }

    //描述
    var description: String? = null

    var quantity: Long = 0

    var status = 0

    //封面
    var picUrl: String? = null
    override fun getPicKt(): String {
        return picUrl ?: ""
    }

    //跳转链接
    var pageUrl: String? = null
    override fun getUrlKt(): String {
        return pageUrl ?: ""
    }

    var extraInfo: String? = null

    //播放量
    var playcount: Int = 0
    var viewcount: Int = 0

    //发布时间
    var publishTime: Long = 0

    var courseType: String? = null

    var rankLabel: Int = 0
    var rtype: Int = 0
    /**
     * The return type admits null, but this always returns rtype, which defaults to 0.
     */
    override fun getTypeKt(): Int? {
        return rtype
    }

    var recomType: Int = 0
    var recomReason: String? = null
    /**
     * isAdPosition() reads this with !!, so it must not be set to null directly.
     */
    var isAdPosition: Boolean? = false

    /**
     * Starts as an empty list, not null, though null can still be assigned.
     */
    var tagList: List<CommonCategoryTagBean>? = ArrayList()
    var tagBgColor: String? = null
    /**
     * Same default as CommonCategoryHomeData.moduleName.
     */
    var moduleTitle = "全部分类"

    var showChangeSubtitle = false
    var targetId: String? = null

    class CommonCategoryTagBean {
        //标签图片
        var tagImg: String? = null
        //标签名称
        var tagName: String? = null
        //标签背景
        var bgColor: String? = null
        //标签字体颜色
        var fontColor: String? = null
        /**
         * tagType
         * 0: 普通默认展示
         * 88:订阅
         * 232:二级id
         * 233:三级id
         */
        var tagType: Int? = TAG_TYPE_NORMAL
        //标签跳转信息
        var tagTargetInfo: String? = null

        /**
         * Values for tagType; a tag whose type is never set stays TAG_TYPE_NORMAL.
         */
        companion object {
            const val TAG_TYPE_NORMAL = 0
            const val TAG_TYPE_SUBSCRIBE = 88
            const val TAG_TYPE_SECOND_ID = 232
            const val TAG_TYPE_THIRD_ID = 233
        }
    }

    /**
     * These accessors only store and return the fields declared near the top; nothing here
     * computes or clears them.
     */
    override fun getBeanOuterGalaxyKt(): GalaxyBean? = galaxyBean

    override fun setBeanOuterGalaxyKt(bean: GalaxyBean?) {
        this.galaxyBean = bean
    }

    override fun getEVBeginTime(): Long = evBeginTime

    override fun setEVBeginTime(time: Long) {
        this.evBeginTime = time
    }

    override fun getEVRefreshTime(): Long = refreshTime

    override fun setEVRefreshTime(time: Long) {
        this.refreshTime = time
    }

    override fun isAdPosition(): Boolean {
        return isAdPosition!!
    }

    override fun setIsAdPosition(adPosition: Boolean) {
        isAdPosition = adPosition
    }
}
