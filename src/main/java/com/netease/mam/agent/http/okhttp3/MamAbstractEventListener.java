/*
 * Watches the lifecycle events of each OkHttp 3 call, records timing and connection details into a
 * tracer record, and forwards every event to a delegate listener. Subclasses decide how records
 * are stored: callStart asks them to bind a record, each later event fetches it with
 * getTracerRecord, and connectFailed, callEnd or callFailed unbind it. The delegate is one fixed
 * listener, or with a factory a per-call listener created in callStart and kept in callImpls until
 * the call ends or fails. Each handler updates the record before forwarding, and skips either step
 * when its target is null.
 */
package com.netease.mam.agent.http.okhttp3;

import android.text.TextUtils;

import com.netease.mam.agent.MamAgent;
import com.netease.mam.agent.tracer.HttpUrlEntity;
import com.netease.mam.agent.tracer.ITracerRecord;
import com.netease.mam.agent.tracer.TracerRecordImpl;

import okhttp3.Address;
import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.HttpUrl;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public abstract class MamAbstractEventListener extends EventListener {

    /**
     * Delegate that receives forwarded events. In factory mode each callStart overwrites it, but
     * getImpl then reads callImpls instead, so only the non-factory path relies on this field.
     */
    protected EventListener impl;
    /**
     * A non-null factory switches the listener into per-call delegate mode for setImpl and
     * getImpl.
     */
    protected EventListener.Factory customerFactory;
    /**
     * Per-call delegates for factory mode. Weak keys let an entry go once its Call is unreachable,
     * and the synchronized wrapper allows events of different calls to arrive on different
     * threads.
     */
    private final Map<Call, EventListener> callImpls = Collections.synchronizedMap(new WeakHashMap<Call, EventListener>());

    public MamAbstractEventListener() {

    }

    public MamAbstractEventListener(EventListener.Factory factory) {
        customerFactory = factory;
    }


    @Override
    public void callStart(Call httpCall) {
        // With a factory, this call gets a fresh delegate of its own before any event is
        // forwarded. Without a factory, the delegate set at construction stays.
        setImpl(httpCall);
        // Must come after setImpl, because in factory mode the map has no entry for this call
        // until setImpl adds it.
        EventListener impl = getImpl(httpCall);
        // Records are bound only while the agent exists and is started. Otherwise getTracerRecord
        // finds nothing for this call, and every later event is only forwarded.
        if (MamAgent.get()!= null && MamAgent.get().isStart()) {
            bindCall(httpCall);
        }
        if (impl != null) {
            impl.callStart(httpCall);
        }
    }

    @Override
    public void dnsStart(Call httpCall, String s) {
        EventListener impl = getImpl(httpCall);
        // A null record means the call is not traced: it was never bound, its URL was filtered
        // out, or it was already unbound. In that case the event goes only to the delegate.
        ITracerRecord tracerRecord = getTracerRecord(httpCall);
        if (tracerRecord != null) {
            tracerRecord.dnsStart();
        }
        if (impl != null) {
            impl.dnsStart(httpCall, s);
        }
    }

    @Override
    public void dnsEnd(Call httpCall, String s, List<InetAddress> list) {
        EventListener impl = getImpl(httpCall);
        ITracerRecord tracerRecord = getTracerRecord(httpCall);
        if (tracerRecord != null) {
            tracerRecord.dnsEnd(list);
        }
        if (impl != null) {
            impl.dnsEnd(httpCall, s, list);
        }
    }

    @Override
    public void connectStart(Call httpCall, InetSocketAddress inetSocketAddress, Proxy proxy) {
        EventListener impl = getImpl(httpCall);
        ITracerRecord tracerRecord = getTracerRecord(httpCall);
        if (tracerRecord != null) {
            tracerRecord.connectStart(inetSocketAddress,proxy);
        }
        if (impl != null) {
            impl.connectStart(httpCall, inetSocketAddress, proxy);
        }
    }

    @Override
    public void secureConnectStart(Call httpCall) {
        EventListener impl = getImpl(httpCall);
        ITracerRecord tracerRecord = getTracerRecord(httpCall);
        if (tracerRecord != null) {
            tracerRecord.secureConnectStart();
        }
        if (impl != null) {
            impl.secureConnectStart(httpCall);
        }
    }

    @Override
    public void secureConnectEnd(Call httpCall, Handshake handshake) {
        EventListener impl = getImpl(httpCall);
        ITracerRecord tracerRecord = getTracerRecord(httpCall);
        if (tracerRecord != null) {
            tracerRecord.secureConnectEnd();
        }
        if (impl != null) {
            impl.secureConnectEnd(httpCall, handshake);
        }
    }

    @Override
    public void connectEnd(Call httpCall, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol) {
        EventListener impl = getImpl(httpCall);

        ITracerRecord tracerRecord = getTracerRecord(httpCall);
        if (tracerRecord != null) {
            // The protocol is turned into a version string, for example HTTP_1_1 becomes "1.1".
            // The socket address becomes a URL entity, or null when the address is absent.
            tracerRecord.connectEnd(getProtocolVersion(protocol),getHttpUrlEntity(inetSocketAddress));
        }
        if (impl != null) {
            impl.connectEnd(httpCall, inetSocketAddress, proxy, protocol);
        }
    }

    @Override
    public void connectFailed(Call httpCall, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol, IOException e) {
        EventListener impl = getImpl(httpCall);
        ITracerRecord tracerRecord = getTracerRecord(httpCall);
        if (tracerRecord != null) {
            tracerRecord.connectFailed(getHttpUrlEntity(inetSocketAddress));
            tracerRecord.exception(httpCall,e);
            // The record is dropped at the first failed connect attempt. Later events of the same
            // call, including callEnd, then find no record and are only forwarded.
            unbindCall(httpCall);
        }
        if (impl != null) {
            impl.connectFailed(httpCall, inetSocketAddress, proxy, protocol, e);
        }
    }

    @Override
    public void connectionAcquired(Call httpCall, Connection connection) {
        EventListener impl = getImpl(httpCall);
        ITracerRecord tracerRecord = getTracerRecord(httpCall);
        if (tracerRecord != null) {
            tracerRecord.connectionAcquired(getHttpUrlEntityFromConnection(connection));
        }
        if (impl != null) {
            impl.connectionAcquired(httpCall, connection);
        }
    }

    @Override
    public void connectionReleased(Call httpCall, Connection connection) {
        // Release of a connection is not recorded; it is only forwarded.
        EventListener impl = getImpl(httpCall);
        if (impl != null) {
            impl.connectionReleased(httpCall, connection);
        }
    }

    @Override
    public void requestHeadersStart(Call httpCall) {
        EventListener impl = getImpl(httpCall);
        ITracerRecord tracerRecord = getTracerRecord(httpCall);
        if (tracerRecord != null) {
            tracerRecord.requestHeaderStart();
        }
        if (impl != null) {
            impl.requestHeadersStart(httpCall);
        }
    }

    @Override
    public void requestHeadersEnd(Call httpCall, Request httpRequest) {
        EventListener impl = getImpl(httpCall);
        ITracerRecord tracerRecord = getTracerRecord(httpCall);
        if (tracerRecord != null) {
            tracerRecord.requestHeaderEnd(httpRequest);
        }
        if (impl != null) {
            impl.requestHeadersEnd(httpCall, httpRequest);
        }
    }

    @Override
    public void requestBodyStart(Call httpCall) {
        EventListener impl = getImpl(httpCall);
        ITracerRecord tracerRecord = getTracerRecord(httpCall);
        if (tracerRecord != null) {
            tracerRecord.requestBodyStart();
        }
        if (impl != null) {
            impl.requestBodyStart(httpCall);
        }
    }

    @Override
    public void requestBodyEnd(Call httpCall, long l) {
        EventListener impl = getImpl(httpCall);
        ITracerRecord  tracerRecord = getTracerRecord(httpCall);
        if (tracerRecord != null) {
            tracerRecord.requestBodyEnd(l);
        }
        if (impl != null) {
            impl.requestBodyEnd(httpCall, l);
        }
    }

    @Override
    public void responseHeadersStart(Call httpCall) {
        EventListener impl = getImpl(httpCall);
        ITracerRecord tracerRecord = getTracerRecord(httpCall);
        if (tracerRecord != null) {
            tracerRecord.responseHeadersStart();
        }
        if (impl != null) {
            impl.responseHeadersStart(httpCall);
        }
    }

    @Override
    public void responseHeadersEnd(Call httpCall, Response httpResponse) {
        EventListener impl = getImpl(httpCall);
        ITracerRecord tracerRecord = getTracerRecord(httpCall);
        if (tracerRecord != null) {
            tracerRecord.responseHeadersEnd(httpResponse);
        }
        if (impl != null) {
            impl.responseHeadersEnd(httpCall, httpResponse);
        }
    }

    @Override
    public void responseBodyStart(Call httpCall) {
        EventListener impl = getImpl(httpCall);
        ITracerRecord tracerRecord = getTracerRecord(httpCall);
        if (tracerRecord != null) {
            tracerRecord.responseBodyStart();
        }
        if (impl != null) {
            impl.responseBodyStart(httpCall);
        }
    }

    @Override
    public void responseBodyEnd(Call httpCall, long l) {
        EventListener impl = getImpl(httpCall);
        ITracerRecord  tracerRecord = getTracerRecord(httpCall);
        if (tracerRecord != null) {
            tracerRecord.responseBodyEnd(l);
        }
        if (impl != null) {
            impl.responseBodyEnd(httpCall, l);
        }
    }

    @Override
    public void callEnd(Call httpCall) {
        EventListener impl = getImpl(httpCall);
        // The cast depends on subclasses storing TracerRecordImpl instances, which both bindCall
        // implementations do.
        TracerRecordImpl tracerRecord = (TracerRecordImpl) getTracerRecord(httpCall);
        if (tracerRecord != null && httpCall != null) {
            tracerRecord.callEnd(httpCall);
            unbindCall(httpCall);
        }
        if (impl!= null) {
            impl.callEnd(httpCall);
        }
        // The entry is removed only after forwarding, so getImpl above could still find the
        // delegate for this call.
        callImpls.remove(httpCall);
    }

    @Override
    public void callFailed(Call httpCall, IOException e) {
        EventListener impl = getImpl(httpCall);
        TracerRecordImpl tracerRecord = (TracerRecordImpl) getTracerRecord(httpCall);
        if (tracerRecord != null && httpCall != null) {
            tracerRecord.callFailed(httpCall,e);
            unbindCall(httpCall);
        }
        if (impl != null) {
            impl.callFailed(httpCall, e);
        }
        // Same cleanup as callEnd: the delegate has already received callFailed before its map
        // entry goes.
        callImpls.remove(httpCall);
    }

    /**
     * Runs on every callStart; with a factory, each call keeps its own delegate, which getImpl
     * finds until the call ends or fails.
     */
    private void setImpl(Call call) {
        if (customerFactory != null) {
            EventListener listener = customerFactory.create(call);
            callImpls.put(call, listener);
            impl = listener;
        }
    }

    private EventListener getImpl(Call call) {
        // Factory mode returns only the per-call delegate, which is null for a call whose
        // callStart this listener never saw. Otherwise the shared field is returned.
        return customerFactory != null ? callImpls.get(call) : impl;
    }

    /**
     * Returns the record bound to the call, or null when none is bound.
     */
    abstract ITracerRecord getTracerRecord(Call call);

    /**
     * Creates a record for the call and starts it, unless the call or its URL is rejected.
     */
    abstract void bindCall(Call call);

    /**
     * Forgets the record for the call so later lookups return null.
     */
    abstract void unbindCall(Call call);


    /**
     * Maps the three HTTP protocols to "1.0", "1.1" and "2.0", and SPDY_3 to its own toString
     * text. Any other constant gives null.
     */
    private String getProtocolVersion(Protocol protocol) {
        String version = null;
        switch (protocol) {
            case HTTP_1_0:
                version = "1.0";
                break;
            case HTTP_1_1:
                version = "1.1";
                break;
            case HTTP_2:
                version = "2.0";
                break;
            case SPDY_3:
                version = protocol.toString();
                break;
        }
        return version;
    }

    /**
     * False for a null or empty URL, and for any URL containing the excluded prefix, so calls to
     * that address are never traced.
     */
    protected boolean isUrlLegal(HttpUrl url) {
        if (url == null) {
            return false;
        }

        String sfUrl = url.toString();
        if (TextUtils.isEmpty(sfUrl)) {
            return false;
        }
        return !sfUrl.contains("http://collector.example/");
    }


    /**
     * Walks connection, route, address and URL, returning null as soon as any link is null.
     * Otherwise it wraps the route's target URL.
     */
    private HttpUrlEntity getHttpUrlEntityFromConnection(Connection connection) {
        if (connection == null) {
            return null;
        }
        Route route = connection.route();
         if (route == null) {
            return null;
        }
        Address address = route.address();
         if (address == null) {
            return null;
        }
        HttpUrl httpUrl = address.url();
         if (httpUrl != null) {
           return  new HttpUrlEntity(httpUrl);
        }
        return null;
    }

    private HttpUrlEntity getHttpUrlEntity(InetSocketAddress inetSocketAddress) {
        return inetSocketAddress == null?null:new HttpUrlEntity(inetSocketAddress);
    }
}
