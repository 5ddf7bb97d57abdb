/*
 * Shows short toasts through one static Toast built on the application context that is read when
 * the class loads. On Android P and newer, each call builds a fresh Toast. On older versions the
 * first Toast is kept and reused, and a long duration left on it is set back to short.
 */
package com.netease.vopen.publish.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.netease.vopen.app.VopenApplicationLike;

/**
 * P&L - 社区小工具，杂七杂八的小东西
 */
public class PublishUtil {

    public static Context mContext = VopenApplicationLike.context();
    public static Toast toast;

    public static void showToastShort(int msgId) {
        showToastShort(mContext.getString(msgId));
    }

    public static void showToastShort(String msg) {
        if (mContext == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // From P on, a fresh Toast replaces the shared one on every call rather than reusing
            // it.
            toast = Toast.makeText(mContext, "", Toast.LENGTH_SHORT);
        }

        if (toast == null) {
            toast = Toast.makeText(mContext, "", Toast.LENGTH_SHORT);
        } else if (toast.getDuration() == Toast.LENGTH_LONG) {

            toast.setDuration(Toast.LENGTH_SHORT);
        }
        // An empty message returns after the toast is prepared, so nothing is shown.
        if (TextUtils.isEmpty(msg)) {

            return;
        }

        toast.setText(msg);
        toast.show();
    }
}
