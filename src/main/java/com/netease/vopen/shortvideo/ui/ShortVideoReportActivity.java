/*
 * Hosts a feedback fragment as a report sheet for a short video. start passes a title, url and mid
 * as extras; onCreate reads them, adopts a FeedBackFragment restored into fragment_id or creates
 * one, and adds it with a slide-up animation over a transparent window. Back presses finish the
 * activity while that fragment is on top, and otherwise pop the back stack. finish plays its own
 * exit animation.
 */
package com.netease.vopen.shortvideo.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;

import com.netease.vopen.R;
import com.netease.vopen.common.activity.BaseActivity;
import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.util.StatusBarUtil;
import com.netease.vopen.util.StatReporter;
import com.netease.vopen.feature.video.free.FeedBackFragment;

/**
 * Function:小视频举报页面
 */
public class ShortVideoReportActivity extends BaseActivity {
    /**
     * Created lazily by getFeedBackFragment or adopted from the fragment manager after recreation;
     * onBack compares the container's current fragment against it by identity.
     */
    private FeedBackFragment feedBackFragment;
    private String title;
    private String url;
    /**
     * Sent along with url on every stat that uploadCollectInfo reports.
     */
    private String mid;

    public static void start(Activity activity, String title, String url, String mid) {
        Intent intent = new Intent(activity, ShortVideoReportActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.putExtra("mid", mid);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        // Replaces the default opening transition with none_anim, so the only visible entrance is
        // the fragment sliding in from the bottom.
        activity.overridePendingTransition(R.anim.none_anim, R.anim.none_anim);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_short_video_layout);

        // Clicks that reach the root view finish the activity.
        View backView = findViewById(R.id.activity_root_view);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        url = intent.getStringExtra("url");
        mid = intent.getStringExtra("mid");

        // After recreation the fragment manager has already re-added the fragment, so the existing
        // instance is adopted and given the source again; showFeedBack then sees it as added and
        // skips a second add.
        if (savedInstanceState != null) {
            Fragment restored = getSupportFragmentManager().findFragmentById(R.id.fragment_id);
            if (restored instanceof FeedBackFragment) {
                feedBackFragment = (FeedBackFragment) restored;
                feedBackFragment.setSource(title, url);
            }
        }
        showFeedBack();

        // A transparent decor background lets the previous screen show through around the sheet.
        getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.trans));

        StatusBarUtil.setStatusBarStyle(this, false);
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish, so the slide-out replaces the default closing transition for
        // back presses and root taps alike.
        overridePendingTransition(R.anim.none_anim, R.anim.cmt_short_video_out);
    }

    @Override
    public boolean hasToolbar() {
        return false;
    }

    public void uploadCollectInfo(String option, String key, String detail) {
        // Fills the remaining report fields with an empty string and 0, and attaches this page's
        // mid and url to each event.
        StatReporter.reportStatWithDefaults(VopenApplicationLike.context(), option, "", mid, url, 0, key, detail);
    }

    private void showFeedBack() {
        if (!getFeedBackFragment().isAdded()) {
            showFragment(getFeedBackFragment(), true);
        }
    }

    private FeedBackFragment getFeedBackFragment() {
        if (feedBackFragment == null) {
            feedBackFragment = new FeedBackFragment();
            feedBackFragment.setSource(title, url);
        }
        return feedBackFragment;
    }

    private void showFragment(Fragment fragment, boolean add2Back) {
        addFragment(R.id.fragment_id, fragment, add2Back);
    }

    /**
     * The boolean only switches the custom animations; the transaction goes onto the back stack in
     * every case. Nothing happens for a null fragment or one already added.
     */
    private void addFragment(int id, Fragment fragment, boolean animate) {
        if (fragment == null || fragment.isAdded()) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (animate) {
            transaction.setCustomAnimations(R.anim.slide_in_from_bottom, R.anim.none_anim, R.anim.none_anim, R.anim.slide_out_to_bottom);
        }
        transaction.add(id, fragment);

        transaction.addToBackStack((String) null);
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        onBack();
    }

    public void onBack() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_id);
        // When the feedback fragment is on top, the whole activity closes instead of the fragment
        // being popped off the stack.
        if (fragment == getFeedBackFragment()) {
            finish();
            return;
        }
        popFragment();
    }

    /**
     * 弹出fragment
     */
    public void popFragment() {
        // Any exception thrown by popBackStack is discarded here and not passed to the caller.
        try {
            getSupportFragmentManager().popBackStack();
        } catch (Exception e) {
        }
    }
}
