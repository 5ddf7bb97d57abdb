package com.netease.mint.platform.data.bean.liveroombean;

import com.netease.mint.platform.data.bean.common.BaseBean;

import java.util.List;

/**
 * The live room's activity list as the server answers it.
 */
public class ActivityListBean extends BaseBean {
    private List<ActivityBean> activity;

    public List<ActivityBean> getActivity() {
        return activity;
    }
}
