/*
 * Receives sign-in results from GroupSignPresenter; the success result may be null.
 */
package com.netease.vopen.publish.mvp;

import com.netease.vopen.publish.mvp.bean.GroupSign;

public interface GroupSignView {
    void onGroupSignSuc(GroupSign groupSign);

    void onGroupSignErr(int code, String msg);

}
