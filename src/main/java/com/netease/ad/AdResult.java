/*
 * Wraps one AdInfo for display and maps its fields to the names callers use. The image link comes
 * from the extra field and the title from the ad id. The id comes from the landing-page key and
 * the video link from the image-URL field. The class reports shows and clicks to the counter, the
 * roll manager and the item's monitors, and starts downloads through ImageLoader.
 */
package com.netease.ad;

import com.netease.ad.callback.ResponseListener;
import com.netease.ad.callback.StringResponseListener;
import com.netease.ad.core.ActionHandler;
import com.netease.ad.core.AdCounter;
import com.netease.ad.core.AdInfo;
import com.netease.ad.core.ImageLoader;
import com.netease.ad.roll.RollManager;
import com.netease.ad.util.AdLog;
import com.netease.ad.util.CommonUtil;
import com.netease.ad.util.SystemInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AdResult {
    private AdInfo item;

    /**
     * 闪屏入口的它的广告类型
     *
     * @see AdResult#getType();
     */
    private int type;

    /**
     * 闪屏入口点击处理函数
     */

    ActionHandler clickAction;

    /**
     * 闪屏入口返回的图片链接。
     */
    public String getImageUrl() {
        return item.getExtra();
    }

    /**
     * 闪屏入口返回的广告形式。
     * 即{@link AdInfo#getFlags()}
     *
     * @return 广告形式
     */
    public int getType() {
        return type;
    }

    /**
     * 闪屏入口设置广告类型。
     * 即{@link AdInfo#getFlags()}
     */
    public void setType(int type) {
        this.type = type;
    }

    public AdResult(AdInfo item) {
        this.item = item;
        // The type is read from the item's flags once, when the object is built.
        setType(item.getFlags());
    }

    /**
     * 闪屏入口返回的广告展示停留时间。{@link AdInfo#getPageUrl()}
     *
     * @return ms为单位的广告展示停留时间。
     */
    public long getShowMillis() {
        // The page-URL field carries the show time in seconds as text, so "3.5" gives 3500 ms.
        String pageUrl = item.getPageUrl();
        long millis = 0;
        try {
            if (!CommonUtil.isEmpty(pageUrl)) {
                float showTime = Float.parseFloat(pageUrl);
                millis = (long) (showTime * 1000);
            }
        } catch (Exception ex) {
        }
        // A missing or unparsable value, or one of 10 ms or less, becomes a 2000 ms default.
        if (millis <= 10) {
            AdLog.warn("AdSpashActivity show mills error, showMills:" + millis);
            millis = 2000;
        }
        return millis;
    }

    /**
     * 返回闪屏广告视频地址
     *
     * @return 闪屏广告视频地址
     */
    public String getVideoUrl() {
        return item.getImageUrl();
    }

    /**
     * 获得loadState字段.
     */

    public int getCategoryId() {
        return item.getLoadState();
    }

    public AdInfo getItem() {
        return item;
    }

    /**
     * 获取广告id
     *
     * @return 广告id
     */
    public String getId() {
        return item.getLandingPageKey();
    }

    /**
     * 闪屏入口点击跳转的url链接。
     */
    public String getLinkUrl() {
        // null when the extras have no link_url entry.
        Object url = item.getExtras().get("link_url");
        if (url != null)
            return url.toString();
        else
            return null;
    }


    @Deprecated
    public String getTitleLegacy() {
        return item.getAdId();
    }

    /**
     * 闪屏入口返回的广告广告语。
     * 即{@link AdInfo#getAdId()}
     *
     * @return 广告广告语
     */
    public String getTitle() {
        return item.getAdId();
    }

    /**
     * 闪屏入口返回的广告备注。
     * 即{@link AdInfo#getSourceName()}
     *
     * @return 广告备注
     */
    public String getDescription() {
        return item.getSourceName();
    }

    /**
     * 闪屏点击事件
     */
    public void onClick(boolean needPopUp) {
        if (needPopUp) {
            // The ActionHandler is built on the first click and reused on later ones.
            if (clickAction == null) {
                clickAction = new ActionHandler(item);
            }
            clickAction.handleClick(null);
        } else {
            // Without a pop-up only the click event, code 1, is counted.
            AdCounter.getInstance().countEvent(item.getLandingPageKey(), item.getLandingPageId(), 1);
        }

        item.clickMonitors();
    }

    /**
     * 闪屏显示回调函数。
     *
     * @see AdInfo#exposeMonitors()
     */
    public void recordShow() {
        // Event code 0 marks a show; onClick uses code 1 for clicks.
        RollManager.onAdShown(item);
        AdCounter.getInstance().countEvent(item.getLandingPageKey(), item.getLandingPageId(), 0);

        item.exposeMonitors();
    }

    /**
     * 加载图片。
     * <p>
     * 即{@link ImageLoader#loadImage(String, ResponseListener)}
     *
     * @param callback 图片加载完成事件。
     */
    public void loadImage(ResponseListener callback) {
        ImageLoader.loadImage(getVideoUrl(), callback);
    }


    public void loadVideo(StringResponseListener callback) {
        int type = getType();
        // Type 12 downloads a video and type 13 the image link; for any other type nothing is
        // loaded and the callback is not called.
        if (type == 12) {
            String videoUrl = getVideoUrl();
            String deviceType = SystemInfo.getDeviceType();
            // On an Android device a non-empty second URL replaces the main video link.
            if (deviceType.equals("android")) {
                String[] adUrls = item.getUrls();
                if (adUrls.length >= 2 && adUrls[1].length() > 0) {
                    AdLog.info("phone use the second video url");
                    videoUrl = adUrls[1];
                }
            }
            ImageLoader.loadImage(videoUrl, callback);
        } else if (type == 13) {
            ImageLoader.loadImage(getImageUrl(), callback);
        }
    }

    /**
     * get expire time of this ad(spash ad now)
     *
     * @return return expire time or null if expire time is not set
     */
    public Date getExpireTime() {
        long ltime = item.getTimestamp();
        // The timestamp is read as epoch milliseconds; the formatted date is only for the log, and
        // 0 or less means no expiry.
        if (ltime > 0) {
            SimpleDateFormat sdfLocal = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            Date date = new Date(ltime);
            AdLog.info("AD ID:" + getId() + ".Maintitle : " + getTitle() + ".ExpireTime date:" + sdfLocal.format(date));
            return date;
        } else {
            AdLog.warn("getExpireTime ltime is 0.");
            return null;
        }
    }
}
