/*
 * Adapts the general web-page activity of common.h5 to column pages. Each hook the base calls is
 * routed to an abstract column hook or to a fixed value: content id, share id, finishing,
 * reloading, script injection, page ready and title. A subclass therefore implements only the
 * column hooks. Sharing overwrites the base's shareBean with fixed topic values before passing it
 * to a lazily built ShareHelper. The NetworkCallback methods are empty, so requests that use this
 * activity as their callback get no reaction here unless a subclass overrides them.
 */
package com.netease.vopen.common;

import android.os.Bundle;

import com.netease.vopen.beans.ShareBean;
import com.netease.vopen.constant.ShareType;
import com.netease.vopen.feature.BrowserActivity;
import com.netease.vopen.jsbridge.JsBridgeHandler2;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.share.ShareHelper;

import java.util.ArrayList;

/**
 * Base of the column pages (feature/column): a web page in a fragment whose bridge calls come in
 * through getJsHandler(). The page hooks of common.h5.JSHandlerActivity are answered by the column
 * pages' own hooks; the bridge's network answers and column data go to handleResponse/onDataReady.
 */
public abstract class JSHandlerActivity extends com.netease.vopen.common.h5.JSHandlerActivity
        implements NetworkCallback {

    /**
     * These abstract hooks are reached only through this class's overrides. finishPage calls
     * onBack, refreshPage calls onPageReload, injectScript calls onJsCall, and onPageReady calls
     * onRefresh.
     */
    protected abstract BrowserActivity.PageType getPageType();

    protected abstract String getArticleUrl();

    protected abstract String getShareUrl();

    protected abstract void onBack();

    protected abstract void onPageReload();

    protected abstract void onJsCall(String method, String json);

    protected abstract void onRefresh();

    /**
     * Empty by default; a subclass overrides it to use the column data the page sends through the
     * bridge wrapper.
     */
    protected void onDataReady(Object result) {
    }

    /**
     * Empty by default; only the wrapper from getJsHandler calls it, with the page's network
     * results.
     */
    protected void handleResponse(NetResponse response) {
    }

    @Override
    protected String getContentId() {
        return getArticleUrl();
    }

    @Override
    protected BrowserActivity.BrowserType getBrowserType() {
        // Every column page reports itself to the base as an article, whatever getPageType
        // returns.
        return BrowserActivity.BrowserType.ARTICLE;
    }

    @Override
    protected String getShareContentId() {
        return getShareUrl();
    }

    @Override
    protected void finishPage() {
        onBack();
    }

    @Override
    protected void refreshPage() {
        onPageReload();
    }

    @Override
    protected void injectScript(String methodName, String data) {
        onJsCall(methodName, data);
    }

    @Override
    protected void onPageReady() {
        onRefresh();
    }

    @Override
    protected void setPageTitle(String title) {
        setActionBarTitleText(title);
    }

    /**
     * Column pages share as a topic with type 0 and content type 3; the link is the share id.
     */
    @Override
    protected void doShare() {
        // When no share data is present, nothing is shared and only a tip is shown.
        if (shareBean != null) {
            // The helper is built on the first share and reused for later ones.
            if (shareHelper == null) {
                shareHelper = new ShareHelper(this);
            }
            // These fields are overwritten on every share, so any values the page set for them are
            // replaced.
            shareBean.type = 0;
            shareBean.typeId = shareBean.link;
            shareBean.contentType = 3;
            shareBean.shareType = ShareType.TOPIC;
            shareHelper.share(shareBean);
        } else {
            showTip("分享信息获取失败");
        }
    }

    /**
     * The bridge callback for this page: the base's callback, with the bridge's network answers and
     * column data handed to handleResponse and onDataReady.
     */
    public JsBridgeHandler2.OnInvokeCallback getJsHandler() {
        // The base callback is read once, when the wrapper is built. A later change to what
        // getOnInvokeCallback returns does not reach a wrapper already handed out.
        final JsBridgeHandler2.OnInvokeCallback base = getOnInvokeCallback();
        return new JsBridgeHandler2.OnInvokeCallback() {
            @Override
            public void onShare() {
                base.onShare();
            }

            @Override
            public void onErrorCode(int errorCode) {
                base.onErrorCode(errorCode);
            }

            @Override
            public void onTakePhoto2(int type, float scale, String callback) {
                base.onTakePhoto2(type, scale, callback);
            }

            @Override
            public void setExitAlert(com.netease.vopen.beans.ExitDialogInfo exitDialogInfo) {
                base.setExitAlert(exitDialogInfo);
            }

            @Override
            public void setShareInfo(ShareBean bean) {
                base.setShareInfo(bean);
            }

            @Override
            public void setShareImage(com.netease.vopen.vactivities.assistance.bean.ShareImgBean bean) {
                base.setShareImage(bean);
            }

            @Override
            public void onNetworkResult(NetResponse response) {
                // Network results go only to handleResponse and never to the base callback.
                handleResponse(response);
            }

            @Override
            public void onColumnData(Object obj) {
                // Column data likewise bypasses the base and reaches only onDataReady.
                onDataReady(obj);
            }

            @Override
            public void setTitle(String title) {
                base.setTitle(title);
            }

            @Override
            public void onComment2(String articleId, String type, String callback) {
                base.onComment2(articleId, type, callback);
            }

            @Override
            public void onCommentReply(String source, String cmtType, String cmtId, String cmtFloor, String cmtUsername, String callback) {
                base.onCommentReply(source, cmtType, cmtId, cmtFloor, cmtUsername, callback);
            }

            @Override
            public void onPicsInit2(ArrayList<String> urls) {
                base.onPicsInit2(urls);
            }

            @Override
            public void setShareButtonVisible(boolean visible) {
                base.setShareButtonVisible(visible);
            }

            @Override
            public void onCloseWebPage2() {
                base.onCloseWebPage2();
            }

            @Override
            public void onPicTapped(int index) {
                base.onPicTapped(index);
            }

            @Override
            public void onShareTo2(String shareTo) {
                base.onShareTo2(shareTo);
            }

            @Override
            public void cancelExitAlert2() {
                base.cancelExitAlert2();
            }

            @Override
            public void onInterceptBack2(String intercept) {
                base.onInterceptBack2(intercept);
            }
        };
    }

    /**
     * Empty: this activity fills the NetworkCallback role without acting on it, and subclasses
     * that send requests override these methods.
     */
    @Override
    public void onPreExecute(int requestId) {
    }

    @Override
    public void networkCallBack(int requestId, Bundle extra, NetResponse response) {
    }

    @Override
    public void onCancelled(int requestId) {
    }
}
