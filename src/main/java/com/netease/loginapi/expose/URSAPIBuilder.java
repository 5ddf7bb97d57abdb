package com.netease.loginapi.expose;

import com.netease.loginapi.URSdk;

/**
 * Sets up a sign-in API object for one product and result callback; build() makes it.
 */
public class URSAPIBuilder implements MethodReserved {

    private final String product;
    private final URSAPICallback callback;

    public URSAPIBuilder(String product, URSAPICallback callback) {
        this.product = product;
        this.callback = callback;
    }

    public URSdk build() {
        return URSdk.attach(product, callback);
    }
}
