package com.netease.hearttouch.hthttpdns.model;

/**
 * Why a query failed, as told to the RequestFailedListener.
 */
public enum QueryErrorType {
    NDQueryIPErrorUnknown,
    NDQueryIPErrorNetwork,
    NDQueryIPErrorServerError
}
