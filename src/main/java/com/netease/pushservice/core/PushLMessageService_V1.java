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

public class PushLMessageService_V1 extends Service
  implements MqttCallback
{

  com.mqtt.client.MqttClient mqttClient;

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
    prefs = getSharedPreferences("NetEasePushService", MODE_PRIVATE);
    host = prefs.getString("NETEASE_POMELO_HOST", "gateway.example");
    port = prefs.getInt("NETEASE_POMELO_PORT", 6002);
    sdkVersion = prefs.getString("NETEASE_SDK_VERSION", "0.1.0");
    sdkKey = prefs.getString("NETEASE_SDK_KEY", "error");
    loadLocalIps();
    generateClientId();
    deviceId = DeviceInfo.getDeviceId(this);
    if (host.equals("gateway.example"))
    {
      HostLookupTask hostlookuptask = new HostLookupTask(this);
      FutureTask futuretask = new FutureTask(hostlookuptask);
      (new Thread(futuretask)).start();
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
    if (androidMajorVersion < 4 && !prepared)
      handleIntent(null, 1);
  }

  @Override
  public void onStart(Intent intent, int i)
  {
    Logger.debug(logTag, "onStart()...");
    if (androidMajorVersion >= 4 || intent != null && (intent.hasExtra("pomelo_uninstall") || intent.hasExtra("pomelo_ack_message") || intent.hasExtra("pomelo_reconnect_message") || intent.hasExtra("com.netease.pomelo.cancle_bind_G5") || intent.hasExtra("com.netease.pomelo.heartbeat_G5") || intent.hasExtra("com.netease.pomelo.heartbeat.timeout_G5") || intent.hasExtra("com.netease.pomelo.reconnect_G5")))
      handleIntent(intent, i);
  }

  @Override
  public int onStartCommand(Intent intent, int i, int j)
  {
    Logger.debug(logTag, "onStartCommand()...");
    if (androidMajorVersion >= 4 || intent != null && (intent.hasExtra("pomelo_uninstall") || intent.hasExtra("pomelo_ack_message") || intent.hasExtra("pomelo_reconnect_message") || intent.hasExtra("com.netease.pomelo.cancle_bind_G5") || intent.hasExtra("com.netease.pomelo.heartbeat_G5") || intent.hasExtra("com.netease.pomelo.heartbeat.timeout_G5") || intent.hasExtra("com.netease.pomelo.reconnect_G5")))
      handleIntent(intent, j);
    return 1;
  }

  private void handleIntent(Intent intent, int i)
  {
    Logger.debug(logTag, "prepareStart()...");
    prepared = true;
    if (intent == null)
      intent = createIntent();
    if (startReceiver == null)
    {
      Logger.info(logTag, "register start service listener.");
      startReceiver = new StartServiceReceiver(this);
      registerReceiver(startReceiver, new IntentFilter("com.netease.pomelo.startservice_G5"));
    }
    if (intent.hasExtra("logLevel"))
      Logger.setLogLevel(intent.getIntExtra("logLevel", 3));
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
        String s = intent.getStringExtra("pomelo_uninstall");
        updateReconnectData(s, Command.uninstall, null, null);
        FileStorage.append("uninstall.dat", s);
      }
      if (intent.hasExtra("pomelo_ack_domain") && intent.hasExtra("pomelo_ack_message"))
      {
        Logger.debug(logTag, "receive ack message extra");
        ackMessage(intent.getStringExtra("pomelo_ack_domain"), intent.getStringExtra("pomelo_ack_message"));
      } else
      if (intent.hasExtra("pomelo_reconnect_message") && intent.hasExtra("pomelo_reconnect_domain"))
      {
        Logger.debug(logTag, "receive reconnect message");
        restoreReconnectData(intent.getStringExtra("pomelo_reconnect_domain"), intent.getStringExtra("pomelo_reconnect_message"));
        sendMessage(Command.reconnect2, null, intent.getStringExtra("pomelo_reconnect_message"));
      } else
      if (intent.hasExtra("com.netease.pomelo.cancle_bind_G5"))
      {
        Logger.debug(logTag, "receive cancel bind message");
        String s1 = intent.getStringExtra("com.netease.pomelo.cancle_bind_G5");
        if (s1.contains(":"))
          updateReconnectData(s1.split(":")[0], Command.bind, s1.split(":")[1], "");
      } else
      if (intent.hasExtra("com.netease.pomelo.heartbeat_G5"))
      {
        Logger.debug(logTag, "Heartbeat receiver is running...");
        (new Thread(new HeartbeatTask(this))).start();
      } else
      if (intent.hasExtra("com.netease.pomelo.heartbeat.timeout_G5"))
      {
        Logger.debug(logTag, "Heartbeat timeout task is running...");
        (new Thread(new HeartbeatTimeoutTask(this))).start();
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
        reconnectCount = 1 + reconnectCount;
        if (!isConnected())
          (new Thread(new ReconnectTask(this))).start();
      } else
      if (needsRestart)
      {
        onCreate();
        startConnectThread(intent, i);
      } else
      if (!clientStarted && PushUtil.getServiceCount(this) <= 1)
      {
        startConnectThread(intent, i);
        clientStarted = true;
      }
    }
  }

  final Integer getDomainStatus(String s)
  {
    Logger.debug(logTag, "getStatus()...");
    Integer integer = Integer.valueOf(0);
    if (domainStatuses.containsKey(s))
    {
      Integer integer2 = (Integer)domainStatuses.get(s);
      if (integer2.intValue() == 0 && isConnected())
      {
        Integer integer3 = Integer.valueOf(1);
        domainStatuses.put(s, integer3);
        return integer3;
      } else
      {
        return integer2;
      }
    }
    if (isConnected())
      integer = Integer.valueOf(1);
    domainStatuses.put(s, integer);
    return integer;
  }

  public static Intent createIntent()
  {
    Logger.debug(logTag, "getIntent()...");
    return new Intent("netease.pomelo.push.l.messageservice_V1");
  }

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
  public void publishArrived(String s, byte abyte0[], int i, boolean flag)
  {
    Logger.debug(logTag, "publishArrived()...");
    String s1 = new String(abyte0);
    Logger.debug(logTag, (new StringBuilder()).append("topic : ").append(s).append(" message: ").append(s1).toString());
    if (s.contains("/"))
    {
      String as[] = s.split("/");
      if (as.length != 2)
      {
        Logger.info(logTag, "message arrived is missing information.");
        return;
      }
      String s2 = as[0];
      String s3 = as[1];
      Logger.debug(logTag, (new StringBuilder()).append("domain: ").append(s2).append(" type: ").append(s3).toString());
      Command messagetype1 = Command.valueOf(s3);
      Logger.debug(logTag, (new StringBuilder()).append("it is a ").append(messagetype1).append(" message.").toString());
      switch (messagetype1)
      {
      case registerack:
      case cancel_bindack:
        if (!isCodeSuccess(s1, 200))
        {
          if (messagetype1 == Command.registerack)
            domainStatuses.put(s2, Integer.valueOf(2));
        } else
        {
          if (messagetype1 == Command.registerack)
            domainStatuses.put(s2, Integer.valueOf(3));
          else
          if (messagetype1 == Command.cancel_bindack)
          {
            String s6 = extractUser(s1);
            updateReconnectData(s2, Command.cancel_bindack, s6, null);
            broadcastServiceMessage(s2, Command.cancel_bindack.toString(), (new StringBuilder()).append(s2).append(":").append(s6).toString(), "_S5");
          }
        }
        break;

      case bindack:
      case reportInfoack:
        break;

      case broadcast:
      case specify:
      case attachment:
        JSONArray jsonarray;
        if (messagetype1 == Command.specify)
        {
          if (!verificationPending && !verifiedDomains.contains(s2))
          {
            Logger.debug(logTag, "domain is not verified, cannot receive message.");
            domainErrorCount = 1 + domainErrorCount;
            if (domainErrorCount == 3)
              verificationPending = true;
            return;
          } else
          {
            jsonarray = storeReceivedMessages(s, s1, true);
          }
        } else
        {
          jsonarray = storeReceivedMessages(s, s1, false);
        }
        if (jsonarray.length() != 0)
          dispatchReceived(messagetype1, s2, s, jsonarray.toString());
        return;

      default:
        Logger.info(logTag, "the message is error format.");
        return;
      }
      dispatchReceived(messagetype1, s2, s, s1);
    } else
    {
      Command messagetype;
      try
      {
        messagetype = Command.valueOf(s);
      }
      catch (IllegalArgumentException ex)
      {
        Logger.info(logTag, (new StringBuilder()).append("unknown system topic: ").append(s).toString());
        return;
      }
      switch (messagetype)
      {
      case uninstallack:
        Logger.debug(logTag, "it is a uninstallack message.");
        FileStorage.deleteFile("uninstall.dat");
        break;

      case pong:
        Logger.debug(logTag, "it is a heartbeat ack message");
        cancelAlarm("com.netease.pomelo.heartbeat.timeout_G5", 1);
        break;

      case reconnect2_ack:
        parseDomains(s1);
        if (isCodeSuccess(s1, 400))
        {
          Map map = parseFailedUsers(s1);
          String s4 = "";
          Iterator iterator = map.keySet().iterator();
          do
          {
            if (!iterator.hasNext())
              break;
            String s5 = (String)iterator.next();
            if (map.containsKey(s5))
            {
              if (s5.equals("note.youdao.com"))
              {
                List list = (List)map.get(s5);
                for (int j = 0; j < list.size(); j++)
                {
                  if (!pendingUsers.contains(list.get(j)))
                    continue;
                  s4 = (new StringBuilder()).append(s4).append((String)list.get(j)).toString();
                  if (j != -1 + list.size())
                    s4 = (new StringBuilder()).append(s4).append(";").toString();
                }

                pendingUsers.clear();
              }
              for (Iterator iterator1 = ((List)map.get(s5)).iterator(); iterator1.hasNext();)
              {
                String s7 = (String)iterator1.next();
                updateReconnectData(s5, Command.cancel_bindack, s7, null);
                broadcastServiceMessage(s5, Command.cancel_bindack.toString(), (new StringBuilder()).append(s5).append(":").append(s7).toString(), "_S5");
              }

            }
          } while (true);
          if (!s4.equals(""))
            broadcastServiceMessage("note.youdao.com", "failedUsers", s4, "_G5");
        }
        break;

      default:
        break;
      }
    }
  }

  private boolean isCodeSuccess(String s, int i)
  {
    Logger.debug(logTag, "isSuccess()...");
    int j = 0;
    try
    {
      j = (new JSONObject(s)).getInt("code");
    }
    catch (JSONException jsonexception)
    {
      Logger.debugWithThrowable(logTag, "get message code failed --> JSON exception", jsonexception);
    }
    return j == i;
  }

  private void parseDomains(String s)
  {
    Logger.debug(logTag, "getDomains()...");
    if (verifiedDomains == null)
      verifiedDomains = new ArrayList();
    try
    {
      JSONObject s1 = new JSONObject(s);
      String s2 = s1.getString("domains");
      if (s2 != null && !s2.equals(""))
      {
        if (!s2.contains(";"))
        {
          verifiedDomains.add(s2);
        } else
        {
          String as[] = s2.split(";");
          int i = as.length;
          for (int j = 0; j < i; j++)
          {
            String s3 = as[j];
            verifiedDomains.add(s3);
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

  private Map parseFailedUsers(String s)
  {
    Logger.debug(logTag, "getFailedUsers()...");
    HashMap hashmap = new HashMap();
    try
    {
      JSONObject s1 = new JSONObject(s);
      String s2 = s1.getString("users");
      if (s2 != null && !s2.equals(""))
      {
        String as[] = s2.split(";");
        int i = as.length;
        for (int j = 0; j < i; j++)
        {
          String s3 = as[j];
          String s4 = s3.split(":")[0];
          String s5 = s3.split(":")[1];
          Object obj;
          if (!hashmap.containsKey(s4))
            obj = new ArrayList();
          else
            obj = (List)hashmap.get(s4);
          ((List) (obj)).add(s5);
          hashmap.put(s4, obj);
        }

        return hashmap;
      }
    }
    catch (JSONException jsonexception)
    {
      Logger.info(logTag, "get message domains failed --> JSON exception", jsonexception);
    }
    return hashmap;
  }

  private String extractUser(String s)
  {
    Logger.debug(logTag, "extractUser()...");
    String s1 = null;
    try
    {
      s1 = (new JSONObject(s)).getString("user");
    }
    catch (JSONException jsonexception)
    {
      Logger.debugWithThrowable(logTag, "get message user failed --> JSON exception", jsonexception);
    }
    return s1;
  }

  private void createMqttClient(String s, int i)
  {
    String s1 = (new StringBuilder()).append("tcp://").append(s).append("@").append(i).toString();
    try
    {
      mqttClient = com.mqtt.client.MqttClientFactory.createClient(s1, null);
      mqttClient.setCallback(this);
    }
    catch (com.mqtt.client.MqttException mqttexception)
    {
      mqttClient = null;
      Logger.info(logTag, "create client failed --> mqtt exception", mqttexception);
    }
  }

  private void startConnectThread(Intent intent, int i)
  {
    Logger.debug(logTag, "connect()...");
    Logger.debug(logTag, (new StringBuilder()).append("client is connect to host: ").append(host).append(", port: ").append(port).toString());
    (new Thread(() -> startClient(intent, i), "ServiceConnection")).start();
  }

  synchronized void startClient(Intent intent, int i)
  {
    Logger.debug(logTag, "start()...");
    if (mqttClient == null)
    {
      Logger.info(logTag, "client is null, stop service.");
      onDestroy();
      stopSelf();
    } else
    {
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

  private void broadcastAction(String s)
  {
    Logger.debug(logTag, "broadcastServiceAction()...");
    Intent intent = new Intent();
    intent.setAction(s);
    sendBroadcast(intent);
  }

  synchronized void sendMessage(Command messagetype, String s, String s1)
  {
    Logger.debug(logTag, "send()...");
    String s2;
    if (s == null)
      s2 = messagetype.toString();
    else
      s2 = MessageUtil.buildTopic(messagetype, s);
    Logger.debug(logTag, (new StringBuilder()).append("send topic: ").append(s2).append(" domain: ").append(s).append(" message : ").append(s1).toString());
    try
    {
      if (mqttClient == null)
      {
        onDestroy();
      } else
      {
        acquireWakeLock();
        mqttClient.publish(s2, s1.getBytes(), 1, false);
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

  private void dispatchReceived(Command messagetype, String s, String s1, String s2)
  {
    Logger.debug(logTag, "broadcastReceivedMessage()...");
    switch (messagetype)
    {
    case bindack:
    case cancel_bindack:
    case reportInfoack:
    case registerack:
      broadcastServiceMessage((new StringBuilder()).append(s).append("/sys").toString(), s1, s2, "_G5");
      return;

    case broadcast:
    case specify:
    case attachment:
      JSONArray jsonarray = null;
      try
      {
        jsonarray = new JSONArray(s2);
        JSONObject jsonobject = jsonarray.getJSONObject(-1 + jsonarray.length());
        if (messagetype == Command.broadcast)
        {
          broadcastTimestamp = jsonobject.getLong("timestamp");
          updateReconnectData(s, Command.broadcast, null, String.valueOf(broadcastTimestamp));
          broadcastServiceMessage(s, Command.broadcast.toString(), String.valueOf(broadcastTimestamp), "_S5");
        } else
        if (messagetype == Command.attachment)
        {
          attachmentTimestamp = jsonobject.getLong("timestamp");
          updateReconnectData(s, Command.attachment, null, String.valueOf(attachmentTimestamp));
          broadcastServiceMessage(s, Command.attachment.toString(), String.valueOf(attachmentTimestamp), "_S5");
        }
      }
      catch (JSONException jsonexception)
      {
        Logger.info(logTag, "new JSONObject failed --> JSON exception ", jsonexception);
      }
      broadcastInBatches(s, s1, jsonarray);
      return;
    }
    Logger.warn(logTag, "broadcast message is error format --> Message is error.");
  }

  // Sends the messages in broadcasts of at most 50 entries each.
  private void broadcastInBatches(String s, String s1, JSONArray jsonarray)
  {
    if (jsonarray != null)
      if (jsonarray.length() <= 50)
      {
        broadcastServiceMessage(s, s1, jsonarray.toString(), "_G5");
      } else
      {
        int i = jsonarray.length();
        for (int j = 0; j < i;)
        {
          JSONArray jsonarray1 = new JSONArray();
          int k = 0;
          while (k < 50 && j + k < i) 
          {
            int l = j + k;
            try
            {
              jsonarray1.put(jsonarray.get(l));
            }
            catch (JSONException jsonexception)
            {
              Logger.info(logTag, "get message failed --> JSON exception.", jsonexception);
            }
            k++;
          }
          j += 50;
          broadcastServiceMessage(s, s1, jsonarray1.toString(), "_G5");
        }

      }
  }

  protected boolean isConnected()
  {
    Logger.debug(logTag, "isConnected()...");
    return mqttClient != null && mqttClient.isConnected();
  }

  final boolean isNetworkAvailable()
  {
    Logger.debug(logTag, "isNetworkOpened()...");
    boolean flag = false;
    try
    {
      ConnectivityManager connectivitymanager = (ConnectivityManager)getSystemService("connectivity");
      if (connectivitymanager.getActiveNetworkInfo() != null && connectivitymanager.getActiveNetworkInfo().isAvailable() && connectivitymanager.getActiveNetworkInfo().isConnected())
      {
        Logger.debug(logTag, "network is available.");
        flag = true;
      } else
      {
        Logger.debug(logTag, "network is unavailable.");
        flag = false;
      }
    }
    catch (Throwable throwable) { }
    return flag;
  }

  final boolean connectToServer()
  {
    Logger.debug(logTag, "tryToConnect()...");
    boolean flag;
    try
    {
      String s = MessageUtil.buildJsonData(Command.verify, null, null, sdkKey, String.valueOf(6002));
      if (mqttClient == null)
      {
        onDestroy();
        stopSelf();
        flag = false;
      } else
      {
        acquireWakeLock();
        verificationPending = false;
        verifiedDomains = new ArrayList();
        mqttClient.connect(clientId, false, (short)32767, Command.verify.toString(), 1, s, false);
        setAlarm("com.netease.pomelo.heartbeat_G5", 0, heartbeatInterval);
        reconnectScheduled = false;
        reconnectCount = 0;
        if (reconnectData == null)
        {
          broadcastServiceMessage("com.netease.pomelo.pushservice.reconnect", Command.reconnect.toString(), "", "_S5");
        } else
        {
          verificationPending = true;
          String s1 = getReconnectData();
          sendMessage(Command.reconnect2, null, s1);
        }
        if (FileStorage.exists("uninstall.dat"))
        {
          uninstallDomains = FileStorage.readSet("uninstall.dat");
          sendUninstallMessage();
        }
        broadcastSystemInfo(Command.service_connect, 200);
        flag = true;
      }
    }
    catch (com.mqtt.client.MqttException mqttexception)
    {
      Logger.info(logTag, "connect to the server failed --> mqtt exception ", mqttexception);
      broadcastSystemInfo(Command.service_connect_failed, 520);
      handleConnectionLost();
      scheduleReconnect();
      flag = false;
    }
    finally
    {
      releaseWakeLock();
    }
    return flag;
  }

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

  private void generateClientId()
  {
    Logger.debug(logTag, "generateClientId()...");
    if (clientId == null)
    {
      String s = (new StringBuilder()).append("").append((new Date()).getTime()).toString();
      String s1 = String.valueOf(Settings.System.getString(getContentResolver(), "android_id"));
      clientId = (new StringBuilder()).append(s).append(s1).toString();
      if (clientId.length() > 22)
        clientId = clientId.substring(0, 22);
      Logger.info(logTag, (new StringBuilder()).append("client id is: ").append(clientId).toString());
    }
  }

  // Returns only the messages that are not already in the cache queue.
  private JSONArray storeReceivedMessages(String s, String s1, boolean flag)
  {
    Logger.debug(logTag, "addReceivedMessageToStore()...");
    JSONArray jsonarray = new JSONArray();
    JSONArray jsonarray1;
    try
    {
      jsonarray1 = new JSONArray(s1);
      for (int i = 0; i < jsonarray1.length(); i++)
      {
        ReceivedMessage receivedmessage = new ReceivedMessage(s, jsonarray1.getJSONObject(i));
        boolean flag1 = receivedQueue.contains(receivedmessage);
        if (flag1)
          Logger.debug(logTag, "message is duplicated and will be threw away.");
        if (receivedQueue.size() > 100)
          receivedQueue.poll();
        if (!flag1)
        {
          if (!flag)
          {
            Logger.debug(logTag, "it is not a specify message, so add into cache queue.");
            receivedQueue.add(receivedmessage);
          }
          jsonarray.put(receivedmessage.toJson());
          Logger.info(logTag, (new StringBuilder()).append("add message to cache queue and prepare to broadcast. Right now the queue size is ").append(receivedQueue.size()).toString());
        }
      }

    }
    catch (JSONException jsonexception)
    {
      Logger.info(logTag, "new JSONArray failed --> JSON exception", jsonexception);
      return jsonarray;
    }
    return jsonarray;
  }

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

  private void sendUninstallMessage()
  {
    Logger.debug(logTag, "sendUninstallMessage()...");
    if (uninstallDomains == null || uninstallDomains.size() <= 0)
      return;
    String s = MessageUtil.buildJsonData(Command.uninstall, null, uninstallDomains, deviceId);
    Set set = uninstallDomains;
    for (Iterator iterator = set.iterator(); iterator.hasNext();)
    {
      String s1 = (String)iterator.next();
      domainStatuses.remove(s1);
    }

    sendMessage(Command.uninstall, null, s);
    uninstallDomains = null;
  }

  private void broadcastServiceMessage(String s, String s1, String s2, String s3)
  {
    Logger.debug(logTag, "broadcastServiceMessage()...");
    Intent intent = new Intent();
    intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
    intent.setAction((new StringBuilder()).append(s).append(s3).toString());
    intent.putExtra("topic", s1);
    intent.putExtra("message", s2);
    sendBroadcast(intent);
  }

  void broadcastSystemInfo(Command messagetype, int i)
  {
    Logger.debug(logTag, "broadcastSystemInfo()...");
    String s = MessageUtil.buildJsonData(messagetype, null, null, String.valueOf(i));
    broadcastServiceMessage("com.netease.pushservice.core.PushLMessageService_V", messagetype.toString(), s, "_G5");
  }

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
    String s = FileStorage.readValue("local_ip.dat", "serverIP");
    if (s != null)
    {
      if (s.indexOf("&") != -1)
      {
        localIps = s.split("&");
      } else
      {
        localIps = new String[1];
        localIps[0] = s;
      }
    } else
    {
      FileStorage.putValue("local_ip.dat", "serverIP", "203.0.113.10");
      localIps = new String[1];
      localIps[0] = "203.0.113.10";
    }
  }

  // Checks whether the host resolves to one of the known server addresses.
  final boolean checkDomain(String s)
  {
    boolean flag = false;
    Logger.debug(logTag, "checkDomain()...");
    InetAddress ainetaddress[];
    try
    {
      ainetaddress = InetAddress.getAllByName(s);
    }
    catch (UnknownHostException unknownhostexception)
    {
      Logger.warn(logTag, "get ip address error");
      ainetaddress = null;
    }
    if (ainetaddress != null && localIps != null)
    {
      String as[] = localIps;
      int i = as.length;
      for (int j = 0; j < i; j++)
      {
        String s1 = as[j];
        int k = ainetaddress.length;
        for (int i1 = 0; i1 < k; i1++)
        {
          if (s1.equals(ainetaddress[i1].getHostAddress()))
            return true;
        }
      }
      return flag;
    }
    return flag;
  }

  private void ackMessage(String s, String s1)
  {
    Logger.debug(logTag, "ackMessage()...");
    Logger.debug(logTag, (new StringBuilder()).append("receive ack message : ").append(s1).toString());
    try
    {
      JSONArray jsonarray = storeReceivedMessages((new StringBuilder()).append(s).append("/").append(Command.specify.toString()).toString(), s1, false);
      if (jsonarray.length() == 0)
      {
        Logger.debug(logTag, "ack message is duplicated");
      } else
      {
        JSONObject jsonobject = jsonarray.getJSONObject(-1 + jsonarray.length());
        String s2 = jsonobject.getString("user");
        String s3;
        if (jsonobject.has("lastTime"))
          s3 = jsonobject.getString("lastTime");
        else
          s3 = null;
        String s4 = null;
        if (reconnectData != null)
        {
          ReconnectData reconnectdata = (ReconnectData)reconnectData.get(s);
          if (reconnectdata != null)
            s4 = reconnectdata.getUserTimestamps().get(s2);
          if (s3 == null || s4 == null || Long.parseLong(s4) >= Long.parseLong(s3))
            s4 = null;
        }
        (new SpecifyAckThread(this, s, jsonarray, s4)).start();
        specifyTimestamp = jsonobject.getLong("timestamp");
        updateReconnectData(s, Command.specify, s2, String.valueOf(specifyTimestamp));
        broadcastServiceMessage(s, Command.specify.toString(), (new StringBuilder()).append(s).append(":").append(s2).append("/").append(String.valueOf(specifyTimestamp)).toString(), "_S5");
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
    return false;
  }

  private void updateReconnectData(String s, Command messagetype, String s1, String s2)
  {
    Logger.debug(logTag, "setReconnectData()...");
    if (reconnectData == null)
      reconnectData = new HashMap();
    ReconnectData reconnectdata;
    if (reconnectData.containsKey(s))
      reconnectdata = (ReconnectData)reconnectData.get(s);
    else
      reconnectdata = new ReconnectData();
    if (messagetype == Command.uninstall)
    {
      if (reconnectData.containsKey(s))
        reconnectData.remove(s);
    } else
    {
      switch (messagetype)
      {
      case bind:
        Map map = reconnectdata.getUserFactories();
        map.put(s1, s2);
        reconnectdata.setUserFactories(map);
        if (!reconnectdata.getUserTimestamps().containsKey(s1))
          reconnectdata.getUserTimestamps().put(s1, "0");
        break;

      case broadcast:
        long l = Long.parseLong(s2);
        long l2 = Long.parseLong(reconnectdata.getBroadcastTimestamp());
        if (l > l2)
          reconnectdata.setBroadcastTimestamp(s2);
        break;

      case attachment:
        long l1 = Long.parseLong(s2);
        long l3 = Long.parseLong(reconnectdata.getAttachmentTimestamp());
        if (l1 > l3)
          reconnectdata.setAttachmentTimestamp(s2);
        break;

      case cancel_bindack:
        Map map1 = reconnectdata.getUserFactories();
        if (map1.containsKey(s1))
          map1.remove(s1);
        Map map2 = reconnectdata.getUserTimestamps();
        if (map2.containsKey(s1))
          map2.remove(s1);
        reconnectdata.setUserTimestamps(map2);
        reconnectdata.setUserFactories(map1);
        break;

      case specify:
        Map map3 = reconnectdata.getUserTimestamps();
        if (map3.get(s1) != null && Long.parseLong(s2) > Long.parseLong((String)map3.get(s1)))
        {
          map3.put(s1, s2);
          reconnectdata.setUserTimestamps(map3);
        }
        break;

      default:
        break;
      }
      reconnectData.put(s, reconnectdata);
    }
  }

  private String getReconnectData()
  {
    Logger.debug(logTag, "getReconnectData()...");
    String s = "";
    String s1 = "";
    String s2 = "";
    Iterator iterator = reconnectData.keySet().iterator();
    do
    {
      if (!iterator.hasNext())
        break;
      String s7 = (String)iterator.next();
      if (!reconnectData.containsKey(s7))
      {
        Logger.debug(logTag, (new StringBuilder()).append(s7).append(" reconnect map is null.").toString());
      } else
      {
        ReconnectData reconnectdata = (ReconnectData)reconnectData.get(s7);
        Map map = reconnectdata.getUserTimestamps();
        Map map1 = reconnectdata.getUserFactories();
        Iterator iterator1 = map.keySet().iterator();
        while (iterator1.hasNext()) 
        {
          String s8 = (String)iterator1.next();
          String s9;
          if (map.get(s8) == null)
            s9 = "0";
          else
            s9 = (String)map.get(s8);
          String s10;
          if (map1.get(s8) == null)
            s10 = "";
          else
            s10 = (String)map1.get(s8);
          if (s7.equals("note.youdao.com") && !s10.equals("") && s10 != null && !pendingUsers.contains(s8))
            pendingUsers.add(s8);
          s = (new StringBuilder()).append(s).append(s7).append(":").append(s8).append(":").append(s9).append(":").append(s10).append(";").toString();
        }
        s2 = (new StringBuilder()).append(s2).append(s7).append(":").append(reconnectdata.getBroadcastTimestamp()).append(";").toString();
        s1 = (new StringBuilder()).append(s1).append(s7).append(":").append(reconnectdata.getAttachmentTimestamp()).append(";").toString();
      }
    } while (true);
    if (!s.equals(""))
      s = s.substring(0, -1 + s.length());
    if (!s2.equals(""))
      s2 = s2.substring(0, -1 + s2.length());
    if (!s1.equals(""))
      s1 = s1.substring(0, -1 + s1.length());
    String s3 = deviceId;
    String s4 = MessageUtil.buildJsonData(Command.reconnect2, null, null, s3, s2, s1, s);
    return s4;
  }

  private void restoreReconnectData(String s, String s1)
  {
    Logger.debug(logTag, "transformDataToReconnectMap()...");
    if (reconnectData == null)
      reconnectData = new HashMap();
    ReconnectData reconnectdata;
    if (reconnectData.containsKey(s))
      reconnectdata = (ReconnectData)reconnectData.get(s);
    else
      reconnectdata = new ReconnectData();
    try
    {
      JSONObject jsonobject = new JSONObject(s1);
      if (jsonobject.has("broadcast"))
      {
        String s4 = jsonobject.getString("broadcast");
        if (s4.contains((new StringBuilder()).append(s).append(":").toString()))
          reconnectdata.setBroadcastTimestamp(s4.replace((new StringBuilder()).append(s).append(":").toString(), ""));
      }
      if (jsonobject.has("attachment"))
      {
        String s3 = jsonobject.getString("attachment");
        if (s3.contains((new StringBuilder()).append(s).append(":").toString()))
          reconnectdata.setAttachmentTimestamp(s3.replace((new StringBuilder()).append(s).append(":").toString(), ""));
      }
      if (jsonobject.has("users"))
      {
        String s2 = jsonobject.getString("users");
        String as[];
        if (s2.contains(";"))
          as = s2.split(";");
        else
          as = new String[] {
            s2
          };
        String as1[] = as;
        int i = as1.length;
        for (int j = 0; j < i;)
        {
          String s5 = as1[j];
          if (s5.contains((new StringBuilder()).append(s).append(":").toString()))
            s5 = s5.replace((new StringBuilder()).append(s).append(":").toString(), "");
          String as2[] = null;
          if (s5.contains(":"))
            as2 = s5.split(":", -1);
          if (as2 == null || as2.length != 3)
          {
            Logger.debug(logTag, "reconnect data is error format.");
            return;
          }
          reconnectdata.getUserTimestamps().put(as2[0], as2[1]);
          reconnectdata.getUserFactories().put(as2[0], as2[2]);
          if (s.equals("note.youdao.com") && as2[2] != null && !as2[2].equals("") && !pendingUsers.contains(as2[0]))
            pendingUsers.add(as2[0]);
          j++;
        }

      }
    }
    catch (JSONException jsonexception)
    {
      Logger.info(logTag, "transform data failed --> JSON exception", jsonexception);
    }
    reconnectData.put(s, reconnectdata);
  }

  private void setAlarm(String s, int i, long l)
  {
    Logger.debug(logTag, "setAlarm()...");
    AlarmManager alarmmanager = (AlarmManager)getSystemService("alarm");
    Intent intent = new Intent("netease.pomelo.push.l.messageservice_V1");
    intent.putExtra(s, true);
    PendingIntent pendingintent = PendingIntent.getService(this, i, intent, PendingIntent.FLAG_ONE_SHOT);
    alarmmanager.set(AlarmManager.RTC, l + System.currentTimeMillis(), pendingintent);
  }

  private void cancelAlarm(String s, int i)
  {
    Logger.debug(logTag, "cancelAlarm()...");
    AlarmManager alarmmanager = (AlarmManager)getSystemService("alarm");
    Intent intent = new Intent("netease.pomelo.push.l.messageservice_V1");
    intent.putExtra(s, true);
    PendingIntent pendingintent = PendingIntent.getService(this, i, intent, PendingIntent.FLAG_ONE_SHOT);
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

  static final String logTag;
  String host;
  private int port;
  private SharedPreferences prefs;
  private String clientId;
  String sdkVersion;
  private String sdkKey;
  String deviceId;
  private long broadcastTimestamp;
  private long attachmentTimestamp;
  private long specifyTimestamp;
  private int reconnectCount;
  private int reconnectDelay;
  private int heartbeatRound;
  String localIps[];
  private NetworkReceiver networkReceiver;
  private StartServiceReceiver startReceiver;
  private Set uninstallDomains;
  private int androidMajorVersion;
  private boolean clientStarted;
  private boolean prepared;
  private int domainErrorCount;
  private boolean verificationPending;
  private PowerManager.WakeLock wakeLock;
  private ConcurrentLinkedQueue receivedQueue;
  Map reconnectData;
  List verifiedDomains;
  private List pendingUsers;
  private ClientStub binder;
  boolean reconnectScheduled;
  boolean needsRestart;

  static 
  {
    logTag = Logger.getTag(PushLMessageService_V1.class);
  }

  static Hashtable domainStatuses = new Hashtable();
  static long heartbeatInterval = 60000L;
}
