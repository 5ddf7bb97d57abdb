/*
 * Receives the results of loading the push states and of changing one push type's state, each as
 * success data or as an error code with a message.
 */
package com.netease.vopen.feature.setting;

import com.netease.vopen.beans.PushStateBean;

import java.util.List;

public interface PushStateCallback {
    void onGetPushBeansSu(List<PushStateBean> beans);
    void onGetPushBeansErr(int code, String errMsg);
    void onChangePushStatusSu(int type,int state);
    void onChangePushStatusErr(int code, String errMsg);
}
