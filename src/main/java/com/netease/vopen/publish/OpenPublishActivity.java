/*
 * Hosts the publish screen. getIntent packs a GoPublishBean under "ARGS_GO_PUBLISH", and onCreate
 * places an OpenPublishFragment straight into the window's content view with that bean as its
 * argument. Back presses go to the fragment's cancel flow. The fragment calls back into
 * showMaskView to lay its guide overlay over the whole content area.
 */
package com.netease.vopen.publish;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.netease.vopen.common.activity.BaseActivity;
import com.netease.vopen.publish.api.bean.GoPublishBean;
import com.netease.vopen.publish.view.PubGuideMask;

/**
 *  说明: 去发布页面
 */

public class OpenPublishActivity extends BaseActivity {

    public static final int REQUEST_CODE_GROUP = 1000;
    public static final int REQUEST_CODE_TOPIC = 1001;

    private int mContainerViewId;
    private OpenPublishFragment mPublishFragment;

    /**
     * The bean travels as a Parcelable extra under the same key that ensureFragment reads back. A
     * null bean is allowed, and the fragment then falls back to a default bean.
     */
    public static Intent getIntent(Context context, GoPublishBean bean) {
        Intent intent = new Intent(context, OpenPublishActivity.class);
        intent.putExtra("ARGS_GO_PUBLISH", bean);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
        // context such as the application context, so the flag is added only in that case.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = this.getIntent();
        if (intent == null) {
            finish();
            return;
        }

        // No layout is inflated for this activity. The fragment goes directly into the window's
        // content frame, and the id is set before super.onCreate so it is already in place while
        // the base class runs.
        mContainerViewId = android.R.id.content;
        super.onCreate(savedInstanceState);
        ensureFragment();
    }

    @Override
    public boolean hasToolbar() {
        return false;
    }

    @Override
    protected boolean isTransStatusBar() {
        return true;
    }

    protected final int getContainerViewId() {
        return mContainerViewId;
    }

    private void ensureFragment() {
        if (getIntent() == null){
            return;
        }
        FragmentManager manager = getSupportFragmentManager();
        // After a recreation the FragmentManager has already restored the earlier fragment into
        // this container. Reusing it avoids stacking a second copy and re-points mPublishFragment
        // so back presses still reach it.
        Fragment fmt = manager.findFragmentById(getContainerViewId());
        if (fmt == null) {
            mPublishFragment = new OpenPublishFragment();
            // This may be null when the extra is missing. The fragment then builds a default
            // GoPublishBean itself.
            GoPublishBean bean = getIntent().getParcelableExtra("ARGS_GO_PUBLISH");
            Bundle bundle = new Bundle();
            bundle.putParcelable("ARGS_GO_PUBLISH", bean);
            mPublishFragment.setArguments(bundle);
            manager.beginTransaction().add(getContainerViewId(), mPublishFragment).commit();
        } else if (fmt instanceof OpenPublishFragment) {
            mPublishFragment = (OpenPublishFragment) fmt;
        }
    }

    @Override
    public void onBackPressed() {
        // Back runs the leave-confirmation flow only when the publish fragment is present. Otherwise
        // the default back handling applies.
        if (mPublishFragment != null) {
            mPublishFragment.cancelPublish();
        } else {
            super.onBackPressed();
        }
    }

    public void showMaskView(PubGuideMask mask) {
        if (mask == null) {
            return;
        }
        // Adding the mask as the last child of the content frame draws it above the fragment's
        // view, covering the full screen.
        ViewGroup viewGroup = (ViewGroup) findViewById(getContainerViewId());
        viewGroup.addView(mask, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
