/*
 * Holds, as a process-wide singleton, the configuration read once from a GalaxyInitCallback and
 * the enabled flag, and turns session lifecycle calls and log calls into EventRequests passed to
 * EventDispatcher.dispatch. init must run first: until then most static methods return a fixed
 * fallback (null, "", 0, false, or true for isSessionPaused) or do nothing. pauseSession and
 * resumeSession post sessionTimeoutTask on the scheduler's Handler, so a session closes only after
 * 30000 ms without being cancelled, while endSession cancels that task and closes at once.
 * logEventOnce and logEventWithAppendTags keep one pending event in the static eventParams, and
 * flushEvent re-sends and clears it when the next such event arrives or the session ends.
 */
package com.netease.galaxy;

import android.os.Handler;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Session related, business may need.
 */
public class SessionManager {

    /**
     * Holds at most one pending event under the keys "event_id", "event_tag" and, optionally,
     * "event_append_tag" (a List of tags). It is static, so its contents outlive release() and a
     * later init.
     */
    private static final Map<String, Object> eventParams = new HashMap<>();
    // 埋点回调
    private static ExtraParams callback;
    // default enabled state, if instance is not initialized.
    private static boolean defaultEnabled = true;
    /**
     * Only stored and returned by setSessionFlag and getSessionFlag within this class.
     */
    private static boolean sessionFlag = true;
    /**
     * Set by init, cleared by release, and tested by isInitialized before nearly every access.
     */
    private static SessionManager instance;
    private final GalaxyInitCallback initCallback;
    private final String appKey;
    private final String channel;
    private final String preinstalledChannel;
    private final long dataSendInterval;
    private final SessionTracker sessionTracker;
    /**
     * Holds 0 until setSessionStartTime stores a time, and again after clearSessionStart.
     */
    private long sessionStartTime;
    private String userId;
    private boolean useHttps = false;
    private String userAgent;
    private String galaxyUrl;
    // enabled: instance_state
    private boolean enabled = true;
    /**
     * Posted by pauseSession (and resumeSession) with a 30000 ms delay. It does nothing once the
     * instance is released or unless the tracker still reports paused; then it closes the session.
     * Its events are stamped 30000 ms back: a run at now = 100000 stamps 70000, roughly when the
     * task was posted.
     */
    private Runnable sessionTimeoutTask = new Runnable() {
        @Override
        public void run() {
            // if already timeout, check if is resumeSession
            if (isInitialized() && isSessionPaused()) {
                // timeout, finishSession
                Logger.logInfo("Finish session action.");
                // initCallback is null when init was given a null callback. The order is: the
                // finish callback first, then the pending once-event re-sent with its duration
                // through flushEvent(true), then the back-dated "$" event.
                if (instance.initCallback != null) {
                    instance.initCallback.onSessionFinish(Galaxy.getContext());
                }
                // 最后一个事件作为本Session的退出事件
                flushEvent(true);
                // add new session end event '$'
                EventDispatcher.dispatch(new EventRequest(new EventBuilder("$",
                        DeviceInfoCollector.now() - 30000L).setFlush(true)));
            }
        }
    };

    /**
     * The constructor also copies enableFlag into defaultEnabled, so isEnabled keeps reporting
     * that value after release.
     */
    private SessionManager(boolean enableFlag, GalaxyInitCallback callback) {
        this.sessionTracker = new SessionTracker();
        this.initCallback = callback;
        this.sessionStartTime = 0;
        this.enabled = enableFlag;
        defaultEnabled = enableFlag;

        // Without a callback, userAgent and galaxyUrl stay null, so getUserAgent and getGalaxyUrl
        // return null rather than "" on an instance built this way.
        if (callback != null) {
            this.appKey = callback.getMetaData(Galaxy.getContext(), "APPKEY");
            this.channel = callback.getMetaData(Galaxy.getContext(), "Channel");
            this.preinstalledChannel = callback.getMetaData(Galaxy.getContext(), "Channel_preinstalled");

            this.dataSendInterval = callback.getDataSendInterval();
            this.useHttps = callback.getDoHttpsHost();

            userAgent = callback.getUserAgent();
            galaxyUrl = callback.getGalaxyUrl();
        } else {
            this.appKey = "";
            this.channel = "";
            this.preinstalledChannel = "";

            this.dataSendInterval = 0;
            this.useHttps = false;
        }
    }

