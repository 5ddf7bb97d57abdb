/*
 * Serves as the single entry point for resolving domains to IPs through an HTTP DNS service,
 * combining a local domain cache with background requests. init sets up options, optional scoring,
 * result notification, network monitoring, the cache database and a delayed server-address
 * request. A lookup first splits its domains into usable cache entries, returned at once, and
 * domains needing a request. Those are fetched on the thread pool, filtered, parsed, given
 * available IPs by stack type or passed to RTT scoring, then reported through listeners.
 * updateCached and refreshPreDomain react to network type changes.
 */
package com.netease.httpdns;

import android.content.Context;
import android.text.TextUtils;

import com.netease.android.extension.function.Consumer;
import com.netease.httpdns.cache.DomainCacheManager;
import com.netease.httpdns.cache.IpStackTypeListener;
import com.netease.httpdns.cache.ServerCacheManager;
import com.netease.httpdns.configuration.DnsOptions;
import com.netease.httpdns.configuration.ThreadPool;
import com.netease.httpdns.ipc.ResultNotifyService;
import com.netease.httpdns.listener.MultHttpDnsListener;
import com.netease.httpdns.listener.MultiHttpDnsListener;
import com.netease.httpdns.listener.RequestStatusListener;
import com.netease.httpdns.listener.SingleHttpDnsListener;
import com.netease.httpdns.log.DNSLog;
import com.netease.httpdns.module.DomainInfo;
import com.netease.httpdns.module.IpStackType;
import com.netease.httpdns.module.NAHttpEntity;
import com.netease.httpdns.provider.dal.DNSCacheOpenHelper;
import com.netease.httpdns.request.DomainRequestTask;
import com.netease.httpdns.request.HttpDnsRequestManager;
import com.netease.httpdns.request.filter.HttpDnsDomainCompositeFilter;
import com.netease.httpdns.score.ScoreSort;
import com.netease.httpdns.score.socketScore.DetectIpsListener;
import com.netease.httpdns.score.socketScore.RttScoreManager;
import com.netease.httpdns.util.CollectionUtil;
import com.netease.httpdns.util.NetworkMonitor;
import com.netease.httpdns.util.NetworkUtil;
import com.netease.httpdns.util.SdkLogHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HttpDnsService {

    private static final String HTTP = "http://";
    private static final String HTTPS = "https://";
    private static final String TAG = "[" + HttpDnsService.class.getSimpleName() + "]";
    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile HttpDnsService instance;
    private static final int LIST_INIT_COUNT = 8;
    //delay 500ms to reconnect to the httpDNS server after the network status changes
    private static final int DELAY_CHANGE_NETWORK = 500;
    /**
     * While true, the first observed network type is only recorded and not treated as a change.
     */
    private static boolean isFirstStart = true;
    private static boolean isSDKStart = false;
    /**
     * Holds the type seen before the latest change; refreshPreDomain uses it to choose which
     * domains to re-request.
     */
    private String preNetworkType = "";
    private String currentNetworkType = "";
    private DnsOptions options;
    /**
     * Receives requestSuccess after each parsed response, and is also set on every
     * DomainRequestTask.
     */
    private RequestStatusListener listener;
    private Context context;
    private NetworkMonitor monitor;

    private HttpDnsService() {
    }

    public static HttpDnsService getInstance() {
        if (null == instance) {
            synchronized (HttpDnsService.class) {
                if (null == instance) {
                    instance = new HttpDnsService();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        init(context, null);
    }

    /**
     * A null context returns without touching isSDKStart. Passed options replace the current ones;
     * otherwise existing options are kept, or simple defaults are built. An exception is logged
     * and leaves isSDKStart as it was.
     */
    public void init(Context context, DnsOptions options) {
        if (null == context) {
            return;
        }
        try {
            this.context = context.getApplicationContext();

            if (null != options) {
                this.options = options;
            } else if (this.options == null) {
                this.options = DnsOptions.Builder.createSimpler();
            }

            if (SdkLogHolder.LOG.isLoggable()) {
                SdkLogHolder.LOG.debug(TAG + "options: " + this.options.toString());
            }

            // The built-in score sorter starts only when scoring is on and no custom sort is
            // supplied.
            if (this.options.getCustomSort() == null && this.options.isOpenScore()) {
                ScoreSort.getInstance().init(context);
            }

            ResultNotifyService.getInstance().start();

            // The previous monitor is stopped before its reference is overwritten, so repeated
            // init calls do not leave an earlier one running unreferenced.
            stopNetworkMonitor();
            monitor = new NetworkMonitor();
            monitor.start(context);

            DNSCacheOpenHelper dnsCacheOpenHelper = new DNSCacheOpenHelper(this.context);
            dnsCacheOpenHelper.init();

            // The first server-address request runs 2000 ms later on the pool, not on the caller's
            // thread.
            ThreadPool.schedule(new Runnable() {
                @Override
                public void run() {
                    HttpDnsRequestManager.getInstance().initServerRequest();
                }
            }, 2000);

            isSDKStart = true;
        } catch (Exception e) {
            SdkLogHolder.LOG.debug(TAG + "init, error: ", e);
        }
    }

    /**
     * Options, listener and context are kept, so a later init without options reuses the current
     * options.
     */
    public void uninit() {
        ResultNotifyService.getInstance().destroy();
        stopNetworkMonitor();
        isSDKStart = false;
    }

    public boolean isSDKStart() {
        return isSDKStart;
    }

    /**
     * Null is ignored; clearing the listener needs removeRequestStatusListener.
     */
    public void setRequestStatusListener(RequestStatusListener listener) {
        if (listener != null) {
            this.listener = listener;
        }

    }

    public void removeRequestStatusListener() {
        this.listener = null;
    }

    public RequestStatusListener getRequestStatusListener() {
        return this.listener;
    }

    /**
     * Creates default options on first need, so callers never get null.
     */
    public DnsOptions getOptions() {
        if (options == null) {
            this.options = DnsOptions.Builder.createSimpler();
        }
        return options;

    }

    public Context getContext() {
        return context;
    }

    public void setOptions(DnsOptions options) {
        if (options != null) {
            this.options = options;
        }
    }


    public void clearDNSCache() {
        DomainCacheManager.clearDomainCache();
    }

    public void clearServerCache() {
        ServerCacheManager.getInstance().clearIpv4ServerAddress();
        ServerCacheManager.getInstance().clearIpv6ServerAddress();
    }

    public void stopNetworkMonitor() {
        if (monitor != null) {
            monitor.stop();
        }
    }

    /**
     * Returns the first cached available IP at once, or null. The listener fires only if the
     * domain needed a request; for a usable cached entry, the return value is the only answer.
     */
    public String getSingleIpByAsync(final String domain, final SingleHttpDnsListener listener) {
        List<String> list = getDomainServerIpList(domain, listener);
        if (!CollectionUtil.isEmpty(list)) {
            return list.get(0);
        } else {
            return null;
        }
    }

    /**
     * Returns null only for empty input; otherwise it returns the usable cached entries at once.
     * If any domain needs a request, a pool task adds expiring domains when that option is set and
     * requests them all. It then hands the listener the cached entries overlaid with fresh
     * results, merging local DNS where configured. When every domain is served from cache, the
     * listener is never called.
     */
    private Map<String, DomainInfo> getDomainAvailableCache(List<String> list, final MultiHttpDnsListener listener) {
        if (CollectionUtil.isEmpty(list)) {
            if (SdkLogHolder.LOG.isLoggable()) {
                SdkLogHolder.LOG.debug(TAG + "getSingleIpByAsync domainList isEmpty.");
            }
            return null;
        }
        //除去本地可用，本地不可用或者过期的域名
        final Map<String, DomainInfo> availableCacheMap = new HashMap<String, DomainInfo>();
        final Set<String> needRequestDomainSet = new HashSet<String>();
        DomainResolvePreprocessing(list, new Consumer<DomainInfo>() {
            @Override
            public void call(DomainInfo domainInfo) {
                if (domainInfo != null) {
                    availableCacheMap.put(domainInfo.getHost(), domainInfo);
                }
            }
        }, new Consumer<String>() {
            @Override
            public void call(String domain) {
                needRequestDomainSet.add(domain);
            }

        });

        // 并且线上获得解析结果。
        final DnsOptions dnsOptions = getOptions();

        if (!CollectionUtil.isEmpty(needRequestDomainSet)) {
            if (SdkLogHolder.LOG.isLoggable()) {
                SdkLogHolder.LOG.debug(TAG + "needRequestDomainSet is :" + needRequestDomainSet.toString());
            }
            ThreadPool.submit(new Runnable() {
                @Override
                public void run() {

                    if (dnsOptions != null) {
                        if (dnsOptions.isRefreshExpiringCache()) {

                            List<String> adventDomainList = DomainCacheManager.getAdventDomain();
                            if (!CollectionUtil.isEmpty(adventDomainList)) {
                                needRequestDomainSet.addAll(adventDomainList);
                            }
                        }
                    }
                    List<DomainInfo> cacheDomainInfoList = handlerMultiHttpDNS(new ArrayList<String>(needRequestDomainSet));

                    // Copies the cache map, so adding fresh results does not alter the map already
                    // returned to the caller.
                    Map<String, DomainInfo> resultMap = new HashMap<String, DomainInfo>(availableCacheMap);

                    if (!CollectionUtil.isEmpty(cacheDomainInfoList)) {
                        for (DomainInfo info : cacheDomainInfoList) {

                            if (info != null && !TextUtils.isEmpty(info.getHost())) {
                                if (dnsOptions != null && dnsOptions.isDomainNeedMergeLocalDNS(info.getHost())) {
                                    info.mergeLocalDNSResult();
                                }
                                resultMap.put(info.getHost(), info);
                            }
                        }
                    }

                    if (listener != null) {
                        listener.onIpsParsed(resultMap);
                    }
                }
            });

        }

        return availableCacheMap;
    }


    /*
    * 根据域名列表，返回本地可用的DomainInfo
    * */
    public void DomainResolvePreprocessing(final List<String> domainList, final Consumer<DomainInfo> domainInfoConsumer, final Consumer<String> needRequestConsumer) {

        //1、使用本地缓存
        if (CollectionUtil.isEmpty(domainList)) {
            if (SdkLogHolder.LOG.isLoggable()) {
                SdkLogHolder.LOG.debug(TAG + "getDomainDispatchEntity domainList isEmpty.");
            }
            return;
        }

        final DnsOptions dnsOptions = getOptions();

        // Empty names and blacklisted domains reach neither consumer. A missing, useless or
        // expired entry goes to needRequestConsumer. An entry still waiting on an update is
        // skipped entirely, so it is neither returned nor requested again. Any other entry is
        // merged with local DNS if configured, then passed to domainInfoConsumer.
        for (String tempDomain : domainList) {
            if (TextUtils.isEmpty(tempDomain)) {
                if (SdkLogHolder.LOG.isLoggable()) {
                    SdkLogHolder.LOG.debug(TAG + "getSingleIpByAsync domain :" + tempDomain + "isEmpty.");
                }
                continue;
            }
            if (DomainCacheManager.isDomainInBlackList(tempDomain)) {
                if (SdkLogHolder.LOG.isLoggable()) {
                    SdkLogHolder.LOG.debug(TAG + "getSingleIpByAsync domain :" + tempDomain + "isDomainInBlackList.");
                }
                continue;
            }

            // 本地缓存中依旧存在该域名的记录
            final DomainInfo reuseInfo = DomainCacheManager.getDomainCache(tempDomain);

            //缓存不存在或者已经过期。
            if (reuseInfo == null || reuseInfo.isUseless() || reuseInfo.isCacheExpires()) {
                needRequestConsumer.call(tempDomain);
            } else {
                //缓存还在更新，跳过。
                if (reuseInfo.isWaiting()) {
                    continue;
                }

                if (dnsOptions.isDomainNeedMergeLocalDNS(tempDomain)) {
                    reuseInfo.mergeLocalDNSResult();
                }

                domainInfoConsumer.call(reuseInfo);

            }
        }
    }

    public List<String> getIpListByAsync(final String domain, SingleHttpDnsListener listener) {
        return getDomainServerIpList(domain, listener);
    }

    /**
     * Wraps the scheme-stripped domain in a one-item list. Returns its cached available IPs, or an
     * empty list when nothing usable is cached.
     */
    private List<String> getDomainServerIpList(final String domain, final SingleHttpDnsListener listener) {
        final String tempDomain = modifyDomain(domain);

        List<String> resultIpList = new ArrayList<String>();

        List<String> tempDomainList = new ArrayList<String>();
        tempDomainList.add(tempDomain);
        Map<String, DomainInfo> domainAvailableIpMap = getDomainAvailableCache(tempDomainList, new MultiHttpDnsListener() {
            @Override
            public void onIpsParsed(Map<String, DomainInfo> result) {
                // On a result both callbacks fire together: null for both when no available IPs
                // exist, otherwise the full list and its first IP.
                List<String> availableList = new ArrayList<String>();

                // An empty result map still reaches the listener, with null.
                if (result != null) {
                    DomainInfo domainInfo = result.get(tempDomain);

                    if (domainInfo != null) {
                        availableList = domainInfo.getAvailableIps();
                    }
                    if (listener != null) {
                        if (CollectionUtil.isEmpty(availableList)) {
                            listener.onIpsParsed(null);
                            listener.onIpParsed(null);
                        } else {
                            listener.onIpsParsed(availableList);
                            listener.onIpParsed(availableList.get(0));
                        }
                    }
                }
            }
        });

        if (domainAvailableIpMap != null && domainAvailableIpMap.size() > 0) {
            DomainInfo domainInfo = domainAvailableIpMap.get(tempDomain);

            if (domainInfo != null) {
                resultIpList = domainInfo.getAvailableIps();
            }
        }

        return resultIpList;
    }

    /**
     * Returns null for null or empty input; otherwise a list of usable cached entries, possibly
     * empty. Later network results carry every entry of the merged map, cached ones included.
     */
    public List<DomainInfo> getMultIpsWithAsync(List<String> domains, final MultHttpDnsListener listener) {
        if (domains == null || domains.size() == 0) {
            return null;
        }

        final List<DomainInfo> resultDomainList = new ArrayList<DomainInfo>();

        Map<String, DomainInfo> domainAvailableIpMap = getDomainAvailableCache(domains, new MultiHttpDnsListener() {
            @Override
            public void onIpsParsed(Map<String, DomainInfo> result) {
                // An empty result map still reaches the listener, as an empty list.
                if (listener != null && result != null) {
                    listener.onIpsParsed(new ArrayList<DomainInfo>(result.values()));
                }
            }
        });

        if (domainAvailableIpMap != null && domainAvailableIpMap.size() > 0) {
            resultDomainList.addAll(new ArrayList<DomainInfo>(domainAvailableIpMap.values()));
        }
        return resultDomainList;
    }

    public Set<String> getDomainFromIp(String ip) {
        return DomainCacheManager.getDomainFromIp(ip);
    }


    /**
     * Runs the domains through the composite filter and requests only those that survive, then
     * releases the filtered list back to the filter. Returns null for empty input or when
     * everything is filtered out. Otherwise it returns getDomainInfoList's result, which is null
     * on failure; after an exception it logs and returns the empty list made before the try.
     */
    private List<DomainInfo> handlerMultiHttpDNS(List<String> domainList) {

        if (domainList == null || domainList.isEmpty()) {
            return null;
        }
        List<DomainInfo> domainInfoList = new ArrayList<DomainInfo>();

        List<DomainInfo> resultList = new ArrayList<DomainInfo>();
        try {
            // 经过过滤处理
            List<String> filterDomainList = (List<String>) HttpDnsDomainCompositeFilter.getInstance().handler(domainList);

            if (CollectionUtil.isEmpty(filterDomainList)) {
                return null;
            }

            resultList = getDomainInfoList(filterDomainList);

            HttpDnsDomainCompositeFilter.getInstance().release(filterDomainList);

        } catch (Exception e) {
            if (SdkLogHolder.LOG.isLoggable()) {
                SdkLogHolder.LOG.error(TAG + "handlerMultiHttpDNS error : " + e.getMessage());
            }
        }

        return resultList;
    }


    /**
     * Sends one DomainRequestTask carrying the service's listener, repeating the call once if the
     * first yields null. The response is parsed for the current network type. Returns null when
     * both calls fail or nothing parses.
     */
    private List<DomainInfo> getDomainInfoList(List<String> domainList) {
        if (CollectionUtil.isEmpty(domainList)) {
            return null;
        }

        DomainRequestTask task = new DomainRequestTask();
        task.setDomains(domainList);
        task.setListener(listener);
        NAHttpEntity httpResponse = HttpDnsRequestManager.getInstance().getDomainResult(task);
        if (httpResponse == null) {
            httpResponse = HttpDnsRequestManager.getInstance().getDomainResult(task);
        }

        if (httpResponse == null) {
            if (SdkLogHolder.LOG.isLoggable()) {
                SdkLogHolder.LOG.debug(TAG + "getDomainInfoList, httpResponse is null !");
            }
            return null;
        }

        String currentNetworkType = NetworkUtil.getNetworkType();

        String response = httpResponse.getResponse();

        if (SdkLogHolder.LOG.isLoggable()) {
            SdkLogHolder.LOG.debug(TAG + "handlerMultiHttpDNS /d response: " + response);
        }

        List<DomainInfo> resultList = DomainInfo.parseDomainInfoList(response, currentNetworkType);


        Map<String, List<String>> resultIpMap = new HashMap<String, List<String>>(LIST_INIT_COUNT);

        if (resultList == null || resultList.isEmpty()) {
            return null;
        }

        for (DomainInfo info : resultList) {
            if (info == null) {
                continue;
            }
            // Entries marked for scoring are flagged pending, and a copy is cached and RTT-sorted
            // on the pool. Other entries get their available IPs at once through saveIps.
            if (info.isScore()) {

                info.setPending(true);

                final DomainInfo rttScoreInfo = new DomainInfo(info);
                ThreadPool.submit(new Runnable() {
                    @Override
                    public void run() {
                        DomainCacheManager.setDomainCache(rttScoreInfo);
                        RttScoreManager.getInstance().sort(rttScoreInfo);
                    }
                });
            } else {
                info = saveIps(info);
            }

            // Every entry is announced to ResultNotifyService, and its available IPs are collected
            // into the map handed to requestSuccess.
            ResultNotifyService.getInstance().notifyDomainResult(info);
            resultIpMap.put(info.getHost(), info.getAvailableIps());
        }

        if (listener != null) {
            listener.requestSuccess(httpResponse.getUrl(), domainList.toString(), httpResponse.getResponseCode(), response, resultIpMap);
        }
        return resultList;
    }

    /**
     * Chooses available IPs by the current stack type: the IPv4 list, the IPv6 list, or for dual
     * stack both merged. IPv6 is merged first when scorePrefer is "ipv6", otherwise IPv4 first.
     * Any other stack type leaves available IPs as they were. Clears pending and returns the same
     * object; returns null for a null or hostless entry.
     */
    public static DomainInfo saveIps(DomainInfo info) {

        if (info == null || TextUtils.isEmpty(info.getHost())) {
            return null;
        }
        IpStackType currentIpStackType = ServerCacheManager.getInstance().getCurrentIpStackType();

        switch (currentIpStackType) {
            case NETWORK_IPV4:
                info.setAvailableIps(info.getIps());
                break;
            case NETWORK_IPV6:
                info.setAvailableIps(info.getIpv6s());
                break;
            case NETWORK_IPV4_AND_IPV6:
                if (TextUtils.equals(info.getScorePrefer(), "ipv6")) {
                    info.mergeIpv6Result();
                    info.mergeIpv4Result();
                } else {
                    info.mergeIpv4Result();
                    info.mergeIpv6Result();
                }
                break;
        }

        info.setPending(false);

        return info;
    }

    /**
     * Resets the server addresses and finishes scoring when the network type changes.
     */
    public void updateCached() {
        String networkType = NetworkUtil.getNetworkType();
        // Empty or unchanged network types are ignored.
        if (TextUtils.isEmpty(networkType) || networkType.equals(currentNetworkType)) {
            return;
        }
        // Startup is only recorded, not treated as a change. For example, a first call seeing type
        // A stores A. A later call seeing B sets pre to A and current to B, finishes scoring for
        // A, clears server addresses and re-requests servers after 500 ms.
        if (isFirstStart) {
            isFirstStart = false;
            currentNetworkType = networkType;
            return;
        }

        DNSLog.i("networkType : " + networkType + "  preNetworkType : " + currentNetworkType);

        preNetworkType = currentNetworkType;
        currentNetworkType = networkType;

        finishCurrentScore(preNetworkType);

        ServerCacheManager.getInstance().clearAllServerAddress();
        HttpDnsRequestManager.getInstance().serverRequest(DELAY_CHANGE_NETWORK);
    }

    private void finishCurrentScore(String preNetworkType) {
        // Skipped while isFirstStart is still set, so no scoring is finished for the startup
        // network.
        if (!isFirstStart) {
            RttScoreManager.getInstance().finishCurrentScore(preNetworkType);
        }
    }

    /**
     * Asks DomainCacheManager for the domains tied to preNetworkType, as last set by updateCached,
     * then re-requests them on the pool rather than the calling thread.
     */
    public void refreshPreDomain() {
        // 1、获取上一网络类型的所有域名。
        final List<String> preDomainList = DomainCacheManager.updateWhenNetworkChange(preNetworkType);

        // 2、对这些域名进行请求更新。
        ThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                handlerMultiHttpDNS(preDomainList);
            }
        });

    }

    private String modifyDomain(String domain) {
        if (TextUtils.isEmpty(domain)) {
            return null;
        }
        if (domain.contains(HTTP)) {
            domain = domain.replace(HTTP, "");
        }
        if (domain.contains(HTTPS)) {
            domain = domain.replace(HTTPS, "");
        }
        return domain;
    }

    public void setIpStackTypeListener(IpStackTypeListener listener) {
        HttpDnsRequestManager.getInstance().setIpStackTypeListener(listener);
    }

    public void removeIpStackTypeListener() {
        HttpDnsRequestManager.getInstance().removeIpStackTypeListener();
    }

    public void setDetectIpsListener(DetectIpsListener listener) {
        RttScoreManager.getInstance().setDetectIpsListener(listener);
    }

    public void removeDetectIpsListener() {
        RttScoreManager.getInstance().removeDetectIpsListener();
    }

    public void detectIps(List<String> ips, DetectIpsListener listener) {

        RttScoreManager.getInstance().detectIps(ips, listener);

    }


}
