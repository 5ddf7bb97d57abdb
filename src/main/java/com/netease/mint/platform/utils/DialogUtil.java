package com.netease.mint.platform.utils;

import android.content.DialogInterface;
import androidx.fragment.app.FragmentActivity;

import com.netease.mint.platform.R;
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
}
