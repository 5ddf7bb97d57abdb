/*
 * Records one HTTP request while it runs and reports it as JSON. Instrumentation hooks call the
 * Builder's setters, which stamp now() or store facts; build() then freezes a copy into a
 * TransactionState, on which setOperator and setNetwork add the radio context and
 * setRedirectionState links the next hop. toJSONObject reads the frozen copy, turns pairs of
 * timestamps into durations through span(), and recurses into the linked hop, so a redirect chain
 * nests one object per hop.
 */
package com.netease.mam.agent.tracer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The timings and facts of one HTTP request (DNS, connect, TLS, request, response), recorded by
 * its Builder while the request runs, then reported as JSON; a redirected request carries the
 * next hop under "redirection". Times are wall-clock milliseconds, 0 = not reached.
 */
public class TransactionState implements JSONSerializable {

    /**
     * A private copy made by build(), so later calls on the live builder do not change what this
     * state reports.
     */
    private final Builder values;
    /**
     * operator and network stay 0 unless set, and are written to the JSON as the raw ints.
     */
    private int operator;
    private int network;
    private TransactionState redirectionState;

    private TransactionState(Builder values) {
        this.values = values;
    }

    /** The JSON name a field is reported under. */
    public static String getJsonKey(String name) {
        // Returns the name unchanged, so every key in the JSON is the literal passed in.
        return name;
    }

    public int getStatusCode() {
        return values.statusCode;
    }

    public String getUrl() {
        return values.url;
    }

    /**
     * Setting null again removes the redirection key from the JSON.
     */
    public void setRedirectionState(TransactionState state) {
        this.redirectionState = state;
    }

    public void setOperator(int operator) {
        this.operator = operator;
    }

    public void setNetwork(int network) {
        this.network = network;
    }

    @Override
    public JSONObject toJSONObject() throws JSONException {
        Builder b = values;
        JSONObject json = new JSONObject();
        json.put(getJsonKey("url"), b.url);
        json.put(getJsonKey("httpLibrary"), b.httpLibrary);
        json.put(getJsonKey("fetchStart"), b.fetchStartTime);
        // dnsTime is reported as stored, not derived here: either the span from dnsTime() or a
        // value given to dnsTime(long).
        json.put(getJsonKey("dnsTime"), b.dnsTime);
        json.put(getJsonKey("ips"), new JSONArray(b.ips));
        json.put(getJsonKey("dnsServer"), b.dnsServer);
        json.put(getJsonKey("dnsServerIps"), new JSONArray(b.dnsServerIps));
        json.put(getJsonKey("httpDns"), b.httpDns);
        json.put(getJsonKey("serverIP"), b.serverIP);
        json.put(getJsonKey("tcpConnectTime"), b.getTcpConnectTime());
        json.put(getJsonKey("sslTime"), span(b.sslHandShakeBegin, b.sslHandShakeEnd));
        json.put(getJsonKey("connected"), b.connected);
        json.put(getJsonKey("connectionReuse"), b.connectionReuse);
        json.put(getJsonKey("requestTime"), span(b.requestStartTime, b.requestEndTime));
        // Each gap is measured between neighbouring stamps: request end 1000 and first package
        // 1120 report 120 here, and a stage never reached reports 0.
        json.put(getJsonKey("firstPackageTime"), span(b.requestEndTime, b.firstPackageTime));
        json.put(getJsonKey("responseTime"), span(b.firstPackageTime, b.responseEndTime));
        // Total ends at readEndTime when reading finished, else at responseEndTime: fetch start
        // 1000, response end 1300 and read end 1450 give 450.
        json.put(getJsonKey("totalTime"), span(b.fetchStartTime, b.readEndTime > 0 ? b.readEndTime : b.responseEndTime));
        json.put(getJsonKey("sendBytes"), b.sendBytes);
        json.put(getJsonKey("receivedBytes"), b.receivedBytes);
        json.put(getJsonKey("statusCode"), b.statusCode);
        json.put(getJsonKey("protocolVersion"), b.protocolVersion);
        json.put(getJsonKey("httpProxy"), b.httpProxy);
        json.put(getJsonKey("redirectUrls"), new JSONArray(b.redirectUrls));
        json.put(getJsonKey("requestHeaders"), new JSONObject(b.requestHeaders));
        json.put(getJsonKey("responseHeaders"), new JSONObject(b.responseHeaders));
        // The exception key is absent, not null, when no exception was recorded.
        if (b.exception != null) {
            json.put(getJsonKey("exception"), b.exception.toString());
        }
        json.put(getJsonKey("operator"), operator);
        json.put(getJsonKey("network"), network);
        // Recurses, so each redirect hop's state appears nested inside the previous one's.
        if (redirectionState != null) {
            json.put(getJsonKey("redirection"), redirectionState.toJSONObject());
        }
        return json;
    }

