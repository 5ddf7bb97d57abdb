/*
 * Loading-indicator contract for views: overloads show a message with or without a title,
 * optionally cancelable, and stopLoading hides it.
 */
package com.netease.vopen.mvp.view;

/**
 * MVP View 层基础接口
 * <p/>
 * 描述：View层的顶级接口
 */
public interface IBaseView {

    void showLoading(String title, String content);

    void showLoading(String content);

    void showLoadingCancelable(String content);

    void showLoadingCancelable(String title, String content);

    void stopLoading();
}
