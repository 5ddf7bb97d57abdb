package com.netease.vopen.view.homeitem;

import com.netease.vopen.beans.FunctionBean;

import java.util.List;

/**
 * A home page item that shows what its presenter loads.
 */
public interface HomeItem {

    void showFunctionList(List<FunctionBean> list);

    void showLoadError(int status, String msg);
}
