package com.netease.vopen.web;

import com.netease.vopen.beans.ShareBean;

/**
 * What a web page reports through JsBridge2: its share info, an error status code, the class and
 * the content it shows.
 */
public interface ShareListener {

    void onShareInfo(ShareBean bean);

    void onStatusCode(int type);

    void onCurClassId(String curClassId);

    void onContentId(String contentId);
}
