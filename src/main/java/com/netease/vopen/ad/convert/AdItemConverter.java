/*
 * Converts an ad SDK AdInfo into the app's AdItemBean using static methods with no shared state.
 * Common fields are copied first, with arrays reduced to their first entry where one value is
 * needed. Then related action links are sorted into button actions, one per position, and landing
 * information. Last, the style id selects which concrete AdInfo subclass supplies image, GIF,
 * video or frame URLs.
 */
package com.netease.vopen.ad.convert;

import android.text.TextUtils;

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
import com.netease.newad.adinfo.VideoAdInfo;
import com.netease.newad.bo.AdExternalAppInfo;
import com.netease.newad.bo.AdFeedbackItem;
import com.netease.newad.bo.AdItem;
import com.netease.newad.bo.RelatedActionLink;
import com.netease.newad.constants.AdStyle;
import com.netease.vopen.ad.bean.AdFeedBackItemBean;
import com.netease.vopen.ad.bean.AdItemBean;
import com.netease.vopen.net.GsonHolder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AdItemConverter {

    /**
     * Returns null only for a null ad; otherwise a bean is always returned, with optional parts
     * left at the bean's defaults when the source is null or empty.
     */
    public static AdItemBean toAdItemBean(AdInfo adInfo) {
        if (adInfo == null) {
            return null;
        }
        AdItemBean item = new AdItemBean();
        item.setAdInfo(adInfo);
        item.setAdId(adInfo.getAdid());
        item.setCategory(adInfo.getCategory());
        item.setLocation(adInfo.getLocation());
        item.setNormalStyle(adInfo.getAdNormStyle());
        // The show time is narrowed with an int cast.
        item.setShowTime((int) adInfo.getShowTime());
        item.setLoc(adInfo.getPosition());
        item.setTitle(adInfo.getTitle());
        item.setTag(adInfo.getSubTitle() == null ? "" : adInfo.getSubTitle());
        item.setContentFrom(adInfo.getStartupContent());
        item.setSource(adInfo.getContent());
        // The refresh id is the request time in milliseconds as text; a missing or non-positive
        // time, such as 0, is replaced by the current time.
        long reqTime = adInfo.getRequestTime();
        if (reqTime <= 0) {
            reqTime = System.currentTimeMillis();
        }
        item.setRefreshId(String.valueOf(reqTime));
        item.setUserProtectTime(String.valueOf(adInfo.getUsr_protect_time()));
        if (adInfo.getAdItem() != null) {
            item.setExpireTime(adInfo.getAdItem().getExpire());
        }
        // Without resources, the avatar, border images and window URLs stay unset.
        if (adInfo.getAdItem() != null && adInfo.getAdItem().getResources() != null) {
            item.setAvatar(adInfo.getAdItem().getResources().getAvatar());

            //边框上图处理
            String[] headerImageUrls = adInfo.getAdItem().getResources().getHeaderImageUrls();
            // Only the first header image is used, and an empty array leaves the top border unset.
            if (headerImageUrls != null && headerImageUrls.length > 0) {
                item.setTopBorderImgUrl(headerImageUrls[0]);
            }

            //边框下图处理
            String[] footerImageUrls = adInfo.getAdItem().getResources().getFooterImageUrls();
            if (footerImageUrls != null && footerImageUrls.length > 0) {
                item.setBottomBorderImgUrl(footerImageUrls[0]);
            }

            String[] windowUrls = adInfo.getAdItem().getResources().getWindowImgs();
            item.setWindowUrls(windowUrls);
        }

        if (adInfo.getAdItem() != null) {
            //扩展参数处理
            item.setExtParam(adInfo.getAdItem().getExt_param());
        }

        // Keywords become an array only when the list is non-empty.
        List<String> keywords = adInfo.getKey_words();
        if (keywords != null && keywords.size() > 0) {
            item.setKeywords(keywords.toArray(new String[keywords.size()]));
        }

        // Only the first visibility value is kept.
        if (adInfo.getVisibility() != null && adInfo.getVisibility().length > 0) {
            item.setVisibility(adInfo.getVisibility()[0]);
        }

        // Null feedback entries are skipped; if every entry is null, an empty list is still set.
        if (adInfo.getFeedbackList() != null && !adInfo.getFeedbackList().isEmpty()) {
            List<AdFeedBackItemBean> list = new ArrayList<>();
            for (AdFeedbackItem feedbackItem : adInfo.getFeedbackList()) {
                if (feedbackItem == null) {
                    continue;
                }
                AdFeedBackItemBean bean = new AdFeedBackItemBean();
                bean.setAdFeedbackItem(feedbackItem);
                list.add(bean);
            }
            item.setFeedbackList(list);
        }

        List<RelatedActionLink> links = adInfo.getRelatedActionLinks();
        fillRelatedActions(links, item);

        fillStyleData(adInfo, item);

        if (adInfo.getComment() != null) {
            AdItemBean.AdCommentsInfo info = new AdItemBean.AdCommentsInfo();
            info.setPostId(adInfo.getComment().getTopic_id());
            info.setCommentsNum(adInfo.getComment().getComments_num());
            info.setSupportNum(adInfo.getComment().getLike_num());
            item.setAdCommentsInfo(info);
        }
        item.setLabel(adInfo.getLabelList());
        return item;
    }

    /**
     * The style id drives each cast below, so the concrete AdInfo class must match the style or a
     * ClassCastException is thrown.
     */
    private static void fillStyleData(AdInfo adInfo, AdItemBean adItem) {
        if (adInfo == null || adItem == null) {
            return;
        }
        int styleId = adInfo.getAdNormStyle();
        AdStyle adStyle = AdStyle.getAdNormStyle(styleId);
        // Each case sets only the media fields of its own style.
        switch (adStyle) {
            case ImageTextAdInfo:
                ImageTextAdInfo imageTextAdInfo = (ImageTextAdInfo) adInfo;
                adItem.setImgUrl(imageTextAdInfo.getImageUrl());
                break;

            case BigGifAdInfo:
                BigGifAdInfo bigGifAdInfo = (BigGifAdInfo) adInfo;
                adItem.setGifUrl(bigGifAdInfo.getGifUrl());
                adItem.setImgUrl(bigGifAdInfo.getImageUrl());
                adItem.setAutoPlay(bigGifAdInfo.getGifAutoplay());
                break;

            case BigImageAdInfo:
                BigImageAdInfo bigImageAdInfo = (BigImageAdInfo) adInfo;
                adItem.setImgUrl(bigImageAdInfo.getBigImageUrl());
                adItem.setLiveUserCount(String.valueOf(adInfo.getLive_user()));
                break;

            case BannerAdInfo:
                BannerAdInfo bannerAdInfo = (BannerAdInfo) adInfo;
                adItem.setImgUrl(bannerAdInfo.getBigImageUrl());
                break;

            // Both styles read their URLs from the raw resources, not from a subclass, and skip
            // them when the resources are null.
            case ThreeImageAdInfo:
            case Slideshow:
                AdItem oriItem = adInfo.getAdItem();
                if (oriItem != null && oriItem.getResources() != null) {
                    adItem.setAImgsArray(oriItem.getResources().getImageUrls());
                }
                break;

            // Both video styles share VideoAdInfo for the video URL, cover image and autoplay
            // flag.
            case VideoAdInfo:
            case VideoZoomingAdInfo:
                VideoAdInfo videoAdInfo = (VideoAdInfo) adInfo;
                adItem.setVideoUrl(videoAdInfo.getVideoUrl());
                adItem.setImgUrl(videoAdInfo.getImageUrl());
                adItem.setAutoPlay(videoAdInfo.getVideoAutoplay());
                break;

            case ScrollAdInfo:
                ScrollAdInfo scrollAdInfo = (ScrollAdInfo) adInfo;
                adItem.setImgUrl(scrollAdInfo.getBigImageUrl());
                break;

            // The flipping images are copied only when the list is non-empty.
            case FlippingAdInfo:
                FlippingAdInfo flippingAdInfo = (FlippingAdInfo) adInfo;
                List<String> imageUrlList = flippingAdInfo.getFilppingAdImageUrls();
                if (imageUrlList != null && !imageUrlList.isEmpty()) {
                    adItem.setAImgsArray(imageUrlList.toArray(new String[]{}));
                }
                break;

            case AlphaChangeAd:
                AlphaAdInfo alphaAdInfo = (AlphaAdInfo) adInfo;
                List<String> alphaImageUrlList = alphaAdInfo.getAlphaAdImageUrls();
                if (alphaImageUrlList != null && !alphaImageUrlList.isEmpty()) {
                    adItem.setAImgsArray(alphaImageUrlList.toArray(new String[]{}));
                }
                break;

            case SequenceFrame:
                SequenceFrameAdInfo sequenceFrameAdInfo = (SequenceFrameAdInfo) adInfo;
                adItem.setImgUrl(sequenceFrameAdInfo.getImageUrl());
                adItem.setFrameImgsZipUrl(sequenceFrameAdInfo.getCompressedFileUrl());
                break;
            case DoubleSelectAd:
                DoubleSelectAdInfo doubleSelectAdInfo = (DoubleSelectAdInfo) adInfo;
                adItem.setAImgsArray(doubleSelectAdInfo.getResource().getImageUrls());
                adItem.setApngUrl(doubleSelectAdInfo.getApngUrl());
                break;

            // Styles not listed set no media fields.
            default:
                // do nothing
                break;
        }
    }

    /**
     * Each non-null link goes either to the button actions or to one shared LandingInfo. That
     * LandingInfo is set on the bean whenever the list is non-empty, even if no landing link
     * filled it. Null or empty links leave both the landing info and the multi-landing flag
     * untouched.
     */
    private static void fillRelatedActions(List<RelatedActionLink> links, AdItemBean adItem) {
        if (links == null || links.isEmpty()) {
            return;
        }
        if (adItem == null) {
            return;
        }
        AdItemBean.LandingInfo landingInfo = new AdItemBean.LandingInfo();
        for (RelatedActionLink link : links) {
            if (link == null) {
                continue;
            }
            String actionType = link.getType();
            // A supported action can still be dropped in fillExtraAction when its position does
            // not accept it.
            if (isSupportedAction(actionType)) {
                fillExtraAction(link, adItem);
            } else {
                fillLandingInfo(link, landingInfo);
            }
        }
        //处理完毕最后统一设置landingInfo
        adItem.setLandingInfo(landingInfo);
        List<AdItemBean.LandingInfo> multiLandingList = landingInfo.getMultiLandingList();
        // True only when a landing_page_multi link produced at least one entry.
        adItem.setMultiLandingPage(multiLandingList != null && !multiLandingList.isEmpty());
    }

    /**
     * Fills the given info from one link, so a later landing_page link overwrites an earlier one
     * in the same info. Unknown types change nothing.
     */
    private static void fillLandingInfo(RelatedActionLink link, AdItemBean.LandingInfo landingInfo) {
        if (link == null || landingInfo == null) {
            return;
        }
        String actionType = link.getType();
        if ("landing_page".equals(actionType)) {
            landingInfo.setLandingTitle(link.getTitle());
            landingInfo.setLandingUrl(link.getUrl());
            String fullScreenVal = getLinkExtParam(link, "fullscreen");
            // Immersive mode only when the fullscreen parameter is exactly "1".
            landingInfo.setImmersive(TextUtils.equals("1", fullScreenVal));
            String closeOpenerVal = getLinkExtParam(link, "closeOpener");
            // closeOpener defaults to true when missing or empty, is true for "1", and is false
            // for any other value such as "0".
            landingInfo.setCloseOpener(TextUtils.isEmpty(closeOpenerVal) || TextUtils.equals("1", closeOpenerVal));
            landingInfo.setLinkExtParam(link.getLink_ext_param());
            landingInfo.setInteractionMode(link.getInteractionMode());
            landingInfo.setInteractionTitle(link.getInteractionTitle());
            landingInfo.setInteractionDesc(link.getInteractionDesc());
        } else if ("toApp".equals(actionType)) {
            // An existing ToAppInfo is reused, so a later toApp link updates the same object.
            AdItemBean.ToAppInfo appInfo = landingInfo.getToAppInfo();
            if (appInfo == null) {
                appInfo = new AdItemBean.ToAppInfo();
            }
            appInfo.setLinkExtParam(link.getLink_ext_param());
            // The extension parameter map is turned into a JSON tree and read back as
            // AdExternalAppInfo; if that yields null, the type stays "1".
            AdExternalAppInfo adExternalAppInfo = GsonHolder.getGson().fromJson(GsonHolder.getGson().toJsonTree(link.getLink_ext_param()), AdExternalAppInfo.class);
            //默认为1
            String appType = "1";
            if (adExternalAppInfo != null) {
                appType = adExternalAppInfo.getAppType();
            }
            appInfo.setType(appType);
            // Type "1" opens the link URL, and type "2" takes the path, id and mold from the
            // extension parameters. Any other value, including null from getAppType, leaves the
            // path unset.
            if ("1".equals(appType)) {
                appInfo.setPath(link.getUrl());
            } else if ("2".equals(appType)) {
                appInfo.setPath(adExternalAppInfo.getPrgPath());
                appInfo.setPrgUserName(adExternalAppInfo.getPrgId());
                appInfo.setPrgType(adExternalAppInfo.getPrgMold());
            }
            landingInfo.setToAppInfo(appInfo);
        } else if ("landing_page_multi".equals(actionType)) {
            // Each element of the sub-link array is a list of links that fill one fresh
            // LandingInfo through this method, so a landing_page and a toApp link in one group
            // form a single page.
            List<AdItemBean.LandingInfo> list = new ArrayList<>();
            try {
                Iterator iterator = link.getSubRelatedActionLinkArray().iterator();
                while (iterator.hasNext()) {
                    AdItemBean.LandingInfo info = new AdItemBean.LandingInfo();
                    for (RelatedActionLink subLink : (ArrayList<RelatedActionLink>) iterator.next()) {
                        fillLandingInfo(subLink, info);
                    }
                    list.add(info);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            landingInfo.setMultiLandingList(list);
        }
    }

    /**
     * Keeps one action per position, choosing by priority. For example, download (4) then
     * click_call (2) at position 1 keeps download, and a later view_map (5) there replaces it.
     * Equal priority keeps the first one.
     */
    private static void fillExtraAction(RelatedActionLink link, AdItemBean adItem) {
        if (link == null || adItem == null) {
            return;
        }
        String actionType = link.getType();
        int unlimitedPosition = link.getUnlimtedShowPosition();
        if (isShowableAction(actionType, unlimitedPosition)) {
            Map<Integer, AdItemBean.ExtraAction> actionGroups = adItem.getActionGroups();
            // With no map on the bean the action is dropped.
            if (actionGroups == null) {
                return;
            }
            AdItemBean.ExtraAction action = actionGroups.get(unlimitedPosition);
            if (action == null) {
                actionGroups.put(unlimitedPosition, new AdItemBean.ExtraAction(link));
            } else {
                int priority = getActionPriority(actionType);
                int existedPriority = getActionPriority(action.getActionType());
                if (priority > existedPriority) {//新动作的权值如果比已有动作权值更高，则替换
                    actionGroups.put(unlimitedPosition, new AdItemBean.ExtraAction(link));
                }
            }
        }
    }

    private static boolean isShowableAction(String actionType, int unlimitedPosition) {
        // Position 2 accepts only view_map; every other position accepts any supported type.
        if (unlimitedPosition == 2) {
            return "view_map".equals(actionType);
        }
        return isSupportedAction(actionType);
    }

    private static boolean isSupportedAction(String actionType) {
        // These five types become buttons; every other type is treated as landing information.
        return "download".equals(actionType) || "click_call".equals(actionType)
                || "click_form".equals(actionType) || "detail".equals(actionType)
                || "view_map".equals(actionType);
    }

    private static int getActionPriority(String actionType) {
        if ("view_map".equals(actionType)) {
            return 5;
        } else if ("download".equals(actionType)) {
            return 4;
        } else if ("click_form".equals(actionType)) {
            return 3;
        } else if ("click_call".equals(actionType)) {
            return 2;
        } else if ("detail".equals(actionType)) {
            return 1;
        }
        // Unknown types rank lowest, so any known type replaces them.
        return 0;
    }

    /**
     * Returns null for an empty key, a null link or missing or empty parameters, and otherwise
     * returns the map's value, which may itself be null.
     */
    private static String getLinkExtParam(RelatedActionLink link, String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        if (link == null) {
            return null;
        }
        Map<String, String> link_ext_param = link.getLink_ext_param();
        if (link_ext_param == null || link_ext_param.isEmpty()) {
            return null;
        }
        return link_ext_param.get(key);
    }

}
