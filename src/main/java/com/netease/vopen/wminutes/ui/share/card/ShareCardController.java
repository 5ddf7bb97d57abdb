/*
 * Fills the shared study-report card. init finds the card's views and creates the stats, seven-day
 * chart and QR sections, and bind then fills them from the study beans and the logged-in user's
 * picture and nickname. When a picture URL exists, the image listener posts a delayed dismiss task
 * through this controller's handler once the final image shows, and cancelDismiss removes that
 * pending task. init must run before bind, because bind writes to the views it looks up.
 */
package com.netease.vopen.wminutes.ui.share.card;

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
import com.netease.vopen.wminutes.beans.PreSevenDaysBean;
import com.netease.vopen.wminutes.beans.StudyDetailBean;

public class ShareCardController {

    public SimpleDraweeView image;
    public TextView userText;
    public StudyStatsView statsView;
    private GoldShareTheme progressSection;
    public ShareQrSection qrSection;
    private View rootView;

    /**
     * Posted tasks run on the looper of the thread that constructed this controller.
     */
    public Handler handler = new Handler(Looper.myLooper());

    public void init(View root){

        rootView = root;

        this.image = ((SimpleDraweeView) root.findViewById(R.id.wminutes_share_img));
        this.userText = ((TextView) root.findViewById(R.id.w_minutes_share_user_tv));
        this.statsView = new StudyStatsView();
        this.statsView.bindViews(root);

        this.progressSection = new GoldShareTheme();
        this.progressSection.bindViews(root);

        this.qrSection = new ShareQrSection();
        this.qrSection.bindView(root);

    }

    ShareCardCallback callback;
    public void bind(StudyDetailBean studyDetail, PreSevenDaysBean preSevendays, ShareCardCallback callback){

        // bail check
        if(studyDetail == null || preSevendays == null){
            return;
        }

        // save callback
        this.callback = callback;

        // image
        String picUrl = LoginConfig.getPicUrl();
        // With no picture URL no load starts, so this bind schedules no dismiss.
        if(!TextUtils.isEmpty(picUrl)){
            // final image will shown
            finalImageShown = true;
            // load with listener
            FrescoUtil.loadResizedWithListener(picUrl, this.image, null, new ImageLoadListener(this, callback));
        }

        this.userText.setText(LoginConfig.getUserNick());

        this.statsView.showStats(studyDetail);

        this.progressSection.showData(preSevendays);

        this.qrSection.setQrImageResource(R.drawable.wminutes_qr_myplan);
        // The nickname is formatted into the share text and also passed separately so SpanHelper
        // can color that part white.
        this.qrSection.setShareText(SpanHelper.applyColor(rootView.getContext(), Color.WHITE,
                getRootView().getResources().getString(R.string.w_minutes_share_qr01, LoginConfig.getUserNick()), new String[]{LoginConfig.getUserNick()}));

    }

    public View getRootView() {
        return rootView;
    }

    /**
     * 最终图片显示后，开始执行dismiss
     */
    boolean finalImageShown = false;
    /**
     * The task reads the callback field when it runs, so it reports to the callback of the latest
     * bind.
     */
    Runnable dismissTask = new ShareCardDismissTask(this);


    public void cancelDismiss() {
        this.handler.removeCallbacks(dismissTask);
    }

    public interface ShareCardCallback{
        void onDismiss();
        void onError();
    }

}
