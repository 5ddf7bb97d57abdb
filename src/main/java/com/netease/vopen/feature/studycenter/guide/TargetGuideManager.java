/*
 * Fetches the target guide list by giving a nested callback to a TargetGuideRequest and relaying
 * its success or error to the view callback passed to the constructor. Build the manager first,
 * then call loadTargetGuide. Results come back later through the nested callback, which forwards
 * them only while the listener is non-null.
 */
package com.netease.vopen.feature.studycenter.guide;

import com.netease.vopen.feature.studycenter.beans.StudyTargetGuideBean;

/**
 * ---------------------------------------------------------------
 * Description:目标引导管理类
 * ---------------------------------------------------------------
 */
public class TargetGuideManager {

    /**
     * Fully qualified because the nested TargetGuideCallback declared below shadows this
     * package-level type inside the class body.
     */
    private com.netease.vopen.feature.studycenter.guide.TargetGuideCallback listener;

    private TargetGuideRequest request;

    public TargetGuideManager(com.netease.vopen.feature.studycenter.guide.TargetGuideCallback targetGuideView) {
        listener = targetGuideView;
        request = new TargetGuideRequest(new TargetGuideCallback() {
            @Override
            public void onSuccess(StudyTargetGuideBean result) {
                if (listener != null){
                    listener.targetGuideSuc(result);
                }
            }

            @Override
            public void onError(int code, String message) {
                if (listener != null){
                    listener.targetGuideErr(code,message);
                }
            }
        });
    }

    public void loadTargetGuide()
    {
        request.requestTargetGuide();
    }

    public interface TargetGuideCallback{
        void onSuccess(StudyTargetGuideBean result);

        void onError(int code,String message);
    }
}
