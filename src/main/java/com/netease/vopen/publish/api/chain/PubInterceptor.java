/*
 * Contract for one step in the publish chain: act on the publish bean, then either stop or call
 * the chain to run the next step.
 */
package com.netease.vopen.publish.api.chain;

import android.content.Context;

import com.netease.vopen.publish.api.bean.GoPublishBean;

import java.util.Iterator;

/**
 * 拦截器接口
 */
public interface PubInterceptor {
    void intercept(Iterator<PubInterceptor> iterator, IChain chain, Context context, GoPublishBean publishBean);
}
