package com.netease.httpdns.configuration;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Pattern;

/**
 * How the HTTP-DNS SDK works: hosts resolved again on a network change (hot names), hosts never resolved (black list
 * and black-list patterns), hosts whose answer is merged with the system resolver's, whether answers are scored by
 * connect time unless a custom order of addresses is given, whether hosts near expiry are refreshed with each
 * request, and the HTTP timeout.
 */
public class DnsOptions {
    private final List<String> hotNameList;
    private final List<String> blackNameList;
    private final List<Pattern> blackListPatterns;
    private final List<String> mergeLocalDNSNameList;
    private final Comparator<String> customSort;
    private final boolean openScore;
    private final boolean refreshExpiringCache;
    private final int httpTimeOut;

    private DnsOptions(Builder builder) {
        hotNameList = new ArrayList<>(builder.hotNameList);
        blackNameList = new ArrayList<>(builder.blackNameList);
        blackListPatterns = new ArrayList<>(builder.blackListPatterns);
        mergeLocalDNSNameList = new ArrayList<>(builder.mergeLocalDNSNameList);
        customSort = builder.customSort;
        openScore = builder.openScore;
        refreshExpiringCache = builder.refreshExpiringCache;
        httpTimeOut = builder.httpTimeOut;
    }

    public List<String> getHotNameList() {
        return hotNameList;
    }

    public List<String> getBlackNameList() {
        return blackNameList;
    }

    /** Whether host matches a black-list pattern. */
    public boolean isDomainNeedFilter(String host) {
        if (host == null) {
            return false;
        }
        for (Pattern pattern : blackListPatterns) {
            if (pattern.matcher(host).matches()) {
                return true;
            }
        }
        return false;
    }

    public boolean isDomainNeedMergeLocalDNS(String host) {
        return mergeLocalDNSNameList.contains(host);
    }

    public Comparator<String> getCustomSort() {
        return customSort;
    }

    public boolean isOpenScore() {
        return openScore;
    }

    public boolean isRefreshExpiringCache() {
        return refreshExpiringCache;
    }

    public int getHttpTimeOut() {
        return httpTimeOut;
    }

    @Override
    public String toString() {
        return "DnsOptions{hotNames=" + hotNameList + ", blackNames=" + blackNameList + ", blackPatterns="
                + blackListPatterns + ", mergeLocalDNS=" + mergeLocalDNSNameList + ", customSort=" + (customSort != null)
                + ", openScore=" + openScore + ", refreshExpiringCache=" + refreshExpiringCache + ", httpTimeOut="
                + httpTimeOut + "}";
    }

    public static class Builder {
        private final List<String> hotNameList = new ArrayList<>();
        private final List<String> blackNameList = new ArrayList<>();
        private final List<Pattern> blackListPatterns = new ArrayList<>();
        private final List<String> mergeLocalDNSNameList = new ArrayList<>();
        private Comparator<String> customSort;
        private boolean openScore;
        private boolean refreshExpiringCache = true;
        private int httpTimeOut = 12 * 1000;

        /** The defaults: no lists, no scoring, hosts near expiry refreshed, a 12 s timeout. */
        public static DnsOptions createSimpler() {
            return new Builder().build();
        }

        public DnsOptions build() {
            return new DnsOptions(this);
        }
    }
}
