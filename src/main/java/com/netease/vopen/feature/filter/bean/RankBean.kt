/*
 * Holds one ranking module: its name, description, content cards and title redirect. hasMore
 * defaults to false, and the numeric id and type fields default to 0.
 */
package com.netease.vopen.feature.filter.bean

import com.netease.vopen.feature.hmcategory.bean.CommonCategoryContentBean

class RankBean {
    /**
     * 分类名称
     */
    var moduleName: String? = null
    /**
     * 内容描述
     */
    var description: String? = null
    /**
     * 是否有更多
     */
    var hasMore = false
    /**
     * 卡片分类内容
     */
    var moduleContent: List<CommonCategoryContentBean>? = null
    /**
     * 模块编号
     */
    var moduleId = 0
    /**
     * 模块类型
     */
    var moduleType = 0
    /**
     * 卡片类型
     */
    var cardType = 0
    /**
     * 模块标题跳转
     */
    var topRedirect: String? = null
}
