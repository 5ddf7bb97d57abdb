/*
 * Groups small callback interfaces for dialogs: a no-argument action, an action that receives the
 * dialog that raised it, and subtypes of the platform key and show listeners that add no methods
 * of their own.
 */
package com.netease.vopen.common.dialog;

import android.content.DialogInterface;

public class DialogListeners {
    public interface SimpleCallback {
        /**
         * 执行callback
         */
        void onAction();
    }

    public interface DialogCallback {
        /**
         * 执行callback
         *
         * @param dialog 操作该callback的dialog
         */
        void onDialogEvent(DialogInterface dialog);
    }

    /**
     * 封装的{@link android.content.DialogInterface.OnKeyListener} 接口
     */
    public interface DialogKeyListener extends DialogInterface.OnKeyListener {
    }

    /**
     * 封装的{@link android.content.DialogInterface.OnShowListener}接口
     */
    public interface DialogShowListener extends DialogInterface.OnShowListener {
    }
}
