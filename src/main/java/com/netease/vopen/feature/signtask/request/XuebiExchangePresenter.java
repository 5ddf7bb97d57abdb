/*
 * Loads the exchange list. loadExchangeList passes the bonus id to a XuebiExchangeRequest made in
 * the constructor, and its anonymous XuebiExchangeCallback relays onListLoaded and onError to the
 * listener as onExchangeListLoaded and onExchangeListFailed.
 */
package com.netease.vopen.feature.signtask.request;

import com.netease.vopen.feature.signtask.bean.XuebiExchangeBean;

import java.util.List;

/**
 * 学币兑换列表数据加载器
 *
 */

public class XuebiExchangePresenter {

    private XuebiExchangeListener listener;

    private XuebiExchangeRequest request;

    public XuebiExchangePresenter(XuebiExchangeListener listener) {
        this.listener = listener;
        this.request = new XuebiExchangeRequest(new XuebiExchangeCallback() {
            @Override
            public void onListLoaded(List<XuebiExchangeBean> list) {
                // A null listener is tolerated: requests still go out but their results are
                // dropped.
                if (XuebiExchangePresenter.this.listener != null) {
                    XuebiExchangePresenter.this.listener.onExchangeListLoaded(list);
                }
            }

            @Override
            public void onError(int errCode, String errMsg) {
                if (XuebiExchangePresenter.this.listener != null) {
                    XuebiExchangePresenter.this.listener.onExchangeListFailed(errCode, errMsg);
                }
            }
        });
    }

    public void loadExchangeList(int bonusId) {
        request.loadExchangeList(bonusId);
    }

    public interface XuebiExchangeCallback {

        public void onListLoaded(List<XuebiExchangeBean> list);

        public void onError(int errCode, String errMsg);
    }
}
