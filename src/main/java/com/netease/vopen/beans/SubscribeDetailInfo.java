/*
 * Describes a subscription account's detail page and builds the share content for the account. The
 * bean can travel as a Parcelable, and the Parcel constructor reads back the nine fields that
 * writeToParcel writes, in the same order. majiaType and isPush are not part of the parcel, so a
 * copy received that way has them at 0.
 */
package com.netease.vopen.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.netease.vopen.constant.ShareType;

public class SubscribeDetailInfo implements Parcelable, IBaseSubscribe {
    public static final Creator<SubscribeDetailInfo> CREATOR = new Creator<SubscribeDetailInfo>() {
        @Override
        public SubscribeDetailInfo createFromParcel(Parcel in) {
            return new SubscribeDetailInfo(in);
        }

        @Override
        public SubscribeDetailInfo[] newArray(int size) {
            return new SubscribeDetailInfo[size];
        }
    };
    public String subscribeId;
    public String subscribeName;
    public String backgroundImgUrl;
    public String subscribeLogo;
    public int subscribeCount;
    public int subscribeArticleCount;
    public int subscribeStatus;
    public String description;
    public String pageUrl;
    public int majiaType;
    public int isPush = 0;

    /**
     * The read order here, three strings, then name and description, then three ints, then
     * pageUrl, has to match writeToParcel exactly.
     */
    protected SubscribeDetailInfo(Parcel in) {
        this.subscribeId = in.readString();
        this.backgroundImgUrl = in.readString();
        this.subscribeLogo = in.readString();
        this.subscribeName = in.readString();
        this.description = in.readString();
        this.subscribeCount = in.readInt();
        this.subscribeArticleCount = in.readInt();
        this.subscribeStatus = in.readInt();
        this.pageUrl = in.readString();
    }

    /**
     * Leaves every field at its default, with isPush set to 0.
     */
    public SubscribeDetailInfo() {
    }

    /** The account's share: the same title, description, logo and page as the main version's detail page shares. */
    public ShareBean getShareBean() {
        // The title is built by string concatenation, so a null subscribeName shows up as the text
        // "null" in the title. The logo is used as the share image and pageUrl as the link.
        return new ShareBean("推荐关注订阅号「" + subscribeName + "」｜示例学堂", description, subscribeLogo, pageUrl, ShareType.SUBSCRIBE);
    }

    @Override
    public String getSubscribeId() {
        return subscribeId;
    }

    @Override
    public String getSubscribeName() {
        return subscribeName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each added field needs a matching write here and a read at the same position in the Parcel
     * constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.subscribeId);
        dest.writeString(this.backgroundImgUrl);
        dest.writeString(this.subscribeLogo);
        dest.writeString(this.subscribeName);
        dest.writeString(this.description);
        dest.writeInt(this.subscribeCount);
        dest.writeInt(this.subscribeArticleCount);
        dest.writeInt(this.subscribeStatus);
        dest.writeString(this.pageUrl);
    }
}
