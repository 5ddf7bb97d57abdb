/*
 * Common entry point that each platform handler implements to share one ShareBean.
 */
package com.netease.vopen.share.platform;

import com.netease.vopen.beans.ShareBean;

public interface ShareHandler {
    void share(ShareBean bean);
}
