/*
 * Resolves host names to IP addresses through an HTTP DNS service and keeps the answers in a
 * two-level cache. The cache is keyed first by the current network type string and then by host,
 * and a parallel reverse map goes from IP to the cached entities. The singleton loads that cache
 * from encrypted shared preferences under its own lock on first use. deleteFromCache, clearCache,
 * checkCache and parseNetworkData write the whole map back as JSON after they change it.
 * Synchronous lookups call doUpdate on the caller's thread when nothing usable is cached, while
 * asynchronous paths submit one UpdateTask to a pool; every query sends all tracked hosts in a
 * single request.
 */
package com.netease.hearttouch.hthttpdns;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.netease.hearttouch.hthttpdns.network.DnsRequestClient;
import com.netease.hearttouch.hthttpdns.network.ServerException;
import com.netease.hearttouch.hthttpdns.model.CacheStatus;
import com.netease.hearttouch.hthttpdns.model.DNSEntity;
import com.netease.hearttouch.hthttpdns.model.EncryptType;
import com.netease.hearttouch.hthttpdns.model.QueryErrorType;
import com.netease.hearttouch.hthttpdns.utils.CryptoUtil;
import com.netease.hearttouch.hthttpdns.utils.DnsCodecUtil;
import com.netease.hearttouch.hthttpdns.utils.DnsServerSelector;
import com.netease.hearttouch.hthttpdns.utils.DomainValidator;
import com.netease.hearttouch.hthttpdns.utils.NetworkMonitor;
import com.netease.hearttouch.hthttpdns.utils.NetworkTypeUtil;
import com.netease.hearttouch.hthttpdns.utils.OperatorSupplier;
import com.netease.hearttouch.hthttpdns.utils.RequestFailedListener;
import com.netease.hearttouch.hthttpdns.utils.SpHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HTHttpDNS {

    /**
     * Preference key holding the encrypted JSON of the whole forward cache, across all network
     * types.
     */
    private static final String SP_DNS_KEY = "dns_cache";

    private static final String TAG = HTHttpDNS.class.getSimpleName();

    /**
     * Set by init; getInstance throws while it is null, and the constructor passes it to SpHelper,
     * so init must run before the first getInstance.
     */
    private static Context sContext = null;

    /**
     * Sent with every request; when it is AES, checkAES requires the product id, key and IV before
     * any query goes out.
     */
    private static EncryptType sEncryptType = EncryptType.NONE;

    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a
     * half-built instance.
     */
    private static volatile HTHttpDNS sInstance = null;

    private String productId;
    private String aesKey;
    private String aesIv;
    private NetworkMonitor monitor;

    private RequestFailedListener mFailedListener;
    private SuccessListener mSuccessListener;
    private OperatorSupplier mOperatorSupplier;

    /**
     * Only asyncUpdate submits work here, and the mInQuery flag limits it to one UpdateTask at a
     * time.
     */
    private ExecutorService mExecutorService;

    /**
     * When true, EXPIRED entries are still handed to callers while a refresh runs in the
     * background.
     */
    private boolean expiredIpEnable;
    /**
     * False until parseSpDataLocked has run once; every method that touches the maps checks it
     * inside synchronized(this), so preferences are read at most once per instance.
     */
    private boolean mCacheLoaded;
    /**
     * Network type, then host, then entity; guarded by this and reached only after the lazy load.
     */
    private Map<String, Map<String, DNSEntity>> mDNSCacheMap;
    /**
     * Network type, then IP, then the entities listing that IP; for each network it is rebuilt
     * from the forward map rather than patched, except in deleteFromCache.
     */
    private Map<String, Map<String, List<DNSEntity>>> mDNSCacheReverseMap;
    /**
     * Together with the next field this drives the backoff in doUpdate: no new query on the same
     * network type until 300000 ms after the recorded failure.
     */
    private String mLastFailedNetworkType;
    private long mLastFailedRequestTime;
    /**
     * Set under the lock by asyncUpdate and cleared by UpdateTask when doUpdate ends.
     */
    private boolean mInQuery;

    /**
     * Every valid host ever asked for; this class never removes from it, and each query sends the
     * whole set.
     */
    private Set<String> mHosts;

    private HTHttpDNS() {
        // Three threads, although the mInQuery flag keeps at most one UpdateTask from this class
        // in flight.
        mExecutorService = Executors.newFixedThreadPool(3);
        mHosts = new HashSet<String>();
        expiredIpEnable = false;
        mCacheLoaded = false;
        mDNSCacheMap = new HashMap<String, Map<String, DNSEntity>>();
        mDNSCacheReverseMap = new HashMap<String, Map<String, List<DNSEntity>>>();
        mInQuery = false;
        mLastFailedRequestTime = 0;
        // sContext is non-null here because getInstance checks it before constructing.
        SpHelper.init(sContext);
    }

    /**
     * 初始化环境
     *
     * @param context   Applcation的Context,不要用Activity的
     * @param encryptTy 加密方式
     */
    public static void init(Context context, EncryptType encryptTy) {
        if (context != null) {
            // Keeps the application context so the singleton does not hold an Activity; a null
            // context leaves any earlier one in place but still replaces the encryption type.
            sContext = context.getApplicationContext();
        }
        sEncryptType = encryptTy;
    }

    public static HTHttpDNS getInstance() {
        // Fails fast rather than letting the constructor hand a null context to SpHelper.
        if (sContext == null) {
            throw new RuntimeException("must init the HTHttpDNS before use...");
        }
        if (sInstance == null) {
            synchronized (HTHttpDNS.class) {
                if (sInstance == null) {
                    sInstance = new HTHttpDNS();
                    // Runs inside the lock and only on the branch that creates the instance, so
                    // the monitor starts once and the default SimOperatorSupplier is installed
                    // once.
                    sInstance.startNetworkMonitor();
                }
            }
        }
        return sInstance;
    }

    public static boolean isInit() {
        return sContext != null;
    }

    /**
     * Stops only the network monitor; the pool, cache and tracked hosts stay as they are.
     */
    public void stop() {
        // 停止网络环境变化监听
        monitor.stop();
    }

    /**
     * 初始化AES加解密信息
     *
     * @param pdid
     * @param aesKey
     * @param aesIv
     */

    public void initAES(String pdid, String aesKey, String aesIv) {
        // Stored as given; checkAES reads these before every query when the encryption type is
        // AES.
        this.productId = pdid;
        this.aesKey = aesKey;
        this.aesIv = aesIv;
    }

    /**
     * 修改DNS服务器，改变域名解析优先级
     *
     * @param ip1 DNS服务器优先级第一名
     * @param ip2 DNS服务器优先级第二名
     */
    public void setServer(String ip1, String ip2) {
        // Server order lives in DnsServerSelector; doQuery takes the next address from it and
        // advances it after a failed request.
        DnsServerSelector.setServerAddress(ip1, ip2);
    }

    /**
     * 修改DNS服务器
     *
     * @param numberServer 设置的单一服务器
     */
    public void setServer(String numberServer) {
        DnsServerSelector.setServerAddress(numberServer);
    }

    /**
     * 设置DNS的单个解析服务器的IP
     *
     * @param ip
     * @deprecated 推荐使用{@link #setServer(String)}
     */
    @Deprecated
    public void setServerIp(String ip) {
        setServer(ip);
    }

    /**
     * 外部设置运营商供应商接口，以便合作方实现获取当前运营商接口
     *
     * @param operatorSupplier
     */
    public void setOperatorSupplier(OperatorSupplier operatorSupplier) {
        this.mOperatorSupplier = operatorSupplier;
    }

    /**
     * 查询传入的Host地址的缓存状态，是否已经缓存，已经过期还是没有缓存
     *
     * @param host 需要进行查询的Host地址
     * @return SDK中定义的缓存状态信息，{@link CacheStatus}
     */
    public CacheStatus queryCacheStatusByHost(String host) {
        // EXPIRING maps to CACHED because lookups still return its IPs; an entity whose own status
        // is NOCACHE hits no case and stays NOCACHE.
        CacheStatus resultStatus = CacheStatus.NOCACHE;
        DNSEntity entity = getEntityFromCache(host);
        if (entity != null) {
            switch (entity.getStatus()) {
                case CACHED:
                case EXPIRING:
                    resultStatus = CacheStatus.CACHED;
                    break;
                case EXPIRED:
                    resultStatus = CacheStatus.EXPIRED;
                    break;
            }
        }

        return resultStatus;
    }

    /**
     * 查询传入的多个Host地址的缓存状态，是否已经缓存，已经过期还是没有缓存
     *
     * @param hosts 需要进行查询的多个Host地址列表
     * @return 多个Host地址对应的，Key为原Host地址，Value为对应的缓存状态。 缓存状态的定义，见 {@link CacheStatus}
     */
    public Map<String, CacheStatus> queryCacheStatusByHosts(List<String> hosts) {
        // Returns null, not an empty map, for null or empty input.
        if (hosts == null || hosts.size() == 0) {
            return null;
        }
        Map<String, CacheStatus> statusMap = new HashMap<String, CacheStatus>();
        for (String host : hosts) {
            // Duplicate hosts collapse into one key of the result.
            statusMap.put(host, queryCacheStatusByHost(host));
        }
        return statusMap;
    }

    /**
     * 设置预解析的Host列表
     *
     * @param hosts 预解析的Host列表
     */
    public void setPreResolveHosts(List<String> hosts) {
        // Invalid or null names are dropped silently; if none survive, no request is made.
        List<String> validHosts = new ArrayList<String>();
        if (hosts != null && !hosts.isEmpty()) {
            for (String host : hosts) {
                if (isDomainValid(host)) {
                    validHosts.add(host);
                }
            }
        }
        if (validHosts.size() > 0) {
            addHosts(validHosts);
            // The async update queries every tracked host, not only the ones passed here.
            asyncUpdate();
        }
    }

    /**
     * 通过域名直接获取解析到的IP
     * <p>
     * 1. 本接口 {@link #getIpByHost} 在没有可用缓存时会同步进行网络解析，阻塞当前线程。 建议使用 {@link #getIpByHostAsync(String)} 可做到避免线程阻塞
     * <p>
     * 2. 查询逻辑: 本地缓存没有，则直接去服务器解析，并等待服务器响应返回解析的结果
     *
     * @param host 要查询的host地址
     * @return 解析到的IP地址，如果查询返回失败，或者Host是非法地址，均返回null
     */
    public String getIpByHost(String host) {
        if (TextUtils.isEmpty(host)) {
            return null;
        }
        // The first IP in the entity's stored order is the one returned.
        List<String> ips = getIpListByHost(host);
        if (ips != null && !ips.isEmpty()) {
            return ips.get(0);
        }
        return null;
    }

    /**
     * 通过域名获取解析到的IP列表
     * <p>
     * 1. 本接口 {@link #getIpListByHost(String)} 在没有可用缓存时会同步进行网络解析，阻塞当前线程。 建议使用
     * {@link #getIpListByHostAsync(String)} 可做到避免线程阻塞
     * <p>
     * 2. 查询逻辑: 本地缓存没有，则直接去服务器解析，并等待服务器响应返回解析的结果
     *
     * @param host 要查询的host地址
     * @return 解析到的IP地址列表，如果查询返回失败，或者Host是非法地址，均返回null
     */
    public List<String> getIpListByHost(String host) {
        // Validation comes first so invalid names never reach the tracked host set or the cache
        // lookup.
        if (!isDomainValid(host)) {
            return null;
        }
        addHost(host);
        List<String> result = null;
        DNSEntity entity = getEntityFromCache(host);
        CacheStatus status = CacheStatus.NOCACHE;
        if (entity != null) {
            status = entity.getStatus();
        }
        // NOCACHE and, unless expired IPs are allowed, EXPIRED resolve on the calling thread;
        // EXPIRING and allowed EXPIRED return current IPs and refresh in the background.
        switch (status) {
            case NOCACHE:
                // 没有任何缓存，立即同步解析
                doUpdate();
                entity = getEntityFromCache(host);
                if (entity != null) {
                    result = entity.getIpsWrap();
                }
                break;
            case CACHED:
                result = entity.getIpsWrap();
                break;
            case EXPIRING:
                result = entity.getIpsWrap();
                // The still-valid IPs are returned at once, and a background refresh is started so
                // a later call sees new data.
                asyncUpdate();
                break;
            case EXPIRED:
                if (expiredIpEnable) { // 允许过期IP使用时 ，有数据也会直接返回，过期ip也属于缓存数据
                    result = entity.getIpsWrap();
                    asyncUpdate();
                } else {
                    // 没有任何可用得缓存数据, 同步进行解析
                    doUpdate();
                    entity = getEntityFromCache(host);
                    if (entity != null) {
                        result = entity.getIpsWrap();
                    }
                }
                break;
        }
        return result;
    }

    /**
     * 通过域名异步获取解析到的IP
     * <p>
     * 1. 本接口是完全异步化的查询，不会阻塞当前线程
     * <p>
     * 2. 查询逻辑: 本地缓存没有，则进行异步解析，直接返回null，解析结果会通过 {@link #getIpByHostAsync(String)} 下次返回
     *
     * @param host 要查询的host地址
     * @return 上一次解析到的IP地址，如果是第一次或没有解析，均返回null
     */
    public String getIpByHostAsync(String host) {
        if (TextUtils.isEmpty(host)) {
            return null;
        }
        List<String> ips = getIpListByHostAsync(host);
        if (ips != null && !ips.isEmpty()) {
            return ips.get(0);
        }
        return null;
    }

    /**
     * 通过域名异步获取的解析到的IP列表
     * <p>
     * 1. 本接口是完全异步化的查询，不会阻塞当前线程
     * <p>
     * 2. 查询逻辑: 本地缓存没有，则进行异步解析，直接返回null，解析结果会通过 {@link #getIpListByHostAsync(String)} 下次返回
     *
     * @param host 要查询的host地址
     * @return 上一次解析到的IP地址列表，如果是第一次或没有解析，均返回null
     */
    public List<String> getIpListByHostAsync(String host) {
        if (!isDomainValid(host)) {
            return null;
        }
        addHost(host);
        List<String> result = null;
        DNSEntity entity = getEntityFromCache(host);
        CacheStatus status = CacheStatus.NOCACHE;
        if (entity != null) {
            status = entity.getStatus();
        }
        switch (status) {
            case NOCACHE:
                // 没有任何缓存
                asyncUpdate();
                break;
            case CACHED:
                result = entity.getIpsWrap();
                break;
            case EXPIRING:
                result = entity.getIpsWrap();
                asyncUpdate();
                break;
            case EXPIRED:
                if (expiredIpEnable) { // 允许过期IP使用时 ，有数据也会直接返回，过期ip也属于缓存数据
                    result = entity.getIpsWrap();
                }
                // Unlike the synchronous variant, expired data with expired IPs disallowed still
                // refreshes asynchronously, so this call returns null.
                asyncUpdate();
                break;
        }
        return result;
    }

    /**
     * 通过域名批量获取解析到的IP
     * <p>
     * 1. 请注意该接口返回的结果，是当前的缓存数据，或者是同步解析数据
     * <p>
     * 2. 查询逻辑: 本地缓存如果没有，则直接去服务器解析，并等待服务器响应返回解析的结果
     *
     * @param hosts 需要进行查询的多个Host地址列表
     * @return 按Host地址顺序对应的IP地址列表，IP地址可以为null
     */
    public List<String> getIpByHosts(List<String> hosts) {
        if (hosts == null || hosts.size() == 0) {
            return null;
        }
        // Adding all hosts first means the first synchronous query, triggered by the first
        // uncached host, already asks for the whole list, so later hosts usually hit the cache.
        addHosts(hosts);
        List<String> resultList = new ArrayList<String>();
        for (String host : hosts) {
            // The result keeps the input's length and order, with null where a host yields no IP.
            String ip = getIpByHost(host);
            resultList.add(ip);
        }
        return resultList;
    }

    /**
     * 批量获取解析到的IP列表
     * <p>
     * 1. 请注意该接口返回的结果，是当前的缓存数据，或者是同步解析数据
     * <p>
     * 2. 查询逻辑: 本地缓存如果没有，则直接去服务器解析，并等待服务器响应返回解析的结果
     *
     * @param hosts 需要进行查询的多个Host地址列表
     * @return 多个Host地址对应的，Key为原Host地址，Value为对应的IP地址列表，IP地址列表可以为null，或者空。 解析失败的行为视情况而定
     */
    public Map<String, List<String>> getIpListByHosts(List<String> hosts) {
        if (hosts == null || hosts.size() == 0) {
            return null;
        }
        // Same up-front registration as getIpByHosts, so one blocking request can cover every
        // listed host.
        addHosts(hosts);
        Map<String, List<String>> resultMap = new HashMap<String, List<String>>();
        for (String host : hosts) {
            List<String> ips = getIpListByHost(host);
            resultMap.put(host, ips);
        }
        return resultMap;
    }

    /**
     * 通过域名批量异步获取的解析到的IP
     * <p>
     * 1. 请注意该接口返回的结果，是当前的缓存数据，当前缓存数据可能已经过期，如果没有数据，返回null
     * <p>
     * 2. 查询逻辑: 本地缓存如果没有，则进行异步解析，直接返回null，解析结果会通过 {@link #getIpByHostsAsync(List)} 下次返回
     *
     * @param hosts 需要进行查询的多个Host地址列表
     * @return 按Host地址顺序对应的上次解析到的IP地址列表，IP地址可以为null
     */
    public List<String> getIpByHostsAsync(List<String> hosts) {
        if (hosts == null || hosts.size() == 0) {
            return null;
        }
        // Registering all hosts first lets the single async update cover the whole list.
        addHosts(hosts);
        List<String> ips = new ArrayList<String>();
        for (String host : hosts) {
            ips.add(getIpByHostAsync(host));
        }
        return ips;
    }

    /**
     * 通过域名批量异步获取的解析到的IP列表
     * <p>
     * 1. 请注意该接口返回的结果，是当前的缓存数据，当前缓存数据可能已经过期
     * <p>
     * 2. 查询逻辑: 本地缓存如果没有，则进行异步解析，直接返回null，解析结果会通过 {@link #getIpListByHostsAsync(List)} 下次返回
     *
     * @param hosts 需要进行查询的多个Host地址列表
     * @return 多个Host地址对应的，Key为原Host地址，Value为上一次解析到的IP地址列表，IP地址列表可以为null，或者空。 解析失败的行为视情况而定
     */
    public Map<String, List<String>> getIpListByHostsAsync(List<String> hosts) {
        if (hosts == null || hosts.size() == 0) {
            return null;
        }
        addHosts(hosts);
        Map<String, List<String>> resultMap = new HashMap<String, List<String>>();
        for (String host : hosts) {
            // A value is null when the host is invalid, uncached, or expired with expired IPs
            // disallowed.
            List<String> ips = getIpListByHostAsync(host);
            resultMap.put(host, ips);
        }
        return resultMap;
    }

    /**
     * 通过IP反向查询缓存的Host列表
     * <p>
     * 1. 请注意该接口返回的结果，是内部的缓存数据，如果没有缓存，返回空列表
     * <p>
     * 2. 查询逻辑: 只查询当前网络下的缓存，过期的缓存只有在允许使用过期IP时才会返回
     *
     * @param ip 需要进行反查Host的IP
     * @return 查询到的IP相关的Host列表，IP为空时返回null
     */
    public List<String> getHostsByIp(String ip) {
        if (TextUtils.isEmpty(ip)) {
            return null;
        }
        // 返回的域名
        List<String> result = new ArrayList<String>();

        // Read before taking the lock; only this network's reverse map is consulted.
        String netType = NetworkTypeUtil.getNetworkType();
        synchronized (this) {
            if (!mCacheLoaded) {
                parseSpDataLocked();
                mCacheLoaded = true;
            }
            // Returns null here but an empty list when the network or IP has no entry.
            if (mDNSCacheReverseMap == null) {
                return null;
            }
            Map<String, List<DNSEntity>> ipReverseMap = mDNSCacheReverseMap.get(netType);
            if (ipReverseMap == null) {
                return result;
            }
            List<DNSEntity> entityList = ipReverseMap.get(ip);
            if (entityList == null || entityList.isEmpty()) {
                return result;
            }

            // For example, if a.com is CACHED and b.com is EXPIRED and both list the IP, the
            // result is [a.com], or [a.com, b.com] when expired IPs are allowed.
            for (DNSEntity entity : entityList) {
                switch (entity.getStatus()) {
                    case NOCACHE:
                        break;
                    case CACHED:
                    case EXPIRING:
                        result.add(entity.getHost());
                        break;
                    case EXPIRED:
                        if (expiredIpEnable) {
                            result.add(entity.getHost());
                        }
                        break;
                }
            }
        }
        return result;
    }

    /**
     * A null name is rejected before the validator is called.
     */
    private boolean isDomainValid(String domain) {
        if (domain != null) {
            return DomainValidator.getInstance().isValid(domain);
        }
        return false;
    }

    private void addHost(String host) {
        if (isDomainValid(host)) {
            // 添加本地更新域名，后续启动增量更新
            synchronized (this) {
                // The set keeps one copy however often a host is added.
                mHosts.add(host);
            }
        }
    }

    private void addHosts(List<String> hosts) {
        if (hosts != null && !hosts.isEmpty()) {
            for (String host : hosts) {
                addHost(host);
            }
        }
    }

    /**
     * 在锁下，从反向缓存中删除某个IP对应的域名实体
     */
    private void deleteEntityFromReverseCacheLocked(String netType, DNSEntity entity, String ip) {
        // Callers must hold the lock on this; only deleteFromCache calls it, from inside its
        // synchronized block.
        if (mDNSCacheReverseMap != null) {
            Map<String, List<DNSEntity>> ipCacheMap = mDNSCacheReverseMap.get(netType);
            if (ipCacheMap != null) {
                List<DNSEntity> entityList = ipCacheMap.get(ip);
                if (entityList != null) {
                    // 删除cache
                    entityList.remove(entity);
                }
                ipCacheMap.put(ip, entityList);
            }
        }
    }

    /**
     * 删除内存中某个域名对应某个IP的缓存，删除是在锁下完成的
     *
     * @param host 需要删除的域名
     * @param ip   需要删除的IP
     */
    public void deleteFromCache(String host, String ip) {
        // Only the current network's cache is touched; the same host on other networks keeps the
        // IP.
        String netType = NetworkTypeUtil.getNetworkType();
        if (TextUtils.isEmpty(host) || TextUtils.isEmpty(ip)) {
            return;
        }

        String jsonData = null;
        synchronized (this) {
            if (!mCacheLoaded) {
                parseSpDataLocked();
                mCacheLoaded = true;
            }
            if (mDNSCacheMap.containsKey(netType)) {
                Map<String, DNSEntity> netMap = mDNSCacheMap.get(netType);
                DNSEntity entity = netMap.get(host);
                boolean isChanged = false;
                if (entity != null) {
                    // removeIp reports whether anything changed; when it does not, nothing is
                    // serialized or written.
                    isChanged = entity.removeIp(ip);
                }
                if (isChanged) {
                    // Save mDNSCache
                    jsonData = DnsCodecUtil.mapToJsonString(mDNSCacheMap);
                    deleteEntityFromReverseCacheLocked(netType, entity, ip);
                }
            }
        }
        if (jsonData != null) {
            saveCacheToSp(jsonData);
        }
        return;
    }

    /**
     * 清空内存和SP中的所有DNS相关信息
     */
    public void clearCache() {
        String jsonData = null;
        synchronized (this) {
            if (!mCacheLoaded) {
                parseSpDataLocked();
                mCacheLoaded = true;
            }
            // Loading first sets the flag, so a later lazy load cannot bring the stored entries
            // back after this clear.
            mDNSCacheMap.clear();
            mDNSCacheReverseMap.clear();
            jsonData = DnsCodecUtil.mapToJsonString(mDNSCacheMap);
        }
        saveCacheToSp(jsonData);
    }

    /**
     * 对过期的IP，可以选择是否允许解析的结果直接返回，还是执行异步解析，返回是否会有延迟
     *
     * @param enabled true为允许，直接返回过期ip
     */
    public void setExpiredIpEnable(boolean enabled) {
        expiredIpEnable = enabled;
    }

    // 强制更新，也是一种异步更新
    public void forceUpdate() {
        asyncUpdate();
    }

    private void doUpdate() {
        String netType = NetworkTypeUtil.getNetworkType();
        Set<String> hosts;
        synchronized (this) {
            // 加载缓存数据到内存
            if (!mCacheLoaded) {
                parseSpDataLocked();
                mCacheLoaded = true;
            }
            // Hosts already cached for the current network join the tracked set, so entries loaded
            // from preferences get refreshed along with new hosts.
            if (mDNSCacheMap.containsKey(netType)) {
                Map<String, DNSEntity> netDataMap = mDNSCacheMap.get(netType);
                addHosts(new ArrayList<String>(netDataMap.keySet()));
            }

            // Returning inside the lock skips the query entirely when no host was ever requested
            // or cached.
            if (mHosts.isEmpty()) {
                return;
            }
        }
        // An empty network type never causes a request; getEntityFromCache treats it as having no
        // cache either.
        if (TextUtils.equals(netType, "")) {
            return;
        }
        // 同一网络下请求失败后，5分钟内不再重试
        if (mLastFailedNetworkType != null) {
            if (mLastFailedNetworkType.equals(netType)
                    && System.currentTimeMillis() < mLastFailedRequestTime + 300000L) {
                return;
            }
        }

        synchronized (this) {
            // Copied under the lock so doQuery iterates a stable set while other threads keep
            // adding hosts.
            hosts = new HashSet<String>(mHosts);
        }
        // The network call runs without the lock, so lookups on other threads are not blocked by
        // it.
        doQuery(hosts);
    }

    /**
     * IOException counts as a network error, ServerException and JSONException as server errors,
     * anything else as unknown.
     */
    private QueryErrorType getQueryErrorTypeFromException(Exception e) {
        QueryErrorType type = QueryErrorType.NDQueryIPErrorUnknown;
        if (e instanceof IOException) {
            type = QueryErrorType.NDQueryIPErrorNetwork;
        } else if (e instanceof ServerException) {
            type = QueryErrorType.NDQueryIPErrorServerError;
        } else if (e instanceof JSONException) {
            type = QueryErrorType.NDQueryIPErrorServerError;
        }
        return type;
    }

    private void doQuery(Set<String> hosts) {
        // Throws a RuntimeException before any request when AES is chosen without its settings;
        // from UpdateTask it leaves run after the flag is cleared.
        checkAES();

        // All hosts go comma-joined into one request; an empty join skips the request and records
        // no failure.
        String hostValue = DnsCodecUtil.joinWithComma(hosts);
        // This id travels with the request and is handed to whichever listener is called.
        String requestId = UUID.randomUUID().toString().toUpperCase();
        if (!TextUtils.isEmpty(hostValue)) {
            try {
                // Inside the try, so a failure in picking the server is handled like a failed
                // request.
                String ip = DnsServerSelector.getNextServerIp();
                String response = DnsRequestClient.request(hostValue, ip, HTHttpDNS.getEncryptType(), requestId);
                if (!TextUtils.isEmpty(response)) {
                    // A JSONException thrown while parsing is caught below, reported as a server
                    // error, and also switches the server.
                    parseNetworkData(ip, response, requestId);
                } else {
                    // 响应为空时不切换服务器，只记录失败
                    mLastFailedRequestTime = System.currentTimeMillis();
                    mLastFailedNetworkType = NetworkTypeUtil.getNetworkType();
                }
            } catch (Exception e) {    // 网络异常的话，直接进行服务器切换
                if (mFailedListener != null) {
                    QueryErrorType type = getQueryErrorTypeFromException(e);
                    // The listener runs on the thread doing the query, which is the caller's
                    // thread on the synchronous path.
                    mFailedListener.onFailed(requestId, hosts, type, e);
                }
                mLastFailedRequestTime = System.currentTimeMillis();
                mLastFailedNetworkType = NetworkTypeUtil.getNetworkType();
                // 切换到下一个DNS服务器
                DnsServerSelector.switchToNextServer();
            }
        }
    }

    private void checkAES() {
        // Only the AES mode needs the extra settings; other modes pass even when they are empty.
        if ((sEncryptType.equals(EncryptType.AES))
                && (TextUtils.isEmpty(productId) || TextUtils.isEmpty(aesKey) || TextUtils
                .isEmpty(aesIv))) {
            throw new RuntimeException("must init the AES before use...");
        }
    }

    // 解析网络响应，同步内容到内存和SP
    public void parseNetworkData(String serverIp, String response, String currentRequestId)
            throws JSONException {
        // The network type is read when the response arrives, and the results are filed under that
        // type.
        String netType = NetworkTypeUtil.getNetworkType();
        // 解析到的数据
        Map<String, DNSEntity> rootMap;
        if (TextUtils.isEmpty(response)) {
            return;
        }

        JSONObject root = new JSONObject(response);
        // getJSONArray throws when "dns" is missing or not an array, and that exception reaches
        // doQuery's handler.
        JSONArray dnsList = root.getJSONArray("dns");
        // An empty list leaves the cache, the listener and the preferences untouched.
        if (dnsList.length() == 0) {
            return;
        }

        // 查询出新的字符串之后，首先解析为Map
        rootMap = new HashMap<String, DNSEntity>();
        for (int i = 0; i < dnsList.length(); i++) {
            JSONObject item = dnsList.getJSONObject(i);
            DNSEntity entity = DNSEntity.fromJsonObject(item);
            // Entries that fromJsonObject cannot build are skipped, and a later entry for the same
            // host replaces an earlier one.
            if (entity != null) {
                entity.setDnsServerIp(serverIp);
                rootMap.put(entity.getHost(), entity);
            }
        }

        Map<String, Map<String, DNSEntity>> dnsMap;
        String jsonData = null;
        // Read once so the same listener decides whether the snapshot is built and receives the
        // callback.
        SuccessListener listener = mSuccessListener;
        Map<String, List<String>> ipMap = null;

        synchronized (this) {
            // 加载缓存数据到内存
            if (!mCacheLoaded) {
                parseSpDataLocked();
                mCacheLoaded = true;
            }

            // 获取网络的缓存
            if (mDNSCacheMap.containsKey(netType)) {
                Map<String, DNSEntity> netEntityMap = mDNSCacheMap.get(netType);
                // Merges into the existing network map: hosts in the response replace their
                // entries and others are kept, so a cache {a, b} plus a response {b, c} gives {a,
                // new b, c}.
                for (String host : rootMap.keySet()) {
                    netEntityMap.put(host, rootMap.get(host));
                }
                rootMap = netEntityMap;
            }
            dnsMap = mDNSCacheMap;
            dnsMap.put(netType, rootMap);
            // The reverse map for this network is rebuilt from the merged map, so IPs dropped from
            // a replaced entity disappear from it.
            Map<String, List<DNSEntity>> newNetReverseMap = constructReverseMap(rootMap);
            if (mDNSCacheReverseMap == null) {
                mDNSCacheReverseMap = new HashMap<String, Map<String, List<DNSEntity>>>();
            }
            mDNSCacheReverseMap.put(netType, newNetReverseMap);
            jsonData = DnsCodecUtil.mapToJsonString(dnsMap);
            if (listener != null) {
                ipMap = new HashMap<String, List<String>>();
                for (String host : rootMap.keySet()) {
                    // The listener gets new lists copied from getIps, covering every host cached
                    // for this network, not only the hosts in this response.
                    ipMap.put(host, new ArrayList<String>(rootMap.get(host).getIps()));

                }
            }
        }
        if (listener != null) {
            // The callback and the preference write run after the lock is released, so a listener
            // that calls back into this object cannot deadlock on it.
            listener.onSuccess(currentRequestId, ipMap);
        }

        if (jsonData != null) {
            saveCacheToSp(jsonData);
        }
    }

    private Map<String, List<DNSEntity>> constructReverseMap(Map<String, DNSEntity> host2Entities) {
        Map<String, List<DNSEntity>> ip2Host = new HashMap<String, List<DNSEntity>>();
        for (String host : host2Entities.keySet()) {
            DNSEntity entity = host2Entities.get(host);
            List<String> ips = entity.getIps();
            // 构造IP到host的映射
            for (String ip : ips) {
                List<DNSEntity> entityList = ip2Host.get(ip);
                if (entityList == null) {
                    entityList = new ArrayList<DNSEntity>();
                }
                entityList.add(entity);
                ip2Host.put(ip, entityList);
            }
        }
        return ip2Host;
    }

    /**
     * Callers must hold the lock on this and set mCacheLoaded afterwards; a missing or empty
     * stored value leaves the maps empty.
     */
    private void parseSpDataLocked() {
        String jsonData = SpHelper.getInstance().getString(SP_DNS_KEY);
        if (TextUtils.isEmpty(jsonData)) {
            return;
        }

        String dis_data;
        // 解析缓存数据
        try {
            dis_data = CryptoUtil.getInstance().decrypt(jsonData);
        } catch (CryptoUtil.CryptoException e) {
            // 无法解析的数据，用内存中的数据覆盖SP
            synchronized (this) {
                // Data that cannot be decrypted is overwritten by the in-memory map, which holds
                // whatever was put in it before this first load.
                dis_data = DnsCodecUtil.mapToJsonString(mDNSCacheMap);
            }
            saveCacheToSp(dis_data);
            return;
        }

        try {
            // A JSONException can only come from the parsing loop, before anything is put into the
            // maps, so malformed data leaves the cache unchanged while the caller still marks it
            // loaded.
            JSONObject root = new JSONObject(dis_data);
            // 网络数据
            Map<String, Map<String, DNSEntity>> netTypeMap = new HashMap<String, Map<String, DNSEntity>>();
            Iterator<String> it = root.keys();
            // 遍历网络里面的数据，网络，域名，数据
            while (it.hasNext()) {
                String per = it.next();
                // Each network's value is read as a string and parsed again as its own object of
                // host entries.
                String value = root.getString(per);
                JSONObject object = new JSONObject(value);
                Map<String, DNSEntity> entityMap = new HashMap<String, DNSEntity>();
                Iterator<String> hostIterator = object.keys();
                while (hostIterator.hasNext()) {
                    String host = hostIterator.next();
                    // Host keys that fail validation are skipped so they never enter the cache.
                    if (DomainValidator.getInstance().isValid(host)) {
                        String item = object.getString(host);
                        DNSEntity hostWrapper = DNSEntity.fromJsonString(item);
                        if (hostWrapper != null) {
                            entityMap.put(host, hostWrapper);
                        }
                    }
                }
                netTypeMap.put(per, entityMap);

            }
            // 有数据时才写入内存缓存并重建反向映射
            if (!netTypeMap.isEmpty()) {
                Map<String, Map<String, List<DNSEntity>>> netReverseTypeMap = new HashMap<String, Map<String, List<DNSEntity>>>();
                for (String netType : netTypeMap.keySet()) {
                    Map<String, DNSEntity> host2Entities = netTypeMap.get(netType);
                    mDNSCacheMap.put(netType, host2Entities);
                    // 构造IP到host的一对多映射
                    Map<String, List<DNSEntity>> ip2Host = constructReverseMap(host2Entities);
                    netReverseTypeMap.put(netType, ip2Host);
                }
                // The reverse map is replaced as a whole, while the forward map only gains or
                // replaces the parsed network types.
                mDNSCacheReverseMap = netReverseTypeMap;
            }
        } catch (JSONException e) {
            // 缓存格式错误时忽略
        }
    }

    /**
     * Empty data or an encryption failure stores null under the key, so the next load finds no
     * data.
     */
    private void saveCacheToSp(String data) {
        if (!TextUtils.isEmpty(data)) {
            try {
                SpHelper.getInstance().putString(SP_DNS_KEY, CryptoUtil.getInstance().encrypt(data));
            } catch (CryptoUtil.CryptoException e) {
                SpHelper.getInstance().putString(SP_DNS_KEY, null);
            }
        } else {
            SpHelper.getInstance().putString(SP_DNS_KEY, null);
        }
    }

    // 切换网络之后，检查缓存，按需清除旧网络的缓存并重新解析
    public void checkCache() {
        // Decides per network type whether to drop stale entries and whether to start a background
        // refresh.
        String curNet = NetworkTypeUtil.getNetworkType();
        boolean needUpdate = true;
        String dis_data = null;
        synchronized (this) {
            if (!mCacheLoaded) {
                parseSpDataLocked();
                mCacheLoaded = true;
            }
            // A wifi network not yet cached drops the first other wifi_ entry found, so at most
            // one is removed; with no earlier wifi entry nothing is removed and no refresh starts
            // here.
            if (curNet.startsWith("wifi_") && !mDNSCacheMap.keySet().contains(curNet)) {
                // 新的wifi网络，清除之前一个wifi网络的记录
                String deleteNet = null;
                for (String key : mDNSCacheMap.keySet()) {
                    if (key.startsWith("wifi_")) {
                        deleteNet = key;
                        break;
                    }
                }
                if (deleteNet != null) {
                    mDNSCacheMap.remove(deleteNet);
                    mDNSCacheReverseMap.remove(deleteNet);
                    dis_data = DnsCodecUtil.mapToJsonString(mDNSCacheMap);
                } else {
                    needUpdate = false;
                }
            } else if (curNet.equals("mobile_cellphone")) {
                // 移动网络下清空该网络的缓存
                mDNSCacheMap.remove(curNet);
                mDNSCacheReverseMap.remove(curNet);
                dis_data = DnsCodecUtil.mapToJsonString(mDNSCacheMap);
            } else if (mDNSCacheMap.containsKey(curNet)) {
                // 已有当前网络的缓存
                needUpdate = false;
            }
        }
        if (needUpdate) { // 需要更新
            asyncUpdate();
        }
        // The preference write is done outside the lock and only when a network's entry was
        // removed.
        if (dis_data != null) {
            saveCacheToSp(dis_data);
        }
    }

    private void startNetworkMonitor() {
        // 默认系统的支持
        mOperatorSupplier = new SimOperatorSupplier();
        monitor = new NetworkMonitor();
        monitor.start(sContext);
    }

    // 从内存缓存中获取当前网络下的域名实体
    public DNSEntity getEntityFromCache(String host) {
        // Read once per lookup; the cache is searched only under this network type.
        String networkType = NetworkTypeUtil.getNetworkType();

        if (TextUtils.isEmpty(host)) {
            return null;
        }
        if (TextUtils.equals(networkType, "")) {
            return null;
        }
        synchronized (this) {
            // 加载缓存数据到内存
            if (!mCacheLoaded) {
                parseSpDataLocked();
                mCacheLoaded = true;
            }
            // The live cached entity is returned, so its status and IPs are the ones shared with
            // the cache.
            if (mDNSCacheMap.containsKey(networkType)) {
                Map<String, DNSEntity> dataMap = mDNSCacheMap.get(networkType);
                if (dataMap != null && dataMap.containsKey(host)) {
                    DNSEntity entity = dataMap.get(host);
                    return entity;
                }
            }
        }

        return null;
    }

    public static List<String> getServerIps() {
        return DnsServerSelector.getAllServerIps();
    }

    // 异步查询，并更新DNS到内存以及SP
    private void asyncUpdate() {
        // Checking and setting the flag under one lock means concurrent calls submit a single
        // task.
        synchronized (this) {
            if (!mInQuery) {
                mInQuery = true;
                UpdateTask updateTask = new UpdateTask();
                mExecutorService.execute(updateTask);
            }
        }
    }

    public String getProductId() {
        return productId;
    }

    public String getAesKey() {
        return aesKey;
    }

    public String getAesIv() {
        return aesIv;
    }

    public OperatorSupplier getOperatorSupplier() {
        return mOperatorSupplier;
    }

    /**
     * 设置网络请求失败监听
     *
     * @param listener 监听器，{@link RequestFailedListener}
     */
    public void setRequestFailedListener(RequestFailedListener listener) {
        mFailedListener = listener;
    }

    public RequestFailedListener getRequestFailedListener() {
        return mFailedListener;
    }

    /**
     * 设置网络请求成功监听
     *
     * @param listener 成功事件监听器
     */
    public void setRequestSuccessListener(SuccessListener listener) {
        mSuccessListener = listener;
    }

    public SuccessListener getRequestSuccessListener() {
        return mSuccessListener;
    }

    public static EncryptType getEncryptType() {
        return sEncryptType;
    }

    private class UpdateTask implements Runnable {
        @Override
        public void run() {
            try {
                // Uses the same doUpdate as the blocking path, so the empty-host, network and
                // backoff checks apply here too.
                doUpdate();
            } finally {
                // The flag is cleared only after doUpdate returns or throws, so at most one
                // UpdateTask is queued or running at a time. asyncUpdate calls made in the meantime
                // start nothing.
                mInQuery = false;
            }
        }
    }

    /**
     * 默认实现的运营商获取，只表示sim的运营商，不一定是现在网络的运营商
     */
    private class SimOperatorSupplier implements OperatorSupplier {
        @Override
        public String getOperatorName() {
            // Reads the SIM's operator code, which can differ from the operator of the active
            // network.
            TelephonyManager tm = (TelephonyManager) sContext
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String operator = "";
            if (tm != null) {
                String sim = tm.getSimOperator();
                if (sim == null) {
                    return "";
                }
                // A few listed codes map to short labels, any other code is returned unchanged,
                // and a missing TelephonyManager gives an empty string.
                if (sim.equals("46000") || sim.equals("46002") || sim.equals("46007")) {
                    operator = "mobile";
                } else if (sim.equals("46001")) {
                    operator = "unicom";
                } else if (sim.equals("46003")) {
                    operator = "telecom";
                } else {
                    operator = sim;
                }
            }
            return operator;
        }
    }

    /**
     * Called after each successful parse on the querying thread, with the request id and a
     * host-to-IP-list map for the whole current network.
     */
    public interface SuccessListener {
        public void onSuccess(String requestId, Map<String, List<String>> dnsResult);
    }
}
