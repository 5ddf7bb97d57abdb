package com.netease.newad.response;

import com.netease.newad.Ad;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of an ad list request: the parsed ads and the server's "store" value.
 */
public class AdListResponse extends AdResponse {

    private List<Ad> ads = new ArrayList<>();
    private String store;

    public List<Ad> getAds() {
        return ads;
    }

    /**
     * Also sets adCount, which LoadNetRequest checks before handing the ads on.
     */
    public void setAds(List<Ad> ads) {
        this.ads = ads == null ? new ArrayList<Ad>() : ads;
        adCount = this.ads.size();
    }

    public void setStore(String store) {
        this.store = store;
    }

    /**
     * The "store" value as the server sent it.
     */
    public String getRawResponse() {
        return store;
    }
}
