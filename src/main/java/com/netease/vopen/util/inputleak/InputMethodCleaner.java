/*
 * Detaches views that belong to one Context from four hidden InputMethodManager fields by
 * reflection, so the manager stops holding them.
 */
package com.netease.vopen.util.inputleak;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Field;

public class InputMethodCleaner {
    public static void clearInputViews(Context context) {

        if (context == null) {
            return;
        }

        InputMethodManager mInputMethodManager = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (mInputMethodManager == null) {
            return;
        }

        String[] fields = {"mCurRootView", "mServedView", "mNextServedView", "mLastSrvView"};

        // Each field has its own try, so a field that does not exist only skips that name and the
        // loop goes on.
        for (String name : fields) {
            try {
                Field mLastSrvView = mInputMethodManager.getClass().getDeclaredField(name);
                if (!mLastSrvView.isAccessible()) {
                    mLastSrvView.setAccessible(true);
                }

                Object field = mLastSrvView.get(mInputMethodManager);
                // A field is cleared only when it holds a View whose getContext() is the very same
                // object as context; views of other contexts are kept.
                if (field != null && (field instanceof View)
                        && ((View) field).getContext() == context) {
                    mLastSrvView.set(mInputMethodManager, null);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
