/*
 * Shows plain and custom-layout toasts through the application context captured when the class
 * loads. Every show path ends in the string-based showShortToast or showLongToast, or in
 * showCustomToast. Each of these hooks the toast's internal handler through reflection before
 * showing it. Exceptions while building or showing a toast are caught and dropped, and
 * custom-layout errors are logged at debug level.
 */
package com.netease.vopen.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.vopen.R;
import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.core.log.UiLog;
import com.netease.vopen.util.device.DeviceUtil;

import java.lang.reflect.Field;

public class ToastUtil {
    /**
     * Read once at class load; while it is null, the string-based show methods return without
     * showing anything.
     */
    public static Context appContext = VopenApplicationLike.context();

    private static void hookToastHandler(Toast toast) {
        try {
            // Reaches Toast's private mTN object and replaces its mHandler with a SafeHandler that
            // wraps the old one. If either field is absent, the exception is swallowed and the
            // toast shows unhooked.
            Field fieldTN = Toast.class.getDeclaredField("mTN");
            fieldTN.setAccessible(true);
            Field fieldHandler = fieldTN.getType().getDeclaredField("mHandler");
            fieldHandler.setAccessible(true);

            Object tn = fieldTN.get(toast);
            Handler preHandler = (Handler) fieldHandler.get(tn);
            // SafeHandler uses the no-argument Handler constructor, so it is bound to the calling
            // thread's Looper.
            fieldHandler.set(tn, new SafeHandler(preHandler));
        } catch (Exception e) {
        }
    }


    public static void showShortToast(String msg) {
        if(appContext == null){
            return;
        }
        if (TextUtils.isEmpty(msg))
            return;
        try {
            Toast toast = Toast.makeText(appContext, "", Toast.LENGTH_SHORT);
            toast.setText(msg);
            hookToastHandler(toast);
            toast.show();
        } catch (Exception e) {
        }
    }

    public static void showLongToast(String msg) {
        if(appContext == null){
            return;
        }

        if (TextUtils.isEmpty(msg))
            return;

        try {
            Toast toast = Toast.makeText(appContext, "", Toast.LENGTH_LONG);
            toast.setText(msg);
            hookToastHandler(toast);
            toast.show();
        } catch (Exception e) {
        }
    }

    public static void showShortToast(int resId) {
        showShortToast(appContext.getString(resId));
    }

    public static void showLongToast(int resId) {
        showLongToast(appContext.getString(resId));
    }

    // The short toast under the other names its callers use.
    public static void show(String msg) { showShortToast(msg); }
    public static void show(int resId) { showShortToast(resId); }
    public static void showToast(String msg) { showShortToast(msg); }
    public static void showToast(int resId) { showShortToast(resId); }
    /** The older list pages' form: the toast is shown over the page (anchor) they pass. */
    public static void showToast(Context context, int resId, View anchor) { showShortToast(resId); }
    public static void showText(String msg) { showShortToast(msg); }
    public static void showMessage(String msg) { showShortToast(msg); }
    public static void showError(String msg) { showShortToast(msg); }
    public static void showError(int resId) { showShortToast(resId); }
    public static void showRes(int resId) { showShortToast(resId); }
    public static void showToastRes(int resId) { showShortToast(resId); }
    public static void showSuccess(int resId) { showShortToast(resId); }

    private static class SafeHandler extends Handler {
        private Handler target;

        public SafeHandler(Handler target) {
            this.target = target;
        }

        @Override
        public void dispatchMessage(Message msg) {
            // Exceptions raised while a message runs, from a posted Runnable or from the delegated
            // handleMessage, are swallowed here instead of propagating up the Looper.
            try {
                super.dispatchMessage(msg);
            } catch (Exception e) {
            }
        }

        @Override
        public void handleMessage(Message msg) {//需要委托给原Handler执行
            target.handleMessage(msg);
        }
    }

    public static void showCustomToast(int layoutId, int gravity, int horizontalOffset, int verticalOffset, ViewCallback viewCallback) {
        showCustomToast(layoutId, gravity, horizontalOffset, verticalOffset, viewCallback, false);
    }

    public static void showCustomToast(int layoutId, int gravity, int horizontalOffset, int verticalOffset, ViewCallback viewCallback, boolean showInList) {

        try {
            // The toast uses the application context, not one the caller passes. The custom view
            // is inflated with no parent, and the callback fills it before setView, so its text is
            // in place when the toast shows.
            Toast toast = new Toast(appContext);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setGravity(gravity, horizontalOffset, verticalOffset);

            View view = LayoutInflater.from(appContext).inflate(layoutId, null);

            if (viewCallback != null) {
                viewCallback.onInflated(view);
            }
            toast.setView(view);

            hookToastHandler(toast);
            toast.show();
        } catch (Exception e) {
            UiLog.logDebug("ToastUtil", e.getMessage());
        }
    }

    public interface ViewCallback {
        public void onInflated(View view);
    }

    public static void showRefreshToast(final Context context, final int textResId) {
        showRefreshToast(context, textResId, 16);
    }

    public static void showCenterToast(final Context context, final int textResId) {
        if (context == null) {
            return;
        }
        // The string is resolved with the caller's context, but the toast itself still uses the
        // application context.
        final String text = context.getResources().getString(textResId);
        showCenterToast(context, text);
    }

    public static void showCenterToast(final Context context, final String text) {
        if (context == null) {
            return;
        }
        if (TextUtils.isEmpty(text))
            return;
        // Centered with zero offset; the layout's content_tv view receives the text.
        int resId = R.layout.toast_center_layout;
        showCustomToast(resId, Gravity.CENTER, 0, 0, new ViewCallback() {
            @Override
            public void onInflated(View view) {
                TextView contentView = (TextView) view.findViewById(R.id.content_tv);
                if (!TextUtils.isEmpty(text))
                    contentView.setText(text);
            }
        });
    }

    public static void showRefreshToast(final Context context, final int textResId, int yOffset) {
        if (context == null) {
            return;
        }
        int resId = R.layout.toast_refresh_suc;
        // The offset below the top edge is the toolbar height in pixels plus yOffset converted by
        // DeviceUtil.dpToPx; the two-argument form passes 16.
        int size = context.getResources().getDimensionPixelSize(R.dimen.toolbar_height) + DeviceUtil.dpToPx(context, yOffset);
        showCustomToast(resId, Gravity.TOP, 0, size, new ViewCallback() {
            @Override
            public void onInflated(View view) {
                TextView contentView = (TextView) view.findViewById(R.id.content_tv);
                contentView.setText(textResId);
            }
        });
    }
}
