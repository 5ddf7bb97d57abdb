/*
 * Opens the user message center: start() launches it, and the single-fragment base activity hosts
 * the fragment returned by MsgUsrFragment.getInstance().
 */
package com.netease.vopen.activity;

import android.content.Context;
import android.content.Intent;
import androidx.fragment.app.Fragment;

import com.netease.vopen.frag.MsgUsrFragment;

public class MsgCenterActivity extends BaseSingleFragmentActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, MsgCenterActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected Fragment createFragment() {
        return MsgUsrFragment.getInstance();
    }
}
