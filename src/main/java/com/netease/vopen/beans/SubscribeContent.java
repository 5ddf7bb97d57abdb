/*
 * Represents one item in a subscription content feed and serves it through three interfaces: as an
 * action target, as an account entry and as a tracker of exposure times. isStore merges the
 * server's stored flag with local records when no user is logged in. Equality and hashing depend
 * only on subId, so any collection of these items treats two items with the same subId as one and
 * the same.
 */
package com.netease.vopen.beans;

import android.content.Context;
import android.text.TextUtils;

import com.netease.vopen.ad.callback.AdPositionable;
import com.netease.vopen.db.DbUtils;
import com.netease.vopen.feature.audio.db.AudioRecordDao;
import com.netease.vopen.feature.login.helper.LoginHelper;
import com.netease.vopen.util.galaxy.EVTimeTracker;
import com.netease.vopen.util.galaxy.bean.GalaxyBean;

public class SubscribeContent implements AdPositionable, IActionBean, IBaseSubscribe, EVTimeTracker {
    public long publishTime;
    public String weiboUrl;
    public String weiboName;
    public String contentTitle;
    public String image;
    public String quantity;
    public int isStore;
    public String subscribeName;
    public String subscribeContentId;
    public int subscribeContentType;
    public String pageurl;
    public String plid;
    public int viewCount;
    public String subscribeLogo;
    public String contentDesc;
    public int isRecommend;
    public int isSubscribe;
    public int subscribeId;
    public String score;
    public String courseType;
    public int liveStatus;
    public int subId;
    /**
     * startTime, evBeginTime and refreshTime are only stored here; evBeginTime and refreshTime are
     * the ones read and written through the EVTimeTracker methods.
     */
    public int cacheType;
    // galaxy calculation
    public long startTime;
    public long evBeginTime;
    public long refreshTime;
    public int commentCount;
    public int commentAmount;
    private GalaxyBean mGalaxyBean;

    /**
     * When a user is logged in, only the server flag isStore == 1 counts. When no user is logged
     * in, type 2 also counts a local collection record, and type 6 also counts a local audio
     * record, but only when plid is non-empty. Any other type returns false without a login: for
     * example, logged out with type 3 and isStore 1 gives false.
     */
    public boolean isStore(Context context) {
        boolean result = false;
        boolean isLogin = LoginHelper.isLogin();
        if (isLogin) {
            result = isStore == 1;
        } else if (subscribeContentType == 2) {
            boolean hasRecord = false;
            hasRecord |= DbUtils.isCollected(context, subscribeContentId);
            result = isStore == 1 || hasRecord;
        } else if (subscribeContentType == 6) {
            boolean hasRecord = false;
            // The plid check runs first, so the audio lookup is skipped for a null or empty plid.
            hasRecord |= !TextUtils.isEmpty(plid)
                    && AudioRecordDao.hasAudioRecord(context, plid, subscribeContentId);
            result = isStore == 1 || hasRecord;
        }
        return result;
    }

    @Override
    public String getSubscribeId() {
        // Converts the int id to text, so 0 becomes "0" and never null.
        return String.valueOf(subscribeId);
    }

    @Override
    public String getSubscribeName() {
        return subscribeName;
    }

    /**
     * Returns the same id as getSubscribeId, but as an int.
     */
    @Override
    public int getSubscribeid() {
        return subscribeId;
    }

    @Override
    public int getType() {
        return subscribeContentType;
    }

    @Override
    public String getColumn() {
        return "";
    }

    @Override
    public String getPid() {
        return plid;
    }

    @Override
    public String getKeyWord() {
        return "";
    }

    @Override
    public String getUrl() {
        return pageurl;
    }

    @Override
    public String getContentId() {
        return subscribeContentId;
    }

    @Override
    public String getPic() {
        return image;
    }

    @Override
    public String getTag() {
        return courseType;
    }

    @Override
    public String getTitle() {
        return contentTitle;
    }

    public int getSubId() {
        return subId;
    }

    @Override
    public void setBeanOuterGalaxy(GalaxyBean bean) {
        mGalaxyBean = bean;
    }

    @Override
    public GalaxyBean getBeanOuterGalaxy() {
        return mGalaxyBean;
    }

    /**
     * Two items are equal whenever their subId values match, whatever their other fields hold.
     * Changing subId while an item is stored in a HashSet or used as a map key leaves it in the
     * wrong bucket.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof SubscribeContent)) {
            return false;
        }
        return ((SubscribeContent) obj).subId == subId;
    }

    @Override
    public int hashCode() {
        // Returns subId directly so that hashCode agrees with equals.
        return subId;
    }

    @Override
    public long getEVBeginTime() {
        return evBeginTime;
    }

    @Override
    public long getEVRefreshTime() {
        return refreshTime;
    }

    @Override
    public void setEVBeginTime(long beginTime) {
        this.evBeginTime = beginTime;
    }

    /**
     * Stores the given time in refreshTime, which getEVRefreshTime returns.
     */
    @Override
    public void setEVRefreshTime(long beginTime) {
        this.refreshTime = beginTime;
    }

    // ====================ad====================

    private boolean isAdPosition;

    /**
     * A plain flag stored through AdPositionable; it defaults to false.
     */
    @Override
    public void setIsAdPosition(boolean isAdPosition) {
        this.isAdPosition = isAdPosition;
    }

    @Override
    public boolean isAdPosition() {
        return isAdPosition;
    }

}
