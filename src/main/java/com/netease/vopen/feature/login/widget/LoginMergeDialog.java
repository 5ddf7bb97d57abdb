/*
 * Builds an AlertDialog whose message names both accounts from the LoginMergeBean in the
 * arguments, and whose three buttons report to a LoginMergeListener. The positive button sends
 * onChoose(CHOOSE_CURRENT), the negative one onChoose(CHOOSE_CONFLICT), and the neutral one
 * onCancel followed by onDismiss. Missing arguments or accounts leave the names empty instead of
 * failing. With no listener set, taps are ignored.
 */
package com.netease.vopen.feature.login.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.netease.vopen.feature.login.beans.LoginMergeBean;

/**
 * Asks which of two conflicting accounts to keep after a bind found the other account already in
 * use. The LoginMergeBean comes in the arguments under "login_merge_info"; keeping the current
 * account answers onChoose(100), keeping the other one onChoose(200).
 */
public class LoginMergeDialog extends DialogFragment {
    public static final int CHOOSE_CURRENT = 100;
    public static final int CHOOSE_CONFLICT = 200;

    public interface LoginMergeListener {
        void onChoose(int type);

        default void onCancel() {
        }

        default void onDismiss() {
        }
    }

    private LoginMergeListener listener;

    public void setListener(LoginMergeListener listener) {
        this.listener = listener;
    }

    /**
     * Same effect as setListener; either name can be used.
     */
    public void setLoginMergeListener(LoginMergeListener listener) {
        setListener(listener);
    }

    public void setMergeListener(LoginMergeListener listener) {
        setListener(listener);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The arguments may be absent; bean then stays null and both names become empty strings.
        LoginMergeBean bean = getArguments() == null ? null
                : (LoginMergeBean) getArguments().getSerializable("login_merge_info");
        String current = describe(bean == null ? null : bean.getCurrent());
        String conflict = describe(bean == null ? null : bean.getConflict());
        return new AlertDialog.Builder(getActivity())
                .setTitle("账号已被占用")
                .setMessage("当前账号：" + current + "\n已有账号：" + conflict + "\n请选择保留的账号")
                .setPositiveButton("保留当前账号", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onChoose(CHOOSE_CURRENT);
                        }
                    }
                })
                .setNegativeButton("保留已有账号", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onChoose(CHOOSE_CONFLICT);
                        }
                    }
                })
                .setNeutralButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the cancel button calls onCancel and onDismiss; the two choose
                        // buttons report onChoose alone.
                        if (listener != null) {
                            listener.onCancel();
                            listener.onDismiss();
                        }
                    }
                })
                .create();
    }

    /**
     * Prefers the nickname and falls back to the passport only when the nickname is null, so an
     * empty nickname is shown as is; a null account gives an empty string.
     */
    private static String describe(LoginMergeBean.MergeAccount account) {
        if (account == null) {
            return "";
        }
        return account.getNickName() == null ? account.getPassport() : account.getNickName();
    }
}