    /**
     * Does nothing while an instance exists: a second call with a different flag or callback is
     * ignored unless release runs first.
     */
    static void init(boolean enableFlag, GalaxyInitCallback callback) {
        if (instance == null) {
            instance = new SessionManager(enableFlag, callback);
        }
    }

    /**
     * A sessionTimeoutTask that is already posted stays on the Handler; it then finds
     * isInitialized false and does nothing.
     */
    static void release() {
        if (instance != null) {
            instance = null;
        }
    }

    /**
     * An uninitialized manager counts as paused (true). sessionTracker is set in the constructor,
     * so after init this result comes from the tracker.
     */
    static boolean isSessionPaused() {
        if (!isInitialized()) {
            return true;
        }
        return instance.sessionTracker == null || instance.sessionTracker.isPaused();
    }

    static SessionTracker getSessionTracker() {
        if (!isInitialized()) {
            return null;
        }
        return instance.sessionTracker;
    }

    static String getSessionId() {
        if (!isInitialized()) {
            return null;
        }
        return instance.sessionTracker == null ? null : instance.sessionTracker.getSessionId();
    }

    static String getAppKey() {
        if (!isInitialized()) {
            return null;
        }
        return instance.appKey;
    }

    static String getChannel() {
        if (!isInitialized()) {
            return null;
        }
        return instance.channel;
    }

    static String getPreinstalledChannel() {
        if (!isInitialized()) {
            return null;
        }
        return instance.preinstalledChannel;
    }

    static long getDataSendInterval() {
        if (!isInitialized()) {
            return 0;
        }
        return instance.dataSendInterval;
    }

    static boolean getDoHttpsHost() {
        if (!isInitialized()) {
            return false;
        }
        return instance.useHttps;
    }

    /**
     * Lets the init callback add entries to the caller's map in place; with no callback the map is
     * left untouched.
     */
    static void fillUserInfo(Map<String, Object> trackParams) {
        if (!isInitialized()) {
            return;
        }
        if (instance.initCallback != null) {
            instance.initCallback.getUserInfo(Galaxy.getContext(), trackParams);
        }
    }

    /**
     * Returns 0 before init and after clearSessionStart.
     */
    static synchronized long getSessionStartTime() {
        if (!isInitialized()) {
            return 0;
        }
        return instance.sessionStartTime;
    }

    static void setUserId(String userId) {
        if (!isInitialized()) {
            return;
        }
        instance.userId = userId;
    }

    /**
     * Returns "" before init, but null after init until setUserId is called.
     */
    static String getUserId() {
        if (!isInitialized()) {
            return "";
        }
        return instance.userId;
    }

    /**
     * Returns the input unchanged before init; otherwise it returns
     * DeviceInfoCollector.encodeString(userId).
     */
    static String transformKey(String userId) {
        if (!isInitialized()) {
            return userId;
        }
        return DeviceInfoCollector.encodeString(userId);
    }

    public static String getUserAgent() {
        if (!isInitialized()) {
            return "";
        }
        return instance.userAgent;
    }

    public static String getGalaxyUrl() {
        if (!isInitialized()) {
            return "";
        }
        return instance.galaxyUrl;
    }

    /**
     * 设置埋点回调
     *
     * @param cb 埋点回调接口
     */
    public static void setCallback(ExtraParams cb) {
        // Static and unguarded: it can be set before init and keeps its value across release.
        callback = cb;
    }

    /**
     * 获取已经设置的回调
     *
     * @return 埋点回调结构
     */
    public static ExtraParams getCallback() {
        return callback;
    }

