package com.netease.vopen.feature.mycenter.contract;

import com.netease.vopen.feature.mycenter.bean.PCFuncBean;

import java.util.List;

/**
 * The profile function list: what PcFuncPresenter hands to its view.
 */
public interface PcFuncContract {

    interface PcFuncView {
        void onFuncListLoaded(List<PCFuncBean> list);

        void onFuncListFailed(int code, String msg);
    }
}
