/*
 * Builds and drives the header view of a course list detail screen. The constructor inflates the
 * layout and puts it in a neutral state: loading panel shown, zero counts, "not started" rate,
 * last-learn row hidden. The owning screen attaches getView() and then calls bindMenuInfo and
 * bindLastLearn as data arrives. While loading, it switches among showLoading, setLoadingText,
 * showNoData and hideLoading. Whether a resume row was last shown is kept in a static flag shared
 * by all instances.
 */
package com.netease.vopen.feature.newplan.ui.vh;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.netease.vopen.R;
import com.netease.vopen.feature.audio.newaudio.ui2.AudioLauncher;
import com.netease.vopen.feature.newplan.beans.PlanMenuInfoBean;
import com.netease.vopen.feature.newplan.beans.PlanMenuLastLearnBean;
import com.netease.vopen.feature.video.free.ui.FreeVideoActivity;
import com.netease.vopen.util.galaxy.bean.GalaxyBean;
import com.netease.vopen.util.image.ImageLoader;
import com.netease.vopen.util.text.TextUtil;
import com.netease.vopen.widget.progress.HorizontalProgressBar;

/**
 * 课单详情 --- Header
 */

public class CourseOrderHeader {

    /**
     * Static, so it reflects whichever instance last ran bindLastLearn, not a particular header;
     * bindLastLearn sets it true only when it makes the row visible.
     */
    public static boolean lastLearnShown = false;

    private Context context;
    private View headerView;
    private SimpleDraweeView coverImage;
    private ImageView jingxuanIcon;
    private TextView storeCountTv;
    private TextView titleTv;
    private TextView studyCountTv;
    private HorizontalProgressBar progressBar;
    private TextView studyRateTv;
    private RelativeLayout lastLearnLayout;
    private TextView lastLearnTitle;
    private LinearLayout loadingLayout;
    private SimpleDraweeView loadingImage;
    private LottieAnimationView noDataAnim;
    private TextView loadingText;

    public CourseOrderHeader(Context context) {
        this.context = context;
        initViews();
    }

    private void initViews() {
        // Inflated with a null parent, so the root's layout params from XML are not applied until
        // the caller adds getView() to a container.
        headerView = LayoutInflater.from(context).inflate(R.layout.plan_course_order_header, null);
        coverImage = (SimpleDraweeView) headerView.findViewById(R.id.plan_course_order_sdv);
        jingxuanIcon = (ImageView) headerView.findViewById(R.id.plan_course_order_jingxuan_icon);
        storeCountTv = (TextView) headerView.findViewById(R.id.plan_course_order_store_count);
        titleTv = (TextView) headerView.findViewById(R.id.plan_course_order_title);
        studyCountTv = (TextView) headerView.findViewById(R.id.plan_course_order_study_count);
        progressBar = (HorizontalProgressBar) headerView.findViewById(R.id.plan_course_order_progressbar);
        studyRateTv = (TextView) headerView.findViewById(R.id.plan_course_order_study_rate);
        lastLearnLayout = (RelativeLayout) headerView.findViewById(R.id.plan_course_order_last_learn);
        lastLearnTitle = (TextView) headerView.findViewById(R.id.plan_course_order_last_learn_title);
        // Starting state: the resume row stays hidden until bindLastLearn gets a titled item, and
        // the loading panel is shown with the Lottie view hidden.
        lastLearnLayout.setVisibility(View.GONE);

        loadingLayout = (LinearLayout) headerView.findViewById(R.id.plan_course_order_loading_view);
        loadingImage = (SimpleDraweeView) headerView.findViewById(R.id.plan_course_order_loading_image);
        loadingLayout.setVisibility(View.VISIBLE);
        noDataAnim = (LottieAnimationView) headerView.findViewById(R.id.nodata_img);
        noDataAnim.setVisibility(View.GONE);
        loadingText = (TextView) headerView.findViewById(R.id.plan_course_order_loading_text);

        // Placeholder uses the two-count string with both values zero so the line has text before
        // bindMenuInfo runs.
        studyCountTv.setText(String.format(context.getResources().getString(R.string.new_plan_study_count_2), TextUtil.formatCount(0), TextUtil.formatCount(0)));
        progressBar.setCurrentProgress(0);
        studyRateTv.setText(R.string.new_plan_menu_not_started);
        studyRateTv.setTextColor(context.getResources().getColor(R.color.color_999999));
        studyRateTv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
    }

