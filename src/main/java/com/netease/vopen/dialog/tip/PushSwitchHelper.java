package com.netease.vopen.dialog.tip;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.widget.Toast;

import androidx.core.app.NotificationManagerCompat;

import com.netease.vopen.app.VopenApplicationLike;

/**
 * Whether the app may show notifications, and the tips that ask the user to allow them
 * after an action whose follow-ups arrive as notifications.
 */
public class PushSwitchHelper {

    public enum TipType {
        TYPE_UGC("打开通知，及时收到回复和点赞"),
        TYPE_VIDEO("打开通知，及时收到课程更新"),
        TYPE_BUY_COURSE("打开通知，及时收到已购课程的更新"),
        TYPE_BOOK("打开通知，及时收到预约提醒");

        private final String tipContent;

        TipType(String tipContent) {
            this.tipContent = tipContent;
        }

        public String getTipContent() {
            return tipContent;
        }
    }

    /** True when the system lets the app show notifications. */
    public static boolean isPushOpen() {
        Context context = VopenApplicationLike.context();
        return context != null && NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /** Shows the type's tip, only while notifications are off. */
    public static void showTip(TipType type) {
        if (type == null || isPushOpen()) {
            return;
        }
        Toast.makeText(VopenApplicationLike.context(), type.getTipContent(), Toast.LENGTH_LONG).show();
    }

    /** Asks the user to allow notifications; the positive button opens the system settings. */
    public static void showPushGuide(final Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(TipType.TYPE_BOOK.getTipContent())
                .setPositiveButton("去开启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openNotificationSettings(activity);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /** Opens the system page of the app's notification settings (or the app's details page). */
    public static void openNotificationSettings(Context context) {
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", context.getPackageName(), null));
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
