/*
 * Receives a transaction's failure or result, tagged with request type and transaction id.
 */
package com.netease.vopen.net.callback;

public interface TransactionListener {

    void onError(int errCode, int requestType, int transactionId, Object extra);

    void onSuccess(int resultType, int requestType, int transactionId, Object result);
}
