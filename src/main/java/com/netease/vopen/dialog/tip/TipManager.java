package com.netease.vopen.dialog.tip;

import android.app.Dialog;

import com.netease.vopen.util.prefs.SharedPrefs;

import java.lang.ref.WeakReference;

/**
 * Switches of the Me tab's tips read from the stored config map.
 */
public class TipManager {

    /**
     * Whether the study coin exchange entry is shown: the config map's study coin mall switch
     * (AppCache.saveConfigMap stores it as "coin_shop"), 1 = on.
     */
    public static boolean shouldShowCoinEntry() {
        return new SharedPrefs().getIntOr("config_map", "coin_shop", 0) == 1;
    }

    private static WeakReference<Dialog> tip;

    /** The tip TipDialogHelper shows over a screen. */
    static void setTip(Dialog dialog) {
        tip = new WeakReference<>(dialog);
    }

    /** Closes the tip that still shows, so that it does not outlive the screen. */
    public static void dismiss() {
        Dialog dialog = tip != null ? tip.get() : null;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        tip = null;
    }
}
