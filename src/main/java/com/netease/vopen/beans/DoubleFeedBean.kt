/*
 * Describes one item in a double-column feed and serves it to the ad, action and exposure-timing
 * interfaces through the same fields. Several interface getters share a field: getPid reads plid,
 * getContentId and getUrl both read typeInfo, and getTag and getTitle both read title. imageUrl
 * and extInfoBean compute their values on read. imageUrl rebuilds a sized address every time.
 * extInfoBean converts the private ext map into a CourseBean the first time it is needed and keeps
 * the result.
 */
package com.netease.vopen.beans

import com.google.gson.Gson
import com.netease.vopen.ad.callback.AdPositionable
import com.netease.vopen.util.device.DeviceUtil
import com.netease.vopen.util.galaxy.EVTimeTracker
import com.netease.vopen.util.galaxy.bean.GalaxyBean
import com.netease.vopen.util.image.ImageUtils

class DoubleFeedBean: AdPositionable, IActionBean, EVTimeTracker {
    var contentCount:Int = 0

    var viewCount:Int = 0

    var customPosition:Long = 0

    var id:String = ""

    var plid:String = ""

    /**
     * Returns plid, not id.
     */
    override fun getPid(): String {
        return plid;
    }

    private var title:String = ""

    var description:String = ""

    // 读取时按半屏宽度拼接图片地址
    var imageUrl:String = ""
        get() {
            // The stored value is never returned raw; each read builds the address at half the
            // cached device width in both dimensions, so a cached width of 1080 requests 540 by
            // 540.
            return ImageUtils.buildImageUrlDefault(field, DeviceUtil.cachedWidth / 2, DeviceUtil.cachedWidth / 2)
        }

    override fun getPic(): String {
        return imageUrl
    }

    var typeInfo:String = ""

    override fun getContentId(): String {
        return typeInfo
    }

    /**
     * Only read by the extInfoBean getter, which converts it.
     */
    private var ext:Map<String, Any> = emptyMap<String, Any>()

    var refreshTime:Long = 0
    var duration:Int = 0
    var isFeedBackLoading = false
    var isFeedBack = false
    var showFeedback = false
    var linkFlag = false;

    override fun getUrl(): String {
        return typeInfo
    }

    var clientCommonType:Int = 0

    // 课程类内容时，将 ext 转换为 CourseBean 并缓存
    var extInfoBean: Any? = null
        get() {
            // The map is serialized back to JSON and parsed as CourseBean. For types other than 1,
            // 2 and 99, or when parsing throws, the field stays null, so the check runs again on
            // every read.
            if (field === null) {
                try {
                    var gson = Gson()
                    if (clientCommonType == 1 || clientCommonType == 2 || clientCommonType == 99) {
                        field = gson.fromJson(gson.toJson(ext), CourseBean::class.java)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            return field
        }
        /**
         * Only the getter fills the cache. Once filled, it is kept even if ext or clientCommonType
         * change later.
         */
        private set

    /**
     * Gives nextMid, which may be null, when ext was converted to a CourseBean, and an empty
     * string otherwise.
     */
    fun getExtNextMid(): String? {
        val extInfo = extInfoBean
        if (extInfo is CourseBean) {
            return extInfo.nextMid
        }
        return ""
    }

    override fun getTag(): String {
        return title
    }

    override fun getTitle(): String {
        return title
    }

    /**
     * This getter, getColumn and getKeyWord return fixed values no matter what the bean holds.
     */
    override fun getSubscribeid(): Int {
        return 0
    }

    override fun getType(): Int {
        return clientCommonType
    }

    override fun getColumn(): String {
        return ""
    }

    override fun getKeyWord(): String {
        return ""
    }

    override fun setBeanOuterGalaxy(mGalaxyBean: GalaxyBean?) {
        this.mGalaxyBean = mGalaxyBean
    }

    override fun getBeanOuterGalaxy(): GalaxyBean? {
        return mGalaxyBean
    }

    var tagListForCover: List<TagListrBean>? = null

    var tagListForItem: List<TagListrBean>? = null

    var evBeginTime:Long = 0

    var mGalaxyBean: GalaxyBean? = null
    var showChangeSubtitle: Boolean = false

    //在列表中的位置
    var showPosition = -1

    var traceId = ""

    // 是否是广告位
    private var adPosition = false

    override fun setIsAdPosition(isAdPosition: Boolean) {
        this.adPosition = isAdPosition
    }

    override fun isAdPosition(): Boolean {
        return adPosition
    }

    /**
     * The EVTimeTracker accessors read and write evBeginTime and refreshTime, which are also
     * public, so both paths change the same state.
     */
    override fun getEVBeginTime(): Long {
        return this.evBeginTime
    }

    override fun getEVRefreshTime(): Long {
        return this.refreshTime
    }

    override fun setEVBeginTime(time: Long) {
        this.evBeginTime = time
    }

    override fun setEVRefreshTime(time: Long) {
        this.refreshTime = time
    }

    class TagListrBean {
        var tagType: Int = 0    // 角标类型
        var fontColor: String = ""   // 角标文字颜色
        var bgColor: String = ""    // 角标背景色
        var tagName: String = ""    // 角标文字
        var tagImg: String = ""     // 角标图片
        var tagTargetInfo: String = ""     // 角标跳转链接
    }

    /** 普通课程信息封装*/
    class CourseBean {
        // 课程类型
        var courseType: Int = 0
        // 发布时间
        var publishTime: Long = 0
        // 播放器上次播放时间
        var playerOffsetTime: Long = 0
        // 素材mp4视频地址
        var mp4Url: String = ""
        // mp4视频大小
        var mp4Size: Long = 0
        // 素材m3u8视频地址
        var m3u8Url: String = ""
        // m3u8视频大小
        var m3u8Size: Long = 0
        // 总集数
        var pNumber = 1
        // 播放量
        var playCount = 1
        // 下一个mid
        var nextMid : String? = null
    }
}
