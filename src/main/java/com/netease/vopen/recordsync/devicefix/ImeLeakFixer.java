/*
 * Walks four input method manager fields by reflection and nulls each one that holds a View whose
 * context is exactly the given object, so that context is no longer reachable through the manager.
 */
package com.netease.vopen.recordsync.devicefix;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Field;

public class ImeLeakFixer {

    public static void clearInputMethodViews(Context context) {
        if (context == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        String[] viewNames = {"mCurRootView", "mServedView", "mNextServedView", "mLastSrvView"};
        for (String name : viewNames) {
            // Each field gets its own try, so a name absent on this platform version skips only
            // that field.
            try {
                Field inputMethodManagerField = imm.getClass().getDeclaredField(name);
                if (!inputMethodManagerField.isAccessible()) {
                    inputMethodManagerField.setAccessible(true);
                }
                Object obj_get = inputMethodManagerField.get(imm);
                if (obj_get != null && obj_get instanceof View) {
                    View view_get = (View) obj_get;
                    // This is reference equality, so views from other activities are left in
                    // place.
                    if (view_get.getContext() == context) {
                        inputMethodManagerField.set(imm, null);   //置空，破坏掉path to gc节点
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
