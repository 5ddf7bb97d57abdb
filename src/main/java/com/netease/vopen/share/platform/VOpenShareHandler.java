/*
 * Shares a ShareBean inside the app itself. It builds a SendNewsRequest from the bean's type,
 * typeId and contentType, sends logged-out users to the login screen, and otherwise opens either
 * the timeline publishing screen or the share fragment, depending on the type.
 */
package com.netease.vopen.share.platform;

import androidx.fragment.app.FragmentActivity;

import com.netease.vopen.beans.ShareBean;
import com.netease.vopen.feature.login.LoginActivity;
import com.netease.vopen.feature.login.helper.LoginHelper;
import com.netease.vopen.feature.mycenter.activity.PublishTimelineActivity;
import com.netease.vopen.mycenter.listener.SendNewsPresenter;
import com.netease.vopen.share.ShareVOpenFragment;
import com.netease.vopen.type.SharePlatform;

public class VOpenShareHandler implements ShareHandler {

    private FragmentActivity activity = null;

    public VOpenShareHandler(FragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void share(ShareBean bean) {
        // A bean with type 0 returns before any request is built and before any login check.
        if (bean.type == 0) {
            return;
        }

        SendNewsPresenter.SendNewsRequest sendRequest = new SendNewsPresenter.SendNewsRequest(bean.type);
        sendRequest.setTypeId(bean.typeId);
        sendRequest.setContentType(bean.contentType);
        // Logged-out users are sent to LoginActivity, and this call shares nothing.
        if (!LoginHelper.isLogin()) {
            LoginActivity.startActivity(activity, 17);
            return;
        }
        // Types 8, 11, 16, 17, 3 and 21 go to PublishTimelineActivity with only the image and the
        // type; every other type goes to ShareVOpenFragment, which also receives the title.
        if (sendRequest.getType() == 8 || sendRequest.getType() == 11
                || sendRequest.getType() == 16
                || sendRequest.getType() == 17
                || sendRequest.getType() == 3
                || sendRequest.getType() == 21) {
            PublishTimelineActivity.startForResult(activity, 0,
                    bean.getImageUrl(SharePlatform.VOPEN), sendRequest.getType());
        } else {
            ShareVOpenFragment.start(sendRequest, bean.getShareTitle(SharePlatform.VOPEN),
                    bean.getImageUrl(SharePlatform.VOPEN));
        }
    }

}
