/*
 * Shows course lists grouped by category in a ViewPager with tabs. On creation and on retry, it
 * requests the category list with request code 105, sending the device id. networkCallBack parses
 * the reply, and updateUI rebuilds navigates with a fixed recommend entry first, plus a parallel
 * classifyTabs list used by the category popup. The pager adapter builds one fragment per entry
 * and, because it returns POSITION_NONE, recreates them all after each rebuild. The arrow button
 * opens ClassifyPopup over the same tabs, and choosing an item moves the pager, which the tab
 * layout follows.
 */
package com.netease.vopen.feature.coursemenu.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.reflect.TypeToken;
import com.netease.vopen.R;
import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.common.activity.BaseActivity;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.feature.coursemenu.beans.CourseMenuNavigate;
import com.netease.vopen.feature.coursemenu.classify.ClassifyAdapter;
import com.netease.vopen.feature.coursemenu.classify.ClassifyPopup;
import com.netease.vopen.feature.coursemenu.ui.CourseOrderContentFragment;
import com.netease.vopen.feature.coursemenu.ui.CourseOrderRecommendFragment;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.ENTRYXBean;
import com.netease.vopen.util.galaxy.bean.GalaxyBean;
import com.netease.vopen.util.stat.DeviceIdProvider;
import com.netease.vopen.view.LoadingView;
import com.netease.vopen.view.ObservableXTabLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CourseOrderListActivity extends BaseActivity implements NetworkCallback {

    /**
     * doENTRYXEnent uses the same page label as a literal.
     */
    public static final String TAG_PT = "课单列表页";

    protected LoadingView loadingView;
    private ImageView arrowView;
    private ObservableXTabLayout tabLayout;
    private ViewPager viewPager;
    private CourseOrderPagerAdapter pagerAdapter;

    /**
     * It is assigned in initViews after the arrow listener is set; the listener reads it only on
     * click, by which time it is bound.
     */
    private View popGround = null;

    @Deprecated
    public static void start(Context context) {
        Intent intent = new Intent(context, CourseOrderListActivity.class);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
        // context.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void start(Context context, GalaxyBean bean) {
        Intent intent = new Intent(context, CourseOrderListActivity.class);
        // The reporting bean travels in the intent under "key_galaxy_bean".
        intent.putExtra("key_galaxy_bean", bean);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActCurrentPt(TAG_PT);
        setContentView(R.layout.course_menu_list_main);
        initData();
        // Views must exist before the request, because the response updates loadingView and
        // pagerAdapter.
        initViews();
        requestNavigates();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected boolean isTransStatusBar() {
        return false;
    }

    @Override
    public boolean hasToolbar() {
        return false;
    }

    private void initViews() {
        loadingView = findViewById(R.id.loading_view);
        loadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry repeats the whole category request; the error branch of networkCallBack
                // shows the retry state.
                requestNavigates();
            }
        });

        arrowView = findViewById(R.id.hm_index_all_tab_iv);
        arrowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arrow points up while the popup is open, and the dismiss listener below
                // restores it.
                arrowView.setImageResource(R.drawable.course_menu_icon_arrow_up);
                ClassifyPopup.show(
                        arrowView, // 锚点
                        popGround,
                        classifyTabs, // 头部标签栏数据
                        viewPager.getCurrentItem(), // 分页器当前页，和头部标签栏当前项一致
                        new ClassifyAdapter.ItemClickListener() {

                            @Override
                            public void onItemClick(View view, int position) {
                                viewPager.setCurrentItem(position);
                            }
                        },  // 标签项点击监听，
                        new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                arrowView.setImageResource(R.drawable.course_menu_icon_arrow);
                            }
                        } // 弹窗消失，恢复图标资源
                );
                doENTRYXEnent("点击展开分类");
            }
        });

        popGround = findViewById(R.id.pop_ground);
        tabLayout = findViewById(R.id.hm_index_tab_view);
        viewPager = findViewById(R.id.hm_index_view_pager);

        pagerAdapter = new CourseOrderPagerAdapter(getSupportFragmentManager());// 分页适配器
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int i) {

            }

            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // classifyTabs is rebuilt together with navigates, so the bound check keeps the
                // report within the current tab list.
                if (i < classifyTabs.size()) {
                    GalaxyReporter.reportColumn(classifyTabs.get(i).text);
                }
            }
        });
        // The tab layout takes its titles, colours included, from getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Position i here is pager page i and classifyTabs entry i.
     */
    private List<CourseMenuNavigate> navigates = new ArrayList<>();

    private ArrayList<ClassifyPopup.ClassifyItem> classifyTabs = new ArrayList<>();

    class CourseOrderPagerAdapter extends FragmentPagerAdapter {

        /**
         * Updated in setPrimaryItem to the fragment the pager treats as current.
         */
        Fragment currentFragment;

        public CourseOrderPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            CourseMenuNavigate navigate = navigates.get(position);
            // Type -1001 marks the fixed recommend entry added by updateUI; every other entry gets
            // a content fragment built from its name, classify ids, feature ids and id.
            return navigate.getType() == -1001 ?
                    CourseOrderRecommendFragment.newInstance() :
                    CourseOrderContentFragment.newInstance(
                            navigate.getName(), navigate.getClassifyIds(), navigate.getFeatureIds(), navigate.getId());
        }

        @Override
        public int getCount() {
            return navigates == null ? 0 : navigates.size();
        }

        @Override
        public void setPrimaryItem(ViewGroup arg0, int arg1, Object arg2) {
            this.currentFragment = (Fragment) arg2;
            super.setPrimaryItem(arg0, arg1, arg2);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The whole name is coloured with fontColor when that value has a '#' and parses.
            // "#FF0000" gives a red span, "red" is skipped by the check, and "#zz" throws an
            // IllegalArgumentException that is caught. In those cases color stays 0 and plain text
            // is returned, as it also is for "#00000000", which parses to 0.
            CourseMenuNavigate navigate = navigates.get(position);
            SpannableString spannedText = new SpannableString(navigate.getName());
            int color = 0;
            try {
                if (!TextUtils.isEmpty(navigate.getFontColor()) && navigate.getFontColor().contains("#")) {
                    color = Color.parseColor(navigate.getFontColor());
                }
            } catch (IllegalArgumentException e) {
            }

            if (color != 0) {
                spannedText.setSpan(new ForegroundColorSpan(color), 0, navigate.getName().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            return spannedText;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager drop and rebuild every fragment after
            // notifyDataSetChanged, so a new category list replaces the old pages.
            return PagerAdapter.POSITION_NONE;
        }
    }

    private void initData() {
    }

    private void requestNavigates() {
        HashMap<String, String> params = new HashMap<>();
        String deviceId = DeviceIdProvider.getDeviceId(VopenApplicationLike.context());
        params.put("usersessionId", deviceId);
        // Request 105 has no extra Bundle; networkCallBack matches its reply by that code.
        NetworkManager.getInstance().startRequest(this,
                105, null, ApiEndpoints.courseListClassifyListUrl,
                params);
    }

    /**
     * 网络数据设置
     */
    public void updateUI(List<CourseMenuNavigate> data) {
        navigates.clear();
        // The recommend entry always sits at index 0 with type -1001, so a null or empty reply
        // still yields one tab.
        navigates.add(0, new CourseMenuNavigate(-1001, "推荐"));
        if (data != null) {
            navigates.addAll(data);
        }

        classifyTabs.clear();
        // The popup items are the entry names, in pager order.
        for (CourseMenuNavigate navigate : navigates) {
            classifyTabs.add(new ClassifyPopup.ClassifyItem(navigate.getName()));
        }

        if (null == navigates || navigates.size() == 0) {
            loadingView.showEmpty();
        } else {
            loadingView.hide();
        }
        // This recreates the pages and, through setupWithViewPager, refreshes the tab titles.
        pagerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPreExecute(int requestCode) {

    }

    @Override
    public void onCancelled(int requestCode) {

    }

    @Override
    public void networkCallBack(int requstCode, Bundle params, NetResponse response) {
        // Only the category request is handled here.
        if (requstCode == 105) {
            if (response.code == 200) {
                updateUI(response.parseData(new TypeToken<List<CourseMenuNavigate>>() {
                }.getType()));
            } else {
                // Code -1 shows the network-closed tip, and any other non-200 code shows the
                // try-later tip; both leave the error view up for retry.
                int tips = response.code == -1 ? R.string.net_close_error : R.string.no_data_try_later;
                ToastUtil.showShortToast(tips);
                loadingView.showError();
            }
        }
    }

    /**
     * Reports a tap on this page, labelled with the given text.
     */
    public void doENTRYXEnent(String text) {
        ENTRYXBean entryxBean = new ENTRYXBean();
        entryxBean._pt = "课单列表页";
        entryxBean.tag = text;
        GalaxyReporter.reportEntryx(entryxBean);
    }

}
