/*
 * Singleton over a native network-probe library. The constructor loads the library and creates a
 * native handle; init2 passes the app key, server URL and a support flag once. The detection entry
 * points expand their inputs into one DetectTask per probe and start each through detect; accepted
 * probes are stored in tasks by id. onDetectResult looks up a task by id, builds an
 * RtcNetDetectResult, posts the callback to the main thread and removes the task. requestDetect
 * first fetches TURN and proxy addresses over HTTP on a worker thread and returns a uuid that
 * cancelTask can use to silence the callback. The instance monitor serializes the public methods,
 * while tasks has its own lock.
 */
package com.netease.nrtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import com.netease.nrtc.base.LibraryLoader;
import com.netease.nrtc.base.StringUtil;
import com.netease.nrtc.base.Trace;
import com.netease.nrtc.base.http.HttpClient;
import com.netease.nrtc.engine.rawapi.IRtcNetDetectHandler;
import com.netease.nrtc.engine.rawapi.RtcNetDetectResult;
import com.netease.nrtc.stat.ApiStat;
import com.netease.nrtc.utility.DeviceUtil;
import com.netease.nrtc.utility.net.NetworkUtil;

import java.net.HttpURLConnection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@com.netease.nrtc.base.annotation.Keep
public class NetDetector {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile NetDetector instance = null;
    private Context context;

    /**
     * Zero means no native instance: init is skipped, and finalize sets it to zero after dispose
     * so dispose runs at most once.
     */
    private long nativeHandle;
    /**
     * Maps task id to DetectTask for probes the native side accepted. It is guarded by its own
     * monitor, and an entry is removed when its result arrives.
     */
    private final SparseArray<DetectTask> tasks;
    /**
     * Once true, later init2 calls do nothing, even with different arguments.
     */
    private boolean initialized;

    /**
     * Static counter, so ids are 1, 2, 3, … across all detection calls.
     */
    private static final AtomicInteger taskIdGenerator = new AtomicInteger(0);
    /**
     * Posting through the main looper makes every detect callback run on the main thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper()); // For callback.

    private NetDetector() {
        LibraryLoader.load("nrtc_network");
        // Must follow the library load, since create is native.
        nativeHandle = create();
        tasks = new SparseArray<>();
        initialized = false;
    }

    public static NetDetector getInstance() {
        if (instance == null) {
            synchronized (NetDetector.class) {
                if (instance == null) {
                    instance = new NetDetector();
                }
            }
        }
        return instance;
    }

    /**
     * Also stores context, which startDetectTasks reads for network type and MCC/MNC; context
     * stays null until this runs.
     */
    public final synchronized void init2(Context context, String appkey, String serverUrl) {
        if (!initialized) {
            if (nativeHandle != 0) {
                long networkType;
                // Passes 7 when DeviceUtil reports support and enablement, otherwise 6, as the
                // native supported_type argument.
                if (DeviceUtil.isSupported(context) && DeviceUtil.isEnabled(context)) {
                    networkType = 7;
                } else {
                    networkType = 6;
                }
                init(nativeHandle, appkey, serverUrl, networkType);
            }
            this.context = context;
            // Set even when nativeHandle is 0, so native init is never retried.
            initialized = true;
        }
    }

