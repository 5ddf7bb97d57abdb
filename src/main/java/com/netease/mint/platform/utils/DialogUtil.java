package com.netease.mint.platform.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import androidx.fragment.app.FragmentActivity;

import com.netease.mint.platform.R;
import com.netease.mint.platform.common.ResultCallback;
import com.netease.mint.platform.view.BlessComingAlertDialog;

/**
 * The live room's small dialogs.
 */
public final class DialogUtil {

    private DialogUtil() {
    }

    /** After a reward package was asked for: whether it was received, with one button that closes it. */
    public static void showRewardDialog(FragmentActivity activity, int blessingId, boolean received) {
        new BlessComingAlertDialog.BlessComingAlertDialogBuilder(activity)
                .setMessage(received ? R.string.mint_reward_received : R.string.mint_reward_not_received)
                .setPositiveButton(activity.getString(R.string.mint_sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show(activity.getSupportFragmentManager(), "RewardDialog" + blessingId);
    }

    /** A question with two answers: the callback hears true for positive, false for negative. */
    public static void showConfirm(Activity activity, String message, String negative, String positive,
                                   final ResultCallback<Boolean> callback, boolean cancelable, boolean cancelOnTouchOutside) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setMessage(message)
                .setNegativeButton(negative, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.callBack(false);
                    }
                })
                .setPositiveButton(positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.callBack(true);
                    }
                })
                .setCancelable(cancelable)
                .create();
        dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        dialog.show();
    }

    /** The same question as showConfirm, under the name the live room calls it by. */
    public static void showDialog(Activity activity, String message, String negative, String positive,
                                  ResultCallback<Boolean> callback, boolean cancelable, boolean cancelOnTouchOutside) {
        showConfirm(activity, message, negative, positive, callback, cancelable, cancelOnTouchOutside);
    }

    /** A titled question with two buttons: the callback hears true for the first, false for the second. */
    public static void showDialog(Activity activity, String title, String message, boolean cancelable, String first,
                                  String second, final ResultCallback<Boolean> callback) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton(first, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.callBack(true);
                    }
                })
                .setPositiveButton(second, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.callBack(false);
                    }
                })
                .setCancelable(cancelable)
                .show();
    }

    /** The same titled question, under the name the gift panel calls it by. */
    public static void showConfirm(Activity activity, String title, String message, boolean cancelable, String first,
                                   String second, ResultCallback<Boolean> callback) {
        showDialog(activity, title, message, cancelable, first, second, callback);
    }

    /** A question with two buttons: the callback hears true for the first, false for the second. */
    public static void showConfirmDialog(Activity activity, String message, String first, String second,
                                         final ResultCallback<Boolean> callback, boolean cancelable,
                                         boolean cancelOnTouchOutside) {
        showConfirm(activity, message, first, second, new ResultCallback<Boolean>() {
            @Override
            public void callBack(Boolean positive) {
                callback.callBack(!positive);
            }
        }, cancelable, cancelOnTouchOutside);
    }

    /** A notice with one answer: the callback hears true when it is confirmed, false when cancelled. */
    public static void showConfirmDialog(Activity activity, String message, final ResultCallback<Boolean> callback,
                                         boolean cancelable) {
        showConfirm(activity, message, activity.getString(android.R.string.cancel), activity.getString(R.string.mint_sure),
                callback, cancelable, cancelable);
    }

    /** A notice with one button that only closes it. */
    public static void showTipDialog(Activity activity, String message) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(activity.getString(R.string.mint_sure), null)
                .show();
    }

    /** The answer game's rules, shown once the game's room opens. */
    public static void showNoticeDialog(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(R.string.mint_hq_notice)
                .setPositiveButton(R.string.mint_sure, null)
                .show();
    }

    /** A first-time guide over the room: 1 how to switch rooms, 2 how to send gifts; a tap closes it. */
    public static void showGuide(Activity activity, int type) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(activity.getString(type == 1 ? R.string.mint_guide_switch_room : R.string.mint_guide_gift))
                .setPositiveButton(R.string.mint_sure, null)
                .show();
    }
}
