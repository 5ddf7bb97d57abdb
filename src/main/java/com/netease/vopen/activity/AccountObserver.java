package com.netease.vopen.activity;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * Reloads the account screen's bindings when the binding table changes.
 */
class AccountObserver extends ContentObserver {

    private final AccountManageActivity activity;

    AccountObserver(AccountManageActivity activity, Handler handler) {
        super(handler);
        this.activity = activity;
    }

    @Override
    public void onChange(boolean selfChange) {
        activity.loadBindings();
    }
}
