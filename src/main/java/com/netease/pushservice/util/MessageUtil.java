/*
 * Static helpers for a push client. They build and parse the JSON message bodies exchanged with
 * the push server, map acknowledgement and service commands to listener events, keep per-Context
 * listener lists and broadcast events to them, and inspect running push services through
 * ActivityManager. buildJsonData and parseEvent are the two ends of the wire format: the first
 * turns a Command plus positional string parameters into a JSON string, and the second turns a
 * JSON reply carrying a "code" field into an Event. Shared state is a message id counter used only
 * inside the synchronized generateMsgId2 and a lazily created fixed thread pool.
 */
package com.netease.pushservice.util;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.ComponentName;
import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Properties;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

import com.netease.pushservice.event.Event;
import com.netease.pushservice.event.EventListener;
import com.netease.pushservice.event.EventType;
import com.netease.pushservice.event.PushError;
import com.netease.pushservice.core.Command;

public class MessageUtil {
    private static final String TAG = Logger.getTag(MessageUtil.class);
    /**
     * Shared counter appended to message id prefixes. It is read and changed only inside the
     * synchronized generateMsgId2, so ids from all commands come from one sequence.
     */
    private static long messageIdCounter = 0;
    /**
     * Stays null until the first getThreadPool call creates the pool, which is then reused for
     * every later call.
     */
    private static ExecutorService threadPool = null;

    /**
     * 转换主题，具体规则为:Domain/Command
     */
    public static String buildTopic(Command command, String domain) {
        Logger.debug(TAG, "transformTopic()...");
        // For domain "news" the topic is "news/" followed by command.toString(), with no encoding
        // or validation of either part.
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(domain).append("/").append(command.toString());
        return stringBuffer.toString();
    }

    /**
     * 转换Event
     */
    public static Event parseEvent(Command command, String payload) {
        Logger.debug(TAG, "transformEvent()...");
        Event event = new Event();
        int code;
        try {
            // The whole JSON object is attached as event data so listeners can read the full
            // payload. A payload that is not JSON, or that lacks an integer "code", makes the
            // method return null instead of a partly built event.
            JSONObject jsonObject = new JSONObject(payload);
            event.setData(jsonObject);
            code = jsonObject.getInt("code");
        } catch (JSONException e) {
            Logger.error(TAG, "new JSONObject failed --> JSON exception ", e);
            return null;
        }
        // Only code 200 marks the event successful. Any other code attaches a PushError holding
        // that code and the message ErrorCode gives for it, and success is not set here.
        if (code == 200) {
            event.setSuccess(true);
            event.setError((PushError) null);
        } else {
            PushError error = new PushError();
            error.setCode(code);
            error.setMessage(ErrorCode.getMessage(code));
            event.setError(error);
        }
        // Only the acknowledgement and service-state commands listed below map to an EventType.
        // Any other command returns null even when the payload parsed, so callers must handle null
        // for both bad JSON and unexpected commands.
        switch (command) {
            case registerack:
                event.setType(EventType.REGISTER);
                break;
            case bindack:
                event.setType(EventType.BIND_ACCOUNT);
                break;
            case cancel_bindack:
                event.setType(EventType.CANCEL_BIND_ACCOUNT);
                break;
            case reportInfoack:
                event.setType(EventType.REPORT_INFORMATION);
                break;
            case service_connect:
                event.setType(EventType.SERVICE_CONNECT);
                break;
            case service_disconnect:
                event.setType(EventType.SERVICE_DISCONNECT);
                break;
            case service_connect_failed:
                event.setType(EventType.SERVICE_CONNECT_FAILED);
                break;
            case service_send_failed:
                event.setType(EventType.SERVICE_SEND_FAILED);
                break;
            case service_heartbeat_failed:
                event.setType(EventType.SERVICE_HEARTBEAT_FAILED);
                break;
            default:
                Logger.warn(TAG, "error system message type");
                return null;
        }
        // This line is reached only after a case has set the type, so getType() is not null here.
        Logger.debug(TAG, "event success is : " + event.isSuccess() + " event type: " + event.getType().toString());
        return event;
    }

