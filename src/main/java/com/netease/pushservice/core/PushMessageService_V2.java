/*
 * Runs a background Android service that keeps one MQTT client connected to a push broker,
 * receives published messages and rebroadcasts them to apps as permission-guarded intents. Control
 * enters through start intents, whose extras select an action in prepareStart2, and through the
 * MQTT callbacks connectionLost and publishArrived. Heartbeat, heartbeat-timeout and reconnect
 * timing use AlarmManager alarms that restart this same service with a flag extra, so every timer
 * comes back through prepareStart2. Per-domain delivery watermarks are kept in reconnectMap and
 * sent as a reconnect2 message after each successful connect. domainStatus and heartbeatInterval
 * are static, so they are shared by every instance in the process.
 */
package com.netease.pushservice.core;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.provider.Settings;

import com.mqtt.client.MqttCallback;
import com.netease.pushservice.util.DeviceInfo;
import com.netease.pushservice.util.FileStorage;
import com.netease.pushservice.util.Logger;
import com.netease.pushservice.util.MessageUtil;
import com.netease.pushservice.util.PushUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * Implements MqttCallback so that the client built in createClient reports lost connections and
 * arriving publishes back to this service.
 */
public class PushMessageService_V2 extends Service implements MqttCallback {
    static final String TAG = Logger.getTag(PushMessageService_V2.class);
    private int port;
    /**
     * Counts reconnect alarms fired since the last successful connect; tryToConnect2 resets it to
     * 0, and tryToReconnect2 uses it to pick the backoff delay.
     */
    private int retryCount = 0;
    /**
     * Delay in milliseconds for the next reconnect alarm, as chosen by tryToReconnect2.
     */
    private int reconnectDelay = 0;
    /**
     * Major release number parsed in onCreate. Below 4, the start callbacks ignore intents that
     * carry no action extra.
     */
    private int androidVersion;
    /**
     * Counts specify messages dropped because their domain was unverified; the third one sets
     * domainVerified.
     */
    private int unverifiedCount = 0;
    private long lastBroadcastTime;
    private long lastAttachmentTime;
    private long lastSpecifyTime;
    /**
     * Heartbeats sent at the current interval; sendHeartBeat2 doubles the interval once this
     * reaches 5.
     */
    private int heartbeatRounds = 0;
    /**
     * Set after prepareStart2 launches the first connect, which keeps plain start intents from
     * connecting twice; disconnectFromBroker2 clears it.
     */
    private boolean started = false;
    /**
     * When true, the next start intent with no action extra reruns onCreate and connects again.
     */
    boolean needRestart;
    /**
     * Set by prepareStart2; onCreate on old releases uses it to run prepareStart2 only once.
     */
    private boolean prepared = false;
    /**
     * True while a reconnect alarm is pending, so lost-connection and timeout paths do not
     * schedule a second one.
     */
    boolean reconnecting = false;
    /**
     * When true, specify messages are accepted for every domain; tryToConnect2 clears it on each
     * connect.
     */
    private boolean domainVerified = false;
    String deviceId;
    String host;
    private String sdkKey;
    private String clientId;
    String sdkVersion;
    /**
     * Addresses accepted by checkDomain2, loaded by saveLocalIp.
     */
    String[] serverIps;
    com.mqtt.client.MqttClient client;
    /**
     * Package names read from uninstall.dat that are waiting to be reported by
     * sendUninstallMessage2.
     */
    private Set uninstallPackages;
    private SharedPreferences preferences;
    private NetworkConnectionIntentReceiver networkReceiver = null;
    private ServiceStartReceiver startReceiver = null;
    private PowerManager.WakeLock wakeLock = null;
    /**
     * Status code per domain: getStatus2 stores 0 or 1 by connection state, and a registerack
     * stores 3 on code 200 or 2 otherwise. It is cleared by doConnectionLostWork2.
     */
    static Hashtable domainStatus = new Hashtable();
    /**
     * Heartbeat period in milliseconds, starting at 60000 and doubled by sendHeartBeat2 up to a
     * cap of 600000.
     */
    static long heartbeatInterval = 60000;
    /**
     * Recently seen messages used for duplicate detection in addReceivedMessageToStore2, trimmed
     * to about 100 entries.
     */
    private ConcurrentLinkedQueue messageCache = new ConcurrentLinkedQueue();
    /**
     * Maps each domain to its ReconnectData watermarks. It stays null until data first arrives,
     * and tryToConnect2 treats null as having nothing to resend.
     */
    Map reconnectMap = null;
    /**
     * Domains listed in the reconnect2_ack reply; specify messages from these domains are
     * accepted. Reset to null on every connect.
     */
    List verifiedDomains = null;
    /**
     * Users of the client.example domain that have a nonempty nickname; consulted and then cleared
     * when a reconnect2_ack reports failed users.
     */
    private List gNetUsers = new ArrayList();
    
    @Override
    public void onCreate() {
        // Host, port, SDK version and key come from private preferences, with the literal defaults
        // used when a key is absent.
        preferences = getSharedPreferences("NetEasePushService", MODE_PRIVATE);
        host = preferences.getString("NETEASE_POMELO_HOST", "broker.example");
        port = preferences.getInt("NETEASE_POMELO_PORT", 6002);
        sdkVersion = preferences.getString("NETEASE_SDK_VERSION", "0.1.0");
        sdkKey = preferences.getString("NETEASE_SDK_KEY", "error");
        // The server IP list and client id are prepared before any connection, because
        // checkDomain2 and tryToConnect2 depend on them.
        saveLocalIp();
        generateClientId2();
        deviceId = DeviceInfo.getDeviceId(this);
        // While the host is still the default, the real host is fetched by HostRequestTask on
        // another thread. get() blocks until it finishes; after an interruption, the loop waits
        // again as long as the task is not done.
        if(host.equals("broker.example")) {
        	FutureTask futureTask = new FutureTask(new HostRequestTask(this));
        	new Thread(futureTask).start();
        	while(!futureTask.isDone()) {
        		try {
					host = (String) futureTask.get();
				} catch (InterruptedException exception) {
					Logger.info(TAG, "Http get request thread failed --> iterrupted exception", exception);
				} catch (ExecutionException exception) {
					Logger.info(TAG, "Http get request thread failed --> excution exception", exception);
				}
        	}
        }
        // If creation fails, client stays null, and start2 later stops the service.
        createClient(host, port);
        // major version, e.g. "4" of "4.0.3" or "10" of "10"
        androidVersion = Integer.parseInt(Build.VERSION.RELEASE.split("\\.")[0]);
	    // On releases below 4, onStart ignores intents without action extras, so onCreate runs the
	    // dispatch itself once, using the default intent.
	    if(androidVersion < 4 && !prepared) {
			prepareStart2(null, 1);
		}
    }

