/*
 * Handles the clear-search-history dialog. Confirming empties the activity's history list, saves
 * the empty list to the cache, refreshes the history area's visibility and closes. Cancelling only
 * closes.
 */
package com.netease.vopen.activity;

import android.app.Dialog;

import com.netease.vopen.cache.CacheStore;
import com.netease.vopen.util.DialogTool;

class SearchClearHistoryDialogListener implements DialogTool.ConfirmListener {
    final SearchActivity activity;

    SearchClearHistoryDialogListener(SearchActivity activity){
        this.activity = activity;
    }

    @Override
    public void onSure(Dialog dialog) {
        activity.historyKeywords.clear();
        CacheStore.saveSearchHistory(activity.historyKeywords);
        activity.refreshHistoryVisibility();
        dialog.dismiss();
    }

    @Override
    public void onCancel(Dialog dialog) {
        dialog.dismiss();
    }
}
