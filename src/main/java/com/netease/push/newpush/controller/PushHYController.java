/*
 * Drives the NetEase push service through PushServiceManager. Setup reads the server host from
 * manifest metadata and the domain and product key from the manager's config. It then registers
 * the device with a single retry and attaches log handlers for connect and disconnect. Start, stop
 * and remove all act on that same manager, and each does nothing while mServiceManager is null,
 * which is the case when setup returned early because the device id was empty. PushHYReceiver's
 * class name is passed in the registration parameters.
 */
package com.netease.push.newpush.controller;

import android.content.Context;
import android.text.TextUtils;

import com.netease.push.newpush.receiver.PushHYReceiver;
import com.netease.push.newpush.util.LogUtil;
import com.netease.push.newpush.util.NTESPushUtils;
import com.netease.pushservice.event.PushEventHandler;
import com.netease.pushservice.event.PushEventType;
import com.netease.pushservice.event.PushMessage;
import com.netease.pushservice.core.NetEasePushMessageService_V1;
import com.netease.pushservice.core.PushServiceManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 网易推送Manager控制器
 */
public class PushHYController extends BasePushController {
    /**
     * Shared by all lifecycle methods and assigned only inside doInitPush.
     */
    private PushServiceManager mServiceManager;
    private String domain;
    private String productKey;
    private String productVersion;
    private String mDeviceID;

    /**
     * Stores the context and device id directly instead of going through the base constructor, and
     * only then calls initPush.
     */
    public PushHYController(Context mContext, String mDeviceID) {
        this.mContext = mContext;
        this.mDeviceID = mDeviceID;
        initPush();
    }

    @Override
    public void doInitPush() {

        // Without a device id nothing is registered and mServiceManager stays null.
        if (TextUtils.isEmpty(mDeviceID)) {
            LogUtil.i(TAG, "deviceId is empty, HYPushService init failed.");
            return;
        }

        mServiceManager = PushServiceManager.getInstance();
        String host = NTESPushUtils.getStrMetaData(mContext, "NETEASE_HOST");
        if (TextUtils.isEmpty(host)) {
            LogUtil.i(TAG, "host is empty , can not init");
            return;
        }

        // Points the manager at the metadata host on the fixed port 6002, before the config reads
        // and the registration that follow.
        mServiceManager.setHost(host, 6002, mContext);

        domain = mServiceManager.getConfig("NETEASE_DOMAIN");
        productKey = mServiceManager.getConfig("NETEASE_PRODUCT_KEY");
        productVersion = NTESPushUtils.getAppVersion(mContext);

        // Final so the retry handler below can reuse the same parameters.
        final Map<String, String> param = new HashMap<String, String>();
        param.put("oldDeviceId", mDeviceID);
        param.put("packageName", mContext.getPackageName());
        // 设定接收类名
        String receiverClass = PushHYReceiver.class.getName();

        param.put("receiverClass", receiverClass);
        // do register
        mServiceManager.register(mContext, domain, productKey, productVersion, param, new PushEventHandler() {
            @Override
            public void processEvent(PushMessage message) {
                if (!message.isSuccess()) {
                    mServiceManager.unregister(mContext);
                    mServiceManager.register(mContext, domain, productKey, productVersion, param, new PushEventHandler() {
                        @Override
                        public void processEvent(PushMessage message) {
                            if (!message.isSuccess()) {
                                LogUtil.i(TAG, "register failed");
                            } else {
                                LogUtil.i(TAG, "register successfully");
                            }
                        }
                    });
                } else {
                    LogUtil.i(TAG, "register successfully");
                }
            }
        });
        // Connection events are only logged here.
        mServiceManager.addEventHandler(mContext, PushEventType.SERVICE_CONNECT, new PushEventHandler() {

            @Override
            public void processEvent(PushMessage message) {
                LogUtil.i(TAG, "register successfully");
            }
        });
        mServiceManager.addEventHandler(mContext, PushEventType.SERVICE_DISCONNECT, new PushEventHandler() {

            @Override
            public void processEvent(PushMessage message) {
                LogUtil.i(TAG, "disconnect from server!!!");
            }
        });
        LogUtil.i(TAG, "ServiceManager init");
    }

    @Override
    public void doStartPush() throws Exception {
        // Turns SDK logging off on every start, before starting the service.
        PushServiceManager.setLogEnabled(false);
        if (mServiceManager != null) {
            mServiceManager.start(mContext);
        }
    }

    @Override
    public void doStopPush() throws Exception {
        if (mServiceManager != null) {
            // Besides stopping the manager, the service from
            // NetEasePushMessageService_V1.getIntent2() is stopped explicitly.
            mServiceManager.stop(mContext);
            mContext.stopService(NetEasePushMessageService_V1.getIntent2());
        }
    }

    @Override
    public void doRemove() throws Exception {
        if (mServiceManager != null) {
            mServiceManager.unregister(mContext);
        }
    }
}