    private static long span(long start, long end) {
        // Yields 0 when the start was never stamped or the end precedes it (an end not yet
        // stamped, or a wall clock moved back): span(0, 500) and span(1000, 900) are 0, span(1000,
        // 1250) is 250.
        return start > 0 && end >= start ? end - start : 0;
    }

    /**
     * Wall-clock time, so durations can be skewed by clock changes during a request.
     */
    private static long now() {
        return System.currentTimeMillis();
    }

    /**
     * Collects one request's events; build() takes a snapshot, so the builder may go on.
     */
    public static class Builder implements Cloneable {
        private int hashCode;
        private String httpLibrary;
        private String url;
        private long fetchStartTime;
        private long dnsStartTime;
        private long dnsEndTime;
        private long dnsTime;
        /**
         * The collections start empty, so the JSON arrays and objects built from them are never
         * null.
         */
        private List<String> ips = new ArrayList<>();
        private String dnsServer;
        private List<String> dnsServerIps = new ArrayList<>();
        private boolean httpDns;
        private String serverIP;
        /**
         * -1 until connectFd() stores a descriptor.
         */
        private int connectFd = -1;
        private long tcpConnectStartTime;
        private long tcpConnectEndTime;
        private long sslHandShakeBegin;
        private long sslHandShakeEnd;
        private boolean connected;
        private boolean connectionReuse;
        private long connectionAcquireTime;
        private long requestStartTime;
        private long requestHeaderEndTime;
        private long requestBodyStart;
        private long requestEndTime;
        private long sendBytes;
        private long responseStartTime;
        private long firstPackageTime;
        private long finishHeadersTime;
        private long responseBodyStart;
        private long responseEndTime;
        private long readEndTime;
        private long receivedBytes;
        private int statusCode;
        private String protocolVersion;
        private int httpProxy;
        private Exception exception;
        private List<String> redirectUrls = new ArrayList<>();
        private Map<String, String> requestHeaders = new LinkedHashMap<>();
        private Map<String, String> responseHeaders = new LinkedHashMap<>();

        /**
         * clone() is shallow, so the five collections are copied again below; without that, later
         * ip() or requestHeader() calls would change states already built. The exception object
         * itself is shared. Builder implements Cloneable, so the catch only satisfies the checked
         * exception.
         */
        public TransactionState build() {
            Builder copy;
            try {
                copy = (Builder) clone();
            } catch (CloneNotSupportedException e) {
                throw new IllegalStateException(e);
            }
            copy.ips = new ArrayList<>(ips);
            copy.dnsServerIps = new ArrayList<>(dnsServerIps);
            copy.redirectUrls = new ArrayList<>(redirectUrls);
            copy.requestHeaders = new LinkedHashMap<>(requestHeaders);
            copy.responseHeaders = new LinkedHashMap<>(responseHeaders);
            return new TransactionState(copy);
        }

        public void hashCode(int hashCode) {
            this.hashCode = hashCode;
        }

        public int getHashCode() {
            return hashCode;
        }

        public void setHttpLibrary(String httpLibrary) {
            this.httpLibrary = httpLibrary;
        }

        public void url(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }

        public void fetchStart() {
            fetchStartTime = now();
        }

        public long getFetchStartTime() {
            return fetchStartTime;
        }

        public void dnsStart() {
            dnsStartTime = now();
        }

        public void dnsEnd() {
            dnsEndTime = now();
        }

        /** The lookup time from dnsStart to now. */
        public void dnsTime() {
            // Also stamps dnsEndTime; if dnsStart() was never called the stored time is 0.
            dnsEndTime = now();
            dnsTime = span(dnsStartTime, dnsEndTime);
        }

        /**
         * Overrides the lookup time with a value measured elsewhere; the start and end stamps stay
         * as they were.
         */
        public void dnsTime(long time) {
            dnsTime = time;
        }

        public long getDnsTime() {
            return dnsTime;
        }

        public void ip(String ip) {
            // Keeps insertion order and duplicates; clearIp() empties the list again.
            ips.add(ip);
        }

        public void clearIp() {
            ips.clear();
        }

        /**
         * Returns the live list: changes reach this builder but not states already built.
         */
        public List<String> getIps() {
            return ips;
        }

        public void dnsServer(String ip) {
            dnsServer = ip;
        }

