/*
 * Maps numeric error codes to user-facing messages. The messages come from the app's string
 * resources, looked up through the application instance, and an unknown-error text is the
 * fallback.
 */
package com.netease.vopen.config;

import com.netease.vopen.R;
import com.netease.vopen.app.VopenApp;

public class ErrorMessages extends ErrorMessageBase {

    /**
     * 根据错误码返回提示文字，错误码 2097153 返回 null
     */
    public static String getErrorMessage(int errorCode) {
        int res;
        // Several codes share one message. Five codes give the network error, three give the
        // data-loading failure, and both 1122307 and 1122313 give the invalid-username text.
        switch (errorCode) {
            // This is the only case that returns null instead of text, so callers must handle null
            // before showing the message.
            case 2097153:
                return null;

            case 1048578:
                res = R.string.transaction_fail;
                break;

            case 1048585:
                res = R.string.sever_err;
                break;

            case 1048587:
                res = R.string.sever_being_maintain;
                break;

            case 1122305:
            case 3145729:
            case 3145730:
            case 3145731:
            case 3145732:
                res = R.string.network_error;
                break;

            case 1146880:
                res = R.string.relogin_needed;
                break;

            case 1118209:
                res = R.string.login_grammar_err;
                break;

            case 1118210:
                res = R.string.login_exceed;
                break;

            case 1118211:
                res = R.string.login_no_userid;
                break;

            case 1118213:
                res = R.string.login_password_err;
                break;

            case 1118212:
                res = R.string.login_userid_locked;
                break;

            case 1118208:
                res = R.string.login_failed_common;
                break;

            case 1130496:
                res = R.string.add_store_err;
                break;

            case 1134592:
                res = R.string.del_store_err;
                break;
            case 2228480:
                res = R.string.no_need_update;
                break;
            case 1126401:
            case 1130497:
            case 1134593:
                res = R.string.inner_dataloading_failed;
                break;

            case 1122306:
                res = R.string.register_username_null;
                break;
            case 1122307:
                res = R.string.register_invalid_username;
                break;
            case 1122308:
                res = R.string.register_passwaord_null;
                break;
            case 1122309:
                res = R.string.register_invalid_password;
                break;
            case 1122311:
                res = R.string.register_user_exist;
                break;
            case 1122312:
                res = R.string.register_fail;
                break;
            case 1122313:
                res = R.string.register_invalid_username;
                break;

            case 3145733:
                res = R.string.token_err;
                break;
            // Any code not listed, including zero or negative values, falls back to the
            // unknown-error string.
            default:
                res = R.string.unkown_err;
        }
        // One getString call at the end serves every case that sets res. For example, 1118213 sets
        // the password-error id and returns that string's text.
        return VopenApp.getInstance3().getResources().getString(res);
    }
}
