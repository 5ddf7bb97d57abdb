/*
 * Runs as an Android background service that keeps a single MQTT connection to a push gateway and
 * relays what arrives to apps as broadcast intents. Work enters through start intents, including
 * the service's own alarms for heartbeat, heartbeat timeout and reconnect. handleIntent routes
 * each one by its extras, and the first start connects on a separate thread through startClient
 * and connectToServer. Incoming publishes pass through publishArrived, which splits the topic into
 * domain and type, drops duplicates through a bounded queue and forwards the rest. Per-domain
 * resume state in reconnectData is updated as messages and acks arrive, and it is sent back in a
 * reconnect2 message on the next connect. domainStatuses and heartbeatInterval are static, so
 * every instance of the service shares them.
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * Android service that also serves as the MQTT callback, so connectionLost and publishArrived are
 * called by the client created in createMqttClient.
 */
public class PushLMessageService_V1 extends Service
  implements MqttCallback
{

  /**
   * Null when creation failed or after disconnectFromBroker; sendMessage, connectToServer,
   * startClient and sendHeartBeat check for null and tear the service down instead of publishing.
   */
  com.mqtt.client.MqttClient mqttClient;

  /**
   * verifiedDomains and reconnectData start as null; parseDomains and updateReconnectData create
   * them lazily, and connectToServer treats a null reconnectData as having no resume state to
   * send.
   */
  public PushLMessageService_V1()
  {
    wakeLock = null;
    receivedQueue = new ConcurrentLinkedQueue();
    reconnectData = null;
    verifiedDomains = null;
    pendingUsers = new ArrayList();
    binder = new ServiceBinder(this);
    reconnectScheduled = false;
    needsRestart = false;
  }

  @Override
  public void onCreate()
  {
    // The preference keys let a host, port, SDK version and key be supplied before the service
    // starts; each getter falls back to its literal default when the key is absent.
    prefs = getSharedPreferences("NetEasePushService", MODE_PRIVATE);
    host = prefs.getString("NETEASE_POMELO_HOST", "gateway.example");
    port = prefs.getInt("NETEASE_POMELO_PORT", 6002);
    sdkVersion = prefs.getString("NETEASE_SDK_VERSION", "0.1.0");
    sdkKey = prefs.getString("NETEASE_SDK_KEY", "error");
    // Loads the known server addresses into localIps before any host lookup runs, so checkDomain
    // has them to compare against.
    loadLocalIps();
    generateClientId();
    deviceId = DeviceInfo.getDeviceId(this);
    // Only the default host triggers a lookup; a host stored in preferences is used as is.
    if (host.equals("gateway.example"))
    {
      HostLookupTask hostlookuptask = new HostLookupTask(this);
      FutureTask futuretask = new FutureTask(hostlookuptask);
      (new Thread(futuretask)).start();
      // onCreate blocks here until the lookup finishes, and get itself also waits. An
      // ExecutionException marks the task done, so the loop exits and keeps the default host; an
      // InterruptedException is logged and the loop tries again.
      while (!futuretask.isDone())
        try
        {
          host = (String)futuretask.get();
        }
        catch (InterruptedException interruptedexception)
        {
          Logger.info(logTag, "Http get request thread failed --> iterrupted exception", interruptedexception);
        }
        catch (ExecutionException executionexception)
        {
          Logger.info(logTag, "Http get request thread failed --> excution exception", executionexception);
        }
    }
    // The client is built from whatever host the lookup left; if creation fails, mqttClient stays
    // null and startClient later stops the service.
    createMqttClient(host, port);
    try
    {
      androidMajorVersion = Integer.parseInt(Build.VERSION.RELEASE.substring(0, 1));
    }
    catch(Exception exception){}
    finally
    {
      // the parsed value is always overridden here
      androidMajorVersion = 5;
    }
    // Below version 4, onStartCommand ignores plain start intents, so onCreate starts the service
    // itself once with a synthesized default intent.
    if (androidMajorVersion < 4 && !prepared)
      handleIntent(null, 1);
  }

  /**
   * Legacy start entry point, filtered exactly like onStartCommand. On version 4 or higher every
   * intent is handled; otherwise only intents carrying one of the listed control extras get
   * through.
   */
  @Override
  public void onStart(Intent intent, int startId)
  {
    Logger.debug(logTag, "onStart()...");
    if (androidMajorVersion >= 4 || intent != null && (intent.hasExtra("pomelo_uninstall") || intent.hasExtra("pomelo_ack_message") || intent.hasExtra("pomelo_reconnect_message") || intent.hasExtra("com.netease.pomelo.cancle_bind_G5") || intent.hasExtra("com.netease.pomelo.heartbeat_G5") || intent.hasExtra("com.netease.pomelo.heartbeat.timeout_G5") || intent.hasExtra("com.netease.pomelo.reconnect_G5")))
      handleIntent(intent, startId);
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId)
  {
    Logger.debug(logTag, "onStartCommand()...");
    if (androidMajorVersion >= 4 || intent != null && (intent.hasExtra("pomelo_uninstall") || intent.hasExtra("pomelo_ack_message") || intent.hasExtra("pomelo_reconnect_message") || intent.hasExtra("com.netease.pomelo.cancle_bind_G5") || intent.hasExtra("com.netease.pomelo.heartbeat_G5") || intent.hasExtra("com.netease.pomelo.heartbeat.timeout_G5") || intent.hasExtra("com.netease.pomelo.reconnect_G5")))
      handleIntent(intent, startId);
    // 1 is START_STICKY: the system recreates the service after killing it and may deliver a null
    // intent, which handleIntent replaces with createIntent().
    return 1;
  }

  /**
   * Routes one start intent. The uninstall extra is handled on its own, and after it the first
   * matching branch of the else-if chain wins. An intent carrying both pomelo_uninstall and the
   * ack extras therefore records the uninstall and also acks the message.
   */
  private void handleIntent(Intent intent, int startId)
  {
    Logger.debug(logTag, "prepareStart()...");
    // Marking the service prepared stops onCreate from issuing its own synthesized start on later
    // runs; disconnectFromBroker clears the flag again.
    prepared = true;
    if (intent == null)
      intent = createIntent();
    // The receiver is registered only once; disconnectFromBroker unregisters it and resets it to
    // null so a later start can register it again.
    if (startReceiver == null)
    {
      Logger.info(logTag, "register start service listener.");
      startReceiver = new StartServiceReceiver(this);
      registerReceiver(startReceiver, new IntentFilter("com.netease.pomelo.startservice_G5"));
    }
    if (intent.hasExtra("logLevel"))
      Logger.setLogLevel(intent.getIntExtra("logLevel", 3));
    // Another service instance claims the device. This instance shuts down unless its own client
    // is already running.
    if (intent.hasExtra("pomelo_has_service") && !clientStarted)
    {
      Logger.debug(logTag, "device has another larger version service, no need this service");
      onDestroy();
      stopSelf();
    } else
    {
      if (intent.hasExtra("pomelo_uninstall"))
      {
        Logger.debug(logTag, "receive uninstall message");
        String uninstallDomain = intent.getStringExtra("pomelo_uninstall");
        // Drops the domain's resume state and appends the domain to uninstall.dat. connectToServer
        // reads that file after the next connect and sends the uninstall; the file is deleted only
        // when uninstallack arrives.
        updateReconnectData(uninstallDomain, Command.uninstall, null, null);
        FileStorage.append("uninstall.dat", uninstallDomain);
      }
      if (intent.hasExtra("pomelo_ack_domain") && intent.hasExtra("pomelo_ack_message"))
      {
        Logger.debug(logTag, "receive ack message extra");
        ackMessage(intent.getStringExtra("pomelo_ack_domain"), intent.getStringExtra("pomelo_ack_message"));
      } else
      if (intent.hasExtra("pomelo_reconnect_message") && intent.hasExtra("pomelo_reconnect_domain"))
      {
        Logger.debug(logTag, "receive reconnect message");
        // Merges the supplied resume data for the domain into reconnectData, then forwards the raw
        // data to the server unchanged as a reconnect2 message.
        restoreReconnectData(intent.getStringExtra("pomelo_reconnect_domain"), intent.getStringExtra("pomelo_reconnect_message"));
        sendMessage(Command.reconnect2, null, intent.getStringExtra("pomelo_reconnect_message"));
      } else
      if (intent.hasExtra("com.netease.pomelo.cancle_bind_G5"))
      {
        Logger.debug(logTag, "receive cancel bind message");
        String cancelBindData = intent.getStringExtra("com.netease.pomelo.cancle_bind_G5");
        // The expected form is "domain:user", e.g. "a.com:alice". The user is re-bound with an
        // empty factory, which keeps the user's timestamp but leaves the user out of pendingUsers
        // in getReconnectData.
        if (cancelBindData.contains(":"))
          updateReconnectData(cancelBindData.split(":")[0], Command.bind, cancelBindData.split(":")[1], "");
      } else
      if (intent.hasExtra("com.netease.pomelo.heartbeat_G5"))
      {
        // Runs on its own thread so the network send in the heartbeat does not block the main
        // thread that delivers start intents.
        Logger.debug(logTag, "Heartbeat receiver is running...");
        (new Thread(new HeartbeatTask(this))).start();
      } else
      if (intent.hasExtra("com.netease.pomelo.heartbeat.timeout_G5"))
      {
        Logger.debug(logTag, "Heartbeat timeout task is running...");
        (new Thread(new HeartbeatTimeoutTask(this))).start();
        // This alarm fires only when no pong cancelled it within its window. reconnectScheduled
        // keeps repeated timeouts from stacking reconnect alarms.
        if (!reconnectScheduled)
        {
          Logger.debug(logTag, "heart beat is timeout and try to reconnect");
          reconnectScheduled = true;
          scheduleReconnect();
        }
      } else
      if (intent.hasExtra("com.netease.pomelo.reconnect_G5"))
      {
        Logger.debug(logTag, "Reconnect time receiver is running...");
        // The count is raised before the retry, so the next scheduleReconnect picks a longer
        // delay; a successful connectToServer resets it to 0.
        reconnectCount = 1 + reconnectCount;
        // A reconnect alarm that fires after the link has already been restored does nothing.
        if (!isConnected())
          (new Thread(new ReconnectTask(this))).start();
      } else
      if (needsRestart)
      {
        onCreate();
        startConnectThread(intent, startId);
      } else
      if (!clientStarted && PushUtil.getServiceCount(this) <= 1)
      {
        startConnectThread(intent, startId);
        clientStarted = true;
      }
    }
  }

  /**
   * Statuses 0 and 1 come from the connection state here; publishArrived stores 2 after a failed
   * registerack and 3 after a successful one. A stored 0 is upgraded to 1 once connected, any
   * other stored value is returned as is, and an unseen domain is cached with its current value.
   */
  final Integer getDomainStatus(String domain)
  {
    Logger.debug(logTag, "getStatus()...");
    Integer status = Integer.valueOf(0);
    if (domainStatuses.containsKey(domain))
    {
      Integer storedStatus = (Integer)domainStatuses.get(domain);
      if (storedStatus.intValue() == 0 && isConnected())
      {
        Integer connectedStatus = Integer.valueOf(1);
        domainStatuses.put(domain, connectedStatus);
        return connectedStatus;
      } else
      {
        return storedStatus;
      }
    }
    if (isConnected())
      status = Integer.valueOf(1);
    domainStatuses.put(domain, status);
    return status;
  }

  /**
   * Uses the same action as setAlarm and cancelAlarm, so intents built here and alarm intents both
   * target this service.
   */
  public static Intent createIntent()
  {
    Logger.debug(logTag, "getIntent()...");
    return new Intent("netease.pomelo.push.l.messageservice_V1");
  }

  /**
   * A lost link while the network is down only reports code 500. With the network up and the
   * client disconnected, state is reset, 510 is reported and one reconnect alarm is armed. If the
   * client still reports connected, nothing happens.
   */
  @Override
  public void connectionLost()
  {
    Logger.debug(logTag, "connectionLost()...");
    if (!isNetworkAvailable())
    {
      Logger.info(logTag, "network is not available now, service will wait.");
      broadcastSystemInfo(Command.service_disconnect, 500);
    } else
    if (!isConnected())
    {
      handleConnectionLost();
      broadcastSystemInfo(Command.service_disconnect, 510);
      if (!reconnectScheduled)
      {
        Logger.debug(logTag, "connection is lost and try to reconnect");
        reconnectScheduled = true;
        scheduleReconnect();
      }
    }
  }

  @Override
  public void publishArrived(String topic, byte payload[], int qos, boolean retained)
  {
    Logger.debug(logTag, "publishArrived()...");
    // The payload bytes are decoded with the platform default charset.
    String message = new String(payload);
    Logger.debug(logTag, (new StringBuilder()).append("topic : ").append(topic).append(" message: ").append(message).toString());
    if (topic.contains("/"))
    {
      String topicParts[] = topic.split("/");
      // Exactly one slash is required: "a.com/specify" gives domain "a.com" and type "specify",
      // while "a/b/c" is rejected.
      if (topicParts.length != 2)
      {
        Logger.info(logTag, "message arrived is missing information.");
        return;
      }
      String domain = topicParts[0];
      String type = topicParts[1];
      Logger.debug(logTag, (new StringBuilder()).append("domain: ").append(domain).append(" type: ").append(type).toString());
      Command command = Command.valueOf(type);
      Logger.debug(logTag, (new StringBuilder()).append("it is a ").append(command).append(" message.").toString());
      switch (command)
      {
      case registerack:
      case cancel_bindack:
        // A registerack or cancel_bindack succeeds only when its JSON code is 200.
        if (!isCodeSuccess(message, 200))
        {
          if (command == Command.registerack)
            domainStatuses.put(domain, Integer.valueOf(2));
        } else
        {
          if (command == Command.registerack)
            domainStatuses.put(domain, Integer.valueOf(3));
          else
          if (command == Command.cancel_bindack)
          {
            String user = extractUser(message);
            updateReconnectData(domain, Command.cancel_bindack, user, null);
            // Tells the domain's apps which user was unbound, as "domain:user" under the domain's
            // _S5 action.
            broadcastServiceMessage(domain, Command.cancel_bindack.toString(), (new StringBuilder()).append(domain).append(":").append(user).toString(), "_S5");
          }
        }
        break;

      case bindack:
      case reportInfoack:
        break;

      case broadcast:
      case specify:
      case attachment:
        JSONArray messages;
        if (command == Command.specify)
        {
          // Specify messages pass only for domains listed in the last reconnect2_ack, unless
          // verification is pending. The third rejection sets verificationPending, after which
          // this check admits specify messages for every domain until connectToServer clears the
          // flag.
          if (!verificationPending && !verifiedDomains.contains(domain))
          {
            Logger.debug(logTag, "domain is not verified, cannot receive message.");
            domainErrorCount = 1 + domainErrorCount;
            if (domainErrorCount == 3)
              verificationPending = true;
            return;
          } else
          {
            // Passing true keeps these messages out of the dedupe cache; ackMessage caches them
            // later under the same domain/specify topic.
            messages = storeReceivedMessages(topic, message, true);
          }
        } else
        {
          messages = storeReceivedMessages(topic, message, false);
        }
        // An empty result means every message was a duplicate or the payload failed to parse, so
        // nothing is forwarded.
        if (messages.length() != 0)
          dispatchReceived(command, domain, topic, messages.toString());
        return;

      default:
        Logger.info(logTag, "the message is error format.");
        return;
      }
      // Only the four ack types reach this call, and they are forwarded with the raw message; the
      // broadcast types return inside the switch.
      dispatchReceived(command, domain, topic, message);
    } else
    {
      Command systemCommand;
      try
      {
        // A topic without a slash must name a system command; an unknown name is logged and
        // dropped.
        systemCommand = Command.valueOf(topic);
      }
      catch (IllegalArgumentException ex)
      {
        Logger.info(logTag, (new StringBuilder()).append("unknown system topic: ").append(topic).toString());
        return;
      }
      switch (systemCommand)
      {
      case uninstallack:
        Logger.debug(logTag, "it is a uninstallack message.");
        FileStorage.deleteFile("uninstall.dat");
        break;

      case pong:
        Logger.debug(logTag, "it is a heartbeat ack message");
        // A pong cancels the pending timeout alarm by rebuilding its pending intent with the same
        // request code, 1.
        cancelAlarm("com.netease.pomelo.heartbeat.timeout_G5", 1);
        break;

      case reconnect2_ack:
        // The verified domain list is refreshed from every reconnect2_ack, whatever its code.
        parseDomains(message);
        // Code 400 reports users whose bindings the server rejected; each of them is unbound
        // locally, and the apps are told through cancel_bindack broadcasts.
        if (isCodeSuccess(message, 400))
        {
          Map failedUsers = parseFailedUsers(message);
          String youdaoFailedUsers = "";
          Iterator domainIterator = failedUsers.keySet().iterator();
          do
          {
            if (!domainIterator.hasNext())
              break;
            String failedDomain = (String)domainIterator.next();
            if (failedUsers.containsKey(failedDomain))
            {
              // For this one domain, failed users that getReconnectData or restoreReconnectData
              // recorded in pendingUsers are also joined into a semicolon list. For example,
              // pending [a,b] and failed [a,b] give "a;b".
              if (failedDomain.equals("note.youdao.com"))
              {
                List list = (List)failedUsers.get(failedDomain);
                for (int j = 0; j < list.size(); j++)
                {
                  if (!pendingUsers.contains(list.get(j)))
                    continue;
                  youdaoFailedUsers = (new StringBuilder()).append(youdaoFailedUsers).append((String)list.get(j)).toString();
                  if (j != -1 + list.size())
                    youdaoFailedUsers = (new StringBuilder()).append(youdaoFailedUsers).append(";").toString();
                }

                // The pending set for that domain is consumed by this ack and rebuilt on the next
                // reconnect.
                pendingUsers.clear();
              }
              for (Iterator userIterator = ((List)failedUsers.get(failedDomain)).iterator(); userIterator.hasNext();)
              {
                String failedUser = (String)userIterator.next();
                updateReconnectData(failedDomain, Command.cancel_bindack, failedUser, null);
                broadcastServiceMessage(failedDomain, Command.cancel_bindack.toString(), (new StringBuilder()).append(failedDomain).append(":").append(failedUser).toString(), "_S5");
              }

            }
          } while (true);
          if (!youdaoFailedUsers.equals(""))
            broadcastServiceMessage("note.youdao.com", "failedUsers", youdaoFailedUsers, "_G5");
        }
        break;

      default:
        break;
      }
    }
  }

  /**
   * Reads the integer "code" field. A parse failure leaves 0, so a malformed message never matches
   * a non-zero expected code.
   */
  private boolean isCodeSuccess(String message, int expectedCode)
  {
    Logger.debug(logTag, "isSuccess()...");
    int code = 0;
    try
    {
      code = (new JSONObject(message)).getInt("code");
    }
    catch (JSONException jsonexception)
    {
      Logger.debugWithThrowable(logTag, "get message code failed --> JSON exception", jsonexception);
    }
    return code == expectedCode;
  }

  /**
   * Appends the semicolon-separated "domains" field to verifiedDomains, creating the list if
   * needed; "a.com;b.com" adds two entries. An empty string adds nothing, and a missing field is
   * logged.
   */
  private void parseDomains(String message)
  {
    Logger.debug(logTag, "getDomains()...");
    if (verifiedDomains == null)
      verifiedDomains = new ArrayList();
    try
    {
      JSONObject json = new JSONObject(message);
      String domains = json.getString("domains");
      if (domains != null && !domains.equals(""))
      {
        if (!domains.contains(";"))
        {
          verifiedDomains.add(domains);
        } else
        {
          String domainList[] = domains.split(";");
          int count = domainList.length;
          for (int j = 0; j < count; j++)
          {
            String domain = domainList[j];
            verifiedDomains.add(domain);
          }

        }
        return;
      }
    }
    catch (JSONException jsonexception)
    {
      Logger.info(logTag, "get message domains failed --> JSON exception", jsonexception);
    }
  }

  /**
   * Groups "users" entries of the form domain:user by domain; "d1:u1;d1:u2;d2:u3" gives
   * {d1:[u1,u2], d2:[u3]}. A missing field or bad JSON returns an empty map.
   */
  private Map parseFailedUsers(String message)
  {
    Logger.debug(logTag, "getFailedUsers()...");
    HashMap usersByDomain = new HashMap();
    try
    {
      JSONObject json = new JSONObject(message);
      String users = json.getString("users");
      if (users != null && !users.equals(""))
      {
        String entries[] = users.split(";");
        int count = entries.length;
        for (int j = 0; j < count; j++)
        {
          String entry = entries[j];
          String domain = entry.split(":")[0];
          String user = entry.split(":")[1];
          Object domainUsers;
          if (!usersByDomain.containsKey(domain))
            domainUsers = new ArrayList();
          else
            domainUsers = (List)usersByDomain.get(domain);
          ((List) (domainUsers)).add(user);
          usersByDomain.put(domain, domainUsers);
        }

        return usersByDomain;
      }
    }
    catch (JSONException jsonexception)
    {
      Logger.info(logTag, "get message domains failed --> JSON exception", jsonexception);
    }
    return usersByDomain;
  }

  /**
   * Returns null when the message has no readable "user" field.
   */
  private String extractUser(String message)
  {
    Logger.debug(logTag, "extractUser()...");
    String user = null;
    try
    {
      user = (new JSONObject(message)).getString("user");
    }
    catch (JSONException jsonexception)
    {
      Logger.debugWithThrowable(logTag, "get message user failed --> JSON exception", jsonexception);
    }
    return user;
  }

  private void createMqttClient(String serverHost, int serverPort)
  {
    String url = (new StringBuilder()).append("tcp://").append(serverHost).append("@").append(serverPort).toString();
    try
    {
      // Registering the service as the callback is what routes connectionLost and publishArrived
      // here.
      mqttClient = com.mqtt.client.MqttClientFactory.createClient(url, null);
      mqttClient.setCallback(this);
    }
    catch (com.mqtt.client.MqttException mqttexception)
    {
      mqttClient = null;
      Logger.info(logTag, "create client failed --> mqtt exception", mqttexception);
    }
  }

  /**
   * Connecting on a named background thread keeps network I/O off the main thread, which delivers
   * the start intents.
   */
  private void startConnectThread(Intent intent, int startId)
  {
    Logger.debug(logTag, "connect()...");
    Logger.debug(logTag, (new StringBuilder()).append("client is connect to host: ").append(host).append(", port: ").append(port).toString());
    (new Thread(() -> startClient(intent, startId), "ServiceConnection")).start();
  }

  /**
   * Synchronized on the service, like sendMessage, so a publish cannot interleave with startup.
   * Without a client the service stops itself; otherwise it announces the start, connects only
   * when a network is up, and registers the connectivity receiver once.
   */
  synchronized void startClient(Intent intent, int startId)
  {
    Logger.debug(logTag, "start()...");
    if (mqttClient == null)
    {
      Logger.info(logTag, "client is null, stop service.");
      onDestroy();
      stopSelf();
    } else
    {
      // Sends the same action that the start receiver registered in handleIntent listens for.
      broadcastAction("com.netease.pomelo.startservice_G5");
      if (isNetworkAvailable())
        connectToServer();
      if (networkReceiver == null)
      {
        Logger.info(logTag, "register network listener.");
        networkReceiver = new NetworkReceiver(this);
        registerReceiver(networkReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
      }
    }
  }

  private void broadcastAction(String action)
  {
    Logger.debug(logTag, "broadcastServiceAction()...");
    Intent intent = new Intent();
    intent.setAction(action);
    sendBroadcast(intent);
  }

  /**
   * A null domain uses the bare command name as the topic, which is how ping, reconnect2 and
   * uninstall are sent; otherwise MessageUtil.buildTopic combines command and domain. Publishes
   * use QoS 1 and are not retained. Each failure type is reported with its own code from 530 to
   * 560.
   */
  synchronized void sendMessage(Command command, String domain, String message)
  {
    Logger.debug(logTag, "send()...");
    String topic;
    if (domain == null)
      topic = command.toString();
    else
      topic = MessageUtil.buildTopic(command, domain);
    Logger.debug(logTag, (new StringBuilder()).append("send topic: ").append(topic).append(" domain: ").append(domain).append(" message : ").append(message).toString());
    try
    {
      if (mqttClient == null)
      {
        onDestroy();
      } else
      {
        // The wake lock keeps the CPU awake for the publish; the finally block releases it on
        // every path, including errors.
        acquireWakeLock();
        mqttClient.publish(topic, message.getBytes(), 1, false);
      }
    }
    catch (com.mqtt.client.MqttBrokenConnectionException mqttconnectionexception)
    {
      Logger.info(logTag, "send message failed --> connection is broken ", mqttconnectionexception);
      broadcastSystemInfo(Command.service_send_failed, 530);
    }
    catch (com.mqtt.client.MqttPersistenceException mqttpersistenceexception)
    {
      Logger.info(logTag, "send message failed --> persistence exception ", mqttpersistenceexception);
      broadcastSystemInfo(Command.service_send_failed, 540);
    }
    catch (IllegalArgumentException illegalargumentexception)
    {
      Logger.info(logTag, "send message failed --> illegalArgument exception ", illegalargumentexception);
      broadcastSystemInfo(Command.service_send_failed, 550);
    }
    catch (com.mqtt.client.MqttException mqttexception)
    {
      Logger.info(logTag, "send message failed --> mqtt exception ", mqttexception);
      broadcastSystemInfo(Command.service_send_failed, 560);
    }
    finally
    {
      releaseWakeLock();
    }
    return;
  }

  /**
   * Forwards one decoded message. Ack types go to the domain's "/sys" action. Broadcast types
   * first record the last element's timestamp as the domain's resume point and then go out in
   * batches. If the array fails to parse, messages stays null and nothing is forwarded.
   */
  private void dispatchReceived(Command command, String domain, String topic, String message)
  {
    Logger.debug(logTag, "broadcastReceivedMessage()...");
    switch (command)
    {
    case bindack:
    case cancel_bindack:
    case reportInfoack:
    case registerack:
      broadcastServiceMessage((new StringBuilder()).append(domain).append("/sys").toString(), topic, message, "_G5");
      return;

    case broadcast:
    case specify:
    case attachment:
      JSONArray messages = null;
      try
      {
        messages = new JSONArray(message);
        // The array arrives in order, so the last element carries the newest timestamp and becomes
        // the resume point for the next reconnect2.
        JSONObject lastMessage = messages.getJSONObject(-1 + messages.length());
        if (command == Command.broadcast)
        {
          broadcastTimestamp = lastMessage.getLong("timestamp");
          // updateReconnectData keeps only the larger timestamp, but the apps are told the
          // timestamp of this batch either way.
          updateReconnectData(domain, Command.broadcast, null, String.valueOf(broadcastTimestamp));
          broadcastServiceMessage(domain, Command.broadcast.toString(), String.valueOf(broadcastTimestamp), "_S5");
        } else
        if (command == Command.attachment)
        {
          attachmentTimestamp = lastMessage.getLong("timestamp");
          updateReconnectData(domain, Command.attachment, null, String.valueOf(attachmentTimestamp));
          broadcastServiceMessage(domain, Command.attachment.toString(), String.valueOf(attachmentTimestamp), "_S5");
        }
      }
      catch (JSONException jsonexception)
      {
        Logger.info(logTag, "new JSONObject failed --> JSON exception ", jsonexception);
      }
      broadcastInBatches(domain, topic, messages);
      return;
    }
    Logger.warn(logTag, "broadcast message is error format --> Message is error.");
  }

  // Sends the messages in broadcasts of at most 50 entries each.
  private void broadcastInBatches(String domain, String topic, JSONArray messages)
  {
    if (messages != null)
      if (messages.length() <= 50)
      {
        broadcastServiceMessage(domain, topic, messages.toString(), "_G5");
      } else
      {
        int count = messages.length();
        for (int j = 0; j < count;)
        {
          JSONArray batch = new JSONArray();
          int k = 0;
          // The j + k bound stops the last, shorter batch at the end of the array.
          while (k < 50 && j + k < count) 
          {
            int index = j + k;
            try
            {
              batch.put(messages.get(index));
            }
            catch (JSONException jsonexception)
            {
              Logger.info(logTag, "get message failed --> JSON exception.", jsonexception);
            }
            k++;
          }
          j += 50;
          broadcastServiceMessage(domain, topic, batch.toString(), "_G5");
        }

      }
  }

  protected boolean isConnected()
  {
    Logger.debug(logTag, "isConnected()...");
    return mqttClient != null && mqttClient.isConnected();
  }

  /**
   * Requires an active network that is both available and connected; any exception from the system
   * service counts as unavailable.
   */
  final boolean isNetworkAvailable()
  {
    Logger.debug(logTag, "isNetworkOpened()...");
    boolean available = false;
    try
    {
      ConnectivityManager connectivitymanager = (ConnectivityManager)getSystemService("connectivity");
      if (connectivitymanager.getActiveNetworkInfo() != null && connectivitymanager.getActiveNetworkInfo().isAvailable() && connectivitymanager.getActiveNetworkInfo().isConnected())
      {
        Logger.debug(logTag, "network is available.");
        available = true;
      } else
      {
        Logger.debug(logTag, "network is unavailable.");
        available = false;
      }
    }
    catch (Throwable throwable) { }
    return available;
  }

  /**
   * Connects and then re-establishes session state. verifiedDomains is emptied so specify messages
   * wait for the domain list, and the first heartbeat alarm is armed. Stored resume data is sent
   * as reconnect2, or a reconnect broadcast goes out when none is held, and queued uninstalls
   * follow. On failure it reports 520, resets connection state and arms a reconnect alarm.
   */
  final boolean connectToServer()
  {
    Logger.debug(logTag, "tryToConnect()...");
    boolean connected;
    try
    {
      String verifyMessage = MessageUtil.buildJsonData(Command.verify, null, null, sdkKey, String.valueOf(6002));
      if (mqttClient == null)
      {
        onDestroy();
        stopSelf();
        connected = false;
      } else
      {
        acquireWakeLock();
        verificationPending = false;
        verifiedDomains = new ArrayList();
        // The verify command name and message built above are passed with the connect call; 32767
        // is the largest value a short holds.
        mqttClient.connect(clientId, false, (short)32767, Command.verify.toString(), 1, verifyMessage, false);
        setAlarm("com.netease.pomelo.heartbeat_G5", 0, heartbeatInterval);
        // Clearing these lets a later loss schedule a fresh reconnect, starting again from the
        // shortest delay.
        reconnectScheduled = false;
        reconnectCount = 0;
        if (reconnectData == null)
        {
          broadcastServiceMessage("com.netease.pomelo.pushservice.reconnect", Command.reconnect.toString(), "", "_S5");
        } else
        {
          // With resume data sent, specify messages are admitted while the server's domain list is
          // still unknown.
          verificationPending = true;
          String reconnectMessage = getReconnectData();
          sendMessage(Command.reconnect2, null, reconnectMessage);
        }
        if (FileStorage.exists("uninstall.dat"))
        {
          uninstallDomains = FileStorage.readSet("uninstall.dat");
          sendUninstallMessage();
        }
        broadcastSystemInfo(Command.service_connect, 200);
        connected = true;
      }
    }
    catch (com.mqtt.client.MqttException mqttexception)
    {
      Logger.info(logTag, "connect to the server failed --> mqtt exception ", mqttexception);
      broadcastSystemInfo(Command.service_connect_failed, 520);
      handleConnectionLost();
      scheduleReconnect();
      connected = false;
    }
    finally
    {
      releaseWakeLock();
    }
    return connected;
  }

  /**
   * The delay grows with reconnectCount. At 0 it comes from randomWaitTime2(30000); from 1 to 5
   * from randomWaitTime2(60000 × count), e.g. 180000 at count 3; above 5 it is a fixed 300000 ms.
   * The alarm uses request code 2.
   */
  private void scheduleReconnect()
  {
    Logger.debug(logTag, "tryToReconnect()...");
    if (reconnectCount == 0)
    {
      reconnectDelay = MessageUtil.randomWaitTime2(30000);
      Logger.debug(logTag, (new StringBuilder()).append("first time to reconnect and sleep ").append(reconnectDelay).append("ms").toString());
    } else
    {
      Logger.debug(logTag, (new StringBuilder()).append("now it has retried ").append(reconnectCount).append(" times to connect to the server").toString());
      if (reconnectCount <= 5)
        reconnectDelay = MessageUtil.randomWaitTime2(60000 * reconnectCount);
      if (reconnectCount > 5)
        reconnectDelay = 300000;
      Logger.debug(logTag, (new StringBuilder()).append("now wait ").append(reconnectDelay).append("ms").toString());
    }
    setAlarm("com.netease.pomelo.reconnect_G5", 2, reconnectDelay);
  }

  /**
   * Built once per instance: the current time in milliseconds followed by the Android ID, cut to
   * 22 characters. A 13-digit time plus a 16-character ID gives 29 characters, so only 9 ID
   * characters remain. A missing ID becomes the text "null" through String.valueOf.
   */
  private void generateClientId()
  {
    Logger.debug(logTag, "generateClientId()...");
    if (clientId == null)
    {
      String timestamp = (new StringBuilder()).append("").append((new Date()).getTime()).toString();
      String androidId = String.valueOf(Settings.System.getString(getContentResolver(), "android_id"));
      clientId = (new StringBuilder()).append(timestamp).append(androidId).toString();
      if (clientId.length() > 22)
        clientId = clientId.substring(0, 22);
      Logger.info(logTag, (new StringBuilder()).append("client id is: ").append(clientId).toString());
    }
  }

  // Returns only the messages that are not already in the cache queue.
  private JSONArray storeReceivedMessages(String topic, String message, boolean specify)
  {
    // Duplicates are detected by receivedQueue.contains, so they depend on ReceivedMessage
    // equality. The queue is trimmed by one entry per element while it holds more than 100. When
    // specify is true, new messages are returned but not cached. On a parse error, whatever was
    // collected so far is returned.
    Logger.debug(logTag, "addReceivedMessageToStore()...");
    JSONArray newMessages = new JSONArray();
    JSONArray received;
    try
    {
      received = new JSONArray(message);
      for (int i = 0; i < received.length(); i++)
      {
        ReceivedMessage receivedmessage = new ReceivedMessage(topic, received.getJSONObject(i));
        boolean duplicated = receivedQueue.contains(receivedmessage);
        if (duplicated)
          Logger.debug(logTag, "message is duplicated and will be threw away.");
        if (receivedQueue.size() > 100)
          receivedQueue.poll();
        if (!duplicated)
        {
          if (!specify)
          {
            Logger.debug(logTag, "it is not a specify message, so add into cache queue.");
            receivedQueue.add(receivedmessage);
          }
          newMessages.put(receivedmessage.toJson());
          Logger.info(logTag, (new StringBuilder()).append("add message to cache queue and prepare to broadcast. Right now the queue size is ").append(receivedQueue.size()).toString());
        }
      }

    }
    catch (JSONException jsonexception)
    {
      Logger.info(logTag, "new JSONArray failed --> JSON exception", jsonexception);
      return newMessages;
    }
    return newMessages;
  }

  /**
   * Unregisters both receivers, then disconnects. The finally block clears the client and the
   * started and prepared flags even if the disconnect fails, so a later start intent can rebuild
   * everything from scratch.
   */
  private void disconnectFromBroker()
  {
    Logger.debug(logTag, "disconnectFromBroker()...");
    try
    {
      if (networkReceiver != null)
      {
        Logger.info(logTag, "unregister NetworkConnectionIntentReceiver.");
        unregisterReceiver(networkReceiver);
        networkReceiver = null;
      }
      if (startReceiver != null)
      {
        Logger.info(logTag, "unregister ServiceStartReceiver.");
        unregisterReceiver(startReceiver);
        startReceiver = null;
      }
    }
    catch (Exception exception)
    {
      Logger.info(logTag, "unregister failed", exception);
    }
    try
    {
      if (false)
        throw (com.mqtt.client.MqttPersistenceException) null;
      if (mqttClient != null)
      {
        Logger.info(logTag, "disconnect from server.");
        mqttClient.disconnect();
      }
    }
    catch (com.mqtt.client.MqttPersistenceException mqttpersistenceexception)
    {
      Logger.info(logTag, "disconnect failed --> persistence exception", mqttpersistenceexception);
    }
    finally
    {
      mqttClient = null;
      clientStarted = false;
      prepared = false;
    }
  }

  /**
   * Sends one uninstall message that lists every queued domain and drops their cached statuses
   * first. uninstall.dat stays on disk until the server's uninstallack deletes it, so an
   * unacknowledged uninstall is resent after the next connect.
   */
  private void sendUninstallMessage()
  {
    Logger.debug(logTag, "sendUninstallMessage()...");
    if (uninstallDomains == null || uninstallDomains.size() <= 0)
      return;
    String message = MessageUtil.buildJsonData(Command.uninstall, null, uninstallDomains, deviceId);
    Set domains = uninstallDomains;
    for (Iterator iterator = domains.iterator(); iterator.hasNext();)
    {
      String domain = (String)iterator.next();
      domainStatuses.remove(domain);
    }

    sendMessage(Command.uninstall, null, message);
    uninstallDomains = null;
  }

  /**
   * The action is prefix plus suffix, e.g. "a.com" and "_S5" give "a.com_S5".
   * FLAG_INCLUDE_STOPPED_PACKAGES also delivers to apps that are in the stopped state.
   */
  private void broadcastServiceMessage(String actionPrefix, String topic, String message, String actionSuffix)
  {
    Logger.debug(logTag, "broadcastServiceMessage()...");
    Intent intent = new Intent();
    intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
    intent.setAction((new StringBuilder()).append(actionPrefix).append(actionSuffix).toString());
    intent.putExtra("topic", topic);
    intent.putExtra("message", message);
    sendBroadcast(intent);
  }

  /**
   * Codes used in this file: 200 connected, 500 no network, 510 link lost, 520 connect failed, and
   * 530 to 560 for send failures.
   */
  void broadcastSystemInfo(Command command, int code)
  {
    Logger.debug(logTag, "broadcastSystemInfo()...");
    String message = MessageUtil.buildJsonData(command, null, null, String.valueOf(code));
    broadcastServiceMessage("com.netease.pushservice.core.PushLMessageService_V", command.toString(), message, "_G5");
  }

  /**
   * Resets the heartbeat backoff to 60 s and clears the shared status cache, which affects every
   * instance. It also cancels both heartbeat alarms by their request codes and disconnects under a
   * wake lock.
   */
  final void handleConnectionLost()
  {
    Logger.debug(logTag, "doConnectionLostWork()...");
    heartbeatRound = 0;
    heartbeatInterval = 60000L;
    domainStatuses.clear();
    reconnectScheduled = false;
    cancelAlarm("com.netease.pomelo.heartbeat.timeout_G5", 1);
    cancelAlarm("com.netease.pomelo.heartbeat_G5", 0);
    try
    {
      if (false)
        throw (com.mqtt.client.MqttPersistenceException) null;
      if (mqttClient != null)
      {
        acquireWakeLock();
        mqttClient.disconnect();
      }
    }
    catch (com.mqtt.client.MqttPersistenceException mqttpersistenceexception)
    {
      Logger.info(logTag, "disconnect failed --> persistence exception", mqttpersistenceexception);
    }
    finally
    {
      releaseWakeLock();
    }
    Logger.info(logTag, (new StringBuilder()).append("reset heart beat and now the heart beat interval is ").append(heartbeatInterval).append("ms").toString());
  }

  private void loadLocalIps()
  {
    Logger.debug(logTag, "saveLocalIP()...");
    // The stored value is "&"-separated, e.g. "x&y" gives two addresses. When the key is missing,
    // the default address is written back so later runs read it from the file.
    String savedIps = FileStorage.readValue("local_ip.dat", "serverIP");
    if (savedIps != null)
    {
      if (savedIps.indexOf("&") != -1)
      {
        localIps = savedIps.split("&");
      } else
      {
        localIps = new String[1];
        localIps[0] = savedIps;
      }
    } else
    {
      FileStorage.putValue("local_ip.dat", "serverIP", "203.0.113.10");
      localIps = new String[1];
      localIps[0] = "203.0.113.10";
    }
  }

  // Checks whether the host resolves to one of the known server addresses.
  final boolean checkDomain(String hostName)
  {
    // Returns true as soon as any resolved address of the host equals any entry of localIps as
    // text; a resolution failure or missing localIps gives false.
    boolean matched = false;
    Logger.debug(logTag, "checkDomain()...");
    InetAddress addresses[];
    try
    {
      addresses = InetAddress.getAllByName(hostName);
    }
    catch (UnknownHostException unknownhostexception)
    {
      Logger.warn(logTag, "get ip address error");
      addresses = null;
    }
    if (addresses != null && localIps != null)
    {
      String ips[] = localIps;
      int ipCount = ips.length;
      for (int j = 0; j < ipCount; j++)
      {
        String ip = ips[j];
        int addressCount = addresses.length;
        for (int addressIndex = 0; addressIndex < addressCount; addressIndex++)
        {
          if (ip.equals(addresses[addressIndex].getHostAddress()))
            return true;
        }
      }
      return matched;
    }
    return matched;
  }

  /**
   * Handles an app's acknowledgement of specify messages. The messages are cached under
   * domain/specify, and an already-seen batch does nothing. Otherwise the batch is handed to a
   * SpecifyAckThread, and the last message's timestamp is stored for its user and broadcast as
   * "domain:user/timestamp".
   */
  private void ackMessage(String domain, String message)
  {
    Logger.debug(logTag, "ackMessage()...");
    Logger.debug(logTag, (new StringBuilder()).append("receive ack message : ").append(message).toString());
    try
    {
      JSONArray messages = storeReceivedMessages((new StringBuilder()).append(domain).append("/").append(Command.specify.toString()).toString(), message, false);
      if (messages.length() == 0)
      {
        Logger.debug(logTag, "ack message is duplicated");
      } else
      {
        JSONObject lastMessage = messages.getJSONObject(-1 + messages.length());
        String user = lastMessage.getString("user");
        String lastTime;
        if (lastMessage.has("lastTime"))
          lastTime = lastMessage.getString("lastTime");
        else
          lastTime = null;
        String userTimestamp = null;
        if (reconnectData != null)
        {
          ReconnectData reconnectdata = (ReconnectData)reconnectData.get(domain);
          if (reconnectdata != null)
            userTimestamp = reconnectdata.getUserTimestamps().get(user);
          // The stored timestamp is passed on only when it is older than lastTime: stored 100 and
          // lastTime 150 pass "100", while stored 200 or a missing value passes null.
          if (lastTime == null || userTimestamp == null || Long.parseLong(userTimestamp) >= Long.parseLong(lastTime))
            userTimestamp = null;
        }
        (new SpecifyAckThread(this, domain, messages, userTimestamp)).start();
        specifyTimestamp = lastMessage.getLong("timestamp");
        updateReconnectData(domain, Command.specify, user, String.valueOf(specifyTimestamp));
        broadcastServiceMessage(domain, Command.specify.toString(), (new StringBuilder()).append(domain).append(":").append(user).append("/").append(String.valueOf(specifyTimestamp)).toString(), "_S5");
        Logger.info(logTag, (new StringBuilder()).append("last received specify message timestamp: ").append(specifyTimestamp).toString());
      }
    }
    catch (JSONException jsonexception)
    {
      Logger.info(logTag, "ack message is error format.", jsonexception);
    }
  }

  @Override
  public void onDestroy()
  {
    Logger.debug(logTag, "onDestroy()...");
    // disconnectFromBroker clears mqttClient first, so handleConnectionLost skips its own
    // disconnect and only resets heartbeat, alarms and statuses.
    disconnectFromBroker();
    handleConnectionLost();
  }

  @Override
  public IBinder onBind(Intent intent)
  {
    Logger.debug(logTag, "onBind()...");
    return binder;
  }

  @Override
  public boolean onUnbind(Intent intent)
  {
    Logger.debug(logTag, "onUnBind()...");
    // Returning false means onRebind is not called for later binds.
    return false;
  }

  /**
   * Applies one event to a domain's resume state. An uninstall removes the domain entry. A bind
   * stores the user's factory and starts a new user at timestamp "0". Broadcast and attachment
   * timestamps only move forward, and a cancel_bindack removes the user entirely.
   */
  private void updateReconnectData(String domain, Command command, String user, String value)
  {
    Logger.debug(logTag, "setReconnectData()...");
    if (reconnectData == null)
      reconnectData = new HashMap();
    ReconnectData reconnectdata;
    if (reconnectData.containsKey(domain))
      reconnectdata = (ReconnectData)reconnectData.get(domain);
    else
      reconnectdata = new ReconnectData();
    if (command == Command.uninstall)
    {
      if (reconnectData.containsKey(domain))
        reconnectData.remove(domain);
    } else
    {
      switch (command)
      {
      case bind:
        Map boundFactories = reconnectdata.getUserFactories();
        boundFactories.put(user, value);
        reconnectdata.setUserFactories(boundFactories);
        if (!reconnectdata.getUserTimestamps().containsKey(user))
          reconnectdata.getUserTimestamps().put(user, "0");
        break;

      case broadcast:
        // Both values are parsed with Long.parseLong, so the stored default and the incoming value
        // must both be numeric strings.
        long broadcastTime = Long.parseLong(value);
        long storedBroadcastTime = Long.parseLong(reconnectdata.getBroadcastTimestamp());
        if (broadcastTime > storedBroadcastTime)
          reconnectdata.setBroadcastTimestamp(value);
        break;

      case attachment:
        long attachmentTime = Long.parseLong(value);
        long storedAttachmentTime = Long.parseLong(reconnectdata.getAttachmentTimestamp());
        if (attachmentTime > storedAttachmentTime)
          reconnectdata.setAttachmentTimestamp(value);
        break;

      case cancel_bindack:
        Map userFactories = reconnectdata.getUserFactories();
        if (userFactories.containsKey(user))
          userFactories.remove(user);
        Map userTimestamps = reconnectdata.getUserTimestamps();
        if (userTimestamps.containsKey(user))
          userTimestamps.remove(user);
        reconnectdata.setUserTimestamps(userTimestamps);
        reconnectdata.setUserFactories(userFactories);
        break;

      case specify:
        Map specifyTimestamps = reconnectdata.getUserTimestamps();
        // Only users that already have an entry are advanced, and only forward: stored "100" with
        // value "150" becomes "150", while "90" is ignored.
        if (specifyTimestamps.get(user) != null && Long.parseLong(value) > Long.parseLong((String)specifyTimestamps.get(user)))
        {
          specifyTimestamps.put(user, value);
          reconnectdata.setUserTimestamps(specifyTimestamps);
        }
        break;

      default:
        break;
      }
      reconnectData.put(domain, reconnectdata);
    }
  }

  /**
   * Joins all resume state into the reconnect2 message. With domain a.com, user u1 at timestamp 5
   * and factory f, the users field is "a.com:u1:5:f" and the other fields are "a.com:" plus the
   * stored timestamp. Entries are joined by ";" without a trailing separator. The caller must
   * ensure reconnectData is not null.
   */
  private String getReconnectData()
  {
    Logger.debug(logTag, "getReconnectData()...");
    String usersData = "";
    String attachmentData = "";
    String broadcastData = "";
    Iterator iterator = reconnectData.keySet().iterator();
    do
    {
      if (!iterator.hasNext())
        break;
      String domain = (String)iterator.next();
      if (!reconnectData.containsKey(domain))
      {
        Logger.debug(logTag, (new StringBuilder()).append(domain).append(" reconnect map is null.").toString());
      } else
      {
        ReconnectData reconnectdata = (ReconnectData)reconnectData.get(domain);
        Map userTimestamps = reconnectdata.getUserTimestamps();
        Map userFactories = reconnectdata.getUserFactories();
        Iterator userIterator = userTimestamps.keySet().iterator();
        while (userIterator.hasNext()) 
        {
          String user = (String)userIterator.next();
          String timestamp;
          if (userTimestamps.get(user) == null)
            timestamp = "0";
          else
            timestamp = (String)userTimestamps.get(user);
          String factory;
          if (userFactories.get(user) == null)
            factory = "";
          else
            factory = (String)userFactories.get(user);
          // Users of this domain that have a factory are recorded as pending, so the next
          // reconnect2_ack can report which of them failed.
          if (domain.equals("note.youdao.com") && !factory.equals("") && factory != null && !pendingUsers.contains(user))
            pendingUsers.add(user);
          usersData = (new StringBuilder()).append(usersData).append(domain).append(":").append(user).append(":").append(timestamp).append(":").append(factory).append(";").toString();
        }
        broadcastData = (new StringBuilder()).append(broadcastData).append(domain).append(":").append(reconnectdata.getBroadcastTimestamp()).append(";").toString();
        attachmentData = (new StringBuilder()).append(attachmentData).append(domain).append(":").append(reconnectdata.getAttachmentTimestamp()).append(";").toString();
      }
    } while (true);
    // Each loop appends a trailing ";", so the last character is cut off whenever anything was
    // written.
    if (!usersData.equals(""))
      usersData = usersData.substring(0, -1 + usersData.length());
    if (!broadcastData.equals(""))
      broadcastData = broadcastData.substring(0, -1 + broadcastData.length());
    if (!attachmentData.equals(""))
      attachmentData = attachmentData.substring(0, -1 + attachmentData.length());
    String device = deviceId;
    String message = MessageUtil.buildJsonData(Command.reconnect2, null, null, device, broadcastData, attachmentData, usersData);
    return message;
  }

  /**
   * Reverses the getReconnectData format for one domain by stripping every "domain:" prefix. Each
   * user entry must then read user:timestamp:factory. A malformed entry returns before the final
   * put, so a newly created entry for the domain is not stored.
   */
  private void restoreReconnectData(String domain, String message)
  {
    Logger.debug(logTag, "transformDataToReconnectMap()...");
    if (reconnectData == null)
      reconnectData = new HashMap();
    ReconnectData reconnectdata;
    if (reconnectData.containsKey(domain))
      reconnectdata = (ReconnectData)reconnectData.get(domain);
    else
      reconnectdata = new ReconnectData();
    try
    {
      JSONObject jsonobject = new JSONObject(message);
      if (jsonobject.has("broadcast"))
      {
        String broadcast = jsonobject.getString("broadcast");
        if (broadcast.contains((new StringBuilder()).append(domain).append(":").toString()))
          reconnectdata.setBroadcastTimestamp(broadcast.replace((new StringBuilder()).append(domain).append(":").toString(), ""));
      }
      if (jsonobject.has("attachment"))
      {
        String attachment = jsonobject.getString("attachment");
        if (attachment.contains((new StringBuilder()).append(domain).append(":").toString()))
          reconnectdata.setAttachmentTimestamp(attachment.replace((new StringBuilder()).append(domain).append(":").toString(), ""));
      }
      if (jsonobject.has("users"))
      {
        String users = jsonobject.getString("users");
        String userEntries[];
        if (users.contains(";"))
          userEntries = users.split(";");
        else
          userEntries = new String[] {
            users
          };
        String entries[] = userEntries;
        int count = entries.length;
        for (int j = 0; j < count;)
        {
          String entry = entries[j];
          if (entry.contains((new StringBuilder()).append(domain).append(":").toString()))
            entry = entry.replace((new StringBuilder()).append(domain).append(":").toString(), "");
          String fields[] = null;
          // The limit of -1 keeps a trailing empty factory, so "u1:5:" gives three fields [u1, 5,
          // ""] and is accepted.
          if (entry.contains(":"))
            fields = entry.split(":", -1);
          if (fields == null || fields.length != 3)
          {
            Logger.debug(logTag, "reconnect data is error format.");
            return;
          }
          reconnectdata.getUserTimestamps().put(fields[0], fields[1]);
          reconnectdata.getUserFactories().put(fields[0], fields[2]);
          if (domain.equals("note.youdao.com") && fields[2] != null && !fields[2].equals("") && !pendingUsers.contains(fields[0]))
            pendingUsers.add(fields[0]);
          j++;
        }

      }
    }
    catch (JSONException jsonexception)
    {
      Logger.info(logTag, "transform data failed --> JSON exception", jsonexception);
    }
    reconnectData.put(domain, reconnectdata);
  }

  /**
   * PendingIntent matching ignores extras, so the request code alone tells the alarms apart: 0 for
   * heartbeat, 1 for heartbeat timeout, 2 for reconnect. RTC alarms do not wake a sleeping device.
   */
  private void setAlarm(String extra, int requestCode, long delay)
  {
    Logger.debug(logTag, "setAlarm()...");
    AlarmManager alarmmanager = (AlarmManager)getSystemService("alarm");
    Intent intent = new Intent("netease.pomelo.push.l.messageservice_V1");
    intent.putExtra(extra, true);
    PendingIntent pendingintent = PendingIntent.getService(this, requestCode, intent, PendingIntent.FLAG_ONE_SHOT);
    alarmmanager.set(AlarmManager.RTC, delay + System.currentTimeMillis(), pendingintent);
  }

  /**
   * Must use the same request code as the setAlarm call it cancels, or the pending intent will not
   * match.
   */
  private void cancelAlarm(String extra, int requestCode)
  {
    Logger.debug(logTag, "cancelAlarm()...");
    AlarmManager alarmmanager = (AlarmManager)getSystemService("alarm");
    Intent intent = new Intent("netease.pomelo.push.l.messageservice_V1");
    intent.putExtra(extra, true);
    PendingIntent pendingintent = PendingIntent.getService(this, requestCode, intent, PendingIntent.FLAG_ONE_SHOT);
    alarmmanager.cancel(pendingintent);
  }

  // After every five normal rounds the heartbeat interval doubles, up to ten minutes.
  final void sendHeartBeat()
  {
    Logger.debug(logTag, "sendHeartBeat()...");
    Logger.debug(logTag, "send heat beat message to server.");
    if (mqttClient == null)
    {
      onDestroy();
    } else
    {
      setAlarm("com.netease.pomelo.heartbeat.timeout_G5", 1, 20000L);
      sendMessage(Command.ping, null, "{}");
      if (heartbeatRound >= 5)
      {
        heartbeatInterval *= 2L;
        if (heartbeatInterval > 600000L)
          heartbeatInterval = 600000L;
        Logger.info(logTag, (new StringBuilder()).append("heart beat interval is now: ").append(heartbeatInterval).append("ms").toString());
        heartbeatRound = 0;
      } else
      {
        heartbeatRound = 1 + heartbeatRound;
      }
      setAlarm("com.netease.pomelo.heartbeat_G5", 0, heartbeatInterval);
      Logger.debug(logTag, (new StringBuilder()).append("heat beat has sent ").append(heartbeatRound).append(" round normally, ").append("heartbeat interval is now: ").append(heartbeatInterval).append("ms").toString());
    }
  }

  /**
   * Holds at most one lock at a time, so an acquire while one is held does nothing. The first
   * release afterwards frees it, even when an outer caller such as connectToServer still runs.
   */
  private void acquireWakeLock()
  {
    Logger.debug(logTag, "acquireWakeLock()...");
    if (wakeLock == null)
    {
      Logger.debug(logTag, "Acquiring wake lock");
      PowerManager powermanager = (PowerManager)getSystemService("power");
      wakeLock = powermanager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getCanonicalName());
      wakeLock.acquire();
    }
  }

  private void releaseWakeLock()
  {
    Logger.debug(logTag, "releaseWakeLock()...");
    try
    {
      if (wakeLock != null && wakeLock.isHeld())
      {
        wakeLock.release();
        wakeLock = null;
      }
    }
    catch (Throwable throwable)
    {
      return;
    }
  }

  /**
   * Tag for every log line of the class, set once in the static initializer below.
   */
  static final String logTag;
  String host;
  private int port;
  private SharedPreferences prefs;
  private String clientId;
  String sdkVersion;
  private String sdkKey;
  String deviceId;
  /**
   * Newest timestamps seen per message kind; dispatchReceived and ackMessage write them before
   * passing them to updateReconnectData.
   */
  private long broadcastTimestamp;
  private long attachmentTimestamp;
  private long specifyTimestamp;
  /**
   * Number of reconnect alarms that fired since the last successful connect; it selects the delay
   * in scheduleReconnect.
   */
  private int reconnectCount;
  /**
   * Last delay chosen by scheduleReconnect, in milliseconds.
   */
  private int reconnectDelay;
  /**
   * Heartbeats sent since the last interval change; reaching 5 doubles the interval.
   */
  private int heartbeatRound;
  /**
   * Known server addresses from local_ip.dat, compared by checkDomain.
   */
  String localIps[];
  private NetworkReceiver networkReceiver;
  private StartServiceReceiver startReceiver;
  /**
   * Domains read from uninstall.dat, pending until sendUninstallMessage sends them.
   */
  private Set uninstallDomains;
  private int androidMajorVersion;
  /**
   * True once a connect thread has started; it blocks a second start and is cleared by
   * disconnectFromBroker.
   */
  private boolean clientStarted;
  /**
   * Set by handleIntent and cleared by disconnectFromBroker; onCreate checks it before making its
   * own start.
   */
  private boolean prepared;
  /**
   * Counts rejected specify messages; only the value 3 triggers the switch to admitting them.
   */
  private int domainErrorCount;
  /**
   * While true, publishArrived admits specify messages for domains not in verifiedDomains.
   */
  private boolean verificationPending;
  private PowerManager.WakeLock wakeLock;
  /**
   * Cache of recently seen messages used to drop duplicates; it holds about 100 entries.
   */
  private ConcurrentLinkedQueue receivedQueue;
  /**
   * Resume state keyed by domain, sent as reconnect2 after every connect.
   */
  Map reconnectData;
  /**
   * Domains named in the last reconnect2_ack; reset on each connect.
   */
  List verifiedDomains;
  /**
   * Users of the special-cased domain whose bindings await confirmation in the next
   * reconnect2_ack.
   */
  private List pendingUsers;
  private ClientStub binder;
  /**
   * True while a reconnect alarm is armed after a lost link or timeout; checked to avoid arming a
   * second one.
   */
  boolean reconnectScheduled;
  /**
   * When set, the next plain start intent re-runs onCreate before connecting.
   */
  boolean needsRestart;

  static 
  {
    logTag = Logger.getTag(PushLMessageService_V1.class);
  }

  /**
   * Static, so every instance shares the cached statuses; Hashtable synchronizes each call.
   */
  static Hashtable domainStatuses = new Hashtable();
  /**
   * Static heartbeat interval in milliseconds, doubled by sendHeartBeat and reset to 60000 by
   * handleConnectionLost.
   */
  static long heartbeatInterval = 60000L;
}
