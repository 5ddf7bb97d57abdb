/*
 * Fills a ranking share card with the user's avatar and nickname, a highlighted weekly-time or
 * streak figure, the rank, and a QR panel whose image matches the ranking kind. bindViews must run
 * before show. When the avatar URL is non-empty, its load carries a RankImageListener that posts
 * RankHideTask, which calls onDismiss, or calls onError on failure; cancelHide withdraws a hide
 * still pending.
 */
package com.netease.vopen.wminutes.ui.share.rank;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.cache.LoginConfig;
import com.netease.vopen.image.FrescoUtil;
import com.netease.vopen.text.span.SpanHelper;
import com.netease.vopen.util.system.DeviceUtil;
import com.netease.vopen.wminutes.beans.StudyRankInfo;

public class RankShareCard {

    private View rootView;
    public SimpleDraweeView rankImage;
    public TextView userNameText;
    public TextView weekStudyText;
    public TextView weekStudyTimeText;
    public TextView weekRankText;
    public TextView dayText;

    RankShareInfoCard qrCard;

    public interface RankShareListener {
        void onDismiss();
        void onError();
    }

    public View getRootView() {
        return rootView;
    }

    public void bindViews(View v) {
        rootView = v;
        rankImage = (SimpleDraweeView) rootView.findViewById(R.id.wminutes_share_rank_img);
        userNameText = (TextView) rootView.findViewById(R.id.w_minutes_share_user_tv);
        weekStudyTimeText = (TextView) rootView.findViewById(R.id.wm_share_week_study_time_tv);
        weekStudyText = (TextView) rootView.findViewById(R.id.wm_share_week_study_tv);
        weekRankText = (TextView) rootView.findViewById(R.id.wm_share_week_study_rank_tv);
        dayText = (TextView) rootView.findViewById(R.id.wm_share_day_text);

        qrCard = new RankShareInfoCard();
        qrCard.bindView(rootView);
    }

    /**
     * Runs on the looper of the thread that constructs the card; the hide task is posted here.
     */
    public Handler handler = new Handler(Looper.myLooper());
    boolean imageLoading = false;

    RankShareListener listener;

    Runnable hideTask = new RankHideTask(this);

    /**
     * Removes a hide task still waiting out its delay, so onDismiss will not fire for it.
     */
    public void cancelHide() {
        handler.removeCallbacks(hideTask);
    }

    public void show(StudyRankInfo r, RankShareListener l) {
        // A null rank info is dropped without calling the listener.
        if (r == null)
            return;

        listener = l;
        String picUrl = LoginConfig.getPicUrl();
        // With no avatar URL the flag stays as it was and this method schedules no hide.
        if (!TextUtils.isEmpty(picUrl)) {
            imageLoading = true;
            FrescoUtil.loadResizedWithListener(picUrl, rankImage, null, new RankImageListener(this, l));
        }

        userNameText.setText(LoginConfig.getUserNick());

        // rankType 1 shows weekly study time; any other value shows the continuous-day count.
        if (r.rankType == 1) {
            weekStudyText.setText(R.string.w_minutes_share_week_time);
            // Splits seconds into minutes and remainder, e.g. 125 gives 2 and 5, so the text reads
            // 2, minute unit, 5, second unit, with both numbers white at 18 dp.
            int mins = r.totalDuration / 60;
            int seconds = r.totalDuration % 60;

            String unit1 = rootView.getResources().getString(R.string.w_minutes_minute);
            String unit2 = rootView.getResources().getString(R.string.w_minutes_second);

            StringBuffer sb = new StringBuffer();
            sb.append(mins).append(unit1).append(seconds).append(unit2);
            int size = DeviceUtil.dpToPx(rootView.getContext(), 18);
            String content = sb.toString();


            String[] param = {mins + "", seconds + ""};
            weekStudyTimeText.setText(SpanHelper.applyColorAndSize(rootView.getContext(), Color.WHITE, size, content, param));
        } else {
            weekStudyText.setText(R.string.w_minutes_share_continuous_days);

            // The streak count is the one highlighted part, e.g. 6 followed by the day unit.
            int contr =  r.continuousDays;
            String unit1 = rootView.getResources().getString(R.string.w_minutes_day);
            StringBuffer sb = new StringBuffer();
            sb.append(contr).append(unit1);
            int size = DeviceUtil.dpToPx(rootView.getContext(), 18);
            String content = sb.toString();


            String[] param = {contr + ""};
            weekStudyTimeText.setText(SpanHelper.applyColorAndSize(rootView.getContext(), Color.WHITE, size, content, param));
        }
        dayText.setText(R.string.w_minutes_share_rank);
        // The rank number is formatted into the rank string resource.
        weekRankText.setText(rootView.getResources().getString(R.string.rank, r.rank));

        qrCard.setRankInfo(r);
        // The QR image follows the same rankType split as the figure above.
        if (r.rankType == 1) {
            qrCard.setQrImageResource(R.drawable.wminutes_qr_weekranking);
        } else {
            qrCard.setQrImageResource(R.drawable.wminutes_qr_continuityranking);
        }
        qrCard.setShareText(getRootView().getResources().getString(R.string.w_minutes_share_qr02));

    }
}
