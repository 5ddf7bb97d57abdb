/*
 * Base for screens that show exactly one fragment. Subclasses only say which fragment to create.
 * onCreate adds it to the container the first time, and after recreation it keeps the instance the
 * fragment manager restored instead of adding a second one.
 */
package com.netease.vopen.common.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.netease.vopen.R;

/**
 * Hosts exactly one fragment, supplied by subclasses, in id_fragment_container.
 */
public abstract class SingleFragmentActivity extends BaseActivity {

    protected abstract Fragment createFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_fragment);
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentById(R.id.id_fragment_container);
        if (fragment == null) {
            fragment = createFragment();
            fm.beginTransaction().add(R.id.id_fragment_container, fragment).commit();
        }
    }
}
