/*
 * Hosts one Fragment, named by the class extra of its launching Intent, inside a shared container,
 * with the layout and toolbar chosen from intent extras. Every startFragment overload funnels into
 * the six-argument version, which writes the extras that onCreate reads back: bundle, class,
 * has_toolbar, key_bar_title and key_bar_type. onCreate reads these before super.onCreate,
 * inflates a layout, creates the fragment only if the container is empty, and passes the bundle to
 * it as arguments. The toolbar and status-bar overrides depend on the same fields.
 */
package com.netease.vopen.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.frag.BaseFragment;
import com.netease.vopen.wbsdk.WeiboShareManager;

public class SigFragmentActivity extends BaseActivity {

    private View toolbarView = null;
    private boolean showToolbar = true;
    private boolean backToMain = false;
    /**
     * 0, or any value other than 1 and 2, gives the default layout; 1 and 2 give the search-audio
     * layout with a title.
     */
    private int barType;
    private String barTitle;
    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so that hasToolbar and isTransStatusBar already reflect the
        // intent if the base class consults them during its own onCreate.
        showToolbar = getIntent().getBooleanExtra("has_toolbar", true);
        barTitle = getIntent().getStringExtra("key_bar_title");
        backToMain = getIntent().getBooleanExtra(KEY_BACK_TO_MAIN, false);
        barType = getIntent().getIntExtra("key_bar_type", 0);
        super.onCreate(savedInstanceState);

        switch (barType) {
            case 0:
            default:
                setContentView(R.layout.activity_sig_fragment);
                break;
            case 1:
            case 2:
                setContentView(R.layout.activity_single_fragment_search_audio);
                // Only this layout is looked up for mid_title, so titleView stays null for the
                // default layout.
                titleView = (TextView) findViewById(R.id.mid_title);
                if (!TextUtils.isEmpty(barTitle)) {
                    titleView.setText(barTitle);
                }
                break;
        }

        toolbarView = findViewById(R.id.toolbar_actionbar);
        // A layout may lack the toolbar view, which the null check covers.
        if (!showToolbar && toolbarView != null) {
            toolbarView.setVisibility(View.GONE);
        }

        @SuppressWarnings("unchecked")
        Class<Fragment> cls = (Class<Fragment>) getIntent().getSerializableExtra("class");
        FragmentManager fm = getSupportFragmentManager();
        // After recreation the FragmentManager restores the earlier fragment into the container,
        // so a hit here skips instantiation and avoids adding a second copy.
        fragment = fm.findFragmentById(R.id.id_fragment_container);
        if (fragment == null) {
            try {
                // newInstance needs a public no-argument constructor; a failure here is printed
                // and not rethrown.
                fragment = cls.newInstance();
                fragment.setArguments(getIntent().getBundleExtra("bundle"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            fm.beginTransaction()
                    .add(R.id.id_fragment_container, fragment)
                    .commit();
        }
    }

    Fragment fragment = null;

    @Override
    protected void onPause() {
        // Lets a BaseFragment run daBeforePause before the activity's own onPause.
        if (fragment != null && fragment instanceof BaseFragment) {
            ((BaseFragment) fragment).daBeforePause();
        }
        super.onPause();
    }

    public static void startFragment(Context context, Bundle args, Class<? extends Fragment> cls, boolean hasToolbar,
                                     int barType, String toolbarTitle) {
        Intent intent = new Intent(context, SigFragmentActivity.class);
        // NEW_TASK lets callers pass a non-activity Context such as the application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("bundle", args);
        intent.putExtra("class", cls);
        intent.putExtra("has_toolbar", hasToolbar);
        intent.putExtra("key_bar_title", toolbarTitle);
        intent.putExtra("key_bar_type", barType);
        context.startActivity(intent);
    }

    /**
     * 启动一个fragment
     *
     * @param context
     * @param args
     * @param cls
     * @param barType
     * @param toolbarTitle
     */
    public static void startFragment(Context context, Bundle args, Class<? extends Fragment> cls, int barType,
                                     String toolbarTitle) {
        startFragment(context, args, cls, true, barType, toolbarTitle);
    }

    /**
     * 启动一个fragment
     *
     * @param context
     * @param args
     * @param cls
     */
    public static void startFragment(Context context, Bundle args, Class<? extends Fragment> cls) {
        // Defaults are: toolbar shown, barType 0 and an empty title.
        startFragment(context, args, cls, true, 0, "");
    }

    /**
     * @param context
     * @param args
     * @param cls
     * @param hasToolbar 显示toolbar
     */
    public static void startFragment(Context context, Bundle args, Class<? extends Fragment> cls, boolean hasToolbar) {
        startFragment(context, args, cls, hasToolbar, 0, "");
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to the Weibo share manager only while it reports a share in
        // progress.
        if (WeiboShareManager.getInstance().isSharing()) {
            WeiboShareManager.getInstance().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean hasToolbar() {
        // For example, barType 1 returns false even when has_toolbar is true.
        return barType == 0 && showToolbar;
    }

    protected boolean hasAudioItem() {
        // Any non-zero type counts; for example, barType 3 uses the default layout yet returns
        // true here.
        return barType != 0;
    }

    protected int getToolbarResource() {
        return R.id.toolbar_actionbar;
    }

    @Override
    protected boolean isTransStatusBar() {
        // True whenever the toolbar is requested or barType is non-zero; false only for barType 0
        // with has_toolbar false.
        return hasAudioItem() || showToolbar;
    }
}
