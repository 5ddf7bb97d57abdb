/*
 * Records the timing and details of one OkHttp call into a TransactionState.Builder as the call's
 * event callbacks arrive. It also builds a text log in which each entry is stamped with the
 * milliseconds since fetch start. Every callback except callStart returns at once when the builder
 * is null. The exception, callEnd and callFailed callbacks report: they settle the URL, serialize
 * the built state for the log, write the log, and hand a freshly built state to Tracer.addState.
 * callStart should run first, because appendLog subtracts the fetch start time that callStart sets
 * through builder.fetchStart().
 */
package com.netease.mam.agent.tracer;

import android.text.TextUtils;

import com.netease.mam.agent.instrumentation.JNIEventBridge;
import com.netease.mam.agent.util.AgentLog;
import com.netease.mam.agent.util.NetUtils;

import okhttp3.Address;
import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 单个请求信息记录
 */
public class TracerRecordImpl implements ITracerRecord {

    private static final String TAG = "OKHttpTracer";
    // 真实访问接口类
    private static final String REAL_CALL_CLAZZ = "okhttp3.RealCall";
    // 真实访问接口 字段名
    private static final String RETRY_FIELD = "transmitter";

    private static final String LINE = "\n";
    private static final String MS = "ms,";
    /**
     * The first log line is labelled 0ms because it is written at the moment fetch start is set.
     */
    private static final String CALL_START = "0ms-----------call start : ";

    /**
     * This may be null, and then every callback except callStart does nothing.
     */
    private TransactionState.Builder builder;
    /**
     * The URL entity is taken from the latest connectEnd, connectFailed or connectionAcquired
     * call. It is the fallback URL source when reflection on the call yields no usable address.
     */
    private HttpUrlEntity httpUrlEntity;
    /**
     * This is never cleared, so each report logs everything appended since callStart.
     */
    private StringBuilder mLogMsg;

    public TracerRecordImpl(TransactionState.Builder builder) {
        this.builder = builder;
        mLogMsg = new StringBuilder();
    }

    @Override
    public void callStart(Call call) {
        // url stays null when builder or call is null, and the log line then prints "null".
        String url = null;
        if (builder != null && call != null) {
            // The hash of the Request object, not of the Call, is what identifies the call.
            int hashCode = call.request().hashCode();
            HttpUrl httpUrl = call.request().url();
            url = httpUrl == null ? null : httpUrl.toString();
            builder.fetchStart();
            builder.hashCode(hashCode);
            builder.setHttpLibrary("okhttp3");
            builder.url(url);
        }
        mLogMsg.append("  ").append(LINE).append(CALL_START).append(url)
            .append(" call : ").append(call).append("-----------").append(LINE);
    }

    @Override
    public void dnsStart() {
        if (builder == null) {
            return;
        }
        builder.dnsStart();
        appendLog("dnsStart");
    }

    @Override
    public void dnsEnd(List<InetAddress> lookup) {
        if (builder == null) {
            return;
        }
        builder.dnsTime();
        // Earlier IPs are cleared only when the lookup returned something, so a null or empty
        // result keeps the previous list.
        if (lookup != null && lookup.size() > 0) {
            builder.clearIp();
            for (InetAddress inetAddress : lookup) {
                String hostAddress = inetAddress.getHostAddress();
                builder.ip(hostAddress);
            }
        }
        appendLog("dnsEnd, dns result " + builder.getIps());
    }

    @Override
    public void connectStart(InetSocketAddress address, Proxy proxy) {
        if (builder == null) {
            return;
        }
        // Each connect attempt resets the connected flag and sets the descriptor to -1 before the
        // TCP timing starts.
        builder.setConnected(false);
        builder.tcpConnectStart();
        builder.connectFd(-1);

        // An unresolved address has no InetAddress, so only a resolved one can supply the server
        // IP. The IP is recorded only while Tracer reports that it has no TCP server IP yet.
        if (address != null && !address.isUnresolved()) {
            if (!Tracer.hasTcpServerIp()) {
                String hostAddress = address.getAddress().getHostAddress();
                builder.serverIP(hostAddress);
                JNIEventBridge.mayAddIp(hostAddress);
            }
        }
        if (proxy != null) {
            // Only an HTTP proxy counts; a SOCKS or DIRECT proxy type gives false.
            boolean httpProxy = Proxy.Type.HTTP.equals(proxy.type());
            builder.httpProxy(NetUtils.fromBoolean(httpProxy));
        }
        appendLog("connectStart  socket ip : " + builder.getServerIP());
    }

