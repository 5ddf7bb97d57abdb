/*
 * Holds one content item of a default study plan as returned by the content list request, with its
 * progress fields and two EVTimeTracker timestamps. Identity rests on directoryId, contentType,
 * plid and rid alone: equals and hashCode ignore title, progress and times. The item can be passed
 * through a Parcel by field order, which the constructor and writeToParcel must keep in step.
 */
package com.netease.vopen.feature.newplan.beans

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import com.netease.vopen.util.galaxy.EVTimeTracker

/**
 * 默认学习计划的内容
 */
class PlanDefaultBean(): Parcelable, EVTimeTracker{
    /**
     * One of the four fields that make up the item's identity in equals and hashCode.
     */
    var directoryId: Int = 0

    //专辑/公开课ID/直播ID
    var plid: String? = null

    //单集/公开课子课程ID/点播ID
    var rid: String? = null

    //标题
    var title: String? = null

    //内容类型
    var contentType: Int = 0

    //是否有子内容
    var hasSubContent: Boolean = false

    //子内容数量
    var subCount: Int = 0

    //已学时长
    var duration: Long = 0

    //视频时长
    var contentDuration: Long = 0

    //学习完成状态
    var status: Int = 0

    //进度百分比
    var rate: Float = 0.toFloat()

    //封面
    var imageUrl: String? = null
    /**
     * Stored only for the EVTimeTracker accessors below, but still written to and read from the
     * Parcel.
     */
    var evBeginTime: Long = 0
    var refreshTime: Long = 0


    override fun setEVBeginTime(beginTime: Long) {
        this.evBeginTime = beginTime
    }


    override fun setEVRefreshTime(refreshTime: Long) {
        this.refreshTime = refreshTime
    }

    override fun getEVRefreshTime(): Long {
        return refreshTime
    }

    override fun getEVBeginTime(): Long {
        return evBeginTime
    }

    /**
     * Uses the same four fields as equals, so equal beans hash alike. Example: directoryId 2,
     * contentType 1, both ids null gives 2*961+1*31+0=1953. The plid and rid hashes are added
     * together, so swapped ids collide while equals still tells them apart. Overflow wraps
     * silently.
     */
    override fun hashCode(): Int {
        var fixLength = 31 * 31
        var hashContent: Int = 0
        if (plid != null) {
            hashContent += plid.hashCode()
        }
        if (rid != null) {
            hashContent += rid.hashCode()
        }
        return directoryId * fixLength + contentType * 31 + hashContent
    }

    override fun equals(other: Any?): Boolean {
        if (other === this) {
            return true
        }
        if (other is PlanDefaultBean) {
            var bean = other
            // TextUtils.equals treats two null ids as equal.
            return (bean.directoryId == directoryId) && (bean.contentType == contentType) &&
                    (TextUtils.equals(bean.plid, plid)) && (TextUtils.equals(bean.rid, rid))
        }
        return false
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; any new field must go at
     * the same position in both.
     */
    constructor(parcel: Parcel) : this() {
        directoryId = parcel.readInt()
        plid = parcel.readString()
        rid = parcel.readString()
        title = parcel.readString()
        contentType = parcel.readInt()
        // The boolean travels as a byte, 1 for true and 0 for false.
        hasSubContent = parcel.readByte() != 0.toByte()
        subCount = parcel.readInt()
        duration = parcel.readLong()
        contentDuration = parcel.readLong()
        status = parcel.readInt()
        rate = parcel.readFloat()
        imageUrl = parcel.readString()
        evBeginTime = parcel.readLong()
        refreshTime = parcel.readLong()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(directoryId)
        parcel.writeString(plid)
        parcel.writeString(rid)
        parcel.writeString(title)
        parcel.writeInt(contentType)
        parcel.writeByte(if (hasSubContent) 1 else 0)
        parcel.writeInt(subCount)
        parcel.writeLong(duration)
        parcel.writeLong(contentDuration)
        parcel.writeInt(status)
        parcel.writeFloat(rate)
        parcel.writeString(imageUrl)
        parcel.writeLong(evBeginTime)
        parcel.writeLong(refreshTime)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Parcelable needs this static CREATOR to rebuild instances and arrays.
     */
    companion object CREATOR : Parcelable.Creator<PlanDefaultBean> {
        override fun createFromParcel(parcel: Parcel): PlanDefaultBean {
            return PlanDefaultBean(parcel)
        }

        override fun newArray(size: Int): Array<PlanDefaultBean?> {
            return arrayOfNulls(size)
        }
    }
}
