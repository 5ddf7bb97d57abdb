/*
 * Common response fields; isSuccessful is true only when code is 1, so the default 0 counts as
 * failure.
 */
package com.netease.vopen.feature.feedback.beans;

/**
 * 意见反馈：基础接口字段
 */
public class BaseFeedbackBean {
    public int code;
    public String msg;

    public boolean isSuccessful() {
        boolean isSuccessful = false;
        if (code == 1) {
            isSuccessful = true;
        }
        return isSuccessful;
    }
}
