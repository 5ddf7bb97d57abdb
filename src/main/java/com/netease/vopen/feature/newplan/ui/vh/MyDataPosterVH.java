/*
 * Builds a shareable "my data" poster and passes it to a share dialog. The Builder inflates the
 * poster from a ViewStub. One of showTodayDone, showRecord or showCourse then stores the mode and
 * its figures, fills the views through refreshUi, and requests the list of poster backgrounds.
 * networkCallBack picks one background at random and hands its URL to showPosterImage. Half a
 * second after that image or its fallback is set, the share layout is captured to a JPEG and the
 * share dialog opens. When sharing ends the poster is hidden and the dismiss listener fires;
 * detaching the view cancels the request and any pending capture.
 */
package com.netease.vopen.feature.newplan.ui.vh;

import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.reflect.TypeToken;
import com.netease.vopen.R;
import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.beans.PosterImageBean;
import com.netease.vopen.beans.ShareBean;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.constant.ShareType;
import com.netease.vopen.feature.login.account.LoginUserInfo;
import com.netease.vopen.feature.newplan.callback.PlanDataCallbackAdapter;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.share.ShareFrom;
import com.netease.vopen.share.ShareHelper;
import com.netease.vopen.share.base.OnShareListener;
import com.netease.vopen.share.view.WXCommunityShareDialog;
import com.netease.vopen.util.display.DisplayUtil;
import com.netease.vopen.util.image.ImageLoader;
import com.netease.vopen.util.image.ImageUtils;
import com.netease.vopen.util.text.TextUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * <p>
 * 我的数据海报界面
 */

public class MyDataPosterVH extends PlanDataCallbackAdapter implements NetworkCallback {
    private View rootView;
    /**
     * Main-thread handler that runs the delayed capture. Its queue is cleared on detach, so no
     * capture runs on a detached view.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Region captured as the shared image; its current width and height set the JPEG size.
     */
    private View shareLayout;
    private View posterContentLayout;
    private SimpleDraweeView posterBackground;
    private TextView posterTipTv;
    private TextView dateMonthTv;
    private TextView dateDayTv;
    private TextView dateYearTv;
    private SimpleDraweeView avatarSdv;
    private TextView usernameTv;
    private TextView signatureTv;

    // 海报数据
    private View studyDataLayout;
    private TextView dataOneLabelTv;  // 标签（今日学习时长）
    private TextView dataOneValueTv; // 数值（30）
    private TextView dataOneUnitTv; // 单位（分钟）

    private TextView dataTwoLabelTv;  // 标签
    private TextView dataTwoValueTv; // 数值
    private TextView dataTwoUnitTv; // 单位

    private TextView dataThreeLabelTv;  // 标签
    private TextView dataThreeValueTv; // 数值
    private TextView dataThreeUnitTv; // 单位

    // 海报课程
    private View courseContentLayout;
    private SimpleDraweeView courseImg;
    private TextView courseContentTv;
    private TextView courseDescTv;

    /**
     * 显示模式：
     * 100 每日计划已完成
     * 101 学习记录
     * 102 课程完成
     */
    private int displayMode;

    // 每日计划已完成展示海报
    private int todayStudyMinutes;
    /**
     * Shared by modes 100 and 101. Each show method overwrites only the fields its own mode reads,
     * so values from an earlier mode stay in the other fields.
     */
    private int totalDays;
    private int totalStudyMinutes;

    // 课程完成展示海报
    private int courseType;
    private String courseImgUrl;
    private String courseTitle;
    private String courseDesc;

    // 学习记录展示海报
    // totalStudyMinutes
    // totalDays
    private int totalCourses;

    private ShareHelper shareHelper;
    /**
     * Tracking value taken from the last show call and copied into ShareBean.pt when the poster is
     * shared.
     */
    private String shareTrackPt;
    /**
     * Called only when the poster is hidden after a share ends, never when it is shown.
     */
    private OnPosterDismissListener dismissListener;

    public interface OnPosterDismissListener {
        void onDismiss();
    }

    /**
     * Inflates the poster as soon as setViewStub is called. setViewStub must run before any show
     * method, because refreshUi uses the found views without null checks.
     */
    public static class Builder {
        MyDataPosterVH instance;

