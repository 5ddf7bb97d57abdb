/*
 * Delivers training-camp course progress, or an error code and message.
 */
package com.netease.vopen.feature.payment.views;

import com.netease.vopen.feature.pay.beans.TrainingProgressBean;

/**
 * Progress of a training-camp course.
 */
public interface TrainingCallback {

    void onTrainingProgressSu(TrainingProgressBean bean);

    void onTrainingProgressErr(int code, String message);
}
