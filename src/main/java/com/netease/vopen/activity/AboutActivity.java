/*
 * Shows the About screen with the installed version name, a version-check button, a comment entry
 * and a privacy-policy link. Every version check goes through NetworkManager under query code 101
 * and carries an isShowDialog flag in its Bundle. networkCallBack reads that flag back to tell the
 * silent check run from onCreate apart from a tap, which may open UpdateDialog or show a tip.
 * Either kind of check reveals versionTipTv when the server reports no newer version.
 */
package com.netease.vopen.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.beans.CheckVersionInfo;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.util.AppUtils;
import com.netease.vopen.util.screen.CommentNavigator;
import com.netease.vopen.util.stats.Analytics;
import com.netease.vopen.widget.UpdateDialog;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.feature.homepop.update.UpdatePopHelper;

import java.util.Map;

/**
 * 关于
 * 
 */
public class AboutActivity extends BaseActivity implements NetworkCallback {

    /**
     * 启动
     */
    public static final void start(Context context) {
        context.startActivity(new Intent(context, AboutActivity.class));
    }

    private View versionBtn;
    private View commentBtn;
    private View privacyPolicyBtn;
    private TextView versionTv;
    private TextView versionTipTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        findViews();
        setupViews();
        // Passing false runs the check with no dialog or tip; it only decides whether versionTipTv
        // appears.
        checkVersion(false);
    }

    private void findViews() {
        versionBtn = findViewById(R.id.version_btn);
        commentBtn = findViewById(R.id.comment_btn);
        privacyPolicyBtn = findViewById(R.id.privacy_policy_btn);
        versionTv = (TextView) findViewById(R.id.version_tv);
        versionTipTv = (TextView) findViewById(R.id.version_tip_tv);
    }

    private void setupViews() {
        versionTv.setText(getResources().getString(R.string.version_string, AppUtils.getVersionName(this)));
        // Stays hidden until a successful check finds no newer version.
        versionTipTv.setVisibility(View.GONE);
        versionBtn.setOnClickListener(this);
        commentBtn.setOnClickListener(this);
        privacyPolicyBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.version_btn:
            Analytics.onEvent(this, "fp_update_click", null);
            checkVersion(true);
            break;
        case R.id.comment_btn:
            CommentNavigator.open(this);
            break;
        case R.id.privacy_policy_btn:
            String url = "http://courses.example/special/app/privacy_policy.html";
            BrowserActivity.start(this, url);
            break;
        }
    }

    private void checkVersion(boolean isShowDialog) {
        NetworkManager.getInstance().removeCallback(this, 101);

        Bundle args = new Bundle();
        // The flag travels with the request and comes back as data in networkCallBack, which is
        // how the response knows whether the user asked.
        args.putBoolean("isShowDialog", isShowDialog);
        NetworkManager.getInstance().sendRequest(this, 101, args, ApiUrls.URL_CHECK_VERSION, (Map) null);
    }

    @Override
    public void onPreExecute(int queryCode) {
    }

    @Override
    public void networkCallBack(int queryCode, Bundle data, NetResponse response) {
        switch (queryCode) {
        case 101: {
            boolean isShowDialog = data.getBoolean("isShowDialog");
            switch (response.statusCode) {
            case 200:
                // Stays 0 when the body does not parse or has no version; the code below treats
                // that the same as no newer version.
                int cv = 0;
                CheckVersionInfo info = response.parse(CheckVersionInfo.class);
                String version = AppUtils.getVersionName(this);
                if (info != null && info.version != null) {
                    // cv > 0 means the server's version is newer than the installed one, compared
                    // component by component.
                    cv = UpdatePopHelper.compareVersion(info.version, version);
                }
                // On a tap, a cv of 1 opens UpdateDialog with the parsed info, while a cv of 0 or
                // below shows about_no_update. A silent check shows neither.
                if (isShowDialog) {
                    if (cv > 0) {
                        // 有更新
                        UpdateDialog.show(this, info);
                    } else {
                        showTip(R.string.about_no_update);
                    }
                }
                // Runs for both kinds of check, so the tip appears whenever the server is not
                // ahead of the installed version.
                if (cv <= 0) {
                    versionTipTv.setVisibility(View.VISIBLE);
                }
                break;
            // A status of -1 is reported only after a tap; the silent check stays quiet, and the
            // tip stays hidden.
            case -1:
                if (isShowDialog) {
                    showTip(R.string.network_error);
                }
                break;
            // Any other status leaves the screen unchanged.
            default:

                break;
            }
            break;
        }
        default:
            break;
        }
    }

    @Override
    public void onCancelled(int queryCode) {
    }
}
