/*
 * Implements the MessageService calls on top of a NetEasePushMessageService_V1 instance. Each of
 * the five request methods first asks the service for the platform's status. Status 0 produces an
 * immediate ack broadcast that carries the caller's msgId and code 530. Otherwise the method
 * builds a JSON payload with MessageUtil.buildJsonData and submits a RegisterTask, BindTask,
 * RegBindTask, CancelBindTask, OrdinaryTask or ReportInfoTask to MessageUtil's thread pool, so the
 * Binder call returns before send2 runs. isRegistered2 and isConnected3 only read state and return
 * it.
 */
package com.netease.pushservice.core;

import android.os.Build;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.netease.pushservice.util.Logger;
import com.netease.pushservice.util.MessageUtil;

/**
 *
 * 推送服务实现类
 *
 */
class MessageServiceImpl extends MessageService.MessageServiceStub {

    /**
     * The service whose status, device token, reconnect data and mqttClient these methods read,
     * and whose send2 the queued tasks call.
     */
    final NetEasePushMessageService_V1 service;

    MessageServiceImpl(NetEasePushMessageService_V1 s) {
        service = s;
    }

    @Override
    public void register2(final String sn, final String platform, final String appKey, final String appSecret, final Map replaceParam) throws RemoteException {
        Logger.debug(NetEasePushMessageService_V1.logTag, "register()...");
        // The Integer is auto-unboxed. Status 1 or 2 leads to a register request, status 0 to a
        // 530 ack, and anything else, such as 3, which isRegistered2 treats as registered, to a
        // 440 ack.
        Integer status = service.getStatus2(platform);
        // Status 1 and 2: connected but not registered yet.
        if (status >= 1 &&
                status <= 2) {
            // send register request
            String data = MessageUtil.buildJsonData(
                    Command.register, replaceParam, null, service.deviceToken,
                    Build.MODEL, Build.VERSION.RELEASE, service.sdkVersion,
                    appSecret, appKey, sn);
            // Send register request.
            MessageUtil.getThreadPool().execute((new RegisterTask(this, platform, data)));
            // This log line runs right after the task is queued, before the task has sent
            // anything.
            Logger.info(NetEasePushMessageService_V1.logTag, "send register message, domain is " + platform);
        } else {
            // Both rejection cases reply through the same registerack broadcast and differ only in
            // code. Example: platform "mail", sn "7" and status 0 broadcast an object with msgId
            // "7" and code 530 on the topic "mail/registerack".
            JSONObject brocast = new JSONObject();
            if (status == 0) {
                Logger.info(NetEasePushMessageService_V1.logTag, "service is not connected.");
                try {
                    brocast.put("msgId", sn);
                    brocast.put("code", 530);
                } catch (JSONException e) {
                    Logger.error(NetEasePushMessageService_V1.logTag, "send register request put json error");
                }
            } else {
                try {
                    brocast.put("msgId", sn);
                    brocast.put("code", 440);
                } catch (JSONException e) {
                    Logger.error(NetEasePushMessageService_V1.logTag, "send register request put json error");
                }
                Logger.info(NetEasePushMessageService_V1.logTag, platform + " has registered before.");
            }

            // Simply broadcast received message.
            service.broadcastReceivedMessage2(Command.registerack, platform,
                    platform + "/" + Command.registerack, brocast.toString());
        }
    }

    @Override
    public boolean isRegistered2(final String platform) throws RemoteException {
        Logger.debug(NetEasePushMessageService_V1.logTag, "isRegistered()...");
        boolean ret;
        // Reads statusMap directly rather than calling getStatus2; the cast unboxes the value, and
        // only status 3 counts as registered, so statuses 1 and 2 return false.
        if ((Integer) NetEasePushMessageService_V1.statusMap.get(platform) == 3) {
            ret = true;
            Logger.info(NetEasePushMessageService_V1.logTag, platform + " is registered before.");
        } else {
            ret = false;
            Logger.info(NetEasePushMessageService_V1.logTag, platform + " is not registered before.");
        }
        return ret;
    }

