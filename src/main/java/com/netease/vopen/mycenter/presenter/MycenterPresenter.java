/*
 * Sends two requests through NetworkManager with this presenter as the network callback, and
 * routes each answer by its request code to whichever callback kind the presenter was built with.
 * A presenter built for the mall page has only pageCallback set: it answers only the link request,
 * and every other answer finds callback null and is dropped. A presenter built for the personal
 * centre has only callback set and receives both answers. destroy() clears both callbacks, so
 * answers that arrive later are ignored.
 */
package com.netease.vopen.mycenter.presenter;

import android.os.Bundle;

import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.feature.mycenter.bean.StudyCoinBean;
import com.netease.vopen.mycenter.view.MycenterCallback;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;

/**
 * Loads the user's study coin info (code 1) and the study coin mall link (code 2) for the
 * personal centre.
 */
public class MycenterPresenter implements NetworkCallback {
    private static final int REQ_STUDY_COIN = 1;
    private static final int REQ_STUDY_ICON_LINK = 2;

    private MycenterCallback callback;
    private com.netease.vopen.mycenter.callback.MycenterCallback pageCallback;

    public MycenterPresenter(MycenterCallback callback) {
        this.callback = callback;
    }

    /**
     * For a page that only opens the study coin mall: load() hands the link to openUrl.
     */
    public MycenterPresenter(com.netease.vopen.mycenter.callback.MycenterCallback pageCallback) {
        this.pageCallback = pageCallback;
    }

    public void load() {
        loadStudyIconLink();
    }

    public void loadStudyCoin() {
        NetworkManager.getInstance().request(this, REQ_STUDY_COIN, null, ApiEndpoints.studyCoinInfoUrl);
    }

    public void loadStudyIconLink() {
        NetworkManager.getInstance().request(this, REQ_STUDY_ICON_LINK, null, ApiEndpoints.studyCoinMallUrl);
    }

    public void destroy() {
        callback = null;
        pageCallback = null;
    }

    @Override
    public void onPreExecute(int id) {

    }

    @Override
    public void networkCallBack(int id, Bundle userData, NetResponse response) {
        // Checked first: in the page flow the link answer ends here and never reaches the switch
        // below.
        if (pageCallback != null && id == REQ_STUDY_ICON_LINK) {
            if (response.code == 200) {
                // The link is the string form of response.data; null data gives null.
                pageCallback.openUrl(response.data == null ? null : response.data.toString());
            } else {
                pageCallback.onShowMessage(response.code, response.message);
            }
            return;
        }
        if (callback == null) {
            return;
        }
        switch (id) {
            case REQ_STUDY_COIN:
                // A failed coin request, or data that does not parse into StudyCoinBean, reaches
                // the view as nothing at all.
                if (response.code == 200) {
                    StudyCoinBean bean = response.parse(StudyCoinBean.class);
                    if (bean != null) {
                        callback.onStudyCoinLoaded(bean);
                    }
                }
                break;
            case REQ_STUDY_ICON_LINK:
                if (response.code == 200) {
                    callback.onStudyIconLink(response.data == null ? null : response.data.toString());
                } else {
                    callback.onStudyIconError(response.code, response.message);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCancelled(int id) {

    }
}
