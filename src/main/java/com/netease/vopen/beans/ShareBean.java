/*
 * Describes one thing to be shared, with per-platform overrides for titles, descriptions and
 * images and a plain fallback value for each. The getShare* and getImageUrl methods choose the
 * platform-specific field when it is set and otherwise fall back to title, desc or img_url. The
 * bean can travel between components as a Parcelable, and the Parcel constructor reads back every
 * field that writeToParcel writes, in the same order. clone gives a shallow copy, so a caller can
 * adjust one copy's fields for a single share without touching the original.
 */
package com.netease.vopen.beans;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.netease.vopen.constant.ShareType;
import com.netease.vopen.share.ShareFrom;
import com.netease.vopen.type.SharePlatform;

import java.util.List;

/**
 * 用作分享内容
 */
public class ShareBean implements Cloneable, Parcelable {
    public String callback;
    public String columnId;
    public String contentId;
    public String dataUrl;
    public String desc;
    public boolean hideCommunity;
    public String img_open_url;
    public String img_url;
    public String imageData;
    /**
     * Both image flags default to false and are written as ints 1 or 0 in the parcel, so they
     * survive a round trip.
     */
    public boolean isLocalImg = false;
    public boolean isSingleImg = false;
    public String link;
    public String mid;
    public String plid;
    public String qqFriendsDesc;
    public String qqFriendsTitle;
    public String rectPt;
    public String showPicUrl;
    public ShareType shareType;
    public String title;
    public String typeId;
    public String wxFriendsDesc;
    public String wxFriendsTitle;
    public String wxTimelineTitle;
    //微博
    public String weiboName;
    public String weiboImgUrl;
    public String weiboDesc;
    public String cloumn;
    public String tag;
    public String pm;
    public String pt;
    //社区
    public int communityType;
    public int type;
    public int shareCommunityType;
    public int contentType;
    public int duration;
    /**
     * Starts as FROM_DEFAULT, but a parceled bean with a null shareFrom comes back with null,
     * because the read overwrites this default.
     */
    public ShareFrom shareFrom = ShareFrom.FROM_DEFAULT;
    // channels the share panel may offer ("wechat", "sina", "yixin", "qq", "internal"); empty = all
    public List<String> shareAllow;
    public String invitationCode;

    /**
     * Leaves shareType null and every other field at its default.
     */
    public ShareBean() {
    }

    public ShareBean(ShareType shareType) {
        this.shareType = shareType;
    }

    /**
     * Fills only the five common fields; every platform-specific override stays null, so each
     * getShare* lookup falls back to these values.
     */
    public ShareBean(String title, String desc, String img_url, String link, ShareType shareType) {
        this.title = title;
        this.desc = desc;
        this.img_url = img_url;
        this.link = link;
        this.shareType = shareType;
    }

