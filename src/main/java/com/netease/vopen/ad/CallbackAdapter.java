/*
 * Gives VopenJSBridge.JSBridgeListener a no-op handler for each of its callbacks. A subclass
 * overrides only the bridge calls it cares about. Every call it leaves alone returns without doing
 * anything. The class is abstract even though it has no abstract methods, so it can only be used
 * through a subclass.
 */
package com.netease.vopen.ad;

import com.netease.vopen.beans.ExitDialogInfo;
import com.netease.vopen.beans.ShareBean;
import com.netease.vopen.net.NetResponse;

import java.util.ArrayList;

/**
 * Empty implementation of every bridge callback, so subclasses override only what they need.
 */
public abstract class CallbackAdapter implements VopenJSBridge.JSBridgeListener {
    @Override
    public void share(ShareBean bean) {

    }

    @Override
    public void showShare() {

    }

    @Override
    public void setShareButtonVisible(boolean visible) {

    }

    /**
     * Error codes are ignored by default, so a subclass must override this to react to bridge
     * failures.
     */
    @Override
    public void onError(int errorCode) {

    }

    /**
     * No photo is taken here and the callback name is unused, so nothing is reported back unless a
     * subclass does it.
     */
    @Override
    public void takePhoto(int quality, float ratio, String callback) {

    }

    @Override
    public void showExitDialog(ExitDialogInfo exitDialogInfo) {

    }

    @Override
    public void closeWebview() {

    }

    @Override
    public void confirmExit() {

    }

    @Override
    public void tapPicture(int index) {

    }

    @Override
    public void showPictures(ArrayList<String> urls) {

    }

    /**
     * Network responses are discarded unless overridden.
     */
    @Override
    public void onNetworkResult(NetResponse task) {

    }

    @Override
    public void setTitle(String title) {

    }

    @Override
    public void setColumnData(Object object) {

    }
}
