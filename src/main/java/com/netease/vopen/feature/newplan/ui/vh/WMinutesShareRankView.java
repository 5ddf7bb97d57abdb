/*
 * Fills a share card from a PlanRankInfo and the logged-in user. The caller first runs bindViews
 * on the inflated card, then bindRank. bindRank writes the nickname, a time or day figure and the
 * rank line, and sets up the QR helper. Readiness is signalled through the callback by a Runnable
 * posted 300 ms later on the handler. cancelPendingHide drops that Runnable.
 */
package com.netease.vopen.feature.newplan.ui.vh;

import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.feature.login.account.LoginUserInfo;
import com.netease.vopen.feature.newplan.beans.PlanRankInfo;
import com.netease.vopen.util.device.DeviceUtil;
import com.netease.vopen.util.image.ImageLoader;
import com.netease.vopen.util.text2.TextStyleUtils;

/**
 * Fills the rank share card and tells RankShareCallback once the avatar image has been set or has
 * failed, or once the card is filled when the user has no avatar.
 */
public class WMinutesShareRankView {

    public TextView userText;
    public TextView weekTimeText;//学习时间
    public TextView weekStudyText;//本周学习
    public TextView weekRankText;//排名文案
    public TextView dayText;
    public SimpleDraweeView rankImage;

    /**
     * Created anew on each bindViews call and bound to the same card view.
     */
    RankQrHelper qrHelper;

    private View rootView;
    /**
     * Set before the avatar load starts and cleared on the first successful image, so repeated
     * image-set events post the ready signal at most once.
     */
    private boolean pendingHide = false;

    /**
     * Stored by bindRank and read later by hideRunnable, so a second bindRank redirects a
     * still-pending signal to the newer callback.
     */
    RankShareCallback callback;

    public interface RankShareCallback {
        void onImageReady();

        void onLoadFailed();
    }

    /**
     * Must run before bindRank, which dereferences rootView and every text view found here.
     */
    public void bindViews(View view) {
        rootView = view;
        rankImage = view.findViewById(R.id.wminutes_share_rank_img);
        userText = view.findViewById(R.id.w_minutes_share_user_tv);
        weekTimeText = view.findViewById(R.id.wm_share_week_study_time_tv);
        weekStudyText = view.findViewById(R.id.wm_share_week_study_tv);
        weekRankText = view.findViewById(R.id.wm_share_week_study_rank_tv);
        dayText = view.findViewById(R.id.wm_share_day_text);

        qrHelper = new RankQrHelper();
        qrHelper.bindView(view);
    }

