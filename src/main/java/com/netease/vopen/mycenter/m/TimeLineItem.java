package com.netease.vopen.mycenter.m;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.netease.vopen.beans.IActionBean;
import com.netease.vopen.util.galaxy.bean.GalaxyBean;

import java.util.ArrayList;
import java.util.List;

/**
 * One timeline entry. The no-arg constructor leaves every String null, and imgList starts as an
 * empty list.
 */
public class TimeLineItem implements Parcelable, IActionBean {

    public int id;
    public String userId;               // 用户ID

    /**
     * type is the entry's own kind. getType() reports contentType instead, so action routing
     * follows the shared content's type.
     */
    public int type; //	动弹类型
    public String typeId;
    public int contentType;// 被分享内容的类型
    public String pageUrl;
    public String plid;

    public String content;          //内容
    public List<UserPhoto> imgList = new ArrayList<UserPhoto>();
    public String imgurls;

    public String shareTitle;       // 分享类型的Title
    public String shareImg;         // 分享类型的imgUrl

    public int commentCount;        // 评论
    public int voteCount;           // 点赞
    public long publishTime; // 时间戳
    public int status;

    public String userName;         // 用户名
    public String userAvatar; //用户头像

    public int isVote; // 是否点赞
    public int voteId;// 赞记录表主键

    public String score;


    /**
     * Must mirror writeToParcel: the same order, with imgList read after voteId and before score.
     */
    protected TimeLineItem(Parcel in) {
        id = in.readInt();
        userId = in.readString();
        type = in.readInt();
        typeId = in.readString();
        contentType = in.readInt();
        pageUrl = in.readString();
        plid = in.readString();
        content = in.readString();
        imgurls = in.readString();
        shareTitle = in.readString();
        shareImg = in.readString();
        commentCount = in.readInt();
        voteCount = in.readInt();
        publishTime = in.readLong();
        status = in.readInt();
        userName = in.readString();
        userAvatar = in.readString();
        isVote = in.readInt();
        voteId = in.readInt();
        // A null imgList is written as a null marker and read back as null, not as an empty list.
        imgList = in.createTypedArrayList(UserPhoto.CREATOR);
        score = in.readString();
    }

    public static final Creator<TimeLineItem> CREATOR = new Creator<TimeLineItem>() {
        @Override
        public TimeLineItem createFromParcel(Parcel in) {
            return new TimeLineItem(in);
        }

        @Override
        public TimeLineItem[] newArray(int size) {
            return new TimeLineItem[size];
        }
    };

    /**
     * One attached image with its pixel size.
     */
    public static class UserPhoto implements Parcelable{
        public String imgUrl;
        public int width;
        public int height;

        public static final Creator<UserPhoto> CREATOR = new Creator<UserPhoto>() {
            @Override
            public UserPhoto createFromParcel(Parcel in) {
                return new UserPhoto(in);
            }

            @Override
            public UserPhoto[] newArray(int size) {
                return new UserPhoto[size];
            }
        };

        /**
         * Only entries with a non-empty URL and a nonzero width and height are shown. A size of 0
         * would break aspect-ratio layout.
         */
        public boolean isVisible() {
            return !TextUtils.isEmpty(imgUrl) && width != 0 && height != 0;
        }
        public UserPhoto() {}

        public UserPhoto(Parcel in) {
            this.imgUrl = in.readString();
            this.width = in.readInt();
            this.height = in.readInt();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(imgUrl);
            dest.writeInt(width);
            dest.writeInt(height);
        }
    }

    public TimeLineItem() {
        // do nothing
    }

    public String getImgurls() {
        return imgurls;
    }

    /**
     * IActionBean view of this entry. The content id comes from typeId, the pid from plid and the
     * URL from pageUrl. There is no picture or title, and the tag is empty.
     */
    @Override
    public int getSubscribeid() {
        return 0;
    }

    @Override
    public int getType() {
        return contentType;
    }

    @Override
    public String getContentId() {
        return typeId;
    }

    @Override
    public String getPid() {
        return plid;
    }

    @Override
    public String getUrl() {
        return pageUrl;
    }

    @Override
    public String getPic() {
        return null;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getTag() {
        return "";
    }

    private GalaxyBean outerGalaxyBean;

    @Override
    public GalaxyBean getBeanOuterGalaxy() {
        return outerGalaxyBean;
    }

    @Override
    public void setBeanOuterGalaxy(GalaxyBean beanOuterGalaxy) {
        this.outerGalaxyBean = beanOuterGalaxy;
    }

    @Override
    public String getColumn() {
        return "";
    }

    @Override
    public String getKeyWord() {
        return "";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Any field added here must be read at the same position in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(userId);
        dest.writeInt(type);
        dest.writeString(typeId);
        dest.writeInt(contentType);
        dest.writeString(pageUrl);
        dest.writeString(plid);
        dest.writeString(content);
        dest.writeString(imgurls);
        dest.writeString(shareTitle);
        dest.writeString(shareImg);
        dest.writeInt(commentCount);
        dest.writeInt(voteCount);
        dest.writeLong(publishTime);
        dest.writeInt(status);
        dest.writeString(userName);
        dest.writeString(userAvatar);
        dest.writeInt(isVote);
        dest.writeInt(voteId);
        dest.writeTypedList(imgList);
        dest.writeString(score);
    }
}
