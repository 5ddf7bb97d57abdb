/*
 * Holds one ad slot's cached list of ads, loads that list from the server through AdItemRequester
 * and picks one ad on request. A load runs loadAd, then the requester, then onResult, which stores
 * the items and their lifetime through updateAds and notifies the listener. On status -2 onResult
 * also schedules retryTask on the main-looper handler. selectItem reads the cache, reposts
 * retryTask once the cache has expired, and chooses an item by roll, weight or index. setParams
 * must run before getAd, and destroy stops all loading and drops the slot's rolls.
 */
package com.netease.ad;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.netease.ad.callback.AdUpdateListener;
import com.netease.ad.core.AdConfig;
import com.netease.ad.core.AdGlobals;
import com.netease.ad.core.AdInfo;
import com.netease.ad.net.AdItemRequester;
import com.netease.ad.net.ResultListener;
import com.netease.ad.result.AdListResult;
import com.netease.ad.result.BaseResult;
import com.netease.ad.roll.RollManager;
import com.netease.ad.roll.RollsItem;
import com.netease.ad.util.AdLog;
import com.netease.ad.util.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class AdController implements ResultListener {

    /**
     * Status of the latest request: copied from the result, or -4 when the request returned no
     * result at all.
     */
    protected int status = -1;        //广告总状态
    protected List<AdInfo> ads = new ArrayList<AdInfo>();
    protected Handler handler = null;
    private boolean active = true;
    private final long defaultExpireMillis = 10 * 60 * 1000;
    /**
     * Cache lifetime in milliseconds, counted from lastLoadTime; the default is ten minutes.
     */
    private long expireMillis = defaultExpireMillis;

    /**
     * Uptime of the last list update; 0 means nothing has loaded since setParams or destroy, which
     * stops selectItem from starting timed reloads.
     */
    private long lastLoadTime = 0;
    private Random random = new Random();
    /**
     * 广告请求参数, {@link AdManager#createAdController(HashMap)}
     * <p>
     * 请参照{@link AdManager#createAdController(HashMap)}中对于String params的说明
     */
    protected HashMap<String, String> params = new HashMap<String, String>();
    /**
     * When set, the next selectItem call with no request in flight clears the cache and reloads,
     * whatever the expiry.
     */
    private boolean needReload = false;
    /**
     * 刷新队列的条件锁
     */
    private Object lock = new Object();
    /**
     * 是否为Google广告，由参数"googlead"设置。
     */
    protected boolean googleAd = false;
    /**
     * Retry limit for status -2 failures; a negative value means no limit, and setParams resets it
     * to -1.
     */
    protected int maxRetries = -1;
    protected int retryCount = 0;    //请求失败时重试次数
    /**
     * 用于广告请求失败时重试的定时任务。{@linkplain RetryLoadTask}
     */
    protected Runnable retryTask = new RetryLoadTask(this);

    /**
     * 广告刷新事件回调函数。
     *
     * @see AdUpdateListener#onAdUpdate(AdController)
     */
    AdUpdateListener listener;

    /**
     * The request in flight, or null; loadAd cancels it before starting another and onResult
     * clears it, so selectItem does not reload while a request is pending.
     */
    AdItemRequester currentRequest = null;

    AdController() {
        // Bound to the main looper, so the first load, retries and reloads all run on the main
        // thread, whichever thread built the controller.
        this.handler = new Handler(Looper.getMainLooper());
    }

    /**
     * 广告请求完成回调函数。分析广告请求返回结果，更新广告条目信息。
     */
    @Override
    public void onResult(BaseResult result) {
        currentRequest = null;
        if (result != null) {
            AdLog.debug("AdController OnAdRequestComplete in category:" + params.get("category") + ".location:" + params.get("location"));
            status = result.status;
            if (result.status >= 0) {
                // Only code 1 replaces the cache and notifies the listener; a non-negative status
                // with another code keeps the old ads and only resets the retry count.
                if (result.getCode() == 1) {
                    // updateAds takes the same lock that destroy holds while it clears ads.
                    synchronized (lock) {
                        updateAds((AdListResult) result);
                    }
                    if (listener != null) {
                        listener.onAdUpdate(this);
                    }
                }
                retryCount = 0;

            } else if (result.status == -2) {
                // Drops any retry already queued, so at most one is pending.
                handler.removeCallbacks(retryTask);
                if (listener != null) {
                    listener.onAdUpdate(this);
                }

                if (active) {
                    retryCount++;
                    // With maxRetries -1 every failure is retried; with 3, failures one to three
                    // post a retry and the fourth only logs.
                    if (maxRetries < 0 || retryCount <= maxRetries) {
                        //重试间隔5s，如果重试次数未超限
                        handler.postDelayed(retryTask, 5 * 1000);
                    } else {
                        AdLog.info("retry over. tryTimes:" + retryCount + ". sumcnt:" + maxRetries);
                    }
                }
            } else{
                if (listener != null) {
                    listener.onAdUpdate(this);
                }
            }
        } else {
            // A null result gets its own state, -4, and is not retried.
            status = -4;
            if (listener != null) {
                listener.onAdUpdate(this);
            }
        }
    }

    /**
     * 更新广告列表内容及过期时间。
     */
    protected void updateAds(AdListResult result) {
        lastLoadTime = SystemClock.uptimeMillis();
        if (result.getCount() > 0) {
            // The count is read as seconds: a count of 300 gives 300000 ms; zero or below falls
            // back to ten minutes.
            this.expireMillis = result.getCount() * 1000L;

        } else {
            this.expireMillis = defaultExpireMillis;
        }

        AdInfo[] items = result.getAds();
        // The cache is replaced, not merged; a null or empty item array leaves it empty.
        ads.clear();
        if (items != null && items.length > 0) {
            for (int i = 0; i < items.length; i++) {
                ads.add(items[i]);
            }
        }
    }

    public void setAdUpdateListener(AdUpdateListener updateListener) {
        this.listener = updateListener;
    }

    /** The older callers' form of {@link #setAdUpdateListener(AdUpdateListener)}. */
    public void setListener(AdUpdateListener updateListener) {
        setAdUpdateListener(updateListener);
    }

    public void setParams(HashMap<String, String> params, boolean fetchImmediately) {
        // Resets retry and load state so the controller can be pointed at another slot.
        this.maxRetries = -1;
        this.retryCount = 0;
        this.lastLoadTime = 0;
        this.active = true;

        // The caller's map is copied, so later changes to it do not reach this controller.
        this.params.clear();
        this.params.putAll(params);
        this.ads.clear();

        String category = params.get("category");
        String location = params.get("location");
        // The check comes after the old ads and params were replaced, so a throw leaves the new
        // params and an empty cache.
        if (CommonUtil.isEmpty(category)) {
            throw new RuntimeException("params must contain 'category'");
        }
        if (CommonUtil.isEmpty(location)) {
            throw new RuntimeException("params must contain 'location'");
        }
        String googlead = params.get("googlead");
        // Only "1" and "0" change googleAd; any other non-empty value is logged and the previous
        // setting stays.
        if (!CommonUtil.isEmpty(googlead)) {
            if (googlead.equals("1")) {
                this.googleAd = true;
            } else if (googlead.equals("0")) {
                this.googleAd = false;
            }
            AdLog.info("param google ad:" + googlead);
        }

        if (fetchImmediately) {
            // The load is posted, so it runs later on the main thread and not inside this call.
            handler.post(new InitialLoadTask(this));
        }
    }

    /**
     * 设置广告参数并加载广告.会自动调用loadAd()
     *
     * @param params 广告参数.params必须包含"category", "location"
     */
    public void setParams(HashMap<String, String> params) {
        setParams(params, true);
    }

    /**
     * 得到广告的用户界面数据,可随时调用
     * <p>
     * <br>
     * 返回的数据包含: {@linkplain AdResult#getTitle()},
     * {@link AdResult#getId()},
     * {@link AdResult#getImageUrl()},
     * {@link AdResult#getLinkUrl()}
     * <p>
     *
     * @return 广告数据, 可能为空,<b>AdResult在使用时注意避免空指针</b>
     * @see AdResult
     */
    public AdResult getAd() {
        return getAd(null);
    }

    public AdResult getAd(String category) {
        // -2 selects weighted random choice; the argument goes to selectItem as the title filter.
        return getAd(category, -2);
    }

    public AdResult getAd(String category, int index) {
        AdInfo item = selectItem(category, index, null);
        return (item != null) ? new AdResult(item) : null;
    }

    protected AdInfo selectItem(String title, int index, String category) {
        //如果没有进行中的请求且广告已过期(或需要重新加载)，则重新加载广告
        AdInfo item = null;
        // A timed reload needs no request in flight, a non-zero lifetime and an earlier successful
        // load.
        if ((currentRequest == null) && (expireMillis != 0) && (lastLoadTime != 0)) {
            long elapsedMillis = SystemClock.uptimeMillis() - lastLoadTime;
            // With a lifetime of 600000 ms and a load at uptime 1000, any call at uptime 601000 or
            // later reloads.
            if (needReload || (elapsedMillis >= expireMillis)) {
                AdLog.warn("Ad is reloaded category:" + params.get("category") + ".location:" + params.get("location"));
                if (needReload) {
                    ads.clear();
                    needReload = false;
                }
                //is active,reload ad!
                handler.removeCallbacks(retryTask);
                if (active) {
                    handler.post(retryTask);
                }
            }
        }

        if (ads.size() == 0) {
            AdLog.warn("getAdItem cache.size() is 0  category:" + params.get("category"));
            return null;
        }

        List<AdInfo> adList = new ArrayList<AdInfo>();
        // With no filters every cached ad is a candidate; otherwise each non-null filter must
        // match case-insensitively, category against the description and title against the title.
        if (TextUtils.isEmpty(title) && CommonUtil.isEmpty(category)) {
            adList.addAll(ads);
        } else {
            //按category和title过滤广告条目
            for (AdInfo c : ads) {
                boolean available = true;
                if (category != null) {
                    if (!category.equalsIgnoreCase(c.getDescription())) {
                        available = false;
                    }
                }
                if (title != null) {
                    if (!title.equalsIgnoreCase(c.getTitle())) {
                        available = false;
                    }
                }
                if (available) {
                    adList.add(c);
                }
            }
        }

        int size = adList.size();
        if (size == 0) {
            AdLog.warn("getAdItem adList.size() is 0 category:" + params.get("category"));
            return null;
        }

        // A roll registered under this category and title, defaulting to the slot's params, takes
        // priority over index and weight.
        RollsItem roll = RollManager.find((category == null) ? params.get("category") : category, (title == null) ? params.get("location") : title, false);
        if (roll != null) {
            item = roll.getLoopItem();

        } else {
            // A draw from 0 to 99 is reduced by each scale in turn. With scales 30 and 50, a draw
            // of 65 gives 35 and then -15, so the second ad is returned. A draw of 80 ends at 0
            // and returns null.
            if (index == -2) {
                int r = random.nextInt(100);
                for (int i = 0; i < size; i++) {
                    item = adList.get(i);
                    r -= item.getScale();
                    if (r < 0) {
                        return item;
                    }
                }
                //如果到达此处表明广告权重总值未达到随机值,所以最后返回null
                AdLog.warn("getAdItem last return null.");
                return null;
            } else {
                if (index == -1) {
                    index = random.nextInt(size);
                }
                // An out-of-range index wraps: 5 with 3 ads becomes 2; the clamps then turn any
                // other negative value into 0.
                if (index >= size) {
                    index %= size;
                }
                index = Math.max(0, index);
                index = Math.min(size - 1, index);
                item = adList.get(index);
                item.setIndex(index);
            }
        }
        return item;
    }

    public void destroy() {
        // Marked inactive first, so a retry or reload that runs after this returns from loadAd
        // without sending a request.
        active = false;
        lastLoadTime = 0;
        handler.removeCallbacks(retryTask);
        if (currentRequest != null) {
            currentRequest.cancel(true);
        }
        synchronized (lock) {
            ads.clear();
            // The rolls are removed before params.clear because removeRolls needs the category and
            // location.
            RollManager.removeRolls(params.get("category"), params.get("location"));
        }
        params.clear();
        // AdManager.destroy iterates a copy of its list because of this call.
        AdManager.getInstance().removeController(this);
    }

    protected void loadAd() {
        AdLog.info("AdController loadAd in category:" + params.get("category") + " location:" + params.get("location"));
        if (!active) {
            return;
        }
        // Only one request is kept; an older one is cancelled before it is replaced.
        if (currentRequest != null) {
            currentRequest.cancel(true);
        }
        currentRequest = new AdItemRequester(params, googleAd, getProvince(), getCity());
        AdLog.debug("AdController before startRequest!");
        currentRequest.start(this);
    }

    protected String cacheKey() {
        String category = params.get("category");
        String location = params.get("location");
        // Keys the cache to the account id and the slot; a null part becomes the text "null".
        String id = String.valueOf(AdConfig.getUrs()) + category + location;
        return CommonUtil.md5(id);
    }

    public String getProvince() {
        return CommonUtil.isEmpty(provinceOverride) ? AdConfig.province : provinceOverride;
    }

    public String getCity() {
        return CommonUtil.isEmpty(cityOverride) ? AdConfig.city : cityOverride;
    }

    private String provinceOverride = "";
    private String cityOverride = "";
}
