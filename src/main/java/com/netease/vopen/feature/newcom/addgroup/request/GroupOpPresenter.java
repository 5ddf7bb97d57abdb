/*
 * Holds a GroupOpRequest and a GroupOpView, and defines the callback through which group
 * operations report the group id and operation type. release() tears both down.
 */
package com.netease.vopen.feature.newcom.addgroup.request;

public class GroupOpPresenter {
    private GroupOpRequest requester;
    private GroupOpView view;

    /**
     * Both methods echo back the groupId and type sent with the request, so the receiver can tell
     * which operation finished.
     */
    public interface GroupOpCallback {
        void onSuccess(int groupId, int type);

        void onError(int groupId, int type, int code, String message);
    }

    public void release() {
        if (requester != null) {
            requester.release();
            requester = null;
        }
        view = null;
    }
}