    /**
     * 生成json消息体
     * 
     * @param messageType
     *            消息类型
     * @param properties
     *            扩展属性
     * @param parameters
     *            消息体内容
     * @return 返回的json格式内容
     */
    public static String buildJsonData(Command messageType, Map properties, Set<String> domains,
            String... parameters) {
        // Properties are written first as string pairs. A field of the same name written later by
        // the command case replaces the property value.
        Logger.debug(TAG, "transformJSONData()...");
        JSONObject jsonObject = new JSONObject();

        String domainsString = "";
        String[] domainsArray = null;
        if (properties != null) {
            Iterator iterator = properties.entrySet().iterator();
            while (iterator.hasNext()) {
                Entry entry = (Entry) iterator.next();
                try {
                    jsonObject.put(entry.getKey().toString(), entry.getValue().toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // Domains are joined with ";" in the set's iteration order, with no trailing separator.
        // For example, {"a","b"} gives "a;b" or "b;a", and an empty set gives "". The joined
        // string becomes "users" for reconnect and offline, "domains" for uninstall, and "msgIds"
        // for ack.
        if (domains != null) {
            int i;
            domainsArray = domains.toArray(new String[domains.size()]);
            for (i = 0; i < domainsArray.length; i++) {
                if (i != domainsArray.length - 1) {
                    domainsString += domainsArray[i] + ";";
                } else {
                    domainsString += domainsArray[i];
                }
            }
        }

        // Each case reads parameters by fixed position, so the caller's varargs order decides
        // which value lands in which field. Too few parameters raise
        // ArrayIndexOutOfBoundsException, which is not caught because only JSONException is
        // handled. A command with no case yields an object holding only the properties.
        switch (messageType) {
            case service_connect:
            case service_disconnect:
            case service_connect_failed:
            case service_send_failed:
            case service_heartbeat_failed: {
                try {
                    // All five service events carry one value, the code, stored as the string the
                    // caller passed.
                    jsonObject.put("code", parameters[0]);
                } catch (JSONException e) {
                    Logger.error(TAG, "add service_event message failed --> JSON exception ", e);
                }
                break;
            }
            case ordinary: {
                try {
                    // ordinary and reportInfo share the same three-position layout: msgId, domain,
                    // deviceId.
                    jsonObject.put("msgId", parameters[0]);
                    jsonObject.put("domain", parameters[1]);
                    jsonObject.put("deviceId", parameters[2]);
                } catch (JSONException e) {
                    Logger.error(TAG, "add ordinary message failed --> JSON exception ", e);
                }
                break;
            }
            case reportInfo: {
                try {
                    jsonObject.put("msgId", parameters[0]);
                    jsonObject.put("domain", parameters[1]);
                    jsonObject.put("deviceId", parameters[2]);
                } catch (JSONException e) {
                    Logger.error(TAG, "add report information message failed --> JSON exception ", e);
                }
                break;
            }
            case register:
            case bind: {
                try {
                    jsonObject.put("deviceId", parameters[0]);
                    jsonObject.put("deviceModel", parameters[1]);
                    jsonObject.put("osVersion", parameters[2]);
                    jsonObject.put("sdkVersion", parameters[3]);
                    jsonObject.put("productVersion", parameters[4]);
                    jsonObject.put("productKey", parameters[5]);
                    jsonObject.put("msgId", parameters[6]);
                    // bind extends the register layout with positions 7 to 11. register therefore
                    // needs seven parameters and bind needs twelve.
                    if (messageType == Command.bind) {
                        jsonObject.put("user", parameters[7]);
                        jsonObject.put("timestamp", parameters[8]);
                        jsonObject.put("signature", parameters[9]);
                        jsonObject.put("nonce", parameters[10]);
                        jsonObject.put("expire_time", parameters[11]);
                    }
                } catch (JSONException e) {
                    Logger.error(TAG, "add register|bind message failed--> JSON exception ", e);
                }
                break;
            }
            case reg_bind: {
                try {
                    // Position 0 is not sent as a field; it is a flag. The value "yes" removes
                    // nonce after it was added, so that message goes out without nonce. Index 0
                    // must not be null, because equals is called on it.
                    jsonObject.put("user", parameters[1]);
                    jsonObject.put("deviceId", parameters[2]);
                    jsonObject.put("timestamp", parameters[3]);
                    jsonObject.put("msgId", parameters[4]);
                    jsonObject.put("signature", parameters[5]);
                    jsonObject.put("productKey", parameters[6]);
                    jsonObject.put("nonce", parameters[7]);
                    jsonObject.put("expire_time", parameters[8]);
                    if (parameters[0].equals("yes")) {
                        if (jsonObject.has("nonce")) {
                            jsonObject.remove("nonce");
                        }
                    }
                } catch (JSONException e) {
                    Logger.error(TAG, "add reg_bind message failed--> JSON exception ", e);
                }
                break;
            }
            case cancel_bind: {
                try {
                    jsonObject.put("user", parameters[0]);
                    jsonObject.put("msgId", parameters[1]);
                    jsonObject.put("deviceId", parameters[2]);
                } catch (JSONException e) {
                    Logger.error(TAG, "add cancel_bind message failed --> JSON exception ", e);
                }
                break;
            }
            case reconnect: {
                try {
                    jsonObject.put("deviceId", parameters[0]);
                    jsonObject.put("broadcast", parameters[1]);
                    jsonObject.put("attachment", parameters[2]);
                    // "users" is added whenever a domains set was passed, even an empty one, in
                    // which case its value is "".
                    if (domainsArray != null) {
                        jsonObject.put("users", domainsString);
                    }
                } catch (JSONException e) {
                    Logger.error(TAG, "add reconnect message failed --> JSON exception ", e);
                }
                break;
            }

            case reconnect2: {
                try {
                    jsonObject.put("deviceId", parameters[0]);
                    // reconnect2 takes users as a ready string at position 3 instead of from the
                    // domains set. Empty strings at positions 1 to 3 leave broadcast, attachment
                    // or users out, while mobile and ip are always written.
                    if (!parameters[1].equals("")) {
                        jsonObject.put("broadcast", parameters[1]);
                    }
                    if (!parameters[2].equals("")) {
                        jsonObject.put("attachment", parameters[2]);
                    }
                    if (!parameters[3].equals("")) {
                        jsonObject.put("users", parameters[3]);
                    }
                    jsonObject.put("mobile", parameters[4]);
                    jsonObject.put("ip", parameters[5]);
                } catch (JSONException e) {
                    Logger.error(TAG, "add reconnect2 message failed --> JSON exception ", e);
                }
                break;
            }
            case offline: {
                try {
                    jsonObject.put("deviceId", parameters[0]);
                    jsonObject.put("broadcast", parameters[1]);
                    jsonObject.put("attachment", parameters[2]);
                    if (domainsArray != null) {
                        jsonObject.put("users", domainsString);
                    }
                } catch (JSONException e) {
                    Logger.error(TAG, "add offline message failed --> JSON exception ", e);
                }
                break;
            }
            case uninstall: {
                try {
                    jsonObject.put("deviceId", parameters[0]);
                    // uninstall always writes "domains", which is "" when no set was passed.
                    jsonObject.put("domains", domainsString);
                } catch (JSONException e) {
                    Logger.error(TAG, "add uninstall message failed --> JSON exception ", e);
                }
                break;
            }
            case ack: {
                try {
                    jsonObject.put("user", parameters[0]);
                    // Here the set argument holds message ids rather than domains and is sent
                    // ";"-joined. The timestamp at position 2 is skipped when null, but the array
                    // must still have at least three elements.
                    jsonObject.put("msgIds", domainsString);
                    jsonObject.put("types", parameters[1]);
                    if (parameters[2] != null) {
                        jsonObject.put("timestamp", parameters[2]);
                    }
                } catch (JSONException e) {
                    Logger.error(TAG, "add ack message failed --> JSON exception ", e);
                }
                break;
            }
            case verify: {
                try {
                    jsonObject.put("key", parameters[0]);
                    jsonObject.put("platform", parameters[1]);
                } catch (JSONException e) {
                    Logger.error(TAG, "add verify message failed --> JSON exception ", e);
                }
                break;
            }
            default:
                Logger.debug(TAG, "error message type");
                break;
        }
        // A failed put is only logged, so the returned string can lack fields instead of
        // signalling an error to the caller.
        return jsonObject.toString();
    }

    /**
     * 在上限值的0.5到1倍之间随机生成一个等待时间
     * @param topValue 上限值
     * @return 返回随机数
     */
    public static int randomWaitTime2(int topValue) {
        Logger.debug(TAG, "randomWaitTime()...");
        int result = 0;
        Random random = new Random();
        double value = random.nextDouble();
        // Draws below 0.5 are shifted up by 0.5, so the factor lies in [0.5, 1.0) and the
        // truncated result in [topValue/2, topValue). For example, a draw of 0.2 with topValue
        // 10000 becomes 0.7 and returns 7000. A topValue of 0 always returns 0.
        value = value < 0.5 ? value + 0.5 : value;
        result = (int) (value * topValue);
        Logger.debug(TAG, "generate a random long number : " + result);
        return result;
    }

    /**
     * 调用指定事件对应的监听事件
     * @param clientListeners 监听集合
     * @param eventType 事件类型
     */
    public static void dispatchEvent(Map<Context, List<EventListener>> clientListeners,
            EventType eventType) {
        Logger.debug(TAG, "processEvent()...");
        // Every listener of every registered Context gets its own new Event marked successful,
        // with no error and no data, so one listener's changes to its event do not reach the
        // others. Listeners run synchronously on the calling thread in map iteration order.
        for (Entry<Context, List<EventListener>> entry : clientListeners.entrySet()) {
            List<EventListener> eventList = entry.getValue();
            if (eventList != null) {
                for (EventListener eventListener : eventList) {
                    Event event = new Event();
                    event.setSuccess(true);
                    event.setType(eventType);
                    event.setError((PushError) null);
                    eventListener.onEvent(event);
                }
            }
        }
    }

    /**
     * 添加事件
     * @param clientListeners 监听集合
     * @param context 程序上下文
     * @param eventListener 监听器
     */
    public static void addListener(Map<Context, List<EventListener>> clientListeners,
            Context context, EventListener eventListener) {
        Logger.debug(TAG, "addEvent()...");
        // A missing key and a key mapped to null both get a fresh list; otherwise the existing
        // list is appended to. Adding the same listener twice keeps both entries, so dispatchEvent
        // calls it twice. The final put matters only for a new list; for an existing list it
        // stores the same reference again.
        List<EventListener> eventList = null;
        if (!clientListeners.containsKey(context)) {
            eventList = new ArrayList<EventListener>();
        } else {
            eventList = clientListeners.get(context);
            if (eventList == null) {
                eventList = new ArrayList<EventListener>();
            }
        }
        eventList.add(eventListener);
        clientListeners.put(context, eventList);
    }

    /**
     * 获取所有的Domain
     * @return 返回Domain集合
     */
    public static Set<String> getAllRegisterDomains2() {
        Logger.debug(TAG, "getAllRegisterDomains()...");
        Set<String> result = null;
        // Every value in register_domain.dat is decoded through ConfigReader, and non-empty
        // results are collected. Duplicate domains collapse because the result is a set.
        Properties properties = ConfigReader.loadProperties("register_domain.dat");
        if (properties != null) {
            result = new HashSet<String>();
            Iterator<Object> iterator = properties.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next().toString();
                String domain = ConfigReader.decodeValue(properties.getProperty(key));
                if (!domain.equals("") && domain != null) {
                    result.add(domain);
                }
            }
            // An empty set becomes null, so callers see null both when the file could not be
            // loaded and when it held no usable domain.
            result = (result.size() == 0) ? null : result;
        }
        return result;
    }

    /**
     * 生成消息ID
     * @param command 消息类型
     * @return 返回消息ID
     */
    public static synchronized String generateMsgId2(Command command) {
        Logger.debug(TAG, "generateMsgId()...");
        String result = null;
        // The counter restarts at 0 on reaching Long.MAX_VALUE, so the increment never wraps to a
        // negative number.
        if (messageIdCounter == Long.MAX_VALUE) {
            messageIdCounter = 0;
        }
        // Each id is a one-letter prefix per command followed by the shared counter, so a first
        // register gives "r0" and a following bind gives "b1". Being synchronized keeps the read
        // and increment atomic across threads. Any other command returns null without using up a
        // counter value.
        switch (command) {
            case ordinary: {
                result = "s" + messageIdCounter++;
                break;
            }
            case reportInfo: {
                result = "i" + messageIdCounter++;
                break;
            }
            case register: {
                result = "r" + messageIdCounter++;
                break;
            }
            case bind: {
                result = "b" + messageIdCounter++;
                break;
            }
            case cancel_bind: {
                result = "c" + messageIdCounter++;
                break;
            }
            default:
                Logger.debug(TAG, "error message type to generate message id.");
                break;
        }
        return result;
    }

    /**
     * 是否存在版本号大于1的Service
     * @param context 程序上下文
     * @return true------是 false-----否
     */
    public static boolean hasLargerVersionService2(Context context) {
        Logger.debug(TAG, "hasLargerVersionService()...");
        boolean result = false;
        // Only a version above 1 counts as larger. The -1 returned when no matching service is
        // running gives false.
        int serviceVersion = MessageUtil.getServiceVersion2(context);
        if (serviceVersion > 1) {
            result = true;
        }
        return result;
    }

    /**
     * 获取正在运行的推送Service的最高版本号，没有时返回-1
     */
    public static int getServiceVersion2(Context context) {
        Logger.debug(TAG, "getServiceVersion()...");
        // All running services are scanned for started ones whose class name contains the push
        // service class prefix. The text after the prefix is parsed as an integer version, and the
        // highest version is kept, so suffixes 2 and 3 give 3. The result stays -1 when nothing
        // matches. Non-numeric text after the prefix makes parseInt throw NumberFormatException,
        // which propagates to the caller.
        int result = -1;
        ActivityManager myManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningServiceInfo> runningList = myManager.getRunningServices(Integer.MAX_VALUE);
        if (runningList != null && runningList.size() != 0) {
            for (int i = 0; i < runningList.size(); i++) {
                ActivityManager.RunningServiceInfo runningServiceInfo = runningList.get(i);
                ComponentName componentName = runningServiceInfo.service;
                if (componentName.getClassName().contains("com.netease.pushservice.core.NetEasePushMessageService_V")
                        && runningServiceInfo.started) {
                    int version = Integer.parseInt(componentName.getClassName().substring(
                            "com.netease.pushservice.core.NetEasePushMessageService_V".length()));
                    result = version > result ? version : result;
                }
            }
        }
        return result;
    }

    /**
     * 获取正在运行的推送Service所在的包名
     */
    public static String getServicePackageName(Context context) {
        Logger.debug(TAG, "getPackageName()...");
        // The service match is the same as in getServiceVersion2, but this keeps the package of
        // the last matching service in list order, not the one with the highest version. Any
        // suffix parsing to a non-negative number is accepted, and null means no match.
        String result = null;
        ActivityManager myManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningServiceInfo> runningList = myManager.getRunningServices(Integer.MAX_VALUE);
        if (runningList != null) {
            for (int i = 0; i < runningList.size(); i++) {
                ActivityManager.RunningServiceInfo runningServiceInfo = runningList.get(i);
                ComponentName componentName = runningServiceInfo.service;
                if (componentName.getClassName().contains("com.netease.pushservice.core.NetEasePushMessageService_V")
                        && runningServiceInfo.started) {
                    int version = Integer.parseInt(componentName.getClassName().substring(
                            "com.netease.pushservice.core.NetEasePushMessageService_V".length()));
                    result = (version > -1) ? componentName.getPackageName() : result;
                }
            }
        }
        return result;
    }

    /**
     * 生成UUID
     */
    public static String generateUUID2(Context context) {
        Logger.debug(TAG, "generateUUID()...");
        // The result is the device id from DeviceInfo with the fixed suffix "_G7" appended, so it
        // is stable for as long as the device id is.
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(DeviceInfo.getDeviceId(context)).append("_G7");
        String result = stringBuffer.toString();
        Logger.debug("uuid is :", result);
        return result;
    }

    /**
     * 处理http请求
     */
    public static String getHttpResponse2(String address) {
        // A blocking GET with a 5-second connect timeout and a 3-second read timeout. Body lines
        // are concatenated without their line breaks. Any failure, including error statuses that
        // make getInputStream throw, is logged, and the method returns what was read so far, often
        // "".
        String result = "";
        HttpURLConnection urlConnection = null;
        BufferedReader in = null;
        try {
            Logger.debug(TAG, "getHttpResponse()...");
            URL url = new URL(address);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setConnectTimeout(5000);
            urlConnection.setReadTimeout(3000);
            urlConnection.setRequestMethod("GET");
            in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
            String line = "";
            while ((line = in.readLine()) != null) {
                result += line;
            }
            in.close();
        } catch (Exception e) {
            Logger.error(TAG, "http request error", e);
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return result;
    }

    /**
     * Returns a uniform value in [0, region) from a new Random on each call. region must be
     * positive, or nextInt throws IllegalArgumentException.
     */
    public static int randomNumber(int region) {
        Random random = new Random();
        return random.nextInt(region);
    }

    /**
     * 获取线程池
     */
    public static synchronized ExecutorService getThreadPool() {
        // Because the method is synchronized, lazy creation happens once, and concurrent first
        // callers share one pool of ten threads. Nothing here shuts the pool down.
        if (threadPool == null) {
            threadPool = Executors.newFixedThreadPool(10);
        }
        return threadPool;
    }
}
