package com.netease.vopen.feature.hmcategory.bean

/**
 * 分类模块（标签）
 * The list tags read tagId/tagName, the module pages moduleId/moduleName: one value each.
 */
class CommonCategoryModuleBean {

    var moduleId: Int? = null

    var moduleName: String? = null

    // 标签图片
    var tagImage: String? = null

    var tagId: Int?
        get() = moduleId
        set(value) {
            moduleId = value
        }

    var tagName: String?
        get() = moduleName
        set(value) {
            moduleName = value
        }
}
