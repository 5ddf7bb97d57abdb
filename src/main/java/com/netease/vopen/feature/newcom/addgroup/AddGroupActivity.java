/*
 * Hosts AddGroupFragment full-screen, with no default toolbar and a transparent status bar. The
 * activity is started for a result so that the caller gets the chosen group back. onCreate sets
 * the container id to android.R.id.content, then adds the fragment there unless one is already
 * attached. This check prevents a second fragment from being added when the system recreates the
 * activity.
 */
package com.netease.vopen.feature.newcom.addgroup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.netease.vopen.common.activity.BaseActivity;

/**
 * 添加小组
 */
public class AddGroupActivity extends BaseActivity {


    private int contentViewId;
    private AddGroupFragment fragment;

    /**
     * Only an Activity context can launch this screen, because startActivityForResult needs one.
     * With any other context the call does nothing.
     */
    public static void start(Context context, int requestCode) {
        Intent intent = new Intent(context, AddGroupActivity.class);
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (getIntent() == null) {
            finish();
            return;
        }

        // The fragment goes straight into the window's root content container; no layout is
        // inflated for the activity.
        contentViewId = android.R.id.content;

        super.onCreate(savedInstanceState);

        addFragmentIfNeeded();

        setActCurrentPt("添加小组页");
    }



    protected final int getContentViewId() {
        return contentViewId;
    }

    @Override
    protected boolean isTransStatusBar() {
        return true;
    }

    private void addFragmentIfNeeded() {
        if (getIntent() == null) {
            return;
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        // After recreation the restored fragment is already attached, so a new one is added only
        // on first creation. In the restored case the fragment field stays null.
        if (fragmentManager.findFragmentById(getContentViewId()) == null) {
            this.fragment = (AddGroupFragment) Fragment.instantiate(this, AddGroupFragment.class.getName());
            fragmentManager.beginTransaction().add(getContentViewId(), fragment).commit();
        }
    }

    /**
     * 不用默认的toolbar
     */
    @Override
    public boolean hasToolbar() {
        return false;
    }
}