    static boolean isInitialized() {
        return instance != null;
    }

    /**
     * Goes through setSessionStartTime, so clearing the time also dispatches the flushed "^"
     * event.
     */
    static void clearSessionStart() {
        setSessionStartTime(0);
    }

    /**
     * Each successful call, including one that stores 0, stores the time first and then dispatches
     * a flushed "^" event.
     */
    static void setSessionStartTime(long newSessionStartTime) {
        if (!isInitialized()) {
            return;
        }
        instance.sessionStartTime = newSessionStartTime;
        // add new session start event
        EventDispatcher.dispatch(new EventRequest(new EventBuilder("^").setFlush(true)));
    }

    /**
     * Before init or after release this reports defaultEnabled. For example, setEnabled(false)
     * followed by init(true) reports true, because the constructor overwrites both flags.
     */
    static boolean isEnabled() {
        return instance != null ? instance.enabled : defaultEnabled;
    }

    /**
     * 设置事件记录
     *
     * @param flag true-打开 false-关闭
     */
    static void setEnabled(boolean flag) {
        // Updating defaultEnabled as well keeps the flag after release.
        defaultEnabled = flag;
        if (instance != null) {
            // enabled state will only be apply when executed after instance creation.
            instance.enabled = flag;
        }
    }

    static void setSessionFlag(boolean flag) {
        sessionFlag = flag;
    }

    static boolean getSessionFlag() {
        return sessionFlag;
    }

    /**
     * 结束Session
     */
    static void endSession() {
        if (!isInitialized()) {
            return;
        }
        // Rechecking instance inside the class lock covers the case where release cleared it after
        // the isInitialized check above. The pending once-event is then sent without back-dating,
        // before the "$" event.
        Handler sessionHandler = EventDispatcher.getScheduler().getHandler();
        synchronized (SessionManager.class) {
            if (instance != null) {
                sessionHandler.removeCallbacks(instance.sessionTimeoutTask);
            }
        }
        // 最后一个事件作为本Session的退出事件
        flushEvent(false);
        // add new session end event '$'
        EventDispatcher.dispatch(new EventRequest(new EventBuilder("$").setFlush(true)));
    }

    /**
     * 暂停Session
     */
    static void pauseSession() {
        if (!isInitialized()) {
            return;
        }
        // Acts only when the tracker's pause state is 1, queueing the timeout task anew so the
        // session ends unless it resumes within 30000 ms; any other state leaves the task as it
        // is and sends nothing.
        if (instance.sessionTracker.getPauseState() == 1) {
            Handler sessionHandler = EventDispatcher.getScheduler().getHandler();
            // instance is read again here before the task is removed and posted again, so a pause
            // repeated within the window restarts the full 30000 ms.
            if (instance != null && instance.sessionTimeoutTask != null) {
                sessionHandler.removeCallbacks(instance.sessionTimeoutTask);
                sessionHandler.postDelayed(instance.sessionTimeoutTask, 30000L);
            }
            // The flushed "^" event is sent only in this branch, after the timeout is queued.
            EventDispatcher.dispatch(new EventRequest(new EventBuilder("^").setFlush(true)));
        }
    }

    /**
     * 恢复Session
     */
    static void resumeSession() {
        if (!isInitialized()) {
            return;
        }
        // Posting the timeout on resume is harmless when the session stays active, because the
        // task closes the session only if isSessionPaused is still true when it runs 30000 ms
        // later.
        if (instance.sessionTracker.getStartState() == 0) {
            // 先取消计时任务，再统一控制计时
            EventDispatcher.getScheduler().getHandler().removeCallbacks(instance.sessionTimeoutTask);
            // 总是添加计时任务
            EventDispatcher.getScheduler().getHandler().postDelayed(instance.sessionTimeoutTask, 30000L);
            instance.sessionTracker.startSession(Galaxy.getContext(), DeviceInfoCollector.now());
        }
    }

