/*
 * Shows the user's study statistics as three swipeable poster pages and lets the user share the
 * visible page as an image. start packs a MyDataBean and a learn list into the Intent. onCreate
 * reads them back, together with the cached profile header, in loadData before initViews builds
 * the pager, so the adapter can read myData and userInfo when it inflates pages. Page selection,
 * title clicks and a startup call posted to the pager all lead to updateTabs, which restyles the
 * titles and dots. The generate button reports analytics, captures the current page to a JPEG
 * after a layout pass and hands the file path to ShareHelper; save results come back through
 * EventBus while the activity is resumed.
 */
package com.netease.vopen.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.SweepGradient;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.beans.MyDataBean;
import com.netease.vopen.beans.MyDataLearnBean;
import com.netease.vopen.beans.ShareBean;
import com.netease.vopen.cache.CacheStore;
import com.netease.vopen.constants.ShareScene;
import com.netease.vopen.constant.ShareType;
import com.netease.vopen.feature.login.account.LoginUserInfo;
import com.netease.vopen.mycenter.m.PCHeaderBean;
import com.netease.vopen.share.ShareEvent;
import com.netease.vopen.share.ShareHelper;
import com.netease.vopen.share.ShareManager;
import com.netease.vopen.util.ToastUtils;
import com.netease.vopen.util.display.DensityUtil;
import com.netease.vopen.util.image.ImageLoader;
import com.netease.vopen.util.image.ImageUtils;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.ENTRYXBean;
import com.netease.vopen.util.galaxy.bean.SHAREBean;
import com.netease.vopen.widget.fitchart.FitChart;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Acts as its own page-change listener and page transformer; both are registered on the pager in
 * initViews.
 */
public class MyPosterActivity extends BaseActivity implements ViewPager.OnPageChangeListener, ViewPager.PageTransformer {


    /**
     * Created in onCreate and also used by PosterPagerAdapter to inflate every page.
     */
    private LayoutInflater inflater;
    private ViewPager viewPager;
    /**
     * Titles and dots are index-aligned with pager pages 0, 1 and 2; updateTabs relies on that
     * order.
     */
    private TextView pageTitle1, pageTitle2, pageTitle3;
    private ImageView point1, point2, point3;
    private TextView generateButton;

    /**
     * Built lazily on the first share and reused afterwards, with its scene set again on each
     * share.
     */
    private ShareHelper shareHelper;

    /**
     * The adapter dereferences myData on every page without a null check, so callers must pass a
     * non-null bean; userInfo may be null and is checked before use.
     */
    private MyDataBean myData;
    private ArrayList<MyDataLearnBean> learnData;
    private PCHeaderBean userInfo;


    /**
     * The extra keys must match those read in loadData, which reads the bean back with
     * getSerializableExtra, so MyDataBean has to stay Serializable.
     */
    public static void start(Context context, MyDataBean nMyData, ArrayList<MyDataLearnBean> nLearnData) {
        Intent starter = new Intent(context, MyPosterActivity.class);
        starter.putExtra("INPUT_MY_DATA", nMyData);
        starter.putParcelableArrayListExtra("INPUT_MY_LEARN_DATA", nLearnData);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_my_poster);
        inflater = LayoutInflater.from(this);

        set_pt("我的学习统计页");

        // Must run before initViews, because the title and the adapter's pages read userInfo and
        // myData.
        loadData();
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the unregister in onPause, so ShareEvents reach onEventMainThread only while
        // this screen is in the foreground.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }


