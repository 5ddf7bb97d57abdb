package com.netease.vopen.share;

/**
 * Where in the app a share was started (kept in ShareBean.shareFrom).
 */
public enum ShareFrom {
    FROM_DEFAULT,
    FROM_SHARE_POSTER,
    FROM_SHARE_WXCIRCLE,
    FROM_SHARE_WXCIRCLE_BREAK,
    FROM_IDEA_DETAIL
}
