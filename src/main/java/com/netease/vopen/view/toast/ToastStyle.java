package com.netease.vopen.view.toast;

/**
 * Look of a tip shown by LoadingDialog / CustomToast.
 */
public enum ToastStyle {
    DEFAULT,
    NORMAL,
    SUCCESS,
    WARNING,
    ERROR
}