        public Builder() {
            instance = new MyDataPosterVH();
        }

        public Builder setViewStub(ViewStub viewStub) {
            instance.inflatePoster(viewStub);
            return this;
        }

        public MyDataPosterVH build() {
            return instance;
        }
    }

    private MyDataPosterVH() {
    }

    /**
     * A null stub leaves rootView and every view field null. A ViewStub can be inflated only once,
     * so calling this twice with the same stub throws.
     */
    private void inflatePoster(ViewStub viewStub) {
        if (viewStub == null) {
            return;
        }
        rootView = viewStub.inflate();
        // 脱离窗口时取消请求
        rootView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {

            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                unregisterNetwork();
            }
        });

        shareLayout = rootView.findViewById(R.id.my_share_layout);
        posterContentLayout = rootView.findViewById(R.id.my_poster_content_layout);
        posterBackground = rootView.findViewById(R.id.my_poster_background);
        posterTipTv = rootView.findViewById(R.id.my_poster_tip);
        dateMonthTv = rootView.findViewById(R.id.my_poster_date_month_tv);
        dateDayTv = rootView.findViewById(R.id.my_poster_date_day_tv);
        dateYearTv = rootView.findViewById(R.id.my_poster_date_year_tv);
        avatarSdv = rootView.findViewById(R.id.my_poster_avatar_sdv);
        usernameTv = rootView.findViewById(R.id.my_poster_username_tv);
        signatureTv = rootView.findViewById(R.id.my_poster_signature_tv);

        studyDataLayout = rootView.findViewById(R.id.my_poster_study_data);
        dataOneLabelTv = rootView.findViewById(R.id.my_poster_data01_tv);
        dataOneValueTv = rootView.findViewById(R.id.my_poster_data01_content_tv);
        dataOneUnitTv = rootView.findViewById(R.id.my_poster_data01_u_tv);
        dataTwoLabelTv = rootView.findViewById(R.id.my_poster_data02_tv);
        dataTwoValueTv = rootView.findViewById(R.id.my_poster_data02_content_tv);
        dataTwoUnitTv = rootView.findViewById(R.id.my_poster_data02_u_tv);
        dataThreeLabelTv = rootView.findViewById(R.id.my_poster_data03_tv);
        dataThreeValueTv = rootView.findViewById(R.id.my_poster_data03_content_tv);
        dataThreeUnitTv = rootView.findViewById(R.id.my_poster_data03_u_tv);

        courseContentLayout = rootView.findViewById(R.id.my_course_content_layout);
        courseImg = rootView.findViewById(R.id.course_img);
        courseContentTv = rootView.findViewById(R.id.course_content_tv);
        courseDescTv = rootView.findViewById(R.id.course_desc_tv);
    }

    /**
     * mainHandler carries only the delayed sharePoster runnables, so clearing all its callbacks
     * removes exactly the pending captures.
     */
    private void unregisterNetwork() {
        NetworkManager.getInstance().cancel(this, REQ_TIMELINE_POSTER_LIST);
        mainHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 每日计划已完成
     * @param todayStudyMinutes 今日学习时长（秒）
     * @param totalDays      总计学习天数
     * @param totalStudyMinutes 总计学习时长（秒）
     * @param pt ckv.{pt}
     */
    public void showTodayDone(int todayStudyMinutes, int totalDays, int totalStudyMinutes, String pt) {
        // refreshUi switches on displayMode, so the mode and its figures must be stored before the
        // call.
        displayMode = 100;
        this.todayStudyMinutes = todayStudyMinutes;
        this.totalDays = totalDays;
        this.totalStudyMinutes = totalStudyMinutes;
        this.shareTrackPt = pt;

        refreshUi();
        requestPosterData();
    }

    /**
     * Request code used to start the background-list request, to cancel it, and to match its reply
     * in networkCallBack.
     */
    private static final int REQ_TIMELINE_POSTER_LIST = 8195;

    /**
     * 学习记录
     * @param totalStudyMinutes 总计学习时长（秒）
     * @param totalDays      总计学习天数
     * @param totalCourses      总计课程
     * @param pt ckv.{pt}
     */
    public void showRecord(int totalStudyMinutes, int totalDays, int totalCourses, String pt) {
        displayMode = 101;
        this.totalStudyMinutes = totalStudyMinutes;
        this.totalDays = totalDays;
        this.totalCourses = totalCourses;
        this.shareTrackPt = pt;

        refreshUi();
        requestPosterData();
    }

    /**
     * 课程完成
     * @param courseType 课程类型
     * @param courseImgUrl 课程封面图
     * @param courseTitle  课程标题
     * @param courseDesc   课程描述
     * @param pt ckv.{pt}
     */
    public void showCourse(int courseType, String courseImgUrl, String courseTitle, String courseDesc, String pt) {
        displayMode = 102;
        this.courseType = courseType;
        this.courseImgUrl = courseImgUrl;
        this.courseTitle = courseTitle;
        this.courseDesc = courseDesc;
        this.shareTrackPt = pt;

        refreshUi();
        requestPosterData();
    }

    /**
     * Cancels any earlier background request first, so only the latest request goes on to load a
     * background and trigger a share.
     */
    private void requestPosterData() {
        NetworkManager.getInstance().cancel(this, REQ_TIMELINE_POSTER_LIST);
        NetworkManager.getInstance().startRequest(this, REQ_TIMELINE_POSTER_LIST, null, ApiEndpoints.timelinePosterUrl);
    }

    /**
     * Fills the header shown in every mode (tip, date, avatar, name), then the body for the
     * current mode. Modes 100 and 101 show the three-figure data block and hide the course block;
     * mode 102 does the reverse.
     */
    public void refreshUi() {
        // 随机取一条tips
        posterTipTv.setText(randomTip());

        // The date is formatted as yyyy.MM.dd and split on the dots into year, two-digit month and
        // day. The month then goes through monthAbbr, so "03" becomes MAR.
        String date = formatDate(System.currentTimeMillis());
        String[] dateArray = date.split("\\.");
        dateYearTv.setText(dateArray[0]);
        dateMonthTv.setText(monthAbbr(dateArray[1]));
        dateDayTv.setText(dateArray[2]);

        // 头像与昵称
        ImageLoader.displayImage(avatarSdv, LoginUserInfo.getAvatar());
        usernameTv.setText(LoginUserInfo.getNickName());

        // 以下根据类型不同显示不同界面
        switch (displayMode) {
            case 100: { // 每日计划已完成
                studyDataLayout.setVisibility(View.VISIBLE);
                courseContentLayout.setVisibility(View.GONE);

                signatureTv.setText(rootView.getResources().getText(R.string.new_plan_share_today_plan_done));

                // 显示数据
                dataOneLabelTv.setText("今日学习时长");
                // The stored value is in seconds, and integer division truncates it to whole
                // minutes, so 1830 shows as 30.
                dataOneValueTv.setText(String.valueOf(todayStudyMinutes / 60));
                dataOneUnitTv.setText("分钟");

                dataTwoLabelTv.setText("累计天数");
                dataTwoValueTv.setText(String.valueOf(totalDays));
                dataTwoUnitTv.setText("天");

                dataThreeLabelTv.setText("累计学习时长");
                // TextUtil.formatCount shortens large totals. When its result contains 万, the last
                // character is cut off and the unit becomes 万分钟, so the number and the unit sit in
                // separate views. Otherwise the plain count is paired with 分钟.
                String tempThreeMinutes = TextUtil.formatCount(totalStudyMinutes / 60);
                if (tempThreeMinutes.contains("万")) {
                    tempThreeMinutes = tempThreeMinutes.substring(0, tempThreeMinutes.length() - 1);
                    dataThreeValueTv.setText(tempThreeMinutes);
                    dataThreeUnitTv.setText("万分钟");
                } else {
                    dataThreeValueTv.setText(tempThreeMinutes);
                    dataThreeUnitTv.setText("分钟");
                }
                break;
            }
            case 101: { // 学习记录
                studyDataLayout.setVisibility(View.VISIBLE);
                courseContentLayout.setVisibility(View.GONE);

                signatureTv.setText(rootView.getResources().getText(R.string.new_plan_share_record));

                // 显示数据
                dataOneLabelTv.setText("累计学习时长");
                // Same split as the mode-100 total: a result containing 万 loses its last character
                // and the unit becomes 万分钟.
                String tempOneMinutes = TextUtil.formatCount(totalStudyMinutes / 60);
                if (tempOneMinutes.contains("万")) {
                    tempOneMinutes = tempOneMinutes.substring(0, tempOneMinutes.length() - 1);
                    dataOneValueTv.setText(tempOneMinutes);
                    dataOneUnitTv.setText("万分钟");
                } else {
                    dataOneValueTv.setText(tempOneMinutes);
                    dataOneUnitTv.setText("分钟");
                }

                dataTwoLabelTv.setText("累计天数");
                dataTwoValueTv.setText(String.valueOf(totalDays));
                dataTwoUnitTv.setText("天");

                dataThreeLabelTv.setText("累计课程");
                dataThreeValueTv.setText(String.valueOf(totalCourses));
                dataThreeUnitTv.setText("课程");
                break;
            }
            case 102: {// 课程完成
                studyDataLayout.setVisibility(View.GONE);
                courseContentLayout.setVisibility(View.VISIBLE);

                signatureTv.setText(rootView.getResources().getText(R.string.new_plan_share_finish));

                courseContentTv.setText(courseTitle);
                courseDescTv.setText(courseDesc);

                // Course type 1 gets an 84dp-wide cover and any other type gets 50dp. Only the
                // width is changed; the height stays as the layout gives it.
                if (courseType == 1) {
                    RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) courseImg.getLayoutParams();
                    params1.width = DisplayUtil.dp2px(VopenApplicationLike.context(), 84.0F);
                    courseImg.setLayoutParams(params1);
                    courseImg.setImageURI(courseImgUrl);
                } else {
                    RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) courseImg.getLayoutParams();
                    params1.width = DisplayUtil.dp2px(VopenApplicationLike.context(), 50.0F);
                    courseImg.setLayoutParams(params1);
                    courseImg.setImageURI(courseImgUrl);
                }
                break;
            }
        }
    }

    /**
     * Shows the background view and the poster at once, then loads the image asynchronously. The
     * share is triggered only from the load callbacks. With an empty URL no load starts, so the
     * poster appears but no share is scheduled.
     */
    public void showPosterImage(String posterUrl) {
        if (rootView == null) {
            return;
        }
        // Visible
        posterBackground.setVisibility(View.VISIBLE);

        if (!TextUtils.isEmpty(posterUrl)) {
            ImageLoader.loadImage(posterUrl, posterBackground, null, new ControllerListener() {
                @Override
                public void onSubmit(String s, Object o) {

                }

                @Override
                public void onFinalImageSet(String s, Object o, Animatable animatable) {
                    // Null image info means nothing usable was set, so no capture is scheduled.
                    if (o == null) {
                        return;
                    }
                    // The 500 ms delay gives the view time to draw the new background before it is
                    // captured.
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // 截屏分享
                            sharePoster();
                        }
                    }, 500);
                }

                @Override
                public void onIntermediateImageSet(String s, Object o) {

                }

                @Override
                public void onIntermediateImageFailed(String s, Throwable throwable) {

                }

                @Override
                public void onFailure(String s, Throwable throwable) {
                    // 背景图片加载失败，加载默认图片
                    posterBackground.setImageURI(Uri.parse("res:///2131231094"));
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // 截屏分享
                            sharePoster();
                        }
                    }, 500);
                }

                @Override
                public void onRelease(String s) {

                }
            });
        }

        // PosterView Visible
        setPosterVisible(true);
    }

    @Override
    public void onPreExecute(int ret) {

    }

    @Override
    public void onCancelled(int ret) {

    }

    @Override
    public void networkCallBack(int reqType, Bundle bundle, NetResponse netResponse) {
        // Only the background-list request is handled. A 200 reply with a non-empty list shows one
        // entry picked at random; with 4 entries nextInt gives 0 to 3, and the modulo leaves that
        // unchanged. A 200 reply with a null or empty list does nothing more. Any other code calls
        // showPosterImage with an empty URL.
        if (reqType == REQ_TIMELINE_POSTER_LIST) {
            if (netResponse.code == 200) {
                List<PosterImageBean> listBean = netResponse.parseData(new TypeToken<List<PosterImageBean>>() {
                }.getType());
                if (listBean != null && !listBean.isEmpty()) {
                    int index = (new Random().nextInt(listBean.size())) % listBean.size();
                    PosterImageBean bean = listBean.get(index);

                    // 显示海报图片
                    showPosterImage(bean.getValue());
                }
            } else {
                // 显示海报图片
                showPosterImage("");
            }
        }
    }

    /**
     * Captures shareLayout at its current size as an RGB_565 JPEG and shares that file as a single
     * image. The root view's context must be a FragmentActivity, since it is cast directly. The
     * ShareHelper is created once and reused, and its listener is replaced on every share.
     */
    private void sharePoster() {
        if (rootView == null) {
            return;
        }
        String savePath = ImageUtils.captureViewToJpeg(shareLayout, Bitmap.Config.RGB_565,
                shareLayout.getWidth(), shareLayout.getHeight());
        FragmentActivity activity = (FragmentActivity) rootView.getContext();
        if (shareHelper == null) {
            shareHelper = new ShareHelper(activity);
        }


        ShareBean bean = new ShareBean();
        // img_url is blanked here and then set to the captured file path below.
        bean.img_url = "";
        bean.shareType = ShareType.MY_DATA_POSTER;
        bean.type = 25;
        bean.pt = shareTrackPt;
        bean.pm = "分享组件";
        bean.shareFrom = ShareFrom.FROM_SHARE_WXCIRCLE_BREAK;

        bean.img_url = savePath;
        bean.isSingleImg = true;
        bean.isLocalImg = true;

        // When sharing ends the poster is hidden through setPosterVisible(false), which also
        // notifies the dismiss listener.
        shareHelper.setOnShareListener(new OnShareListener() {
            @Override
            public void onShareEnd() {
                if (rootView != null) {
                    setPosterVisible(false);
                }
            }
        });

        WXCommunityShareDialog dialog = new WXCommunityShareDialog(activity);
        shareHelper.share(dialog, bean, null);
    }

    /**
     * Showing never notifies the listener. Hiding sets the root to GONE and then calls onDismiss
     * if a listener is set. rootView must be non-null here.
     */
    private void setPosterVisible(boolean visible) {
        if (visible) {
            rootView.setVisibility(View.VISIBLE);
        } else {
            rootView.setVisibility(View.GONE);
            if (dismissListener != null) {
                dismissListener.onDismiss();
            }
        }
    }

    public void setDismissListener(OnPosterDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * Picks one of six tip strings. Math.random() * 6 truncates to 0 to 5, and the modulo keeps
     * the index inside the list. Without a root view it returns an empty string.
     */
    private String randomTip() {
        if (rootView != null) {
            int index = (int) (Math.random() * 6);
            List<String> list = new ArrayList<>();
            list.add(rootView.getResources().getString(R.string.my_data_tips_0));
            list.add(rootView.getResources().getString(R.string.my_data_tips_1));
            list.add(rootView.getResources().getString(R.string.my_data_tips_2));
            list.add(rootView.getResources().getString(R.string.my_data_tips_3));
            list.add(rootView.getResources().getString(R.string.my_data_tips_4));
            list.add(rootView.getResources().getString(R.string.my_data_tips_5));

            return list.get(index % list.size());
        }
        return "";
    }

    /**
     * Formats with the device's default locale in the fixed pattern yyyy.MM.dd, which refreshUi
     * relies on when it splits the result on the dots.
     */
    private String formatDate(long dateTime) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
        String time = sdf.format(dateTime);
        return time;
    }

    /**
     * Maps a two-digit month to its three-letter English abbreviation. Any other input, such as
     * "3" without the leading zero, gives an empty string.
     */
    private String monthAbbr(String month) {
        switch (month) {
            case "01":
                return "JAN";
            case "02":
                return "FEB";
            case "03":
                return "MAR";
            case "04":
                return "APR";
            case "05":
                return "MAY";
            case "06":
                return "JUN";
            case "07":
                return "JUL";
            case "08":
                return "AUG";
            case "09":
                return "SEP";
            case "10":
                return "OCT";
            case "11":
                return "NOV";
            case "12":
                return "DEC";
            default:
                return "";
        }
    }

}
