/*
 * Adapts one menu search hit to the IActionBeanKt properties; only contentIdKt, typeKt and titleKt
 * carry data, and every other override returns null.
 */
package com.netease.vopen.beans

data class SearchResultMenuBean(
        var key: String?,
        var title: String?,
        var description: String?,
        var userId: String?,
        var userName: String?,
        var image: String?,
        var type: Int?) : IActionBeanKt() {
    /**
     * The hit's key serves as its content id; image, description and the user fields are not
     * exposed through any of these overrides.
     */
    override val contentIdKt: String?
        get() = key
    override val typeKt: Int?
        get() = type
    override val titleKt: String?
        get() = title
    override val columnKt: String?
        get() = null
    override val keyWordKt: String?
        get() = null
    override val picKt: String?
        get() = null
    override val pidKt: String?
        get() = null
    override val subscribeidKt: Int?
        get() = null
    override val tagKt: String?
        get() = null
    override val urlKt: String?
        get() = null
}
