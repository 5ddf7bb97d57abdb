/*
 * Holds one video search result and exposes it through the IActionBeanKt getters. subscribeId,
 * type, mid, plid and title are returned as stored, while column, keyword, picture, tag and url
 * always come back null. image, subscribeName and quantity are reachable only as properties.
 */
package com.netease.vopen.beans

class SearchResultVideoBean ( //数据id
        var mid: String?,
        var type: Int?,
        //视频id
        var plid: String?,
        //视频标题
        var title: String?,
        //订阅名称
        var subscribeName: String?,
        //订阅id
        var subscribeId: Int?,
        //图片url
        var image: String?,
        //集数
        var quantity: String?) : IActionBeanKt() {
    override fun getSubscribeidKt(): Int? {
        return subscribeId;
    }

    override fun getTypeKt(): Int? {
        return type;
    }

    /**
     * The content id is mid, the data id, rather than the video id plid, which getPidKt returns.
     */
    override fun getContentIdKt(): String? {

        return mid;
    }

    override fun getPidKt(): String? {
        return plid;
    }

    override fun getTitleKt(): String? {
        return title;
    }

    override fun getColumnKt(): String? {
        return null
    }

    override fun getKeyWordKt(): String? {
        return null
    }

    override fun getPicKt(): String? {
        return null
    }

    override fun getTagKt(): String? {
        return null
    }

    override fun getUrlKt(): String? {
        return null
    }
}
