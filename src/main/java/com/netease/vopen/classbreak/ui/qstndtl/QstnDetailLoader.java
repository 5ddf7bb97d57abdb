package com.netease.vopen.classbreak.ui.qstndtl;

/**
 * Loads one question by id for the answer-detail screen; on success the response's data is the
 * parsed QstnDetailBean. The request is QstnDtlApi's.
 */
public class QstnDetailLoader extends QstnDtlApi {

    public interface DetailCallback extends QstnDtlApi.ResponseListener {
    }

    public void load(int detailId, DetailCallback callback) {
        loadDetail(detailId, callback);
    }

    /** Late responses go nowhere after this. */
    public void cancel() {
        clearListeners();
    }
}
