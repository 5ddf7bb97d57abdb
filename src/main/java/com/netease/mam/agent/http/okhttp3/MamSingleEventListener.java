/*
 * Holds at most one tracer record in a field, so it traces one call at a time. Binding a second
 * call replaces the first call's record.
 */
package com.netease.mam.agent.http.okhttp3;

import com.netease.mam.agent.tracer.ITracerRecord;
import com.netease.mam.agent.tracer.TracerRecordImpl;
import com.netease.mam.agent.tracer.TransactionState;

import okhttp3.Call;
import okhttp3.EventListener;

public class MamSingleEventListener extends MamAbstractEventListener {

    /**
     * The one current record. getTracerRecord returns it for any Call, and unbindCall clears it no
     * matter which call ends.
     */
    private ITracerRecord tracerRecord;

    public MamSingleEventListener() {

    }

    public MamSingleEventListener(EventListener.Factory factory) {
        super(factory);
    }

    public static EventListener createMamEventListener(EventListener impl) {
        MamAbstractEventListener listener = new MamSingleEventListener();
        if (impl != null) {
            listener.impl = impl;
        }
        return listener;
    }

    @Override
    ITracerRecord getTracerRecord(Call httpCall) {
            return tracerRecord;
    }


    @Override
    void bindCall(Call httpCall) {
        if (httpCall == null || httpCall.request() == null) {
            return;
        }
        if (!isUrlLegal(httpCall.request().url())) {
            return;
        }
        // Overwrites any record still held from an earlier call without ending it.
        TransactionState.Builder builder = new TransactionState.Builder();
        tracerRecord = new TracerRecordImpl(builder);
        tracerRecord.callStart(httpCall);
    }

    @Override
    void unbindCall(Call httpCall) {
        tracerRecord = null;
    }
}
