/*
 * Singleton that runs both HTTP-DNS requests over HttpURLConnection. For "/s", requestServers
 * clears the success flag and schedules work on ThreadPool, where
 * ResultNotifyService.tryServerRequest lets only one process run doServerRequest. An answer the
 * cache accepts is then stored, announced to other processes, marked as success and passed to the
 * IpStackTypeListener. For "/d", getDomainResult picks a server by the current IP stack and
 * records each failed server in the task and in FreezeManager. Both paths share get, which turns
 * any non-200 status or IOException into null.
 */
package com.netease.httpdns.request;

import com.netease.android.extension.function.Action;
import com.netease.httpdns.HttpDnsService;
import com.netease.httpdns.cache.IpStackTypeListener;
import com.netease.httpdns.cache.ServerCacheManager;
import com.netease.httpdns.configuration.ThreadPool;
import com.netease.httpdns.http.FreezeManager;
import com.netease.httpdns.ipc.ResultNotifyService;
import com.netease.httpdns.module.IpStackType;
import com.netease.httpdns.module.NAHttpEntity;
import com.netease.httpdns.provider.dal.manager.DNSServerManager;
import com.netease.httpdns.provider.dal.model.DNSServer;
import com.netease.httpdns.util.NetworkUtil;
import com.netease.httpdns.util.SdkLogHolder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

/**
 * The HTTP-DNS service's two requests. "/s" (one process at a time, under an IPC lock) asks an entry address for the
 * domain servers of the network, which are kept, stored for the next start and shared with the other processes;
 * until it has succeeded no domain is asked for. "/d?dn=host,host" asks a domain server, of the IP version the
 * network prefers, for the hosts' answers.
 */
public class HttpDnsRequestManager {
    private static final HttpDnsRequestManager INSTANCE = new HttpDnsRequestManager();

    /**
     * Cleared at the start of every "/s" attempt and set only in serverRequestSuccess. It is
     * volatile because pool threads write it while other threads read it.
     */
    private volatile boolean serverRequestSuccess;
    /**
     * Set by serverRequest and consumed by the first success that follows, so one network change
     * triggers at most one refreshPreDomain.
     */
    private volatile boolean refreshDomainsOnSuccess;
    /**
     * doServerRequest copies this to a local before its null check, so a removeIpStackTypeListener
     * call between the check and the call cannot cause a null call.
     */
    private IpStackTypeListener ipStackTypeListener;

    public static HttpDnsRequestManager getInstance() {
        return INSTANCE;
    }

    /** At the start: the stored domain servers of this network when they are fresh, else a "/s" request. */
    public void initServerRequest() {
        // Runs before the flag check, so a success recorded while loading the stored servers skips
        // the network request.
        ServerCacheManager.getInstance().updateServerCacheFromDataBase();
        if (!serverRequestSuccess) {
            requestServers(0);
        }
    }

    /** After a network change: asks for the new network's domain servers, then resolves the earlier hosts again. */
    public void serverRequest(int delayMillis) {
        refreshDomainsOnSuccess = true;
        requestServers(delayMillis);
    }

    private void requestServers(int delayMillis) {
        // Cleared before the delay, so isServerRequestSuccess reports false for as long as the new
        // request is pending.
        serverRequestSuccess = false;
        ThreadPool.schedule(new Runnable() {
            @Override
            public void run() {
                ResultNotifyService.getInstance().tryServerRequest(timeout(), new Action() {
                    @Override
                    public void call() {
                        doServerRequest();
                    }
                }, new Action() {
                    @Override
                    public void call() {
                        // another process asks; its answer comes through ServerResultNotifyManager
                    }
                });
            }
        }, delayMillis);
    }

    private void doServerRequest() {
        IpStackType stack = detectIpStackType();
        // Only an IPv6-only network uses the IPv6 entry address; dual-stack and unknown networks
        // use IPv4.
        boolean ipv6 = stack == IpStackType.NETWORK_IPV6;
        String url = "https://" + ServerCacheManager.getInstance().getDefaultRequestUrl(ipv6) + "/s";
        NAHttpEntity entity = get(url);
        // A failed request leaves the flag false, and nothing here retries it.
        if (entity == null) {
            return;
        }
        DNSServer server = new DNSServer();
        server.setNetworkType(NetworkUtil.getNetworkType());
        server.setContentJson(entity.getResponse());
        server.setIpStackType(stack);
        server.setCreatedAt(System.currentTimeMillis());
        // Only an answer the cache accepts is stored and counted as success. The row is written
        // before other processes are told, so any process that reloads from the database on that
        // notice finds it.
        if (ServerCacheManager.getInstance().saveDnsServer(server)) {
            DNSServerManager.getInstance().createOrUpdate(server);
            ResultNotifyService.getInstance().notifyServerResult(server);
            serverRequestSuccess();
            IpStackTypeListener listener = ipStackTypeListener;
            if (listener != null) {
                listener.onIpStackType(stack);
            }
        }
    }

