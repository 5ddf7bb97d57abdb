/*
 * Adapts the bridge's full OnInvokeCallback to three hooks. setShareImage is forwarded to
 * onShareImage, and every other callback method is given an empty body here. Subclasses implement
 * onShareImage, onPageAction and onPageEvent, and may override any of the empty methods to handle
 * that call.
 */
package com.netease.vopen.jsbridge;

import com.netease.vopen.beans.ExitDialogInfo;
import com.netease.vopen.beans.ShareBean;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.vactivities.assistance.bean.ShareImgBean;

import java.util.ArrayList;

/**
 * JsBridgeHandler2.OnInvokeCallback for pages that only care about the share image and their own
 * page actions/events; every other bridge call is ignored.
 */
public abstract class JsInvokeCallback implements JsBridgeHandler2.OnInvokeCallback {

    /**
     * Receives exactly the bean passed to setShareImage, which may be null.
     */
    public abstract void onShareImage(ShareImgBean shareImgBean);

    /**
     * The argument is a JSON string that the page supplies and the subclass parses.
     */
    public abstract void onPageAction(String actionJson);

    /**
     * Also takes a JSON string; the subclass decides what to do with it.
     */
    public abstract void onPageEvent(String paramsJson);

    @Override
    public void setShareImage(ShareImgBean bean) {
        onShareImage(bean);
    }

    /**
     * Left empty, so a page's share request does nothing unless a subclass overrides this.
     */
    @Override
    public void onShare() {
    }

    @Override
    public void onErrorCode(int errorCode) {
    }

    /**
     * The empty bodies below also mean that any callback id the page passes is never answered.
     */
    @Override
    public void onTakePhoto2(int type, float scale, String callback) {
    }

    @Override
    public void setExitAlert(ExitDialogInfo exitDialogInfo) {
    }

    @Override
    public void setShareInfo(ShareBean bean) {
    }

    @Override
    public void onNetworkResult(NetResponse response) {
    }

    @Override
    public void onColumnData(Object obj) {
    }

    @Override
    public void setTitle(String title) {
    }

    @Override
    public void onComment2(String articleId, String type, String callback) {
    }

    @Override
    public void onCommentReply(String source, String cmtType, String cmtId, String cmtFloor, String cmtUsername, String callback) {
    }

    @Override
    public void onPicsInit2(ArrayList<String> picUrls) {
    }

    @Override
    public void setShareButtonVisible(boolean visible) {
    }

    @Override
    public void onCloseWebPage2() {
    }

    @Override
    public void onPicTapped(int index) {
    }

    @Override
    public void onShareTo2(String shareTo) {
    }

    @Override
    public void cancelExitAlert2() {
    }

    @Override
    public void onInterceptBack2(String intercept) {
    }
}
