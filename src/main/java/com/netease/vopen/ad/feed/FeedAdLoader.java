/*
 * Requests feed ads from TTAdSdk for one slot kind named by adType, turns each returned TTFeedAd
 * into an AdItemBean with image, title, position and location, and passes the list to the
 * AdLoadListener. The code id comes from the first ad-type-1 entry of the AdConfigBean, keyed by
 * adType. adViewMap links each bean to its TTFeedAd so that bindAdView, called after a successful
 * load, can register a view for clicks. The map is emptied at the start of every onFeedAdLoad
 * callback. Request and return events go to GalaxyReporter around the asynchronous load.
 */
package com.netease.vopen.ad.feed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.netease.newad.adinfo.AdInfo;
import com.netease.newad.bo.AdItem;
import com.netease.vopen.ad.bean.AdConfigBean;
import com.netease.vopen.ad.bean.AdItemBean;
import com.netease.vopen.ad.convert.AdHelper;
import com.netease.vopen.ad.callback.AdClickListener;
import com.netease.vopen.ad.callback.AdLoadListener;
import com.netease.vopen.config.BuildFlags;
import com.netease.vopen.core.log.UiLog;
import com.netease.vopen.util.CollectionUtils2;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.REQUESTBean;
import com.netease.vopen.util.galaxy.bean.RETURNBean;
import com.netease.vopen.util.text.TextUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FeedAdLoader {

    /**
     * Filled only in onFeedAdLoad and read by bindAdView. Lookups rely on AdItemBean's equals and
     * hashCode, and a bean from an earlier load finds nothing once a later load has cleared the
     * map.
     */
    private final Map<AdItemBean, TTFeedAd> adViewMap = new HashMap<>();

    private final AdConfigBean adConfig;

    /**
     * Nullable, and every callback checks it, so clearListener silences the results of a load
     * still in flight.
     */
    private AdLoadListener listener;

    /**
     * Only HPSTREAMAD, FOLLOW, BOUTIQUE and VIDEOSTREAMAD match a key in getCodeId. Any other
     * value yields no code id, so loadAd stops at once with an error.
     */
    private final String adType;

    public FeedAdLoader(String adType, AdConfigBean adConfig) {
        this.adType = adType;
        this.adConfig = adConfig;
    }

    public void setListener(AdLoadListener listener) {
        this.listener = listener;
    }

    public void clearListener() {
        listener = null;
    }

    public void loadAd(Context context) {
        String codeId = getCodeId();
        // Covers a missing config, no ad-type-1 entry, a null position map and an unmatched
        // adType. In each of these cases the SDK is not called and no request is reported.
        if (TextUtil.isEmpty(codeId)) {
            if (listener != null) {
                listener.onLoadError(14, 5, "no code id");
            }
            return;
        }

        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(context);
        // The video stream requests one ad. The home stream requests one per configured show
        // position, so positions [3, 8] request 2. Every other type requests three, matching the
        // three fixed slots assigned in onFeedAdLoad.
        int adCount;
        if ("VIDEOSTREAMAD".equals(adType)) {
            adCount = 1;
        } else if ("HPSTREAMAD".equals(adType)) {
            adCount = AdHelper.getShowPositions().size();
        } else {
            adCount = 3;
        }
        // The build flag swaps in a test code id. The express size 168x100 and the image size
        // 336x200 share the same 1.68:1 ratio.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(BuildFlags.USE_TEST_AD_ID ? "YOUR_TEST_FEED_CODE_ID" : codeId)
                .setExpressViewAcceptedSize(168, 100)
                .setImageAcceptedSize(336, 200)
                .setAdCount(adCount)
                .build();
        mTTAdNative.loadFeedAd(adSlot, new TTAdNative.FeedAdListener() {
            @Override
            public void onError(int code, String msg) {
                // An SDK error is reported as a return with no beans before the listener receives
                // the SDK's own code and message.
                reportReturn(null);
                if (listener != null) {
                    listener.onLoadError(14, code, msg);
                }
            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> ads) {
                // Cleared before the empty check, so even an empty result drops the TTFeedAds of
                // the previous load.
                adViewMap.clear();
                if (ads == null || ads.isEmpty()) {
                    reportReturn(null);
                    if (listener != null) {
                        listener.onLoadError(14, 0, "no ad data");
                    }
                    return;
                }
                //拿到广告，进行业务逻辑处理
                List<AdItemBean> adBeans = new ArrayList<>();
                for (int i = 0; i < ads.size(); i++) {
                    AdItemBean bean = new AdItemBean();
                    TTFeedAd ttFeedAd = ads.get(i);

                    // Only the first image is used, and only if the SDK marks it valid; otherwise
                    // the bean has no image URL.
                    if (ttFeedAd.getImageList() != null && !ttFeedAd.getImageList().isEmpty()) {
                        TTImage image = ttFeedAd.getImageList().get(0);
                        if (image != null && image.isValid()) {
                            bean.setImgUrl(image.getImageUrl());
                        }
                    }
                    bean.setAdId(getCodeId());
                    bean.setTitle(ttFeedAd.getTitle());
                    bean.setAdType(14);

                    AdItem adItem = new AdItem();
                    if ("HPSTREAMAD".equals(adType)) {
                        // Show positions and the comma-separated location string are read again
                        // for each ad and matched by index.
                        List<Integer> showPositions = AdHelper.getShowPositions();
                        String locationStr = AdHelper.getFeedLocationString();
                        String[] split = null;
                        if (!TextUtil.isEmpty(locationStr)) {
                            split = locationStr.split(",");
                        }
                        // An index past either list leaves the AdItem without a location or
                        // position. For example, locations "12,13" with three show positions give
                        // the third ad neither.
                        if (split != null && i < split.length && i < showPositions.size()) {
                            adItem.setLocation(split[i]);
                            adItem.setPosition(showPositions.get(i));
                        }
                    } else {
                        // Outside the home stream, the first three ads get positions 4, 10 and 16
                        // and locations "4", "5" and "6" through the type helpers. A fourth or
                        // later ad gets none.
                        if (i == 0) {
                            setPositionByType(adItem, 4, 4, 4);
                            setLocationByType(adItem, "4", "4", "4");
                        } else if (i == 1) {
                            setPositionByType(adItem, 10, 10, 10);
                            setLocationByType(adItem, "5", "5", "5");
                        } else if (i == 2) {
                            setPositionByType(adItem, 16, 16, 16);
                            setLocationByType(adItem, "6", "6", "6");
                        }
                    }

                    bean.setAdInfo(new AdInfo(adItem));
                    bean.setThirdAdInfo(ttFeedAd);

                    adBeans.add(bean);
                    adViewMap.put(bean, ttFeedAd);
                }
                if (listener != null) {
                    if (!CollectionUtils2.isEmpty(adBeans)) {
                        listener.onLoadSuccess(adBeans, 14);
                    } else {
                        listener.onLoadError(14, 0, "no ad data");
                    }
                }
                // Sent after the listener runs, with the built beans, so that their locations are
                // reported.
                reportReturn(adBeans);
            }
        });

        // Issued right after loadFeedAd returns; the result arrives later through the callbacks
        // above.
        reportRequest();
    }

    /**
     * Picks the argument that matches adType. VIDEOSTREAMAD ignores all three and uses position 2
     * (and location "75" in setLocationByType), and an unknown adType sets nothing.
     */
    private void setPositionByType(AdItem adItem, int positionHp, int positionFollow, int positionBoutique) {
        if ("HPSTREAMAD".equals(adType)) {
            adItem.setPosition(positionHp);
        } else if ("FOLLOW".equals(adType)) {
            adItem.setPosition(positionFollow);
        } else if ("BOUTIQUE".equals(adType)) {
            adItem.setPosition(positionBoutique);
        } else if ("VIDEOSTREAMAD".equals(adType)) {
            adItem.setPosition(2);
        }
    }

    private void setLocationByType(AdItem adItem, String locationHp, String locationFollow, String locationBoutique) {
        if ("HPSTREAMAD".equals(adType)) {
            adItem.setLocation(locationHp);
        } else if ("FOLLOW".equals(adType)) {
            adItem.setLocation(locationFollow);
        } else if ("BOUTIQUE".equals(adType)) {
            adItem.setLocation(locationBoutique);
        } else if ("VIDEOSTREAMAD".equals(adType)) {
            adItem.setLocation("75");
        }
    }

    /**
     * Nothing is bound when bean is null or was not produced by this loader's latest load, because
     * the map lookup then returns null.
     */
    public void bindAdView(View adContainer, AdItemBean bean, AdClickListener clickListener) {
        if (bean == null) {
            return;
        }

        TTFeedAd ad = adViewMap.get(bean);
        registerInteraction(ad, adContainer, clickListener);
    }

    private void registerInteraction(TTFeedAd ad, View adContainer, AdClickListener clickListener) {
        if (ad == null) {
            return;
        }
        if (adContainer instanceof ViewGroup) {
            // Only a ViewGroup container is registered, and it serves as both the ad's root group
            // and its clickable view.
            ad.registerViewForInteraction((ViewGroup) adContainer, adContainer, new TTNativeAd.AdInteractionListener() {
                @Override
                public void onAdClicked(View view, TTNativeAd ad) {
                    UiLog.logInfo("CommonAdManager", "Pangle Feed click");
                    if (clickListener != null) {
                        // A plain click and a creative click both call onClick with 1, so the
                        // caller cannot tell them apart.
                        clickListener.onClick(1);
                    }
                }

                @Override
                public void onAdCreativeClick(View view, TTNativeAd ad) {
                    UiLog.logInfo("CommonAdManager", "Pangle Feed creativeClick");
                    if (clickListener != null) {
                        clickListener.onClick(1);
                    }
                }

                @Override
                public void onAdShow(TTNativeAd ad) {
                    UiLog.logInfo("CommonAdManager", "Pangle Feed show");
                }
            });
        }
    }

    // Code id of this slot, taken from the first position info with ad type 1
    private String getCodeId() {
        if (adConfig == null || adConfig.getPositionInfos() == null || adConfig.getPositionInfos().size() <= 0) {
            return null;
        }
        // The break stops the search at the first ad-type-1 entry, even when its map is null or
        // adType matches no key. The keys are "1" for home stream, "2" for follow, "4" for
        // boutique and "3" for video stream.
        for (AdConfigBean.PositionInfo info : adConfig.getPositionInfos()) {
            if (info != null && info.getAdType() == 1) {
                Map<String, String> adPositionMap = info.getAdPositionMap();
                if (adPositionMap != null) {
                    if ("HPSTREAMAD".equals(adType)) {
                        return adPositionMap.get("1");
                    }
                    if ("FOLLOW".equals(adType)) {
                        return adPositionMap.get("2");
                    }
                    if ("BOUTIQUE".equals(adType)) {
                        return adPositionMap.get("4");
                    }
                    if ("VIDEOSTREAMAD".equals(adType)) {
                        return adPositionMap.get("3");
                    }
                }
                break;
            }
        }
        return null;
    }

    /**
     * Tagged "ad_byte", with the category and location codes that AdHelper derives from adType.
     */
    private void reportRequest() {
        REQUESTBean requestBean = new REQUESTBean();
        requestBean.type = "ad_byte";
        requestBean.from = AdHelper.getCategoryName(adType);
        requestBean.positions = AdHelper.getLocationCodes(adType);
        GalaxyReporter.reportRequest(requestBean);
    }

    /**
     * adBeans is null on error or empty results, and AdHelper turns the beans into the reported
     * positions.
     */
    private void reportReturn(List<AdItemBean> adBeans) {
        RETURNBean returnBean = new RETURNBean();
        returnBean.type = "ad_byte";
        returnBean.from = AdHelper.getCategoryName(adType);
        returnBean.positions = AdHelper.getLocations(adBeans);
        GalaxyReporter.reportReturn(returnBean);
    }

}