        public List<String> getDnsServerIps() {
            return dnsServerIps;
        }

        public void httpDns(boolean enable) {
            httpDns = enable;
        }

        public void serverIP(String ip) {
            serverIP = ip;
        }

        public String getServerIP() {
            return serverIP;
        }

        public void connectFd(int fd) {
            connectFd = fd;
        }

        public int getConnectFd() {
            return connectFd;
        }

        public void tcpConnectStart() {
            tcpConnectStartTime = now();
        }

        public void tcpConnectEnd() {
            tcpConnectEndTime = now();
        }

        public long getTcpConnectStartTime() {
            return tcpConnectStartTime;
        }

        public long getTcpConnectEndTime() {
            return tcpConnectEndTime;
        }

        public long getTcpConnectTime() {
            // 0 until both tcpConnectStart() and tcpConnectEnd() have run, in that order.
            return span(tcpConnectStartTime, tcpConnectEndTime);
        }

        public void sslHandShakeBegin() {
            sslHandShakeBegin = now();
        }

        public void sslHandShakeEnd() {
            sslHandShakeEnd = now();
        }

        public long getSslHandShakeBegin() {
            return sslHandShakeBegin;
        }

        public long getSslHandShakeEnd() {
            return sslHandShakeEnd;
        }

        public void setConnected(boolean connected) {
            this.connected = connected;
        }

        public void setConnectionReuse(boolean reuse) {
            this.connectionReuse = reuse;
        }

        public boolean isConnectionReuse() {
            return connectionReuse;
        }

        public void setConnectionAcquireTime(long time) {
            connectionAcquireTime = time;
        }

        public void requestStart() {
            requestStartTime = now();
        }

        public void resetRequestStart() {
            // Zeroing the start makes the reported requestTime 0, since span() needs a stamped
            // start.
            requestStartTime = 0;
        }

        public long getRequestStartTime() {
            return requestStartTime;
        }

        public void setRequestHeaderEndTime(long time) {
            requestHeaderEndTime = time;
        }

        public void setRequestBodyStart(long time) {
            requestBodyStart = time;
        }

        /**
         * requestEndTime closes requestTime and opens firstPackageTime in the JSON.
         */
        public void requestEnd() {
            requestEndTime = now();
        }

        public long getRequestEndTime() {
            return requestEndTime;
        }

        /**
         * Overwrites rather than adds: the last value given is the one reported.
         */
        public void sendBytes(long bytes) {
            sendBytes = bytes;
        }

        public long getSendBytes() {
            return sendBytes;
        }

        public void responseStart() {
            responseStartTime = now();
        }

        public void firstPackage() {
            firstPackageTime = now();
        }

        /**
         * Zeroing it makes both firstPackageTime and responseTime report 0, as the first is left
         * without its end and the second without its start.
         */
        public void clearFirstPackage() {
            firstPackageTime = 0;
        }

        public long getFirstPackageTime() {
            return firstPackageTime;
        }

        public void finishHeaders() {
            finishHeadersTime = now();
        }

        public void setResponseBodyStart(long time) {
            responseBodyStart = time;
        }

        public void responseEnd() {
            responseEndTime = now();
        }

        public long getResponseEndTime() {
            return responseEndTime;
        }

        /**
         * When set, readEndTime replaces responseEndTime as the end of totalTime.
         */
        public void readEnd() {
            readEndTime = now();
        }

        public void receivedBytes(long bytes) {
            receivedBytes = bytes;
        }

        public long getReceivedBytes() {
            return receivedBytes;
        }

        public void statusCode(int code) {
            statusCode = code;
        }

        public void protocolVersion(String version) {
            protocolVersion = version;
        }

        public void httpProxy(int status) {
            httpProxy = status;
        }

        /**
         * True only for 1, the value NetUtils.proxyStatus gives for a proxied request; the JSON
         * carries the raw int.
         */
        public boolean isHttpProxy() {
            return httpProxy == 1;
        }

        public void exception(Exception e) {
            exception = e;
        }

        public Exception getException() {
            return exception;
        }

        public List<String> getRedirectUrls() {
            return redirectUrls;
        }

        /**
         * A repeated name replaces the earlier value but keeps its first position, as
         * LinkedHashMap orders by first insertion.
         */
        public void requestHeader(String name, String value) {
            requestHeaders.put(name, value);
        }

        public Map<String, String> getRequestHeaders() {
            return requestHeaders;
        }

        public void responseHeader(String name, String value) {
            responseHeaders.put(name, value);
        }

        public Map<String, String> getResponseHeaders() {
            return responseHeaders;
        }
    }
}
