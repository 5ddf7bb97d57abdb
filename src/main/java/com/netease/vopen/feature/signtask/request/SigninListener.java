/*
 * Receives the results of loading sign-in info and of submitting a new status; onStatusSubmitted
 * gets back the status value that was submitted.
 */
package com.netease.vopen.feature.signtask.request;

import com.netease.vopen.feature.signtask.bean.SigninInfoBean;

/**
 * 签到相关接口
 *
 */

public interface SigninListener {

    public void onSigninInfoLoaded(SigninInfoBean data);

    public void onSigninInfoFailed(int errCode, String errMsg);

    public void onStatusSubmitted(int newStatus);

    public void onStatusSubmitFailed(int errCode, String errMsg);
}
