/*
 * A settings object for the APM agent, plus two process-wide static values: whether the agent is
 * started and the main thread's id. MamAgent.start sets both; MamAgent.stop clears the started
 * flag but leaves the thread id in place. The setters do no checks, so a value such as a zero
 * queue size is stored as given. Only the data handler has a default that is built on demand.
 */
package com.netease.mam.agent;

import com.netease.mam.agent.handler.DataHandler;
import com.netease.mam.agent.handler.DefaultDataHandler;

import java.util.List;

/**
 * Settings of the APM agent: product and device ids, collector and net-diagnosis urls, queue and
 * upload sizes. The collector urls have no default: the host app sets them (in tests, to the
 * stand-in server on 127.0.0.1).
 */
public class AgentConfig {

    /** Resolves a host name to its ip addresses for the instrumented connections. */
    public interface Dns {
        List<String> lookup(String host);
    }

    /**
     * volatile makes a start or stop visible to readers on other threads without any locking.
     */
    private static volatile boolean started;
    /**
     * Java thread ids are positive, so -1 means MamAgent.start has not yet recorded the main
     * looper's thread.
     */
    private static volatile long mainThreadId = -1;

    private String productKey;
    private String deviceId;
    private String productDeviceId;
    private String productUserId;
    private String collectorUrl;
    private String netDiagnoUrl;
    /**
     * Defaults: a queue of 1000, uploads in batches of 20, and an upload timeout of 60 (seconds,
     * as the setter's parameter names it).
     */
    private int queueSize = 1000;
    private int uploadBatchSize = 20;
    private int uploadTimeout = 60;
    private boolean compressed = true;
    private boolean hookEventListener = true;
    private DataHandler dataHandler;
    private Dns dns;

    public static boolean isStarted() {
        return started;
    }

    /**
     * Package-private, so only code in this package, MamAgent here, can change the flag.
     */
    static void setStarted(boolean value) {
        started = value;
    }

    public static long getMainThreadId() {
        return mainThreadId;
    }

    public static void setMainThreadId(long id) {
        mainThreadId = id;
    }

    public String getProductKey() { return productKey; }
    public void setProductKey(String productKey) { this.productKey = productKey; }
    public String getDeviceId() { return deviceId; }
    public void setDeviceId(String deviceId) { this.deviceId = deviceId; }
    public String getProductDeviceId() { return productDeviceId; }
    public void setProductDeviceId(String id) { this.productDeviceId = id; }
    public String getProductUserId() { return productUserId; }
    public void setProductUserId(String id) { this.productUserId = id; }
    public String getCollectorUrl() { return collectorUrl; }
    public void setCollectorUrl(String url) { this.collectorUrl = url; }
    public String getNetDiagnoUrl() { return netDiagnoUrl; }
    public void setNetDiagnoUrl(String url) { this.netDiagnoUrl = url; }
    public int getQueueSize() { return queueSize; }
    public void setQueueSize(int queueSize) { this.queueSize = queueSize; }
    public int getUploadBatchSize() { return uploadBatchSize; }
    public void setUploadBatchSize(int size) { this.uploadBatchSize = size; }
    public int getUploadTimeout() { return uploadTimeout; }
    public void setUploadTimeout(int seconds) { this.uploadTimeout = seconds; }
    public boolean isCompressed() { return compressed; }
    public void setCompressed(boolean compressed) { this.compressed = compressed; }
    public boolean isHookEventListener() { return hookEventListener; }
    public void setHookEventListener(boolean hook) { this.hookEventListener = hook; }
    public Dns getDns() { return dns; }
    public void setDns(Dns dns) { this.dns = dns; }

    /** The handler set by the host, else one DefaultDataHandler built on first use. */
    public synchronized DataHandler getDataHandler() {
        // Because the method is synchronized, callers racing on first use share one default
        // handler. It is given this config to read its settings from.
        if (dataHandler == null) {
            dataHandler = new DefaultDataHandler(this);
        }
        return dataHandler;
    }

    /**
     * Setting null makes the next getDataHandler call build a new default handler.
     */
    public synchronized void setDataHandler(DataHandler handler) {
        this.dataHandler = handler;
    }
}
