/*
 * Decides whether to show the app-update prompt and shows it, reporting to a PopCallback like the
 * other pop steps. show requests the version info, and networkCallBack parses it. hasUpdate
 * compares the server's version and alertVersion with the installed version name through
 * compareVersion, and showDialog builds the prompt, whose dismissal calls notifyNext(true). The
 * static isUpdateAvailable and showUpdateDialog reuse the comparison and the dialog outside the
 * chain; there the callback field stays null, so notifyNext does nothing.
 */
package com.netease.vopen.feature.homepop.update;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.beans.CheckVersionInfo;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.feature.homepop.PopCallback;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.util.AppUtils;

/**
 * First step of the home pop chain: checks the version and shows the update prompt when the server
 * has a newer version that is still to be announced. Calls back with false when nothing is shown,
 * with true once the prompt is closed.
 */
public class UpdatePopHelper implements NetworkCallback {

    private static final int REQ_CHECK_VERSION = 1001;

    /**
     * Hosts the dialog and supplies the installed version name inside hasUpdate.
     */
    private Activity activity;
    private PopCallback callback;

    public UpdatePopHelper(Activity activity) {
        this.activity = activity;
    }

    public void show(PopCallback callback) {
        this.callback = callback;
        // A missing or finishing activity ends the step at once with false, and no version request
        // is sent.
        if (activity == null || activity.isFinishing()) {
            notifyNext(false);
            return;
        }
        NetworkManager.getInstance().startRequest(this, REQ_CHECK_VERSION, null, ApiEndpoints.versionCheckUrl);
    }

    @Override
    public void networkCallBack(int requestID, Bundle bundle, NetResponse response) {
        if (requestID != REQ_CHECK_VERSION) {
            return;
        }
        CheckVersionInfo info = null;
        // A non-200 or unparsable response leaves info null, which hasUpdate turns into false.
        if (response != null && response.code == 200) {
            try {
                info = response.parseObject(CheckVersionInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The activity is checked again after the asynchronous request, so a screen that closed
        // meanwhile gets no prompt.
        if (!hasUpdate(info) || activity == null || activity.isFinishing()) {
            notifyNext(false);
            return;
        }
        showDialog(info);
    }

    /**
     * True when the server's version is newer than the installed one (the alert version is not asked).
     */
    public static boolean isUpdateAvailable(CheckVersionInfo info) {
        if (info == null || info.version == null) {
            return false;
        }
        // Reads the version name through the application context, so no activity is needed. A null
        // name gives false.
        String current = AppUtils.getVersionName(VopenApplicationLike.context());
        return current != null && compareVersion(info.version, current) > 0;
    }

    /**
     * Shows the update prompt over activity outside the home pop chain (no callback follows).
     */
    public static void showUpdateDialog(Activity activity, CheckVersionInfo info) {
        new UpdatePopHelper(activity).showDialog(info);
    }

    /**
     * Both tests must pass: the server version must be newer than the installed one, and
     * alertVersion must be at least the installed one. With installed 2.3.0 and version 2.4.0,
     * alertVersion 2.3.0 shows the prompt (2.4.0 > 2.3.0 and 2.3.0 >= 2.3.0), while alertVersion
     * 2.2.0 does not. Any null field gives false.
     */
    private boolean hasUpdate(CheckVersionInfo info) {
        if (info == null || info.version == null || info.alertVersion == null) {
            return false;
        }
        String current = AppUtils.getVersionName(activity);
        if (current == null) {
            return false;
        }
        return compareVersion(info.version, current) > 0 && compareVersion(info.alertVersion, current) >= 0;
    }

    /**
     * Builds a title-less prompt from the updateapp layout with the server's title and content.
     * Both buttons end in dismiss, which reports true.
     */
    private void showDialog(final CheckVersionInfo info) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.updateapp);
        ((TextView) dialog.findViewById(R.id.text_title)).setText(info.title);
        ((TextView) dialog.findViewById(R.id.text_context)).setText(info.content);
        // The prompt of the chain has no "never again" choice: the server's alertVersion decides.
        dialog.findViewById(R.id.update_box).setVisibility(View.GONE);
        dialog.findViewById(R.id.update_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Any exception from parsing appurl or starting the viewer is printed, and the
                    // dialog still closes.
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(info.appurl)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.update_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // When the prompt came from showUpdateDialog, the callback is null and this call
                // has no effect.
                notifyNext(true);
            }
        });
        dialog.show();
    }

    /**
     * The field is cleared before the call, so a late onCancelled cannot report a second time.
     */
    private void notifyNext(boolean shown) {
        PopCallback c = callback;
        callback = null;
        if (c != null) {
            c.onNext(shown);
        }
    }

    @Override
    public void onPreExecute(int requestID) {
    }

    @Override
    public void onCancelled(int requestID) {
        // A cancelled version request ends this step as not shown.
        notifyNext(false);
    }

    /** Compares dotted versions part by part, numerically where both parts are numbers ("1.10" > "1.9"). */
    public static int compareVersion(String a, String b) {
        // Missing parts count as "0", so "2" equals "2.0", and "2" versus "2.0.1" comes out
        // negative on the third part. The result is the sign of the first unequal part's
        // comparison, not only -1, 0 or 1.
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            String sa = i < pa.length ? pa[i].trim() : "0";
            String sb = i < pb.length ? pb[i].trim() : "0";
            int c;
            try {
                // Parts compare as longs, so "07" equals "7". If either part is not a number,
                // including an empty part from "1..2", the parts are compared as strings instead.
                c = Long.valueOf(sa).compareTo(Long.valueOf(sb));
            } catch (NumberFormatException e) {
                c = sa.compareTo(sb);
            }
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }
}
