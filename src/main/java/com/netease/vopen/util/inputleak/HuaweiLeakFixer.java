/*
 * Releases references that framework objects keep to a Context, using reflection on hidden fields.
 * release first runs two Huawei-only steps, each of which returns at once unless
 * Build.MANUFACTURER is exactly "HUAWEI", then runs the general cleanup in InputMethodCleaner,
 * which has no manufacturer check. Every reflective failure is printed and swallowed, so a missing
 * class or field only skips that step.
 */
package com.netease.vopen.util.inputleak;

import android.content.Context;
import android.os.Build;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Field;

public class HuaweiLeakFixer implements LeakFixer {

    @Override
    public void release(Context context) {
        clearGestureBoostContext();
        clearInputMethodView(context);
        InputMethodCleaner.clearInputViews(context);
    }

    /**
     * Clears the context held by Huawei's GestureBoostManager singleton.
     */
    public void clearGestureBoostContext() {
        if (!"HUAWEI".equals(Build.MANUFACTURER)) {
            return;
        }

        try {
            Class clazz = Class.forName("android.gestureboost.GestureBoostManager");
            Field sGestureBoostManager = clazz.getDeclaredField("sGestureBoostManager");
            sGestureBoostManager.setAccessible(true);
            // The field is static, so the argument to get is ignored; if the singleton is null,
            // reading mContext from it throws and the catch ends the step.
            Object obj = sGestureBoostManager.get(clazz);

            Field mContext = clazz.getDeclaredField("mContext");
            mContext.setAccessible(true);
            Object view = mContext.get(obj);

            if (view != null) {
                mContext.set(obj, null);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the DecorView that the InputMethodManager keeps in mLastSrvView.
     */
    public void clearInputMethodView(Context context) {
        if (!"HUAWEI".equals(Build.MANUFACTURER)) {
            return;
        }

        if (context == null) {
            return;
        }

        InputMethodManager mInputMethodManager = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (mInputMethodManager == null) {
            return;
        }

        try {
            Field mLastSrvView = mInputMethodManager.getClass().getDeclaredField("mLastSrvView");
            if (!mLastSrvView.isAccessible()) {
                mLastSrvView.setAccessible(true);
            }

            Object view = mLastSrvView.get(mInputMethodManager);
            // Only a view whose class name is exactly the internal DecorView is dropped; any other
            // view stays in mLastSrvView.
            if (view != null && view.getClass().getName().equals("com.android.internal.policy.DecorView")) {
                mLastSrvView.set(mInputMethodManager, null);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
