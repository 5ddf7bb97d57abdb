/*
 * An AdController that keeps a saved copy of its ads. setParams lets the parent post the network
 * load, then fills the list from the JSON saved under cacheKey. It drops ads whose time has passed
 * and rebuilds the roll from the saved count. onResult replaces and saves the list, then notifies
 * the listener only when the saved copy was missing or expired. Otherwise, with autoLoad on, it
 * prefetches missing images.
 */
package com.netease.ad;

import com.netease.ad.callback.ResponseListener;
import com.netease.ad.core.AdInfo;
import com.netease.ad.core.FileCache;
import com.netease.ad.core.ImageLoader;
import com.netease.ad.result.AdListResult;
import com.netease.ad.result.BaseResult;
import com.netease.ad.roll.AdUtil;
import com.netease.ad.roll.RollManager;
import com.netease.ad.roll.RollsItem;
import com.netease.ad.util.AdLog;
import com.netease.ad.util.CommonUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class FlexAdController extends AdController {
    private boolean autoLoad = true;
    /**
     * Set when there is no saved copy or a saved ad had expired; in that case a fresh network
     * result goes to the listener.
     */
    private boolean expired = false;

    @Override
    public void onResult(BaseResult result) {
        // Unlike the parent, this neither calls updateAds nor schedules retries, so lastLoadTime
        // stays 0 and selectItem's timed reload does not fire here.
        currentRequest = null;
        if (result != null) {
            status = result.status;
            if (result.status >= 0) {
                AdLog.debug("FlexAdController OnAdRequestComplete in");
                if (result.getCode() == 1) {
                    AdListResult adResult = (AdListResult) result;
                    AdInfo[] items = adResult.getAds();
                    ads.clear();
                    if (items != null && items.length > 0) {
                        JSONArray serializedArray = new JSONArray();
                        for (int i = 0; i < items.length; i++) {
                            ads.add(items[i]);
                            serializedArray.put(AdUtil.toJson(items[i]));
                        }
                        // The result's index is saved as the roll count beside the serialized
                        // list.
                        int rollCount = adResult.getIndex();
                        CommonUtil.putString("netease_local_ad", cacheKey(), serializedArray.toString());
                        CommonUtil.putInt("netease_local_ad", "rollcnt_" + cacheKey(), rollCount);

                    } else {
                        // An empty result overwrites the saved copy, so the next setParams starts
                        // with expired set.
                        CommonUtil.putString("netease_local_ad", cacheKey(), "");
                    }
                    if (expired) {
                        if (listener != null) {
                            listener.onAdUpdate(this);
                        }
                    } else {
                        if (autoLoad) {
                            // When the saved copy was current, the listener is not called; the new
                            // ads are used and their images fetched ahead of time.
                            verifyItems(ads);
                        }
                    }
                }
            } else {
                if (listener != null) {
                    listener.onAdUpdate(this);
                }
            }
        } else {
            status = -4;
            if (listener != null) {
                listener.onAdUpdate(this);
            }
        }
    }


    private void verifyItems(List<AdInfo> items) {
        if (items == null || items.size() == 0) {
            return;
        }
        String url;
        for (AdInfo ai : items) {
            url = ai.getImageUrl();
            // Looks in file cache slot 0 under a hash of the URL; a missing image is downloaded
            // with no callback.
            boolean exists = FileCache.fileExists(0, CommonUtil.md5Hash(url));
            if (!exists) {
                AdLog.warn("aditem title : " + ai.getAdId() + " is not exist.");
                ImageLoader.loadImage(url, (ResponseListener) null);
            } else {
                AdLog.info("aditem title : " + ai.getAdId() + " exist.");
            }
        }
    }

    @Override
    public void setParams(HashMap<String, String> params, boolean autoLoad) {
        super.setParams(params, autoLoad);
        AdLog.info("FlexAdController send req:" + autoLoad);
        try {
            // Runs after the parent has cleared ads and only posted the network load, so saved ads
            // are in place before that load's result arrives; on an error the list stays as far as
            // it was filled.
            loadLocalAd();
        } catch (Exception ex) {
        }
    }

    public boolean isExpired(long ltime) {
        Date currentDate = new Date();
        long cmpTime = currentDate.getTime();
        // ltime is in epoch milliseconds, so a timestamp of 0 always counts as expired.
        return cmpTime > ltime;
    }

    private void loadLocalAd() {
        String json = CommonUtil.getString2("netease_local_ad", cacheKey());
        AdLog.info("Flex loadLocalAd json: " + json);
        if (!CommonUtil.isEmpty(json)) {
            ads.clear();
            try {
                JSONArray serializedArray = new JSONArray(json);
                for (int i = 0; i < serializedArray.length(); i++) {
                    AdInfo item = AdUtil.parseAd(serializedArray.getString(i));
                    if (item != null) {
                        AdLog.info("flex loadLocalAd item title: " + item.getAdId());
                        if (isExpired(item.getTimestamp())) {
                            AdLog.warn("flex ad is expired!!");
                            expired = true;
                            // An expired ad is dropped and sets status 2, while the rest are kept.
                            status = 2;
                        } else {
                            ads.add(item);
                        }
                    } else {
                        AdLog.warn("AdUtil.fromJSON return null.");
                    }
                }
                int rollCount = CommonUtil.getInt("netease_local_ad", "rollcnt_" + cacheKey());
                // The roll is built only from ads that passed the expiry check.
                if (rollCount > 0) {
                    RollsItem roll = RollManager.getOrCreate(params.get("category"), params.get("location"));
                    roll.init(ads, rollCount);
                }
            } catch (JSONException exx) {
                AdLog.info("flex loadLocalAd JSONException.", exx);
            } catch (Exception ex) {
                AdLog.info("flex loadLocalAd Exception.", ex);
            }
        } else {
            expired = true;
        }
    }

}
