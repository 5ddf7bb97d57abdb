/*
 * Tracks the timing and metadata of one HTTP fetch per thread, in the state object held by
 * ThreadLocalVar, through static hooks called from network instrumentation. fetchStart opens a
 * fresh state keyed by a call hash code, and later hooks return early when the thread has no
 * state. When reading ends, readEnd builds a TransactionState and hands it to TraceReporter.
 * redirectReadEnd instead parks it in a per-thread redirect list, which addState later merges with
 * the final state into one group. Reporting always clears the thread's state, so hooks after it do
 * nothing until the next fetchStart.
 */
package com.netease.mam.agent.tracer;

import android.text.TextUtils;

import com.netease.mam.agent.MamAgent;
import com.netease.mam.agent.report.TraceReporter;
import com.netease.mam.agent.util.NetUtils;

public class Tracer {

    /**
     * Returns false when the thread's state already belongs to this hash code, so repeated starts
     * of one call are ignored. A different call replaces the state. If the old state had reached
     * response end, it is reported first; otherwise it is dropped.
     */
    public static boolean fetchStart(int hashcode, String httpLibrary) {
        if (!checkNullState()) {
            if (ThreadLocalVar.state().getHashCode() == hashcode) {
                return false;
            } else {
                final long responseEndTime = ThreadLocalVar.state().getResponseEndTime();
                if (responseEndTime > 0) {
                    mayAddState();
                }
            }
        }
        ThreadLocalVar.resetState();
        ThreadLocalVar.state().hashCode(hashcode);
        ThreadLocalVar.state().fetchStart();
        ThreadLocalVar.state().setHttpLibrary(httpLibrary);
        return true;
    }

    public static void requestStart() {
        if (checkNullState()) {
            return;
        }
        // Once set, the start is kept. sslHandShakeEnd and tcpConnectEnd reset it so a later call
        // can record a fresh start after connection setup.
        final long requestStart = ThreadLocalVar.state().getRequestStartTime();
        if (requestStart > 0) {
            // only set once
            return;
        }
        ThreadLocalVar.state().requestStart();
    }

    public static void requestEnd() {
        if (checkNullState()) {
            return;
        }
        final long responseTime = ThreadLocalVar.state().getResponseEndTime();
        // Request end only counts before any response end. Clearing the first-package time makes
        // hasPackageArrived false until packageArrived runs again.
        if (responseTime == 0) {
            ThreadLocalVar.state().clearFirstPackage();
            ThreadLocalVar.state().requestEnd();
        }
    }

    public static void responseStart() {
        if (checkNullState()) {
            return;
        }
        ThreadLocalVar.state().responseStart();
    }

    public static void connectionReuse() {
        if (checkNullState()) {
            return;
        }
        ThreadLocalVar.state().setConnectionReuse(true);
    }

    public static boolean hasSSLHandShakeBegin() {
        if (checkNullState()) {
            return false;
        }

        return ThreadLocalVar.state().getSslHandShakeBegin() > 0;
    }

    public static void sslHandShakeBegin() {
        if (checkNullState()) {
            return;
        }
        ThreadLocalVar.state().sslHandShakeBegin();
    }

    public static boolean hasSSLHandShakeEnd() {
        if (checkNullState()) {
            return false;
        }

        return ThreadLocalVar.state().getSslHandShakeEnd() > 0;
    }

    public static void sslHandShakeEnd() {
        if (checkNullState()) {
            return;
        }
        ThreadLocalVar.state().sslHandShakeEnd();
        ThreadLocalVar.state().resetRequestStart();
    }

    public static void connected(boolean connected) {
        if (checkNullState()) {
            return;
        }
        ThreadLocalVar.state().setConnected(connected);
    }

    public static void connectedIp(String ip) {
    }

    public static void responseEnd() {
        if (checkNullState()) {
            return;
        }
        ThreadLocalVar.state().responseEnd();
        // Marks both response end and read end; a later readEnd then refreshes the read end and
        // reports the state.
        ThreadLocalVar.state().readEnd();
    }

