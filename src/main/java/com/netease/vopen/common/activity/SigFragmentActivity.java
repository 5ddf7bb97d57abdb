/*
 * Lets any caller open a screen showing one fragment by putting the fragment's class, its
 * arguments and a toolbar flag in the intent. onCreate rebuilds the fragment from those extras by
 * reflection. If the fragment manager has already restored a fragment, that instance is kept
 * instead.
 */
package com.netease.vopen.common.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.netease.vopen.R;

/**
 * Hosts a single fragment, named by class in the intent, with its arguments, under the title bar
 * (toolbar_actionbar, hidden when has_toolbar is false), as activity.SigFragmentActivity does.
 */
public class SigFragmentActivity extends BaseActivity {
    /**
     * start writes these extra keys and onCreate reads them; changing a key on one side breaks the
     * other.
     */
    private static final String KEY_CLASS = "class";
    private static final String KEY_BUNDLE = "bundle";
    private static final String KEY_HAS_TOOLBAR = "has_toolbar";

    private Fragment fragment;

    public static void start(Context context, Bundle args, Class<? extends Fragment> cls) {
        start(context, args, cls, true);
    }

    // courseId goes on the intent itself: fragments such as ComboCourseListFragment read it from there
    public static void start(Context context, Bundle args, Class<? extends Fragment> cls, String courseId) {
        Intent intent = new Intent(context, SigFragmentActivity.class);
        intent.putExtra("courseId", courseId);
        start(context, args, cls, true, intent);
    }

    public static void start(Context context, Bundle args, Class<? extends Fragment> cls, boolean hasToolbar) {
        start(context, args, cls, hasToolbar, new Intent(context, SigFragmentActivity.class));
    }

    private static void start(Context context, Bundle args, Class<? extends Fragment> cls, boolean hasToolbar, Intent intent) {
        // A context that is not an Activity, such as the application, cannot start an activity
        // without a new task, so the flag is added only in that case.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(KEY_BUNDLE, args);
        // A Class is Serializable, so the fragment class travels as a serializable extra and
        // onCreate reads it back with getSerializableExtra.
        intent.putExtra(KEY_CLASS, cls);
        intent.putExtra(KEY_HAS_TOOLBAR, hasToolbar);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sig_fragment);
        if (!hasToolbar()) findViewById(R.id.toolbar_actionbar).setVisibility(View.GONE);
        FragmentManager fm = getSupportFragmentManager();
        // After recreation the fragment manager has already rebuilt the fragment, so a new one is
        // made only when none is found; this avoids showing two copies.
        fragment = fm.findFragmentById(R.id.id_fragment_container);
        if (fragment == null) {
            @SuppressWarnings("unchecked")
            Class<? extends Fragment> cls = (Class<? extends Fragment>) getIntent().getSerializableExtra(KEY_CLASS);
            try {
                // newInstance needs a public no-argument constructor. If it fails, or the class
                // extra is missing, the activity closes rather than show an empty screen.
                fragment = cls.newInstance();
            } catch (Exception e) {
                e.printStackTrace();
                finish();
                return;
            }
            fragment.setArguments(getIntent().getBundleExtra(KEY_BUNDLE));
            fm.beginTransaction().replace(R.id.id_fragment_container, fragment).commit();
        }
    }

    @Override
    public boolean hasToolbar() {
        // Defaults to true, so an intent without the extra shows the toolbar.
        return getIntent().getBooleanExtra(KEY_HAS_TOOLBAR, true);
    }

    public Fragment getFragment() {
        return fragment;
    }
}