    /**
     * These log methods return silently before init or when eventId is empty; none of them checks
     * isEnabled.
     */
    static void logEvent(String eventId) {
        if (!isInitialized() || TextUtils.isEmpty(eventId)) {
            return;
        }
        EventDispatcher.dispatch(new EventRequest(new EventBuilder(eventId)));
    }

    static void logEventWithCount(String eventId, int count) {
        if (!isInitialized() || TextUtils.isEmpty(eventId)) {
            return;
        }
        EventDispatcher.dispatch(new EventRequest(new EventBuilder(eventId)
                .setCount(count)));
    }

    /**
     * Differs from logEvent only in the EventBuilder constructor arguments (0, true, false);
     * logEventSynced passes (0, true, true).
     */
    static void logEventImmediate(String eventId) {
        if (!isInitialized() || TextUtils.isEmpty(eventId)) {
            return;
        }
        EventDispatcher.dispatch(new EventRequest(
                new EventBuilder(eventId, 0, true, false)));
    }

    static void logEventSynced(String eventId) {
        if (!isInitialized() || TextUtils.isEmpty(eventId)) {
            return;
        }
        EventDispatcher.dispatch(new EventRequest(
                new EventBuilder(eventId, 0, true, true)));
    }

    static void logEventWithTag(String eventId, String eventTag) {
        if (!isInitialized() || TextUtils.isEmpty(eventId)) {
            return;
        }
        EventDispatcher.dispatch(new EventRequest(new EventBuilder(eventId)
                .setTag(eventTag)));
    }

    static void logEventWithTagAndCount(String eventId, String eventTag, int count) {
        if (!isInitialized() || TextUtils.isEmpty(eventId)) {
            return;
        }
        EventDispatcher.dispatch(new EventRequest(new EventBuilder(eventId)
                .setTag(eventTag).setCount(count)));
    }

    static void logEventImmediateWithTag(String eventId, String eventTag) {
        if (!isInitialized() || TextUtils.isEmpty(eventId)) {
            return;
        }
        EventDispatcher.dispatch(new EventRequest(new EventBuilder(eventId, 0, true, false)
                .setTag(eventTag)));
    }

    static void logEventSyncedWithTag(String eventId, String eventTag) {
        if (!isInitialized() || TextUtils.isEmpty(eventId)) {
            return;
        }
        EventDispatcher.dispatch(new EventRequest(new EventBuilder(eventId, 0, true, true)
                .setTag(eventTag)));
    }

    static void logEventOnce(String eventId, String eventTag) {
        // The new event is dispatched before saveEventKey, so a different pending event is re-sent
        // after it. For example, calling ("a","x") twice sends once; a later call with ("a","y")
        // sends a/y, re-sends a/x, then stores a/y. An empty eventTag never counts as the same
        // event.
        if (isInitialized() && !TextUtils.isEmpty(eventId) && !isSameEvent(eventId, eventTag)) {
            EventDispatcher.dispatch(new EventRequest(new EventBuilder(eventId, 0, true, false)
                    .setTag(eventTag)));
            saveEventKey(eventId, eventTag);
        }
    }

    static void logEventWithAppendTags(String eventId, String eventTag, List<String> tagsList) {
        // The duplicate check compares only eventId and eventTag, not tagsList, so the same pair
        // with a different list is still skipped.
        if (isInitialized() && !TextUtils.isEmpty(eventId) && !isSameEvent(eventId, eventTag)) {
            EventDispatcher.dispatch(new EventRequest(new EventBuilder(eventId, 0, true, false)
                    .setTag(eventTag)));
            if (tagsList != null && !tagsList.isEmpty()) {
                // Each non-empty extra tag is sent as a separate event with the same id; empty
                // entries are skipped.
                for (int i = 0; i < tagsList.size(); i++) {
                    String tag = tagsList.get(i);
                    if (!TextUtils.isEmpty(tag)) {
                        EventDispatcher.dispatch(new EventRequest(new EventBuilder(eventId, 0, true, false)
                                .setTag(tag)));
                    }
                }
            }
            saveEventKeyWithTags(eventId, eventTag, tagsList);
        }
    }

