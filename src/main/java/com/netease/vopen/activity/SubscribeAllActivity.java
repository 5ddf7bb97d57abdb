/*
 * Page listing every subscription category as a swipeable tab, where each page is a list fragment
 * built for one category id. A header image above the tabs follows the selected tab. Categories
 * load from the app cache first and then from the network as task 101. Each successful load
 * rebuilds all pages through the adapter, saves the list to the cache and returns to the first
 * tab. Page retention time between `onResume` and `onPause` is sent to analytics.
 */
package com.netease.vopen.activity;

import android.graphics.Color;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.reflect.TypeToken;
import com.netease.vopen.R;
import com.netease.vopen.beans.SubscribeClassify;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.cache.AppCache;
import com.netease.vopen.feature.subscribe.SubscribeListFragment;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.image.BitmapUtils;
import com.netease.vopen.util.image.ImageLoader;
import com.netease.vopen.crash.Logger;
import com.netease.vopen.util.screen.ScreenUtils;
import com.netease.vopen.util.stats.Analytics;
import com.netease.vopen.view.vpi.TabPageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * desc   : 讲义--全部分类
 */

public class SubscribeAllActivity extends BaseActivity implements NetworkCallback {
    private ViewPager viewPager;
    private TabPageIndicator tabIndicator;
    private ClassifyPagerAdapter adapter;
    private View backButton;
    private SimpleDraweeView headerImage;
    private List<SubscribeClassify> classifies;
    private boolean hasLoaded = false;
    private long startTime;
    private int headerWidth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_subscribe);
        initViews();
        initListeners();
        // 137dp converted to pixels; passed with the screen width to `buildImageUrl` for every
        // header image.
        headerWidth = ScreenUtils.dp2px(this, 137);
        loadData();
    }

    private void initViews() {
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabIndicator = (TabPageIndicator) findViewById(R.id.tab_indicator);
        backButton = findViewById(R.id.toolbar_back);
        headerImage = (SimpleDraweeView) findViewById(R.id.header);
    }

    private void initListeners() {
        adapter = new ClassifyPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        tabIndicator.init();
        tabIndicator.setShowDividers(false);
        tabIndicator.setBoldText(true);
        // The indicator is bound only after the adapter is set on the pager, and page changes are
        // observed through the indicator's own listener.
        tabIndicator.setViewPager(viewPager);
        tabIndicator.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Looks up the category by page index. Pages and `classifies` are rebuilt together
                // in `showClassifies`, so index i on both refers to the same category.
                String url = BitmapUtils.buildImageUrl(classifies.get(position).imageUrl,
                        ScreenUtils.screenWidth,
                        headerWidth);
                ImageLoader.displayImage(url, headerImage);
            }
        });
        setStatusBarColor(Color.TRANSPARENT);
    }

    private void loadData() {
        classifies = AppCache.getSubscribeClassifyList();
        showClassifies();
        NetworkManager.getInstance().request(this, 101, null, ApiUrls.SUBSCRIBE_CLASSIFY_URL);
    }

    private void showClassifies() {
        if (classifies != null && !classifies.isEmpty()) {
            // Old pages are cleared first, so the second load (cache, then network) replaces the
            // pages rather than appending duplicates.
            adapter.clearFragments();
            for (SubscribeClassify classify : classifies) {
                adapter.addFragment(SubscribeListFragment.newInstance(classify.id), classify.name);
            }
            // Both the adapter and the indicator are notified, because the indicator keeps its own
            // tab views built from the page titles.
            adapter.notifyDataSetChanged();
            tabIndicator.notifyDataSetChanged();
            viewPager.setCurrentItem(0);
            String url = BitmapUtils.buildImageUrl(classifies.get(0).imageUrl,
                    ScreenUtils.screenWidth,
                    headerWidth);
            ImageLoader.displayImage(url, headerImage);
        }
    }

    @Override
    public boolean isLightStatusBar() {
        return false;
    }

    @Override
    public boolean hasToolbar() {
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        startTime = System.currentTimeMillis();
    }

    @Override
    protected void onPause() {
        // `startTime` stays 0 until the first `onResume`, so no event is sent without a start
        // time. The elapsed milliseconds go out as a string.
        if (startTime != 0) {
            long time = System.currentTimeMillis() - startTime;
            Map prop = new HashMap();
            prop.put("pageretentionTime", time+"");
            prop.put("referpage", "kejian_index");
            Analytics.trackEvent(this, "pageRetention_kejianmore", prop);
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        Logger.debug("SubscribeAllActivity", "onDestroy:" + hasLoaded);
        super.onDestroy();
    }

    @Override
    public void onPreExecute(int taskId) {
    }

    @Override
    public void networkCallBack(int taskId, Bundle data, NetResponse response) {
        switch (taskId) {
            case 101:
                // Only code 200 replaces the categories, and the new list is cached before the
                // pages are rebuilt from it.
                if (response.code == 200) {
                    classifies = response.parseData(new TypeToken<List<SubscribeClassify>>() {
                    }.getType());
                    AppCache.saveSubscribeClassifyList(classifies);
                    showClassifies();
                }
                break;
        }
    }

    @Override
    public void onCancelled(int taskId) {
    }

    /**
     * Pager adapter over a replaceable list of fragments, with parallel titles.
     */
    static class ClassifyPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();
        /**
         * An offset added to every item id. Raising it on each clear gives rebuilt pages ids that
         * no earlier page used.
         */
        private long baseId = 0;

        public ClassifyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public long getItemId(int position) {
            // Example: three pages get ids 0, 1 and 2. After `clearFragments` `baseId` is 3, so
            // the rebuilt pages get 3, 4 and 5. `FragmentPagerAdapter` tags fragments by item id,
            // so it attaches the new fragments instead of reviving the old ones.
            return baseId + position;
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning `POSITION_NONE` makes every `notifyDataSetChanged` drop all current pages,
            // which the full rebuild in `showClassifies` relies on.
            return POSITION_NONE;
        }

        /**
         * The two lists grow in step, so the title at position i belongs to the fragment at
         * position i.
         */
        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        public void clearFragments() {
            baseId += fragments.size();
            fragments.clear();
            titles.clear();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
}
