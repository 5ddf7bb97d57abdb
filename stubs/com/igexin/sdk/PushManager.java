// Stand-in for the Getui push manager (vendor push service not available here).
package com.igexin.sdk;

import android.content.Context;

public class PushManager {
    private static PushManager instance;
    private boolean pushOn;
    private Class<?> pushActivity;
    private Class<?> pushService;
    private Class<?> intentService;
    private Tag[] tags;

    public static synchronized PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    public void initialize(Context context) {
    }

    /** Records the app's PushService subclass and turns push on. */
    public void initialize(Context context, Class<?> serviceClass) {
        this.pushService = serviceClass;
        pushOn = true;
    }

    /** Records the app's GTIntentService subclass that would receive the callbacks. */
    public void registerPushIntentService(Context context, Class<?> intentService) {
        this.intentService = intentService;
    }

    public void stopService(Context context) {
        pushOn = false;
    }

    /** No Getui service runs here, so no feedback is sent. */
    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        return false;
    }

    /** Keeps the tags set last; sn identifies the request. */
    public void setTag(Context context, Tag[] tags, String sn) {
        this.tags = tags;
    }

    /** No push service here: an alias is never bound. */
    public boolean bindAlias(Context context, String alias) {
        return false;
    }

    public boolean unBindAlias(Context context, String alias, boolean onlyThis) {
        return false;
    }

    public void setOaidEnable(Context context, boolean enable) {
    }

    /** Called by reflection from the push controller to register the template activity. */
    private void registerPushActivity(Context context, Class<?> activity) {
        this.pushActivity = activity;
    }

    public void setGuardOptions(Context context, boolean service, boolean activity) {
    }

    public void turnOnPush(Context context) {
        pushOn = true;
    }

    public void turnOffPush(Context context) {
        pushOn = false;
    }

    public boolean isPushTurnedOn(Context context) {
        return pushOn;
    }

    /** No Getui service runs here, so no client id is ever assigned. */
    public String getClientid(Context context) {
        return null;
    }
}
