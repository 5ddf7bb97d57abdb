/*
 * Hosts one ContentFilterFragment in fragment_layout. On a fresh start it adds a new fragment,
 * giving it the intent's "bundle" extra as arguments. After recreation it reuses the fragment the
 * manager restored. The title is fixed, and the activity uses its own action bar under a
 * transparent status bar.
 */
package com.netease.vopen.feature.filter;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.netease.vopen.R;
import com.netease.vopen.common.activity.BaseActivity;

/**
 * 内容筛选页
 */
public class ContentFilterActivity extends BaseActivity {

    private ContentFilterFragment contentFragment;

    private ViewGroup actionBarLayout;
    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content_filter);

        initViews();


        // Reusing the restored fragment stops a second copy being stacked in the container after
        // recreation.
        Fragment existing = getSupportFragmentManager().findFragmentById(R.id.fragment_layout);
        if (existing instanceof ContentFilterFragment) {
            contentFragment = (ContentFilterFragment) existing;
        } else {
            contentFragment = new ContentFilterFragment();
            addFragment(contentFragment, getIntent().getBundleExtra("bundle"));
        }

        adapterStatusBarHeight(actionBarLayout, true, true);
    }

    private void addFragment(Fragment fragment, Bundle bundle) {
        FragmentManager fm = getSupportFragmentManager();
        if (fragment != null) {
            // If setArguments throws, the error is printed and the fragment is still added, only
            // without the bundle.
            try {
                fragment.setArguments(bundle);
            } catch (Exception e) {
                e.printStackTrace();
            }
            fm.beginTransaction()
                    .add(R.id.fragment_layout, fragment).commit();
        }
    }

    private void initViews(){

        actionBarLayout = (ViewGroup)findViewById(R.id.action_bar_layout);
        titleView = (TextView)findViewById(R.id.mid_title);
        titleView.setText("内容筛选");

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
