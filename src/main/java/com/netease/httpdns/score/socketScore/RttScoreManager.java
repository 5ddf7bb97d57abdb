/*
 * Ranks a domain's resolved IPs by measured connect time and writes the ranking back into the
 * domain cache. sort builds one IpDetectModel per IP for the current stack type and hands them to
 * an RttScoreTask on a shared 10-thread pool. The task's callbacks refresh the cached DomainInfo's
 * available IPs after each success, and when all probes are done they clear its pending flag and
 * notify ResultNotifyService and the optional DetectIpsListener. detectIps measures
 * caller-supplied IPs the same way without touching the cache, and finishCurrentScore swaps the
 * pool under the lock that also guards task submission.
 */
package com.netease.httpdns.score.socketScore;

import android.text.TextUtils;

import com.netease.httpdns.cache.DomainCacheManager;
import com.netease.httpdns.cache.ServerCacheManager;
import com.netease.httpdns.ipc.ResultNotifyService;
import com.netease.httpdns.module.DomainInfo;
import com.netease.httpdns.module.IpStackType;
import com.netease.httpdns.util.CollectionUtil;
import com.netease.httpdns.util.SdkLogHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RttScoreManager {
    private final static String TAG = RttScoreManager.class.getSimpleName();
    /**
     * Held while a task is created and submits its jobs, and while finishCurrentScore replaces the
     * pool, so one task's jobs all go to the same pool and none go to one already shut down.
     */
    private final static byte[] lock = new byte[1];
    private final static int MAX_SOCKET_NUM = 10;
    /**
     * Delay added to measured times of IPs that carry no penalty.
     */
    private final static int DELAY_ZERO = 0;

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed
     * instance.
     */
    private static volatile RttScoreManager instance;

    /**
     * Not final because finishCurrentScore replaces it with a new pool.
     */
    private ExecutorService socketThreadPool;

    /**
     * Told when a sort run for a cached domain finishes; detectIps reports to its own listener
     * instead.
     */
    private DetectIpsListener detectIpsListener;

    // 私有构造方法
    private RttScoreManager() {
        socketThreadPool = Executors.newFixedThreadPool(MAX_SOCKET_NUM);
    }

    public static RttScoreManager getInstance() {
        if (instance == null) {
            synchronized (RttScoreManager.class) {
                if (instance == null) {
                    instance = new RttScoreManager();
                }
            }
        }
        return instance;
    }

    public void sort(DomainInfo domainInfo) {
        // Null input measures nothing; a null IP list counts as size 0.
        if (domainInfo == null) {
            return;
        }
        String domain = domainInfo.getHost();
        final List<String> ipv4s = domainInfo.getIps();
        final List<String> ipv6s = domainInfo.getIpv6s();
        final int ipv4Size = ipv4s == null ? 0 : ipv4s.size();
        final int ipv6Size = ipv6s == null ? 0 : ipv6s.size();
        List<IpDetectModel> ipModels = new ArrayList<>();
        if (SdkLogHolder.LOG.isEnabled()) {
            SdkLogHolder.LOG.debug("[" + TAG + "]SDK 内部跑马开始, domain  " + domain + "; ipv4s: " + ipv4s + "; ipv6s: " + ipv6s);
        }
        // The stack type decides which lists are probed, and scoreCount is set to the number of
        // IPs that will be probed.
        IpStackType stack = ServerCacheManager.getInstance().getCurrentIpStackType();
        switch (stack) {
            case NETWORK_IPV4_AND_IPV6: {
                String scorePrefer = domainInfo.getScorePrefer();
                int ipv4DelayInterval = domainInfo.getIpv4ScoreDelay();
                domainInfo.setScoreCount(ipv4Size + ipv6Size);
                addIpToDetectList(ipModels, domain, ipv6s, DELAY_ZERO);
                // With preference ipv6 and at least one IPv6 address, each IPv4 result has
                // ipv4ScoreDelay added. For example, with a delay of 40, IPv6 at 80 ms beats IPv4
                // at 50 ms because 50 + 40 = 90; otherwise both families compete on raw time.
                if (TextUtils.equals(scorePrefer, "ipv6") && ipv6Size > 0) {
                    addIpToDetectList(ipModels, domain, ipv4s, ipv4DelayInterval);
                } else {
                    addIpToDetectList(ipModels, domain, ipv4s, DELAY_ZERO);
                }
                break;
            }
            case NETWORK_IPV6:
                domainInfo.setScoreCount(ipv6Size);
                addIpToDetectList(ipModels, domain, ipv6s, DELAY_ZERO);
                break;
            case NETWORK_IPV4:
                domainInfo.setScoreCount(ipv4Size);
                addIpToDetectList(ipModels, domain, ipv4s, DELAY_ZERO);
                break;
        }
        executeRttScoreTask(domain, ipModels);
    }

    /**
     * The delay is attached to every model built here, whatever list is passed; a null list adds
     * nothing.
     */
    private void addIpToDetectList(List<IpDetectModel> ipModels, String domain, List<String> ips, int ipv4DelayInterval) {
        if (ipModels == null || ips == null) {
            return;
        }
        for (String ip : ips) {
            ipModels.add(new IpDetectModel(domain, ip, ipv4DelayInterval));
        }
    }

    private void executeRttScoreTask(final String domain, List<IpDetectModel> ipModels) {
        // With no models, only a log is written and no listener callback runs for this domain.
        if (CollectionUtil.isEmpty(ipModels)) {
            if (SdkLogHolder.LOG.isEnabled()) {
                SdkLogHolder.LOG.debug("[" + TAG + "]待探测 ip 数组为空");
            }
            return;
        }
        synchronized (lock) {
            // After each successful probe, the cached entry's available IPs become all successes
            // so far, fastest first. A usable ranking is therefore in the cache before the run
            // ends.
            new RttScoreTask(ipModels, socketThreadPool, new RttScoreTask.RttScoreListener() {
                @Override
                public void onRttScoreSuccess(IpDetectModel ipDetectModel, List<IpDetectModel> detectModels) {
                    String domain = ipDetectModel.getDomain();
                    DomainInfo domainInfo = DomainCacheManager.getDomainCache(domain);
                    if (domainInfo != null) {
                        domainInfo.setAvailableIps(getIPs(detectModels));
                        DomainCacheManager.addDomainCache(domain, domainInfo);
                    }
                }

                @Override
                public void onRttScoreFail(IpDetectModel ipDetectModel) {
                }

                @Override
                public void onRttScoreFinish(List<IpDetectModel> detectModels) {
                    if (SdkLogHolder.LOG.isEnabled()) {
                        SdkLogHolder.LOG.debug("[" + TAG + "]SDK 内部跑马结束, domain  " + domain + "; result : " + detectModels);
                    }
                    // The cache entry is read again at finish, so it includes updates made by the
                    // success callbacks; pending is set false and the stored entry is sent to
                    // ResultNotifyService.
                    DomainInfo domainInfo = DomainCacheManager.getDomainCache(domain);
                    if (domainInfo != null) {
                        // 成功，表示这个过程结束，设置为false，表示可以被删除
                        domainInfo.setPending(false);
                        DomainCacheManager.addDomainCache(domain, domainInfo);
                        ResultNotifyService.getInstance().notifyDomainResult(domainInfo);
                    }
                    // The listener field is read when the run ends, so removing it before then
                    // means this run reports nothing to it.
                    if (detectIpsListener != null) {
                        detectIpsListener.onDetectIpsFinish(domain, detectModels);
                    }
                }
            }).execute();
        }
    }

    /**
     * 结束当前域名打分，主要是重置线程池
     *
     * @param domain 域名
     */
    public void finishCurrentScore(String domain) {
        // Clears the domain's scoring state in the cache, then shuts down the current pool and
        // installs a new 10-thread pool, so tasks submitted later run on the new pool.
        synchronized (lock) {
            DomainCacheManager.finishCurrentDomainScore(domain);
            // 重置线程池，结束该域名下面全部任务
            if (socketThreadPool != null) {
                socketThreadPool.shutdown();
                socketThreadPool = Executors.newFixedThreadPool(MAX_SOCKET_NUM);
            }
        }
    }

    /**
     * Returns null for null or empty input; null models are skipped, and the IPs keep the order of
     * the already sorted input.
     */
    private List<String> getIPs(List<IpDetectModel> models) {
        if (models == null || models.isEmpty()) {
            return null;
        }
        List<String> result = new ArrayList<>();
        for (int i = 0; i < models.size(); i++) {
            IpDetectModel ipDetectModel = models.get(i);
            if (ipDetectModel != null) {
                result.add(ipDetectModel.getIp());
            }
        }
        return result;
    }

    /**
     * For null or empty ips the listener is called at once with an empty list. Otherwise the
     * models carry only an IP, with no domain and no delay, and the listener receives every result
     * at finish, sorted by time with failures last. The domain passed to the listener is an empty
     * string in both paths.
     */
    public void detectIps(final List<String> ips, final DetectIpsListener listener) {
        if (CollectionUtil.isEmpty(ips)) {
            if (listener != null) {
                listener.onDetectIpsFinish("", new ArrayList<IpDetectModel>());
            }
            return;
        }
        if (SdkLogHolder.LOG.isEnabled()) {
            SdkLogHolder.LOG.debug("[" + TAG + "]业务方主动跑马开始, ips: " + ips);
        }
        List<IpDetectModel> ipDetectModels = new ArrayList<>();
        for (String ip : ips) {
            IpDetectModel model = new IpDetectModel();
            model.setIp(ip);
            ipDetectModels.add(model);
        }
        synchronized (lock) {
            new RttScoreTask(ipDetectModels, socketThreadPool, new RttScoreTask.RttScoreListener() {
                @Override
                public void onRttScoreSuccess(IpDetectModel ipDetectModel, List<IpDetectModel> detectModels) {
                }

                @Override
                public void onRttScoreFail(IpDetectModel ipDetectModel) {
                }

                @Override
                public void onRttScoreFinish(List<IpDetectModel> detectModels) {
                    if (SdkLogHolder.LOG.isEnabled()) {
                        SdkLogHolder.LOG.debug("[" + TAG + "]业务方主动跑马结束, result: " + detectModels);
                    }
                    if (listener != null) {
                        listener.onDetectIpsFinish("", detectModels);
                    }
                }
            }).execute();
        }
    }

    public void removeDetectIpsListener() {
        this.detectIpsListener = null;
    }

    public void setDetectIpsListener(DetectIpsListener listener) {
        this.detectIpsListener = listener;
    }
}
