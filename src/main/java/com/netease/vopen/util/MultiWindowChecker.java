/*
 * Reports whether the last activity in ActivityLifecycleHelper's list is in multi-window mode; it
 * returns false below API 24, when that list is empty, or when any exception is thrown.
 */
package com.netease.vopen.util;

import android.app.Activity;
import android.os.Build;

import com.netease.vopen.app.ActivityLifecycleHelper;

import java.util.List;

public class MultiWindowChecker {

    public static boolean isInMultiWindow() {
        try {
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N) {
                List<Activity> activities = ActivityLifecycleHelper.getInstance().getActivities();
                if(CollectionUtils2.isEmpty(activities)) {
                    return false;
                }
                if(activities.size()>0) {
                    return activities.get(activities.size()-1).isInMultiWindowMode();
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
