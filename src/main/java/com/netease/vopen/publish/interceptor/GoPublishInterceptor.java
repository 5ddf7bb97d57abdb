/*
 * Final chain step: builds the publish page intent from the bean and starts it.
 */
package com.netease.vopen.publish.interceptor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.netease.vopen.publish.api.bean.GoPublishBean;
import com.netease.vopen.publish.api.chain.IChain;
import com.netease.vopen.publish.api.chain.PubInterceptor;
import com.netease.vopen.publish.service.Publish;

import java.util.Iterator;

/**
 * com.netease.vopen.publish.interceptor.GoPublishInterceptor
 */

public class GoPublishInterceptor implements PubInterceptor{
    @Override
    public void intercept(Iterator<PubInterceptor> iterator, IChain chain, android.content.Context context, GoPublishBean goPublishBean) {
        if (context == null || chain == null) {
            return;
        }
        // If the service returns no intent, nothing is launched.
        Intent intent = Publish.service().getGotoPublishPageIntent(context, goPublishBean);
        if (intent == null) {
            return;
        }
        // A non-activity context cannot start an activity without FLAG_ACTIVITY_NEW_TASK, so the
        // flag is added for that case.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // It never calls chain.proceed, so any interceptor after this one does not run.
        context.startActivity(intent);
    }
}
