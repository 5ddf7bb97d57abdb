/*
 * Holds one ranking card's module info and its list of content items, with non-null defaults apart
 * from the numeric ids.
 */
package com.netease.vopen.feature.home.beans

import com.netease.vopen.feature.hmcategory.bean.CommonCategoryContentBean

import java.util.ArrayList

class CardRankDetailBean {
    var moduleId = 0
    var moduleType = 0
    var moduleName: String? = ""
    var description: String? = ""
    var imgUrl: String? = ""
    var cardType = 1
    var moduleContent: List<CommonCategoryContentBean>? = ArrayList()
}
