/*
 * Clears references held by Huawei framework singletons and the input method manager that can keep
 * an Activity's context reachable after it is gone. fix runs the gesture-boost cleanup, then the
 * Huawei-specific mLastSrvView cleanup, then the shared ImeLeakFixer pass. Each public step
 * rechecks the manufacturer itself, so calling one directly on another device does nothing.
 */
package com.netease.vopen.recordsync.devicefix;

import android.content.Context;
import android.os.Build;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Field;

public class HuaweiLeakFixer implements LeakFixer{

    @Override
    public void fix(Context context) {
        fixGestureBoost();
        fixInputMethodLeak(context);
        ImeLeakFixer.clearInputMethodViews(context);
    }

    public void fixGestureBoost() {
        if(!"HUAWEI".equals(Build.MANUFACTURER)){
            return;
        }
        try {
            Class<?> manager = Class.forName("android.gestureboost.GestureBoostManager");
            Field instanceField = manager.getDeclaredField("sGestureBoostManager");
            instanceField.setAccessible(true);
            // The field is static, so the argument is ignored. If the singleton is null, the
            // instance read below throws and is caught.
            Object instance = instanceField.get(manager);
            Field mContextField = manager.getDeclaredField("mContext");
            mContextField.setAccessible(true);
            if (mContextField.get(instance) != null) {
                    mContextField.set(instance, null);
                }
            } catch (Exception e) {
                e.printStackTrace();
        }
    }

    public void fixInputMethodLeak(Context context) {
        if (!"HUAWEI".equals(Build.MANUFACTURER) || context == null) {
            return;
        }

        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            try {
                Field inputMethodManagerField = imm.getClass().getDeclaredField("mLastSrvView");
                if (!inputMethodManagerField.isAccessible()) {
                    inputMethodManagerField.setAccessible(true);
                }
                Object obj_get = inputMethodManagerField.get(imm);
                if (obj_get != null) {
                    Object obj = obj_get;
                    // Matches the exact class name, so only a window's decor view is dropped and
                    // any other view stays set. The context is not compared here.
                    if (obj.getClass().getName().equals("com.android.internal.policy.DecorView")) {
                        inputMethodManagerField.set(imm, null);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
