/*
 * Wraps StudyTimeRequest for study-time settings. The constructor builds the request around an
 * anonymous DurationCallback that forwards list, update and remind-time results to a
 * StudyTimeCallback view. loadDurations, updateDuration and loadRemindTime only start requests.
 * The forwards read the view field through PlanDurationPresenter.this, so after release nulls it,
 * late results are dropped.
 */
package com.netease.vopen.feature.newplan.presenter;

import com.netease.vopen.feature.newplan.api.StudyTimeRequest;
import com.netease.vopen.feature.newplan.beans.RemindTimeBean;
import com.netease.vopen.feature.newplan.beans.StudyTimeSettingBean;
import com.netease.vopen.feature.newplan.callback.StudyTimeCallback;

import java.util.List;

public class PlanDurationPresenter {

    private StudyTimeRequest model;

    private StudyTimeCallback view;

    public PlanDurationPresenter(StudyTimeCallback view) {
        this.view = view;
        // Reading PlanDurationPresenter.this.view rather than a captured parameter lets release,
        // which nulls the field, silence every forward below.
        this.model = new StudyTimeRequest(new DurationCallback() {
            @Override
            public void onDurationsLoaded(List<StudyTimeSettingBean> durations) {
                if(PlanDurationPresenter.this.view != null) {
                    PlanDurationPresenter.this.view.onLoadDurationListSuc(durations);
                }
            }

            @Override
            public void onDurationsError(int code, String errMsg) {
                if(PlanDurationPresenter.this.view != null) {
                    PlanDurationPresenter.this.view.onLoadDurationListErr(code, errMsg);
                }
            }

            @Override
            public void onDurationUpdated(long promiseTime) {
                if(PlanDurationPresenter.this.view != null) {
                    PlanDurationPresenter.this.view.onUpdateDurationSuc(promiseTime);
                }
            }

            @Override
            public void onDurationUpdateError(int code, String errMsg) {
                if(PlanDurationPresenter.this.view != null) {
                    PlanDurationPresenter.this.view.onUpdateDurationErr(code, errMsg);
                }
            }

            @Override
            public void onRemindTimeLoaded(RemindTimeBean timeBean) {
                if(PlanDurationPresenter.this.view != null) {
                    PlanDurationPresenter.this.view.onObtainRemindTimeSuc(timeBean);
                }
            }

            @Override
            public void onRemindTimeError(int code, String errMsg) {
                if(PlanDurationPresenter.this.view != null) {
                    PlanDurationPresenter.this.view.onObtainRemindTimeErr(code, errMsg);
                }
            }
        });
    }

    public void loadDurations() {
        model.requestStudyTimeSettings();
    }

    /**
     * Passes minutes through unchanged; the outcome returns as onDurationUpdated with promiseTime,
     * or as onDurationUpdateError.
     */
    public void updateDuration(long minutes) {
        model.updateStudyDuration(minutes);
    }

    public void loadRemindTime() {
        model.requestRemindTime();
    }

    public void release() {
        // The request is detached but the reference is kept, so a load call after release still
        // reaches it.
        if(model != null) {
            model.detach();
        }
        if(view != null) {
            view = null;
        }
    }

    /**
     * Contract between StudyTimeRequest and this presenter. Each result kind has one success and
     * one error method, mapped one to one onto StudyTimeCallback.
     */
    public interface DurationCallback {

        void onDurationsLoaded(List<StudyTimeSettingBean> durations);

        void onDurationsError(int code, String errMsg);

        void onDurationUpdated(long promiseTime);

        void onDurationUpdateError(int code, String errMsg);

        void onRemindTimeLoaded(RemindTimeBean timeBean);

        void onRemindTimeError(int code, String errMsg);
    }
}
