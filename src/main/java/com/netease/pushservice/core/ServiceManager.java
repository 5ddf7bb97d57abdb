/*
 * Manages an app's link to the push message service. init2 stores the connection preferences.
 * startService2 either binds to a service it finds or starts one and binds once that service
 * broadcasts SERVICE_CONNECT. register3, bindAccount3, cancelBind3 and reportInfo3 each build a
 * message id and pass it to processHandler2. processHandler2 registers a reply receiver keyed by
 * that id, then calls rpcInvoke2 at once if the bound service reports it is connected, or queues
 * the call behind a bind or connect event. The serviceConnection callback sets remoteService and
 * pendingRebind and fires the queued bind or unbind listeners once.
 */
package com.netease.pushservice.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.RemoteException;

import com.netease.pushservice.event.Event;
import com.netease.pushservice.event.EventListener;
import com.netease.pushservice.event.EventType;
import com.netease.pushservice.receiver.SystemMessageReceiver;
import com.netease.pushservice.util.ConfigReader;
import com.netease.pushservice.util.Logger;
import com.netease.pushservice.util.MessageUtil;
import com.netease.pushservice.util.PushPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 服务管理类
 *
 */
public class ServiceManager {
    static final String TAG = Logger.getTag(ServiceManager.class);
    /**
     * Passed to a newly started service as the logLevel intent extra; being static, one value
     * covers every context.
     */
    static int logLevel;
    private PushPreferences preferences;
    /**
     * Set by init2; startService2, getProperty2 and processHandler2 log and return while it is
     * false.
     */
    private boolean inited;

    /**
     * Lazily created single instance returned by getInstance2.
     */
    private static ServiceManager instance;
    /**
     * Suffix of the service intent action. It starts at 1 and is replaced in hasService2 and
     * checkService2 by the version MessageUtil reports.
     */
    private int serviceVersion = 1;
    /**
     * Stub of the bound service, set on connect and cleared on disconnect; while it is null, calls
     * are queued instead of sent.
     */
    MessageService remoteService;
    /**
     * True from a disconnect until the next successful bind; processHandler2 starts a rebind only
     * when it is set.
     */
    boolean pendingRebind;
    /**
     * One-shot listeners per context. serviceConnection fires this map on bind and the unbind map
     * on disconnect, then clears the map it fired.
     */
    Map<Context, List<EventListener>> bindListeners;
    Map<Context, List<EventListener>> unbindListeners;

    /**
     * Every receiver built by generateReceiver2, grouped by the context it was registered with.
     */
    private Map<Context, List<SystemMessageReceiver>> receiversByContext;

