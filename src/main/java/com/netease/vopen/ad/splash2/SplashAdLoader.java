/*
 * Loads one full-screen splash ad from TTAdSdk and shows it in the given container once it
 * renders. The outcome goes to an AdResultListener, and clicks and closes go to an
 * AdEventListener. The code id used for the request is read from key "0" of the config's first
 * ad-type-1 entry. The codeId passed to the constructor only labels the stats sent to
 * GalaxyReporter. The load is asynchronous, with 3000 passed to loadSplashAd as its timeout, and
 * the request report is sent after that call returns.
 */
package com.netease.vopen.ad.splash2;

import android.app.Activity;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.netease.vopen.ad.bean.AdConfigBean;
import com.netease.vopen.ad.convert.AdHelper;
import com.netease.vopen.ad.callback.AdEventListener;
import com.netease.vopen.ad.callback.AdResultListener;
import com.netease.vopen.config.BuildFlags;
import com.netease.vopen.core.log.UiLog;
import com.netease.vopen.util.device.DeviceUtil;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.REQUESTBean;
import com.netease.vopen.util.galaxy.bean.RETURNBean;
import com.netease.vopen.util.text.TextUtil;

import java.util.Map;

public class SplashAdLoader {

    private final ViewGroup container;
    private final AdConfigBean adConfig;

    /**
     * Both listeners are nullable and checked in each callback, so clearListeners mutes a load
     * that is still pending.
     */
    private AdResultListener listener;
    private AdEventListener interactionListener;
    /**
     * Used only for the stats category and location codes; the request itself uses the code id
     * from the config.
     */
    private final String codeId;

    public SplashAdLoader(ViewGroup container, String codeId, AdConfigBean adConfig) {
        this.container = container;
        this.adConfig = adConfig;
        this.codeId = codeId;
    }

    public void setInteractionListener(AdEventListener interactionListener) {
        this.interactionListener = interactionListener;
    }

    public void setListener(AdResultListener listener) {
        this.listener = listener;
    }

    public void clearListeners() {
        interactionListener = null;
        listener = null;
    }

    public void loadSplashAd(Activity activity) {
        // This local shadows the field and comes from the config. An empty value ends the load
        // with an error before the SDK is called.
        String codeId = getCodeId();
        if (TextUtil.isEmpty(codeId)) {
            if (listener != null) {
                listener.onAdError(14, 5, "no code id");
            }
            return;
        }

        // The activity size in pixels is converted to dp for the express view size and passed
        // unchanged as the image size.
        final int width = DeviceUtil.getActivityWidth(activity);
        final int height = DeviceUtil.getActivityHeight(activity);

        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(activity);
        // The build flag swaps in a test code id, and the load type comes from getAdLoadType.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(BuildFlags.USE_TEST_AD_ID ? "YOUR_TEST_SPLASH_CODE_ID" : codeId)
                .setExpressViewAcceptedSize(DeviceUtil.pxToDp(activity, width), DeviceUtil.pxToDp(activity, height))
                .setImageAcceptedSize(width, height)
                .setAdLoadType(getAdLoadType())
                .build();
        mTTAdNative.loadSplashAd(adSlot, new TTAdNative.CSJSplashAdListener() {
            @Override
            public void onSplashRenderSuccess(CSJSplashAd ad) {
                if (container == null || ad == null) {
                    if (listener != null) {
                        listener.onAdError(14, 0, "no ad data");
                    }
                    return;
                }
                // Clearing the container first leaves the splash view as its only child.
                container.removeAllViews();
                ad.showSplashView(container);

                if (listener != null) {
                    // Success is reported only here, after the view is in place, with an empty
                    // message; onSplashLoadSuccess below does nothing.
                    listener.onAdSuccess(14, "");
                }
                reportReturn(true);

                ad.setSplashAdListener(new CSJSplashAd.SplashAdListener() {
                    @Override
                    public void onSplashAdShow(CSJSplashAd ad) {
                        UiLog.logInfo("CommonAdManager", "Pangle Splash show");
                    }

                    // The click is forwarded with the ad's interaction type. Any close, whatever
                    // its int argument, is forwarded as a skip.
                    @Override
                    public void onSplashAdClick(CSJSplashAd ad) {
                        if (interactionListener != null) {
                            interactionListener.onAdClicked(ad.getInteractionType());
                        }
                    }

                    @Override
                    public void onSplashAdClose(CSJSplashAd ad, int i) {
                        if (interactionListener != null) {
                            interactionListener.onAdSkip();
                        }
                    }
                });
            }

            @Override
            public void onSplashLoadSuccess() {
            }

            @Override
            public void onSplashLoadFail(CSJAdError csjAdError) {
                // A null error falls back to code 0 and an empty message, and the failure is also
                // sent as a return report without positions.
                int errorCode = 0;
                String errorMsg = "";
                if (csjAdError != null) {
                    errorCode = csjAdError.getCode();
                    errorMsg = csjAdError.getMsg();
                }
                if (listener != null) {
                    listener.onAdError(14, errorCode, errorMsg);
                }
                reportReturn(false);
            }

            @Override
            public void onSplashRenderFail(CSJSplashAd csjSplashAd, CSJAdError csjAdError) {
                // Render failures are handled exactly like load failures, with the same fallbacks
                // and the same failed return report.
                int errorCode = 0;
                String errorMsg = "";
                if (csjAdError != null) {
                    errorCode = csjAdError.getCode();
                    errorMsg = csjAdError.getMsg();
                }
                if (listener != null) {
                    listener.onAdError(14, errorCode, errorMsg);
                }
                reportReturn(false);
            }

        }, 3000);

        reportRequest();
    }

    // Code id of the splash slot, taken from the first position info with ad type 1
    private String getCodeId() {
        if (adConfig == null || adConfig.getPositionInfos() == null || adConfig.getPositionInfos().size() <= 0) {
            return null;
        }
        // Only the first ad-type-1 entry is checked. The break ends the search when its map is
        // null, and a missing or empty config returns null, which loadSplashAd treats as no code
        // id.
        for (AdConfigBean.PositionInfo info : adConfig.getPositionInfos()) {
            if (info != null && info.getAdType() == 1) {
                Map<String, String> adPositionMap = info.getAdPositionMap();
                if (adPositionMap != null) {
                    return adPositionMap.get("0");
                }
                break;
            }
        }
        return null;
    }

    private TTAdLoadType getAdLoadType() {
        // A configured value of 1 selects PRELOAD, and any other value selects LOAD.
        if (AdHelper.getCsjSplashAdLoadType() == 1) {
            return TTAdLoadType.PRELOAD;
        }
        return TTAdLoadType.LOAD;
    }

    private void reportRequest() {
        REQUESTBean requestBean = new REQUESTBean();
        requestBean.type = "ad_byte";
        requestBean.from = AdHelper.getCategoryName(codeId);
        requestBean.positions = AdHelper.getLocationCodes(codeId);
        GalaxyReporter.reportRequest(requestBean);
    }

    private void reportReturn(boolean isSuccess) {
        RETURNBean returnBean = new RETURNBean();
        returnBean.type = "ad_byte";
        returnBean.from = AdHelper.getCategoryName(codeId);
        // A success reports position "1"; a failure leaves positions unset.
        if (isSuccess) {
            returnBean.positions = "1";
        }
        GalaxyReporter.reportReturn(returnBean);
    }

}