    public View getView() {
        return headerView;
    }

    /**
     * A null bean returns at once and leaves whatever the header showed before, including the
     * constructor's placeholders.
     */
    public void bindMenuInfo(PlanMenuInfoBean planMenuInfoBean) {
        if (planMenuInfoBean == null) {
            return;
        }
        ImageLoader.displayImage(coverImage, planMenuInfoBean.getImageUrl());
        titleTv.setText(planMenuInfoBean.getTitle());
        int contentCount = planMenuInfoBean.getContentCount();
        int participantCount = planMenuInfoBean.getParticipantCount();
        // Picks the string by which counts are non-zero: contentCount 12 and participantCount 0
        // give new_plan_study_count_1 with the formatted 12; both zero hide the line entirely.
        if (contentCount != 0 && participantCount != 0) {
            studyCountTv.setVisibility(View.VISIBLE);
            studyCountTv.setText(String.format(context.getResources().getString(R.string.new_plan_study_count_2), TextUtil.formatCount(contentCount), TextUtil.formatCount(participantCount)));
        } else if (contentCount != 0) {
            studyCountTv.setVisibility(View.VISIBLE);
            studyCountTv.setText(String.format(context.getResources().getString(R.string.new_plan_study_count_1), TextUtil.formatCount(contentCount)));
        } else if (participantCount != 0) {
            studyCountTv.setVisibility(View.VISIBLE);
            studyCountTv.setText(String.format(context.getResources().getString(R.string.new_plan_study_count), TextUtil.formatCount(participantCount)));
        } else {
            studyCountTv.setVisibility(View.GONE);
        }

        float rate = planMenuInfoBean.getRate();
        // The rate is treated as a 0–1 fraction and the cast truncates: 0.256 becomes 25, and
        // 0.999 becomes 99, which is not shown as completed unless status is 1.
        int percent = (int)(rate * 100);
        progressBar.setCurrentProgress(percent);
        // Status 1 counts as completed whatever the percent, so it takes precedence over the
        // zero-percent "not started" case below.
        if (percent == 100 || planMenuInfoBean.getStatus() == 1) {
            studyRateTv.setText(R.string.new_plan_menu_completed);
            studyRateTv.setTextColor(context.getResources().getColor(R.color.color_43b478));
            Drawable drawableLeft = context.getResources().getDrawable(R.drawable.ic_plan_completed);
            studyRateTv.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, null, null);
        } else if (percent == 0) {
            studyRateTv.setText(R.string.new_plan_menu_not_started);
            studyRateTv.setTextColor(context.getResources().getColor(R.color.color_999999));
            studyRateTv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        } else {
            // For example, percent 42 is formatted into the progress string as "42%", with grey
            // text and the completion icon removed.
            studyRateTv.setText(String.format(context.getResources().getString(R.string.new_plan_menu_study_progress), percent + "%"));
            studyRateTv.setTextColor(context.getResources().getColor(R.color.color_999999));
            studyRateTv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }

