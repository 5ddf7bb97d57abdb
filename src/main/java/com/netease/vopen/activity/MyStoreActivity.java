/*
 * Shows the user's saved items in two tabs, each a StoreFragment made by the pager adapter, with
 * an action-bar button that puts both fragments into edit mode and a cancel view that takes them
 * out again. The activity keeps the login overlay and the fragments' load state in step with login
 * changes from LoginManager, listening from onCreate until onDestroy. Time spent on a tab is
 * measured from pageStartTime and sent to Analytics when the tab changes or the activity pauses.
 * The start time is cleared after each report, so one stay is reported once.
 */
package com.netease.vopen.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import androidx.appcompat.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.feature.login.manager.LoginListener;
import com.netease.vopen.feature.login.manager.LoginManager;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.frag.StoreFragment;
import com.netease.vopen.login.LoginActivity;
import com.netease.vopen.ui.LayoutHelper;
import com.netease.vopen.util.stats.Analytics;

import java.util.HashMap;
import java.util.Map;

public class MyStoreActivity extends BaseActivity implements LoginListener {

    /**
     * Custom action-bar view holding recycleView and cancelView; initPager hides it and
     * updateActionBarVisibility shows it again once a tab has data.
     */
    private View actionBarView = null;
    private TextView cancelView = null;
    private ImageView recycleView = null;

    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Loaded before initPager because the adapter's getCount and getPageTitle read it, so its
     * length is the number of pages.
     */
    private String[] tabTitles;
    private StoreFragment simpleFragment;
    private StoreFragment collectionFragment;

    private RelativeLayout loginLayout;
    private Button loginButton;

    private LayoutHelper windowHelper;
    /**
     * True between enterEditMode and exitEditMode; onBackPressed checks it so that back leaves
     * edit mode before it leaves the screen.
     */
    private boolean editMode = false;

    /**
     * Start of the current tab stay in milliseconds; 0 means nothing is pending, and
     * reportRetention then sends nothing.
     */
    private long pageStartTime;

