/*
 * Holds the header data of one subscription (ids, names, images, counts, status, page URL and a
 * push flag) and can be carried between Android components in a Parcel. getShareBean builds a
 * ShareBean from the name, description, logo and page URL on its first call and caches it. Later
 * changes to those fields therefore do not reach an already built ShareBean. Parceling runs
 * through writeToParcel and the protected Parcel constructor, reached via CREATOR.
 */
package com.netease.vopen.subscribe.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.netease.vopen.beans.IBaseSubscribe;
import com.netease.vopen.beans.ShareBean;

public class HeaderBean implements Parcelable,IBaseSubscribe {

	public int isPush = 0;
	public String subscribeId;
	public String backgroundImgUrl;
	public String subscribeLogo;
	public String subscribeName;
	public String description;
	public int subscribeCount;
	public int subscribeArticleCount;
	public int subscribeStatus;
	public String pageUrl;
	/**
	 * Lazily built cache; it stays null until getShareBean runs or a parceled non-null value is
	 * read back.
	 */
	private ShareBean shareBean;

	public HeaderBean(){}

	@Override public String getSubscribeId() {
		return subscribeId;
	}

	@Override public String getSubscribeName() {
		return subscribeName;
	}

	public ShareBean getShareBean() {
		// Example: with subscribeName "X", the title becomes "推荐关注订阅号-X"; a null name yields the
		// text "null" after the dash.
		if (shareBean == null) {
			shareBean = new ShareBean();
			shareBean.title = "推荐关注订阅号-" + subscribeName;
			shareBean.desc = description;
			shareBean.img_url = subscribeLogo;
			shareBean.link = pageUrl;
		}
		return shareBean;
	}

	@Override public int describeContents() {
		return 0;
	}

	/**
	 * Write order must match the read order in the Parcel constructor exactly; isPush is written
	 * last even though it is declared first, and moving a line on one side alone shifts every
	 * later field.
	 */
	@Override public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.subscribeId);
		dest.writeString(this.backgroundImgUrl);
		dest.writeString(this.subscribeLogo);
		dest.writeString(this.subscribeName);
		dest.writeString(this.description);
		dest.writeInt(this.subscribeCount);
		dest.writeInt(this.subscribeArticleCount);
		dest.writeInt(this.subscribeStatus);
		dest.writeString(this.pageUrl);
		dest.writeParcelable(this.shareBean, flags);
		dest.writeInt(this.isPush);
	}

	protected HeaderBean(Parcel in) {
		this.subscribeId = in.readString();
		this.backgroundImgUrl = in.readString();
		this.subscribeLogo = in.readString();
		this.subscribeName = in.readString();
		this.description = in.readString();
		this.subscribeCount = in.readInt();
		this.subscribeArticleCount = in.readInt();
		this.subscribeStatus = in.readInt();
		this.pageUrl = in.readString();
		// A null cache round-trips as null, so getShareBean rebuilds it on the receiving side.
		this.shareBean = in.readParcelable(ShareBean.class.getClassLoader());
		this.isPush = in.readInt();
	}

	public static final Creator<HeaderBean> CREATOR = new HeaderBeanCreator();
}
