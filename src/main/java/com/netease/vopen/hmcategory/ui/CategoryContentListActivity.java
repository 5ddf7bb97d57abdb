/*
 * Shows the items of one category chosen on the category page, split between a video page and an
 * article page in a ViewPager, or a single page when CategoryTypeHelper.isSingleTab reports so for
 * the content type. The type, id and name arrive as intent extras written by start. Tab taps and
 * page swipes both end in showVideoTab or showArticleTab, which keep the pager and the tab
 * highlight in step. A sort popup pushes the chosen order into both fragments, and clicks are
 * reported through GalaxyReporter.
 */
package com.netease.vopen.hmcategory.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.activity.BaseActivity;
import com.netease.vopen.hmcategory.helper.CategoryTypeHelper;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.ENTRYXBean;
import com.netease.vopen.util.stats.Analytics;
import com.netease.vopen.widget.SliderViewOnDraw;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类 - 子列表页
 */

public class CategoryContentListActivity extends BaseActivity {

    private TextView titleView;
    private TextView videoTab;
    private TextView articleTab;
    private TextView orderTab;
    private SliderViewOnDraw tabSlider;
    private ViewPager viewPager;
    /**
     * Set only when the pager adapter's getItem builds a page, so they stay null until then;
     * setSortOrder and showOrderMenu guard against null.
     */
    private CategoryContentFragment videoFragment;
    private CategoryContentFragment articleFragment;

    private String classifyId;
    private String classifyName;
    /**
     * Starts at 1 and is replaced from the "key_type" extra, which also falls back to 1 when
     * absent; it picks single or double tab mode and is passed into each fragment and each click
     * report.
     */
    private int contentType = 1;
    /**
     * Non-null once the order menu has been opened; showOrderMenu uses its showing state to toggle
     * the menu.
     */
    private PopupWindow orderPopup = null;

    /**
     * The extra keys written here must match the ones read in readIntentExtras; type selects
     * single or double tab mode, and classifyId and classifyName feed the title, the fragments and
     * the click reports.
     */
    public static void start(Context context, int type, String classifyId, String classifyName) {
        Intent intent = new Intent(context, CategoryContentListActivity.class);
        intent.putExtra("key_type", type);
        intent.putExtra("key_classifyId", classifyId);
        intent.putExtra("key_name", classifyName);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.category_content_list_main);