    public static void packageArrived() {
        if (checkNullState()) {
            return;
        }
        ThreadLocalVar.state().firstPackage();
    }

    public static boolean hasPackageArrived() {
        if (checkNullState()) {
            return false;
        }
        return ThreadLocalVar.state().getFirstPackageTime() > 0;
    }

    public static void headersFinished() {
        if (checkNullState()) {
            return;
        }

        ThreadLocalVar.state().finishHeaders();
    }

    /**
     * Finishes a redirect hop. The state goes to the redirect list instead of the reporter, and
     * the thread state is cleared, so the next hop needs fetchStart.
     */
    public static void redirectReadEnd() {
        if (checkNullState()) {
            return;
        }

        if (ThreadLocalVar.state().getResponseEndTime() == 0) {
            // not read yet
            return;
        }

        ThreadLocalVar.state().readEnd();
        addRedirectState();
    }

    /**
     * Reports the state only after responseEnd has run; earlier calls are ignored.
     */
    public static void readEnd() {
        if (checkNullState()) {
            return;
        }

        if (ThreadLocalVar.state().getResponseEndTime() == 0) {
            // not read yet
            return;
        }

        ThreadLocalVar.state().readEnd();
        mayAddState();
    }

    public static void dnsTime(long time) {
        if (checkNullState()) {
            return;
        }

        ThreadLocalVar.state().dnsEnd();
        ThreadLocalVar.state().dnsTime(time);
    }

    public static void url(String url) {
        if (checkNullState()) {
            return;
        }

        ThreadLocalVar.state().url(url);
    }

    public static void ip(String ip) {
        tcpServerIp(ip);
    }

    public static boolean needAddIp() {
        if (checkNullState()) {
            return false;
        }
        // True until the first IP is recorded, e.g. by tcpIp.
        return ThreadLocalVar.state().getIps().isEmpty();
    }

    public static boolean connectEnded() {
        if (checkNullState()) {
            return false;
        }
        // True once a connect has started, even if it has not ended.
        return ThreadLocalVar.state().getTcpConnectEndTime() > 0
                || ThreadLocalVar.state().getTcpConnectStartTime() > 0;
    }

    public static void tcpConnectStart(int fd) {
        if (checkNullState()) {
            return;
        }

        // A new connect attempt resets connected and remembers the socket descriptor for
        // mayTcpConnectEnd.
        connected(false);
        ThreadLocalVar.state().tcpConnectStart();
        ThreadLocalVar.state().connectFd(fd);
    }

    public static void mayTcpConnectEnd(int fd) {
        if (checkNullState()) {
            return;
        }

        // Ends the connect only for the same descriptor, and only if no end is newer than the
        // latest start. For example, start 100 with end 0 ends it, while end 150 after start 100
        // does not.
        if (ThreadLocalVar.state().getConnectFd() == fd
                && ThreadLocalVar.state().getTcpConnectEndTime() < ThreadLocalVar.state()
                        .getTcpConnectStartTime()) {
            tcpConnectEnd();
        }
    }

    public static void tcpConnectEnd() {
        if (checkNullState()) {
            return;
        }

        ThreadLocalVar.state().tcpConnectEnd();
        ThreadLocalVar.state().resetRequestStart();
    }

    public static void tcpIp(String ip) {
        if (checkNullState()) {
            return;
        }

        // The linear scan keeps the IPs unique; ip must be non-null because equals is called on
        // it.
        for (String s : ThreadLocalVar.state().getIps()) {
            if (ip.equals(s)) {
                // already exists
                return;
            }
        }
        ThreadLocalVar.state().ip(ip);
    }

    public static void tcpServerIp(String ip) {
        if (checkNullState()) {
            return;
        }

        ThreadLocalVar.state().serverIP(ip);
    }

    public static boolean hasTcpServerIp() {
        if (checkNullState()) {
            return false;
        }
        return !TextUtils.isEmpty(ThreadLocalVar.state().getServerIP());
    }

    public static void status(int status) {
        if (checkNullState()) {
            return;
        }

        ThreadLocalVar.state().statusCode(status);
    }

