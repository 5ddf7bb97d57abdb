/*
 * Adapts one pay search hit to the IActionBeanKt properties, exposing only its id, type and title
 * while every other override returns null.
 */
package com.netease.vopen.beans

data class SearchResultPayBean(
        var courseId: Int?,
        var title: String?,
        var image: String?,
        var description: String?,
        var type: Int?,
        var quantity: String?,
        var authorName:String?) : IActionBeanKt() {
    /**
     * Calling toString on an Int? never returns null: courseId 42 gives "42", and a null courseId
     * gives the four-letter text "null".
     */
    override val contentIdKt: String?
        get() = courseId.toString()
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
