package com.netease.mint.platform.data.bean.liveroombean;

import com.netease.mint.platform.data.bean.common.BaseBean;

import java.util.List;

/**
 * The news feed's live list ("mint_live"), from which another room is picked.
 */
public class NewsListBean extends BaseBean {
    private List<NewsListItemBean> mint_live;

    public List<NewsListItemBean> getMint_live() {
        return mint_live;
    }
}
