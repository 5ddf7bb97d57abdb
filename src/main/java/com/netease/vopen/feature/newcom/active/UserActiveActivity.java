/*
 * Opens a user's activity page by wrapping a UserActiveFragment. `start` packs the user id and
 * default cover image into a nested bundle under the key "bundle", next to the tracking bean.
 * `onCreate` passes that bundle to the fragment as its arguments and closes the activity when the
 * bundle is missing.
 */
package com.netease.vopen.feature.newcom.active;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.netease.vopen.R;
import com.netease.vopen.common.activity.BaseActivity;
import com.netease.vopen.util.galaxy.bean.GalaxyBean;

/**
 * 个人活动页容器
 */

public class UserActiveActivity extends BaseActivity {

    public static final String PARAMS_USER_ID = "userId";
    public static final String PARAMS_USER_IMAGE = "userImage";
    public static final String PT = "个人活动页";

    /**
     * 启动个人活动页
     * @param context
     * @param uid 用户id
     * @param defaultImage 默认封面
     */
    public static void start(Context context, String uid, String defaultImage, GalaxyBean bean) {
        // The user id and image travel inside the nested bundle, not as top-level extras, because
        // onCreate reads only getBundleExtra("bundle").
        Intent intent = new Intent(context, UserActiveActivity.class);
        Bundle bundle = new Bundle();
        intent.putExtra("bundle", bundle);
        intent.putExtra("key_galaxy_bean", bean);
        bundle.putString(PARAMS_USER_ID, uid);
        bundle.putString(PARAMS_USER_IMAGE, defaultImage);
        context.startActivity(intent);
    }

    private UserActiveFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Without the nested bundle there is no user to show, so the page closes before any layout
        // is set.
        if(getIntent() == null || getIntent().getBundleExtra("bundle") == null) {
            finish();
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_active);
        fragment = new UserActiveFragment();
        // The nested bundle becomes the fragment's arguments, so the fragment reads PARAMS_USER_ID
        // and PARAMS_USER_IMAGE from it.
        addFragment(fragment,  getIntent().getBundleExtra("bundle"));
        setActCurrentPt(PT);
    }

    /**
     * Uses replace rather than add, so whatever fragment is already in fragment_layout is swapped
     * out. A null fragment does nothing.
     */
    private void addFragment(Fragment fragment, Bundle bundle) {
        FragmentManager fm = getSupportFragmentManager();
        if (fragment != null) {
            try {
                // setArguments can throw if the fragment's state is already saved. The exception
                // is printed and the transaction still commits.
                fragment.setArguments(bundle);
            } catch (Exception e) {
                e.printStackTrace();
            }
            fm.beginTransaction().replace(R.id.fragment_layout, fragment).commit();
        }
    }

    @Override
    public boolean hasToolbar() {
        return false;
    }

    @Override
    protected boolean isTransStatusBar() {
        return true;
    }
}