    /**
     * Carried whole in an Intent (EmptyShareActivity's "share_bean" extra).
     */
    protected ShareBean(Parcel in) {
        callback = in.readString();
        columnId = in.readString();
        contentId = in.readString();
        dataUrl = in.readString();
        desc = in.readString();
        img_open_url = in.readString();
        img_url = in.readString();
        imageData = in.readString();
        link = in.readString();
        mid = in.readString();
        plid = in.readString();
        qqFriendsDesc = in.readString();
        qqFriendsTitle = in.readString();
        rectPt = in.readString();
        showPicUrl = in.readString();
        title = in.readString();
        typeId = in.readString();
        wxFriendsDesc = in.readString();
        wxFriendsTitle = in.readString();
        wxTimelineTitle = in.readString();
        weiboName = in.readString();
        weiboImgUrl = in.readString();
        weiboDesc = in.readString();
        cloumn = in.readString();
        tag = in.readString();
        pm = in.readString();
        pt = in.readString();
        invitationCode = in.readString();
        // The five ints follow the 28 strings; the three booleans come next as 0 or 1, then the
        // two enums, then the list. Changing the order on either side without the other corrupts
        // every field read after that point.
        communityType = in.readInt();
        type = in.readInt();
        shareCommunityType = in.readInt();
        contentType = in.readInt();
        duration = in.readInt();
        hideCommunity = in.readInt() != 0;
        isLocalImg = in.readInt() != 0;
        isSingleImg = in.readInt() != 0;
        // The enums go through Java serialization, so writeToParcel and this constructor must both
        // keep using the serializable calls for them.
        shareType = (ShareType) in.readSerializable();
        shareFrom = (ShareFrom) in.readSerializable();
        // The list is rebuilt as a new ArrayList; a null list written by writeStringList comes
        // back as null, not empty.
        shareAllow = in.createStringArrayList();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(callback);
        dest.writeString(columnId);
        dest.writeString(contentId);
        dest.writeString(dataUrl);
        dest.writeString(desc);
        dest.writeString(img_open_url);
        dest.writeString(img_url);
        dest.writeString(imageData);
        dest.writeString(link);
        dest.writeString(mid);
        dest.writeString(plid);
        dest.writeString(qqFriendsDesc);
        dest.writeString(qqFriendsTitle);
        dest.writeString(rectPt);
        dest.writeString(showPicUrl);
        dest.writeString(title);
        dest.writeString(typeId);
        dest.writeString(wxFriendsDesc);
        dest.writeString(wxFriendsTitle);
        dest.writeString(wxTimelineTitle);
        dest.writeString(weiboName);
        dest.writeString(weiboImgUrl);
        dest.writeString(weiboDesc);
        dest.writeString(cloumn);
        dest.writeString(tag);
        dest.writeString(pm);
        dest.writeString(pt);
        dest.writeString(invitationCode);
        dest.writeInt(communityType);
        dest.writeInt(type);
        dest.writeInt(shareCommunityType);
        dest.writeInt(contentType);
        dest.writeInt(duration);
        dest.writeInt(hideCommunity ? 1 : 0);
        dest.writeInt(isLocalImg ? 1 : 0);
        dest.writeInt(isSingleImg ? 1 : 0);
        // These two writes must stay in the same order as the two readSerializable calls in the
        // Parcel constructor.
        dest.writeSerializable(shareType);
        dest.writeSerializable(shareFrom);
        dest.writeStringList(shareAllow);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ShareBean> CREATOR = new Creator<ShareBean>() {
        @Override
        public ShareBean createFromParcel(Parcel in) {
            return new ShareBean(in);
        }

        @Override
        public ShareBean[] newArray(int size) {
            return new ShareBean[size];
        }
    };

    /**
     * For WX_CIRCLE, WX and QQ the matching title field wins; any other platform starts from null.
     * A null or empty result falls back to title, so for WX with wxFriendsTitle set to "" and
     * title set to "A", "A" is returned. The switch throws a NullPointerException when type is
     * null.
     */
    public String getShareTitle(SharePlatform type) {
        String title = null;
        switch (type) {
            case WX_CIRCLE:
                title = wxTimelineTitle;
                break;
            case WX:
                title = wxFriendsTitle;
                break;
            case QQ:
                title = qqFriendsTitle;
                break;
        }
        if (TextUtils.isEmpty(title)) {
            title = this.title;
        }
        return title;
    }

    /**
     * Has no WX_CIRCLE case, so timeline shares always use desc; WX and QQ use their own
     * description when it is non-empty.
     */
    public String getShareDesc(SharePlatform type) {
        String desc = null;
        switch (type) {
            case WX:
                desc = wxFriendsDesc;
                break;
            case QQ:
                desc = qqFriendsDesc;
                break;
        }
        if (TextUtils.isEmpty(desc)) {
            desc = this.desc;
        }
        return desc;
    }

    /**
     * WEIBO uses weiboImgUrl only when that field is non-empty. VOPEN uses img_open_url when
     * this.type is 10, 23 or 37, even if img_open_url is empty. Every other case, including WEIBO
     * with no weiboImgUrl, returns img_url.
     */
    public String getImageUrl(SharePlatform type) {
        if (type == SharePlatform.WEIBO && !TextUtils.isEmpty(weiboImgUrl)) {
            return weiboImgUrl;
        } else if (type == SharePlatform.VOPEN && (
                this.type == 10 ||
                        this.type == 23 ||
                        this.type == 37
        )) {
            return img_open_url;
        } else {
            return img_url;
        }
    }

    /**
     * 获取分享调用参数，非图片则返回空字符串
     */
    public String getShareUrl() {
        // showPicUrl takes priority over img_url; with both null or empty the result is "", never
        // null.
        if (!TextUtils.isEmpty(showPicUrl)) {
            return showPicUrl;
        } else if (!TextUtils.isEmpty(img_url)) {
            return img_url;
        }
        return "";
    }

    /**
     * Object.clone copies field by field, so the clone shares the shareAllow list and other
     * referenced objects with the original.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
