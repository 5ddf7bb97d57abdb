/*
 * Issues the target classification list request and turns the network response into calls on the
 * manager's nested callback. requestTargetGuide starts the call with this object as its
 * NetworkCallback. networkCallBack later parses a 200 response into a StudyTargetGuideBean.
 */
package com.netease.vopen.feature.studycenter.guide;

import android.os.Bundle;

import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.feature.studycenter.beans.StudyTargetGuideBean;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;

/**
 * ---------------------------------------------------------------
 * Description:目标引导列表请求
 * ---------------------------------------------------------------
 */
public class TargetGuideRequest implements NetworkCallback{

    private TargetGuideManager.TargetGuideCallback callback;

    public TargetGuideRequest(TargetGuideManager.TargetGuideCallback callback) {
        this.callback = callback;
    }

    public void requestTargetGuide()
    {
        String url = ApiEndpoints.targetClassifyListUrl;
        // Tag 555 comes back in networkCallBack and must match its case label, or the response is
        // ignored.
        NetworkManager.getInstance().startRequest(this, 555,null,url,null,null);
    }

    @Override
    public void networkCallBack(int tag, Bundle params, NetResponse response) {
        switch (tag){
            case 555:
                // Non-200 codes go to onError. A 200 whose body parses to null is also sent to
                // onError, with code 200 and the response message.
                if (response.code == 200) {
                    StudyTargetGuideBean bean = response.parseObject(StudyTargetGuideBean.class);
                    if (bean != null) {
                        if (callback != null){
                            callback.onSuccess(bean);
                        }
                    } else {
                        callback.onError(response.code,response.message);
                    }
                } else {
                    if (callback != null)
                        callback.onError(response.code,response.message);
                }
                break;
        }
    }

    @Override
    public void onPreExecute(int tag) {

    }

    @Override
    public void onCancelled(int tag) {

    }
}
