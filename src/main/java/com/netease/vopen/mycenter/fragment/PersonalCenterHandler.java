/*
 * Turns handler messages into the new-message flag on the fragment's adapter: code 1 sets it, code
 * 2 clears it, and any other code leaves it unchanged.
 */
package com.netease.vopen.mycenter.fragment;

import android.os.Handler;
import android.os.Message;

class PersonalCenterHandler extends Handler {
    final PersonalCenterFragment fragment;

    PersonalCenterHandler(PersonalCenterFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        // A message that arrives before the adapter exists is dropped rather than held, so that
        // flag change is lost instead of causing a null dereference.
        if (fragment.adapter5 == null) {
            return;
        }
        switch (msg.what){
            case 1:
                fragment.adapter5.setHasNewMsg(true);
                break;
            case 2:
                fragment.adapter5.setHasNewMsg(false);
                break;
        }
        super.handleMessage(msg);
    }
}
