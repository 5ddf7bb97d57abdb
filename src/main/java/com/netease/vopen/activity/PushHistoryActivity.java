/*
 * Single-fragment host whose only content is the fragment from MsgSysFragment.getInstance; start
 * launches it with a plain Intent and no extras.
 */
package com.netease.vopen.activity;

import android.content.Context;
import android.content.Intent;
import androidx.fragment.app.Fragment;

import com.netease.vopen.frag.MsgSysFragment;

/**
 * 推送消息列表Activity
 */
public class PushHistoryActivity extends BaseSingleFragmentActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, PushHistoryActivity.class);
        context.startActivity(intent);
    }
    
    @Override
    protected Fragment createFragment() {
        return MsgSysFragment.getInstance();
    }
    
}
