/*
 * Runs profile loading and follow changes through one UserRelationRequest and forwards results to
 * a UserCareListener. release detaches the request and clears the listener, after which the null
 * checks in the callbacks drop any late result. DefaultUserCareListener is a ready-made listener
 * that ignores profile data, broadcasts a successful follow change as a UserCareEvent on the
 * default EventBus and toasts failures.
 */
package com.netease.vopen.feature.timeline.presenter;

import com.netease.vopen.feature.mycenter.bean.PCHeaderBean;
import com.netease.vopen.feature.timeline.listener.UserCareListener;
import com.netease.vopen.feature.timeline.request.UserRelationRequest;
import com.netease.vopen.util.ToastUtil;

import de.greenrobot.event.EventBus;

/**
 *
 *  操作关注的控制器
 */

public class UserCarePresenter {

    UserRelationRequest model = null;
    UserCareListener listener = null;

    public UserCarePresenter(UserCareListener listener) {
        this.listener = listener;
        setupModel();
    }

    /**
     * Call when the owner goes away; model stays non-null, so loadUserData or changeCare after
     * this still send requests, but their results are not forwarded.
     */
    public void release() {
        if (model != null) {
            model.detach();
        }
        if (listener != null) {
            listener = null;
        }
    }

    /**
     * 用户个人主页的信息
     */
    public void loadUserData(String userId) {
        model.requestUserInfo(userId);
    }


    /**
     * 关注 和 取消关注
     */
    public void changeCare(int tag, String uniqueId) {
        // tag and uniqueId go to the request as given; the result arrives as onUserCareChangeSu or
        // onUserCareChangeErr.
        model.requestFollowChange(tag, uniqueId);
    }

    private void setupModel() {
        model = new UserRelationRequest(new UserRelationRequest.RelationCallback() {

            @Override
            public void onUserInfoLoaded(PCHeaderBean pcHeaderBean) {
                if (listener != null) {
                    listener.onUserDataSu(pcHeaderBean);
                }
            }

            @Override
            public void onUserInfoFailed(int code, String message) {
                if (listener != null) {
                    listener.onUserDataErr(code, message);
                }
            }

            @Override
            public void onRelationChanged(int code, String message) {
                if (listener != null) {
                    listener.onUserCareChangeSu(code, message);
                }
            }

            @Override
            public void onRelationFailed(int code, String message) {
                if (listener != null) {
                    listener.onUserCareChangeErr(code, message);
                }
            }
        });
    }

    /**
     * Posted by DefaultUserCareListener on success with the code and message from the reply.
     */
    public static class UserCareEvent {
        public String message;
        public int code;

        public UserCareEvent(String msg, int code) {
            this.message = msg;
            this.code = code;
        }
    }

    public static class DefaultUserCareListener implements UserCareListener {
        @Override
        public void onUserDataSu(PCHeaderBean headerBean) {

        }

        @Override
        public void onUserDataErr(int code, String msg) {

        }

        @Override
        public void onUserCareChangeSu(int code, String msg) {
            EventBus.getDefault().post(new UserCareEvent(msg, code));
        }

        @Override
        public void onUserCareChangeErr(int code, String msg) {
            // A code of -1 shows a fixed network-retry text instead of the server message.
            ToastUtil.showShortToast(code == -1 ? "网络不给力 请稍后重试" : msg);
        }
    }
}
