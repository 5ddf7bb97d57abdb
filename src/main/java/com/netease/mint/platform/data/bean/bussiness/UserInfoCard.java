package com.netease.mint.platform.data.bean.bussiness;

import com.netease.mint.platform.data.bean.common.BaseBean;
import com.netease.mint.platform.data.bean.common.User;

/**
 * A user's card in the live room (shown by the user dialog): the user as the server answers it.
 */
public class UserInfoCard extends BaseBean {
    private User user;

    public User getUser() {
        return user;
    }
}
