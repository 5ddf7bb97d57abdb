package com.netease.mint.platform.data.bean.bussiness;

import com.netease.mint.platform.data.bean.common.CommonBean;
import com.netease.mint.platform.data.bean.common.User;

/**
 * The live platform's answer to who the signed-in user is.
 */
public class LoginUserInfo extends CommonBean {
    private User user;

    public User getUser() {
        return user;
    }
}
