/*
 * Chooses the DNS server address for outgoing requests from two pools per IP family. The default
 * pools are built once from REQUEST_URL_IPV4 and REQUEST_URL_IPV6. The domain pools are filled
 * from a server-list response. Each getter picks a random member of the chosen pool, and the
 * domain pool can also be filtered against URLs that already failed. saveDnsServer parses a
 * DNSServer row, replaces the domain lists for the families its stack type names, stamps the
 * refresh time, and records the stack type and dual-stack preference.
 * updateServerCacheFromDataBase feeds that path from the local database when the stored row is
 * fresh enough.
 */
package com.netease.httpdns.cache;

import android.text.TextUtils;

import com.netease.httpdns.configuration.DNSRequestUrl;
import com.netease.httpdns.module.IpStackType;
import com.netease.httpdns.module.ServerAddress;
import com.netease.httpdns.provider.dal.manager.DNSServerManager;
import com.netease.httpdns.provider.dal.model.DNSServer;
import com.netease.httpdns.request.HttpDnsRequestManager;
import com.netease.httpdns.util.CollectionUtil;
import com.netease.httpdns.util.NetworkUtil;
import com.netease.httpdns.util.SdkLogHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class ServerCacheManager implements DNSRequestUrl {

    private static final int INIT_LIST_SIZE = 8;

    /**
     * Thirty minutes in milliseconds, 30*60*1000 = 1,800,000. Database rows older than this are
     * not loaded.
     */
    private static final long MAX_CACHE_TIME = 30 * 60 * 1000;

    /**
     * Holds -1 until the first refreshCacheTime. Until then, every row passes the "older than last
     * refresh" check in updateServerCacheFromDataBase.
     */
    private static long cacheRefreshTime = -1;

    /**
     * Filled once in the constructor; no method here changes them afterwards.
     */
    private final List<ServerAddress> defaultAddressesIpv4;
    private final List<ServerAddress> defaultAddressesIpv6;

    /**
     * Empty until a refresh, and emptied again by the clear methods. While a pool is empty,
     * getRequestUrl returns null for that family.
     */
    private final List<ServerAddress> domainAddressesIpv4;
    private final List<ServerAddress> domainAddressesIpv6;

    /**
     * Starts as NETWORK_UNKNOWN, is set by saveDnsServer, and is reset by resetAllStatusCache.
     */
    private IpStackType currentIpStackType;

    /**
     * Starts as "ipv4". saveDnsServer sets it to null when the response has no dual-stack entry,
     * and then both isIpv6Prefer and isIpv4Prefer return false.
     */
    private String requestPrefer;

    private static final String TAG = "[" + ServerCacheManager.class.getSimpleName() + "]";

    private ServerCacheManager() {
        currentIpStackType = IpStackType.NETWORK_UNKNOWN;
        requestPrefer = SERVER_PREFER_IPV4;

        defaultAddressesIpv4 = new ArrayList<>(INIT_LIST_SIZE);
        defaultAddressesIpv6 = new ArrayList<>(INIT_LIST_SIZE);
        domainAddressesIpv4 = new ArrayList<>(INIT_LIST_SIZE);
        domainAddressesIpv6 = new ArrayList<>(INIT_LIST_SIZE);
        // The lists must exist before these calls, because both init methods append to them.
        initIpv4Address();
        initIpv6Address();
    }

    public static ServerCacheManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Holder idiom: the JVM creates INSTANCE on first access to Holder, and class initialization
     * runs only once even under concurrent first calls.
     */
    public static class Holder {
        private static final ServerCacheManager INSTANCE = new ServerCacheManager();
    }

    private void initIpv4Address() {
        int len = REQUEST_URL_IPV4.length;
        for (int i = 0; i < len; i++) {
            // Every default address uses port "443".
            ServerAddress address = new ServerAddress(REQUEST_URL_IPV4[i], "443");
            defaultAddressesIpv4.add(address);
        }
    }

    private void initIpv6Address() {
        int len = REQUEST_URL_IPV6.length;
        for (int i = 0; i < len; i++) {
            ServerAddress address = new ServerAddress(REQUEST_URL_IPV6[i], "443");
            defaultAddressesIpv6.add(address);
        }
    }

    /**
     * Returns a value from 0 to length-1 using a fresh Random each call. Random.nextInt throws for
     * a length of zero or less, so every caller checks for a non-empty pool first.
     */
    private synchronized int randomUrlIndex(int length) {
        return new Random().nextInt(length);
    }

    public synchronized String getDefaultRequestUrl(boolean ipv6) {
        return ipv6 ? getIpv6DefaultRequestUrl() : getIpv4DefaultRequestUrl();
    }

    /**
     * Falls back to the first configured IPv4 host plus ":443" when the pool is empty or the
     * picked slot is null.
     */
    private String getIpv4DefaultRequestUrl() {
        int len = defaultAddressesIpv4.size();
        if (len == 0) {
            return REQUEST_URL_IPV4[0] + ":" + 443;
        }
        int index = randomUrlIndex(len);
        ServerAddress serverAddress = defaultAddressesIpv4.get(index);
        if (serverAddress == null) {
            return REQUEST_URL_IPV4[0] + ":" + 443;
        }
        return serverAddress.getRequestUrl(false);
    }

    private String getIpv6DefaultRequestUrl() {
        int len = defaultAddressesIpv6.size();
        // The IPv6 fallback wraps the host in brackets before the port, so host h gives "[h]:443",
        // the form URLs use for IPv6 literals.
        if (len == 0) {
            return "[" + REQUEST_URL_IPV6[0] + "]:" + 443;
        }
        int index = randomUrlIndex(len);
        ServerAddress serverAddress = defaultAddressesIpv6.get(index);
        if (serverAddress == null) {
            return "[" + REQUEST_URL_IPV6[0] + "]:" + 443;
        }
        return serverAddress.getRequestUrl(true);
    }

    /**
     * Unlike the default getters, this returns null instead of a fallback when the domain pool is
     * empty, so callers must handle null.
     */
    public synchronized String getRequestUrl(boolean ipv6) {
        List<ServerAddress> addresses = ipv6 ? domainAddressesIpv6 : domainAddressesIpv4;
        int len = addresses.size();
        if (len == 0) {
            return null;
        }
        int index = randomUrlIndex(len);
        ServerAddress serverAddress = addresses.get(index);
        if (serverAddress == null) {
            return null;
        }
        return serverAddress.getRequestUrl(ipv6);
    }


    /**
     * With a null or empty failure list, this delegates to the plain random pick. Otherwise it
     * keeps the addresses whose request URL is not listed, shuffles them and takes the first,
     * which is a random choice among the survivors. Example: pool {A,B,C} with B's URL listed
     * gives A or C; with all three listed it gives null.
     */
    public synchronized String getRequestUrl(boolean ipv6, List<String> inavlidUrls) {
        if (inavlidUrls == null || inavlidUrls.isEmpty()) {
            return getRequestUrl(ipv6);
        }
        List<ServerAddress> addresses = ipv6 ? domainAddressesIpv6 : domainAddressesIpv4;
        if (addresses.size() == 0) {
            return null;
        }

        List<ServerAddress> validServerAddresses = new ArrayList<>();
        // Filter out failed addresses.
        for (ServerAddress address : addresses) {
            if (!inavlidUrls.contains(address.getRequestUrl(ipv6))) {
                validServerAddresses.add(address);
            }
        }

        // All addresses failed. There is no suitable address to return.
        if (validServerAddresses.size() == 0) {
            return null;
        }

        Collections.shuffle(validServerAddresses);
        ServerAddress serverAddress = validServerAddresses.get(0);

        if (serverAddress == null) {
            return null;
        }
        return serverAddress.getRequestUrl(ipv6);
    }


    /**
     * Draws from the default pools and returns the address's getUrl. On an empty pool or null
     * slot, it falls back to the first configured host with no port appended.
     */
    public synchronized String getSurveyUrl(boolean ipv6) {
        return ipv6 ? getIpv6SurveyUrl() : getIpv4SurveyUrl();
    }

    private String getIpv4SurveyUrl() {
        int len = defaultAddressesIpv4.size();
        if (len == 0) {
            return REQUEST_URL_IPV4[0];
        }
        int index = randomUrlIndex(len);
        ServerAddress serverAddress = defaultAddressesIpv4.get(index);
        if (serverAddress == null) {
            return REQUEST_URL_IPV4[0];
        }
        return serverAddress.getUrl();
    }

    private String getIpv6SurveyUrl() {
        int len = defaultAddressesIpv6.size();
        if (len == 0) {
            return REQUEST_URL_IPV6[0];
        }
        int index = randomUrlIndex(len);
        ServerAddress serverAddress = defaultAddressesIpv6.get(index);
        if (serverAddress == null) {
            return REQUEST_URL_IPV6[0];
        }
        return serverAddress.getUrl();
    }


    /**
     * Reads the dns server information of the current network from the local database and stores it if it is still fresh.
     */
    public void updateServerCacheFromDataBase() {
        // The row is looked up by the network type reported now.
        String networkType = NetworkUtil.getNetworkType();
        DNSServer dnsServer = DNSServerManager.getInstance().query(networkType);

        if (dnsServer == null) {
            if (SdkLogHolder.LOG.isDebugEnabled()) {
                SdkLogHolder.LOG.debug(TAG + "updateServerCacheFromDataBase, dnsServer is empty.");
            }
            return;
        }

        long currentTime = System.currentTimeMillis();
        long createdTime = dnsServer.getCreatedAt();
        // Rejects a row created before the last in-memory refresh, since memory already holds
        // newer data. It also rejects a row older than MAX_CACHE_TIME. Example: a row created at
        // t=0 and read at t=1,900,000 fails, because 1,800,000 < 1,900,000.
        if (createdTime < getCacheRefreshTime() || (createdTime + MAX_CACHE_TIME) < currentTime) {
            // The cache is too old. Don't read it.
            if (SdkLogHolder.LOG.isDebugEnabled()) {
                SdkLogHolder.LOG.debug(TAG + "updateServerCacheFromDataBase, dnsServer is old.");
            }
            return;
        }
        if (SdkLogHolder.LOG.isDebugEnabled()) {
            SdkLogHolder.LOG.debug(TAG + "updateServerCacheFromDataBase");
        }
        // serverRequestSuccess runs whatever saveDnsServer returns.
        saveDnsServer(dnsServer);
        HttpDnsRequestManager.getInstance().serverRequestSuccess();
    }


    /**
     * Save the DNS Server Address.
     */
    public synchronized boolean saveDnsServer(DNSServer dnsServer) {
        if (dnsServer == null) {
            return false;
        }
        try {
            IpStackType ipStackType = dnsServer.getIpStackType();
            Map<IpStackType, List<ServerAddress>> map = ServerAddress.getServerAddressesFromResponse(dnsServer.getContentJson());
            if (map == null || map.isEmpty()) {
                return false;
            }

            // Only the families named by the stack type are replaced, and the other family's
            // domain list stays as it was. A family absent from the map leaves its list unchanged,
            // because the refresh methods ignore null or empty input.
            switch (ipStackType) {
                case NETWORK_IPV4:
                    refreshIpv4ServerAddresses(map.get(IpStackType.NETWORK_IPV4));
                    break;
                case NETWORK_IPV6:
                    refreshIpv6ServerAddresses(map.get(IpStackType.NETWORK_IPV6));
                    break;
                case NETWORK_IPV4_AND_IPV6:
                    refreshIpv4ServerAddresses(map.get(IpStackType.NETWORK_IPV4));
                    refreshIpv6ServerAddresses(map.get(IpStackType.NETWORK_IPV6));
                    break;

                default:
                    break;
            }

            // The refresh time and stack type are updated even when no list changed, for example
            // when the stack type falls to the default branch.
            refreshCacheTime();
            setCurrentIpStackType(ipStackType);
            // The preference comes from the first dual-stack entry only; with none present, prefer
            // stays null.
            List<ServerAddress> addressesDualStack = map.get(IpStackType.NETWORK_IPV4_AND_IPV6);
            String prefer = null;
            if (!CollectionUtil.isEmpty(addressesDualStack)) {
                ServerAddress addressDualStack = addressesDualStack.get(0);
                if (addressDualStack != null) {
                    prefer = addressDualStack.getPrefer();
                }
            }
            setRequestPrefer(prefer);
            return true;
        } catch (Throwable ex) {
            SdkLogHolder.LOG.error(TAG + "saveDnsServer, error: ", ex);
        }
        return false;
    }

    /**
     * Null or empty input leaves the current pool in place. The clear and addAll run under the
     * instance lock, so synchronized readers never see a half-filled list.
     */
    public synchronized void refreshIpv4ServerAddresses(List<ServerAddress> addressesIpv4) {
        if (addressesIpv4 == null || addressesIpv4.isEmpty()) {
            return;
        }
        domainAddressesIpv4.clear();
        domainAddressesIpv4.addAll(addressesIpv4);
    }

    public synchronized void refreshIpv6ServerAddresses(List<ServerAddress> addressIpv6s) {
        if (addressIpv6s == null || addressIpv6s.isEmpty()) {
            return;
        }
        domainAddressesIpv6.clear();
        domainAddressesIpv6.addAll(addressIpv6s);
    }

    /**
     * Empties only the domain pools; the default pools remain, so the default and survey getters
     * keep working.
     */
    public synchronized void clearAllServerAddress() {
        clearIpv4ServerAddress();
        clearIpv6ServerAddress();
    }

    public synchronized void clearIpv4ServerAddress() {
        domainAddressesIpv4.clear();
    }

    public synchronized void clearIpv6ServerAddress() {
        domainAddressesIpv6.clear();
    }

    /**
     * Returns copies, so callers can iterate without holding the lock while the pools change.
     */
    public synchronized List<ServerAddress> getDomainAddressesIpv4() {
        return new ArrayList<>(domainAddressesIpv4);
    }

    public synchronized List<ServerAddress> getDomainAddressesIpv6() {
        return new ArrayList<>(domainAddressesIpv6);
    }

    /**
     * These accessors for stack type and preference are not synchronized, unlike the pool methods.
     */
    public IpStackType getCurrentIpStackType() {
        return currentIpStackType;
    }

    public void setCurrentIpStackType(IpStackType currentIpStackType) {
        this.currentIpStackType = currentIpStackType;
    }

    public String getRequestPrefer() {
        return requestPrefer;
    }

    public void setRequestPrefer(String requestPrefer) {
        this.requestPrefer = requestPrefer;
    }

    private static final String SERVER_PREFER_IPV6 = "ipv6";
    private static final String SERVER_PREFER_IPV4 = "ipv4";

    public boolean isIpv6Prefer() {
        return TextUtils.equals(requestPrefer, SERVER_PREFER_IPV6);
    }

    public boolean isIpv4Prefer() {
        return TextUtils.equals(requestPrefer, SERVER_PREFER_IPV4);
    }

    /**
     * Restores the constructor values of the preference and stack type. The address lists and the
     * refresh time are left untouched.
     */
    public void resetAllStatusCache() {
        requestPrefer = SERVER_PREFER_IPV4;
        currentIpStackType = IpStackType.NETWORK_UNKNOWN;
    }


    /**
     * Stamped by saveDnsServer and compared against row creation times in
     * updateServerCacheFromDataBase.
     */
    public void refreshCacheTime() {
        cacheRefreshTime = System.currentTimeMillis();
    }

    public long getCacheRefreshTime() {
        return cacheRefreshTime;
    }

}
