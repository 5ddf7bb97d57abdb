/*
 * Shows the category list as swipeable tabs, one BreakListFragment per category, and sends usage
 * analytics. onCreate finds the views, wires the adapter and listeners, then loads the category
 * list. The list comes from the cache when it holds entries; otherwise a network request with code
 * 101 runs, and a successful response is cached and sent back through loadBreakTypes. The
 * breakTypes field is shared by the adapter and the page-change listener, so both read the list
 * loaded last. Time on page is measured from onResume to onPause, and onDestroy sends a bounce
 * event unless a tab change or markInteracted recorded an interaction.
 */
package com.netease.vopen.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import com.google.android.material.tabs.TabLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.netease.vopen.R;
import com.netease.vopen.beans.BreakType;
import com.netease.vopen.cache.CacheStore;
import com.netease.vopen.frag.BreakListFragment;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.stats.TalkApi;
import com.netease.vopen.crash.Logger;
import com.netease.vopen.util.stats.Analytics;
import com.netease.vopen.view.LoadingView;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 碎片页更多页面
 */
public class BreakMoreActivity extends BaseActivity implements NetworkCallback {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private LoadingView loadingView;

    private List<BreakType> breakTypes;
    private FragmentPagerAdapter pagerAdapter;

    /**
     * Zero until the first onResume; onPause skips the retention event while it is still zero.
     */
    private long pageStartTime;
    /**
     * Once set, it stays true for the life of the activity. onDestroy reads it to decide whether
     * to send the bounce event.
     */
    private boolean hasInteracted = false;


    public static void start(Context context) {
        Intent start = new Intent(context, BreakMoreActivity.class);
        context.startActivity(start);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_break_more);

        initViews();
        setupViews();
        loadBreakTypes();
    }

    private void initViews() {
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        loadingView = (LoadingView) findViewById(R.id.loading_view);
    }

    private void setupViews() {
        toolbar.setBackgroundResource(R.color.trans);
        // The adapter reads breakTypes when it is asked, not when it is built. getCount returns 0
        // while the list is null, so the pager has no pages before a list is loaded.
        pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return breakTypes == null ? 0 : breakTypes.size();
            }

            @Override
            public Fragment getItem(int position) {
                return BreakListFragment.newInstance(breakTypes.get(position).id);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return breakTypes.get(position).name;
            }
        };
        viewPager.setAdapter(pagerAdapter);
        // setupWithViewPager builds the tabs from getPageTitle and follows adapter changes, so
        // notifyDataSetChanged in loadBreakTypes also refreshes the tab labels.
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                hasInteracted = true;
                Map<String, String> params = new HashMap<>();
                // The event reports the category's type field, not the id that the fragment is
                // built from.
                params.put("activitycate", String.valueOf(breakTypes.get(position).type));
                Analytics.onEvent(BreakMoreActivity.this, "bmp_tab_click", params);
            }
        });
        loadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry goes straight to the network without reading the cache again.
                requestBreakTypes();
            }
        });
    }

    private void loadBreakTypes() {
        // The cache is read first, and the network is used only when it holds nothing. The success
        // path in networkCallBack saves the list to CacheStore and then calls this method again,
        // so the field is always filled from the cache.
        breakTypes = CacheStore.getBreakTypeList();
        if (breakTypes == null || breakTypes.size() == 0) {
            requestBreakTypes();
        } else {
            // The adapter is notified before page 0 is selected, so the selection lands on the
            // refreshed list and the first category shows.
            pagerAdapter.notifyDataSetChanged();
            viewPager.setCurrentItem(0);
            loadingView.hide();
        }
    }

    private void requestBreakTypes() {
        loadingView.showLoading();
        // Request code 101 is the one networkCallBack switches on. No extra bundle is passed.
        NetworkManager.getInstance().startRequest(this, 101, null, TalkApi.getBreakTypeUrl());
    }

    /**
     * Public so that code outside the activity can count as an interaction and stop the bounce
     * event.
     */
    public void markInteracted() {
        hasInteracted = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        pageStartTime = System.currentTimeMillis();
    }

    @Override
    protected void onPause() {
        if (pageStartTime != 0) {
            Map<String, String> params = new HashMap<>();
            // The value is in milliseconds. For example, resuming at 10,000 and pausing at 13,500
            // sends "3500". Each onResume restarts the clock, so each pause reports only the
            // latest visible span.
            params.put("pageretentionTime", "" + (System.currentTimeMillis() - pageStartTime));
            params.put("referpage", "kejian_index");
            Analytics.onEvent(this, "pageRetention_kejianmore", params);
        }

        super.onPause();
    }

    @Override
    protected void onDestroy() {
        Logger.debug("BreakMoreActivity", "onDestroy:" + hasInteracted);
        if (!hasInteracted) {
            Analytics.onEvent(this, "bmp_bounceSum", null);
        }
        super.onDestroy();
    }

    @Override
    public void onPreExecute(int requestcode) {

    }

    @Override
    public void onCancelled(int requestcode) {

    }

    @Override
    public void networkCallBack(int requestcode, Bundle extra, NetResponse response) {
        switch (requestcode) {
            case 101: {
                // The TypeToken subclass keeps the generic List<BreakType> type at runtime so the
                // parser can build typed elements.
                if (response.code == 200) {
                    Type listType = new TypeToken<List<BreakType>>() {
                    }.getType();
                    List<BreakType> breakTypes = response.parseByType(listType);
                    // A null or empty result shows retry and caches nothing, so the next load asks
                    // the network again.
                    if (breakTypes == null || breakTypes.isEmpty()) {
                        loadingView.showRetryView();
                        break;
                    }
                    CacheStore.saveBreakTypeList(breakTypes);
                    loadBreakTypes();
                } else {
                    // error
                    loadingView.showRetryView();
                }
                break;
            }
        }
    }
}
