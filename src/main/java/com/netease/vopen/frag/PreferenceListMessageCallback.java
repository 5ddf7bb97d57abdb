/*
 * Handler callback that rebinds the preference list screen on message 0.
 */
package com.netease.vopen.frag;

import android.os.Handler;
import android.os.Message;

class PreferenceListMessageCallback implements Handler.Callback {

    final PreferenceListFragment fragment;

    PreferenceListMessageCallback(PreferenceListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                fragment.bindScreen();
                return true;
        }
        // Returning false passes any other message on to the Handler's own handleMessage.
        return false;
    }
}
