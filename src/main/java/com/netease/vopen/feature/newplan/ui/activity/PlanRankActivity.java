/*
 * Shows study-time leaderboards in a ViewPager of rank fragments, with a MagicIndicator tab strip
 * bound to the same pager and titles taken from a string array. The starting tab comes from the
 * launching intent. Each page selection reports a column event and updates currentTab, which later
 * picks the share type. Sharing reads the rank info of the fragment the adapter last marked as
 * primary and fills a lazily inflated share view. It then waits for that view's image callback,
 * captures the view to a JPEG and hands it to ShareHelper.
 */
package com.netease.vopen.feature.newplan.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.netease.vopen.R;
import com.netease.vopen.beans.ShareBean;
import com.netease.vopen.common.activity.BaseActivity;
import com.netease.vopen.constant.ShareType;
import com.netease.vopen.feature.newplan.beans.PlanRankInfo;
import com.netease.vopen.feature.newplan.fragment.PlanRankFragment;
import com.netease.vopen.feature.newplan.ui.vh.WMinutesShareRankView;
import com.netease.vopen.share.ShareHelper;
import com.netease.vopen.share.channel.ShareChannelRegistry;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.device.DeviceUtil;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.COLUMNXBean;
import com.netease.vopen.util.image.ImageUtils;
import com.netease.vopen.view.indicator.ScaleTransitionPagerTitleView;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

public class PlanRankActivity extends BaseActivity {

    /**
     * Page name attached to every column report that logColumn sends.
     */
    public static final String PT = "排行榜页";

