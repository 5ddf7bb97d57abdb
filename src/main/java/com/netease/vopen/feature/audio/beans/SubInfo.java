/*
 * Carries one subscription's id, title, description, content and subscriber counts, follow state
 * and logo. It can be sent through a Parcel or built from a RelatedSubscribeBean. writeToParcel
 * and the Parcel constructor use the same field order, and the subscribe interface methods expose
 * subId and title.
 */
package com.netease.vopen.feature.audio.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.netease.vopen.beans.IBaseSubscribe;
import com.netease.vopen.beans.RelatedSubscribeBean;

public class SubInfo implements Parcelable, IBaseSubscribe {
    public String   subId;
    public String   title;
    public String   description;
    public int      contentCount;
    public int      subscribers;
    public boolean  isFollow;
    public String   subscribeLogo;

    public SubInfo() {
    }

    /**
     * Reads in the order writeToParcel uses; isFollow becomes true only for the int 1.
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
        // isFollow is stored as an int, 1 or 0, rather than a byte.
        dest.writeInt(isFollow ? 1 : 0);
        dest.writeString(subscribeLogo);
    }

    public static final Parcelable.Creator<SubInfo> CREATOR = new Parcelable.Creator<SubInfo>() {
        @Override
        public SubInfo createFromParcel(Parcel in) {
            return new SubInfo(in);
        }

        @Override
        public SubInfo[] newArray(int size) {
            return new SubInfo[size];
        }
    };

    @Override
    public String getSubscribeId() {
        return subId;
    }

    @Override
    public String getSubscribeName() {
        // The title doubles as the subscription name.
        return title;
    }

    /**
     * Returns null for a null bean. Otherwise it copies each field and treats only a subscribe
     * status of 1 as followed, so a status of 0 or 2 gives isFollow false.
     */
    public static SubInfo formBean(RelatedSubscribeBean bean) {
        if (bean == null) {
            return null;
        }
        SubInfo subInfo = new SubInfo();
        subInfo.contentCount = bean.getSubscribeArticleCount();
        subInfo.description = bean.getDesc();
        subInfo.subId = bean.getSubscribeId();
        subInfo.isFollow = bean.getSubscribeStatus() == 1;
        subInfo.subscribeLogo = bean.getSubscribeLogo();
        subInfo.title = bean.getSubscribeName();
        subInfo.subscribers = bean.getSubscribeCount();
        return subInfo;
    }

}