    public static void start(Context context) {
        Intent intent = new Intent(context, MyStoreActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tabTitles = getResources().getStringArray(R.array.favorite_tab_titles);
        setContentView(R.layout.activity_my_store);
        initViews();
        initPager();
        // Paired with removeListener in onDestroy; while registered, the login and logout
        // callbacks refresh the overlay.
        LoginManager.getInstance().addListener(this);
    }

    @Override
    protected void initActionbar() {
        super.initActionbar();
        toolbar.setBackgroundResource(R.color.trans);

        // 初始化actionBar
        actionBarView = getLayoutInflater().inflate(R.layout.actionbar_delete_button, null);
        recycleView = (ImageView) actionBarView.findViewById(R.id.bar_recycle);
        cancelView = (TextView) actionBarView.findViewById(R.id.bar_cancel);

        // Right-aligned in the toolbar at full height, inset from the edge by the
        // action_bar_delete_margin dimension.
        androidx.appcompat.app.ActionBar.LayoutParams params = new Toolbar.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                Gravity.RIGHT
        );
        int rightMargin = getResources().getDimensionPixelOffset(R.dimen.action_bar_delete_margin);
        params.rightMargin = rightMargin;
        toolbar.addView(actionBarView, params);

        // The recycle icon and the cancel text swap visibility in enterEditMode and exitEditMode,
        // so only one of them shows at a time.
        recycleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enterEditMode();

                Analytics.onEvent(MyStoreActivity.this, "mfp_edit_click", null);
            }
        });

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitEditMode();
            }
        });
    }

    private void initViews() {
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        loginLayout = (RelativeLayout) findViewById(R.id.login_layout);
        loginButton = (Button) findViewById(R.id.login_button);

        windowHelper = new LayoutHelper();
        windowHelper.attach(getWindow().getDecorView());
        windowHelper.apply();
    }

    private void initPager() {
        // actionBarView is only assigned in initActionbar, so that method must have run before
        // this line or it throws.
        actionBarView.setVisibility(View.GONE);
        viewPager.setAdapter(new StorePagerAdapter(getSupportFragmentManager()));
        tabLayout.setupWithViewPager(viewPager);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Reports the tab being left: selecting 0 closes a stay on tab 1 (type 1,
                // "complex"), and selecting 1 closes a stay on tab 0 (type 0, "simple"). A new
                // stay then starts.
                if (position == 0) {
                    Analytics.onEvent(MyStoreActivity.this, "mfp_tabSingle_click", null);
                    reportRetention(1);
                } else if (position == 1) {
                    Analytics.onEvent(MyStoreActivity.this, "mfp_tabCollection_click", null);
                    reportRetention(0);
                }
                pageStartTime = System.currentTimeMillis();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        viewPager.setCurrentItem(0);

        // The fragments may not exist yet here, and updateLoginLayout skips null ones.
        updateLoginLayout(VopenApp.isLoggedIn());
        loginButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_button:
                // The overlay is hidden later by the login() listener callback, not here.
                LoginActivity.startForResult(this, 7, 120);
                Analytics.onEvent(MyStoreActivity.this, "mfp_login_click", null);
                break;
            default:
                break;
        }
    }

    /**
     * 更新actionbar显示状态
     */
    public void updateActionBarVisibility() {
        // The edit button shows when either tab reports data; a fragment not yet created counts as
        // empty.
        if ((simpleFragment != null && simpleFragment.hasData()) ||
                (collectionFragment != null && collectionFragment.hasData())) {
            actionBarView.setVisibility(View.VISIBLE);
        } else {
            actionBarView.setVisibility(View.GONE);
        }
    }

    /**
     * 处理返回按键事件
     */
    @Override
    public void onBackPressed() {
        if (editMode) {
            exitEditMode();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The mode is forwarded only to fragments that exist when this runs.
     */
    public void enterEditMode() {
        editMode = true;
        recycleView.setVisibility(View.GONE);
        cancelView.setVisibility(View.VISIBLE);

        if (simpleFragment != null) {
            simpleFragment.enterEditMode();
        }
        if (collectionFragment != null) {
            collectionFragment.enterEditMode();
        }
    }

    public void exitEditMode() {
        editMode = false;
        recycleView.setVisibility(View.VISIBLE);
        cancelView.setVisibility(View.GONE);

        if (simpleFragment != null) {
            simpleFragment.exitEditMode();
        }
        if (collectionFragment != null) {
            collectionFragment.exitEditMode();
        }
    }

    /**
     * The login overlay shows only while logged out, and the state goes to each fragment that
     * exists.
     */
    private void updateLoginLayout(boolean loggedIn) {
        if (loggedIn) {
            loginLayout.setVisibility(View.GONE);
        } else {
            loginLayout.setVisibility(View.VISIBLE);
        }

        if (simpleFragment != null) {
            simpleFragment.updateLoadState(loggedIn);
        }
        if (collectionFragment != null) {
            collectionFragment.updateLoadState(loggedIn);
        }
    }

    /**
     * The fragment fields are assigned in getItem and instantiateItem, so restored fragments are
     * kept as well. Position 0 becomes simpleFragment, and any
     * other position becomes collectionFragment, so that field holds the last one created.
     */
    private class StorePagerAdapter extends FragmentPagerAdapter {

        public StorePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                simpleFragment = StoreFragment.newInstance(position);
                return simpleFragment;
            } else {
                collectionFragment = StoreFragment.newInstance(position);
                return collectionFragment;
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            StoreFragment fragment = (StoreFragment) super.instantiateItem(container, position);
            if (position == 0) {
                simpleFragment = fragment;
            } else {
                collectionFragment = fragment;
            }
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts timing a new stay each time the screen comes back to the foreground.
        pageStartTime = System.currentTimeMillis();
    }

    @Override
    protected void onPause() {
        // Closes the stay on the visible tab before pausing. For example, 4 s on tab 0 sends
        // pageretentionTime "4000" with collectType "simple" and resets pageStartTime to 0.
        reportRetention(viewPager.getCurrentItem());
        super.onPause();
    }

    private void reportRetention(int type) {
        // A zero start means the stay was already reported, so a second call before a new start
        // sends nothing.
        if (pageStartTime != 0) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("pageretentionTime", (System.currentTimeMillis() - pageStartTime) + "");
            // Any type other than 0 is reported as "complex".
            map.put("collectType", type == 0 ? "simple" : "complex");
            Analytics.onEvent(this, "pageRetention_collect", map);
            pageStartTime = 0;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LoginManager.getInstance().removeListener(this);
    }

    @Override
    public void login(String type, String token, int user_verified, Bundle extra) {
        // Only the fact of logging in is used; type, token and extras are ignored.
        updateLoginLayout(true);
    }

    @Override
    public void logout() {
        updateLoginLayout(false);
    }
}
