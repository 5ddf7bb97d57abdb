/*
 * Fetches the guide's categories with their tags and reports either the list or an error to
 * GuideClassifyView. A static call posts a GUIDE_FINISH event on the default EventBus.
 */
package com.netease.vopen.feature.guide.presenter;

import android.os.Bundle;

import com.google.gson.reflect.TypeToken;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.event.GuideEvent;
import com.netease.vopen.feature.guide.beans.GuideClassifyBean;
import com.netease.vopen.feature.guide.view.GuideClassifyView;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * Loads the categories and tags of the novice guide for GuideClassifyView.
 */
public class GuideClassifyPresenter implements NetworkCallback {
    private static final int REQ_CLASSIFY = 1;

    private GuideClassifyView view;

    public GuideClassifyPresenter(GuideClassifyView view) {
        this.view = view;
    }

    /**
     * The user left the guide for the home page: every guide page closes.
     */
    public static void onGoHome() {
        EventBus.getDefault().post(new GuideEvent(GuideEvent.GuideEventType.GUIDE_FINISH));
    }

    public void loadClassify() {
        NetworkManager.getInstance().cancelRequest(this, REQ_CLASSIFY);
        NetworkManager.getInstance().startRequest(this, REQ_CLASSIFY, null, ApiEndpoints.noviceGuideClassifyUrl);
    }

    @Override
    public void networkCallBack(int id, Bundle userData, NetResponse response) {
        // Answers that arrive with no view set are ignored.
        if (id != REQ_CLASSIFY || view == null) {
            return;
        }
        if (response == null) {
            // A missing response is reported as code -1 with no message.
            view.onGuideClassifyErr(-1, null);
        } else if (response.code == 200) {
            // Parses the payload as a list of categories, each carrying its tags.
            List<GuideClassifyBean> list = response.parseData(new TypeToken<List<GuideClassifyBean>>() {
            }.getType());
            view.onGuideClassifySu(list);
        } else {
            // Any other code reaches the view together with the response's message.
            view.onGuideClassifyErr(response.code, response.message);
        }
    }

    @Override
    public void onPreExecute(int id) {
    }

    @Override
    public void onCancelled(int id) {
    }
}
