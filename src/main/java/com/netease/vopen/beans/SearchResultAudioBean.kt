/*
 * Adapts one audio search hit to the IActionBeanKt properties, passing through its type, title,
 * plid and subscribeId while the remaining overrides return null.
 */
package com.netease.vopen.beans

data class SearchResultAudioBean(
        var mid: String?,
        var type: Int?,
        var plid: String?,
        var title: String?,
        var subscribeName: String?,
        var subscribeId: Int?,
        var image : String?,
        var quantity:String?) : IActionBeanKt() {
    override val subscribeidKt: Int?
        get() = subscribeId
    override val typeKt: Int?
        get() = type
    override val contentIdKt: String?
        get() {
            // Type 6 yields mid and type 13 yields plid; any other type, including a null type,
            // yields an empty string, so this getter never returns null.
            return when (type) {
                6 -> mid
                13 -> plid
                else -> ""
            }
        }
    override val pidKt: String?
        get() = plid
    override val titleKt: String?
        get() = title
    override val columnKt: String?
        get() = null
    override val keyWordKt: String?
        get() = null
    override val picKt: String?
        get() = null
    override val tagKt: String?
        get() = null
    override val urlKt: String?
        get() = null

}
