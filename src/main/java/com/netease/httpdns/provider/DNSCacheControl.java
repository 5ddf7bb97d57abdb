/*
 * Saves resolved DNS data through DNSServerManager and DNSCacheItemManager, then sends a refresh
 * event through DNSEventReceiver. Each method writes before it sends the event. The event is sent
 * even when the manager skipped the write because no open database was set. Null or empty input
 * returns before either step.
 */
package com.netease.httpdns.provider;

import com.netease.httpdns.provider.dal.manager.DNSCacheItemManager;
import com.netease.httpdns.provider.dal.manager.DNSServerManager;
import com.netease.httpdns.provider.dal.model.DNSCacheItem;
import com.netease.httpdns.provider.dal.model.DNSServer;
import com.netease.httpdns.provider.receiver.DNSEventReceiver;
import com.netease.httpdns.util.CollectionUtil;
import com.netease.httpdns.util.SdkLogHolder;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class DNSCacheControl {

    public static void cacheDNSServer(DNSServer server) {
        if (server == null) {
            return;
        }
        if (SdkLogHolder.LOG.isLoggable()) {
            SdkLogHolder.LOG.log("[DNSCacheControl]cacheDNSServer");
        }
        DNSServerManager.getInstance().createOrUpdate(server);
        // The refresh is keyed by the server's own network type, which is the same key
        // DNSServerManager stores the row under.
        DNSEventReceiver.sendRefreshServerAction(server.getNetworkType());
    }

    public static void cacheDNSItemList(List<DNSCacheItem> itemList, String networkType) {
        if (CollectionUtil.isEmpty(itemList)) {
            return;
        }
        if (SdkLogHolder.LOG.isLoggable()) {
            SdkLogHolder.LOG.log("[DNSCacheControl]cacheDNSItems");
        }
        // The networkType argument only labels the event, while each row is stored under the
        // item's own network type. Hosts are collected in item order, and duplicates are kept.
        List<String> hostList = new ArrayList<String>(itemList.size());
        for (DNSCacheItem item : itemList) {
            hostList.add(item.getHost());
            DNSCacheItemManager.getInstance().createOrUpdate(item);
        }
        DNSEventReceiver.sendRefreshHostDNSAction(networkType, hostList);
    }

    public static void cacheDNSItem(DNSCacheItem item, String networkType) {
        if (item == null) {
            return;
        }
        if (SdkLogHolder.LOG.isLoggable()) {
            SdkLogHolder.LOG.log("[DNSCacheControl]cacheDNSItems");
        }
        List<String> hostList = new ArrayList<String>();
        hostList.add(item.getHost());
        DNSCacheItemManager.getInstance().createOrUpdate(item);
        DNSEventReceiver.sendRefreshHostDNSAction(networkType, hostList);
    }
}
