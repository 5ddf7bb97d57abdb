/*
 * Hosts any fragment whose class is passed in the launching intent. It creates the fragment by
 * reflection, gives it the intent's bundle as arguments and places it in frag_container, and the
 * fragment supplies its own toolbar.
 */
package com.netease.vopen.feature.im;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.netease.vopen.R;
import com.netease.vopen.common.activity.BaseActivity;

public class MessageNewActivity extends BaseActivity {

    public static final String COLUMN = "私信";
    // bundle参数
    public static final String KEY_BUNDLE = "bundle";
    // Fragment类参数
    public static final String KEY_FRAG_CLASS = "class";

    private Fragment fragment;

    /**
     * FLAG_ACTIVITY_NEW_TASK allows starting from a non-activity context such as the application
     * context. The fragment class is sent as a Serializable extra.
     */
    public static void start(Context context, Bundle data, Class<? extends Fragment> cls) {
        Intent intent = new Intent(context, MessageNewActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(KEY_BUNDLE, data);
        intent.putExtra(KEY_FRAG_CLASS, cls);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_new);

        Intent i = getIntent();
        Class frag_cls = (Class<? extends Fragment>) i.getSerializableExtra(KEY_FRAG_CLASS);

        FragmentManager fm = getSupportFragmentManager();
        // After recreation the fragment manager restores the earlier fragment, so a new instance
        // is made only when the container is empty.
        fragment = fm.findFragmentById(R.id.frag_container);
        if (fragment == null) {
            try {
                fragment = (Fragment) frag_cls.newInstance();
                fragment.setArguments(getIntent().getBundleExtra(KEY_BUNDLE));
            } catch (Exception e) {
                e.printStackTrace();
            }
            fm.beginTransaction().replace(R.id.frag_container, fragment).commit();
        }

    }

    @Override
    public boolean hasToolbar() {
        // Returns false so BaseActivity does not supply its own toolbar; the hosted fragment
        // installs one itself, as MessageFragmentNew does in initViews.
        return false;
    }
}
