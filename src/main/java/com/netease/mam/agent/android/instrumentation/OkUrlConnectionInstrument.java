/*
 * Replaces OkUrlFactory.open so that, with the agent started and a DNS resolver configured, a URL
 * opens alongside extra connections aimed at each resolved IP. All of these go to an agent wrapper
 * together with the time spent resolving. The original connection is always opened first, and it
 * is returned bare for protocols other than http and https. For https, each IP connection also
 * gets a hostname verifier that accepts the original host.
 */
package com.netease.mam.agent.android.instrumentation;

import com.netease.mam.agent.AgentConfig;
import com.netease.mam.agent.MamAgent;
import com.netease.mam.agent.http.HttpURLConnectionExtension;
import com.netease.mam.agent.http.HttpsHostnameVerifier;
import com.netease.mam.agent.http.HttpsURLConnectionExtension;
import com.netease.mam.agent.util.TimeUtils;
import com.squareup.okhttp.OkUrlFactory;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

public class OkUrlConnectionInstrument {
    /**
     * Holds the lookup duration for the current thread; it is set and read back within a single
     * open call.
     */
    private static ThreadLocal<Long> dnsTime = new ThreadLocal<>();

    @ReplaceCallSite(scope = "com/squareup/okhttp/OkUrlFactory")
    public static HttpURLConnection open(OkUrlFactory factory, URL url) {
        if (!AgentConfig.isStarted())
            return factory.open(url);
        HttpURLConnection original = factory.open(url);

        String protocol = url.getProtocol();
        String host = url.getHost();
        List<String> ips = null;
        // Timing runs even without a resolver, in which case the recorded duration is only the
        // cost of the checks.
        long start = TimeUtils.now();
        if (MamAgent.get() != null && MamAgent.get().getConfig().getDns() != null) {
            ips = MamAgent.get().getConfig().getDns().lookup(host);
        }
        dnsTime.set(TimeUtils.now() - start);
        if (protocol.equals("http")) {
            List<HttpURLConnection> httpURLConnections = new ArrayList<>();
            // ips stays null when no resolver is configured, which leaves the list empty so the
            // wrapper holds only the original connection; an IP whose rewritten URL comes back
            // null is skipped. Example: two IPs that both rewrite give two extra connections.
            if (ips != null) {
                for (String ip : ips) {
                    URL newUrl = HttpInstrumentation.httpDns(url, ip);
                    if (newUrl != null) {
                        HttpURLConnection connection = factory.open(newUrl);
                        // The IP-based URL is paired with a Host header carrying the original host
                        // name.
                        connection.setRequestProperty("Host", url.getHost());
                        httpURLConnections.add(connection);
                    }
                }
            }
            return new HttpURLConnectionExtension(original, httpURLConnections, dnsTime.get());
        } else if (protocol.equals("https") && original instanceof HttpsURLConnection) {
            List<HttpsURLConnection> httpsURLConnections = new ArrayList<>();
            if (ips != null) {
                for (String ip : ips) {
                    URL newUrl = HttpInstrumentation.httpDns(url, ip);
                    if (newUrl != null) {
                        HttpsURLConnection connection = (HttpsURLConnection) factory.open(newUrl);
                        connection.setRequestProperty("Host", url.getHost());
                        // Wraps the connection's existing verifier and registers the original host
                        // with it before installing it on the IP connection.
                        HttpsHostnameVerifier hostnameVerifier = new HttpsHostnameVerifier(connection.getHostnameVerifier());
                        hostnameVerifier.addHost(url.getHost());
                        connection.setHostnameVerifier(hostnameVerifier);
                        httpsURLConnections.add(connection);
                    }
                }
            }
            return new HttpsURLConnectionExtension((HttpsURLConnection) original, httpsURLConnections, dnsTime.get());
        }
        return original;
    }
}