    public final synchronized String requestDetect(final String appkey, final int type, final IRtcNetDetectHandler callback) {
        ApiStat.record(ApiStat.NET_DETECT);
        // The uuid is returned at once, while the HTTP fetch and probes continue asynchronously;
        // it is attached to every task and result of this request.
        final String uuid = UUID.randomUUID().toString();
        new Thread(new Runnable() {
            @Override
            public final void run() {
                // Any final value other than 200 is reported once with an empty result carrying
                // the uuid. The codes are -1 for no response, -2 for an empty body, -3 for bad
                // JSON, -4 for no TURN address, or the HTTP status. For example, a body of
                // {"code":200,"turnaddrs":[]} ends as -4.
                int code = 200;
                String urlstr = "https://nrtc.netease.im/nrtc/detect.action?appkey=" + appkey;
                HttpClient.Response resp = HttpClient.request(urlstr, null, null, 3000);
                if (resp == null) {
                    notifyResult(callback, uuid, -1, null);
                    return;
                }
                if (resp.code != HttpURLConnection.HTTP_OK) {
                    notifyResult(callback, uuid, resp.code, null);
                    return;
                }
                String result = resp.body;
                if (StringUtil.isEmpty((CharSequence) result)) {
                    notifyResult(callback, uuid, -2, null);
                    return;
                }
                try {
                    JSONObject resultJson = new JSONObject(result);
                    code = resultJson.optInt("code");
                    if (code == HttpURLConnection.HTTP_OK) {
                        // Only the first entry of each list is used, so each set holds at most one
                        // address.
                        JSONArray turnAddressList = resultJson.optJSONArray("turnaddrs");
                        Set<String> turnAddrs = new HashSet<>();
                        if (turnAddressList != null) {
                            int length = turnAddressList.length();
                            if (length > 0) {
                                turnAddrs.add(turnAddressList.getString(0));
                            }
                        }
                        JSONArray proxyAddressList = resultJson.optJSONArray("proxyaddrs");
                        Set<String> proxyAddrs = new HashSet<>();
                        if (proxyAddressList != null) {
                            int length = proxyAddressList.length();
                            if (length > 0) {
                                proxyAddrs.add(proxyAddressList.getString(0));
                            }
                        }
                        Set<Integer> types = new HashSet<>();
                        types.add(type);
                        if (turnAddrs.isEmpty()) {
                            code = -4;
                        } else {
                            // The worker thread runs after requestDetect has returned and released
                            // the lock, so it retakes the instance lock as the other callers of
                            // startDetectTasks do.
                            synchronized (NetDetector.this) {
                                startDetectTasks(turnAddrs, proxyAddrs, types, 1, callback, uuid, 0);
                            }
                        }
                    }
                } catch (JSONException e) {
                    code = -3;
                }
                // On success nothing is reported here; results arrive one per probe through
                // onDetectResult.
                if (code != HttpURLConnection.HTTP_OK) {
                    notifyResult(callback, uuid, code, null);
                }
            }
        }).start();
        return uuid;
    }

    public final synchronized void detectWithSets(Set<String> ips, Set<String> proxyips, Set<Integer> types, int reltimes, IRtcNetDetectHandler callback) {
        ApiStat.record(ApiStat.NET_DETECT);
        startDetectTasks(ips, proxyips, types, reltimes, callback, null, 0);
    }

    /**
     * Probes with no proxies, one type and one repetition, passing its own timeout; the other
     * entry points pass 0.
     */
    public final synchronized void detectByType(Set<String> ips, int type, int probe_timeoutms, IRtcNetDetectHandler callback) {
        ApiStat.record(ApiStat.NET_DETECT);
        final int sendType = type;
        startDetectTasks(ips, new HashSet<String>(), new HashSet<Integer>() {
            {
                add(sendType);
            }
        }, 1, callback, null, probe_timeoutms);
    }

    /**
     * Starts ips × types × reltimes × max(1, proxies) probes, each with its own id. For example, 2
     * IPs, 1 type, reltimes 3 and no proxies give 6 probes; reltimes of 0 or less gives none.
     * Callers hold the instance lock.
     */
    private void startDetectTasks(Set<String> ips, Set<String> proxyips, Set<Integer> types, int reltimes, IRtcNetDetectHandler callback, String uuid, int probeTimeoutMs) {
        for (String ip : ips) {
            for (int type : types) {
                for (int i = reltimes; i > 0; i--) {
                    // 没有代理地址时以空代理执行一次
                    for (String proxyip : proxyips.isEmpty() ? Collections.singleton("") : proxyips) {
                        DetectTask task = new DetectTask();
                        task.ip = ip;
                        task.proxyIp = proxyip;
                        task.taskType = type;
                        task.id = taskIdGenerator.incrementAndGet();
                        // Network type and MCC/MNC are captured when the probe starts, not when
                        // its result arrives.
                        task.netType = NetworkUtil.getNetworkTypeName(NetworkUtil.getNetworkType(context));
                        task.mccmnc = NetworkUtil.getMccMnc(context);
                        task.callback = callback;
                        task.uuid = uuid;
                        int probeProtocol = 0;
                        // Type 0 uses protocol 0, and any other type uses 5. probeType is taskType
                        // − 1, so taskType 2 gives protocol 5 and probeType 1.
                        if (task.taskType != 0) {
                            probeProtocol = 5;
                        }
                        int probeType = task.taskType - 1;
                        int runResult = detect(nativeHandle, task.id, probeProtocol, probeType, task.ip, task.proxyIp, probeTimeoutMs);
                        // Only probes the native side accepted are tracked; a rejected probe gets
                        // no callback. Tracking happens after detect returns; callers hold the
                        // instance lock, so onDetectResult waits for the put.
                        if (runResult == 0) {
                            synchronized (tasks) {
                                tasks.put(task.id, task);
                            }
                            Trace.logDebug("NetDetector", "add detect task:" + task.toString());
                        }
                    }
                }
            }
        }
    }