    @Override
    public void bindAccount2(final String sn, final String account,
                             final String platform, final String appKey,
                             final String appSecret, final String token,
                             final String bindType, final String bindParams,
                             final boolean isEnsure, final Map replaceParam) throws RemoteException {
        Logger.debug(NetEasePushMessageService_V1.logTag, "bindAccount()...");
        // Only status 0 is rejected here; statuses 1 to 3 all proceed, and isRegistered2 below
        // chooses between reg_bind and bind.
        if (service.getStatus2(platform) == 0) {
            Logger.info(NetEasePushMessageService_V1.logTag, "service is not connected.");

            // Simply broadcast received message.
            JSONObject brocast = new JSONObject();
            try {
                brocast.put("msgId", sn);
                brocast.put("code", 530);
            } catch (JSONException e) {
                Logger.error(NetEasePushMessageService_V1.logTag, "send bind account request put json error");
            }
            // The reply goes to the topic platform + "/bindack", for example "mail/bindack".
            service.broadcastReceivedMessage2(Command.bindack, platform, platform + "/" + Command.bindack, brocast.toString());
        } else {

            // The value sent with the bind defaults to "0" and is replaced by the header stored
            // under this account in the platform's reconnect data, if there is one.
            String send = "0";
            // Get the connect data.
            if (service.reconnectData != null && service.reconnectData.containsKey(platform)) {
                Map<String, String> headers = (service.reconnectData.get(platform)).getHeaders();
                if (headers != null && headers.containsKey(account)) {
                    send = headers.get(account);
                }
            }
            // Add platform to the verified domain list.
            if (service.verifiedDomains == null) {
                // The list is created on first use.
                service.verifiedDomains = new ArrayList<String>();
            }
            // The platform is appended on every call with no duplicate check, so repeated binds
            // list it more than once.
            service.verifiedDomains.add(platform);

            // Remember the account for reconnecting.
            service.setReconnectData2(platform, Command.bind, account, token);
            // Depending on whether the domain is registered or not.
            if (isRegistered2(platform)) {
                // Create reg bind message and send it.
                Logger.info(NetEasePushMessageService_V1.logTag, platform + " is registered and is binding account: " + account);
                // The reg_bind payload carries isEnsure as "yes" or "no", account, device token,
                // send, sn, token, appKey, bindType and bindParams, but not model, OS release,
                // sdkVersion or appSecret; isEnsure affects only this path.
                String data = MessageUtil.buildJsonData(Command.reg_bind, replaceParam, null, (
                        isEnsure ? "yes" : "no"), account, service.deviceToken, send, sn, token,
                        appKey, bindType, bindParams);
                MessageUtil.getThreadPool().execute(new RegBindTask(this, platform, data));
                Logger.info(NetEasePushMessageService_V1.logTag, "send a reg_bind message and domain is " + platform +
                        " account is " + account);
            } else {
                Logger.info(NetEasePushMessageService_V1.logTag, platform + " is unregister and is binding account: "
                        + account);
                // The unregistered path adds model, OS release, sdkVersion and appSecret to the
                // account fields, and leaves out isEnsure.
                String data = MessageUtil.buildJsonData(Command.bind, replaceParam, null, service.deviceToken,
                        Build.MODEL, Build.VERSION.RELEASE, service.sdkVersion, appSecret, appKey,
                        sn, account, send, token, bindType, bindParams);
                // Create bind message and send it.
                MessageUtil.getThreadPool().execute((new BindTask(this, platform, data)));
                Logger.info(NetEasePushMessageService_V1.logTag, "send a bind message and domain is " + platform +
                        " account is " + account);
            }
        }
    }