    /**
     * Returns true only when both arguments are non-empty and equal the stored "event_id" and
     * "event_tag"; a missing key counts as "".
     */
    private static boolean isSameEvent(String eventId, String eventTag) {
        if (isInitialized() && !TextUtils.isEmpty(eventId) && !TextUtils.isEmpty(eventTag)) {
            String curEventId = "";
            String curEventTag = "";
            if (eventParams.containsKey("event_id")) {
                curEventId = (String) eventParams.get("event_id");
            }
            if (eventParams.containsKey("event_tag")) {
                curEventTag = (String) eventParams.get("event_tag");
            }
            if (eventId.equals(curEventId) && eventTag.equals(curEventTag)) {
                return true;
            }
        }
        return false;
    }

    /**
     * flushEvent clears the whole map first, so an "event_append_tag" list left by an earlier call
     * cannot stay attached to the new event.
     */
    private static void saveEventKey(String eventId, String eventTag) {
        if (isInitialized() && !TextUtils.isEmpty(eventId)) {
            flushEvent(false);
            eventParams.put("event_id", eventId);
            eventParams.put("event_tag", eventTag);
        }
    }

    private static void saveEventKeyWithTags(String eventId, String eventTag, List<String> tagsList) {
        if (isInitialized() && !TextUtils.isEmpty(eventId)) {
            flushEvent(false);
            eventParams.put("event_id", eventId);
            eventParams.put("event_tag", eventTag);
            eventParams.put("event_append_tag", tagsList);
        }
    }

    /**
     * Dispatches only when both the stored id and tag are non-empty, yet clears the map in every
     * case, so a pending event with an empty tag is dropped without being re-sent. Callers reach
     * it only after checking isInitialized, because the finish branch reads instance.
     */
    private static void flushEvent(boolean isFinishSession) {
        String curEventId = "";
        String curEventTag = "";
        if (eventParams.containsKey("event_id")) {
            curEventId = (String) eventParams.get("event_id");
        }
        if (eventParams.containsKey("event_tag")) {
            curEventTag = (String) eventParams.get("event_tag");
        }
        if (!TextUtils.isEmpty(curEventId) && !TextUtils.isEmpty(curEventTag)) {
            if (isFinishSession) {
                // flush时取最后一次进入的时间
                // 更正duration为前台时间
                long sessionDuration = instance.sessionTracker.getDuration(Galaxy.getContext());
                // Back-dated by 30000 ms like the "$" event in sessionTimeoutTask: now = 100000
                // gives 70000. The extra argument carries the tracker's duration.
                EventDispatcher.dispatch(new EventRequest(new EventBuilder(curEventId, DeviceInfoCollector.now() - 30000L, true, true, sessionDuration)
                        .setTag(curEventTag)));
            } else {
                EventDispatcher.dispatch(new EventRequest(new EventBuilder(curEventId, 0, true, true)
                        .setTag(curEventTag)));
            }
            List<String> tagsList = null;
            Object tagsObj = null;
            if (eventParams.containsKey("event_append_tag")) {
                tagsObj = eventParams.get("event_append_tag");
            }
            // A stored value that is not a List is ignored, and no extra tags are sent.
            if (tagsObj != null && tagsObj instanceof List) {
                tagsList = (List<String>) tagsObj;
            }
            sendAppendTags(curEventId, tagsList, isFinishSession);
        }
        eventParams.clear();
    }

    /**
     * The extra tags follow the main event's timing (back-dated on finish, 0 otherwise), but they
     * carry no duration.
     */
    private static void sendAppendTags(String eventId, List<String> tagsList, boolean isFinishSession) {
        if (!TextUtils.isEmpty(eventId) && tagsList != null && !tagsList.isEmpty()) {
            for (int i = 0; i < tagsList.size(); i++) {
                String tag = tagsList.get(i);
                if (!TextUtils.isEmpty(tag)) {
                    if (isFinishSession) {
                        EventDispatcher.dispatch(new EventRequest(new EventBuilder(eventId, DeviceInfoCollector.now() - 30000L, true, true)
                                .setTag(tag)));
                    } else {
                        EventDispatcher.dispatch(new EventRequest(new EventBuilder(eventId, 0, true, true)
                                .setTag(tag)));
                    }
                }
            }
        }
    }