    private void initViews() {
        setTitleText(userInfo != null ? userInfo.nickname : "");
        pageTitle1 = (TextView) this.findViewById(R.id.my_poster_page_title_1_tv);
        pageTitle1.setOnClickListener(this);
        pageTitle2 = (TextView) this.findViewById(R.id.my_poster_page_title_2_tv);
        pageTitle2.setOnClickListener(this);
        pageTitle3 = (TextView) this.findViewById(R.id.my_poster_page_title_3_tv);
        pageTitle3.setOnClickListener(this);
        point1 = (ImageView) this.findViewById(R.id.my_poster_point_1_iv);
        point2 = (ImageView) this.findViewById(R.id.my_poster_point_2_iv);
        point3 = (ImageView) this.findViewById(R.id.my_poster_point_3_iv);
        generateButton = (TextView) this.findViewById(R.id.my_poster_generate_tv);
        generateButton.setOnClickListener(this);
        viewPager = (ViewPager) this.findViewById(R.id.my_poster_view_pager);

        // With only three pages, a limit of 3 keeps every page alive from any position, so pages
        // are not destroyed and rebuilt while swiping.
        viewPager.setOffscreenPageLimit(3);
        // shrink the pages beside the current one
        viewPager.setPageTransformer(true, this);
        // Setting the adapter builds the pages, which read the fields filled in by loadData.
        viewPager.setAdapter(new PosterPagerAdapter());
        viewPager.addOnPageChangeListener(this);


        // Posted so it runs after the pager is attached. The pager opens on the middle page, and
        // the tabs are styled here directly only when the pager is already on that page.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                if (viewPager.getCurrentItem() != 1) {
                    viewPager.setCurrentItem(1);
                } else {
                    updateTabs(1);
                }
            }
        });

    }

    private void loadData() {
        myData = (MyDataBean) getIntent().getSerializableExtra("INPUT_MY_DATA");
        learnData = getIntent().getParcelableArrayListExtra("INPUT_MY_LEARN_DATA");
        // The profile header comes from a cache keyed by the current user id and may be absent;
        // initViews and instantiateItem both handle null.
        userInfo = CacheStore.getPcHeader(LoginUserInfo.getUserId());
    }

    /**
     * The position is a page's offset from the centre in page widths, so 0 is the current page and
     * ±1 is a neighbour. Scale is 1 − |position| floored at 0.9: at 0 it is 1.0, at 0.05 it is
     * 0.95, and from 0.1 outward, including pages beyond ±1, it stays 0.9.
     */
    @Override
    public void transformPage(View view, float position) {
        if (position < -1 || position > 1) {
            view.setScaleX(0.9f);
            view.setScaleY(0.9f);
        } else {
            float scale = Math.max(0.9f, 1 - Math.abs(position));
            view.setScaleX(scale);
            view.setScaleY(scale);
        }
    }


    @Override
    public void onClick(View v) {
        // Dispatch compares view identity. A title click only moves the pager; onPageSelected then
        // restyles the tabs.
        if (v == generateButton) {
            ENTRYXBean entryxBean = new ENTRYXBean();
            entryxBean._pt = _pt;
            entryxBean._pm = "分享标签";
            entryxBean.tag = "确定生成海报";
            // The entry event and the share event are both reported before the capture starts,
            // whether or not the share later succeeds.
            GalaxyReporter.reportEntryx(entryxBean);

            SHAREBean shareBean = new SHAREBean();
            shareBean._pm = "分享标签";
            shareBean._pt = _pt;
            GalaxyReporter.reportShare(shareBean);
            shareCurrentPoster();
        } else if (v == pageTitle1) {
            viewPager.setCurrentItem(0);
        } else if (v == pageTitle2) {
            viewPager.setCurrentItem(1);
        } else if (v == pageTitle3) {
            viewPager.setCurrentItem(2);
        }
    }

    private void shareCurrentPoster() {

        final View pageView = viewPager.getChildAt(viewPager.getCurrentItem());
        // Forcing a layout pass makes the global-layout listener below fire, so the capture uses
        // the page's laid-out width and height.
        viewPager.requestLayout();
        // The listener removes itself after its first run, so later layout passes do not capture
        // and share again.
        pageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Renders the page in RGB_565 (no alpha) at its current size and JPEG quality 80;
                // the returned file path becomes the share image.
                String resultPath = ImageUtils.captureViewToJpegWithQuality(pageView,
                        Bitmap.Config.RGB_565, pageView.getWidth(), pageView.getHeight(), -1, 80);

                if (shareHelper == null) {
                    shareHelper = new ShareHelper(MyPosterActivity.this, getSupportFragmentManager(),
                            ShareScene.MY_DATA_POSTER);
                } else {
                    shareHelper.setShareScene(ShareScene.MY_DATA_POSTER);
                }

                ShareBean shareBean = new ShareBean();
                shareBean.img_url = resultPath;
                shareBean.shareType = ShareType.MY_DATA_POSTER;
                shareBean.type = 25;
                // The allowed channels include "saveLocal", the event type that onEventMainThread
                // answers with a toast.
                shareBean.shareAllow = new ArrayList<>();
                shareBean.shareAllow.add("wechat");
                shareBean.shareAllow.add("sina");
                shareBean.shareAllow.add("qq");
                shareBean.shareAllow.add("yixin");
                shareBean.shareAllow.add("internal");
                shareBean.shareAllow.add("saveLocal");
                shareBean.pt = _pt;
                shareBean.pm = "分享标签";


                shareHelper.share(shareBean, true, true);
                // removeOnGlobalLayoutListener exists from API 16; older devices need the
                // deprecated removeGlobalOnLayoutListener.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    pageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    pageView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });


    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        updateTabs(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * For positions 0 to 2 it reports a tab analytics event, makes the matching title 16sp in the
     * accent colour and the other two 12sp in a translucent grey, and marks the matching dot as
     * selected. Any other position changes nothing. It runs on every selection, including the
     * first one posted from initViews.
     */
    private void updateTabs(int position) {

        if (position == 0) {

            GalaxyReporter.reportSubpageFields(null, null, null, _pt, null, "TAB标签", "连续数据", 0L);
            pageTitle1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            pageTitle1.setTextColor(getResources().getColor(R.color.pay_43b478));

            pageTitle2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            pageTitle2.setTextColor(Color.parseColor("#33333333"));

            pageTitle3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            pageTitle3.setTextColor(Color.parseColor("#33333333"));

            point1.setImageResource(R.drawable.poster_point_selected);
            point2.setImageResource(R.drawable.poster_point_unselected);
            point3.setImageResource(R.drawable.poster_point_unselected);
        } else if (position == 1) {
            GalaxyReporter.reportSubpageFields(null, null, null, _pt, null, "TAB标签", "本周数据", 0L);
            pageTitle2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            pageTitle2.setTextColor(getResources().getColor(R.color.pay_43b478));

            pageTitle1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            pageTitle1.setTextColor(Color.parseColor("#33333333"));

            pageTitle3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            pageTitle3.setTextColor(Color.parseColor("#33333333"));

            point2.setImageResource(R.drawable.poster_point_selected);
            point1.setImageResource(R.drawable.poster_point_unselected);
            point3.setImageResource(R.drawable.poster_point_unselected);
        } else if (position == 2) {
            GalaxyReporter.reportSubpageFields(null, null, null, _pt, null, "TAB标签", "累计数据", 0L);
            pageTitle3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            pageTitle3.setTextColor(getResources().getColor(R.color.pay_43b478));

            pageTitle1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            pageTitle1.setTextColor(Color.parseColor("#33333333"));

            pageTitle2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            pageTitle2.setTextColor(Color.parseColor("#33333333"));

            point3.setImageResource(R.drawable.poster_point_selected);
            point1.setImageResource(R.drawable.poster_point_unselected);
            point2.setImageResource(R.drawable.poster_point_unselected);
        }

    }

    /**
     * Builds each of the three poster pages on demand from myData and userInfo, sharing one
     * SweepGradient between the two ring charts.
     */
    class PosterPagerAdapter extends PagerAdapter {

        SweepGradient gradient;

        public PosterPagerAdapter() {
            // Half of 83dp in pixels, used as both centre coordinates, so the sweep is centred in
            // an 83dp square; at density 2 that is 166 / 2 = 83px.
            int radius = DensityUtil.dp2px(83) / 2;
            // With null positions the six colours are spaced evenly around the sweep at 0, 0.2,
            // 0.4, 0.6, 0.8 and 1.0, so only the second stop differs from the rest.
            int colors[] = {Color.parseColor("#F2D68D"), Color.parseColor("#D5B45C"), Color.parseColor("#F2D68D"),
                    Color.parseColor("#F2D68D"), Color.parseColor("#F2D68D"), Color.parseColor("#F2D68D")};
            gradient = new SweepGradient(radius, radius, colors, null);
        }

        @Override
        public int getCount() {
            // Fixed at three, matching the three titles and dots.
            return 3;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page view is also its own key, since instantiateItem returns the view it adds.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // Not attached here; the page is added to the container explicitly at the end of the
            // method.
            View itemView = inflater.inflate(R.layout.my_poster_study_plan, container, false);
            TextView dateTV = (TextView) itemView.findViewById(R.id.my_poster_date_tv);
            // Stamps the device's current date as year.month.day with dots each time a page is
            // built.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd");
            Date curDate = new Date();
            String dateStr = formatter.format(curDate);
            dateTV.setText(dateStr);
            ImageView logo = (ImageView) itemView.findViewById(R.id.my_poster_logo_iv);

            if (userInfo != null) {
                ImageLoader.displayImage((SimpleDraweeView) itemView.findViewById(R.id.my_poster_avatar_sdv), userInfo.header_url);
                ImageView imageView = (ImageView) itemView.findViewById(R.id.my_poster_gender_iv);
                // Gender 0 shows the female icon; every other value shows the male icon.
                imageView.setImageResource(userInfo.gender == 0 ? R.drawable.timeline_icon_female : R.drawable.timeline_icon_male);
                TextView userNameTV = (TextView) itemView.findViewById(R.id.my_poster_username_tv);
                userNameTV.setText(userInfo.nickname);

                TextView signatureTV = (TextView) itemView.findViewById(R.id.my_poster_signature_tv);
                signatureTV.setText(userInfo.signature);
            }

            ImageView shareCodeIV = (ImageView) itemView.findViewById(R.id.my_poster_share_code_iv);

            LinearLayout contentContainer = (LinearLayout) itemView.findViewById(R.id.my_poster_content_layout);


            // Page 0 shows consecutive study days and the consecutive-days rank, which also sets
            // the chart's fill.
            if (position == 0) {
                logo.setImageResource(R.drawable.pic_my_poster_1);

                itemView.setBackgroundResource(R.drawable.bg_my_poster_1);

                // Inflated without a parent, so the root's layout_ attributes are not applied and
                // addView gives it default LinearLayout params.
                View contentView = inflater.inflate(R.layout.poster_study_plane_content_1_layout, null);


                TextView continueDaysTV = (TextView) contentView.findViewById(R.id.my_poster_continue_days_tv);
                continueDaysTV.setText(String.valueOf(myData.continuousStudyDays));

                TextView continueDaysPercentTV = (TextView) contentView.findViewById(R.id.my_poster_continue_days_percent_tv);
                // The rank is shown as stored, followed by a percent sign.
                continueDaysPercentTV.setText(myData.totalContinuousRank + "%");

                FitChart fitChart = (FitChart) contentView.findViewById(R.id.my_poster_continuous_day_fit_chart);
                fitChart.setValueShader(gradient);
                fitChart.setValue(myData.totalContinuousRank);

                contentContainer.addView(contentView);

            } else if (position == 1) {
                // Page 1 shows total study time, total study days and the finish count.
                logo.setImageResource(R.drawable.pic_my_poster_2);

                itemView.setBackgroundResource(R.drawable.bg_my_poster_2);

                View contentView = inflater.inflate(R.layout.poster_study_plane_content_2_layout, null);

                TextView totalHourTV = (TextView) contentView.findViewById(R.id.my_poster_total_hour_tv);
                TextView totalMinuteTV = (TextView) contentView.findViewById(R.id.my_poster_total_minute_tv);
                TextView totalDayTV = (TextView) contentView.findViewById(R.id.my_poster_total_day_tv);
                TextView totalCourseTV = (TextView) contentView.findViewById(R.id.my_poster_total_course_tv);

                // 累计时长
                long studyMinute = myData.totalDuration / 60;
                // totalDuration is treated as seconds: 9000 gives 150 minutes, then 2 hours and a
                // 30-minute remainder.
                long studyHour = studyMinute / 60;
                studyMinute = studyMinute % 60;
                totalHourTV.setText(String.valueOf(studyHour));
                totalMinuteTV.setText(String.valueOf(studyMinute));

                // 总计天数
                totalDayTV.setText(String.valueOf(myData.totalStudyDays));

                // 累计课程
                totalCourseTV.setText(String.valueOf(myData.finishCount));

                contentContainer.addView(contentView);

            } else if (position == 2) {
                // Page 2 shows this week's study time and the weekly rank, which also sets the
                // chart's fill.
                logo.setImageResource(R.drawable.pic_my_poster_3);

                itemView.setBackgroundResource(R.drawable.bg_my_poster_3);

                View contentView = inflater.inflate(R.layout.poster_study_plane_content_3_layout, null);

                // 本周学习时长
                long weekStudyMinute = myData.weekDuration / 60;
                // Same seconds split as page 1, applied to weekDuration: 3599 gives 59 minutes, so
                // 0 hours and 59 minutes.
                long weekStudyHour = weekStudyMinute / 60;
                weekStudyMinute = weekStudyMinute % 60;

                TextView continueHourTV = (TextView) contentView.findViewById(R.id.my_poster_continuous_hour_tv);
                continueHourTV.setText(String.valueOf(weekStudyHour));

                TextView continueMinuteTV = (TextView) contentView.findViewById(R.id.my_poster_continuous_minute_tv);
                continueMinuteTV.setText(String.valueOf(weekStudyMinute));

                TextView weekPercentTV = (TextView) contentView.findViewById(R.id.my_poster_week_percent_tv);
                weekPercentTV.setText(myData.weekDurationRank + "%");

                FitChart weekFitChart = (FitChart) contentView.findViewById(R.id.my_poster_week_fit_chart);
                weekFitChart.setValueShader(gradient);
                weekFitChart.setValue(myData.weekDurationRank);

                contentContainer.addView(contentView);
            }


            // The page must be added to the container here, because it was inflated without
            // attaching.
            container.addView(itemView);

            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same view that instantiateItem returned as the key.
            container.removeView((View) object);
        }
    }


    /**
     * EventBus calls this on the main thread for each posted ShareEvent while the screen is
     * registered. Only the "saveLocal" type shows a toast, success for the "ok" action and failure
     * otherwise; other types are ignored.
     */
    public void onEventMainThread(ShareEvent e) {
        if (e.type == "saveLocal") {
            if (e.action == "ok") {
                ToastUtils.show("已保存成功");
            } else {
                ToastUtils.show("保存失败");
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to the share flow's static handler only when one is set.
        if (ShareManager.activityResultHandler != null) {
            ShareManager.activityResultHandler.onActivityResult(requestCode, resultCode, data);
        }
    }
}