    @Override
    @SuppressWarnings("deprecation")
	public void onStart(Intent intent, int startId) {
		Logger.debug(TAG, "onStart()...");
		// Below release 4, a start intent with none of these extras, including a null one, is
		// dropped, because the first start there already ran from onCreate.
		if (androidVersion < 4 && (intent == null || !(intent.hasExtra("pomelo_uninstall") || intent.hasExtra("pomelo_ack_message")
				|| intent.hasExtra("pomelo_reconnect_message") || intent.hasExtra("com.netease.pomelo.cancle_bind_G3")
				|| intent.hasExtra("com.netease.pomelo.heartbeat_G3") || intent.hasExtra("com.netease.pomelo.heartbeat.timeout_G3")
				|| intent.hasExtra("com.netease.pomelo.reconnect_G3")))) {
			return;
		}
		prepareStart2(intent, startId);
	}
    
    @Override
	public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.debug(TAG, "onStartCommand()...");
        if (androidVersion < 4 && (intent == null || !(intent.hasExtra("pomelo_uninstall") || intent.hasExtra("pomelo_ack_message")
                || intent.hasExtra("pomelo_reconnect_message") || intent.hasExtra("com.netease.pomelo.cancle_bind_G3")
                || intent.hasExtra("com.netease.pomelo.heartbeat_G3") || intent.hasExtra("com.netease.pomelo.heartbeat.timeout_G3")
                || intent.hasExtra("com.netease.pomelo.reconnect_G3")))) {
            // Returns 1 (START_STICKY), so the system restarts the service after it is killed and
            // delivers a null intent, which prepareStart2 replaces.
            return 1;
        }
        prepareStart2(intent, startId);
        return 1;
    }

    /**
     * Handles one start intent. The uninstall extra is processed on its own first; after that at
     * most one of the later branches runs, in the order shown. Only an intent that matches no
     * action extra reaches the restart or first-connect branches.
     */
    private void prepareStart2(Intent intent, int startId) {
    	Logger.debug(TAG, "prepareStart()...");
        prepared = true;
        // A null intent is replaced by a bare service intent with no extras, so only the restart
        // or first-connect branches can apply to it.
        if (intent == null) {
            intent = getIntent2();
        }
        // The start receiver is registered only once per instance, and disconnectFromBroker2
        // unregisters it.
        if(startReceiver == null) {
            Logger.info(TAG, "register start service listener.");
            startReceiver = new ServiceStartReceiver(this);
            registerReceiver(startReceiver, new IntentFilter("com.netease.pomelo.startservice_G3"));
        }
        if(intent.hasExtra("logLevel")){
        	Logger.setLogLevel(intent.getIntExtra("logLevel", 3));
        }
        // If this flag arrives before this instance has started a connection, the service tears
        // itself down. Once started is true, the flag is ignored.
        if(intent.hasExtra("pomelo_has_service") && !started){
        	Logger.debug(TAG,"device has another larger version service, no need this service");
        	onDestroy();
        	stopSelf();
        }
		else{
	        if (intent.hasExtra("pomelo_uninstall")) {
	            Logger.debug(TAG, "receive uninstall message");
	            String packageName = intent.getStringExtra("pomelo_uninstall");
	            // The package's domain entry is dropped from reconnectMap, and the name is
	            // appended to uninstall.dat. tryToConnect2 reports that file on the next connect,
	            // and the file is deleted when uninstallack arrives.
	            setReconnectData2(packageName, Command.uninstall, null, null);
	            FileStorage.append("uninstall.dat", packageName);
	        }
	        // An app is acknowledging specify messages; ackMessage2 records them and updates the
	        // watermarks.
	        if (intent.hasExtra("pomelo_ack_domain") && intent.hasExtra("pomelo_ack_message")) {
	            Logger.debug(TAG, "receive ack message extra");
	            ackMessage2(intent.getStringExtra("pomelo_ack_domain"), intent.getStringExtra("pomelo_ack_message"));
			} else if (intent.hasExtra("pomelo_reconnect_message") && intent.hasExtra("pomelo_reconnect_domain")) {
	            Logger.debug(TAG, "receive reconnect message");
	            // The app's reconnect data is merged into reconnectMap first, then the raw message
	            // is forwarded to the server as reconnect2.
	            transformDataToReconnectMap2(intent.getStringExtra("pomelo_reconnect_domain"), intent.getStringExtra("pomelo_reconnect_message"));
	            send2(Command.reconnect2, null, intent.getStringExtra("pomelo_reconnect_message"));
	        } else if (intent.hasExtra("com.netease.pomelo.cancle_bind_G3")) {
				Logger.debug(TAG, "receive cancel bind message");
				String cancelBindMessage = intent.getStringExtra("com.netease.pomelo.cancle_bind_G3");
				// The expected format is domain:user. It is stored as a bind with an empty
				// nickname. For example, "d:alice" sets alice's nickname in d to "" and gives her
				// a timestamp of "0" if she has none.
				if(cancelBindMessage.contains(":")){
					setReconnectData2(cancelBindMessage.split(":")[0], Command.bind, 
			    			cancelBindMessage.split(":")[1], "");
					}

			} else if(intent.hasExtra("com.netease.pomelo.heartbeat_G3")) {
				Logger.debug(TAG, "Heartbeat receiver is running...");
				// The heartbeat alarm fired; PollTask runs on its own thread, off the main thread.
				new Thread(new PollTask(this)).start();
			} else if(intent.hasExtra("com.netease.pomelo.heartbeat.timeout_G3")) {
				Logger.debug(TAG, "Heartbeat timeout task is running...");
				// No pong arrived within the timeout window. RetryTask runs, and a reconnect is
				// scheduled unless one is already pending.
				new Thread(new RetryTask(this)).start();
				if(!reconnecting) {
					Logger.debug(TAG, "heart beat is timeout and try to reconnect");
					reconnecting = true;
					tryToReconnect2();
				}
			} else if(intent.hasExtra("com.netease.pomelo.reconnect_G3")) {
				Logger.debug(TAG, "Reconnect time receiver is running...");
				// retryCount is raised before the connect attempt, so a later tryToReconnect2
				// picks a longer delay. No connect is started if the client is already connected.
				retryCount++;
				if(!isConnected2()) {
					new Thread(new ConnectTask(this)).start();
				}
			} else if(this.needRestart) {
				onCreate();
				connect2(intent, startId);
			} else if (!started && PushUtil.getServiceCount(this) <= 2) {
	            connect2(intent, startId);
	            started = true;
	        }
		}
    }
    
    /**
     * Returns the stored code, upgrading a stored 0 to 1 when connected. An unknown domain gets 1
     * if connected or 0 otherwise, and that value is stored. A stored 2 or 3 is returned unchanged
     * whatever the connection state.
     */
    final Integer getStatus2(String domain) {
        Logger.debug(TAG, "getStatus()...");
        Integer status = 0;
        if(domainStatus.containsKey(domain)) {
            status = (Integer) domainStatus.get(domain);
            if(status == 0 && isConnected2()) {
                status = 1;
                domainStatus.put(domain, status);
            }
        } else {
            if (isConnected2()) {
                status = 1;
            }
            domainStatus.put(domain, status);
        }
        return status;
    }

    /**
     * Uses the same action as the alarm intents built in setAlarm2.
     */
    public static Intent getIntent2() {
        Logger.debug(TAG, "getIntent()...");
        return new Intent("netease.pomelo.push.messageservice_V2");
    }

    /**
     * Called when the connection to the server is lost.
     */
    @Override
    public void connectionLost() {
        // Without a network, only code 500 is broadcast and no reconnect is scheduled here. With a
        // network but no connection, state is reset, code 510 is broadcast, and a reconnect is
        // scheduled unless one is pending. If the client is still connected, nothing happens.
        Logger.debug(TAG, "connectionLost()...");
        if (!isNetworkOpened2()) {
            Logger.info(TAG, "network is not available now, service will wait.");
            broadcastSystemInfo2(Command.service_disconnect, 500);
        } else if (!isConnected2()) {
        	doConnectionLostWork2();
        	broadcastSystemInfo2(Command.service_disconnect, 510);
        	if(!reconnecting) {
                Logger.debug(TAG, "connection is lost and try to reconnect");
                reconnecting = true;
                tryToReconnect2();
            }
        }
    }

    /**
     * Called when a message arrives from the server.
     */
    @Override
    public void publishArrived(String topic, byte[] payload, int qos, boolean retained) {
        Logger.debug(TAG, "publishArrived()...");
        // The payload is decoded with the platform default charset.
        String message = new String(payload);
        Logger.debug(TAG, "topic : " + topic + " message: " + message);
        // A topic without "/" is a system topic named after a Command constant; names that are not
        // constants are logged and dropped.
        if (!topic.contains("/")) {
            Command sysType;
            try {
                sysType = Command.valueOf(topic);
            } catch (IllegalArgumentException ex) {
                Logger.info(TAG, "unknown system topic: " + topic);
                return;
            }
            switch (sysType) {
                case uninstallack: {
                    Logger.debug(TAG, "it is a uninstallack message.");
                    // The server has received the uninstall list, so the pending file is removed.
                    FileStorage.deleteFile("uninstall.dat");
                    break;
                }
                case reconnect2_ack: {
                    // Verified domains are recorded on every reconnect2_ack, whatever its code.
                    // Failed users are processed only when the code is 400.
                    getDomains2(message);
                    if (isSuccess2(message, 400)) {
                        // For example, users "d1:u1;d1:u2" becomes {d1=[u1,u2]}.
                        Map domainUser = getFailedUsers2(message);
                        String failList = "";
                        for (String domain : (Set<String>) domainUser.keySet()) {
                        	if(domainUser.containsKey(domain)) {
                        		// For client.example, failed users that are also in gNetUsers are
                        		// joined into failList. A ";" follows each match except the list's
                        		// last element, and gNetUsers is then cleared.
                        		if(domain.equals("client.example")){
                        			List users = (List)domainUser.get(domain);
                        			for(int i = 0; i< users.size(); i++){
                        				if(gNetUsers.contains(users.get(i))){
                        					failList  += (String)users.get(i);
                        					if(i != users.size() -1){
                        						failList += ";";
                        					}
                        				}
                        			}
                        			gNetUsers.clear();
                        		}
                            	// Each failed user is removed from the reconnect data, and apps
                            	// are told through an _S3 broadcast carrying "domain:user".
                            	for(String user : (List<String>)domainUser.get(domain)) {
                            		setReconnectData2(domain, Command.cancel_bindack, user, null);
                            		broadcastServiceMessage2(domain, Command.cancel_bindack.toString(), domain + ":" + user, "_S3");
                            	}
                            }
                        }
                        // The failedUsers broadcast is sent only when at least one client.example
                        // user matched.
                        if(!failList.equals("")){
                        	broadcastServiceMessage2("client.example", "failedUsers", failList, "_G3");
                        }
                    }
                    break;
                }
                case pong: {
                	Logger.debug(TAG, "it is a heartbeat ack message");
                	// Cancels the timeout alarm set by sendHeartBeat2, using the same extra and
                	// request code 1, so the timeout never fires for this heartbeat.
                	cancelAlarm2("com.netease.pomelo.heartbeat.timeout_G3", 1);
                	break;
                }
                default:
                    break;
            }
        } else {
            // Data topics must be exactly "domain/method", for example "d/specify"; other shapes
            // are dropped.
            String[] result = topic.split("/");
            if (result.length != 2) {
                Logger.info(TAG, "message arrived is missing information.");
                return;
            }
            String domain = result[0];
            String method = result[1];
            Logger.debug(TAG, "domain: " + domain + " type: " + method);
            Command type;
            type = Command.valueOf(method);
            Logger.debug(TAG, "it is a " + type + " message.");
            switch (type) {
                case registerack: {
                    // The register result is recorded per domain: 3 on code 200, otherwise 2.
                    if (isSuccess2(message, 200)) {
                        domainStatus.put(domain, 3);
                    } else {
                        domainStatus.put(domain, 2);
                    }
                    break;
                }
                case bindack: {
                    break;
                }
                case broadcast: {
                    JSONArray store;
                    // Only messages not already cached are forwarded. The return skips the generic
                    // forward at the end.
                    store = addReceivedMessageToStore2(topic, message, false);
                    if(store.length() != 0)
                        broadcastReceivedMessage2(type, domain, topic, store.toString());
                    return;
                }
                case specify: {
                    JSONArray store;
                    // Accepted only when every domain is trusted or this domain came in a
                    // reconnect2_ack. Specify messages are stored with isSpecific true, so they
                    // are not cached here.
                    if (domainVerified || (verifiedDomains != null && verifiedDomains.contains(domain))) {
                        store = addReceivedMessageToStore2(topic, message, true);
                    } else {
                        Logger.debug(TAG, "domain is not verified, cannot receive message.");
                        unverifiedCount++;
                        
                        // After the third rejected message, domainVerified is set, so later
                        // specify messages pass for any domain until the next connect clears it.
                        if(unverifiedCount == 3) {
                        	domainVerified = true;
                        }
                        return;
                    }
                    if(store.length() != 0)
                    	broadcastReceivedMessage2(type, domain, topic, store.toString());
                    return;
                }
                case attachment: {
                    JSONArray store;
                    store = addReceivedMessageToStore2(topic, message, false);
                    if(store.length() != 0)
                        broadcastReceivedMessage2(type, domain, topic, store.toString());
                    return;
                }
                case reportInfoack: {
                    break;
                }
                case cancel_bindack: {
                	// On code 200, the user named in the message is removed from the reconnect
                	// data, and apps get an _S3 notice.
                	if(isSuccess2(message, 200)) {
                		String user = extractUser2(message);
                		setReconnectData2(domain, Command.cancel_bindack, user, null);
                		broadcastServiceMessage2(domain, Command.cancel_bindack.toString(), domain + ":" + user, "_S3");
                    }
                	break;
                }
                default: {
                    Logger.info(TAG, "the message is error format.");
                    return;
                }
            }
            // Reached only by registerack, bindack, reportInfoack and cancel_bindack, which are
            // forwarded to the domain's /sys receivers.
            broadcastReceivedMessage2(type, domain, topic, message);
        }
    }

    /**
     * Parses the "code" field. An unparsable message or a missing code leaves 0, which matches
     * neither of the codes 200 and 400 that callers pass.
     */
    private boolean isSuccess2(String message, int code) {
        boolean success = false;
        Logger.debug(TAG, "isSuccess()...");
        int messageCode = 0;
        try {
            JSONObject json = new JSONObject(message);
            messageCode = json.getInt("code");
        } catch (JSONException e) {
            Logger.debugWithThrowable(TAG, "get message code failed --> JSON exception", e);
        }
        if (messageCode == code) {
            success = true;
        }
        return success;
    }

    /**
     * Appends the ";"-separated "domains" field to verifiedDomains, creating the list if needed;
     * duplicates are not removed. For example, "a;b" adds a and b.
     */
    private void getDomains2(String message) {
        Logger.debug(TAG, "getDomains()...");
        if(verifiedDomains == null) {
            verifiedDomains = new ArrayList();
        }
        try {
            JSONObject json = new JSONObject(message);
            String messageDomains = json.getString("domains");
            if(messageDomains != null && !messageDomains.equals("")) {
                if(!messageDomains.contains(";")) {
                    verifiedDomains.add(messageDomains);
                } else {
                    String[] domains = messageDomains.split(";");
                    for(String domain : domains) {
                        verifiedDomains.add(domain);
                    }
                } 
            }
        } catch (JSONException e) {
            Logger.info(TAG, "get message domains failed --> JSON exception", e);
        }
    }
    
    /**
     * Groups the ";"-separated "users" field into domain to user lists, with each entry expected
     * as domain:user. For example, "d1:u1;d2:u3" gives {d1=[u1], d2=[u3]}. Bad JSON or a missing
     * field yields an empty map.
     */
    private Map getFailedUsers2(String message) {
        Logger.debug(TAG, "getFailedUsers()...");
        Map map = new HashMap();
        try {
            JSONObject json = new JSONObject(message);
            String messageUsers = json.getString("users");
            if(messageUsers != null && !messageUsers.equals("")) {
                String[] usersMessage = messageUsers.split(";");
                for(String userMessage : usersMessage) {
                	String domain = userMessage.split(":")[0];
                	String user = userMessage.split(":")[1];
                	List users;
                	if(!map.containsKey(domain)) {
                		users = new ArrayList();
                    } else {
                    	users = (List) map.get(domain);
                    }
                	users.add(user);
                    map.put(domain, users);
                }
            }
        } catch (JSONException e) {
            Logger.info(TAG, "get message domains failed --> JSON exception", e);
        }
        return map;
    }
	
    /**
     * Returns the "user" field, or null if the message is not JSON or has no such field.
     */
    private String extractUser2(String message){
       Logger.debug(TAG, "extractUser()...");
       String user = null;
       try {
    	   JSONObject json = new JSONObject(message);
    	   user = json.getString("user");
       } catch (JSONException e) {
    	   Logger.debugWithThrowable(TAG, "get message user failed --> JSON exception", e);
    	   return null;
       }
       return user;
	}

	private void createClient(final String host, final int port) {
        String uri = "tcp://" + host + "@" + port;
        try {
            client = com.mqtt.client.MqttClientFactory.createClient(uri, null);
            client.setCallback(this);
        } catch (com.mqtt.client.MqttException e) {
            client = null;
            Logger.info(TAG, "create client failed --> mqtt exception", e);
        }
    }

    private void connect2(final Intent intent, final int startId) {
        Logger.debug(TAG, "connect()...");
        Logger.debug(TAG, "client is connect to host: " + host + ", port: " + port);
        // ServiceConnectTask runs on a thread named ServiceConnection, so the connect work stays
        // off the main thread.
        new Thread(new ServiceConnectTask(this, intent, startId), "ServiceConnection").start();
    }

    /**
     * Synchronized with send2, so a connect never overlaps a publish on the same instance.
     */
    synchronized void start2(Intent intent, int startId) {
        Logger.debug(TAG, "start()...");
        if (client == null) {
            Logger.info(TAG, "client is null, stop service.");
            onDestroy();
            stopSelf();
        } else {
            // Announces the start on the same action that startReceiver listens for.
            broadcastServiceAction2("com.netease.pomelo.startservice_G3");
           	// Connects only when a network is up. The connectivity receiver is registered either
           	// way, and only once.
           	if (isNetworkOpened2()) {
           		tryToConnect2();
           	}
        	if(networkReceiver == null) {
                Logger.info(TAG, "register network listener.");
                networkReceiver = new NetworkConnectionIntentReceiver(this);
                registerReceiver(networkReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
            }
        }
    }
    
    private void broadcastServiceAction2(String actionName) {
	    Logger.debug(TAG, "broadcastServiceAction()...");
	    Intent intent = new Intent();
		intent.setAction(actionName);
		sendBroadcast(intent);
	}

    /**
     * A null domain sends on the bare command name, such as "ping" or "reconnect2". Otherwise
     * MessageUtil.buildTopic forms the topic.
     */
    synchronized void send2(Command type, String domain, String message) {
        Logger.debug(TAG, "send()...");
        String topic;
        if(domain == null) {
            topic = type.toString();
        } else {
            topic = MessageUtil.buildTopic(type, domain);
        }
        Logger.debug(TAG, "send topic: " + topic + " domain: " + domain + " message : " + message);
        try {
            if (client == null) {
                onDestroy();
            } else {
            	// A wake lock is held during the publish and released in finally, even when it
            	// fails. Failures are reported as codes 530 to 560 by exception type.
            	acquireWakeLock2();
            	client.publish(topic, message.getBytes(), 1, false);
            }
        } catch (com.mqtt.client.MqttBrokenConnectionException ex) {
            Logger.info(TAG, "send message failed --> connection is broken ", ex);
            broadcastSystemInfo2(Command.service_send_failed, 530);
        } catch (com.mqtt.client.MqttPersistenceException ex) {
            Logger.info(TAG, "send message failed --> persistence exception ", ex);
            broadcastSystemInfo2(Command.service_send_failed, 540);
        } catch (IllegalArgumentException ex) {
            Logger.info(TAG, "send message failed --> illegalArgument exception ", ex);
            broadcastSystemInfo2(Command.service_send_failed, 550);
        } catch (com.mqtt.client.MqttException ex) {
            Logger.info(TAG, "send message failed --> mqtt exception ", ex);
            broadcastSystemInfo2(Command.service_send_failed, 560);
        } finally {
            releaseWakeLock2();
        }
    }

    private void broadcastReceivedMessage2(Command type, String domain, String topic, String message) {
        Logger.debug(TAG, "broadcastReceivedMessage()...");
        switch (type) {
            // Acknowledgement types go to the domain's /sys action with the _G3 suffix.
            case registerack:
            case bindack:
            case cancel_bindack:
            case reportInfoack:
                broadcastServiceMessage2(domain + "/sys", topic, message, "_G3");
                break;
            // Data types carry a JSON array. The timestamp of its last element becomes the new
            // broadcast or attachment watermark and is announced on _S3. Specify watermarks are
            // set in ackMessage2 instead.
            case broadcast:
            case specify:
            case attachment:
                JSONObject json;
                try {
                    JSONArray array = new JSONArray(message);
                    json = array.getJSONObject(array.length() - 1);
                    if(type == Command.broadcast) {
                    	lastBroadcastTime = json.getLong("timestamp");
                    	setReconnectData2(domain, Command.broadcast, null, String.valueOf(lastBroadcastTime));
                    	broadcastServiceMessage2(domain, Command.broadcast.toString(), String.valueOf(lastBroadcastTime), "_S3");
                    } else if(type == Command.attachment) {
                    	lastAttachmentTime = json.getLong("timestamp");
                    	setReconnectData2(domain, Command.attachment, null, String.valueOf(lastAttachmentTime));
                    	broadcastServiceMessage2(domain, Command.attachment.toString(), String.valueOf(lastAttachmentTime), "_S3");
                    }
                } catch (JSONException ex) {
                    Logger.info(TAG, "new JSONObject failed --> JSON exception ", ex);
                }
                // The full array is forwarded on _G3 even if reading the timestamp failed.
                broadcastServiceMessage2(domain, topic, message, "_G3");
                break;
            default:
                Logger.error(TAG, "broadcast message is error format --> Message is error.");
                break;
        }
    }

	protected boolean isConnected2() {
        Logger.debug(TAG, "isConnected()...");
        return client != null && client.isConnected();
    }
	
	/**
	 * Returns false on any error, including a missing connectivity service.
	 */
	final boolean isNetworkOpened2() {
		Logger.debug(TAG, "isNetworkOpened()...");
		boolean networkOpened = false;
		try {
			ConnectivityManager connMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
			if (connMgr.getActiveNetworkInfo() != null && connMgr.getActiveNetworkInfo().isAvailable()
					&& connMgr.getActiveNetworkInfo().isConnected()) {
				networkOpened = true;
				Logger.debug(TAG, "network is available.");
			} else {
				networkOpened = false;
				Logger.debug(TAG, "network is unavailable.");
			}
		} catch (Throwable t) {
		}
		return networkOpened;
	}
	
	/**
	 * Returns true after a connect and its follow-up sends; on MqttException, it reports code 520,
	 * resets state, schedules a reconnect and returns false.
	 */
	final boolean tryToConnect2() {
        Logger.debug(TAG, "tryToConnect()...");
        try {
        	// The verify payload carries sdkKey and is passed into connect below.
        	String registerMessage = MessageUtil.buildJsonData(Command.verify, null, null, sdkKey, String.valueOf(6002));
            if (client == null) {
                onDestroy();
                stopSelf();
                return false;
            }
            acquireWakeLock2();
            // Verification state is cleared before each connect, so the next reconnect2_ack
            // rebuilds verifiedDomains from scratch.
            domainVerified = false;
            verifiedDomains = null;
            client.connect(clientId, false, (short) 32767, Command.verify.toString(), 1, registerMessage, false);
            // The first heartbeat alarm is set for heartbeatInterval after connecting.
            setAlarm2("com.netease.pomelo.heartbeat_G3", 0, heartbeatInterval);
            // A successful connect ends the backoff, so the next loss starts again from the
            // first-retry delay.
            reconnecting = false;
            retryCount = 0;
            // With no reconnect data, apps get a reconnect broadcast, and their data later arrives
            // as pomelo_reconnect_message start intents. Otherwise all domains are trusted and the
            // stored watermarks are sent as reconnect2.
            if(reconnectMap == null) {
                broadcastServiceMessage2("com.netease.pomelo.pushservice.reconnect", Command.reconnect.toString(), "", "_S3");
            } else {
            	domainVerified = true;
            	String reconnectMessage = getReconnectData2();
            	send2(Command.reconnect2, null, reconnectMessage);
            	
            }
            // Uninstalls recorded while offline are reported now; the file stays until
            // uninstallack arrives.
            if (FileStorage.exists("uninstall.dat")) {
                uninstallPackages = FileStorage.readSet("uninstall.dat");
                sendUninstallMessage2();
            }
            broadcastSystemInfo2(Command.service_connect, 200);
        } catch (com.mqtt.client.MqttException ex) {
            // Failed connects go through the same reset-and-backoff path as a lost connection.
            Logger.info(TAG, "connect to the server failed --> mqtt exception ", ex);
            broadcastSystemInfo2(Command.service_connect_failed, 520);
            doConnectionLostWork2();
            tryToReconnect2();
            return false;
        } finally {
            releaseWakeLock2();
        }
        return true;
    }
	
	private void tryToReconnect2() {
		Logger.debug(TAG, "tryToReconnect()...");
		// The first retry uses MessageUtil.randomWaitTime2(30000). Retries 1 to 5 pass retryCount
		// times 60000, for example 180000 on retry 3. Beyond 5, the delay is a fixed 300000 ms.
		if (retryCount == 0) {
			reconnectDelay = MessageUtil.randomWaitTime2(30000);
			Logger.debug(TAG, "first time to reconnect and sleep " + reconnectDelay + "ms");
		} else {
			Logger.debug(TAG, "now it has retried " + retryCount + " times to connect to the server");
			if (retryCount <= 5) {
				reconnectDelay = MessageUtil.randomWaitTime2(retryCount * 60000);
			}
			if (retryCount > 5) {
				reconnectDelay = 300000;
			}
			Logger.debug(TAG, "now wait " + reconnectDelay + "ms");
		}
		// Request code 2 keeps this alarm separate from the heartbeat alarms. When it fires,
		// prepareStart2 increments retryCount.
		setAlarm2("com.netease.pomelo.reconnect_G3", 2, reconnectDelay);
	}
	
    /**
     * Generated once per instance: current milliseconds followed by the Android id, cut to 22
     * characters.
     */
    private void generateClientId2() {
        Logger.debug(TAG, "generateClientId()...");
       	if(clientId == null) {
       		String time = "" + new Date().getTime();
  	        String androidId = Settings.System.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);  
        	clientId = time + androidId;
        	// For example, a 13-digit time plus a 16-character id is 29 characters, so all of the
        	// time is kept along with the first 9 characters of the id.
        	if(clientId.length() > 22)
        		clientId = clientId.substring(0,22);
        	Logger.info(TAG, "client id is: " + clientId);
        }
    }

    /**
     * Parses message as a JSON array and returns only the elements not already in messageCache,
     * each converted to JSON by ReceivedMessage. A parse error returns whatever was collected
     * before it.
     */
    private JSONArray addReceivedMessageToStore2(String topic, String message, boolean isSpecific) {
        Logger.debug(TAG, "addReceivedMessageToStore()...");
        JSONArray array = new JSONArray();
        try {
            JSONArray json = new JSONArray(message);
            for (int i = 0; i < json.length(); i++) {
                JSONObject msg;
                msg = json.getJSONObject(i);
                ReceivedMessage storedMessage = new ReceivedMessage(topic, msg);
                // Duplicate detection depends on how ReceivedMessage defines equality, built from
                // the topic and the message object.
                boolean isDuplicated = messageCache.contains(storedMessage);
                if (isDuplicated) {
                    Logger.debug(TAG, "message is duplicated and will be threw away.");
                }
                // Drops the oldest entry once the size passes 100, so the cache stays at about 101
                // entries.
                if (messageCache.size() > 100) { 
                    messageCache.poll();
                }
                if (!isDuplicated) {
                    // Specify messages from publishArrived are not cached, but ackMessage2 stores
                    // them with isSpecific false, so acknowledged ones are cached.
                    if (!isSpecific) {
                        Logger.debug(TAG, "it is not a specify message, so add into cache queue.");
                        messageCache.add(storedMessage);
                    }
                    array.put(storedMessage.toJson());
                    Logger.info(TAG, "add message to cache queue and prepare to broadcast. Right now the queue size is " + messageCache.size());
                }
            }
        } catch (JSONException ex) {
            Logger.info(TAG, "new JSONArray failed --> JSON exception", ex);
        }
        return array;
    }

    /**
     * Disconnect from broker
     */
    private void disconnectFromBroker2() {
        // Unregister errors are swallowed, so the disconnect below still runs.
        Logger.debug(TAG, "disconnectFromBroker()...");
        try {
            if(networkReceiver != null) {
                Logger.info(TAG, "unregister NetworkConnectionIntentReceiver.");
                unregisterReceiver(networkReceiver);
                networkReceiver = null;
            }
            if(startReceiver != null) {
                Logger.info(TAG, "unregister ServiceStartReceiver.");
                unregisterReceiver(startReceiver);
                startReceiver = null;
            }
        } catch(Exception ex) {
            Logger.info(TAG, "unregister failed", ex);
        }
        try {
            if (client != null) {
                Logger.info(TAG,"disconnect from server.");
                client.disconnect();
            }
        } catch (com.mqtt.client.MqttPersistenceException ex) {
            Logger.info(TAG, "disconnect failed --> persistence exception", ex);
        } finally {
            // The client and start flags are cleared even if disconnect throws, so a later start
            // path must rebuild the client.
            client = null;
            started = false;
            prepared = false;
        }
    }

    /**
     * Sends the pending package names with deviceId, then clears the set. uninstall.dat is kept
     * until uninstallack arrives.
     */
    private void sendUninstallMessage2() {
        Logger.debug(TAG, "sendUninstallMessage()...");
        if (uninstallPackages != null && uninstallPackages.size() > 0) {
            String result = MessageUtil.buildJsonData(Command.uninstall, null, uninstallPackages, deviceId);
            for (String packageName : (Set<String>) uninstallPackages) {
                // Package names are used as domainStatus keys, so their statuses are dropped.
                domainStatus.remove(packageName);
            }
            send2(Command.uninstall, null, result);
            uninstallPackages = null;
        }
    }

    /**
     * The intent action is domain plus suffix, and topic and message are passed as extras. Only
     * receivers holding the named permission get the broadcast.
     */
    private void broadcastServiceMessage2(String domain, String topic, String message, String suffix) {
        Logger.debug(TAG, "broadcastServiceMessage()...");
        Intent intent = new Intent();
        // Lets apps in the stopped state receive the broadcast.
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        intent.setAction(domain + suffix);
        intent.putExtra("topic", topic);
        intent.putExtra("message",message);
        sendBroadcast(intent, "com.android.permission.SEND_NETEASE_POMELO_PUSH_MESSAGE_SERVICE");
    }
    
	/**
	 * Wraps the numeric code as JSON and sends it on a fixed _G3 action. Codes: 200 connected, 500
	 * no network, 510 lost, 520 connect failed, 530 to 560 send failures.
	 */
	void broadcastSystemInfo2(Command type, int code) {
        Logger.debug(TAG, "broadcastSystemInfo()...");
        String message = MessageUtil.buildJsonData(type, null, null, String.valueOf(code));
        broadcastServiceMessage2("com.netease.pushservice.core.PushMessageService_V", type.toString(), message, "_G3");
    }
	
	/**
	 * Resets heartbeat state to its starting values and clears all domain statuses. It cancels
	 * both heartbeat alarms, using request codes 1 and 0 to match setAlarm2, then disconnects the
	 * client if one exists.
	 */
	final void doConnectionLostWork2() {
		Logger.debug(TAG, "doConnectionLostWork()...");
        heartbeatRounds = 0;
        heartbeatInterval = 60000;
        domainStatus.clear();
        // Cleared here, so callers that schedule a reconnect afterwards set it to true again.
        reconnecting = false;
        cancelAlarm2("com.netease.pomelo.heartbeat.timeout_G3", 1);
        cancelAlarm2("com.netease.pomelo.heartbeat_G3", 0);
    	try {
    		if (client != null) {
	        	acquireWakeLock2();
	        	client.disconnect();
    		}
        } catch (com.mqtt.client.MqttPersistenceException ex) {
            Logger.info(TAG, "disconnect failed --> persistence exception", ex);
        } finally {
        	releaseWakeLock2();
        }
        Logger.info(TAG, "reset heart beat and now the heart beat interval is " + heartbeatInterval + "ms");
    }
	
	/**
	 * Reads "&"-separated addresses from local_ip.dat. When no value is stored, the default
	 * address is written to the file and used.
	 */
	private void saveLocalIp() {
		Logger.debug(TAG, "saveLocalIP()...");
		String serverIP = FileStorage.readValue("local_ip.dat", "serverIP");
		if (serverIP != null){
			if(serverIP.indexOf("&") != -1) {
				serverIps = serverIP.split("&");
			} else {
				serverIps = new String[1];
				serverIps[0] = serverIP;
			}
		} else {
			FileStorage.putValue("local_ip.dat", "serverIP", "203.0.113.10");
			serverIps = new String[1];
			serverIps[0] = "203.0.113.10";
		}
	}
    
	/**
	 * Resolves the domain and returns true when any resolved address string equals one of
	 * serverIps. A lookup failure or empty lists return false.
	 */
	final boolean checkDomain2(String domain){
        Logger.debug(TAG, "checkDomain()...");
        InetAddress[] addr = null;
		try {
			addr = InetAddress.getAllByName(domain);
		} catch (UnknownHostException e) {
			Logger.error(TAG, "get ip address error");
		}
        if(addr != null && serverIps != null){
            for(String serverIp : serverIps){
                for (InetAddress address : addr) {
                    if (serverIp.equals(address.getHostAddress())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
    /**
     * Handles an app's acknowledgement of specify messages. The ack is stored under domain/specify
     * and cached, so a repeated ack returns an empty array and is skipped.
     */
    private void ackMessage2(final String domain, String message) {
        Logger.debug(TAG, "ackMessage()...");
        Logger.debug(TAG, "receive ack message : " + message);
        String topic = domain + "/" + Command.specify.toString();
        try {
        	JSONArray store = addReceivedMessageToStore2(topic, message, false);
            if(store.length() == 0) {
                Logger.debug(TAG, "ack message is duplicated");
            } else {
            	JSONObject json = store.getJSONObject(store.length() - 1);
            	String user = json.getString("user");
            	String newSpecifyTime;
            	String lastTime;
        		if(json.has("lastTime")) {
        			lastTime = json.getString("lastTime");
        		} else {
        			lastTime = null;
        		}
        		// newSpecifyTime keeps the user's stored timestamp only when it is older than the
        		// ack's lastTime. For example, stored 100 and lastTime 150 gives 100; stored 200
        		// gives null.
        		if(reconnectMap != null){
                    ReconnectData data = (ReconnectData) reconnectMap.get(domain);
                    if(data != null){
                        String oldSpecifyTime = data.getUserTimestamps().get(user);
                        if(lastTime != null && oldSpecifyTime != null && Long.parseLong(oldSpecifyTime) < Long.parseLong(lastTime)){
                            newSpecifyTime = oldSpecifyTime;
                        } else {
                            newSpecifyTime = null;
                        }
                    } else {
                        newSpecifyTime = null;
                    }
                }else{
                    newSpecifyTime = null;
                }
                // SpecifyAckThread runs with the store and that time before the watermark below is
                // updated.
                new SpecifyAckThread(this, domain, store, newSpecifyTime).start();
                // The last acked element's timestamp becomes the user's specify watermark and is
                // announced on _S3 as "domain:user/timestamp".
                lastSpecifyTime = json.getLong("timestamp");
                setReconnectData2(domain, Command.specify, user, String.valueOf(lastSpecifyTime));
                broadcastServiceMessage2(domain, Command.specify.toString(), domain + ":" + user +
                        "/" + String.valueOf(lastSpecifyTime), "_S3");
                Logger.info(TAG, "last received specify message timestamp: " + lastSpecifyTime);
            }
        } catch (JSONException ex) {
            Logger.info(TAG, "ack message is error format.", ex);
        }
    }
    
    @Override
    public void onDestroy() {
    	Logger.debug(TAG,"onDestroy()...");
        // Disconnects first and sets client to null, so the following reset only clears state and
        // alarms. This method is also called directly to tear down without the system's
        // involvement.
        disconnectFromBroker2();
        doConnectionLostWork2();
    }

    /**
     * ServiceBinder wraps this service for clients that bind to it.
     */
    private ClientStub binder = new ServiceBinder(this);

    @Override
    public IBinder onBind(Intent intent) {
    	Logger.debug(TAG, "onBind()...");
		return binder;
	}
    
    @Override
    public boolean onUnbind(Intent intent) {
    	Logger.debug(TAG, "onUnBind()...");
        // Returns false, so onRebind is not requested for later binds.
        return false;
    }
    
    /**
     * Updates one domain's watermarks; synchronized with getReconnectData2 and
     * transformDataToReconnectMap2 because they share reconnectMap.
     */
    private synchronized void setReconnectData2(String domain, Command type, String user, String newSpecifyMessageTime) {
        Logger.debug(TAG, "setReconnectData()...");
        if(reconnectMap == null) {
            reconnectMap = new HashMap();
        }
        ReconnectData data;
        if(reconnectMap.containsKey(domain)) {
            data = (ReconnectData) reconnectMap.get(domain);
        } else {
            data = new ReconnectData();
        }
        // An uninstall drops the whole domain entry and stores nothing.
        if(type == Command.uninstall) {
        	if(reconnectMap.containsKey(domain)) {
        		reconnectMap.remove(domain);
        	}
        } else {
        	switch(type) {
	        	// The bind case records the nickname passed in the last argument and starts the
	        	// user at timestamp "0" if the user is new.
	        	case bind:{
	        		Map userToNickName = data.getUserFactories();
	        		userToNickName.put(user, newSpecifyMessageTime);
	        		data.setUserFactories(userToNickName);
	        		if(!data.getUserTimestamps().containsKey(user)) {
	        			data.getUserTimestamps().put(user, "0");
	        		}
	        		break;
	        	}
	            // Advances only for users already known, and only to a larger value. For example,
	            // stored 100 and new 90 keeps 100.
	            case specify: {
	                Map map = data.getUserTimestamps();
	                if(map.get(user) != null && Long.parseLong(newSpecifyMessageTime) > Long.parseLong((String) map.get(user))) {
	                	map.put(user, newSpecifyMessageTime);
	                	data.setUserTimestamps(map);
	                }
	                break;
	            }
	            // Broadcast and attachment watermarks only move forward; the stored value must
	            // parse as a long.
	            case broadcast:{
	                if(Long.parseLong(newSpecifyMessageTime) > Long.parseLong(data.getBroadcastTimestamp())) {
	                	data.setBroadcastTimestamp(newSpecifyMessageTime);
	                }
	                break;
	            }
	            case attachment:{
	                if(Long.parseLong(newSpecifyMessageTime) > Long.parseLong(data.getAttachmentTimestamp())) {
	                	data.setAttachmentTimestamp(newSpecifyMessageTime);
	                }
	                break;
	            }
	            // Removes the user from both the nickname map and the timestamp map.
	            case cancel_bindack: {
	            	Map userToNickName = data.getUserFactories();
	            	Map userToSpecifyTimeStamp = data.getUserTimestamps();
	            	if(userToNickName.containsKey(user)) {
	            		userToNickName.remove(user);
	            	}
	            	if(userToSpecifyTimeStamp.containsKey(user)) {
	            		userToSpecifyTimeStamp.remove(user);
	            	}
	            	data.setUserTimestamps(userToSpecifyTimeStamp);
	            	data.setUserFactories(userToNickName);
	        		break;
	            }
	            default:
	                break;
	        }
	        // Puts the entry back, which also adds a newly created one.
	        reconnectMap.put(domain, data);
        }
    }
    
    /**
     * Serializes reconnectMap into the reconnect2 payload; callers must ensure the map is not
     * null.
     */
    private synchronized String getReconnectData2() {
		Logger.debug(TAG, "getReconnectData()...");
		String users = "", broadcastTimes = "", attachmentTimes = "";
		for (String domain : (Set<String>) reconnectMap.keySet()) {
			if(!reconnectMap.containsKey(domain)) {
				Logger.debug(TAG, domain + " reconnect map is null.");
				continue;
			}
			ReconnectData data = (ReconnectData) reconnectMap.get(domain);
			Map specifyMessages = data.getUserTimestamps();
			Map nickNames = data.getUserFactories();
			for(String user : (Set<String>) specifyMessages.keySet()) {
				// A user without a time is sent as "0", and one without a nickname is sent as "".
				String time = specifyMessages.get(user) == null ? "0" : (String) specifyMessages.get(user);
				String name = nickNames.get(user) == null ? "" : (String) nickNames.get(user);
				
				//更新G网用户列表
				if(domain.equals("client.example") && !name.equals("") && name != null && !gNetUsers.contains(user)){
					gNetUsers.add(user);
				}
				// Each user entry takes the form domain:user:time:name; for example, "d:u:5:n;".
				users = users + domain + ":" + user + ":" + 
						time + ":" + name + ";";
			}
			// Adds one domain:timestamp pair per domain to each list, even when the domain has no
			// users.
			broadcastTimes = broadcastTimes + domain + ":" + data.getBroadcastTimestamp() + ";";
			attachmentTimes = attachmentTimes + domain + ":" + data.getAttachmentTimestamp() + ";";
		}
		// Strips the trailing ";" from each list. For example, "d:7;" becomes "d:7", and an empty
		// list stays empty.
		if(!users.equals("")){
			users = users.substring(0, users.length() - 1);
		}
		if(!broadcastTimes.equals("")){
			broadcastTimes = broadcastTimes.substring(0, broadcastTimes.length() - 1);
		}
		if(!attachmentTimes.equals("")){
			attachmentTimes = attachmentTimes.substring(0, attachmentTimes.length() - 1);
		}
		return MessageUtil.buildJsonData(Command.reconnect2, null, null, deviceId, broadcastTimes, attachmentTimes, users);
    }
    
    /**
     * Merges one app's reconnect JSON into the domain's entry. It reads the fields "broadcast",
     * "attachment" and "users".
     */
    private synchronized void transformDataToReconnectMap2(String domain, String data){
        Logger.debug(TAG, "transformDataToReconnectMap()...");
        if(reconnectMap == null){
            reconnectMap = new HashMap();
        }
        ReconnectData userData;
        if(reconnectMap.containsKey(domain)){
        	userData = (ReconnectData)reconnectMap.get(domain);
        }
        else{
        	userData = new ReconnectData();
        }
        try {
            JSONObject json = new JSONObject(data);
            if(json.has("broadcast")) {
                String value = json.getString("broadcast");
                // The "domain:" text is removed to leave the bare value; for example, with domain
                // d, "d:123" becomes "123".
                if(value.contains(domain + ":")) {
                	userData.setBroadcastTimestamp(value.replace(domain + ":", ""));
                }
            }
            if(json.has("attachment")) {
                String value = json.getString("attachment");
                if(value.contains(domain + ":")) {
                	userData.setAttachmentTimestamp(value.replace(domain + ":", ""));
                }
            }
            if(json.has("users")) {
                String users = json.getString("users");
                /**
                 * entries "domain:user:specifyTime:nickName" separated by ';'
                 */
                String[] map;
                // A single entry without ";" is handled the same as a one-item list.
                if(users.contains(";")) {
                	map = users.split(";");
                } else {
                	map = new String[1];
                	map[0] = users;
                }
                for(String entry : map) {
                	String s = entry;
                	// Removing the domain prefix leaves user:time:name; for example, "d:u:5:n"
                	// becomes "u:5:n".
                	if(s.contains(domain + ":")){
                		s = s.replace(domain + ":", "");
                	}
                    String[] userSpecifyTimePair = null;
                    if(s.contains(":")){
                        // The -1 limit keeps a trailing empty nickname: "u:5:" splits into
                        // ["u","5",""].
                        userSpecifyTimePair = s.split(":", -1);
                    }

                    // A malformed entry returns before the final put. For a domain not yet in the
                    // map, nothing from this call is kept.
                    if(userSpecifyTimePair == null || userSpecifyTimePair.length != 3) {
                        Logger.debug(TAG, "reconnect data is error format.");
                        return;
                    }
                    // Times and nicknames from the app overwrite any stored values for that user.
                    userData.getUserTimestamps().put(userSpecifyTimePair[0], userSpecifyTimePair[1]);
                    userData.getUserFactories().put(userSpecifyTimePair[0], userSpecifyTimePair[2]);
                    //G网
                    if(domain.equals("client.example") && userSpecifyTimePair[2] != null && !userSpecifyTimePair[2].equals("") && !gNetUsers.contains(userSpecifyTimePair[0])){
                    	gNetUsers.add(userSpecifyTimePair[0]);
                    }
                }
            }
        } catch (JSONException ex) {
            Logger.info(TAG, "transform data failed --> JSON exception", ex);
        }
        // Stores the merged entry, creating it for a new domain.
        reconnectMap.put(domain, userData);
    }
	
	/**
	 * Schedules this service to start after triggerTime milliseconds, carrying a true flag extra
	 * named by time. Request codes keep the timers apart: 0 for heartbeat, 1 for heartbeat
	 * timeout, 2 for reconnect.
	 */
	private void setAlarm2(String time, int which, long triggerTime) {
        Logger.debug(TAG, "setAlarm()...");
        AlarmManager manager = (AlarmManager) getSystemService(ALARM_SERVICE);
        Intent intent = new Intent("netease.pomelo.push.messageservice_V2");
        intent.putExtra(time, true);
        // Intent matching ignores extras, so the request code alone tells these PendingIntents
        // apart. Setting an alarm with the same code replaces the earlier one.
        PendingIntent operation = PendingIntent.getService(this, which, intent, PendingIntent.FLAG_ONE_SHOT);
        // The RTC type does not wake a sleeping device; the alarm is delivered when the device
        // next wakes.
        manager.set(AlarmManager.RTC, System.currentTimeMillis() + triggerTime, operation);
    }
	
    /**
     * Rebuilds the same PendingIntent (same action and request code) so that the matching
     * scheduled alarm is cancelled.
     */
    private void cancelAlarm2(String time, int which) {
    	Logger.debug(TAG, "cancelAlarm()...");
    	AlarmManager manager = (AlarmManager) getSystemService(ALARM_SERVICE);
        Intent intent = new Intent("netease.pomelo.push.messageservice_V2");
	    intent.putExtra(time, true);
	    PendingIntent operation = PendingIntent.getService(this, which, intent, PendingIntent.FLAG_ONE_SHOT);
	    manager.cancel(operation);
    }
    
	/**
	 * Arms a 20-second timeout, sends ping and schedules the next heartbeat; a pong cancels the
	 * timeout.
	 */
	final void sendHeartBeat2() {
		Logger.debug(TAG, "sendHeartBeat()...");
		Logger.debug(TAG, "send heat beat message to server.");
		if(client == null) {
			onDestroy();
		} else {
			// The timeout is armed before ping is sent, so a reply that arrives quickly still
			// finds an alarm to cancel.
			setAlarm2("com.netease.pomelo.heartbeat.timeout_G3", 1, 20000L);
			send2(Command.ping, null, "{}");
			// The counter rises on each beat, and the interval doubles on the beat that finds it
			// already at 5, which is every sixth beat. The interval goes 60000, 120000, 240000,
			// 480000 and then is capped at 600000.
			if (heartbeatRounds >= 5) {
				heartbeatInterval = heartbeatInterval * 2;
				if (heartbeatInterval > 600000L) {
					heartbeatInterval = 600000L;
				}
				Logger.info(TAG, "heart beat interval is now: " + heartbeatInterval + "ms");
				heartbeatRounds = 0;
			} else {
				heartbeatRounds++;
			}
			// The next heartbeat uses the interval as possibly just changed.
			setAlarm2("com.netease.pomelo.heartbeat_G3", 0, heartbeatInterval);
			Logger.debug(TAG, "heat beat has sent " + heartbeatRounds + " round normally, heartbeat interval is now: " + heartbeatInterval + "ms");
		}
	}
    
	/**
	 * Only one partial wake lock exists at a time. An acquire while it is held does nothing, and
	 * the first release drops it.
	 */
	private void acquireWakeLock2() {
		Logger.debug(TAG,"acquireWakeLock()...");
		if (wakeLock == null) {
			Logger.debug(TAG, "Acquiring wake lock");
			PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
			wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getCanonicalName());
			wakeLock.acquire();
		}
	}
	
	private void releaseWakeLock2() {
		Logger.debug(TAG, "releaseWakeLock()...");
		try {
			// Errors on release are ignored. The field is nulled, so the next acquire creates a
			// new lock.
			if (wakeLock != null && wakeLock.isHeld()) {
				wakeLock.release();
				wakeLock = null;
			}
		} catch (Throwable th) {
		}
	}
}
