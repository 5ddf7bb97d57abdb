/*
 * Describes one subscribable category so it can travel as a Parcelable, and exposes its id and
 * name through IBaseSubscribe. formBean builds one from a RelatedSubscribeBean, so data from
 * either source ends up in the same shape.
 */
package com.netease.vopen.audio.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.netease.vopen.beans.IBaseSubscribe;
import com.netease.vopen.beans.RelatedSubscribeBean;

/**
 * 道场分类信息
 */
public class SubInfo implements Parcelable, IBaseSubscribe {
    public String subId;// 分类id
    public String title;// 分类名称
    public String description;// 分类描述
    public int contentCount;// 关联的专辑数量
    public int subscribers;// 订阅人数
    public boolean isFollow;// 是否添加菜单
    public String subscribeLogo;//道场LOGO

    public SubInfo() {
    }

    /**
     * Reads in the order writeToParcel writes: three strings, two ints, the follow flag as an int,
     * then the logo string.
     */
    public SubInfo(Parcel in) {
        subId = in.readString();
        title = in.readString();
        description = in.readString();
        contentCount = in.readInt();
        subscribers = in.readInt();
        // Only a stored 1 means followed; any other int reads as false.
        isFollow = in.readInt() == 1;
        subscribeLogo = in.readString();
    }

    public static final Parcelable.Creator<SubInfo> CREATOR = new Creator<SubInfo>() {

        public SubInfo createFromParcel(Parcel source) {
            return new SubInfo(source);
        }

        public SubInfo[] newArray(int size) {
            return new SubInfo[size];
        }

    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(subId);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeInt(contentCount);
        dest.writeInt(subscribers);
        // The flag travels as 1 or 0 and is decoded by the Parcel constructor.
        dest.writeInt(isFollow ? 1 : 0);
        dest.writeString(subscribeLogo);
    }

    public String getSubscribeId() {
        return subId;
    }

    public String getSubscribeName() {
        return title;
    }

    /**
     * Returns null for a null input instead of throwing. isFollow is true only when the subscribe
     * status equals 1, so a status of 0 or 2 both give false.
     */
    public static SubInfo formBean(RelatedSubscribeBean relatedSubscribeBean) {
        SubInfo subInfo = null;
        if (relatedSubscribeBean != null) {
            subInfo = new SubInfo();
            subInfo.contentCount = relatedSubscribeBean.getSubscribeArticleCount();
            subInfo.description = relatedSubscribeBean.getDesc();
            subInfo.subId = relatedSubscribeBean.getSubscribeId();
            subInfo.isFollow = relatedSubscribeBean.getSubscribeStatus() == 1;
            subInfo.subscribeLogo = relatedSubscribeBean.getSubscribeLogo();
            subInfo.title = relatedSubscribeBean.getSubscribeName();
            subInfo.subscribers = relatedSubscribeBean.getSubscribeCount();
        }


        return subInfo;
    }
}
