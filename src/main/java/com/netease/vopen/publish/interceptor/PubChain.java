/*
 * Runs interceptors in iterator order. Each interceptor receives the same iterator and must call
 * proceed to advance it.
 */
package com.netease.vopen.publish.interceptor;

import android.content.Context;

import com.netease.vopen.publish.api.bean.GoPublishBean;
import com.netease.vopen.publish.api.chain.IChain;
import com.netease.vopen.publish.api.chain.PubInterceptor;

import java.util.Iterator;

/**
 * com.netease.vopen.publish.interceptor.PubChain
 */

public class PubChain implements IChain {
    @Override
    public void proceed(Iterator<PubInterceptor> iterator, android.content.Context context, GoPublishBean goPublishBean) {
        // A null iterator stops the chain with no error.
        if (iterator == null) {
            return;
        }
        // Once the iterator runs out, proceed does nothing, which ends the chain.
        if (iterator.hasNext()) {
            PubInterceptor interceptor = iterator.next();
            interceptor.intercept(iterator, this, context, goPublishBean);
        }
    }
}
