/*
 * Declares the operations a presenter can call on this view: show or hide the loading state, show
 * the empty and error states, update the like state, open the subscribe window for a HeaderBean,
 * navigate by an action bean, and show a share view.
 */
package com.netease.vopen.mvp.view;

import com.netease.vopen.beans.IActionBean;
import com.netease.vopen.beans.ShareBean;
import com.netease.vopen.constants.ShareScene;
import com.netease.vopen.subscribe.bean.HeaderBean;

public interface ISubscribeDetailView {
    void showLoadingView();

    void hideLoadingView();

    void showNoDataHint();

    void showLoadingErrorView();

    void updateLikeStoreView(boolean isLiked);

    void openSubscribeWindow(HeaderBean headerBean);

    void goToPage(IActionBean actionBean);
    
    void showShareView(ShareBean bean, ShareScene callback);
}
