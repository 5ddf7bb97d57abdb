package com.netease.vopen.beans

data class SearchResultSubscribeBean ( //订阅id
        var subscribeId: Int?,
        //订阅name
        var subscribeName: String?,
        //订阅图片
        var image: String?,
        //订阅描述
        var description: String?,
        //关注状态，0 未关注 1 已关注
        var subscribeStatus: Int?,
        //类型
        var type: String?) {

    /**
     * subscribeStatus holds one of these two values; null or any other number matches neither.
     */
    companion object {

        //关注状态
        /**
         * 未关注
         */
        const val STATUS_ADD_FOLLOW = 0
        /**
         * 已关注
         */
        const val STATUS_HAS_FOLLOW = 1
    }

}