        // Extras are read first because initViews, the pager adapter and setupTitle all depend on
        // contentType or classifyName.
        readIntentExtras();
        initViews();
        setupTitle();
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        contentType = intent.getIntExtra("key_type", 1);
        classifyId = intent.getStringExtra("key_classifyId");
        classifyName = intent.getStringExtra("key_name");
        // The page view is reported with the category name as soon as the extras are read, before
        // any view is set up.
        logPageView(classifyName);
    }

    @Override
    public void onBack(View v) {
        logClickEvent("", "");
        super.onBack(v);
    }

    @Override
    public void onSearch(View v) {
        super.onSearch(v);
        Analytics.logEvent(this, "ccp_search_click", null);
    }

    @Override
    public boolean hasToolbar() {
        return false;
    }

    @Override
    protected boolean isTransStatusBar() {
        return true;
    }

    @Override
    public void onClick(View v) {
        // Only the video and article tabs report a click here; the order tab reports when a menu
        // entry is chosen.
        switch (v.getId()) {
            case R.id.category_content_video_tv:
                showVideoTab();
                Analytics.logEvent(this, "plp_radioTab_click", null);
                logClickEvent("", "");
                break;

            case R.id.category_content_article_tv:
                showArticleTab();
                logClickEvent("", "");
                break;

            case R.id.category_content_order_tv:
                showOrderMenu(orderTab);
                break;
        }
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.mid_title);

        videoTab = (TextView) findViewById(R.id.category_content_video_tv);
        videoTab.setOnClickListener(this);
        articleTab = (TextView) findViewById(R.id.category_content_article_tv);
        articleTab.setOnClickListener(this);

        orderTab = (TextView) findViewById(R.id.category_content_order_tv);
        orderTab.setOnClickListener(this);

        tabSlider = (SliderViewOnDraw) findViewById(R.id.category_content_tab_slider);
        // In two-tab mode the video tab starts highlighted without animation; single-tab mode is
        // handled later in setupTitle.
        if (!CategoryTypeHelper.isSingleTab(contentType)) {
            setTabSelected(videoTab, false);
        }

        viewPager = (ViewPager) findViewById(R.id.category_content_viewPager);
        viewPager.setAdapter(new ContentPagerAdapter(getSupportFragmentManager()));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public void setupTitle() {
        titleView.setText(classifyName);
        // In single-tab mode the pager holds one page, the video tab is hidden, and the article
        // tab is shown and highlighted without animation.
        if (CategoryTypeHelper.isSingleTab(contentType)) {
            videoTab.setVisibility(View.GONE);
            articleTab.setVisibility(View.VISIBLE);
            tabSlider.setVisibility(View.VISIBLE);
            setTabSelected(articleTab, false);
        }
    }

    private void showVideoTab() {
        // Skipping setCurrentItem when already on page 0 avoids triggering another page selection
        // when this runs from onPageSelected.
        if (viewPager.getCurrentItem() != 0) {
            viewPager.setCurrentItem(0);
        }
        setTabSelected(videoTab, true);
    }

    private void showArticleTab() {
        if (viewPager.getCurrentItem() != 1) {
            viewPager.setCurrentItem(1);
        }
        setTabSelected(articleTab, true);
    }

    private void selectTab(int position) {
        switch (position) {
            case 0: // 视频
                showVideoTab();
                break;

            case 1: // 文章
                showArticleTab();
                break;
        }
    }

    /**
     * The animation flag only switches the second argument passed to the slider; initial placement
     * passes false while taps and swipes pass true. Both tabs are then reset to the grey colour,
     * and the chosen tab, if it is a TextView, gets the darker colour.
     */
    private void setTabSelected(View tab, boolean animation) {
        if (animation) {
            tabSlider.a(tab, 0, R.color.pay_43b478);
        } else {
            tabSlider.a(tab, 2, R.color.pay_43b478);
        }

        videoTab.setTextColor(getResources().getColor(R.color.pay_696969));
        articleTab.setTextColor(getResources().getColor(R.color.pay_696969));

        if (tab instanceof TextView) {
            ((TextView) tab).setTextColor(getResources().getColor(R.color.pay_333333));
        }
    }

    /**
     * Works as a toggle: a tap while the popup is showing dismisses it instead of opening another.
     */
    private void showOrderMenu(final TextView orderView) {
        if (orderPopup != null && orderPopup.isShowing()) {
            orderPopup.dismiss();
        } else {
            // The highlighted entry follows the video fragment's sort type. Type 1 gives index 1,
            // and type 2 or any other value gives index 0. This matches the entry order below,
            // where entry 0 applies order 2 and entry 1 applies order 1. Without a video fragment,
            // entry 0 is highlighted.
            int selectedIndex = 0;
            if (videoFragment != null) {
                switch (videoFragment.getType()) {
                    case 1:
                        selectedIndex = 1;
                        break;

                    case 2:
                        selectedIndex = 0;
                        break;

                    default:
                        selectedIndex = 0;
                        break;
                }
            }

            // The arrow points up while the menu is open; the dismiss listener turns it back down
            // however the popup closes.
            orderView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.category_arrow_up, 0);
            List<CategoryPopupMenu.PopupMenuItem> items = new ArrayList<>();
            final CategoryPopupMenu.PopupMenuItem item = new CategoryPopupMenu.PopupMenuItem();
            item.text = "";
            item.listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    orderView.setText(item.text);
                    setSortOrder(2);
                    logClickEvent("", "");
                }
            };
            items.add(item);
            final CategoryPopupMenu.PopupMenuItem item2 = new CategoryPopupMenu.PopupMenuItem();
            item2.text = "";
            item2.listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    orderView.setText(item2.text);
                    setSortOrder(1);
                    logClickEvent("", "");
                }
            };
            items.add(item2);
            orderPopup = CategoryPopupMenu.create(orderView, items, selectedIndex, new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    orderView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.category_arrow_down, 0);
                }
            });
        }
    }

    /**
     * Applies the same order to both fragments so switching tabs keeps one sort order; a fragment
     * not yet built is skipped.
     */
    private void setSortOrder(int order) {
        if (videoFragment != null) {
            videoFragment.setType(order);
        }
        if (articleFragment != null) {
            articleFragment.setType(order);
        }
    }

    public class ContentPagerAdapter extends FragmentPagerAdapter {

        public ContentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // One page in single-tab mode; otherwise video sits at position 0 and article at
            // position 1.
            return CategoryTypeHelper.isSingleTab(contentType)? 1 : 2;
        }

        @Override
        public Fragment getItem(int position) {
            // Each built page is also stored in videoFragment or articleFragment so the activity
            // can reach it later. The first argument to newInstance is 1 for the video page and 2
            // for the article page, and any other position falls back to a video page.
            Fragment fragment = null;
            switch (position) {
                case 0:
                    // 课程
                    videoFragment = CategoryContentFragment.newInstance(1, contentType, classifyId, classifyName);
                    fragment = videoFragment;
                    break;

                case 1:
                    // 文章
                    articleFragment = CategoryContentFragment.newInstance(2, contentType, classifyId, classifyName);
                    fragment = articleFragment;
                    break;

                default:
                    videoFragment = CategoryContentFragment.newInstance(1, contentType, classifyId, classifyName);
                    fragment = videoFragment;
                    break;
            }
            return fragment;
        }

    }

    private void logPageView(String classifyName) {
        GalaxyReporter.report(classifyName);
    }

    /**
     * Every click report carries the category id as both id and _pk, the content type as a string,
     * and the category name as the column.
     */
    private void logClickEvent(String tag, String pm) {
        ENTRYXBean bean = new ENTRYXBean();
        bean.id = classifyId;
        bean.type = String.valueOf(contentType);
        bean.tag = tag;
        bean.column = classifyName;
        bean._pt = "LIST页";
        bean._pm = pm;
        bean._pk = classifyId;
        GalaxyReporter.report(bean);
    }

}
