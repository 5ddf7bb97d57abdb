/*
 * Runs as an Android background service that keeps a single MQTT connection to a push gateway. It
 * relays server messages to apps as permission-protected broadcasts and takes app requests through
 * a binder stub. Start intents and AlarmManager alarms both pass through handleIntent, which picks
 * one action by intent extra: ack, reconnect state, cancel bind, heartbeat, heartbeat timeout,
 * reconnect timer, or else the first connect. tryToConnect opens the session, arms the heartbeat
 * alarm and replays per-domain reconnect state. Connection loss, heartbeat timeout and network
 * changes lead to doConnectionLostWork and then tryToReconnect, which schedules a backoff alarm.
 * Shared mutable state (the static domainStatus, reconnectDataMap, messageCache, failedUsers, the
 * heartbeat fields) is touched from the main thread, the shared pool and ad hoc threads, and only
 * start and send are synchronized.
 */
package com.netease.pushservice.core;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.RemoteException;
import android.provider.Settings;

import com.mqtt.client.MqttBrokenConnectionException;
import com.mqtt.client.MqttCallback;
import com.mqtt.client.MqttClient;
import com.mqtt.client.MqttClientFactory;
import com.mqtt.client.MqttException;
import com.mqtt.client.MqttPersistenceException;
import com.netease.pushservice.util.DeviceInfo;
import com.netease.pushservice.util.FileStorage;
import com.netease.pushservice.util.Logger;
import com.netease.pushservice.util.MessageUtil;
import com.netease.pushservice.util.PushUtil;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements MqttCallback so that createClient can register this instance with setCallback(this),
 * which routes connectionLost and publishArrived back into the service.
 */
@SuppressWarnings("deprecation")
public class NetEasePushMessageService_V1 extends Service implements MqttCallback {

	private final static String TAG = Logger.getTag(NetEasePushMessageService_V1.class);
	
	/**
	 * Private preferences store that onCreate reads for gateway host, port, SDK version and SDK
	 * key, each with a built-in default.
	 */
	private SharedPreferences preferences;
	
	/**
	 * Both receivers are registered lazily and only once; null means not registered, and
	 * disconnectFromBroker unregisters them and sets them back to null.
	 */
	private NetworkChangeReceiver networkReceiver;
	private ServiceStartReceiver startReceiver;
	/**
	 * Held only while a connect, publish or disconnect is running; null means no lock is held, and
	 * acquireWakeLock returns early when it is set.
	 */
	private PowerManager.WakeLock wakeLock = null;
	/**
	 * First number of the Android release string. Below 4, onStart and onStartCommand only pass on
	 * intents that carry one of the internal extras, because onCreate already started the connect
	 * path itself.
	 */
	private int androidMajorVersion;
	
	/**
	 * 0 - service is not connected
	 * 1 - service is connected, domain can be registered
	 * 2 - domain registration failed, domain can be registered again
	 * 3 - domain has been registered successfully
	 * */
	private static Hashtable<String, Integer> domainStatus = new Hashtable<String, Integer>();
	
	/** cache broadcast, attachment and specify messages */
	private ConcurrentLinkedQueue<PushMessage> messageCache = new ConcurrentLinkedQueue<PushMessage>();
	
	
	/**
	 * Domains read from uninstall.dat on each successful connect; sendUninstallMessage sends them
	 * and sets this back to null.
	 */
	private Set<String> uninstallUsers;
	/**
	 * Per-domain last timestamps and user bindings used to resume after reconnect. It stays null
	 * until a bind, timestamp, uninstall or reconnect intent creates it, and a null map at connect
	 * time makes tryToConnect ask apps for their saved state instead of sending reconnect2.
	 */
	private Map<String, ReconnectData> reconnectDataMap = null;
	/**
	 * Reset to null on every connect, then filled from the domains in reconnect2_ack and by
	 * bindAccount2. A specify message for a domain outside this list is dropped unless
	 * domainVerified is set.
	 */
	private List<String> verifiedDomains = null;
	/**
	 * Users of one fixed domain whose stored factory value is non-empty. They are collected while
	 * building or receiving reconnect data, matched against the failures in reconnect2_ack, and
	 * then cleared.
	 */
	private List<String> failedUsers = new ArrayList<String>();
	
	/**
	 * Number of reconnect alarms fired since the last successful connect; tryToReconnect uses it
	 * to grow the backoff delay.
	 */
	private int reconnectCount;
	private int reconnectDelay;
	/**
	 * Pings sent since the heartbeat interval was last doubled.
	 */
	private int heartbeatRound;
	/**
	 * Static, so every instance shares it. It starts at 60 s, doubles on every sixth ping up to 10
	 * min, resets to 1 min in doConnectionLostWork, and is set to 2 min on Wi-Fi or 1 min on other
	 * networks when the network returns.
	 */
	private static long heartbeatInterval = 60 * 1000;
	
	/**
	 * Taken from the last element of a delivered broadcast or attachment batch, or of an
	 * acknowledged specify batch.
	 */
	private long lastBroadcastTimestamp;
	private long lastAttachmentTimestamp;
	private long lastSpecifyTimestamp;
	
	private String deviceId;
	/**
	 * MQTT client id built once by generateClientId and kept across restarts of the same instance.
	 */
	private String clientId;
	
	/**
	 * Counts specify messages dropped for an unverified domain; the third one sets domainVerified
	 * so that later ones pass.
	 */
	private int unverifiedCount;
	private boolean domainVerified;
	/**
	 * Set after the first connect. Once it is set, a pomelo_has_service extra no longer stops this
	 * instance.
	 */
	private boolean serviceStarted;
	/**
	 * Keeps a second reconnect from being scheduled while one is pending. Callers set it before
	 * scheduling, and a successful connect or doConnectionLostWork clears it.
	 */
	private boolean reconnecting;
	/**
	 * Set when ServiceStartReceiver finds a larger-version service. While it stays set, each
	 * intent that reaches the end of handleIntent reruns onCreate and connect.
	 */
	private boolean restartRequested;
	/**
	 * Set by handleIntent and cleared by disconnectFromBroker; onCreate on old Android dispatches
	 * a default intent itself only while this is false.
	 */
	private boolean prepared;
	
	/**
	 * Addresses the gateway host is expected to resolve to, loaded from local_ip.dat as an
	 * '&'-separated list.
	 */
	private String[] localIps;
	private MqttClient client;
	private String host;
	private int port;
	private String sdkKey;
	private String sdkVersion;
	
	/**
	 * Reads the configuration and builds the client id and device id. If the host is still the
	 * default name, DomainResolveTask may replace it with an address, and then the MQTT client is
	 * created for host and port.
	 */
	@Override
	public void onCreate() {

		preferences = getSharedPreferences("NetEasePushService", Context.MODE_PRIVATE);
		
		host = preferences.getString("NETEASE_POMELO_HOST", "mq-gateway.example");
		port = preferences.getInt("NETEASE_POMELO_PORT", 6002);
		sdkVersion = preferences.getString("NETEASE_SDK_VERSION", "0.1.0");
		sdkKey = preferences.getString("NETEASE_SDK_KEY", "error");
		
		saveLocalIP();

		generateClientId();

		deviceId = DeviceInfo.getDeviceId(this);
		
		// Only the default host name is checked. The task keeps the name when DNS maps it to a
		// known address, and otherwise returns one of the public addresses.
		if(host.equals("mq-gateway.example")){
			DomainResolveTask task = new DomainResolveTask();
			FutureTask<String> future = new FutureTask<String>(task);
			new Thread(future).start();
			// future.get blocks until the task ends. After an interrupt the loop calls get again,
			// and if the task throws, host keeps the default name because the assignment never
			// runs.
			while(!future.isDone()){
				try {
					host = future.get();
				} catch (InterruptedException e) {
					Logger.info(TAG, "Http get request thread failed --> iterrupted exception", e);
				} catch (ExecutionException e) {
					Logger.info(TAG, "Http get request thread failed --> excution exception", e);
				}
			}
		}

		createClient(host, port);

		try{
			// For example a release of "4.4.2" gives 4, while a non-numeric release such as "L"
			// throws and falls back to 5.
			androidMajorVersion = Integer.parseInt(Build.VERSION.RELEASE.split("\\.")[0]);
		}catch(Exception e){
			androidMajorVersion = 5;
		}
		
		// On pre-4 devices the start callbacks ignore plain start intents, so the connect path
		// begins here with getIntent(), whose intent has no extras and falls through to connect.
		if(androidMajorVersion < 4 && !prepared)
			handleIntent((Intent)null, Service.START_STICKY);
	}
	
	
	@Override
	public void onStart(Intent intent, int startId) {
		Logger.debug(TAG, "onStart()...");
		// Old devices already began connecting in onCreate, so only internal control extras,
		// mostly sent by this service's own alarms, are handled here.
		if(androidMajorVersion < 4){
			if(intent != null){
				if(intent.hasExtra("pomelo_uninstall") ||
						intent.hasExtra("pomelo_ack_message") ||
						intent.hasExtra("pomelo_reconnect_message") ||
						intent.hasExtra("com.netease.pomelo.cancle_bind_G7") ||
						intent.hasExtra("com.netease.pomelo.heartbeat_G7") ||
						intent.hasExtra("com.netease.pomelo.heartbeat.timeout_G7") ||
						intent.hasExtra("com.netease.pomelo.reconnect_G7"))
					handleIntent(intent, startId);
			}
		}else
			handleIntent(intent, startId);
	}


