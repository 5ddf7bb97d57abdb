package com.netease.vopen.feature.home.mvp;

/**
 * The home screen's side of the column (tab) config load.
 */
public interface HomeView {

    void onColumnConfigLoaded(String json);

    void onColumnConfigFailed(int code, String msg);
}
