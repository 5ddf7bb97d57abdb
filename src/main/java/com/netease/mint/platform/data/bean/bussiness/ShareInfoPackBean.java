package com.netease.mint.platform.data.bean.bussiness;

import com.netease.mint.platform.data.bean.common.CommonBean;
import com.netease.mint.platform.mvp.model.ShareInfo;

/**
 * A room's share as the server answers it.
 */
public class ShareInfoPackBean extends CommonBean {
    private ShareInfo shareInfo;

    public ShareInfo getShareInfo() {
        return shareInfo;
    }
}