    private ServiceManager() {
        Logger.debug(TAG, "ServiceManager()...");
        bindListeners = new HashMap<Context, List<EventListener>>();
        unbindListeners = new HashMap<Context, List<EventListener>>();
        receiversByContext = new HashMap<Context, List<SystemMessageReceiver>>();
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            Logger.info(TAG, "onServiceConnected() --> Service is binded successfully.");
            remoteService = MessageService.MessageServiceStub.asInterface(service);
            pendingRebind = false;
            // Listeners are dispatched once and the map is cleared, so a caller that needs a later
            // bind must add its listener again.
            MessageUtil.dispatchEvent(bindListeners, EventType.SERVICE_BIND);
            bindListeners.clear();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Logger.info(TAG, "onServiceDisconnected() --> Service is disconnect.");
            remoteService = null;
            pendingRebind = true;
            MessageUtil.dispatchEvent(unbindListeners, EventType.SERVICE_UNBOUND);
            unbindListeners.clear();
        }
    };

    /**
     * 获取ServicManager对象
     *
     * @return ServiceManager对象
     */
    public static ServiceManager getInstance2() {
        Logger.debug(TAG, "getInstance()...");
        // The first call creates the instance; later calls return the same object.
        if (instance == null) {
            instance = new ServiceManager();
        }
        return instance;
    }

    /**
     * 服务管理初始化
     *
     * @param domain 服务器IP或域名
     * @param port 端口号
     */
    public void init2(String domain, int port, Context context) {
        Logger.debug(TAG, "init()...");
        // A later call replaces the preferences with ones for the new domain and port.
        preferences = new PushPreferences(domain, port, context);
        inited = true;
    }

    /**
     * 启动消息服务,如果已存在，则直接绑定已启动的服务
     */
    public void startService2(final Context context) {
        Logger.debug(TAG, "startService()...");
        if (!inited) {
            Logger.info(TAG, "service manager is not inited.");
            return;
        } else if (!hasService2(context)) {
            Logger.debug(TAG, "start service directly");
            // No service was found, so binding waits until the new service broadcasts
            // SERVICE_CONNECT.
            addBindServiceListener2(context);
        } else {
            Logger.debug(TAG, "bind service directly");
            bindService2(context);
            return;
        }

        Logger.info(TAG, "startService() --> Create a new service.");

        // The start runs on the shared thread pool, so this method returns before the service
        // exists.
        MessageUtil.getThreadPool().execute(new Runnable() {
            public void run() {
                Logger.debug(TAG, "startService() --> Start a push message service.");

                Intent intent = new Intent();
                // Fixed version 1 action in this app's own package, unlike bindService2, which
                // uses the detected version and package.
                intent.setAction("netease.pomelo.push.dl.new.messageservice_V1");
                intent.setPackage(context.getPackageName());
                intent.putExtra("logLevel", logLevel);
                try {
                    context.startService(intent);
                } catch (SecurityException e) {
                    Logger.error(TAG, "start service error because of security Exception.");
                } catch (Exception e){
                    Logger.error(TAG, "start service error.");
                }
            }
        });
    }

    /**
     * 添加绑定服务监听器
     */
    private void addBindServiceListener2(final Context context) {
        Logger.debug(TAG, "addBindServiceListener()...");
        // The listener goes through generateReceiver2 as a broadcast receiver, not into the
        // one-shot bind map.
        addEventHandler2(context, EventType.SERVICE_CONNECT, new EventListener() {
            public void onEvent(Event event) {
                Logger.info(TAG, "processEvent() --> Bind a push message service.");
                bindService2(context);
            }
        });
    }

    /**
     * 绑定服务
     */
    final void bindService2(Context context) {
        Logger.debug(TAG, "bindService()...");
        // Example: with serviceVersion 3 the action ends in _V3.
        String appService = "netease.pomelo.push.dl.new.messageservice_V" + serviceVersion;
        Intent intent = new Intent();
        intent.setAction(appService);
        // Uses the package that MessageUtil names as the service host if there is one, otherwise
        // this app's own package.
        if (MessageUtil.getServicePackageName(context) != null) {
            intent.setPackage(MessageUtil.getServicePackageName(context));
        } else {
            intent.setPackage(context.getPackageName());
        }

        Logger.debug(TAG, "bind service is : " + appService);
        // Binding through the application context keeps it apart from the lifetime of the context
        // passed in; BIND_AUTO_CREATE creates the service if it is not running.
        context.getApplicationContext().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * 配置配置参数
     *
     * @return 配置参数值
     */
    public String getProperty2(String key) {
        Logger.debug(TAG, "getProperty()...");
        String val;
        // Returns null before init2 has run.
        if (!inited) {
            Logger.info(TAG, "service manager is not inited.");
            return null;
        }
        val = preferences.getValue(key);
        return val;
    }

    /**
     * 判断是否存在消息服务,如存在，则更新消息服务版本号
     *
     * @return 成功或失败
     */
    private boolean hasService2(Context context){
        Logger.debug(TAG, "hasService()...");
        boolean found = true;
        int version = MessageUtil.getServiceVersion2(context);
        // A version below 1 means no service. For example, 0 returns false and leaves
        // serviceVersion unchanged, while 2 returns true and sets serviceVersion to 2.
        if (version < 1) {
            Logger.debug(TAG, "try to start new service");
            found = false;
        } else {
            Logger.debug(TAG, "no need to start new service");
            serviceVersion = version;
        }
        return found;
    }

        /**
     * 检查是否存在消息服务,如存在，则更新消息服务版本号
     */
    private void checkService2(Context context){
        Logger.debug(TAG, "checkService()...");
        int version = MessageUtil.getServiceVersion2(context);
        // Unlike hasService2, this copies the reported version even when it is below 1.
        if (serviceVersion != version) {
            serviceVersion = version;
        }
    }

    /**
     * 注册系统消息接收器
     */
    private void registerReceiver2(Context context, SystemMessageReceiver receiver, boolean isCommon) {
        Logger.debug(TAG, "registerReceiver()...");
        IntentFilter filter = new IntentFilter();
        // Common receivers listen on one fixed global action; per-request receivers listen on the
        // domain's own action, so domain d gives d/sys_G7.
        if (isCommon) {
            filter.addAction("com.netease.pushservice.core.NetEasePushMessageService_V_G7");
        } else {
            filter.addAction(getDomain2() + "/sys_G7");
        }
        if (receiver != null){
            // Only senders that hold this permission can reach the receiver; a null receiver is
            // skipped.
            context.registerReceiver(receiver, filter, "com.netease.vopen.permission.RECEIVE_MSG", null);
        }
    }

    /**
     * 获取接口域名
     *
     * @return 接口域名
     */
    public String getDomain2() {
        Logger.debug(TAG, "getDomain()...");
        // The value is read from preferences under NETEASE_DOMAIN, which makes it null before
        // init2.
        return getProperty2("NETEASE_DOMAIN");
    }

    /**
     * 添加消息处理监听器
     *
     * @param eventType 事件类型
     * @param listener 事件监听
     */
    public void addEventHandler2(final Context context, EventType eventType, EventListener listener) {
        Logger.debug(TAG, "addEventHandler()...");
        try {
            // Bind and unbind go into the in-process maps that serviceConnection fires; the
            // connection-status events become broadcast receivers on the common action, matched
            // with the event type's text as their topic.
            switch (eventType) {
                case SERVICE_BIND:
                    MessageUtil.addListener(bindListeners, context, listener);
                    break;
                case SERVICE_UNBOUND:
                    MessageUtil.addListener(unbindListeners, context, listener);
                    break;
                case SERVICE_CONNECT:
                case SERVICE_DISCONNECT:
                case SERVICE_CONNECT_FAILED:
                case SERVICE_SEND_FAILED:
                case SERVICE_HEARTBEAT_FAILED:
                    generateReceiver2(context, listener, true, eventType.toString());
                    break;
                default:
                    // Any other type is ignored.
                    Logger.debug(TAG, "there is no such event type.");
            }
        } catch (Exception e) {
            // A failure is logged and swallowed, so the caller cannot tell whether the listener
            // was added.
            Logger.error(TAG, "error occurs when addEventHandler...");
        }
    }
    /**
     * 产生系统消息接收器
     *
     * @param listener 事件监听
     * @param isCommon 是否是全局广播
     * @param action 注册广播actoin
     */
    private void generateReceiver2(Context context, EventListener listener, boolean isCommon, String action) {
        Logger.debug(TAG, "generateReceiver()...");
        SystemMessageReceiver receiver = new SystemMessageReceiver();
        receiver.setEventHandler(listener);
        // Common receivers match by topic, per-request receivers by message id.
        if (!isCommon){
            receiver.setMsgId(action);
        } else {
            receiver.setTopic(action);
        }
        registerReceiver2(context, receiver, isCommon);

        List<SystemMessageReceiver> receivers;
        // The list is created the first time a context is seen, and the same list is put back on
        // later calls.
        if (!receiversByContext.containsKey(context)) {
            receivers = new ArrayList<SystemMessageReceiver>();
        } else {
            receivers = receiversByContext.get(context);
        }
        receivers.add(receiver);
        receiversByContext.put(context, receivers);
    }

    /**
     * 发送注册请求
     */
    public void register3(Context context, String accessToken, String body, String signature, Map<String, String> serviceConfig, EventListener listener) {
        Logger.debug(TAG, "register()...");
        // Stored under this app's own package name, as looked up by getAppPackage.
        ConfigReader.save("register_domain.dat",getAppPackage(context),accessToken);//保存注册域名
        // The id becomes args[0], which is used both as the reply receiver's key and as the first
        // argument of the remote call.
        String msgId = MessageUtil.generateMsgId2(Command.register);
        try {
            processHandler2(context, listener, EventType.REGISTER, serviceConfig, false, msgId, accessToken, body, signature);
        } catch (RemoteException e) {
            Logger.error(TAG, "register failed --> remote exception");
        }
    }



    /**
     * 发送绑定帐号请求
     *
     */
    public void bindAccount3(Context context, String accessToken, String hostAppSign, String body, String deviceId, String signature, String sdkVersion, String extra, boolean isPush, Map<String, String> serviceConfig, EventListener listener) {
        Logger.debug(TAG, "bindAccount()...");
        // For example, hostAppSign h and accessToken t give the key
        // com.netase.pomelo.signature_G7h:t. preferences is used here without an inited check, so
        // init2 must already have run.
        preferences.setValue("com.netase.pomelo.signature_G7" + hostAppSign+":"+accessToken, signature);

        // When the stored timestamp reads as the marker text compared here, it is seeded with "0".
        if (preferences.getValue("com.netase.pomelo.timestamp_G7" + hostAppSign+":"+accessToken).equals("value not exist.")){

            preferences.setValue("com.netase.pomelo.timestamp_G7" + hostAppSign+":"+accessToken,"0");
        }

        ConfigReader.save("register_domain.dat",getAppPackage(context),hostAppSign);//保存注册域名

        String msgId = MessageUtil.generateMsgId2(Command.bind);
        try {
            // The args order is msgId, accessToken, hostAppSign, body, deviceId, signature,
            // sdkVersion, extra, which matches indexes 0 to 7 in rpcInvoke2.
            processHandler2(context, listener, EventType.BIND_ACCOUNT, serviceConfig, isPush, msgId, accessToken, hostAppSign, body, deviceId, signature, sdkVersion, extra);
        } catch (RemoteException e) {
            Logger.error(TAG, "bind failed --> remote exception");
        }
    }

    /**
     * 发送取消绑定帐号请求
     */
    public void cancelBind3(Context context, String accessToken, String hostAppSign, EventListener listener) {
        Logger.debug(TAG, "cancelBind()...");
        // Blanks the signature that bindAccount3 saved under the same key.
        preferences.setValue("com.netase.pomelo.signature_G7" + hostAppSign + ":" + accessToken, ""); //清除保存的签名
        // The cancel is sent as a start intent before the remote call is made or queued.
        sendCancelBind(context, accessToken, hostAppSign);
        String msgId = MessageUtil.generateMsgId2(Command.cancel_bind);
        try {
            // No service config is passed for a cancel.
            processHandler2(context, listener, EventType.CANCEL_BIND_ACCOUNT, null, false, msgId, accessToken, hostAppSign);
        } catch (RemoteException e) {
            Logger.error(TAG, "cancel bind account failed --> remote exception");
        }
    }

    /**
     * Reports information for a domain through the service (PushServiceClient.reportEvent); the
     * answer is not waited for.
     */
    void reportInfo3(Context context, String domain, Map<String, String> info, EventListener listener) {
        String msgId = MessageUtil.generateMsgId2(Command.reportInfo);
        try {
            // info travels in the serviceConfig slot and reaches reportInfo2 as its map.
            processHandler2(context, listener, EventType.REPORT_INFORMATION, info, false, msgId, domain);
        } catch (RemoteException e) {
            Logger.error(TAG, "report information failed --> remote exception");
        }
    }

    /**
     * ACK消息应答
     */
    public void sendAck(Context context, String domain, String message){
        // The version is read fresh here rather than taken from serviceVersion.
        int version = MessageUtil.getServiceVersion2(context);
        Intent intent = new Intent();
        intent.setAction("netease.pomelo.push.dl.new.messageservice_V" + version);
        // If the domain or the message is null or empty, the error is logged and nothing is sent.
        if (domain == null || domain.equals("") || message == null
                || message.equals("")) {
            Logger.error(TAG, "ack message parameter is error.");
            return;
        }
        intent.putExtra("pomelo_ack_domain", domain);
        intent.putExtra("pomelo_ack_message", message);
        if (MessageUtil.getServicePackageName(context) != null){
            intent.setPackage(MessageUtil.getServicePackageName(context));
        } else {
            intent.setPackage(context.getPackageName());
        }
        try {
            // The ack goes as start intent extras, so it does not depend on remoteService being
            // bound.
            context.startService(intent);
        } catch (SecurityException e) {
            Logger.error(TAG, "start service error because of security Exception.");
        } catch (Exception e){
            Logger.error(TAG, "start service error.");
        }
    }

    /**
     * 事件处理器
     *
     * @param listener 事件监听
     * @param eventType 事件类型
     * @param args 事件参数
     * @throws RemoteException
     */
    private void processHandler2(final Context context, EventListener listener, final EventType eventType, final Map<String, String> serviceConfig, final boolean isPush, final String... args) throws RemoteException {
        Logger.debug(TAG, "processHandler()...");
        if (!inited) {
            Logger.info(TAG, "service manager is not inited.");
            return;
        }
        // A reply receiver keyed by args[0] is registered for every event except OFFLINE_MESSAGE,
        // before the call is sent or queued.
        if (eventType != EventType.OFFLINE_MESSAGE) {
            generateReceiver2(context, listener, false, args[0]);
        }
        if (remoteService != null && remoteService.isConnected3()) {
            rpcInvoke2( eventType, serviceConfig, isPush, args);
        } else {
            if (remoteService != null) {
                // hasService2 runs first and refreshes serviceVersion, so the == 1 test sees the
                // new value. With no service, or with a version 1 service, the call waits for the
                // service to broadcast SERVICE_CONNECT.
                if (!hasService2(context) || serviceVersion == 1) {
                    addEventHandler2(context, EventType.SERVICE_CONNECT, new EventListener() {
                        @Override
                        public void onEvent(Event event) {
                            // The call runs on the thread pool, not inside the broadcast callback.
                            MessageUtil.getThreadPool().execute(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        rpcInvoke2(eventType, serviceConfig, isPush, args);
                                    } catch (RemoteException e) {
                                        Logger.debug(TAG, "rpc invoke failed --> remote exception");
                                    }
                                }
                            });
                        }

                    });
                } else {
                    // For a service above version 1, the call is queued on the next bind and a
                    // bind is started right away.
                    addEventHandler2(context, EventType.SERVICE_BIND, new EventListener() {
                        @Override
                        public void onEvent(Event event) {
                            try {
                                rpcInvoke2(eventType, serviceConfig, isPush, args);
                            } catch (RemoteException e) {
                                Logger.debug(TAG, "rpc invoke failed --> remote exception");
                            }
                        }
                    });
                    bindService2(context);
                }
            } else {
                // Not bound: RemoteCallback holds the call until the next bind. A bind is started
                // here only after a disconnect; otherwise the call runs only when some later bind
                // succeeds.
                addEventHandler2(context, EventType.SERVICE_BIND, new RemoteCallback(this, eventType, serviceConfig, isPush, args));
                if (pendingRebind) {
                    // serviceVersion is refreshed before rebinding so the action matches the
                    // service now present.
                    checkService2(context);
                    bindService2(context);
                }
            }
        }
    }

    /**
     * 远程调用消息服务
     *
     * @param eventType 事件类型
     * @param args 参数
     * @throws RemoteException
     */
    void rpcInvoke2(EventType eventType, Map<String, String> serviceConfig, boolean isPush, String... args) throws RemoteException {
        Logger.debug(TAG, "rpcInvoke()...");
        // Without a stub nothing is sent; exceptions from the call are logged and not rethrown.
        if (remoteService != null) {
            try {
                // Each case reads the args layout its caller built; event types not listed do
                // nothing.
                switch (eventType) {
                    case REGISTER:
                        // REGISTER args are msgId, accessToken, body and signature.
                        remoteService.register2(args[0], args[1], args[2], args[3], serviceConfig);
                        break;
                    case BIND_ACCOUNT:
                        remoteService.bindAccount2(args[0], args[1], args[2], args[3], args[4], args[5], args[6], args[7], isPush, serviceConfig);
                        break;
                    case CANCEL_BIND_ACCOUNT:
                        // CANCEL_BIND_ACCOUNT args are msgId, accessToken and hostAppSign.
                        remoteService.cancelBind2(args[0], args[1], args[2]);
                        break;
                    case SEND_MESSAGE:
                        remoteService.sendMessage2(args[0], args[1], serviceConfig);
                        break;
                    case REPORT_INFORMATION:
                        // REPORT_INFORMATION args are msgId and domain.
                        remoteService.reportInfo2(args[0], args[1], serviceConfig);
                        break;
                }
            } catch (Exception e) {
                Logger.error(TAG, "rpc invoke failed --> " + e);
            }
        }
    }


    private String getAppPackage(Context context){

        PackageManager packageManager=context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            // Asks the package manager about this app's own package and returns the name it
            // reports.
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.info(TAG, "get package name failed --> package name not found exception",e);
        }
        Logger.info(TAG, packageInfo.packageName);
        return packageInfo.packageName;
    }


    private void sendCancelBind(Context context, String accessToken,String hostAppSign){

        int version = MessageUtil.getServiceVersion2(context);
        Intent intent = new Intent();
        intent.setAction("netease.pomelo.push.dl.new.messageservice_V" + version);
        if (MessageUtil.getServicePackageName(context) != null){
            intent.setPackage(MessageUtil.getServicePackageName(context));
        } else {
            intent.setPackage(context.getPackageName());
        }

        // The value joins accessToken and hostAppSign with a colon, so t and h give t:h.
        intent.putExtra("com.netease.pomelo.cancle_bind_G7", accessToken+":"+hostAppSign);
        try {
            context.startService(intent);
        } catch (SecurityException e) {
            Logger.error(TAG, "start service error because of security Exception.");
        } catch (Exception e){
            Logger.error(TAG, "start service error.");
        }
    }

    }
