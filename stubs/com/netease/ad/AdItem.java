// Stand-in for the older ad SDK's feed ad (com.netease.ad.AdItem, in no version): no ad server here, so no list is handed one; an empty ad.
package com.netease.ad;

import com.netease.ad.callback.ResponseListener;
import com.netease.ad.listener.AdPauseListener;
import com.netease.ad.listener.AdUrlListener;

public class AdItem {

    /** The ad's texts. */
    public static class Item {
        private String title = "";
        private String category = "";

        public String getTitle() {
            return title;
        }

        public String getCategory() {
            return category;
        }
    }

    private Item item;
    private String clickUrl;
    private String videoUrl;
    private String titleLegacy = "";

    public Item getItem() {
        return item;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getTitleLegacy() {
        return titleLegacy;
    }

    /** Nothing to report here. */
    public void recordShow() {
    }

    /** Nothing to report here. */
    public void onClick(boolean needPopUp) {
    }

    /** No image to load: the callback gets none. */
    public void loadImage(ResponseListener callback) {
        callback.onResponse(null);
    }

    public String getUrl() {
        return clickUrl;
    }

    public String getLinkUrl() {
        return clickUrl;
    }

    /** Nothing to report here. */
    public void reportShow() {
    }

    /** No ad server: there is no video url to hand on. */
    public void requestVideoUrl(AdUrlListener listener) {
    }

    /** No ad server: there is no pause ad to hand on. */
    public void requestPauseAd(AdPauseListener listener) {
    }
}