    @Override
    public void secureConnectStart() {
        if (builder == null) {
            return;
        }
        builder.sslHandShakeBegin();
        appendLog("secureConnectStart");
    }

    @Override
    public void secureConnectEnd() {
        if (builder == null) {
            return;
        }
        builder.sslHandShakeEnd();
        appendLog("secureConnectEnd");
    }

    @Override
    public void connectEnd(String protocol, HttpUrlEntity httpUrlEntity) {
        if (builder == null) {
            return;
        }
        builder.tcpConnectEnd();
        builder.protocolVersion(protocol);
        // The entity is kept for getRightHttpUrl in case the reflective lookup on the call fails.
        this.httpUrlEntity = httpUrlEntity;
        appendLog("connectEnd");
    }

    @Override
    public void connectFailed(HttpUrlEntity httpUrlEntity) {
        if (builder == null) {
            return;
        }
        this.httpUrlEntity = httpUrlEntity;
        appendLog("connectFailed");
    }

    @Override
    public void connectionAcquired(HttpUrlEntity httpUrlEntity) {
        if (builder == null) {
            return;
        }
        builder.setConnectionAcquireTime(System.currentTimeMillis());
        this.httpUrlEntity = httpUrlEntity;
        appendLog("connectionAcquired");
    }

    @Override
    public void exception(Call call, Exception exception) {
        if (builder == null) {
            return;
        }
        builder.exception(exception);
        // Records the request headers and reports at once, without adding a log line for the
        // exception itself.
        setRequestHeader(call.request());
        reportTracerInfo(call);
    }

    @Override
    public void connectionReuse() {
        if (builder == null) {
            return;
        }
        // The call counts as reused only when both the DNS and TCP connect durations are still 0,
        // meaning no lookup or connect was timed for it.
        if (builder.getDnsTime() == 0 && builder.getTcpConnectTime() == 0) {
            builder.setConnectionReuse(true);
        }
    }

    @Override
    public void requestHeaderStart() {
        if (builder == null) {
            return;
        }
        builder.requestStart();
        appendLog("requestHeaderStart");
    }

    @Override
    public void requestHeaderEnd(Request request) {
        if (builder == null) {
            return;
        }
        builder.setRequestHeaderEndTime(System.currentTimeMillis());
        appendLog("requestHeaderEnd");
        setRequestHeader(request);
    }

    @Override
    public void requestBodyStart() {
        if (builder == null) {
            return;
        }
        builder.setRequestBodyStart(System.currentTimeMillis());
        appendLog("requestBodyStart");
    }

    @Override
    public void requestBodyEnd(long bytesCount) {
        if (builder == null) {
            return;
        }
        builder.requestEnd();
        appendLog("requestBodyEnd");
        // The byte count is stored after the request end time is taken.
        builder.sendBytes(bytesCount);
    }

    @Override
    public void responseHeadersStart() {
        if (builder == null) {
            return;
        }
        // requestEnd 尚未记录时在此补记
        if (builder.getRequestEndTime() == 0) {
            builder.requestEnd();
        }
        builder.firstPackage();
        appendLog("responseHeadersStart");
    }

    @Override
    public void responseHeadersEnd(Response response) {
        if (builder == null) {
            return;
        }
        // Headers.get returns the last value for a name, so a header repeated in the response
        // keeps only its last value.
        builder.finishHeaders();
        if (response != null) {
            int code = response.code();
            appendLog("requestHeadersEnd , code : " + code);
            builder.statusCode(code);
            Headers headers = response.headers();
            if (headers != null) {
                for (String name : headers.names()) {
                    builder.responseHeader(name, headers.get(name));
                }
            }
        }
    }

    @Override
    public void responseBodyStart() {
        if (builder == null) {
            return;
        }
        builder.setResponseBodyStart(System.currentTimeMillis());
        appendLog("responseBodyStart");
    }

    @Override
    public void responseBodyEnd(long bytesCount) {
        if (builder == null) {
            return;
        }
        builder.responseEnd();
        appendLog("responseBodyEnd");
        builder.receivedBytes(bytesCount);
    }

    @Override
    public void callEnd(Call call) {
        if (builder == null) {
            return;
        }
        // The call is marked connected before connectionReuse runs, and readEnd is taken before
        // the state is built and reported.
        builder.setConnected(true);
        connectionReuse();
        appendLog("callEnd");
        builder.readEnd();
        reportTracerInfo(call);
    }

    @Override
    public void callFailed(Call call, IOException ioe) {
        if (builder == null) {
            return;
        }
        builder.exception(ioe);
        appendLog("callFailed");
        reportTracerInfo(call);
    }

