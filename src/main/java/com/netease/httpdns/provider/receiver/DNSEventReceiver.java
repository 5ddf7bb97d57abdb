/*
 * Static senders paired with a receiver. After one process stores domain servers or host answers
 * in the shared database, it broadcasts only the network type and host names, never the data. A
 * receiving process then reloads those rows from the database into its own caches. Broadcasts stay
 * inside the app's package, and an event for a network other than the current one is ignored.
 */
package com.netease.httpdns.provider.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.netease.httpdns.HttpDnsService;
import com.netease.httpdns.cache.DomainCacheManager;
import com.netease.httpdns.cache.ServerCacheManager;
import com.netease.httpdns.provider.dal.manager.DNSCacheItemManager;
import com.netease.httpdns.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the app's processes that the DNS cache database got new rows (domain servers, or answers for some hosts of a
 * network), and reloads them into this process's caches when they are for the current network.
 */
public class DNSEventReceiver extends BroadcastReceiver {
    public static final String ACTION_REFRESH_SERVER = "com.netease.httpdns.action.REFRESH_SERVER";
    public static final String ACTION_REFRESH_HOST_DNS = "com.netease.httpdns.action.REFRESH_HOST_DNS";
    private static final String EXTRA_NETWORK_TYPE = "network_type";
    private static final String EXTRA_HOSTS = "hosts";

    public static void sendRefreshServerAction(String networkType) {
        send(new Intent(ACTION_REFRESH_SERVER).putExtra(EXTRA_NETWORK_TYPE, networkType));
    }

    public static void sendRefreshHostDNSAction(String networkType, List<String> hosts) {
        // The hosts are copied into an ArrayList because the string-list extra needs that type, so
        // hosts must not be null.
        send(new Intent(ACTION_REFRESH_HOST_DNS).putExtra(EXTRA_NETWORK_TYPE, networkType)
                .putStringArrayListExtra(EXTRA_HOSTS, new ArrayList<>(hosts)));
    }

    private static void send(Intent intent) {
        Context context = HttpDnsService.getInstance().getContext();
        if (context != null) {
            // setPackage keeps the broadcast within this app. Until HttpDnsService has a context,
            // the event is dropped silently.
            context.sendBroadcast(intent.setPackage(context.getPackageName()));
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String networkType = intent.getStringExtra(EXTRA_NETWORK_TYPE);
        // A stale event from an earlier network is skipped, so the caches never take another
        // network's rows.
        if (!TextUtils.equals(networkType, NetworkUtil.getNetworkType())) {
            return;
        }
        if (ACTION_REFRESH_SERVER.equals(intent.getAction())) {
            ServerCacheManager.getInstance().updateServerCacheFromDataBase();
        } else if (ACTION_REFRESH_HOST_DNS.equals(intent.getAction())) {
            List<String> hosts = intent.getStringArrayListExtra(EXTRA_HOSTS);
            // A host event without its host list reloads nothing.
            if (hosts != null) {
                DomainCacheManager.saveDnsCacheItemList(DNSCacheItemManager.getInstance().queryByHosts(networkType, hosts));
            }
        }
    }
}
