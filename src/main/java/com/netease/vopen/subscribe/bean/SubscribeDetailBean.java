/*
 * Describes one item in a subscription's content feed, covering video, audio, article, event and
 * live entries, and exposes it through the IActionBean getters and as a Parcelable. Several
 * getters map interface names onto differently named fields: getPic returns image, getUrl returns
 * pageurl and getSubscribeid returns subscribeId. getTag never returns null, and the action source
 * is fixed at SUBSCRIBE_DETAIL because the setter ignores its argument. Parceling writes and reads
 * every field in one fixed order through writeToParcel and the protected constructor.
 */
package com.netease.vopen.subscribe.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.netease.vopen.action.ActionSource;
import com.netease.vopen.beans.IActionBean;

public class SubscribeDetailBean implements Parcelable,IActionBean{
    public int subscribeId;
    public String subscribeLogo;
    public String subscribeName;
    public String contentDesc;
    /**
     * Returned by getType; the sample data in TestData uses 2, 4, 5, 6, 11 and 12 here.
     */
    public int subscribeContentType;
    public int viewCount;
    public String contentTitle;
    public String plid;
    public String subscribeContentId;
    public String quantity;
    public int isStore;

    /** 图片 */
    public String picUrl;
    public String image;
    public long publishTime;

    // 直播相关属性
    /** 直播状态: 0未开始,1直播中,2直播已结束,3直播回顾 */
    public int liveStatus;
    public long startTime;
    /** 评论数量 */
    public int commentAmount;

    // 活动相关属性
    /** 活动跳转地址（H5） */
    public String pageurl;

    //文章相关
    public String author;
    public String weiboUrl; //微博链接
    public String weiboName; //微博名称
    public String showPicUrl;

    public String courseType;

    /**
     * Named values for liveStatus; the field is a plain int, so nothing limits it to these four.
     */
    public static final int LIVE_BROADCAST = 0;
    public static final int LIVE_PLAYING = 1;
    public static final int LIVE_FINISHED = 2;
    public static final int LIVE_REVIEW = 3;

    @Override
    public int getSubscribeid() {
        return subscribeId;
    }

    @Override
    public int getType() {
        return subscribeContentType;
    }

    @Override
    public String getContentId() {
        return subscribeContentId;
    }

    @Override
    public String getPid() {
        return plid;
    }

    @Override
    public String getUrl() {
        return pageurl;
    }

    /**
     * A null courseType becomes "", so callers of getTag always receive a non-null string.
     */
    @Override
    public String getTag() {
        return courseType == null ? "" : courseType;
    }

    @Override
    public ActionSource getActionSource() {
        return ActionSource.SUBSCRIBE_DETAIL;
    }

    /**
     * Intentionally ignores its argument, so getActionSource keeps returning SUBSCRIBE_DETAIL.
     */
    @Override
    public void setActionSource(ActionSource actionSource) {

    }

    /**
     * Returns image, not picUrl or showPicUrl, even though sample items set image and picUrl to
     * the same address.
     */
    @Override
    public String getPic() {
        return image;
    }

    @Override
    public String getTitle() {
        return contentTitle;
    }

    @Override
    public String getDesc() {
        return contentDesc;
    }

    @Override
    public String getWeiboName() {
        return weiboName;
    }

    public SubscribeDetailBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order differs from the declaration order (picUrl comes after author), and the
     * Parcel constructor mirrors it line for line, so both must change together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.subscribeId);
        dest.writeString(this.subscribeLogo);
        dest.writeString(this.subscribeName);
        dest.writeString(this.contentDesc);
        dest.writeInt(this.subscribeContentType);
        dest.writeInt(this.viewCount);
        dest.writeString(this.contentTitle);
        dest.writeString(this.plid);
        dest.writeString(this.subscribeContentId);
        dest.writeString(this.quantity);
        dest.writeInt(this.isStore);
        dest.writeString(this.image);
        dest.writeLong(this.publishTime);
        dest.writeInt(this.liveStatus);
        dest.writeLong(this.startTime);
        dest.writeInt(this.commentAmount);
        dest.writeString(this.author);
        dest.writeString(this.picUrl);
        dest.writeString(this.showPicUrl);
        dest.writeString(this.pageurl);
        dest.writeString(this.weiboUrl);
        dest.writeString(this.weiboName);
        dest.writeString(this.courseType);
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them; any mismatch assigns values
     * to the wrong fields.
     */
    protected SubscribeDetailBean(Parcel in) {
        this.subscribeId = in.readInt();
        this.subscribeLogo = in.readString();
        this.subscribeName = in.readString();
        this.contentDesc = in.readString();
        this.subscribeContentType = in.readInt();
        this.viewCount = in.readInt();
        this.contentTitle = in.readString();
        this.plid = in.readString();
        this.subscribeContentId = in.readString();
        this.quantity = in.readString();
        this.isStore = in.readInt();
        this.image = in.readString();
        this.publishTime = in.readLong();
        this.liveStatus = in.readInt();
        this.startTime = in.readLong();
        this.commentAmount = in.readInt();
        this.author = in.readString();
        this.picUrl = in.readString();
        this.showPicUrl = in.readString();
        this.pageurl = in.readString();
        this.weiboUrl = in.readString();
        this.weiboName = in.readString();
        this.courseType = in.readString();
    }

    public static final Creator<SubscribeDetailBean> CREATOR = new SubscribeDetailBeanCreator();
}
