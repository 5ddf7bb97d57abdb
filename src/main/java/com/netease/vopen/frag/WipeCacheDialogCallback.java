/*
 * Confirms clearing the cache. A new CacheClearTask starts only when no cache size task and no
 * clear task is held; the event is logged either way and the dialog closes. Cancel only closes the
 * dialog.
 */
package com.netease.vopen.frag;

import android.app.Dialog;

import com.netease.vopen.util.DialogTool;
import com.netease.vopen.analytics2.AnalyticsHelper;

class WipeCacheDialogCallback implements DialogTool.ConfirmListener {
    final SettingFragment fragment;

    WipeCacheDialogCallback(SettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSure(Dialog dialog) {
        // A clear does not start while either task reference is still set.
        if (fragment.cacheSizeTask == null && fragment.cacheClearTask == null) {
            fragment.new CacheClearTask().execute();
        }
        AnalyticsHelper.trackEvent(fragment.getActivity(), "pcp_wipeCache_click", null);
        dialog.dismiss();
    }

    @Override
    public void onCancel(Dialog dialog) {
        dialog.dismiss();
    }
}
