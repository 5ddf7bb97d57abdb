package com.netease.vopen.activity;

import weibo.core.WeiboBindListener;

/**
 * The binding screen's listener on its account service, registered for as long as the screen lives.
 */
class MBlogBindListener implements WeiboBindListener {

    final MBlogBindActivity activity;

    MBlogBindListener(MBlogBindActivity activity) {
        this.activity = activity;
    }
}