    /**
     * The URL is settled before building, so both the logged JSON and the stored state carry it.
     * builder.build() is called twice: once for the JSON and again for Tracer.addState.
     */
    private void reportTracerInfo(Call call) {
        HttpUrlEntity httpUrl = getRightHttpUrl(call);
        verifyUrl(httpUrl);

        String tracerJson = null;
        try {
            TransactionState transactionState = builder.build();
            JSONObject jsonObject = transactionState.toJSONObject();
            tracerJson = jsonObject.toString();
        } catch (JSONException e) {
            AgentLog.logException("reportTracerInfo JSONException : " + e.toString());
        } catch (Exception e) {
            AgentLog.logException("reportTracerInfo Exception : " + e.toString());
        }
        // tracerJson stays null here if building or serializing threw.
        mLogMsg.append("connectionReuse : ").append(builder.isConnectionReuse()).append(LINE)
            .append("exception : ").append(builder.getException()).append(LINE)
            .append("call : ").append(call).append(LINE)
            .append("tracer info : ").append(tracerJson).append(LINE)
            .append("----------------------------------------------");
        AgentLog.logWithTag(TAG, mLogMsg.toString());

        Tracer.addState(builder.build());
    }

    private void appendLog(String log) {
        // For example, a fetch start of 1000 and a current time of 1250 append "250ms,dnsStart".
        long startTime = builder.getFetchStartTime();
        long timeStamp = System.currentTimeMillis() - startTime;
        String msg = timeStamp + MS + log;
        mLogMsg.append(msg).append(LINE);
    }

    /**
     * The builder URL is replaced only when the entity is valid and derives a non-empty URL from
     * the original one; otherwise the original URL stays.
     */
    private void verifyUrl(HttpUrlEntity httpUrl) {
        if (httpUrl == null || !httpUrl.isValid()) {
            return;
        }
        String originUrl = builder.getUrl();
        String urlStr = httpUrl.getUrlStrFromOriginUrl(originUrl);
        if (!TextUtils.isEmpty(urlStr)) {
            builder.url(urlStr);
        }
    }

    /**
     * An entity built from the call's own Address wins when its host is non-empty. Otherwise the
     * last entity stored by a connection callback is used, which may be null.
     */
    private HttpUrlEntity getRightHttpUrl(Call call) {
        HttpUrl httpUrlFromCall = getHttpUrlFromCall(call);
        HttpUrlEntity urlEntityFromCall = null;
        if (httpUrlFromCall != null && !TextUtils.isEmpty(httpUrlFromCall.host())) {
            urlEntityFromCall = new HttpUrlEntity(httpUrlFromCall);
        }
        return urlEntityFromCall == null ? httpUrlEntity : urlEntityFromCall;
    }

    /**
     * Any failure along the reflective chain, such as a missing class or field or a call that is
     * not a RealCall, is logged and gives null.
     */
    private HttpUrl getHttpUrlFromCall(Call call) {
        try {
            // OkHttp 3.14 keeps the address in RealCall.transmitter.exchangeFinder.
            Object retryFollowUpInterceptor = getRetryAndFollowUpInterceptor(call);
            if (retryFollowUpInterceptor == null) {
                return null;
            }
            Object streamAllocation = readField(retryFollowUpInterceptor, "exchangeFinder");
            if (streamAllocation == null) {
                return null;
            }
            Address address = (Address) readField(streamAllocation, "address");
            if (address == null) {
                return null;
            }
            return address.url();
        } catch (Exception eor) {
            AgentLog.logException("getHttpUrlFromCall Exception : " + eor.toString());
        }
        return null;
    }

    private static Object readField(Object owner, String name)
            throws IllegalAccessException, NoSuchFieldException {
        // getDeclaredField looks only at the runtime class itself, so a field declared in a
        // superclass is not found.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private Object getRetryAndFollowUpInterceptor(Call call)
            throws ClassNotFoundException, IllegalAccessException, NoSuchFieldException {
        if (call == null) {
            return null;
        }
        Field field = null;
        // field.get throws if call is not an instance of that class, and getHttpUrlFromCall
        // catches it.
        Class cls = Class.forName(REAL_CALL_CLAZZ);
        field = cls.getDeclaredField(RETRY_FIELD);
        field.setAccessible(true);
        return field.get(call);
    }

    /**
     * Only the last value of each repeated request header reaches the builder.
     */
    private void setRequestHeader(Request httpRequest) {
        if (httpRequest == null || httpRequest.headers() == null) {
            return;
        }
        Headers headers = httpRequest.headers();
        for (String name : headers.names()) {
            builder.requestHeader(name, headers.get(name));
        }
    }

}
