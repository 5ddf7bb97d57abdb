package com.netease.newad.response;

/**
 * Outcome of one ad request: resultCode 1 = ads, 3 = no ads, 0 = refused, -2 network, -3 parse,
 * -4 server error, -7 exception, -8 error; httpCode and resultType are copied in by the task.
 */
public class AdResponse {

    public int resultCode;
    public int adCount;
    private Throwable exception;
    private int httpCode;
    private int resultType;

    public AdResponse() {
    }

    public AdResponse(int resultCode) {
        this.resultCode = resultCode;
    }

    public AdResponse(Throwable exception) {
        this.exception = exception;
    }

    public int getCode() {
        return resultCode;
    }

    public Throwable getException() {
        return exception;
    }

    public void setException(Throwable exception) {
        this.exception = exception;
    }

    public int getHttpCode() {
        return httpCode;
    }

    public void setHttpCode(int httpCode) {
        this.httpCode = httpCode;
    }

    public int getResultType() {
        return resultType;
    }

    public void setResultType(int resultType) {
        this.resultType = resultType;
    }
}