    /**
     * Clears only the first matching task's callback, because the loop stops at the first match.
     * The task stays in tasks until its result arrives; that result is then logged and dropped.
     */
    public final synchronized void cancelTask(String uuid) {
        if (StringUtil.isEmpty((CharSequence) uuid)) {
            return;
        }
        synchronized (tasks) {
            for (int i = 0; i < tasks.size(); i++) {
                DetectTask task = tasks.valueAt(i);
                if (uuid.equals(task.uuid)) {
                    task.callback = null;
                    break;
                }
            }
        }
    }

    @Override
    protected void finalize() {
        // Releases the native instance when this object is collected; anything thrown is rethrown
        // unchecked.
        try {
            super.finalize();
            if (nativeHandle != 0) {
                dispose(nativeHandle);
                nativeHandle = 0;
            }
        } catch (Throwable thrown) {
            throw NetDetector.<RuntimeException>sneakyThrow(thrown);
        }
    }

    /**
     * A null callback means nothing is posted. A null detectResult is replaced by an empty result
     * holding only the uuid.
     */
    private void notifyResult(final IRtcNetDetectHandler callback, final String uuid, final int code, final RtcNetDetectResult detectResult) {
        if (callback != null) {
            mainHandler.post(new Runnable() {
                @Override
                public final void run() {
                    RtcNetDetectResult result = detectResult;
                    if (result == null) {
                        result = new RtcNetDetectResult();
                        result.uuid = uuid;
                    }
                    callback.onDetectResult(code, result);
                }
            });
        }
    }

    @com.netease.nrtc.base.annotation.Keep
    synchronized void onDetectResult(long taskId, int code, int loss, int rttMax, int rttMin, int rttAvg, int rttMdev, String dstAddress) {
        DetectTask task;
        synchronized (tasks) {
            // The long id is narrowed to int, matching the int ids from taskIdGenerator.
            task = tasks.get((int) taskId);
        }
        // An unknown id or a cancelled task is only logged; the entry is still removed below.
        if (task == null || task.callback == null) {
            Trace.logInfo("NetDetector", "not find task " + taskId + " info or task callback is null!");
        } else {
            final RtcNetDetectResult result = new RtcNetDetectResult();
            result.ip = task.ip;
            result.proxyIp = task.proxyIp;
            result.taskType = task.taskType;
            result.netType = task.netType;
            result.mccmnc = task.mccmnc;
            result.timestamp = System.currentTimeMillis();
            result.osType = "AOS";
            result.loss = loss;
            result.rttMax = rttMax;
            result.rttMin = rttMin;
            result.rttAvg = rttAvg;
            result.rttMdev = rttMdev;
            result.detailInfo = dstAddress;
            result.uuid = task.uuid;
            notifyResult(task.callback, task.uuid, code, result);
            Trace.logInfo("NetDetector", "net detect task:" + taskId + " , code:" + code);
        }
        // Removes the task in every case, so each task reports at most once.
        synchronized (tasks) {
            tasks.remove((int) taskId);
        }
    }

    // 重新抛出异常而无需在方法签名中声明
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Per-probe data copied into the result; cancelTask clears callback to suppress the report.
     */
    private final class DetectTask {
        public int id;
        public String ip;
        public String proxyIp;
        public int taskType;
        public String netType;
        public String mccmnc;
        public IRtcNetDetectHandler callback;
        public String uuid;
        @Override
        public final String toString() {
            final StringBuilder sb = new StringBuilder("Task{");
            sb.append("id=").append(id);
            sb.append(", turn='").append(ip).append('\'');
            sb.append(", proxy='").append(proxyIp).append('\'');
            sb.append(", type=").append(taskType);
            sb.append(", netType='").append(netType).append('\'');
            sb.append(", mccmnc='").append(mccmnc).append('\'');
            sb.append('}');
            return sb.toString();
        }
    }

    /**
     * Returns the native handle that every other native call takes; 0 means none.
     */
    private native long create();

    private native void dispose(long nativeHandle);

    private native void init(long nativeHandle, String appkey, String serverurl, long supported_type);

    /**
     * Returns 0 when the native side accepts the probe; only then is the task tracked.
     */
    private native int detect(long nativeHandle, long taskId, int probeProtocol, int proneType, String dstAddr, String proxyAddr, int probeTimeoutMs);
}
