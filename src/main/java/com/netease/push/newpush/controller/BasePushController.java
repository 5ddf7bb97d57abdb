/*
 * Gives each push channel one lifecycle: the Context constructor calls initPush at once, and each
 * public call logs its name, then runs a protected do-hook that a subclass overrides. A failure in
 * any hook is logged and printed, not thrown to the caller. The hooks are empty by default, so a
 * subclass overrides only the steps its channel needs.
 */
package com.netease.push.newpush.controller;

import android.content.Context;

import com.netease.push.newpush.util.LogUtil;

public class BasePushController implements PushController {

    /**
     * Computed per instance from the runtime class, so logs carry the subclass name.
     */
    protected final String TAG = getClass().getSimpleName();
    protected Context mContext;

    public BasePushController() {

    }

    public BasePushController(Context context) {
        mContext = context;
        // initPush runs here, before the subclass's field initializers; a field set in doInitPush
        // must have no initializer, or that initializer overwrites the value.
        initPush();
    }

    @Override
    public final void initPush() {
        LogUtil.i(TAG, "initPush");
        try {
            doInitPush();
        } catch (Throwable e) {
            LogUtil.e(TAG, e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public final void startPush() {
        LogUtil.i(TAG, "startPush");
        try {
            doStartPush();
        } catch (Throwable e) {
            LogUtil.e(TAG, e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void setGuardCfg(boolean enableService, boolean enableActivity) {
        LogUtil.i(TAG, "setGuardCfg");
        try {
            doSetGuardCfg(enableService, enableActivity);
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public final void stopPush() {
        LogUtil.i(TAG, "stopPush");
        try {
            doStopPush();
        } catch (Throwable e) {
            LogUtil.e(TAG, e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public final void remove() {
        LogUtil.i(TAG, "remove");
        try {
            doRemove();
        } catch (Throwable e) {
            LogUtil.e(TAG, e.getMessage());
            e.printStackTrace();
        }
    }

    protected void doInitPush() throws Exception {

    }

    protected void doStartPush() throws Exception {

    }

    protected void doSetGuardCfg(boolean enableService, boolean enableActivity) throws Exception {

    }

    protected void doStopPush() throws Exception {

    }

    protected void doRemove() throws Exception {

    }
}