    public void serverRequestSuccess() {
        serverRequestSuccess = true;
        // Reset before refreshPreDomain runs, so a success reached during that call cannot start a
        // second refresh.
        if (refreshDomainsOnSuccess) {
            refreshDomainsOnSuccess = false;
            HttpDnsService.getInstance().refreshPreDomain();
        }
    }

    public boolean isServerRequestSuccess() {
        return serverRequestSuccess;
    }

    /** The "/d" answer for the task's hosts from a domain server that has not failed the task; null when none answers. */
    public NAHttpEntity getDomainResult(DomainRequestTask task) {
        ServerCacheManager servers = ServerCacheManager.getInstance();
        IpStackType stack = servers.getCurrentIpStackType();
        // && binds tighter than ||. Example: dual stack with IPv6 preferred gives true; dual stack
        // preferring IPv4, IPv4-only or unknown all give false.
        boolean ipv6 = stack == IpStackType.NETWORK_IPV6
                || stack == IpStackType.NETWORK_IPV4_AND_IPV6 && servers.isIpv6Prefer();
        String server = servers.getRequestUrl(ipv6, task.getInvalidUrls());
        if (server == null) {
            return null;
        }
        try {
            // The hosts are joined and then URL-encoded, so ["a.com", "b.com"] is sent as
            // dn=a.com%2Cb.com.
            String url = "https://" + server + "/d?dn=" + URLEncoder.encode(join(task), "UTF-8");
            NAHttpEntity entity = get(url);
            if (entity == null) {
                // The failed server is added to the task's list, so calling again with the same
                // task moves on to another server.
                task.getInvalidUrls().add(server);
                FreezeManager.getInstance().onRequestFailed();
            } else {
                FreezeManager.getInstance().onRequestSucceeded();
            }
            return entity;
        } catch (IOException e) {
            return null;
        }
    }

    private static String join(DomainRequestTask task) {
        StringBuilder hosts = new StringBuilder();
        for (String domain : task.getDomains()) {
            // A comma goes before every host but the first: [a, b, c] gives "a,b,c", and an empty
            // list gives "".
            if (hosts.length() > 0) hosts.append(',');
            hosts.append(domain);
        }
        return hosts.toString();
    }

    public void setIpStackTypeListener(IpStackTypeListener listener) {
        ipStackTypeListener = listener;
    }

    public void removeIpStackTypeListener() {
        ipStackTypeListener = null;
    }

    private static int timeout() {
        return HttpDnsService.getInstance().getOptions().getHttpTimeOut();
    }

    /** The answer of a GET with status 200; null otherwise. */
    private static NAHttpEntity get(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(timeout());
            connection.setReadTimeout(timeout());
            int code = connection.getResponseCode();
            // For any status other than 200 the body is never read.
            if (code != HttpURLConnection.HTTP_OK) {
                return null;
            }
            return new NAHttpEntity(url, code, read(connection.getInputStream()));
        } catch (IOException e) {
            if (SdkLogHolder.LOG.isLoggable()) {
                SdkLogHolder.LOG.debug("[HttpDnsRequestManager]" + url + " failed: ", e);
            }
            return null;
        } finally {
            if (connection != null) {
                // Runs on success, failure and non-200 alike, after read has closed the stream.
                connection.disconnect();
            }
        }
    }

    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Bytes are copied in 4 KB chunks and decoded once at the end, so a UTF-8 character
            // split across two chunks still decodes whole.
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }

    /** Which IP versions the device's interfaces have public addresses of. */
    private static IpStackType detectIpStackType() {
        boolean ipv4 = false;
        boolean ipv6 = false;
        try {
            // If getNetworkInterfaces returns null, Collections.list throws, and the catch below
            // turns that into NETWORK_UNKNOWN.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!networkInterface.isUp() || networkInterface.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (address.isLoopbackAddress() || address.isLinkLocalAddress()) {
                        continue;
                    }
                    if (address instanceof Inet4Address) {
                        ipv4 = true;
                    } else if (address instanceof Inet6Address && !address.isSiteLocalAddress()) {
                        ipv6 = true;
                    }
                }
            }
        } catch (Exception e) {
            return IpStackType.NETWORK_UNKNOWN;
        }
        // Example: a 10.x and a 2001: address give NETWORK_IPV4_AND_IPV6; with no counted address
        // the result is NETWORK_UNKNOWN.
        if (ipv4 && ipv6) return IpStackType.NETWORK_IPV4_AND_IPV6;
        if (ipv6) return IpStackType.NETWORK_IPV6;
        return ipv4 ? IpStackType.NETWORK_IPV4 : IpStackType.NETWORK_UNKNOWN;
    }
}
