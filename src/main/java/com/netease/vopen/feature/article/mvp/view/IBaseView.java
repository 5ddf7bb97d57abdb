package com.netease.vopen.feature.article.mvp.view;

/**
 * View contract of the base activities: the loading dialog a presenter opens and closes.
 */
public interface IBaseView {

    void showDialogLoading(String information);

    void showDialogLoading(String message, String subMessage);

    void showDialogLoadingCancelable(String information);

    void showDialogLoadingCancelable(String message, String subMessage);

    void stopDialogLoading();
}
