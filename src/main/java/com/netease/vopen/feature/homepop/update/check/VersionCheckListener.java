package com.netease.vopen.feature.homepop.update.check;

import com.netease.vopen.beans.CheckVersionInfo;

/**
 * Answer of a VersionChecker: the server's version info, or the error code and message.
 */
public interface VersionCheckListener {

    void onCheckSuccess(CheckVersionInfo info);

    void onCheckError(int code, String msg);
}
