package com.netease.vopen.wminutes.ui.share.view;

import android.view.View;

import com.netease.vopen.wminutes.beans.PreSevenDaysBean;
import com.netease.vopen.wminutes.beans.StudyDetailBean;
import com.netease.vopen.wminutes.ui.share.card.ShareCardController;

/**
 * The study-plan home's share card: shows the study summary on the card and calls back once it
 * is drawn (onShare) or failed to load (onShareError).
 */
public class WMinutesShareView {

    private final ShareCardController card = new ShareCardController();

    public interface ShareViewCallback {
        void onShare();

        void onShareError();
    }

    public void setView(View view) {
        card.init(view);
    }

    public View getView() {
        return card.getRootView();
    }

    public void bindData(StudyDetailBean detail, PreSevenDaysBean preSevenDays, final ShareViewCallback callback) {
        card.bind(detail, preSevenDays, new ShareCardController.ShareCardCallback() {
            @Override
            public void onDismiss() {
                callback.onShare();
            }

            @Override
            public void onError() {
                callback.onShareError();
            }
        });
    }

    public void release() {
        card.cancelDismiss();
    }
}
