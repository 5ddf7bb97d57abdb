/*
 * Shared pipeline of the ad loads. A subclass's startRequest gathers Ad objects, passes them to
 * setAds, and then calls handleAds. handleAds turns each usable AdItem into the AdInfo subtype of
 * its norm style and keeps those that pass validation. The kept list becomes resultAds, which
 * getResult wraps; getUpdateExtra supplies the caller's extra data that goes along with updates.
 */
package com.netease.newad;

import com.netease.newad.adinfo.AdInfo;
import com.netease.newad.adinfo.AlphaAdInfo;
import com.netease.newad.adinfo.BannerAdInfo;
import com.netease.newad.adinfo.BigGifAdInfo;
import com.netease.newad.adinfo.BigImageAdInfo;
import com.netease.newad.adinfo.DoubleSelectAdInfo;
import com.netease.newad.adinfo.FlippingAdInfo;
import com.netease.newad.adinfo.ImageTextAdInfo;
import com.netease.newad.adinfo.ScrollAdInfo;
import com.netease.newad.adinfo.SequenceFrameAdInfo;
import com.netease.newad.adinfo.SlideshowAdInfo;
import com.netease.newad.adinfo.TextLinkAdInfo;
import com.netease.newad.adinfo.ThreeDimensionalAdInfo;
import com.netease.newad.adinfo.ThreeImageAdInfo;
import com.netease.newad.adinfo.VideoAdInfo;
import com.netease.newad.bo.AdItem;
import com.netease.newad.constants.AdStyle;
import com.netease.newad.listener.AdUpdateListener;
import com.netease.newad.tool.AdLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the network and cache loads: holds the ads a load found (pendingAds), turns them into
 * the AdInfo of their style and keeps the valid ones (resultAds).
 */
abstract class AdLoader {

    protected final AdParam adParam;
    protected final AdUpdateListener updateListener;
    /**
     * Refilled on each setAds; it holds the ads a load found before any filtering.
     */
    protected final List<Ad> pendingAds = new ArrayList<>();
    /** Null until handleAds ran, so a load that found nothing has no result. */
    protected List<AdInfo> resultAds;

    AdLoader(AdParam param, AdUpdateListener listener) {
        this.adParam = param;
        this.updateListener = listener;
    }

    protected abstract void startRequest();

    /**
     * Each call wraps the current list in a new AdResult; a later handleAds swaps in a new list,
     * and results handed out earlier keep the old one.
     */
    public AdResult getResult() {
        return resultAds == null ? null : new AdResult(resultAds);
    }

    /**
     * Clearing first stops a second call from mixing in the previous ads; null leaves the list
     * empty.
     */
    protected void setAds(List<Ad> ads) {
        pendingAds.clear();
        if (ads != null) {
            pendingAds.addAll(ads);
        }
    }

    /**
     * Ads marked with negative feedback and ads that fail validation are left out.
     */
    protected void handleAds(List<Ad> ads) {
        List<AdInfo> list = new ArrayList<>();
        for (Ad ad : ads) {
            // Null entries, entries without an AdItem and items flagged with negative feedback are
            // skipped before any AdInfo is built.
            if (ad == null || ad.getAdItem() == null || ad.getAdItem().isFeedbackMarked()) {
                continue;
            }
            AdInfo info = createAdInfo(ad.getAdItem());
            // The request's ignoreValid flag is passed into the check; a failing ad is logged by
            // its id and dropped.
            if (info.validateAdInfo(adParam.ignoreValid)) {
                list.add(info);
            } else {
                AdLog.logInfo("[AD_DATAHANDLING]_#VALIDATE#_AdLoader-handleAds-invalid ad-" + ad.getAdItem().getAdid());
            }
        }
        // The filtered list replaces resultAds whole, even when it is empty.
        resultAds = list;
    }

    protected String getUpdateExtra() {
        return adParam.extraData;
    }

    static AdInfo createAdInfo(AdItem item) {
        // The item's norm style picks the subtype; for example a VideoZoomingAdInfo or
        // VerticalVideoAdInfo style still yields a VideoAdInfo.
        switch (AdStyle.getAdNormStyle(item.getNorm_style())) {
            case ImageTextAdInfo:
                return new ImageTextAdInfo(item);
            case TextLinkAdInfo:
                return new TextLinkAdInfo(item);
            case BigImageAdInfo:
                return new BigImageAdInfo(item);
            case ThreeImageAdInfo:
                return new ThreeImageAdInfo(item);
            case VideoAdInfo:
            case VideoZoomingAdInfo:
            case VerticalVideoAdInfo:
                return new VideoAdInfo(item);
            case BigGifAdInfo:
                return new BigGifAdInfo(item);
            case ScrollAdInfo:
                return new ScrollAdInfo(item);
            case BannerAdInfo:
                return new BannerAdInfo(item);
            case SequenceFrame:
                return new SequenceFrameAdInfo(item);
            case FlippingAdInfo:
                return new FlippingAdInfo(item);
            case Slideshow:
                return new SlideshowAdInfo(item);
            case DoubleSelectAd:
                return new DoubleSelectAdInfo(item);
            case AlphaChangeAd:
                return new AlphaAdInfo(item);
            case ThreeDimensionalAdInfo:
                return new ThreeDimensionalAdInfo(item);
            // A style without its own case gets a plain AdInfo, so an unrecognized style still
            // produces an ad to validate.
            default:
                return new AdInfo(item);
        }
    }
}
