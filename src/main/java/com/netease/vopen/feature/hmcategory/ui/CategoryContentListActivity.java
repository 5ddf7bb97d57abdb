/*
 * Shows one category's content as pages in a ViewPager: a video page and an article page, or a
 * single page when CategoryTypeUtils.isArticleOnly(contentType). The type, id and name come from
 * intent extras in readIntent, which must run before initViews because contentType decides the
 * first highlighted tab and the page count. Tab taps move the pager, and pager swipes highlight
 * the matching tab through selectTab, keeping both in step. A sort popup applies the chosen sort
 * type to whichever fragments exist. Page views and clicks are reported through GalaxyReporter.
 */
package com.netease.vopen.feature.hmcategory.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.netease.vopen.R;
import com.netease.vopen.common.activity.BaseActivity;
import com.netease.vopen.feature.hmcategory.util.CategoryTypeUtils;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.ENTRYXBean;
import com.netease.vopen.util.stats.EventTracker;
import com.netease.vopen.widget.SliderViewOnDraw;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类二级列表页
 *
 */
public class CategoryContentListActivity extends BaseActivity {

    private TextView titleText;
    private TextView videoTab;
    private TextView articleTab;
    private TextView orderTab;
    /**
     * Slides under the chosen tab; highlightTab moves it and recolours the tab texts.
     */
    private SliderViewOnDraw tabSlider;

    private ViewPager viewPager;
    /**
     * Set both in getItem and in instantiateItem. FragmentPagerAdapter can hand back a fragment
     * kept by the FragmentManager without calling getItem, and instantiateItem still captures that
     * one.
     */
    private CategoryListFragment videoFragment;
    private CategoryListFragment articleFragment;


    private String categoryName;
    private String classifyId;
    /**
     * Defaults to 1, the same value readIntent falls back to when the extra is missing.
     */
    private int contentType = 1;