    /**
     * Null or a blank title hides the row and clears the static flag. Otherwise the row shows the
     * title after a fixed prefix, and a new click listener replaces any earlier one, capturing
     * this lastLearn.
     */
    public void bindLastLearn(final PlanMenuLastLearnBean lastLearn) {
        if (lastLearn == null || TextUtils.isEmpty(lastLearn.getTitle())) {
            lastLearnLayout.setVisibility(View.GONE);
            lastLearnShown = false;
            return;
        }
        lastLearnLayout.setVisibility(View.VISIBLE);
        lastLearnShown = true;
        lastLearnTitle.setText("继续学习：" + lastLearn.getTitle());

        lastLearnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GalaxyBean galaxyBean = new GalaxyBean();
                galaxyBean.setColumn("一万分钟计划").setRecPt("计划课单详情页");
                // Content type 2 opens the free video player and type 6 opens audio; any other
                // type leaves the click with no effect. Both cases need a plid and return silently
                // without one.
                switch (lastLearn.getContentType()) {
                    case 2: {
                        String plid = lastLearn.getPlid();
                        String rid = lastLearn.getRid();
                        if (TextUtils.isEmpty(plid)) {
                            return;
                        }
                        FreeVideoActivity.start(headerView.getContext(), plid, rid, galaxyBean);
                        break;
                    }
                    case 6: {
                        String plid = lastLearn.getPlid();
                        String rid = lastLearn.getRid();
                        if (TextUtils.isEmpty(plid)) {
                            return;
                        }
                        // Without a rid the whole audio album is opened instead of a single track.
                        if (TextUtils.isEmpty(rid)) {
                            AudioLauncher.Companion.startAlbum(headerView.getContext(), plid, galaxyBean);
                        } else {
                            AudioLauncher.Companion.start(headerView.getContext(), plid, rid, galaxyBean);
                        }
                        break;
                    }

                }
            }
        });
    }

    /**
     * Hides and stops the no-data animation, then gives loadingImage a new Fresco controller on
     * every call that auto-plays the loading drawable, and resets the text.
     */
    public void showLoading() {
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.VISIBLE);
            noDataAnim.setVisibility(View.GONE);
            if (noDataAnim != null && noDataAnim.isAnimating()) {
                noDataAnim.cancelAnimation();
            }

            loadingImage.setVisibility(View.VISIBLE);
            ImageRequest request = ImageRequestBuilder.newBuilderWithResourceId(R.drawable.plan_menu_loading_icon).build();
            DraweeController draweeController = Fresco.newDraweeControllerBuilder()
                    .setImageRequest(request)
                    .setAutoPlayAnimations(true).build();
            loadingImage.setController(draweeController);
            loadingText.setText("正在加载中...");
        }
    }

    /**
     * Hides the whole panel and stops the loading animation if its controller has one, so a later
     * showLoading starts it again with a fresh controller.
     */
    public void hideLoading() {
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.GONE);
            noDataAnim.setVisibility(View.GONE);
            if (noDataAnim != null && noDataAnim.isAnimating()) {
                noDataAnim.cancelAnimation();
            }
            DraweeController loadingController = loadingImage.getController();
            if (loadingController != null && loadingController.getAnimatable() != null){
                loadingController.getAnimatable().stop();
            }
        }
    }

    /**
     * Text changes only while the loading image is visible, so after showNoData hides it, calls
     * are ignored until showLoading makes it visible again.
     */
    public void setLoadingText(String text) {
        if (loadingText != null){
            if (loadingImage.getVisibility() == View.VISIBLE){
                loadingText.setText(text);
            }
        }
    }

    /**
     * Keeps the panel visible but swaps the loading image for the Lottie no-data animation, which
     * is loaded from the given asset path and looped until showLoading or hideLoading cancels it.
     */
    public void showNoData() {
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.VISIBLE);
            loadingImage.setVisibility(View.GONE);
            DraweeController loadingController = loadingImage.getController();
            if (loadingController != null && loadingController.getAnimatable() != null){
                loadingController.getAnimatable().stop();
            }

            noDataAnim.setVisibility(View.VISIBLE);
            noDataAnim.setAnimation("lottile/no_data.json");
            noDataAnim.loop(true);
            noDataAnim.playAnimation();
            loadingText.setText(R.string.loading_no_data);
        }
    }
}