    public static void redirect(String url) {
        if (checkNullState()) {
            return;
        }

        ThreadLocalVar.state().getRedirectUrls().add(url);
    }

    public static void protocolVersion(String protocolVersion) {
        if (checkNullState()) {
            return;
        }

        ThreadLocalVar.state().protocolVersion(protocolVersion);
    }

    public static void requestHeader(String key, String value) {
        if (checkNullState()) {
            return;
        }

        ThreadLocalVar.state().getRequestHeaders().put(key, value);
    }

    public static void responseHeader(String key, String value) {
        if (checkNullState()) {
            return;
        }

        // Response headers are stored only while an agent instance exists.
        if (MamAgent.get() == null) {
            return;
        }

        ThreadLocalVar.state().getResponseHeaders().put(key, value);
    }

    public static void bytesSend(long bytes) {
        if (checkNullState()) {
            return;
        }
        // Adds to the running total, so several calls per fetch sum up, e.g. 100 then 50 bytes
        // gives 150.
        long count = ThreadLocalVar.state().getSendBytes();
        ThreadLocalVar.state().sendBytes(count + bytes);
    }

    public static void bytesReceived(long bytes) {
        if (checkNullState()) {
            return;
        }

        long count = ThreadLocalVar.state().getReceivedBytes();
        ThreadLocalVar.state().receivedBytes(count + bytes);
    }

    /**
     * An exception ends the fetch at once: the state is built, reported and cleared.
     */
    public static void exception(Exception e) {
        if (checkNullState()) {
            return;
        }

        ThreadLocalVar.state().exception(e);
        mayAddState();
    }

    public static void httpDns(boolean enable) {
        if (checkNullState()) {
            return;
        }

        ThreadLocalVar.state().httpDns(enable);
    }

    public static void proxy(boolean usingProxy) {
        if (checkNullState()) {
            return;
        }
        // NetUtils.proxyStatus turns the boolean into the stored proxy status value.
        ThreadLocalVar.state().httpProxy(NetUtils.proxyStatus(usingProxy));
    }

    public static void dnsServer(String ip) {
        if (checkNullState()) {
            return;
        }
        ThreadLocalVar.state().dnsServer(ip);
    }

    public static void addDnsServer(String ip) {
        if (checkNullState()) {
            return;
        }
        ThreadLocalVar.state().getDnsServerIps().add(ip);
    }

    /**
     * Does nothing when no TraceReporter instance exists or the state is null, and any pending
     * redirect hops then stay queued.
     */
    public static void addState(TransactionState state) {
        if (TraceReporter.getInstance() != null && state != null) {
            // Hops parked by redirectReadEnd are combined with this final state into one grouped
            // state. The redirect list is then cleared and removed so the next fetch does not
            // reuse it.
            if (!ThreadLocalVar.redirectStates().isEmpty()) {
                // merge pending redirect states with the final one into a single group
                TransactionStateList list = new TransactionStateList(
                        ThreadLocalVar.redirectStates());
                ThreadLocalVar.redirectStates().clear();
                list.addState(state);
                state = list.buildRedirectGroupState();
                ThreadLocalVar.removeRedirect();
            }

            TraceReporter.getInstance().report(state);
        }
    }

    /**
     * Every hook checks this first, since the state is null before fetchStart and after any
     * report.
     */
    public static boolean checkNullState() {
        return ThreadLocalVar.state() == null;
    }

    private static void addRedirectState() {
        if (ThreadLocalVar.state() != null) {
            final TransactionState state = ThreadLocalVar.state().build();
            // A hop is only kept when the agent instance exists; the thread state is cleared
            // either way.
            if (MamAgent.get() != null) {
                ThreadLocalVar.redirectStates().add(state);
            }
        }
        ThreadLocalVar.remove();
    }

    private static void mayAddState() {
        if (ThreadLocalVar.state() != null) {
            addState(ThreadLocalVar.state().build());
        }
        ThreadLocalVar.remove();
    }
}
