/*
 * Opens MessageActivity in a new task with a fragment class, its argument bundle and toolbar
 * options packed into intent extras under the keys "bundle", "class", "has_toolbar", "courseId",
 * "key_bar_title" and "key_bar_type".
 */
package com.netease.vopen.im;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;

import com.netease.vopen.activity.SigFragmentActivity;

public class MessageActivity extends SigFragmentActivity {

    // 启动入口
    public static void startWithOptions(Context context, Bundle extras, Class<? extends Fragment> clazz, boolean hasToolbar,
                                        int barType, String barTitle, String courseId) {
        Intent intent = new Intent(context, MessageActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets callers pass a non-activity Context, such as the application
        // context, without a launch error.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("bundle", extras);
        intent.putExtra("class", clazz);
        intent.putExtra("has_toolbar", hasToolbar);
        intent.putExtra("courseId", courseId);
        intent.putExtra("key_bar_title", barTitle);
        intent.putExtra("key_bar_type", barType);
        context.startActivity(intent);
    }

    /**
     * Short form of startWithOptions: bar type 0, and empty strings for both title and course id.
     */
    public static void start(Context context, Bundle extras, Class<? extends Fragment> clazz, boolean hasToolbar) {
        startWithOptions(context, extras, clazz, hasToolbar, 0, "", "");
    }
}
