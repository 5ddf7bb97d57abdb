/*
 * Shows the about screen: the installed client version, a button that opens the app market, a
 * button that runs an update check, and a policy line whose first and last parts are tappable
 * links to agreement pages. onCreate binds the views and fills them, then starts a silent update
 * check. A tap on the version button starts a manual check through the same checkForUpdate path.
 * The updateChecker field holds the latest check so that onDestroy can cancel it once the screen
 * closes.
 */
package com.netease.vopen.feature.setting;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.common.activity.BaseActivity;
import com.netease.vopen.feature.BrowserActivity;
import com.netease.vopen.feature.homepop.update.UpdatePopHelper;
import com.netease.vopen.beans.CheckVersionInfo;
import com.netease.vopen.feature.homepop.update.check.VersionCheckListener;
import com.netease.vopen.feature.homepop.update.check.VersionChecker;
import com.netease.vopen.util.AppVersionUtils;
import com.netease.vopen.util.device.AppUtil;
import com.netease.vopen.util.stat.OpenEventRecorder;

public class AboutActivity extends BaseActivity {

    /**
     * Starts this screen with an explicit intent and no extras.
     */
    public static final void startActivity(Context conetxt) {
        conetxt.startActivity(new Intent(conetxt, AboutActivity.class));
    }

    private View versionButton;
    private View commentButton;
    private TextView privacyPolicyButton;

    private TextView versionTextView;
    private TextView versionTipTextView;

    /**
     * Holds only the most recent checker, because each checkForUpdate call replaces it, so
     * onDestroy cancels just that one.
     */
    private VersionChecker updateChecker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        initViews();
        setupVersionAndButtons();
        // Runs a silent check on open: with manual false no dialog or toast appears, and only the
        // up-to-date tip may become visible.
        checkForUpdate(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (updateChecker != null) {
            updateChecker.cancel();
        }
    }

    private void initViews() {
        versionButton = findViewById(R.id.version_btn);
        commentButton = findViewById(R.id.comment_btn);
        privacyPolicyButton = (TextView) findViewById(R.id.privacy_policy_btn);
        versionTextView = (TextView) findViewById(R.id.version_tv);
        versionTipTextView = (TextView) findViewById(R.id.version_tip_tv);
    }

    private void setupVersionAndButtons() {
        versionTextView
                .setText(getResources().getString(R.string.version_string, AppVersionUtils.getClientVersion(this)));
        versionTipTextView.setVisibility(View.GONE);

        // The activity itself is the click listener, so taps on both buttons arrive in onClick,
        // which tells them apart by view id.
        versionButton.setOnClickListener(this);
        commentButton.setOnClickListener(this);

        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(getResources().getString(R.string.about_rules));
        ClickableSpan agreement = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                BrowserActivity.start(AboutActivity.this, "http://portal.example/special/serviceagreement_open/");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Turns off the default link underline; the text colour comes from the separate
                // ForegroundColorSpan over the same range.
                ds.setUnderlineText(false);
            }
        };
        // The first 11 characters of the about_rules text become the agreement link, so the string
        // must be at least that long or setSpan throws. 0x0021 is
        // Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so text inserted at either edge does not join the
        // span.
        ssb.setSpan(agreement, 0, 11, 0x0021);
        ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#FF151515")), 0, 11, 0x0021);

        ClickableSpan privacy = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                BrowserActivity.start(AboutActivity.this, "http://portal.example/special/privacyagreement_open");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        // The last 6 characters become the privacy link, counted back from the end; for a
        // 30-character string the span covers indexes 24 to 30.
        ssb.setSpan(privacy, ssb.length() - 6, ssb.length(), 0x0021);
        ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#FF151515")), ssb.length() - 6, ssb.length(), 0x0021);

        // A transparent highlight hides the pressed-link background, and LinkMovementMethod is
        // what lets the ClickableSpans receive taps at all.
        privacyPolicyButton.setHighlightColor(getResources().getColor(android.R.color.transparent));
        privacyPolicyButton.setMovementMethod(LinkMovementMethod.getInstance());
        privacyPolicyButton.setText(ssb);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.comment_btn) {
            AppUtil.openAppMarket(this);
        } else if (id == R.id.version_btn) {
            // Logs the tap before the check starts, so the event is recorded even if the check
            // later fails.
            OpenEventRecorder.trackEvent(this, "fp_update_click", null);
            checkForUpdate(true);
        }
    }

    /**
     * The manual flag decides whether the result is reported to the user; both kinds of check
     * build a new VersionChecker and start it at once.
     */
    private void checkForUpdate(final boolean manual) {
        updateChecker = new VersionChecker(new VersionCheckListener() {

            @Override
            public void onCheckSuccess(CheckVersionInfo info) {
                // Only a user-triggered check reports its outcome: an update dialog when a newer
                // version exists, otherwise a short no-update tip.
                if (manual) {
                    if (UpdatePopHelper.isUpdateAvailable(info))
                        UpdatePopHelper.showUpdateDialog(AboutActivity.this, info);
                    else
                        showTip(R.string.about_no_update);
                }
                // Runs for silent and manual checks alike, so the up-to-date label appears as soon
                // as any check finds no newer version; nothing here hides it again.
                if (!UpdatePopHelper.isUpdateAvailable(info))
                    versionTipTextView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onCheckError(int code, String msg) {
                // Errors from the silent check on open are dropped without any message.
                if (manual)
                    showTip(R.string.network_error);
            }
        });
        updateChecker.check();
    }
}
