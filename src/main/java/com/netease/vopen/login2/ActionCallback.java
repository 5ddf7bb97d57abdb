package com.netease.vopen.login2;

import com.netease.vopen.type.ActionType;

/**
 * Callback for user actions.
 */
public interface ActionCallback {
    /**
     * Notifying a click
     */
    void onClick(ActionType type, Object data);

    /**
     * Notifying a result
     */
    void onResult(int status, Object info);

}
