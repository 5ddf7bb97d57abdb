/*
 * Opens another user's home page by reusing the home page screen with a fragment built for the
 * given user id. When that id is the logged-in user's, it routes to the user's own home page
 * instead.
 */
package com.netease.vopen.mycenter.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.netease.vopen.app.VopenApp;
import com.netease.vopen.feature.login.account.LoginUserInfo;
import com.netease.vopen.mycenter.fragment.PCBaseFragment;
import com.netease.vopen.mycenter.fragment.PCFriendsHomePageFragment;
import com.netease.vopen.util.stats.Analytics;

public class PCFriendsHomePageActivity extends PCHomePageActivity implements View.OnClickListener {

    public static void start(Context context, String friendUserId) {
        // A null id opens nothing.
        if (friendUserId == null) {
            return;
        }
        // 查看的是自己时打开自己的主页
        if (VopenApp.isLoggedIn() && friendUserId.equals(LoginUserInfo.getUserId())) {
            PCHomePageActivity.start(context);
        } else {
            Intent i = new Intent(context, PCFriendsHomePageActivity.class);
            i.putExtra("user_id", friendUserId);
            // NEW_TASK lets callers start it from a non-activity context.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        }
    }

    @Override
    protected PCBaseFragment createFragment() {
        String uid = getIntent().getStringExtra("user_id");
        return PCFriendsHomePageFragment.newInstance(uid);
    }

    @Override
    protected void trackBackClick() {
        // Logs a back event separate from the one the own page logs.
        Analytics.onEvent(this, "uhp_back_click", null);
    }
}