    // --------------------- WITH PARAMETERS ---------------------

    static void logEventWithParams(String eventId, Map<String, Object> params) {
        if (!isInitialized() || TextUtils.isEmpty(eventId)) {
            return;
        }
        EventDispatcher.dispatch(new EventRequest(new EventBuilder(eventId)
                .setParams(params)));
    }

    static void logEventWithParamsAndCount(String eventId, Map<String, Object> params, int count) {
        if (!isInitialized() || TextUtils.isEmpty(eventId)) {
            return;
        }
        EventDispatcher.dispatch(new EventRequest(new EventBuilder(eventId)
                .setParams(params).setCount(count)));
    }

    static void logEventImmediateWithParams(String eventId, Map<String, Object> params) {
        if (!isInitialized() || TextUtils.isEmpty(eventId)) {
            return;
        }
        EventDispatcher.dispatch(new EventRequest(
                new EventBuilder(eventId, 0, true, false).setParams(params)));
    }

    static void logEventWithParamsAndExtras(String eventId,
                                            Map<String, Object> params, Map<String, Object> extras) {
        if (!isInitialized() || TextUtils.isEmpty(eventId)) {
            return;
        }
        EventDispatcher.dispatch(new EventRequest(
                new EventBuilder(eventId, 0, true, true).setParams(params).setExtras(
                        extras)));
    }

    static void logEventAndFlush(String eventId) {
        if (!isInitialized() || TextUtils.isEmpty(eventId)) {
            return;
        }
        EventDispatcher.dispatch(new EventRequest(new EventBuilder(eventId)
                .setFlush(true)));
    }

    static void logEventCountAndFlush(String eventId, int count) {
        if (!isInitialized() || TextUtils.isEmpty(eventId)) {
            return;
        }
        EventDispatcher.dispatch(new EventRequest(new EventBuilder(eventId)
                .setCount(count).setFlush(true)));
    }

    static void logEventImmediateAndFlush(String eventId) {
        if (!isInitialized() || TextUtils.isEmpty(eventId)) {
            return;
        }
        EventDispatcher.dispatch(new EventRequest(
                new EventBuilder(eventId, 0, true, false).setFlush(true)));
    }

    static void logEventSyncedAndFlush(String eventId) {
        if (!isInitialized() || TextUtils.isEmpty(eventId)) {
            return;
        }
        EventDispatcher.dispatch(new EventRequest(
                new EventBuilder(eventId, 0, true, true).setFlush(true)));
    }

    static void logEventTagAndFlush(String eventId, String eventTag) {
        if (!isInitialized() || TextUtils.isEmpty(eventId)) {
            return;
        }
        EventDispatcher.dispatch(new EventRequest(new EventBuilder(eventId)
                .setTag(eventTag).setFlush(true)));
    }

    static void logEventTagCountAndFlush(String eventId, String eventTag, int count) {
        if (!isInitialized() || TextUtils.isEmpty(eventId)) {
            return;
        }
        EventDispatcher.dispatch(new EventRequest(new EventBuilder(eventId)
                .setTag(eventTag).setCount(count).setFlush(true)));
    }

    static void logEventImmediateTagAndFlush(String eventId, String eventTag) {
        if (!isInitialized() || TextUtils.isEmpty(eventId)) {
            return;
        }
        EventDispatcher.dispatch(new EventRequest(new EventBuilder(eventId, 0, true, false)
                .setTag(eventTag).setFlush(true)));
    }