    /**
     * Posted 300 ms after the avatar is set, or after the card is filled when there is no avatar;
     * cancelPendingHide removes it if it has not run yet.
     */
    Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            if (callback != null) {
                callback.onImageReady();
            }
        }
    };

    /**
     * A null rankInfo returns before the callback is stored, so it is never called.
     */
    public void bindRank(PlanRankInfo rankInfo, final RankShareCallback rankCallback) {
        if (rankInfo == null) {
            return;
        }
        callback = rankCallback;

        String imgUrl = LoginUserInfo.getAvatarUrl();
        if (!TextUtils.isEmpty(imgUrl)) {
            pendingHide = true;
            ImageLoader.loadWithListener(imgUrl, rankImage, null,
                    new ControllerListener() {

                        @Override
                        public void onFinalImageSet(String id, Object imageInfo,
                                                    Animatable animatable) {
                            // A set event without image info neither posts the ready signal nor
                            // reports failure.
                            if (imageInfo == null) {
                                return;
                            }

                            if (pendingHide) {
                                pendingHide = false;
                                handler.postDelayed(hideRunnable, 300);
                            }
                        }

                        @Override
                        public void onFailure(String id, Throwable throwable) {
                            // Failure is reported immediately through the callback captured for
                            // this call, and no ready signal is posted.
                            if (rankCallback != null){
                                rankCallback.onLoadFailed();
                            }
                        }

                        @Override
                        public void onIntermediateImageFailed(String id, Throwable throwable) {

                        }

                        @Override
                        public void onIntermediateImageSet(String id, Object imageInfo) {

                        }

                        @Override
                        public void onRelease(String id) {

                        }

                        @Override
                        public void onSubmit(String id, Object callerContext) {

                        }
                    });
        } else {
            handler.postDelayed(hideRunnable, 300);
        }

        userText.setText(LoginUserInfo.getNickname());

        // Types 0 and 2 show time studied, weekly or total; every other type shows consecutive
        // days.
        if (rankInfo.rankType == 0 || rankInfo.rankType == 2) {
            if (rankInfo.rankType == 0) {
                weekStudyText.setText(R.string.w_minutes_share_week_time);
            } else {
                weekStudyText.setText(R.string.w_minutes_share_total_time);
            }

            // showValue is treated as seconds: 5430 gives hour 1 and minute (5430 / 60) % 60 = 30.
            int hour = (int) rankInfo.showValue / 3600;
            int minute = (int) (rankInfo.showValue / 60) % 60;

            String hourString = rootView.getResources().getString(R.string.w_minutes_minute);
            String minuteString = rootView.getResources().getString(R.string.w_minutes_hour);

            StringBuffer sb = new StringBuffer().append("")
                    .append(hour).append(minuteString)
                    .append(minute).append(hourString);

            int textSize = DeviceUtil.dpToPx(rootView.getContext(), 18);
            String text = sb.toString();
            // The number strings are handed to highlightText as the parts of the text to style,
            // white at 18dp.
            String[] colors = new String[2];
            colors[0] = "" + hour;
            colors[1] = "" + minute;
            weekTimeText.setText(TextStyleUtils.highlightText(rootView.getContext(), Color.WHITE, textSize, text, colors));
        } else {
            weekStudyText.setText(R.string.w_minutes_share_continuous_days);

            // Here showValue is the day count, truncated to an int.
            int day = (int) rankInfo.showValue;

            String dayString = rootView.getResources().getString(R.string.w_minutes_day);

            StringBuffer sb = new StringBuffer().append("")
                    .append(day).append(dayString);

            int textSize = DeviceUtil.dpToPx(rootView.getContext(), 18);
            String text = sb.toString();
            String[] colors = new String[1];
            colors[0] = "" + day;
            weekTimeText.setText(TextStyleUtils.highlightText(rootView.getContext(), Color.WHITE, textSize, text, colors));

        }

        dayText.setText(R.string.w_minutes_share_rank);


        weekRankText.setText(getRankText(rankInfo));

        // The QR helper gets the rank, the QR image and the share caption after the card text is
        // filled.
        qrHelper.setRankInfo(rankInfo);
        qrHelper.setQrImageResource(R.drawable.wminutes_qr_myplan);
        qrHelper.setShareText(getRootView().getResources().getString(R.string.w_minutes_share_qr02));
    }

    private String getRankText(PlanRankInfo rankInfo) {
        // resultType 1 shows the exact rank; any other value appends "+", so rank 100 becomes
        // "100+".
        if (rankInfo.resultType == 1) {
            return rootView.getResources().getString(R.string.rank, String.valueOf(rankInfo.rank));
        } else {
            return rootView.getResources().getString(R.string.rank, rankInfo.rank + "+");
        }
    }

    public View getRootView() {
        return rootView;
    }

    /**
     * Bound to the looper of the thread that constructs this object, so hideRunnable runs on that
     * thread.
     */
    public Handler handler = new Handler(Looper.myLooper());

    /**
     * Removes a queued hideRunnable so onImageReady is not called after the card is abandoned; an
     * avatar load still in flight can post it again.
     */
    public void cancelPendingHide() {
        handler.removeCallbacks(hideRunnable);
    }
}
