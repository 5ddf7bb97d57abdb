/*
 * Wraps one SignTaskBean, set at construction and exposed read-only, so it can be passed as a
 * single event object.
 */
package com.netease.vopen.feature.signtask.bean;

public class SignTaskEvent {

    private SignTaskBean mSignTaskBean;

    public SignTaskEvent(SignTaskBean signTaskBean) {
        this.mSignTaskBean = signTaskBean;
    }

    public SignTaskBean getSignTaskBean() {
        return mSignTaskBean;
    }
}
