/*
 * Keeps a process-wide, in-memory cache of resolved DomainInfo records, keyed first by network
 * type and then by hostname, so a lookup only sees results filed for the network reported now.
 * Reads, deletes and scans use the bucket for the network type that NetworkUtil reports at call
 * time. Additions file a record under the network type stored in the record itself. Most methods
 * that touch the map are static synchronized, so they serialize on the class lock; getCacheMap and
 * isDomainInBlackList are not. On a network switch, updateWhenNetworkChange gathers the hostnames
 * to resolve again, and finishCurrentDomainScore clears the pending flag on the old network's
 * entries.
 */
package com.netease.httpdns.cache;

import android.text.TextUtils;

import com.netease.httpdns.HttpDnsService;
import com.netease.httpdns.configuration.DNSRequestUrl;
import com.netease.httpdns.log.DNSLog;
import com.netease.httpdns.module.DomainInfo;
import com.netease.httpdns.provider.dal.model.DNSCacheItem;
import com.netease.httpdns.util.CollectionUtil;
import com.netease.httpdns.util.NetworkUtil;
import com.netease.httpdns.util.SdkLogHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DomainCacheManager implements DNSRequestUrl {

    private static final int INIT_LIST_SIZE = 8;

    /**
     * The outer key is a network type and the inner key is a hostname. The outer map is a plain
     * HashMap guarded by the class lock. Inner maps created by addDomainCache are
     * ConcurrentHashMaps, but maps handed to setDomainInfoCache are stored exactly as given.
     */
    private static final Map<String, Map<String, DomainInfo>> DOMAIN_CACHE = new HashMap<>(INIT_LIST_SIZE);

    public static synchronized void clearDomainCache() {
        DOMAIN_CACHE.clear();
    }

    /**
     * Returns a new DomainInfo built from the cached one, not the cached instance itself. It
     * returns null for an empty hostname, for a missing bucket for the current network, or for a
     * missing entry.
     */
    public static synchronized DomainInfo getDomainCache(String hostname) {
        if (TextUtils.isEmpty(hostname)) {
            return null;
        }
        String networkType = NetworkUtil.getNetworkType();
        Map<String, DomainInfo> cacheMap = DOMAIN_CACHE.get(networkType);
        if (cacheMap != null) {
            DomainInfo domainInfo = cacheMap.get(hostname);
            if (domainInfo != null) {
                return new DomainInfo(domainInfo);
            }
        }
        return null;
    }

    /**
     * A null argument leaves the cache untouched, while an empty map clears it. The inner maps are
     * put in by reference, not copied.
     */
    public static synchronized void setDomainInfoCache(Map<String, Map<String, DomainInfo>> domainCache) {
        if (domainCache != null) {
            DOMAIN_CACHE.clear();
            DOMAIN_CACHE.putAll(domainCache);
        }
    }

    public static synchronized void addDomainCache(String hostname, DomainInfo domainInfo) {
        if (TextUtils.isEmpty(hostname) || domainInfo == null) {
            return;
        }

        // The bucket comes from the record's own network type, not the current one. A result
        // resolved just before a network switch is therefore filed under the network it was
        // resolved on.
        String networkType = domainInfo.getNetworkType();

        Map<String, DomainInfo> cacheMap = DOMAIN_CACHE.get(networkType);
        if (cacheMap == null) {
            cacheMap = new ConcurrentHashMap<>();
            DOMAIN_CACHE.put(networkType, cacheMap);
        }

        cacheMap.remove(hostname);
        cacheMap.put(hostname, domainInfo);
    }

    /**
     * Only the named network's bucket is touched. A missing or empty bucket makes this a no-op.
     */
    public static synchronized void finishCurrentDomainScore(String lastNetworkType) {
        Map<String, DomainInfo> cacheMap = DOMAIN_CACHE.get(lastNetworkType);
        if (cacheMap == null || cacheMap.isEmpty()) {
            return;
        }
        for (DomainInfo domainInfo : cacheMap.values()) {
            if (domainInfo != null) {
                domainInfo.setPending(false);
            }
        }
    }

    /**
     * Removes the host only from the current network's bucket. Entries for the same host under
     * other network types stay.
     */
    public static synchronized void deleteDomainCache(String hostname ) {
        if( TextUtils.isEmpty(hostname) ){
            return;
        }
        String networkType = NetworkUtil.getNetworkType();
        Map<String, DomainInfo> cacheMap = DOMAIN_CACHE.get(networkType);
        if(cacheMap == null ){
            return;
        }
        cacheMap.remove(hostname);
    }

    /**
     * Gets the current cache domain set when the network changes.
     * Located in the synchronization block
     */
    public static synchronized List<String> updateWhenNetworkChange(String lastNetworkType) {
        // The result is the union of three sources: the configured hot name list, the hosts cached
        // under the previous network type and the hosts cached under the current one, minus
        // blacklisted names. For example, hot [a], last {a,b}, current {c} and black [b] give
        // [a,c]. Duplicates merge in the set, and the returned order is not fixed.
        Set<String> hostnames = new HashSet<>();

        // Read directly, since this method already holds the class lock.
        Map<String, Map<String, DomainInfo>> cache = getCacheMap();
        List<String> hotNameList = HttpDnsService.getInstance().getOptions().getHotNameList();

        if (hotNameList != null && !hotNameList.isEmpty()) {
            hostnames.addAll(hotNameList);
        }

        if (cache != null && !cache.isEmpty()) {
            String currentNetworkType = NetworkUtil.getNetworkType();

            Map<String, DomainInfo> lastNetworkTypeCache = cache.get(lastNetworkType);
            Map<String, DomainInfo> currentNetworkTypeCache = cache.get(currentNetworkType);

            if (lastNetworkTypeCache != null && !lastNetworkTypeCache.isEmpty()) {
                hostnames.addAll(lastNetworkTypeCache.keySet());
            }

            if (currentNetworkTypeCache != null && !currentNetworkTypeCache.isEmpty()) {
                hostnames.addAll(currentNetworkTypeCache.keySet());
            }
        }
        // Filter the blacklist.
        Iterator<String> iterator = hostnames.iterator();
        // Removing through the iterator allows entries to be dropped during the walk without a
        // ConcurrentModificationException.
        while (iterator.hasNext()) {
            if (isDomainInBlackList(iterator.next())) {
                iterator.remove();
            }
        }

        return new ArrayList<>(hostnames);
    }

    public static Map<String, Map<String, DomainInfo>> getCacheMap() {
        return DOMAIN_CACHE;
    }

    /**
     * A host is blocked when the black name list contains it exactly, or when the options'
     * isDomainNeedFilter check returns true. Each hit is logged.
     */
    public static boolean isDomainInBlackList(String host) {
        List<String> blackNameList = HttpDnsService.getInstance().getOptions().getBlackNameList();
        //  Determine whether the domain is in the blacklist.
        if (blackNameList != null && blackNameList.contains(host)) {
            DNSLog.i(host + " is in domainBlackList");
            return true;
        }

        //  Determine whether the domain needs to be intercepted.
        if (HttpDnsService.getInstance().getOptions().isDomainNeedFilter(host)) {
            DNSLog.i(host + " is in blackListRegexValueSet");
            return true;
        }
        return false;
    }

    /**
     * Store the DomainInfo of the given cache items into the memory cache.
     */
    @Deprecated
    public static void saveDnsCacheItemList(List<DNSCacheItem> results) {
        if (CollectionUtil.isEmpty(results)) {
            return;
        }

        // Each row's stored JSON is parsed together with its host. A row whose JSON fails to parse
        // is printed and skipped, and the loop goes on.
        for (DNSCacheItem dnsCacheItem : results) {
            DomainInfo domainInfo = null;
            try {
                domainInfo = DomainInfo.parse(new JSONObject(dnsCacheItem.getContentJson()), dnsCacheItem.getHost());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (domainInfo != null) {
                if( SdkLogHolder.LOG.isDebugEnabled() ) {
                    SdkLogHolder.LOG.debug("[DomainCacheManager]saveDnsCacheItemList, refresh domainInfo from Broadcast.");
                }
                // Storing goes through setDomainCache, so each record is copied and filed under
                // its own network type.
                setDomainCache(domainInfo);
            }
        }
    }

    /**
     * Records that are null or have no host are ignored. The cache receives a new DomainInfo built
     * from the argument, not the caller's instance.
     */
    public static void setDomainCache(DomainInfo domainInfo) {
        if (domainInfo == null || TextUtils.isEmpty(domainInfo.getHost())) {
            return;
        }

        DomainInfo info = new DomainInfo(domainInfo);
        addDomainCache(info.getHost(), info);
    }

    /**
     * Gets the set of hostnames whose cached result contains the given ip
     */
    public static synchronized Set<String> getDomainFromIp(String ip) {
        // Walks every entry of the current network's bucket and keeps the hosts whose record
        // contains the IP. A missing or empty bucket gives an empty set; null comes back only when
        // an exception is caught and logged.
        try {
            String networkType = NetworkUtil.getNetworkType();
            Map<String, DomainInfo> cacheMap = getCacheMap().get(networkType);
            Set<String> hosts = new HashSet<>(8);
            if (cacheMap == null || cacheMap.size() == 0) {
                return hosts;
            }
            Set<String> domains = cacheMap.keySet();
            for (String domain : domains) {
                DomainInfo domainInfo = cacheMap.get(domain);
                if (domainInfo != null && domainInfo.contains(ip)) {
                    hosts.add(domainInfo.getHost());
                }
            }
            return hosts;
        } catch (Exception ex) {
            DNSLog.e("getDomainFromIp error : " + ex.getMessage());
        }
        return null;
    }

    /**
     * Gets the cached domain names that need to be updated in advance.
     */
    public static synchronized List<String> getAdventDomain() {
        // Returns null, not an empty list, when the current network has no bucket or the bucket is
        // empty. Otherwise it lists the hosts whose records report isCacheAdvent, and that list
        // can be empty.
        String networkType = NetworkUtil.getNetworkType();
        Map<String, DomainInfo> cacheMap = getCacheMap().get(networkType);
        if (cacheMap == null || cacheMap.size() == 0) {
            return null;
        }
        List<String> adventDomainList = new ArrayList<>(cacheMap.size());
        Set<String> domains = cacheMap.keySet();
        for (String domain : domains) {
            DomainInfo domainInfo = cacheMap.get(domain);
            if (domainInfo != null && domainInfo.isCacheAdvent()) {
                adventDomainList.add(domainInfo.getHost());
            }
        }
        return adventDomainList;
    }

    /**
     * Maps one record onto a database row: the host, the refresh time as the creation time, the
     * record's toString as the JSON content, and the network type. A null input gives null.
     */
    @Deprecated
    public static DNSCacheItem createDNSCacheItem(DomainInfo domainInfo) {
        if (domainInfo == null) {
            return null;
        }
        DNSCacheItem dnsCacheItem = new DNSCacheItem();
        dnsCacheItem.setHost(domainInfo.getHost());
        dnsCacheItem.setCreatedAt(domainInfo.getRefreshTime());
        dnsCacheItem.setContentJson(domainInfo.toString());
        dnsCacheItem.setNetworkType(domainInfo.getNetworkType());
        return dnsCacheItem;
    }


    /**
     * Applies the same field mapping as createDNSCacheItem to each record. A null or empty list
     * gives null rather than an empty list.
     */
    @Deprecated
    public static List<DNSCacheItem> createDNSCacheItemList(List<DomainInfo> domainInfoList) {
        if (CollectionUtil.isEmpty(domainInfoList)) {
            return null;
        }
        List<DNSCacheItem> cacheItems = new ArrayList<>(domainInfoList.size());
        for (DomainInfo domainInfo : domainInfoList) {
            DNSCacheItem dnsCacheItem = new DNSCacheItem();
            dnsCacheItem.setHost(domainInfo.getHost());
            dnsCacheItem.setCreatedAt(domainInfo.getRefreshTime());
            dnsCacheItem.setContentJson(domainInfo.toString());
            dnsCacheItem.setNetworkType(domainInfo.getNetworkType());
            cacheItems.add(dnsCacheItem);
        }
        return cacheItems;
    }
}