    @Override
    public void cancelBind2(final String sn, final String platform, final String token) throws RemoteException {
        Logger.debug(NetEasePushMessageService_V1.logTag, "cancelBind()...");
        // Any non-zero status proceeds, so a cancel is sent even for a platform whose status is 1
        // or 2.
        if (service.getStatus2(platform) == 0) {
            Logger.info(NetEasePushMessageService_V1.logTag, "service is not connected.");

            // Simply broadcast received message.
            JSONObject brocast = new JSONObject();
            try {
                brocast.put("msgId", sn);
                brocast.put("code", 530);
            } catch (JSONException e) {
                Logger.error(NetEasePushMessageService_V1.logTag, "send cancel bind request put json error");
            }
            // The reply topic is platform + "/cancel_bindack".
            service.broadcastReceivedMessage2(Command.cancel_bindack, platform, platform + "/" + Command.cancel_bindack, brocast.toString());
        } else {
            // Create cancel bind message and send it.
            String data = MessageUtil.buildJsonData(Command.cancel_bind, null, null, token, sn, service.deviceToken);
            // The payload built above holds the token, sn and device token, with no parameter map.
            MessageUtil.getThreadPool().execute((new CancelBindTask(this, platform, data)));
            Logger.info(NetEasePushMessageService_V1.logTag, "send a cancel_bind message and domain is " + platform + " account is " + token);
        }
    }

    @Override
    public void sendMessage2(String serial, String platform, Map sendParams) throws RemoteException {
        Logger.debug(NetEasePushMessageService_V1.logTag, "sendMessage()...");
        // When not connected, the reply goes to platform + "/ordinaryack" with code 530 and serial
        // as msgId.
        if (service.getStatus2(platform) == 0) {
            Logger.info(NetEasePushMessageService_V1.logTag, "service is not connected.");

            // Simply broadcast received message.
            JSONObject brocast = new JSONObject();
            try {
                brocast.put("msgId", serial);
                brocast.put("code", 530);
            } catch (JSONException e) {
                Logger.error(NetEasePushMessageService_V1.logTag, "send ordinary request put json error");
            }

            service.broadcastReceivedMessage2(Command.ordinaryack, platform, platform + "/" + Command.ordinaryack, brocast.toString());
        } else {
            // Create ordinary message and send it.
            String data = MessageUtil.buildJsonData(Command.ordinary, sendParams, null, serial, platform, service.deviceToken);
            // sendParams become the payload's parameter map, alongside serial, platform and device
            // token.
            MessageUtil.getThreadPool().execute((new OrdinaryTask(this, platform, data)));
            Logger.info(NetEasePushMessageService_V1.logTag, "send an ordinary message and domain is " + platform);
        }
    }

    @Override
    public void reportInfo2(final String serial, final String platform, final Map extMap) throws RemoteException {
        Logger.debug(NetEasePushMessageService_V1.logTag, "reportInfo()...");
        // When not connected, the reply goes to platform + "/reportInfoack" with code 530 and
        // serial as msgId.
        if (service.getStatus2(platform) == 0) {
            Logger.info(NetEasePushMessageService_V1.logTag, "service is not connected.");

            // Simply broadcast received message.
            JSONObject brocast = new JSONObject();
            try {
                brocast.put("msgId", serial);
                brocast.put("code", 530);
            } catch (JSONException e) {
                Logger.error(NetEasePushMessageService_V1.logTag, "send report info request put json error");
            }
            service.broadcastReceivedMessage2(Command.reportInfoack, platform, platform + "/" + Command.reportInfoack, brocast.toString());
        } else {
            // Create report info message and send it.
            String data = MessageUtil.buildJsonData(Command.reportInfo, extMap, null, serial, platform, service.deviceToken);
            // extMap is the payload's parameter map, alongside serial, platform and device token.
            MessageUtil.getThreadPool().execute((new ReportInfoTask(this, platform, data)));
            Logger.info(NetEasePushMessageService_V1.logTag, "send an report information message and domain is " + platform);
        }
    }

    @Override
    public boolean isConnected3() throws RemoteException {
        Logger.debug(NetEasePushMessageService_V1.logTag, "isConnected()...");
        boolean isConnected = false;
        // A null client counts as disconnected; otherwise the client's own isConnected decides.
        if (service.mqttClient != null && service.mqttClient.isConnected()) {
            isConnected = true;
        }
        return isConnected;
    }
}
