/*
 * Holds one child entry of a search result and maps it to IActionBeanKt getters. The content id it
 * reports depends on clientCommonType, so the same entry can be identified by typeId or by playId.
 * It also stores EVTimeTracker exposure times and an attached GalaxyBean.
 */
package com.netease.vopen.feature.search.beans

import android.text.TextUtils
import com.netease.vopen.beans.IActionBeanKt
import com.netease.vopen.util.galaxy.EVTimeTracker
import com.netease.vopen.util.galaxy.bean.GalaxyBean

/**
 * 搜索结果的子项实体
 */
class SearchResultSonBean : IActionBeanKt(), EVTimeTracker {
    /**
     * 内容ID
     */
    var typeId: String? = null
    /**
     * 标题
     */
    var title: String? = null

    /**
     * 图片地址
     */
    var image: String? = null

    var playId: String? = null

    var quantity: String? = null
    /**
     * 标签分类
     */
    var classifyTag: String? = null
    /**
     * 内容类型
     */
    var clientCommonType: Int? = null

    var playAmount: Int? = 0

    override fun getTypeKt(): Int? {
        return clientCommonType
    }

    /**
     * Chooses the id by clientCommonType. With type 6 it uses typeId. With 13 it uses playId when
     * that is non-empty, otherwise typeId. Pay types, as judged by
     * SearchResultAllBeanNew.isPayType, use playId. Any other type, including null, uses typeId.
     * For example, type 13 with typeId "a1" and an empty playId gives "a1". A null chosen id
     * becomes an empty string.
     */
    override fun getContentIdKt(): String {
        var id: String? = typeId
        if (clientCommonType != null && (clientCommonType!! == 6)) {
            id = typeId
        } else if (clientCommonType != null && (clientCommonType!! == 13)) {
           if (!TextUtils.isEmpty(playId)) {
               id = playId
           }
        } else if (SearchResultAllBeanNew.isPayType(clientCommonType)) {
            id = playId
        }
        return id ?: ""
    }

    /**
     * Returns playId whatever the content type is, unlike getContentIdKt.
     */
    override fun getPidKt(): String {
        return playId ?: ""
    }


    override fun getTitleKt(): String {
       return title ?: ""
    }


    override fun getPicKt(): String {
        return image ?: ""
    }

    var evBeginTime: Long = 0
    var evRefreshTime: Long = 0

    var galaxyBean: GalaxyBean? = null

    /**
     * Passes the bean to the base class first, then keeps its own copy, which getBeanOuterGalaxyKt
     * returns.
     */
    override fun setBeanOuterGalaxyKt(galaxyBean: GalaxyBean?) {
        super.setBeanOuterGalaxyKt(galaxyBean)
        this.galaxyBean = galaxyBean
    }

    override fun getBeanOuterGalaxyKt(): GalaxyBean? {
        return galaxyBean
    }


    override fun getEVBeginTime(): Long {
        return evBeginTime;
    }
    override fun getEVRefreshTime(): Long {
        return evRefreshTime;
    }
    override fun setEVBeginTime(evBeginTime: Long) {
        this.evBeginTime = evBeginTime;
    }
    override fun setEVRefreshTime(evRefreshTime: Long) {
        this.evRefreshTime = evRefreshTime;
    }

}
