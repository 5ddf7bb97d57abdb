/*
 * Keeps tracer records in a map keyed by Call, so many concurrent calls can be traced at once,
 * each with its own record.
 */
package com.netease.mam.agent.http.okhttp3;

import com.netease.mam.agent.tracer.ITracerRecord;
import com.netease.mam.agent.tracer.TracerRecordImpl;
import com.netease.mam.agent.tracer.TransactionState;

import okhttp3.Call;
import okhttp3.EventListener;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MamMuliEventListener extends MamAbstractEventListener {

    private static final int DEFAULT_MAP_SIZE = 16;

    /**
     * Static, so every instance of this listener shares one map. A record is reachable from any
     * instance that sees the same Call.
     */
    private static final Map<Call, ITracerRecord> mRecords = new ConcurrentHashMap<Call, ITracerRecord>(DEFAULT_MAP_SIZE);

    public MamMuliEventListener() {

    }

    public MamMuliEventListener(EventListener.Factory factory) {
        super(factory);
    }

    /**
     * Builds a listener without a factory, so the given listener becomes the single delegate for
     * all calls. A null argument leaves no delegate.
     */
    public static EventListener createMamEventListener(EventListener impl) {
        MamAbstractEventListener listener = new MamMuliEventListener();
        if (impl != null) {
            listener.impl = impl;
        }
        return listener;
    }


    @Override
    ITracerRecord getTracerRecord(Call httpCall) {
        return mRecords.get(httpCall);
    }

    @Override
    void bindCall(Call httpCall) {
        // A call with no request, or whose URL isLegal rejects, gets no record and stays untraced.
        if (httpCall == null || httpCall.request() == null) {
            return;
        }
        if (!isUrlLegal(httpCall.request().url())) {
            return;
        }

        TransactionState.Builder builder = new TransactionState.Builder();
        ITracerRecord tracerRecord = new TracerRecordImpl(builder);
        // The record is started before it is stored, so lookups never return an unstarted record.
        tracerRecord.callStart(httpCall);
        mRecords.put(httpCall, tracerRecord);
    }

    @Override
    void unbindCall(Call httpCall) {
        mRecords.remove(httpCall);
    }
}
