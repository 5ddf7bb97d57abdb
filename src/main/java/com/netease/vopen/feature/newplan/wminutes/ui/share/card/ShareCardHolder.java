/*
 * Fills a plan progress share card. The card shows the signed-in user's avatar and nickname, two
 * summary lines with highlighted numbers, a round progress bar, and the plan cover, title and
 * slogan. It also shows a QR code for the plan detail link. bindViews must run before bind,
 * because bind writes into the views it finds. bind reports back through ShareCardListener:
 * onLoadError for a null bean or a failed cover load, and onDismiss 300 ms after the cover's final
 * image arrives. Only the cover load drives these callbacks; the avatar load does not.
 */
package com.netease.vopen.feature.newplan.wminutes.ui.share.card;

import android.graphics.drawable.Animatable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.feature.login.account.LoginUserInfo;
import com.netease.vopen.feature.newplan.wminutes.beans.PlanDetailBean;
import com.netease.vopen.feature.newplan.wminutes.ui.share.ShareQrHolder;
import com.netease.vopen.util.image.ImageLoader;
import com.netease.vopen.util.text.TextUtil;
import com.netease.vopen.util.text2.TextStyleUtils;
import com.netease.vopen.view.progressbar.RoundProgressBar;

import java.util.HashMap;
import java.util.Map;

/**
 * 计划学习进度分享卡片
 */
@Deprecated
public class ShareCardHolder {

    /**
     * The handler is bound to the looper of the thread that creates this holder, and
     * dismissRunnable runs on that thread.
     */
    public Handler handler = new Handler(Looper.myLooper());

    ShareCardListener listener;

    private View rootView;
    private View shareView;
    private SimpleDraweeView avatarView;
    private TextView userName;
    private TextView desc1;
    private TextView desc2;
    private RoundProgressBar progressBar;
    private TextView studyProgressText;
    private SimpleDraweeView coverView;
    private TextView titleText;
    private TextView sloganText;

    private ShareQrHolder qrHolder;

    /**
     * This flag makes sure onDismiss is posted at most once per bind, even if the image pipeline
     * reports a final image more than once.
     */
    private boolean waitingForImage = false;

    public void bindViews(View v) {
        rootView = v;
        shareView = v.findViewById(R.id.plan_progress_share_view);
        avatarView = (SimpleDraweeView) rootView.findViewById(R.id.wminutes_share_avatar);
        userName = (TextView) rootView.findViewById(R.id.w_minutes_share_user_tv);
        desc1 = (TextView) rootView.findViewById(R.id.wminutes_share_des_1);
        desc2 = (TextView) rootView.findViewById(R.id.wminutes_share_des_2);
        progressBar = (RoundProgressBar) rootView.findViewById(R.id.wminutes_share_progress);
        studyProgressText = (TextView) rootView.findViewById(R.id.wminutes_share_study_progress);
        coverView = (SimpleDraweeView) rootView.findViewById(R.id.wminutes_share_plan_cover);
        titleText = (TextView) rootView.findViewById(R.id.wminutes_share_plan_title);
        sloganText = (TextView) rootView.findViewById(R.id.wminutes_share_plan_des);

        qrHolder = new ShareQrHolder();
        qrHolder.bindView(rootView);
        progressBar.setStartPoint(90);
    }

    public void bind(final PlanDetailBean bean, final ShareCardListener callback, String learningPlanCount) {
        // A null bean reports the error directly through callback, so callback must not be null
        // here. The listener field is left as it was.
        if (bean == null) {
            callback.onLoadError();
            return;
        }
        listener = callback;
        String url = LoginUserInfo.getAvatarUrl();
        // The flag is set before the cover load starts, so a final image that arrives at any point
        // is caught.
        waitingForImage = true;
        if (!TextUtils.isEmpty(url)) {
            // The avatar type string is parsed as an int. When the URL is empty, no avatar is
            // loaded and the view keeps whatever it showed before.
            ImageLoader.loadAvatar(avatarView, url, Integer.parseInt(LoginUserInfo.getAvatarType()));
        }

        userName.setText(LoginUserInfo.getNickname());

        int totalLearned = bean.getParticipantCount();
        String des01 = getRootView().getResources().getString(R.string.plan_share_des01, totalLearned);
        // The number is used twice: it is formatted into the sentence and it is passed as the text
        // to highlight. This puts the gold color on the count inside the sentence.
        String[] arg01 = {String.valueOf(totalLearned)};
        desc1.setText(TextStyleUtils.highlightText(rootView.getContext(), getRootView().getResources().getColor(R.color.color_gold), des01, arg01));

        String des02 = getRootView().getResources().getString(R.string.plan_share_des02, learningPlanCount);
        String[] arg02 = {learningPlanCount};
        desc2.setText(TextStyleUtils.highlightText(rootView.getContext(), getRootView().getResources().getColor(R.color.color_gold), des02, arg02));

        int progress = bean.getProgress();
        progressBar.setProgress(progress);
        studyProgressText.setText(progress + "%");

        ImageLoader.loadImage(bean.getListImageUrl(), coverView, null, new ControllerListener() {
            @Override
            public void onSubmit(String id, Object callerContext) {

            }

            @Override
            public void onFinalImageSet(String id, Object imageInfo, Animatable anim) {
                // A final callback without image info is ignored and leaves waitingForImage set. A
                // later final image with info can still trigger onDismiss.
                if (imageInfo == null) {
                    return;
                }
                if (waitingForImage) {
                    waitingForImage = false;
                    // dismissRunnable reads the listener field when it runs, so the listener from
                    // the most recent bind receives onDismiss.
                    handler.postDelayed(dismissRunnable, 300);
                }
            }

            @Override
            public void onIntermediateImageSet(String id, Object imageInfo) {
            }

            @Override
            public void onIntermediateImageFailed(String id, Throwable throwable) {
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                // Failure is reported to the callback given to this bind, not to the listener
                // field.
                if (null != callback) {
                    callback.onLoadError();
                }
            }

            @Override
            public void onRelease(String id) {
            }
        });
        titleText.setText(bean.getTitle());
        sloganText.setText(bean.getSloganTitle());

        Map<String, String> map = new HashMap<>();
        map.put("id", "" + bean.getId());
        // The QR code encodes the plan detail endpoint with the bean's id as the id query
        // parameter.
        qrHolder.generateQrCode(TextUtil.buildParamString(ApiEndpoints.tenThousandMinsPlanDetailUrl, map));

        qrHolder.setShareText(getRootView().getResources().getString(R.string.plan_share_progress_bottom));
    }

    Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                listener.onDismiss();
            }
        }
    };

    /**
     * Returns the inner share view, not the view passed to bindViews. The resource lookups in bind
     * go through this view.
     */
    public View getRootView() {
        return shareView;
    }

    public interface ShareCardListener {
        void onLoadError();

        void onDismiss();
    }
}