    static void logEventSyncedTagAndFlush(String eventId, String eventTag) {
        if (!isInitialized() || TextUtils.isEmpty(eventId)) {
            return;
        }
        EventDispatcher.dispatch(new EventRequest(new EventBuilder(eventId, 0, true, true)
                .setTag(eventTag).setFlush(true)));
    }

    static void logEventParamsAndFlush(String eventId, Map<String, Object> params) {
        if (!isInitialized() || TextUtils.isEmpty(eventId)) {
            return;
        }
        EventDispatcher.dispatch(new EventRequest(new EventBuilder(eventId)
                .setParams(params).setFlush(true)));
    }

    static void logEventParamsCountAndFlush(String eventId, Map<String, Object> params, int count) {
        if (!isInitialized() || TextUtils.isEmpty(eventId)) {
            return;
        }
        EventDispatcher.dispatch(new EventRequest(new EventBuilder(eventId)
                .setParams(params).setCount(count).setFlush(true)));
    }

    static void logEventImmediateParamsAndFlush(String eventId,
                                                Map<String, Object> params) {
        if (!isInitialized() || TextUtils.isEmpty(eventId)) {
            return;
        }
        EventDispatcher.dispatch(new EventRequest(
                new EventBuilder(eventId, 0, true, false).setParams(params).setFlush(true)));
    }

    static void logEventParamsExtrasAndFlush(String eventId,
                                             Map<String, Object> params, Map<String, Object> extras) {
        if (!isInitialized() || TextUtils.isEmpty(eventId)) {
            return;
        }
        EventDispatcher.dispatch(new EventRequest(new EventBuilder(eventId, 0, true, true)
                .setParams(params).setExtras(extras).setFlush(true)));
    }

    /**
     * Uses the no-argument builder and sets the id after the params.
     */
    static void logEventWithPageParams(String eventId, Map<String, Object> params) {
        if (!isInitialized() || TextUtils.isEmpty(eventId)) {
            return;
        }
        EventDispatcher.dispatch(new EventRequest(new EventBuilder()
                .setParams(params).setEventId(eventId)));
    }

    static void logEventParamsAndFlushNoName(String eventId, Map<String, Object> params) {
        if (!isInitialized() || TextUtils.isEmpty(eventId)) {
            return;
        }
        EventDispatcher.dispatch(new EventRequest(new EventBuilder()
                .setParams(params).setFlush(true)));
    }

    static void logEventWithDuration(String eventId, Map<String, Object> params,
                                     String name, long duration, float value) {
        if (!isInitialized() || TextUtils.isEmpty(eventId)) {
            return;
        }
        // A duration of zero or less is sent as 0, for example -5 becomes 0.
        EventBuilder eventBuilder = new EventBuilder(eventId)
                .setParams(params).setDuration(duration <= 0 ? 0 : duration);
        if (!TextUtils.isEmpty(name)) {
            eventBuilder = eventBuilder
                    .setName(name);
        }
        // Negative values leave the value unset: -1 sends no value, while 0 is sent.
        if (value >= 0) {
            eventBuilder = eventBuilder
                    .setValue(value);
        }
        EventDispatcher.dispatch(new EventRequest(eventBuilder));
    }

    static void logEventWithDurationAndFlush(String eventId, Map<String, Object> params,
                                             String name, long duration, float value) {
        if (!isInitialized() || TextUtils.isEmpty(eventId)) {
            return;
        }
        // Builds the same way as logEventWithDuration, including the clamp to 0, the optional name
        // and the optional value.
        EventBuilder eventBuilder = new EventBuilder(eventId)
                .setParams(params).setDuration(duration <= 0 ? 0 : duration);
        if (!TextUtils.isEmpty(name)) {
            eventBuilder = eventBuilder
                    .setName(name);
        }
        if (value >= 0) {
            eventBuilder = eventBuilder
                    .setValue(value);
        }
        // The flush flag is set last, after the optional name and value.
        eventBuilder = eventBuilder.setFlush(true);
        EventDispatcher.dispatch(new EventRequest(eventBuilder));
    }
}
