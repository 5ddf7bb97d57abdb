/*
 * Guard step before publishing. It stops the chain when a publish is already running, showing a
 * toast. When the user is not logged in, it opens the login screen with phone binding and stops
 * the chain. Otherwise it passes control on.
 */
package com.netease.vopen.publish.interceptor;

import android.content.Context;

import com.netease.vopen.R;
import com.netease.vopen.feature.login.LoginActivity;
import com.netease.vopen.feature.login.helper.LoginHelper;
import com.netease.vopen.publish.api.bean.GoPublishBean;
import com.netease.vopen.publish.api.chain.IChain;
import com.netease.vopen.publish.api.chain.PubInterceptor;
import com.netease.vopen.publish.service.Publish;
import com.netease.vopen.publish.util.PublishUtil;

import java.util.Iterator;

/**
 * com.netease.vopen.publish.interceptor.CheckLoginPublishInterceptor
 * 发布的登录检查拦截器
 */

public class CheckLoginPublishInterceptor implements PubInterceptor {

    public CheckLoginPublishInterceptor() {
    }

    @Override
    public void intercept(Iterator<PubInterceptor> iterator, IChain chain, android.content.Context context, GoPublishBean goPublishBean) {
        // With no context or chain there is nothing to continue with, so the step ends the chain
        // silently.
        if (context == null || chain == null) {
            return;
        }
        // This check runs before the login check, so a publish already in progress blocks
        // everything else.
        if (Publish.service().isPublishing()) {
            PublishUtil.showToastShort(R.string.biz_publish_publishing);
            return;
        }
        // After login the chain is not resumed; the user has to start publishing again.
        if (!LoginHelper.isLogin()) {
            LoginActivity.startActivityAndBindPhone(context, true);
            return;
        }
        chain.proceed(iterator,context, goPublishBean);
    }
}
