package com.netease.vopen.publish.api.chain;

import android.content.Context;

import com.netease.vopen.publish.api.bean.GoPublishBean;

import java.util.Iterator;

/**
 * Drives an interceptor chain. Each call takes the next interceptor from the shared iterator. The
 * chain goes on only when that interceptor calls proceed again.
 */
public interface IChain {
    /**
     * 处理下一个拦截器
     *  @param iterator 拦截器迭代器
     * @param context 上下文
     * @param goPublishBean 发布参数
     */
    void proceed(Iterator<PubInterceptor> iterator, Context context, GoPublishBean goPublishBean);
}
