package com.netease.vopen.web;

import com.netease.vopen.beans.ShareBean;
import com.netease.vopen.common.activity.BaseActivity;
import com.netease.vopen.jsbridge.JsBridgeCallback;
import com.netease.vopen.jsbridge.JsBridgeHandler2;
import com.netease.vopen.jsbridge.JsInvokeCallback;
import com.netease.vopen.vactivities.assistance.bean.ShareImgBean;

/**
 * The app's JS bridge (JsBridgeHandler2) for a screen that drives its own WebView: the screen hands
 * over the page url and each opencourse://jsbridge/call/ request, and hears the page's share info and
 * error codes through a ShareListener.
 */
public class JsBridge2 extends JsBridgeHandler2 {

    public JsBridge2(BaseActivity activity) {
        super(activity);
    }

    public void setShareListener(final ShareListener listener) {
        setOnInvokeCallback(new JsInvokeCallback() {
            @Override
            public void setShareInfo(ShareBean bean) {
                listener.onShareInfo(bean);
            }

            @Override
            public void onErrorCode(int errorCode) {
                listener.onStatusCode(errorCode);
            }

            @Override
            public void onShareImage(ShareImgBean shareImgBean) {
            }

            @Override
            public void onPageAction(String actionJson) {
            }

            @Override
            public void onPageEvent(String paramsJson) {
            }
        });
    }

    public void invoke(String func, String params, String callbackId) {
        processJsBridge(func, params, callbackId);
    }

    public void setUrl(String url) {
        setCurrentUrl(url);
    }

    /** The page (fragment) that gets the bridge's answers and calls. */
    public void bindFragment(JsBridgeCallback fragment) {
        setJSCallBack(fragment);
    }

    /** The screen that hears the page's bridge calls. */
    public void setJsHandler(OnInvokeCallback handler) {
        setOnInvokeCallback(handler);
    }
}
