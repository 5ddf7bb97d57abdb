/*
 * Connects a GroupSignView to a GroupSignModel: requests go to the model, and the model's callback
 * is forwarded to the view while it is still attached. After onDestroy detaches both, requests and
 * results are ignored.
 */
package com.netease.vopen.publish.mvp;

import com.netease.vopen.publish.mvp.bean.GroupSign;

public class GroupSignPresenter {
    private GroupSignModel mGroupSignModel;
    private GroupSignView mGroupSignView;

    public GroupSignPresenter(GroupSignView groupSignView) {
        mGroupSignView = groupSignView;

        mGroupSignModel = new GroupSignModel(new Callback() {
            @Override
            public void onGroupSignSuc(GroupSign groupSign) {
                // The view is null after onDestroy, so a result arriving then is dropped.
                if (mGroupSignView != null) {
                    mGroupSignView.onGroupSignSuc(groupSign);
                }
            }

            @Override
            public void onGroupSignErr(int code, String msg) {
                if (mGroupSignView != null) {
                    mGroupSignView.onGroupSignErr(code, msg);
                }
            }
        });
    }

    /**
     * 请求圈子签到信息
     *
     * @param groupId 圈子id，小于0时直接回调空结果
     */
    public void requestGroupSign(int groupId) {
        if (groupId < 0) {
            if (mGroupSignView != null) {
                mGroupSignView.onGroupSignSuc(null);
            }
            return;
        }

        // Null after onDestroy, so requests made then do nothing; a groupId of 0 is still sent.
        if (mGroupSignModel != null) {
            mGroupSignModel.requestGroupSign(groupId);
        }
    }

    public void onDestroy() {
        if (mGroupSignModel != null) {
            // The model is destroyed first so its network request is cancelled before the
            // reference is dropped.
            mGroupSignModel.onDestroy();
            mGroupSignModel = null;
        }
        mGroupSignView = null;
    }

    public interface Callback {
        void onGroupSignSuc(GroupSign groupSign);

        void onGroupSignErr(int code, String msg);

    }
}
