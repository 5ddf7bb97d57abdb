package com.netease.vopen.activity;

import android.view.View;

/**
 * A bind button of the account screen: a bound account asks before it is unbound, an unbound one
 * opens its binding page.
 */
class BindClickListener implements View.OnClickListener {

    private final AccountManageActivity activity;

    BindClickListener(AccountManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        BindingInfo bindingInfo = (BindingInfo) v.getTag();
        if (bindingInfo.bound) {
            AccountManageActivity.createUnbindDialog(activity, bindingInfo).show();
        } else {
            MBlogBindActivity.start(activity, bindingInfo.type, null, null);
        }
    }
}
