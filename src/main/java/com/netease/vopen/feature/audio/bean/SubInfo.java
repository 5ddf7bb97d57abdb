/*
 * Holds a subscription's id, name, description, counts, follow flag and logo. It can be parcelled
 * or built from a RelatedSubscribeBean. In the parcel the follow flag travels as an int, 1 for
 * followed and 0 otherwise.
 */
package com.netease.vopen.feature.audio.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.netease.vopen.beans.IBaseSubscribe;
import com.netease.vopen.beans.RelatedSubscribeBean;

/**
 * 订阅信息
 */

public class SubInfo implements Parcelable,IBaseSubscribe {
    public String subId;
    public String title;
    public String description;
    public int contentCount;    //数量
    public int subscribers;     //订阅数量
    public boolean isFollow;
    public String subscribeLogo;

    public SubInfo() {
    }

    /**
     * Reads in the same order writeToParcel writes; any int other than 1 reads back as not
     * followed.
     */
    public SubInfo(Parcel in) {
        subId = in.readString();
        title = in.readString();
        description = in.readString();
        contentCount = in.readInt();
        subscribers = in.readInt();
        isFollow = in.readInt() == 1;
        subscribeLogo = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(subId);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeInt(contentCount);
        dest.writeInt(subscribers);
        // Written as an int rather than a byte, so the reader must use readInt.
        dest.writeInt(isFollow ? 1 : 0);
        dest.writeString(subscribeLogo);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SubInfo> CREATOR = new Creator<SubInfo>() {
        @Override
        public SubInfo createFromParcel(Parcel in) {
            return new SubInfo(in);
        }

        @Override
        public SubInfo[] newArray(int size) {
            return new SubInfo[size];
        }
    };

    /**
     * getSubscribeId and getSubscribeName expose subId and title through the subscribe interface.
     */
    @Override
    public String getSubscribeId() {
        return subId;
    }

    @Override
    public String getSubscribeName() {
        return title;
    }


    /**
     * Returns null for a null input; otherwise it copies each field and treats only status 1 as
     * followed, so status 0 or 2 gives isFollow false.
     */
    public static SubInfo formBean(RelatedSubscribeBean bean) {
        if (bean == null) {
            return null;
        }

        SubInfo item = new SubInfo();
        item.contentCount = bean.getSubscribeArticleCount();
        item.description = bean.getDesc();
        item.subId = bean.getSubscribeId();
        item.isFollow = (bean.getSubscribeStatus() == 1);
        item.subscribeLogo = bean.getSubscribeLogo();
        item.title = bean.getSubscribeName();
        item.subscribers = bean.getSubscribeCount();
        return item;
    }

}
