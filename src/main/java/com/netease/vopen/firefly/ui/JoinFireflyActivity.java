/*
 * Shows the firefly plan page in a basic browser with a join button underneath. The button sends a
 * join request when the user is logged in, and opens the login screen otherwise. networkCallBack
 * handles the reply under the NET_JOIN_PLAN tag: status 200 or 403 marks the user as joined, opens
 * FireHomeActivity and finishes, and 200 also stores the first plan date once. onDestroy reads the
 * joined flag and the entry point, and shows the tab-me guide when a user who came from FROM_ME
 * leaves without joining.
 */
package com.netease.vopen.firefly.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.common.activity.BaseActivity;
import com.netease.vopen.feature.BrowserActivity;
import com.netease.vopen.app.AppSettings;
import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.config.UrlConstants;
import com.netease.vopen.feature.login.LoginActivity;
import com.netease.vopen.feature.login.helper.LoginHelper;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.time.TimeFormatUtil;
import com.netease.vopen.util.text.StringUtils;
import com.netease.vopen.util.stats.Analytics;

import java.util.Date;

public class JoinFireflyActivity extends BrowserActivity implements NetworkCallback {

    public static final int FROM_ME = 2;

    public static final int FROM_SHARE = 3;

    /**
     * Request tag that separates the join call from the browser's own requests in onPreExecute and
     * networkCallBack; every other tag goes to the parent.
     */
    private static final int NET_JOIN_PLAN = 101;

    private TextView joinButton = null;

    /**
     * Set on status 200 or 403 and read in onDestroy to decide whether the guide popup follows.
     */
    private boolean joined = false;

    private int from = 2;

    public static void start(Context context) {
        startFrom(context, FROM_ME);
    }

    /**
     * The page URL, title, entry point and browser type go in as extras for the browser parent and
     * for onCreate.
     */
    public static void startFrom(Context context, int from) {
        Intent intent = new Intent(context, JoinFireflyActivity.class);
        intent.putExtra("PARAM_URL", UrlConstants.FIREFLY_PLAN_URL);
        intent.putExtra("_title", "\u8424\u706b\u8ba1\u5212");
        intent.putExtra("from", from);
        intent.putExtra("_browser_type", BrowserType.BASIC);
        // Entry from a share also sets the back-to-main flag, and onDestroy never shows the guide
        // for it.
        if(from == FROM_SHARE) {
            intent.putExtra("from_share", true);
            intent.putExtra(BaseActivity.KEY_BACK_TO_MAIN, true);
        }
        // setFlags replaces any earlier flags; NEW_TASK is needed because callers pass the
        // application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        from = getIntent().getIntExtra("from", FROM_ME);
        initJoinButton();
    }

    private void initJoinButton() {
        joinButton = (TextView) findViewById(R.id.join_firefly);
        joinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LoginHelper.isLogin()) {
                    String url = UrlConstants.JOIN_FIREFLY_URL;
                    // This activity is the callback, so the reply comes back through
                    // networkCallBack with tag NET_JOIN_PLAN.
                    NetworkManager.getInstance().startRequest(JoinFireflyActivity.this, NET_JOIN_PLAN, null, url, null,
                            null);
                    Analytics.onEvent(JoinFireflyActivity.this, "rp_jrjh_click", null);
                } else {
                    // No request is queued here, so the user must tap join again after logging in.
                    LoginActivity.startActivity(JoinFireflyActivity.this, -1);
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.join_firefly_laout;
    }

    @Override
    public void onPreExecute(int tag) {
        switch (tag) {
            case NET_JOIN_PLAN:
                // For the join request the parent's pre-request handling is skipped.
                break;
            default:
                super.onPreExecute(tag);
                break;
        }
    }

    @Override
    public void networkCallBack(int tag, Bundle bundle, NetResponse response) {
        switch (tag) {
            case NET_JOIN_PLAN:
                if (response.status == 200) {
                    ToastUtil.showToast("\u52a0\u5165\u8424\u706b\u8ba1\u5212\u6210\u529f");
                    joined = true;
                    FireHomeActivity.start(VopenApplicationLike.context());
                    SharedPreferences pref = AppSettings.getPrefs(VopenApplicationLike.context());
                    // A missing key reads as "", which StringUtils.isEmpty treats as not yet
                    // stored.
                    String date = pref.getString("app_start_first_date", "");
                    // Remember the first day of the plan if it is not stored yet
                    if(StringUtils.isEmpty(date)) {
                        Date d = new Date();
                        date = TimeFormatUtil.formatDate(d, "yyyy-MM-dd");
                        // commit writes at once, so the date is saved before finish runs.
                        AppSettings.getPrefs(VopenApplicationLike.context()).edit()
                                .putString("app_start_first_date", date).commit();
                    }
                    finish();
                } else if (response.status == 403) {
                    // Already joined
                    showTip(response.message);
                    joined = true;
                    FireHomeActivity.start(VopenApplicationLike.context());
                    finish();
                } else {
                    // On any other status the page stays open and joined stays false.
                    showTip("\u52a0\u5165\u8ba1\u5212\u5931\u8d25");
                }
                break;
            default:
                super.networkCallBack(tag, bundle, response);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving from the FROM_ME path without a 200 or 403 reply shows the tab-me guide;
        // FROM_SHARE entries never get it.
        if (!joined && from == FROM_ME) {
            FireflyGuideActivity.start(VopenApplicationLike.context(), FireflyGuideActivity.STATUS_ENTER_TAB_ME);
        }
    }
}