	@SuppressWarnings("static-access")
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Logger.debug(TAG, "onStartCommand()...");
		// Same filter as onStart. The try/catch logs any failure in dispatch instead of letting it
		// end the service.
		if(androidMajorVersion < 4){
			if(intent != null){
				if(intent.hasExtra("pomelo_uninstall") ||
						intent.hasExtra("pomelo_ack_message") ||
						intent.hasExtra("pomelo_reconnect_message") ||
						intent.hasExtra("com.netease.pomelo.cancle_bind_G7") ||
						intent.hasExtra("com.netease.pomelo.heartbeat_G7") ||
						intent.hasExtra("com.netease.pomelo.heartbeat.timeout_G7") ||
						intent.hasExtra("com.netease.pomelo.reconnect_G7"))
					try{handleIntent(intent, startId);}catch(Exception e){Logger.info(TAG, "handle intent failed", e);}
			}
		}else
			try{handleIntent(intent, startId);}catch(Exception e){Logger.info(TAG, "handle intent failed", e);}

		// START_STICKY makes the system recreate the service after a kill and deliver a null
		// intent, which handleIntent replaces with getIntent() on 4+ devices.
		return START_STICKY;
	}
	
	/**
	 * Handles at most one control extra per call, checked in a fixed order and returning after it;
	 * only the uninstall case goes on to later checks. An intent with none of these extras reaches
	 * the connect step at the end.
	 */
	private void handleIntent(Intent intent, int startId){
		
		Logger.debug(TAG, "prepareStart()...");
		
		prepared = true;
		
		// A null intent from a sticky restart is treated as a plain start request with no extras.
		if(intent == null)intent = getIntent();
		
		// The start receiver lets this instance hear start broadcasts from other copies of the
		// service and stand down for a larger version.
		if(startReceiver == null){
			Logger.info(TAG, "register start service listener.");
			startReceiver = new ServiceStartReceiver();
			registerReceiver(startReceiver, new IntentFilter("com.netease.pomelo.startservice_G7"));
		}
		
		// A missing value falls back to level 3, though hasExtra makes that fallback unreachable
		// here.
		if(intent.hasExtra("logLevel"))Logger.setLogLevel(intent.getIntExtra("logLevel", 3));
		
		// Only honoured before this instance has connected; an instance that is already running
		// ignores it.
		if(intent.hasExtra("pomelo_has_service")
				&& !serviceStarted){
			Logger.debug(TAG, "device has another larger version service, no need this service");
			onDestroy();
			stopSelf();
			return;
		}
		
		// Drops the domain's reconnect data now and queues the domain in uninstall.dat, which
		// tryToConnect reads and sends on the next connect. No return follows, so later checks
		// still run.
		if(intent.hasExtra("pomelo_uninstall")){
			Logger.debug(TAG, "receive uninstall message");
			String domain = intent.getStringExtra("pomelo_uninstall");
			setReconnectData(domain, Command.uninstall, null, null);
			FileStorage.append("uninstall.dat", domain);
		}
		
		if(intent.hasExtra("pomelo_ack_domain")
				&& intent.hasExtra("pomelo_ack_message")){
			Logger.debug(TAG, "receive ack message extra");
			ackMessage(intent.getStringExtra("pomelo_ack_domain"), intent.getStringExtra("pomelo_ack_message"));
			return;
		}
		
		// Merges the app's saved state for one domain into reconnectDataMap, then sends reconnect2
		// on the pool, built directly from the intent's extras rather than from the map.
		if(intent.hasExtra("pomelo_reconnect_message")
				&& intent.hasExtra("pomelo_reconnect_domain")){
			Logger.debug(TAG, "receive reconnect message");
			transformDataToReconnectMap(intent.getStringExtra("pomelo_reconnect_domain"), intent.getStringExtra("pomelo_reconnect_message"));
			final String broadcastData = intent.getStringExtra("pomelo_reconnect_broadcast");
			final String attachmentData = intent.getStringExtra("pomelo_reconnect_attachment");
			final String userData = intent.getStringExtra("pomelo_reconnect_mobile");
			final String usersData = intent.getStringExtra("pomelo_reconnect_users");
			final String ipData = intent.getStringExtra("pomelo_reconnect_ip");
			final String message = MessageUtil.buildJsonData(Command.reconnect2, null, null, deviceId, broadcastData, attachmentData, usersData, userData, ipData);
			MessageUtil.getThreadPool().execute(new Runnable(){
				@Override
				public void run() {
					send(Command.reconnect2, null, message);
				}
			});
			return;
		}
		
		// The extra has the form "domain:user"; for example "d:u" gives domain d and user u. The
		// bind path then stores an empty factory for that user and keeps their timestamp.
		if(intent.hasExtra("com.netease.pomelo.cancle_bind_G7")){
			Logger.debug(TAG, "receive cancel bind message");
			String extra = intent.getStringExtra("com.netease.pomelo.cancle_bind_G7");
			// Without a colon the extra cannot be split into domain and user, so the intent is
			// ignored.
			if(!extra.contains(":"))return;
			if(extra.split(":").length < 2)return;
			String domain = extra.split(":")[0];
			String user = extra.split(":")[1];
			setReconnectData(domain, Command.bind, user, "");
			return;
		}
		
		// The heartbeat alarm fired, so a ping is sent off the main thread and the next alarms are
		// armed.
		if(intent.hasExtra("com.netease.pomelo.heartbeat_G7")){
			Logger.debug(TAG, "Heartbeat receiver is running...");
			MessageUtil.getThreadPool().execute(new Runnable(){
				@Override
				public void run() {
					sendHeartBeat();
				}
			});
			return;
		}
		
		// No pong cancelled the 20 s timeout alarm, so the connection is torn down on the pool and
		// a backoff reconnect is scheduled unless one is already pending.
		if(intent.hasExtra("com.netease.pomelo.heartbeat.timeout_G7")){
			Logger.debug(TAG, "Heartbeat timeout task is running...");
			MessageUtil.getThreadPool().execute(new Runnable(){
				@Override
				public void run() {
					doConnectionLostWork();
				}
			});
			
			if(!reconnecting){
				Logger.debug(TAG, "heart beat is timeout and try to reconnect");
				reconnecting = true;
				tryToReconnect();
			}
			
			return;
		}
		
		if(intent.hasExtra("com.netease.pomelo.reconnect_G7")){
			Logger.debug(TAG, "Reconnect time receiver is running...");
			// The count rises before each attempt, so the next tryToReconnect picks a longer
			// delay.
			reconnectCount++;
			if(!isConnected())
				MessageUtil.getThreadPool().execute(new Runnable(){
					@Override
					public void run() {
						Logger.info(TAG, "try to connect.");
						tryToConnect();
					}
				});
			return;
		}
		
		// restartRequested means this instance tore itself down after seeing a larger-version
		// service, so onCreate rebuilds the client that disconnectFromBroker set to null before
		// connecting again.
		if(restartRequested){
			onCreate();
			connect(intent, startId);
		}else if(!serviceStarted){
			int count = PushUtil.getServiceCount(this);
			// When PushUtil.getServiceCount reports more than one service, this instance does not
			// connect.
			if(count > 1)return;
			connect(intent, startId);
			serviceStarted = true;
		}
	}
	
	/**
	 * Returns the stored status and upgrades 0 to 1 when the client is connected. A domain seen
	 * for the first time is stored as 0 or 1, so an unknown domain while connected yields 1. A
	 * stored 2 or 3 is returned as is even when disconnected.
	 */
	private Integer getStatus(String domain){
		Logger.debug(TAG, "getStatus()...");
		Integer status = 0;
		if(domainStatus.containsKey(domain)){
			status = domainStatus.get(domain);
			if(status == 0 && isConnected()){
				status = 1;
				domainStatus.put(domain, status);
			}
		}else{
			if(isConnected())
				status = 1;
			domainStatus.put(domain, status);
		}
		
		return status;
	}
	
	/**
	 * Same action that setAlarm uses. With no extras it leads handleIntent to the connect step.
	 */
	public static Intent getIntent(){
		Logger.debug(TAG, "getIntent()...");
		return new Intent("netease.pomelo.push.dl.new.messageservice_V1");
	}
	
	/* 
	 * Called when the connection to the server is lost.
	 * */
	@Override
	public void connectionLost() throws Exception {
		Logger.debug(TAG, "connectionLost()...");
		
		// Without network it only reports code 500 and leaves the reconnect to
		// NetworkChangeReceiver. With network but no connection it tears down, reports 510 and
		// schedules a backoff reconnect.
		if(!isNetworkOpened()){
			Logger.info(TAG, "network is not available now, service will wait.");
			broadcastSystemInfo(Command.service_disconnect, 500);
		}else if(!isConnected()){
			doConnectionLostWork();
			
			broadcastSystemInfo(Command.service_disconnect, 510);
			
			if(!reconnecting){
				Logger.debug(TAG, "connection is lost and try to reconnect");
				reconnecting = true;
				tryToReconnect();
			}
		}
	}

	/**
	 * Topics without '/' are system commands such as pong, uninstallack and reconnect2_ack. Topics
	 * of the form "domain/type" carry acks or data for one app domain.
	 */
	@Override
	public void publishArrived(String topic, byte[] payload, int qos, boolean retained) {
		Logger.debug(TAG, "publishArrived()...");
		
		// Decodes with the platform default charset.
		String message = new String(payload);
		Logger.debug(TAG, "topic : " + topic + " message: " + message);
		
		if(!topic.contains("/")){
			Command type;
			try{
				// Topic names that are not Command constants are logged and dropped.
				type = Command.valueOf(topic);
			}catch(IllegalArgumentException e){
				Logger.info(TAG, "unknown system topic: " + topic);
				return;
			}
			
			switch(type){
			case uninstallack:
				Logger.debug(TAG, "it is a uninstallack message.");
				FileStorage.deleteFile("uninstall.dat");
				break;
			case reconnect2_ack:
					
				// Domains are recorded before the code check, so specify messages for them pass
				// even when the ack reports failures.
				getDomains(message);
				
				// Code 400 means some bound users failed. Each one has its binding removed and an
				// _S7 cancel_bindack broadcast sent. For the fixed domain, failed users also found
				// in failedUsers are joined with ';', so with both a and b in each list the app
				// receives "a;b".
				if(isSuccess(message, 400)){
					Map<String, List<String>> users = getFailedUsers(message);
					String failedUser = "";
					for(String domain : users.keySet()){
						if(!users.containsKey(domain))continue;
						if(domain.equals("memo-app.example")){
							List<String> allUsers = users.get(domain);
							for(int i = 0; i < allUsers.size(); i++){
								if(failedUsers.contains(allUsers.get(i))){
									failedUser = failedUser + allUsers.get(i);
									if(i != allUsers.size()-1)
										failedUser = failedUser + ";";
								}
							}
							failedUsers.clear();
						}
						for(String user : users.get(domain)){
							setReconnectData(domain, Command.cancel_bindack, user, null);
							broadcastServiceMessage(domain, Command.cancel_bindack.toString(), domain + ":" + user, "_S7");
						}
					}
					if(!failedUser.equals(""))
						broadcastServiceMessage("memo-app.example", "failedUsers", failedUser, "_G7");
				}
				break;
			case pong:
				Logger.debug(TAG, "it is a heartbeat ack message");
				// The pong answers the last ping, so the pending heartbeat timeout alarm with
				// request code 1 is cancelled.
				cancelAlarm("com.netease.pomelo.heartbeat.timeout_G7", 1);
				break;
			}
		}else{
			// For example "d/broadcast" gives domain d and type broadcast, while "a/b/c" has three
			// parts and is rejected.
			String[] topicArray = topic.split("/");
			if(topicArray.length != 2){
				Logger.info(TAG, "message arrived is missing information.");
				return;
			}
			String domain = topicArray[0];
			String type = topicArray[1];
			Logger.debug(TAG, "domain: " + domain + " type: " + type);
			Command pushCommandType = Command.valueOf(type);
			Logger.debug(TAG, "it is a " + pushCommandType + " message.");
			String resultMessage = null;
			String user = null;
			switch(pushCommandType){
			// Code 200 is success. A successful registerack marks the domain 3, and a failed one
			// marks it 2 so that register2 accepts a retry. With no break, both cases fall through
			// to bindack and forward the message to the app.
			case registerack:
			case cancel_bindack:
				if(isSuccess(message, 200)){
					if(pushCommandType == Command.registerack){
						domainStatus.put(domain, 3);
					}else if(pushCommandType == Command.cancel_bindack){
						user = extractUser(message);
						setReconnectData(domain, Command.cancel_bindack, user, null);
						broadcastServiceMessage(domain, Command.cancel_bindack.toString(), domain + ":" + user, "_S7");
					}
					resultMessage = message;
				}else{
					if(pushCommandType == Command.registerack)
						domainStatus.put(domain, 2);
				}
			case bindack:
			case reportInfoack:
				if(resultMessage == null)resultMessage = message;
				broadcastReceivedMessage(pushCommandType, domain, topic, resultMessage);
				break;
			// Data messages go through the dedup cache, and a batch made up only of duplicates
			// produces an empty array and no broadcast. Specify messages are not cached here;
			// ackMessage caches them once the app confirms them.
			case broadcast:
			case attachment:
			case specify:
				JSONArray packageArray = null;
				if(pushCommandType == Command.specify){
					if(!(domainVerified || (verifiedDomains != null && verifiedDomains.contains(domain)))){
						Logger.debug(TAG, "domain is not verified, cannot receive message.");
						unverifiedCount++;
						// After three dropped specify messages, later ones are accepted even
						// though no domain list has arrived.
						if(unverifiedCount == 3){
							domainVerified = true;
						}
						return;
					}
					packageArray = addReceivedMessageToStore(topic, message, true);
				}else
					packageArray = addReceivedMessageToStore(topic, message, false);
				
				if(packageArray.length() != 0)
					broadcastReceivedMessage(pushCommandType, domain, topic, packageArray.toString());
				
				return;
			default:
				Logger.info(TAG, "the message is error format.");
				break;
			}
		}
	}

	/**
	 * A parse failure or a missing "code" leaves 0, so the result is false for any non-zero
	 * expected code.
	 */
	private boolean isSuccess(String message, int standardCode){
		Logger.debug(TAG, "isSuccess()...");
		int code = 0;
		try {
			JSONObject json = new JSONObject(message);
			code = json.getInt("code");
		} catch (JSONException e1) {
			Logger.debugWithThrowable(TAG, "get message code failed --> JSON exception", e1);
		}
		
		return code == standardCode;
	}
	
	/**
	 * Reads the ';'-separated "domains" value; for example "a;b" appends a and b. The list is only
	 * appended to, so repeated acks can add duplicates, and a missing key logs and leaves the list
	 * as it was.
	 */
	private void getDomains(String message){
		Logger.debug(TAG, "getDomains()...");
		if(verifiedDomains == null)verifiedDomains = new ArrayList<String>();
		String domains = null;
		try {
			JSONObject json = new JSONObject(message);
			domains = json.getString("domains");
			if(domains != null && !domains.equals(""))
				if(!domains.contains(";"))
					verifiedDomains.add(domains);
				else{
					String[] domainsArray = domains.split(";");
					for(String domain : domainsArray){
						verifiedDomains.add(domain);
					}
				}
		} catch (JSONException e) {
			Logger.info(TAG, "get message domains failed --> JSON exception", e);
		}
	}
	
	/**
	 * Groups "users" entries of the form "domain:user" by domain; for example "d1:u1;d1:u2;d2:u3"
	 * gives {d1:[u1,u2], d2:[u3]}. A parse failure returns whatever was grouped so far.
	 */
	private Map<String, List<String>> getFailedUsers(String message){
		Logger.debug(TAG, "getFailedUsers()...");
		Map<String, List<String>> users = new HashMap<String, List<String>>();
		String usersStr = null;
		try {
			JSONObject json = new JSONObject(message);
			usersStr = json.getString("users");
			if(usersStr != null && !usersStr.equals("")){
				String[] usersArray = usersStr.split(";");
				for(String user : usersArray){
					String domain = user.split(":")[0];
					String name = user.split(":")[1];
					List<String> list;
					if(!users.containsKey(domain))
						list = new ArrayList<String>();
					else
						list = users.get(domain);
					list.add(name);
					users.put(domain, list);
				}
			}
		} catch (JSONException e) {
			Logger.info(TAG, "get message domains failed --> JSON exception", e);
		}
		return users;
	}
	
	/**
	 * Returns null when the message is not JSON or has no "user" key.
	 */
	private String extractUser(String message){
		Logger.debug(TAG, "extractUser()...");
		String user = null;
		try {
			JSONObject json = new JSONObject(message);
			user = json.getString("user");
		} catch (JSONException e) {
			Logger.debugWithThrowable(TAG, "get message user failed --> JSON exception", e);
		}
		return user;
	}
	
	/**
	 * 创建Mqtt客户端
	 * */
	private void createClient(String newHost, int newPort){
		String serverURI = "tcp://" + newHost + "@" + newPort;
		try {
			client = MqttClientFactory.createClient(serverURI, null);
			client.setCallback(this);
		} catch (MqttException e) {
			client = null;
			Logger.info(TAG, "create client failed --> mqtt exception", e);
		}
	}
	
	/**
	 * 打开推送通道
	 * */
	private void connect(final Intent intent, final int startId){
		// start runs on its own thread so the blocking connect stays off the main thread.
		Logger.debug(TAG, "connect()...");
		Logger.debug(TAG, "client is connect to host: " + host + ", port: " + port);
		new Thread(new Runnable(){
			@Override
			public void run() {
				Logger.info(TAG, "start to connect the server.");
				start(intent, startId);
			}
		}, "ServiceConnection").start();
	}
	
	/**
	 * Synchronized with send. Without a client it shuts down. Otherwise it announces the start,
	 * which other instances' ServiceStartReceiver hears, connects only when a network is up, and
	 * registers the network receiver once so that a later network change starts the connect.
	 */
	synchronized void start(Intent intent, final int startId) {
		
		Logger.debug(TAG, "start()...");
		
		if(client == null){
			Logger.info(TAG, "client is null, stop service.");
			onDestroy();
			stopSelf();
			return;
		}
		
		broadcastServiceAction("com.netease.pomelo.startservice_G7");
		
		if(isNetworkOpened()){
			tryToConnect();
		}
		
		if(networkReceiver == null){
			Logger.info(TAG, "register network listener.");
			networkReceiver = new NetworkChangeReceiver();
			registerReceiver(networkReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
		}
	}
	
	/**
	 * Sent without a receiver permission, unlike the message broadcasts.
	 */
	private void broadcastServiceAction(String action){
		Logger.debug(TAG, "broadcastServiceAction()...");
		Intent intentMessage = new Intent();
		intentMessage.setAction(action);
		sendBroadcast(intentMessage);
	}
	
	/**
	 * System commands (domain null) use the command name as topic; domain messages get a topic
	 * from MessageUtil.buildTopic. Publishing uses QoS 1 without retain. Each failure kind is
	 * reported with its own code: broken connection 530, persistence 540, illegal argument 550,
	 * other MQTT errors 560.
	 */
	synchronized void send(Command type, String domain, String message){
		Logger.debug(TAG, "send()...");
		String topic = null;
		if(domain == null)
			topic = type.toString();
		else
			topic = MessageUtil.buildTopic(type, domain);
		Logger.debug(TAG, "send topic: " + topic + " domain: " + domain + " message : " + message);
		
		try{
			if(client == null){
				onDestroy();
				return;
			}
			acquireWakeLock();
			client.publish(topic, message.getBytes(), 1, false);		
		}catch(MqttBrokenConnectionException e){
			Logger.info(TAG, "send message failed --> connection is broken ", e);
			broadcastSystemInfo(Command.service_send_failed, 530);
		}catch(MqttPersistenceException e){
			Logger.info(TAG, "send message failed --> persistence exception ", e);
			broadcastSystemInfo(Command.service_send_failed, 540);
		}catch(IllegalArgumentException e){
			Logger.info(TAG, "send message failed --> illegalArgument exception ", e);
			broadcastSystemInfo(Command.service_send_failed, 550);
		}catch(MqttException e){
			Logger.info(TAG, "send message failed --> mqtt exception ", e);
			broadcastSystemInfo(Command.service_send_failed, 560);
		}finally{
			// Released in finally so a failed publish still lets the device sleep.
			releaseWakeLock();
		}
	}
	
	/**
	 * Ack types go to the action "domain/sys_G7". For broadcast and attachment, the timestamp of
	 * the batch's last element is recorded in the reconnect data and announced on _S7 before each
	 * message is delivered. Specify timestamps are recorded in ackMessage instead.
	 */
	private void broadcastReceivedMessage(Command type, String domain, String topic, String message){
		Logger.debug(TAG, "broadcastReceivedMessage()...");
		switch(type){
		case registerack:
		case cancel_bindack:
		case bindack:
		case reportInfoack:
		case ordinaryack:
			broadcastServiceMessage(domain+"/sys", topic, message, "_G7");
			break;
		case broadcast:
		case attachment:	
		case specify:
			JSONArray messages = null;
			try {
				messages = new JSONArray(message);
				JSONObject messageObject = messages.getJSONObject(messages.length() - 1);
				if(type == Command.broadcast){
					lastBroadcastTimestamp = messageObject.getLong("timestamp");
					setReconnectData(domain, Command.broadcast, null, String.valueOf(lastBroadcastTimestamp));
					broadcastServiceMessage(domain, Command.broadcast.toString(), String.valueOf(lastBroadcastTimestamp), "_S7");
				}else if(type == Command.attachment){
					lastAttachmentTimestamp = messageObject.getLong("timestamp");
					setReconnectData(domain, Command.attachment, null, String.valueOf(lastAttachmentTimestamp));
					broadcastServiceMessage(domain, Command.attachment.toString(), String.valueOf(lastAttachmentTimestamp), "_S7");
				}
			} catch (JSONException e) {
				Logger.info(TAG, "new JSONObject failed --> JSON exception ", e);
			}
			// Runs even if the timestamp could not be read; messages stays null only when the text
			// is not a JSON array.
			broadcastMessages(domain, topic, messages);
			break;
		default:
			Logger.error(TAG, "broadcast message is error format --> Message is error.");
		}
	}
	
	/**
	 * Delivers each message alone in a one-element array. Matching entries of ';'-separated
	 * packageName and receiverClass lists go out as explicit component broadcasts, so "p1;p2" with
	 * "r1;r2" sends to p1/r1 and p2/r2. Missing or empty names fall back to the action
	 * "domain_G7".
	 */
	private void broadcastMessages(String domain, String topic, JSONArray messages){

		if(messages == null)return;
		int count = messages.length();
		
		for(int i=0; i<count; i++){
			JSONArray messageArray = new JSONArray();
			try {
				JSONObject message = messages.getJSONObject(i);
				messageArray.put(message);
				if(message.has("packageName") && message.has("receiverClass")){
					String packageName = message.getString("packageName");
					String receiverClass = message.getString("receiverClass");
					if(packageName == null || packageName.isEmpty() || receiverClass == null || receiverClass.isEmpty()){
						broadcastComponentMessage(domain, topic, messageArray.toString(), "_G7", "", "");
					}else{
						String[] packageNameArr = packageName.split(";");
						String[] receiveClassArr = receiverClass.split(";");
						for(int arrNum = 0; arrNum < packageNameArr.length; arrNum++){
							String pkgNameTmp = packageNameArr[arrNum];
							String recvClassTmp = receiveClassArr[arrNum];
							broadcastComponentMessage(domain, topic, messageArray.toString(), "_G7", pkgNameTmp, recvClassTmp);
						}
					}
				}else
					broadcastComponentMessage(domain, topic, messageArray.toString(), "_G7", "", "");
			} catch (JSONException e) {
				Logger.info(TAG, "get message failed --> JSON exception.", e);
			}
		}
	}
	
	protected boolean isConnected() {
		Logger.debug(TAG, "isConnected()...");

		return client != null && client.isConnected();
	}
	
	/**
	 * Needs an active network that is both available and connected; any exception counts as no
	 * network.
	 */
	private boolean isNetworkOpened(){
		Logger.debug(TAG, "isNetworkOpened()...");
		try{
			final ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			boolean networkOk = connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isAvailable() && connectivityManager.getActiveNetworkInfo().isConnected();
			if(networkOk){
				Logger.debug(TAG, "network is available.");
				return true;
			}else{
				Logger.debug(TAG, "network is unavailable.");
				return false;
			}
		}catch(Throwable t){}
		return false;
	}
	
	/**
	 * Resets the verification state, connects, arms the first heartbeat, clears the reconnect
	 * state, then replays saved bindings or asks apps for them, sends pending uninstalls and
	 * reports 200. On MqttException it reports 520, tears down and schedules a backoff retry.
	 */
	private boolean tryToConnect(){
		
		Logger.debug(TAG, "tryToConnect()...");
		
		try {
			
			// The payload with the SDK key is passed to client.connect together with the verify
			// command name.
			String payload = MessageUtil.buildJsonData(Command.verify, null, null, sdkKey, String.valueOf(6002));
			
			if(client == null){
				onDestroy();
				stopSelf();
				return false;
			}
			
			acquireWakeLock();
			
			// Verification starts over on each connection, and only reconnect2_ack, bindAccount2
			// or replayed state set it again.
			domainVerified = false;
			verifiedDomains = null;
			
			client.connect(clientId, false, (short)32767, Command.verify.toString(), 1, payload, false);
			
			setAlarm("com.netease.pomelo.heartbeat_G7", 0, heartbeatInterval);
			reconnecting = false;
			reconnectCount = 0;
			
			// A null map means this instance has no saved state, so apps are asked through the
			// reconnect broadcast to send theirs back as a pomelo_reconnect_message intent.
			if (reconnectDataMap == null)
				broadcastServiceMessage("com.netease.pomelo.pushservice.reconnect", Command.reconnect.toString(), "", "_S7");
			else {
				// With replayed state, specify messages are accepted before reconnect2_ack lists
				// the domains.
				domainVerified = true;
				String message = getReconnectData();
				send(Command.reconnect2, null, message);
			}
			
			if(FileStorage.exists("uninstall.dat")){
				uninstallUsers = FileStorage.readSet("uninstall.dat");
				sendUninstallMessage();
			}
			
			broadcastSystemInfo(Command.service_connect, 200);
			
		} catch (MqttException e) {
			Logger.info(TAG, "connect to the server failed --> mqtt exception ", e);
			broadcastSystemInfo(Command.service_connect_failed, 520);
			doConnectionLostWork();
			tryToReconnect();
			return false;
		}finally{
			releaseWakeLock();
		}
		
		return true;
	}
	
	/**
	 * Count 0 uses MessageUtil.randomWaitTime2(30000). Counts 1 to 5 use randomWaitTime2(count ×
	 * 60000), so count 3 passes 180000. Above 5 it is fixed at 300000 ms. The reconnect alarm with
	 * request code 2 later raises the count and connects.
	 */
	private void tryToReconnect(){
		
		Logger.debug(TAG, "tryToReconnect()...");
		
		if(reconnectCount == 0){
			reconnectDelay = MessageUtil.randomWaitTime2(30 * 1000);
			Logger.debug(TAG, "first time to reconnect and sleep " + reconnectDelay + "ms");
		}else{
			Logger.debug(TAG, "now it has retried " + reconnectCount + " times to connect to the server");
			if(reconnectCount <= 5)
				reconnectDelay = MessageUtil.randomWaitTime2(reconnectCount * 60 * 1000);
			if(reconnectCount > 5)
				reconnectDelay = 5 * 60 * 1000;
			Logger.debug(TAG, "now wait " + reconnectDelay + "ms");
		}
		setAlarm("com.netease.pomelo.reconnect_G7", 2, reconnectDelay);
	}
	
	/**
	 * Millisecond time followed by the Android ID, cut to 22 characters, which stays within the
	 * 23-character client id limit of MQTT 3.1. For example 13 time digits plus a 16-character id
	 * make 29 characters, and the cut keeps the time and the first 9 id characters.
	 */
	private void generateClientId(){
		Logger.debug(TAG, "generateClientId()...");
		if(clientId == null){
			clientId = new Date().getTime() + "";
			clientId = clientId + Settings.System.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
			if(clientId.length() > 22)
				clientId = clientId.substring(0, 22);

			Logger.info(TAG, "client id is: " + clientId);
		}
	}
	
	/**
	 * Parses a JSON array and wraps each element in a PushMessage for its topic.
	 * messageCache.contains, and so PushMessage equality, decides duplicates. Only new messages
	 * are returned as JSON, and on a parse error the array holds those handled so far.
	 */
	private JSONArray addReceivedMessageToStore(String topic, String message, boolean specify){
		Logger.debug(TAG, "addReceivedMessageToStore()...");
		JSONArray array = new JSONArray();
		try {
			JSONArray messageArray = new JSONArray(message);
			for ( int i=0; i<messageArray.length(); i++ ) {
				JSONObject messageObject = messageArray.getJSONObject(i);
				PushMessage pmessage = new PushMessage(topic, messageObject);
				boolean isContained = messageCache.contains(pmessage);
				if(isContained)
					Logger.debug(TAG, "message is duplicated and will be threw away.");
				// Once the queue holds more than 100 entries the oldest is dropped before adding,
				// so it stays near 101 entries.
				if(messageCache.size() > 100)
					messageCache.poll();
				if(!isContained){
					if(!specify){
						Logger.debug(TAG, "it is not a specify message, so add into cache queue.");
						messageCache.add(pmessage);
					}
					array.put(pmessage.toJson());
					Logger.info(TAG, "add message to cache queue and prepare to broadcast. Right now the queue size is " + messageCache.size());
				}
			}
		} catch (JSONException e) {
			Logger.info(TAG, "new JSONArray failed --> JSON exception", e);
		}
		
		return array;
	}
	
	/**
	 * Unregisters both receivers and disconnects. The finally block clears the client and the
	 * started and prepared flags even if disconnect fails, so later calls see no client.
	 */
	private void disconnectFromBroker(){
		Logger.debug(TAG, "disconnectFromBroker()...");
		try{
			if(networkReceiver != null){
				Logger.info(TAG, "unregister NetworkConnectionIntentReceiver.");
				unregisterReceiver(networkReceiver);
				networkReceiver = null;
			}
			if(startReceiver != null){
				Logger.info(TAG, "unregister ServiceStartReceiver.");
				unregisterReceiver(startReceiver);
				startReceiver = null;
			}
		}catch(Exception e){
			Logger.info(TAG, "unregister failed", e);
		}
		try {
			if(client != null){
				Logger.info(TAG, "disconnect from server.");
				client.disconnect();
			}
		} catch (MqttPersistenceException e) {
			Logger.info(TAG, "disconnect failed --> persistence exception", e);
		}finally{
			client = null;
			serviceStarted = false;
			prepared = false;
		}
	}
	
	/**
	 * The domains are also dropped from domainStatus, so getStatus records them again as 0 or 1
	 * and register2 accepts them as new.
	 */
	private void sendUninstallMessage(){
		Logger.debug(TAG, "sendUninstallMessage()...");
		
		if(uninstallUsers != null && uninstallUsers.size() >0){
			
			String message = MessageUtil.buildJsonData(Command.uninstall, null, uninstallUsers, deviceId);
			for(String domain : uninstallUsers)
				domainStatus.remove(domain);
			send(Command.uninstall, null, message);
			
			uninstallUsers = null;
		}
		
	}
	
	/**
	 * Sets FLAG_INCLUDE_STOPPED_PACKAGES so apps that were never launched still receive it, and
	 * only receivers holding the given permission get it.
	 */
	private void broadcastServiceMessage(String prefix, String topic, String message, String type){
		Logger.debug(TAG, "broadcastServiceMessage()...");
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		intent.setAction(prefix + type);
		intent.putExtra("topic", topic);
		intent.putExtra("message", message);
		sendBroadcast(intent, "com.netease.vopen.permission.RECEIVE_MSG");
	}
	
	/**
	 * Targets the named component when both names are given, and otherwise sends an implicit
	 * action broadcast to prefix plus type.
	 */
	private void broadcastComponentMessage(String prefix, String topic,String message,String type,String packageName,String receiverClass){
	Logger.debug(TAG, "broadcastServiceMessage, action : " + prefix + ", topic : " + topic + ", postfix : " + type +
	", packageName : " + packageName+", receiveClass : " + receiverClass);
	Intent intent = new Intent();
	if(packageName == null || packageName.isEmpty() || receiverClass ==null||receiverClass.isEmpty()){
		intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		intent.setAction(prefix + type);
	}else{
		ComponentName componentName = new ComponentName(packageName, receiverClass);
		intent.setComponent(componentName);
	}
	intent.putExtra("topic", topic);
	intent.putExtra("message", message);
	sendBroadcast(intent, "com.netease.vopen.permission.RECEIVE_MSG");
	}
	
	/**
	 * Reports a status code on a fixed _G7 action: for example 200 connected, 500 no network, 510
	 * lost, 520 connect failed, 530–560 send failures.
	 */
	private void broadcastSystemInfo(Command type, int code){
		
		Logger.debug(TAG, "broadcastSystemInfo()...");
		
		String message = MessageUtil.buildJsonData(type, null, null, String.valueOf(code));
		
		broadcastServiceMessage("com.netease.pushservice.core.NetEasePushMessageService_V", type.toString(), message, "_G7");
		
	}
	
	@Override
	public void onDestroy(){
		// Also called directly by this class to shut itself down. It disconnects first, then
		// clears the heartbeat alarms and connection state.
		Logger.debug(TAG, "onDestroy()...");
		disconnectFromBroker();
		doConnectionLostWork();
	}

	@Override
	public IBinder onBind(Intent arg0) {
		Logger.debug(TAG, "onBind()...");
		// Apps reach the service through the binder stub defined at the end of the class.
		return binder;
	}
	
	@Override
	public boolean onUnbind(Intent intent){
		Logger.debug(TAG, "onUnBind()...");
		// Returning false means the service does not ask for onRebind.
		return false;
	}
	
	/**
	 * 设置断线重连所需的用户信息
	 * */
	private void setReconnectData(String domain, Command type, String accessId, String timestamp){
		
		// Uninstall removes the domain's entry. Broadcast and attachment keep the larger
		// timestamp, so stored 100 and new 150 gives 150 while new 90 keeps 100. Specify updates
		// only users already tracked and only to a larger value. cancel_bindack drops the user
		// from both maps, and bind stores the factory and seeds the timestamp "0". Stored
		// timestamps must parse as longs.
		Logger.debug(TAG, "setReconnectData()...");
		
		if(reconnectDataMap == null)
			reconnectDataMap = new HashMap<String, ReconnectData>();
		
		ReconnectData data;
		
		if(reconnectDataMap.containsKey(domain))
			data = reconnectDataMap.get(domain);
		else
			data = new ReconnectData();
		
		if(type == Command.uninstall){
			
			if(reconnectDataMap.containsKey(domain))
				reconnectDataMap.remove(domain);
			
			return;
		}
		
		Map<String, String> userAck;
		
		switch(type){
		case broadcast:
			if(Long.parseLong(timestamp) > Long.parseLong(data.getBroadcastTimestamp()))
				data.setBroadcastTimestamp(timestamp);
			break;
		case attachment:
			if(Long.parseLong(timestamp) > Long.parseLong(data.getAttachmentTimestamp()))
				data.setAttachmentTimestamp(timestamp);
			break;
		case specify:
			userAck = data.getUserTimestamps();
			if(userAck.get(accessId) != null && Long.parseLong(timestamp) > Long.parseLong(userAck.get(accessId))){
				userAck.put(accessId, timestamp);
				data.setUserTimestamps(userAck);
			}
				
			break;
		case cancel_bindack:
			Map<String, String> factories = data.getUserFactories();
			if(factories.containsKey(accessId))
				factories.remove(accessId);
			userAck = data.getUserTimestamps();
			if(userAck.containsKey(accessId))
				userAck.remove(accessId);
			data.setUserTimestamps(userAck);
			data.setUserFactories(factories);
			break;
		case bind:
			userAck = data.getUserFactories();
			userAck.put(accessId, timestamp);
			data.setUserFactories(userAck);
			Map<String, String> users = data.getUserTimestamps();
			if(!users.containsKey(accessId))
				users.put(accessId, "0");
			break;
		default:
			break;
		}
		
		reconnectDataMap.put(domain, data);
	}
	
	private String getReconnectData(){
		
		// Joins three ';'-separated strings: users as "domain:user:timestamp:factory", broadcast
		// and attachment as "domain:timestamp". For example domain d, user u with timestamp 5 and
		// factory f, and broadcast 7 give "d:u:5:f" and "d:7". The map must be non-null, which
		// tryToConnect checks before calling.
		Logger.debug(TAG, "getReconnectData()...");
		
		String broadcastTimestamp = "";
		String attachmentTimestamp = "";
		String userTimestamp = "";
		
		for(String domain : reconnectDataMap.keySet()){
			
			if(!reconnectDataMap.containsKey(domain)){
				Logger.debug(TAG, domain + " reconnect map is null.");
				continue;
			}
			
			ReconnectData data = reconnectDataMap.get(domain);
			
			Map<String, String> users = data.getUserTimestamps();
			Map<String, String> ack = data.getUserFactories();
			
			String accessTimestamp = null;
			String ackTimestamp = null;
			
			for(String user : users.keySet()){
				accessTimestamp = users.get(user) == null ? "0" : users.get(user);
				ackTimestamp = ack.get(user) == null ? "" : ack.get(user);
				// For the fixed domain, users with a non-empty factory are remembered so that
				// reconnect2_ack can report their failures back to that app.
				if(domain.equals("memo-app.example") 
						&& !ackTimestamp.equals("") && ackTimestamp != null){
					if(!failedUsers.contains(user))
						failedUsers.add(user);
				}
				userTimestamp = userTimestamp + domain + ":" + user + ":" + accessTimestamp + ":" + ackTimestamp + ";";
			}
			
			broadcastTimestamp = broadcastTimestamp + domain + ":" + data.getBroadcastTimestamp() + ";";
			attachmentTimestamp = attachmentTimestamp + domain + ":" + data.getAttachmentTimestamp() + ";";
		}
		
		// Trims the trailing ';' added after the last entry.
		if(!userTimestamp.equals(""))
			userTimestamp = userTimestamp.substring(0, userTimestamp.length()-1);
		
		if(!broadcastTimestamp.equals(""))
			broadcastTimestamp = broadcastTimestamp.substring(0, broadcastTimestamp.length()-1);
		
		if(!attachmentTimestamp.equals(""))
			attachmentTimestamp = attachmentTimestamp.substring(0, attachmentTimestamp.length()-1);
		
		// Mobile and IP come from DeviceInfo and are sent with the reconnect2 message.
		String userId = DeviceInfo.getMobile(getApplicationContext());
		String ipAddress = DeviceInfo.getIp(getApplicationContext());
		
		String message = MessageUtil.buildJsonData(Command.reconnect2, null, null, deviceId, broadcastTimestamp, attachmentTimestamp, userTimestamp, userId, ipAddress);
		
		return message;
	}
	
	/**
	 * Merges app-supplied JSON for one domain. A broadcast value "d:123" stores "123". Each user
	 * entry "d:u:5:f" has its domain prefix removed and splits into user, timestamp and factory.
	 */
	private void transformDataToReconnectMap(String domain, String message){
		
		Logger.debug(TAG, "transformDataToReconnectMap()...");
		
		if(reconnectDataMap == null)
			reconnectDataMap = new HashMap<String, ReconnectData>();
		
		ReconnectData data;
		
		if(reconnectDataMap.containsKey(domain))
			data = reconnectDataMap.get(domain);
		else
			data = new ReconnectData();
		
		try {
			JSONObject json = new JSONObject(message);
			if(json.has("broadcast")){
				String broadcast = json.getString("broadcast");
				if(broadcast.contains(domain + ":"))
					data.setBroadcastTimestamp(broadcast.replace(domain + ":", ""));
			}
			if(json.has("attachment")){
				String attachment = json.getString("attachment");
				if(attachment.contains(domain + ":"))
					data.setAttachmentTimestamp(attachment.replace(domain + ":", ""));
			}
			if(json.has("users")){
				String users = json.getString("users");
				String userArray[] = null;
				if(users.contains(";"))
					userArray = users.split(";");
				else
					userArray = new String[]{users};
				
				for(String user : userArray){
					if(user.contains(domain + ":"))
						user = user.replace(domain + ":", "");
					String userData[] = null;
					if(user.contains(":"))
						userData = user.split(":", -1);
					// Any entry without exactly three parts stops the whole merge and skips the
					// final put, so a domain new to the map keeps nothing from this message.
					if(userData == null || userData.length != 3){
						Logger.debug(TAG, "reconnect data is error format.");
						return;
					}
					data.getUserTimestamps().put(userData[0], userData[1]);
					data.getUserFactories().put(userData[0], userData[2]);
					if(domain.equals("memo-app.example") && userData[2] != null 
							&& !userData[2].equals("")){
						if(!failedUsers.contains(userData[0]))
							failedUsers.add(userData[0]);
					}
				}
			}
		} catch (JSONException e) {
			Logger.info(TAG, "transform data failed --> JSON exception", e);
		}
		
		reconnectDataMap.put(domain, data);
	}
	
	/**
	 * One-shot RTC alarm that starts this service with the action as a boolean extra. Request
	 * codes keep the alarms apart: 0 heartbeat, 1 heartbeat timeout, 2 reconnect. RTC does not
	 * wake the device and fires at its next wake.
	 */
	private void setAlarm(String action, int id, long delay){
		Logger.debug(TAG, "setAlarm()...");
		AlarmManager alarmManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent("netease.pomelo.push.dl.new.messageservice_V1");
		intent.putExtra(action, true);
		PendingIntent pendingIntent = PendingIntent.getService(this, id, intent, PendingIntent.FLAG_ONE_SHOT);
		alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + delay, pendingIntent);
	}
	
	/**
	 * Extras are not part of Intent matching, so rebuilding the same action with the same request
	 * code finds the PendingIntent that setAlarm created.
	 */
	private void cancelAlarm(String action, int id){
		Logger.debug(TAG, "cancelAlarm()...");
		AlarmManager alarmManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent("netease.pomelo.push.dl.new.messageservice_V1");
		intent.putExtra(action, true);
		PendingIntent pendingIntent = PendingIntent.getService(this, id, intent, PendingIntent.FLAG_ONE_SHOT);
		alarmManager.cancel(pendingIntent);
	}
	
	/**
	 * The timeout alarm is armed before the ping so that a fast pong can cancel it. Rounds 0 to 4
	 * only count up, and the sixth call doubles the interval, so it goes 60 s, 120 s, 240 s, 480
	 * s, then stops at the 600 s cap. The next heartbeat alarm uses the updated value.
	 */
	private void sendHeartBeat(){
		
		Logger.debug(TAG, "sendHeartBeat()...");
		
		Logger.debug(TAG, "send heat beat message to server.");
		
		if(client == null){
			onDestroy();
			return;
		}
		
		setAlarm("com.netease.pomelo.heartbeat.timeout_G7", 1, 20 * 1000);
		
		send(Command.ping, null, "{}");
		
		if(heartbeatRound >= 5){
			heartbeatInterval *= 2;
			if(heartbeatInterval > 10 * 60 * 1000)
				heartbeatInterval = 10 * 60 * 1000;
			Logger.info(TAG, "heart beat interval is now: " + heartbeatInterval + "ms");
			heartbeatRound = 0;
		}else
			heartbeatRound++;
		
		setAlarm("com.netease.pomelo.heartbeat_G7", 0, heartbeatInterval);
		Logger.debug(TAG, "heat beat has sent " + heartbeatRound + " round normally, heartbeat interval is now: " + heartbeatInterval + "ms");
	}
	
	/**
	 * Called when an app confirms specify messages. They go through the dedup cache with caching
	 * on, so a repeat produces nothing. Using the last message's user and lastTime, an older
	 * stored timestamp (stored 100, lastTime 120) is sent with the ack, while a newer one (130)
	 * sends null. The new timestamp is then recorded and announced as "domain:user/timestamp".
	 */
	private void ackMessage(String domain, String message){
		Logger.debug(TAG, "ackMessage()...");
		Logger.debug(TAG, "receive ack message : " + message);
		try {
			JSONArray specifyArray = addReceivedMessageToStore(domain + "/" + Command.specify.toString(), message, false);
			if(specifyArray.length() == 0){
				Logger.debug(TAG, "ack message is duplicated");
				return;
			}
			JSONObject specifyObject = specifyArray.getJSONObject(specifyArray.length() - 1);
			String jsonUser = specifyObject.getString("user");
			String lastTimestamp = null;
			if(specifyObject.has("lastTime"))
				lastTimestamp = specifyObject.getString("lastTime");
			String reconnectTimestamp = null;
			if(reconnectDataMap != null){
				ReconnectData data = reconnectDataMap.get(domain);
				if(data != null){
					String storedTimestamp = data.getUserTimestamps().get(jsonUser);
					if(lastTimestamp != null && storedTimestamp != null && Long.parseLong(storedTimestamp) < Long.parseLong(lastTimestamp))
						reconnectTimestamp = storedTimestamp;
				}
			}
			new AckThread(domain, specifyArray, reconnectTimestamp).start();
			
			lastSpecifyTimestamp = specifyObject.getLong("timestamp");
			setReconnectData(domain, Command.specify, jsonUser, String.valueOf(lastSpecifyTimestamp));
			broadcastServiceMessage(domain, Command.specify.toString(), domain + ":" + jsonUser + "/" + String.valueOf(lastSpecifyTimestamp), "_S7");
			Logger.info(TAG, "last received specify message timestamp: " + lastSpecifyTimestamp);
			
		} catch (JSONException e) {
			Logger.info(TAG, "ack message is error format.", e);
		}

	}
	
	/**
	 * Partial wake lock that keeps the CPU running during network work. The single field means
	 * overlapping callers share one lock.
	 */
	@SuppressLint("Wakelock") 
	private void acquireWakeLock(){
		Logger.debug(TAG, "acquireWakeLock()...");
		if(wakeLock != null)return;
		Logger.debug(TAG, "Acquiring wake lock...");
		try {
			PowerManager pm = (PowerManager)getSystemService(POWER_SERVICE);  
			wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getCanonicalName()); 
			wakeLock.acquire();
		} catch (Throwable e) {
			Logger.error(TAG, "Acquiring wake lock fail...");
		}
		
	}
	
	/**
	 * The field is reset only when the lock was actually held and released.
	 */
	private void releaseWakeLock(){
		Logger.debug(TAG, "releaseWakeLock()...");
		try{
			if(wakeLock == null)return;
			if(wakeLock.isHeld()){
				wakeLock.release();
				wakeLock = null;
			}
		}catch(Throwable e){}
	}
	
	/**
	 * Loads the known gateway addresses, split on '&'. When none are stored, it writes the
	 * built-in address to the file and uses it.
	 */
	private void saveLocalIP(){
		
		Logger.debug(TAG, "saveLocalIP()...");
		
		String localIPStr = FileStorage.readValue("local_ip.dat", "serverIP");
		if(localIPStr != null){
			
			if(localIPStr.indexOf("&") != -1)
				localIps = localIPStr.split("&");
			else{
				localIps = new String[1];
				localIps[0] = localIPStr;
			}
			
		}else{
			FileStorage.putValue("local_ip.dat", "serverIP", "203.0.113.10");
			localIps = new String[1];
			localIps[0] = "203.0.113.10";
		}
		
	}
	
	/**
	 * True when any address the domain resolves to equals any stored address; a DNS failure or no
	 * stored list gives false.
	 */
	private boolean checkDomain(String domain){
		Logger.debug(TAG, "checkDomain()...");
		InetAddress[] ips = null;
		try {
			ips = InetAddress.getAllByName(domain);
		} catch (UnknownHostException e) {
			Logger.error(TAG, "get ip address error");
		}
		boolean bValidateDomain = false;
		if(ips != null && localIps != null){
			for(String localIP : localIps){
				for(InetAddress ip : ips)
					if(localIP.equals(ip.getHostAddress())){
						bValidateDomain = true;
						break;
					}
			}
		}

		return bValidateDomain;
	}
	
	/**
	 * Runs on its own thread from onCreate. When DNS maps the service's host to a known address it
	 * returns the default name. Otherwise it fetches the public addresses over HTTP, saves them
	 * '&'-joined to local_ip.dat, and returns the one at the index chosen by
	 * MessageUtil.randomNumber.
	 */
	private class DomainResolveTask implements Callable<String>{
		
		/**
		 * Starts as the default name and is what the URL and the return value use; checkDomain
		 * checks the outer service's host field instead.
		 */
		String host = "mq-gateway.example";
		
		@Override
		public String call() throws Exception {
			return resolveHost();
		}
		
		public String resolveHost() throws Exception{
			Logger.debug(TAG, "begin future task...");
			boolean check = checkDomain(NetEasePushMessageService_V1.this.host);
			if(!check){	
				Logger.debug(TAG, "domain cannot be mapped to local ips");
				String url = "http://ip-directory.example/dns/publicIps?domain=" + host;
				String data = MessageUtil.getHttpResponse2(url);
				if(!data.equals("") && data != null){
					String newIps = "";
					try {
						JSONObject json = new JSONObject(data);
						JSONArray ipsArray = json.getJSONArray("publicIps");
						// When the list is empty, localIps keeps the addresses loaded by
						// saveLocalIP.
						if(ipsArray.length() != 0)
							localIps = new String[ipsArray.length()];
						for(int i = 0; i < ipsArray.length(); i++){
							localIps[i] = ipsArray.getString(i);
							newIps = newIps + ipsArray.getString(i);
							if(i != ipsArray.length() - 1)
								newIps = newIps + "&";
						}
					} catch (JSONException e) {
						Logger.error(TAG, "public ips parse error --> JSON exception");
					}
					if(!newIps.equals("")){
						FileStorage.putValue("local_ip.dat", "serverIP", newIps);
					}
				}
				
				// If the HTTP answer gave nothing, the pick falls back to the previously stored
				// addresses.
				if(localIps.length != 0)
					host = localIps[MessageUtil.randomNumber(localIps.length)];
			}
			return host;
		}
	}
	
	/**
	 * Sends one ack for a batch of specify messages with the distinct msgIds, the ';'-joined types
	 * and the user of the last message parsed. A missing type keeps its separator, so t1, none, t3
	 * gives "t1;;t3". ackType carries the stored timestamp chosen in ackMessage.
	 */
	private class AckThread extends Thread{
		
		private final String tag = Logger.getTag(AckThread.class);
		private String domain;
		private JSONArray messages;
		private String ackType;
		
		public AckThread(String domain, JSONArray messages, String ackType){
			this.domain = domain;
			this.messages = messages;
			this.ackType = ackType;
		}
		
		@Override
		public void run() {
			Logger.debug(tag, "AckThread run()...");
			Set<String> ids = new HashSet<String>();
			String user = null;
			String types = "";
			if(messages == null){
				Logger.debug(tag, "ack message is null.");
				return;
			}
			for(int i=0; i<messages.length(); i++){
				try {
					JSONObject message = messages.getJSONObject(i);
					user = message.getString("user");
					ids.add(message.getString("msgId"));
					if(message.has("type"))
						types += message.getString("type");
					if(i != messages.length() - 1)
						types += ";";
				} catch (JSONException e) {
					Logger.info(tag, "resolve specify message failed --> JSON exception ", e);
				}
			}
			
			Logger.info(tag, "ack user:" + user);
			
			String message = MessageUtil.buildJsonData(Command.ack, null, ids, user, types, ackType);
			
			// Published on the domain topic through the synchronized send, from this thread rather
			// than the pool.
			send(Command.ack, domain, message);
		}
	}
	
	/**
	 * Resets the heartbeat to 60 s and clears every domain status, so getStatus reports 0 or 1
	 * again and register2 can repeat. It clears reconnecting, cancels both heartbeat alarms and
	 * disconnects on the pool. The client object is kept so that tryToConnect can reuse it.
	 */
	private void doConnectionLostWork(){
		Logger.debug(TAG, "doConnectionLostWork()...");
		heartbeatRound = 0;
		heartbeatInterval = 1 * 60 * 1000;
		domainStatus.clear();
		reconnecting = false;
		cancelAlarm("com.netease.pomelo.heartbeat.timeout_G7", 1);
		cancelAlarm("com.netease.pomelo.heartbeat_G7", 0);
		MessageUtil.getThreadPool().execute(new Runnable(){
			@Override
			public void run() {
				try {
					if(client != null){
						acquireWakeLock();
						client.disconnect();
					}
				} catch (MqttPersistenceException e) {
					Logger.info(TAG, "disconnect failed --> persistence exception", e);
				}finally{
					releaseWakeLock();
				}
			}
		});
		Logger.info(TAG, "reset heart beat and now the heart beat interval is " + heartbeatInterval + "ms");
	}
	
	/**
	 * Receives every start broadcast, including this instance's own. When
	 * MessageUtil.hasLargerVersionService2 reports a larger version, this instance stops, tears
	 * down and sets restartRequested.
	 */
	private class ServiceStartReceiver extends BroadcastReceiver{
		
		private final String tag = Logger.getTag(ServiceStartReceiver.class);
		
		@Override
		public void onReceive(Context context, Intent intent) {
			Logger.debug(tag, "ServiceStartReceiver onReceive()...");
			boolean running = MessageUtil.hasLargerVersionService2(context);
			if(running){
				Logger.debug(tag, "there is larger version service in device then stop self");
				stopSelf();
				NetEasePushMessageService_V1.this.onDestroy();
				restartRequested = true;
			}
		}
		
	}
	
	/**
	 * On each connectivity change: with no network it tears down and reports 500. With network but
	 * no connection it sets the heartbeat by network type and connects on the pool, unless a
	 * reconnect is already pending.
	 */
	private class NetworkChangeReceiver extends BroadcastReceiver{

		private final String tag = Logger.getTag(NetworkChangeReceiver.class);
		
		@Override
		public void onReceive(Context context, Intent intent) {
			Logger.debug(tag, "NetworkConnectionIntentReceiver onReceive()...");
			final ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
			if(!isNetworkOpened()){
				doConnectionLostWork();
				Logger.info(tag, "network is not available now, service will wait.");
				broadcastSystemInfo(Command.service_disconnect, 500);
			}else if(isNetworkOpened() && !isConnected()){
				Logger.debug(tag, "network is ok and try to connect to the server.");
				
				if(networkInfo != null && networkInfo.isConnected()){
					if(networkInfo.getType() == ConnectivityManager.TYPE_WIFI){
						heartbeatInterval = 2 * 60 * 1000;
						Logger.debug(tag, "wifi network is connected and set heart beat is " + heartbeatInterval + "ms");
					}else{
						heartbeatInterval = 1 * 60 * 1000;
						Logger.debug(tag, "mobile network is connected and set heart beat is " + heartbeatInterval + "ms");
					}
				}
				
				if(!reconnecting){
					Logger.debug(tag, "network is changed and try to connect");
					reconnecting = true;
					MessageUtil.getThreadPool().execute(new Runnable(){
						@Override
						public void run() {
							Logger.info(tag, "try to connect.");
							tryToConnect();
						}
					});
				}
			}
		}
	}
	
	/**
	 * App-facing calls. Each one that needs the server first calls getStatus, and on 0 it answers
	 * at once with a local ack carrying msgId and code 530, broadcast through
	 * broadcastReceivedMessage as if it came from the server.
	 */
	private MessageService.MessageServiceStub binder = new MessageService.MessageServiceStub() {
		
		// Publishes on the calling binder thread rather than the pool.
		@Override
		public void sendMessage2(String id, final String domain, Map extra) throws RemoteException {
			Logger.debug(TAG, "sendMessage()...");
			if(getStatus(domain) == 0){
				Logger.info(TAG, "service is not connected.");
				JSONObject json = new JSONObject();
				try {
					json.put("msgId", id);
					json.put("code", 530);
				} catch (JSONException e) {
					Logger.error(TAG, "send ordinary request put json error");
				}
				broadcastReceivedMessage(Command.ordinaryack, domain, domain + "/" + Command.ordinaryack, json.toString());
				return;
			}
			final String message = MessageUtil.buildJsonData(Command.ordinary, extra, null, id, domain, deviceId);
			send(Command.ordinary, domain, message.toString());
			Logger.info(TAG, "send an ordinary message and domain is " + domain);
		}

		
		// Same flow as sendMessage2 with the reportInfo commands, also published on the binder
		// thread.
		@Override
		public void reportInfo2(String msgId, String domain, Map map) throws RemoteException {
			Logger.debug(TAG, "reportInfo()...");
			if(getStatus(domain) == 0){
				Logger.info(TAG, "service is not connected.");
				JSONObject json = new JSONObject();
				try {
					json.put("msgId", msgId);
					json.put("code", 530);
				} catch (JSONException e) {
					Logger.error(TAG, "send report info request put json error");
				}
				broadcastReceivedMessage(Command.reportInfoack, domain, domain + "/" + Command.reportInfoack, json.toString());
				return;
			}
			final String message = MessageUtil.buildJsonData(Command.reportInfo, map, null, msgId, domain, deviceId);
			send(Command.reportInfo, domain, message.toString());
			Logger.info(TAG, "send an report information message and domain is " + domain);
		}

		@Override
		public boolean isConnected3() throws RemoteException {
			Logger.debug(TAG, "isConnected()...");
			return client != null && client.isConnected();
		}
		
		// Status 1 or 2 sends register on the pool. Status 0 answers 530, and status 3 answers 440
		// because only a successful registerack sets 3.
		@Override
		public void register2(String msgId, final String domain, String alias, String secretKey, Map map) throws RemoteException {
			
			Logger.debug(TAG, "register()...");
			
			Integer status = getStatus(domain);
			if(status >= 1 && status <= 2){
				final String message;
				message = MessageUtil.buildJsonData(Command.register, map, null, deviceId, Build.MODEL, Build.VERSION.RELEASE, sdkVersion, secretKey, alias, msgId);
				MessageUtil.getThreadPool().execute(new Runnable(){
					@Override
					public void run() {
						send(Command.register, domain, message);
					}
				});
				Logger.info(TAG, "send register message, domain is " + domain);
				return;
			}
			
			/**
			 * request is error
			 * */
			JSONObject json = new JSONObject();
			if(status == 0){
				Logger.info(TAG, "service is not connected.");
				try {
					json.put("msgId", msgId);
					json.put("code", 530);
				} catch (JSONException e) {
					Logger.error(TAG, "send register request put json error");
				}
			}else{
				try {
					json.put("msgId", msgId);
					json.put("code", 440);
				} catch (JSONException e) {
					Logger.error(TAG, "send register request put json error");
				}
				Logger.info(TAG, domain + " has registered before.");
			}
				

			broadcastReceivedMessage(Command.registerack, domain, domain + "/" + Command.registerack, json.toString());
		}
		
		// Reads the map directly instead of calling getStatus, so an unknown domain is not added
		// to it.
		@Override
		public boolean isRegistered2(String domain) throws RemoteException {
			Logger.debug(TAG, "isRegistered()...");
			Integer status = domainStatus.get(domain);
			if(status != null && status == 3){
				Logger.info(TAG, domain + " is registered before.");
				return true;
			}
			Logger.info(TAG, domain + " is not registered before.");
			return false;
		}

		
		// Adds the domain to verifiedDomains so its specify messages pass, and records the binding
		// with its factory before sending. The last timestamp comes from reconnect data and
		// defaults to "0". A registered domain sends reg_bind on the pool with the push switch as
		// "yes" or "no"; otherwise bind, which also carries the registration fields, is sent on
		// the binder thread.
		@Override
		public void bindAccount2(String msgId, final String accessId, final String domain, String alias, String secretKey, String factory, String packageName, String className, boolean pushSwitch, Map map) throws RemoteException {
			Logger.debug(TAG, "bindAccount()...");
			
			if(getStatus(domain) == 0){
				Logger.info(TAG, "service is not connected.");
				JSONObject json = new JSONObject();
				try {
					json.put("msgId", msgId);
					json.put("code", 530);
				} catch (JSONException e) {
					Logger.error(TAG, "send bind account request put json error");
				}
				broadcastReceivedMessage(Command.bindack, domain, domain + "/" + Command.bindack, json.toString());
				return;
			}
			
			String lastTimestamp = "0";
			if(reconnectDataMap != null && reconnectDataMap.containsKey(domain)){
				Map<String, String> timestampMap = reconnectDataMap.get(domain).getUserTimestamps();
				if(timestampMap != null && timestampMap.containsKey(accessId))
					lastTimestamp = timestampMap.get(accessId);
			}
			if(verifiedDomains == null)
				verifiedDomains = new ArrayList<String>();
			verifiedDomains.add(domain);
			setReconnectData(domain, Command.bind, accessId, factory);
			final String message;
			if(isRegistered2(domain)){
				Logger.info(TAG, domain + " is registered and is binding account: " + accessId);
				message = MessageUtil.buildJsonData(Command.reg_bind, map, null, pushSwitch ? "yes" : "no", accessId, deviceId, lastTimestamp, msgId, factory, alias, packageName, className);
				MessageUtil.getThreadPool().execute(new Runnable(){
					@Override
					public void run() {
						send(Command.reg_bind, domain, message);
					}
				});
				Logger.info(TAG, "send a reg_bind message and domain is " + domain + " account is " + accessId);
			}else{
				Logger.info(TAG, domain + " is unregister and is binding account: " + accessId);
				message = MessageUtil.buildJsonData(Command.bind, map, null, deviceId, Build.MODEL, Build.VERSION.RELEASE, sdkVersion, secretKey, alias, msgId, accessId, lastTimestamp, factory, packageName, className);
				send(Command.bind, domain, message);
				Logger.info(TAG, "send a bind message and domain is " + domain + " account is " + accessId);
			}
		}
		
		
		// Only sends the request; the local binding is removed when a successful cancel_bindack
		// arrives in publishArrived.
		@Override
		public void cancelBind2(String msgId, final String domain, String accessId) throws RemoteException {
			Logger.debug(TAG, "cancelBind()...");
			if(getStatus(domain) == 0){
				Logger.info(TAG, "service is not connected.");
				JSONObject json = new JSONObject();
				try {
					json.put("msgId", msgId);
					json.put("code", 530);
				} catch (JSONException e) {
					Logger.error(TAG, "send cancel bind request put json error");
				}
				broadcastReceivedMessage(Command.cancel_bindack, domain, domain + "/" + Command.cancel_bindack, json.toString());
				return;
			}
			final String message = MessageUtil.buildJsonData(Command.cancel_bind, null, null, accessId, msgId, deviceId);
			MessageUtil.getThreadPool().execute(new Runnable(){
				@Override
				public void run() {
					send(Command.cancel_bind, domain, message.toString());
				}
			});
			Logger.info(TAG, "send a cancel_bind message and domain is " + domain + " account is " + accessId);
		}
	};
	
}
