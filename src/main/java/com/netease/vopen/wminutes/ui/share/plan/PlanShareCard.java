/*
 * Fills a plan-sharing card with the user's avatar and nickname, participant and distance
 * sentences, study progress, the plan cover, title and slogan, and a QR code for the plan share
 * URL. bindViews must run before bindPlan, because bindPlan writes into the views it looks up.
 * Completion goes through PlanShareListener: a PlanImageListener on the cover load posts
 * PlanHideTask on the handler, which calls onDismiss, while a null plan or a failed cover load
 * calls onError.
 */
package com.netease.vopen.wminutes.ui.share.plan;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.cache.LoginConfig;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.image.FrescoUtil;
import com.netease.vopen.util.text.StringUtils;
import com.netease.vopen.text.span.SpanHelper;
import com.netease.vopen.view.progressbar.RoundProgressBar;
import com.netease.vopen.wminutes.beans.PlanDetailBean;
import com.netease.vopen.feature.newplan.wminutes.ui.share.ShareQrHolder;

import java.util.HashMap;
import java.util.Map;

/**
 * 计划分享
 *
 */

public class PlanShareCard {

    private SimpleDraweeView coverImage;
    private TextView userNameText;
    private SimpleDraweeView avatarImage;
    private TextView desc1Text;
    private TextView desc2Text;
    private RoundProgressBar progressBar;
    private TextView progressText;
    private TextView titleText;
    private TextView sloganText;

    private View rootView;
    private View planShareView;

    private ShareQrHolder shareCard;

    /**
     * Returns the inner share view found by id, not the view passed to bindViews; bindPlan reads
     * its resources through it.
     */
    public View getRootView() {
        return planShareView;
    }

    public void bindViews(View v) {
        rootView = v;

        planShareView = rootView.findViewById(R.id.plan_progress_share_view);
        avatarImage = (SimpleDraweeView) rootView.findViewById(R.id.wminutes_share_avatar);
        userNameText = (TextView) rootView.findViewById(R.id.w_minutes_share_user_tv);
        desc1Text = (TextView) rootView.findViewById(R.id.wminutes_share_des_1);
        desc2Text = (TextView) rootView.findViewById(R.id.wminutes_share_des_2);
        progressBar = (RoundProgressBar) rootView.findViewById(R.id.wminutes_share_progress);
        progressText = (TextView) rootView.findViewById(R.id.wminutes_share_study_progress);
        coverImage = (SimpleDraweeView) rootView.findViewById(R.id.wminutes_share_plan_cover);
        titleText = (TextView) rootView.findViewById(R.id.wminutes_share_plan_title);
        sloganText = (TextView) rootView.findViewById(R.id.wminutes_share_plan_des);

        shareCard = new ShareQrHolder();
        shareCard.bindView(rootView);
        progressBar.setStartPoint(90);
    }

    /**
     * Bound to the looper of the thread that constructs the card; the image listener posts the
     * hide task here.
     */
    public Handler handler = new Handler(Looper.myLooper());
    /**
     * Raised by bindPlan even when no avatar is loaded, since it tracks the cover load; the first
     * final cover image clears it, so one bind posts one hide.
     */
    boolean imageLoading = false;

    PlanShareListener listener;

    public interface PlanShareListener {
        void onDismiss();
        void onError();
    }

    Runnable hideTask = new PlanHideTask(this);

    public void bindPlan(PlanDetailBean planDetailBean, PlanShareListener l, String licheng) {
        // A null plan reports an error at once and leaves the views and the stored listener
        // untouched.
        if (planDetailBean == null) {
            l.onError();
            return;
        }
        listener = l;
        String picUrl = LoginConfig.getPicUrl();
        imageLoading = true;
        if (!TextUtils.isEmpty(picUrl)) {
            FrescoUtil.loadImageInto(picUrl, avatarImage);
        }

        userNameText.setText(LoginConfig.getUserNick());

        String des = getRootView().getResources().getString(R.string.plan_share_des01, planDetailBean.getParticipantCount());
        // The count as text is the substring SpanHelper colours gold inside the formatted
        // sentence.
        String[] aa = {String.valueOf(planDetailBean.getParticipantCount())};
        desc1Text.setText(SpanHelper.applyColor(rootView.getContext(), getRootView().getResources().getColor(R.color.color_gold), des, aa));

        String des1 = getRootView().getResources().getString(R.string.plan_share_des02, licheng);
        String[] bb = {licheng};
        desc2Text.setText(SpanHelper.applyColor(rootView.getContext(), getRootView().getResources().getColor(R.color.color_gold), des1, bb));

        // The same value feeds the ring and the label, e.g. 45 shows as "45%".
        int progress = planDetailBean.getProgress();
        progressBar.setProgress(progress);
        progressText.setText(progress + "%");

        // Only the cover load carries a listener, so its outcome alone decides dismissal or error.
        FrescoUtil.loadResizedWithListener(planDetailBean.getListImageUrl(), coverImage, null, new PlanImageListener(this, l));
        titleText.setText(planDetailBean.getTitle());

        sloganText.setText(planDetailBean.getSloganTitle());

        // The QR code encodes the plan share URL with the plan id as its "id" parameter.
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", planDetailBean.getId() + "");
        shareCard.generateQrCode(StringUtils.buildUrl(ApiUrls.PLAN_SHARE_INFO_URL, params));
        shareCard.setShareText(getRootView().getResources().getString(R.string.plan_share_progress_bottom));

    }
}