    public static void start(Context context, int currentItem) {
        Intent intent = new Intent(context, PlanRankActivity.class);
        // Read back by loadIntentArgs as the initial page index; if the extra is missing, the
        // index falls back to 0.
        intent.putExtra("currentItem", currentItem);
        if (!(context instanceof Activity)) {
            // 不用这个会抛异常: Calling startActivity() from outside of an Activity context requires the FLAG_ACTIVITY_NEW_TASK flag. Is this really what you want?
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private String[] tabTitles;
    private View actionBarLayout;
    private MagicIndicator magicIndicator;
    private ViewPager viewPager;
    private PlanRankPagerAdapter pagerAdapter;

    private View shareButton;
    private ViewStub shareViewStub;
    private WMinutesShareRankView shareView;
    private ShareHelper shareManager;

    /**
     * Index of the page on screen. It is set from the intent, updated by onTabSelected, and read
     * by shareRank to choose the share type and text format.
     */
    private int currentTab = 0; // 默认本周

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Titles must be loaded before initViews, because both the pager adapter and the navigator
        // size themselves from this array.
        tabTitles = getResources().getStringArray(R.array.newplan_study_rank_tabs);
        setContentView(R.layout.np_rank_main);
        // Runs before initViews so that the first setCurrentItem uses the requested tab.
        loadIntentArgs();
        initViews();
        initViewStub();
        // Needs actionBarLayout, which is only assigned inside initViews.
        adapterStatusBarHeight(actionBarLayout, true, true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // shareView exists only once a share has been attempted with a valid rank, so it may still
        // be null here.
        if (shareView != null) {
            shareView.cancelPendingHide();
        }
    }

    private void loadIntentArgs() {
        currentTab = getIntent().getIntExtra("currentItem", 0);
    }

    private void initViews() {
        actionBarLayout = findViewById(R.id.action_bar_layout);
        shareButton = findViewById(R.id.share_iv);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onShareClick();
            }
        });
        magicIndicator = (MagicIndicator) findViewById(R.id.index_tab_view);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        pagerAdapter = new PlanRankPagerAdapter(getSupportFragmentManager());

        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int position) {
                // Fires for swipes and for tab clicks, since title clicks also go through
                // setCurrentItem. This keeps currentTab and the reported column in step with the
                // visible page.
                onTabSelected(position);
            }
        });

        // The navigator is set and bound before the first setCurrentItem so the tab strip starts
        // on the same page as the pager.
        initMagicIndicator();
        viewPager.setCurrentItem(currentTab);
        // ViewPager does not call onPageSelected when the requested item equals its current one,
        // which is 0 before any page is chosen. So the first tab's column is reported here, while
        // any other starting tab is reported through onPageSelected.
        if (currentTab == 0) {
            logColumn("本周时长榜");
        }
    }

    private void onTabSelected(int position) {
        // Any position other than 0 or 1 is treated as the third tab, so currentTab stays within
        // 0..2.
        if (position == 0) {
            logColumn("本周时长榜");
            currentTab = 0;
        } else if (position == 1) {
            logColumn("连续学习榜");
            currentTab = 1;
        } else {
            logColumn("累计时长榜");
            currentTab = 2;
        }
    }

    private void logColumn(String column) {
        COLUMNXBean bean = new COLUMNXBean();
        bean._pt = PT;
        bean.column = column;
        GalaxyReporter.reportColumnBean(bean);
    }

    private void initMagicIndicator() {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                // Returns 0 when the titles are absent, so the navigator builds no tabs instead of
                // failing on the array.
                return tabTitles == null ? 0 : tabTitles.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ScaleTransitionPagerTitleView colorTransitionPagerTitleView = new ScaleTransitionPagerTitleView(
                        context);
                colorTransitionPagerTitleView.setUseBold(true);
                // Negative top padding lifts the title by 3dp, and the 25dp on each side sets the
                // spacing between tabs.
                colorTransitionPagerTitleView.setPadding(DeviceUtil.dpToPxApp(25),
                        -DeviceUtil.dpToPxApp(3),
                        DeviceUtil.dpToPxApp(25), 0);
                colorTransitionPagerTitleView.setNormalColor(context.getResources().getColor(R.color.color_ff666666));
                colorTransitionPagerTitleView.setSelectedColor(context.getResources().getColor(R.color.color_db000000));
                colorTransitionPagerTitleView.setText(tabTitles[index]);
                colorTransitionPagerTitleView.setTextSize(14);
                colorTransitionPagerTitleView.setMinScale(1.0f);
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Routes the click through the pager so onPageSelected does the logging
                        // and the currentTab update.
                        viewPager.setCurrentItem(index);
                    }
                });
                return colorTransitionPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws the line at the fixed 30dp width set below, whatever the
                // width of the title.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setColors(Color.parseColor("#FF4DB87F"));
                indicator.setRoundRadius(DeviceUtil.dpToPxApp(1));
                indicator.setLineWidth(DeviceUtil.dpToPxApp(30));
                indicator.setLineHeight(DeviceUtil.dpToPxApp(3));
                indicator.setYOffset(0);
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Links pager scroll and selection events to the indicator so the tabs follow swipes.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    @Override
    protected boolean isTransStatusBar() {
        return true;
    }

    private void initViewStub() {
        // Only the stub is looked up here; the share layout is inflated on first use in
        // onShareClick.
        shareViewStub = (ViewStub) findViewById(R.id.wminutes_share_view_stub);
    }

    public void onShareClick() {
        // Null until the adapter has set a primary item; in that case rankInfo stays null and the
        // no-rank toast is shown.
        Fragment currentFragment = pagerAdapter.getCurrentFragment();
        PlanRankInfo rankInfo = null;
        if (currentFragment instanceof PlanRankFragment) {
            rankInfo = ((PlanRankFragment) currentFragment).getRankInfo();
        }
        // A rank of 0 or below means the user has no place on this board, so nothing is shared.
        if (rankInfo == null || rankInfo.rank <= 0) {
            // 如果没有排名不允许分享
            ToastUtil.showShortToast(R.string.w_minutes_no_rank);
            return;
        }
        // ViewStub.inflate may only be called once, so the view is inflated and bound a single
        // time and reused for later shares.
        if (shareView == null) {
            shareView = new WMinutesShareRankView();
            shareView.bindViews(shareViewStub.inflate());
        }
        // A final copy is needed because rankInfo is reassigned above and so cannot be captured by
        // the anonymous callback.
        final PlanRankInfo rankInfo2 = rankInfo;
        // Capture only happens in onImageReady, so the JPEG includes the loaded image. A load
        // failure shows a network error toast and shares nothing.
        shareView.bindRank(rankInfo, new WMinutesShareRankView.RankShareCallback() {

            @Override
            public void onImageReady() {
                shareRank(rankInfo2);
            }

            @Override
            public void onLoadFailed() {
                ToastUtil.showShortToast(R.string.net_close_error);
            }
        });
        // Requests a new layout pass of the share view after binding, so its size reflects the
        // bound data when it is later captured.
        shareView.getRootView().requestLayout();
    }

    private void shareRank(PlanRankInfo rankInfo) {
        // Renders the share view at its current laid-out width and height into a JPEG, and keeps
        // the returned string as the local image for the share.
        String shareImage = ImageUtils.captureViewToJpeg(shareView.getRootView(), Bitmap.Config.ARGB_8888
                , shareView.getRootView().getWidth(), shareView.getRootView().getHeight());
        // Created on the first share and reused afterwards.
        if (shareManager == null)
            shareManager = new ShareHelper(this);

        ShareBean shareBean = new ShareBean();
        if (currentTab == 0) {
            shareBean.shareType = ShareType.WMINUTES_PLAN_WEEK_RANK;
            // title holds the whole hours and desc the remaining minutes of showValue taken as
            // seconds. For an integer value of 5430, 5430/60 is 90, which gives a title of 1 and a
            // desc of 30.
            shareBean.title = rankInfo.showValue / 60 / 60 + "";//小时
            shareBean.desc = rankInfo.showValue / 60 % 60 + "";//分钟
        } else if (currentTab == 1) {
            shareBean.shareType = ShareType.WMINUTES_PLAN_RANK;
            // The continuous board shares showValue as it is, with no hour and minute split and no
            // desc.
            shareBean.title = rankInfo.showValue + "";
        } else {
            shareBean.shareType = ShareType.WMINUTES_TOTAL_PLAN_RANK;
            shareBean.title = rankInfo.showValue / 60 / 60 + "";//小时
            shareBean.desc = rankInfo.showValue / 60 % 60 + "";//分钟
        }
        // resultType 1 shares the exact rank, and any other type appends a plus, so a rank of 100
        // becomes "100+".
        shareBean.link = rankInfo.resultType == 1 ? String.valueOf(rankInfo.rank) : (rankInfo.rank + "+");
        shareBean.img_url = shareImage;
        shareBean.type = 21;
        shareBean.isSingleImg = true;
        shareBean.isLocalImg = true;
        shareManager.share(ShareChannelRegistry.Companion.getInstance().getChannels(), shareBean, null);
    }

    @Override
    public boolean hasToolbar() {
        return false;
    }

    /**
     * Adapter with one PlanRankFragment per title, created from the page index. It remembers the
     * fragment ViewPager last marked as primary so onShareClick can read the visible page's rank.
     */
    private class PlanRankPagerAdapter extends FragmentPagerAdapter {

        private Fragment currentFragment;

        public Fragment getCurrentFragment() {
            return currentFragment;
        }

        public PlanRankPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Uses the same array as the navigator's count, so every tab has a page.
            return tabTitles.length;
        }

        private PlanRankFragment weekRankFragment;
        private PlanRankFragment continuousRankFragment;
        private PlanRankFragment totalRankFragment;

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                // The page position is passed to newInstance as the board index, and every
                // position past 1 gets index 2, matching onTabSelected.
                weekRankFragment = PlanRankFragment.newInstance(0);
                return weekRankFragment;
            } else if (position == 1) {
                continuousRankFragment = PlanRankFragment.newInstance(1);
                return continuousRankFragment;
            } else {
                totalRankFragment = PlanRankFragment.newInstance(2);
                return totalRankFragment;
            }
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // Stores the page ViewPager presents as current. This runs whenever the pager settles
            // its primary page, so it tracks the selected tab for sharing.
            currentFragment = (Fragment) object;
            super.setPrimaryItem(container, position, object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }
    }
}
