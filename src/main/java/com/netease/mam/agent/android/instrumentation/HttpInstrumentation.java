package com.netease.mam.agent.android.instrumentation;

import com.netease.mam.agent.util.AgentLog;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

/**
 * Stands in for URL.openConnection at instrumented call sites, and builds the URLs that reach a
 * host through one of its resolved IPs.
 */
public class HttpInstrumentation {

    @ReplaceCallSite(scope = "java/net/URL")
    public static URLConnection openConnection(URL url) throws IOException {
        return url.openConnection();
    }

    /**
     * The url with its host replaced by ip (port, path and query kept); null when that gives no
     * valid URL.
     */
    public static URL httpDns(URL url, String ip) {
        if (url == null || ip == null || ip.isEmpty()) {
            return null;
        }
        try {
            String host = ip.indexOf(':') >= 0 && !ip.startsWith("[") ? "[" + ip + "]" : ip;
            return new URL(url.getProtocol(), host, url.getPort(), url.getFile());
        } catch (MalformedURLException e) {
            AgentLog.logException("httpDns: " + e);
            return null;
        }
    }
}