    /**
     * No FLAG_ACTIVITY_NEW_TASK is added, so the context passed in must be able to start
     * activities directly.
     */
    public static void start(Context context, int contentType, String classifyId, String name) {
        Intent intent = new Intent(context, CategoryContentListActivity.class);
        intent.putExtra("key_type", contentType);
        intent.putExtra("key_classifyId", classifyId);
        intent.putExtra("key_name", name);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.category_content_list_main);
        readIntent();
        initViews();
        updateUI();
    }

    private void readIntent() {
        Intent intent = getIntent();
        contentType = intent.getIntExtra("key_type", 1);
        classifyId = intent.getStringExtra("key_classifyId");
        categoryName = intent.getStringExtra("key_name");
        // The page view is reported once per creation, using the category name from the intent.
        trackPage(categoryName);
    }

    @Override
    public void onBack(View v) {
        // The click is reported before super.onBack runs the base back handling.
        trackClick("返回","返回");
        super.onBack(v);
    }

    @Override
    public void onSearch(View v) {
        super.onSearch(v);
        EventTracker.onEvent(this, "ccp_search_click", null);
    }

    @Override
    protected boolean isTransStatusBar() {
        return true;
    }

    @Override
    public boolean hasToolbar() {
        return false;
    }

    private void initViews() {
        titleText = (TextView) findViewById(R.id.mid_title);

        videoTab = (TextView) findViewById(R.id.category_content_video_tv);
        videoTab.setOnClickListener(this);

        articleTab = (TextView) findViewById(R.id.category_content_article_tv);
        articleTab.setOnClickListener(this);

        orderTab = (TextView) findViewById(R.id.category_content_order_tv);
        orderTab.setOnClickListener(this);

        tabSlider = (SliderViewOnDraw) findViewById(R.id.category_content_tab_slider);
        // Article-only screens skip this step; updateUI highlights the article tab for them
        // instead.
        if (!CategoryTypeUtils.isArticleOnly(contentType)) {
            highlightTab(videoTab, false);
        }

        viewPager = (ViewPager) findViewById(R.id.category_content_viewPager);
        viewPager.setAdapter(new CategoryPagerAdapter(getSupportFragmentManager()));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Swipes arrive here. selectVideoTab and selectArticleTab set the page only when
                // it differs, so a page already shown is not set again.
                selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Runs after initViews, since it writes into the views found there.
     */
    public void updateUI(){
        titleText.setText(categoryName);
        // With a single article page, the video tab is hidden and the article tab and slider are
        // forced visible and highlighted without animation.
        if(CategoryTypeUtils.isArticleOnly(contentType)){
            videoTab.setVisibility(View.GONE);
            articleTab.setVisibility(View.VISIBLE);
            tabSlider.setVisibility(View.VISIBLE);
            highlightTab(articleTab, false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.category_content_video_tv:
                selectVideoTab();
                EventTracker.onEvent(this, "plp_radioTab_click", null);
                trackClick("视频","排序切换");
                break;
            case R.id.category_content_article_tv:
                selectArticleTab();
                trackClick("文章","排序切换");
                break;
            case R.id.category_content_order_tv:
                // The order tab neither moves the pager nor reports a click here; it only opens or
                // closes the sort popup.
                showSortPopup(orderTab);
                break;
        }
    }

    private void selectVideoTab() {
        if (viewPager.getCurrentItem() != 0) {
            viewPager.setCurrentItem(0);
        }
        highlightTab(videoTab, true);
    }

    private void selectArticleTab() {
        if (viewPager.getCurrentItem() != 1) {
            viewPager.setCurrentItem(1);
        }

        highlightTab(articleTab, true);
    }

    private void selectTab(int position) {
        switch (position) {
            case 0:
                selectVideoTab();
                break;
            case 1:
                selectArticleTab();
                break;
        }
    }

    /**
     * The slider gets a different second argument depending on whether an animated move was asked
     * for. Both tab texts are then reset to grey, and the given tab is darkened. orderTab's colour
     * is never changed here.
     */
    private void highlightTab(View tab, boolean animation) {
        if (animation) {
            tabSlider.slideTo(tab, 0, R.color.pay_43b478);
        } else {
            tabSlider.slideTo(tab, 2, R.color.pay_43b478);
        }
        videoTab.setTextColor(getResources().getColor(R.color.pay_696969));
        articleTab.setTextColor(getResources().getColor(R.color.pay_696969));
        if (tab instanceof TextView) {
            ((TextView) tab).setTextColor(getResources().getColor(R.color.pay_333333));
        }
    }

    private PopupWindow sortPopup = null;

    private void showSortPopup(final TextView anchor) {
        // A tap while the popup is open only closes it.
        if (sortPopup != null && sortPopup.isShowing()) {
            sortPopup.dismiss();
            return;
        }

        // Maps the video fragment's sort type to a row index: 1 maps to row 1 (按时间), and anything
        // else to row 0 (按热度). For example, sort type 2 gives row 0. The index stays 0 when no
        // video fragment exists yet.
        int initSorttype = 0;
        if (videoFragment != null) {
            initSorttype = videoFragment.getSortType();
            switch (initSorttype) {
                case 1:
                    initSorttype = 1;
                    break;
                default:
                    initSorttype = 0;
                    break;
            }
        }

        // The arrow points up while the popup is open; the dismiss listener below turns it back
        // down.
        anchor.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.category_arrow_up, 0);
        List<SortPopupHelper.SortOption> options = new ArrayList<>();
        SortPopupHelper.SortOption option = new SortPopupHelper.SortOption();
        option.label = "按热度";
        option.listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 按热度 sets the anchor text and applies sort type 2.
                anchor.setText(option.label);
                applySort(2);
                trackClick("按热度","筛选切换");
            }
        };
        options.add(option);
        SortPopupHelper.SortOption option2 = new SortPopupHelper.SortOption();
        option2.label = "按时间";
        option2.listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 按时间 sets the anchor text and applies sort type 1, matching the index mapping in
                // showSortPopup.
                anchor.setText(option2.label);
                applySort(1);
                trackClick("按时间","筛选切换");
            }
        };
        options.add(option2);
        sortPopup = SortPopupHelper.show(anchor, options, initSorttype, new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                anchor.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.category_arrow_down, 0);
            }
        });
    }

    /**
     * Sends the sort to each fragment that exists; a fragment not yet created is skipped.
     */
    private void applySort(int sortType){
        if (videoFragment != null) {
            videoFragment.setSortType(sortType);
        }
        if (articleFragment != null) {
            articleFragment.setSortType(sortType);
        }
    }

    public class CategoryPagerAdapter extends FragmentPagerAdapter{

        public CategoryPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object item = super.instantiateItem(container, position);
            if (item instanceof CategoryListFragment) {
                // Position 1 is the article page; any other position is stored as the video page.
                if (position == 1) {
                    articleFragment = (CategoryListFragment) item;
                } else {
                    videoFragment = (CategoryListFragment) item;
                }
            }
            return item;
        }

        @Override
        public int getCount() {
            // Two pages normally, one when the content is article only.
            int count = 2;
            if (CategoryTypeUtils.isArticleOnly(contentType)) {
                count = 1;
            }
            return count;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            switch (position) {
                case 0:
                    videoFragment = CategoryListFragment.newInstance(1,contentType,classifyId,categoryName);
                    fragment = videoFragment;
                    break;
                case 1:
                    articleFragment = CategoryListFragment.newInstance(2,contentType,classifyId,categoryName);
                    fragment = articleFragment;
                    break;
                default:
                    videoFragment = CategoryListFragment.newInstance(1,contentType,classifyId,categoryName);
                    fragment = videoFragment;
                    break;
            }
            return fragment;
        }
    }

    private void trackPage(String page){
        GalaxyReporter.reportColumn(page);
    }

    /**
     * Builds one entry report per click: classifyId serves as both id and _pk, contentType is sent
     * as a string, and pm names the kind of switch.
     */
    private void trackClick(String tag, String pm){
        ENTRYXBean entryxBean = new ENTRYXBean();
        entryxBean.id = classifyId;
        entryxBean.type = String.valueOf(contentType);
        entryxBean.tag = tag;
        entryxBean.column = categoryName;
        entryxBean._pt = "LIST页";
        entryxBean._pm = pm;
        entryxBean._pk = classifyId;
        GalaxyReporter.reportEntryx(entryxBean);
    }

}
