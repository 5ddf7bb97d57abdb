package com.netease.vopen.util.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.netease.vopen.R;

/**
 * The short forms of DialogTool's dialogs: one-button notices, two-button confirms from string
 * resources and the waiting dialog.
 */
public class DialogUtil {

    /** onSure / onCancel with the dialog; the implementer dismisses it. */
    public interface DialogCallback extends DialogTool.OnSureCancelListener {
    }

    /** The two kinds of post the community's publish button offers. */
    public interface OnPublishSelectListener {
        void onIdeaSelected();

        void onQuestionSelected();
    }

    /**
     * A dialog without a title holding the given layout; the caller finds its views and shows it.
     */
    public static Dialog createDialog(Context context, int layoutId, boolean cancelable,
                                      DialogInterface.OnCancelListener cancelListener) {
        Dialog dialog = new Dialog(context, R.style.translucent_noTitle);
        dialog.setContentView(layoutId);
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelListener);
        return dialog;
    }

    /** A list of the two kinds of post; a tap closes it and hands the choice on. The caller shows it. */
    public static Dialog createPublishDialog(Context context, final OnPublishSelectListener listener) {
        CharSequence[] items = {context.getString(R.string.community_publish_idea),
                context.getString(R.string.community_publish_question)};
        return new AlertDialog.Builder(context).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (which == 0) {
                    listener.onIdeaSelected();
                } else {
                    listener.onQuestionSelected();
                }
            }
        }).create();
    }

    /** A notice with one button; cancelable says whether back / outside taps close it. */
    public static Dialog showDialog(Context context, String title, String content, String sureStr,
                                    boolean cancelable, DialogCallback callback) {
        return DialogTool.showAlertDialogCancelable(context, title, content, sureStr, cancelable, callback);
    }

    public static Dialog show(Context context, String title, String content, String sureStr,
                              boolean cancelable, DialogCallback callback) {
        return showDialog(context, title, content, sureStr, cancelable, callback);
    }

    public static Dialog showConfirmDialog(Context context, String title, String content, String sureStr,
                                           boolean cancelable, DialogCallback callback) {
        return showDialog(context, title, content, sureStr, cancelable, callback);
    }

    /** A confirm with two buttons from string resources; 0 leaves that text out. */
    public static Dialog showConfirmDialog(Context context, int titleResId, int contentResId, int sureResId,
                                           int cancelResId, DialogCallback callback) {
        return DialogTool.showConfirmDialogByResIds(context, titleResId, contentResId, sureResId, cancelResId, callback);
    }

    public static Dialog showDialog(Context context, int titleResId, int contentResId, int sureResId,
                                    int cancelResId, DialogCallback callback) {
        return showConfirmDialog(context, titleResId, contentResId, sureResId, cancelResId, callback);
    }

    public static Dialog show(Context context, int titleResId, int contentResId, int sureResId,
                              int cancelResId, DialogCallback callback) {
        return showConfirmDialog(context, titleResId, contentResId, sureResId, cancelResId, callback);
    }

    public static Dialog showConfirm(Context context, int titleResId, int contentResId, int sureResId,
                                     int cancelResId, DialogCallback callback) {
        return showConfirmDialog(context, titleResId, contentResId, sureResId, cancelResId, callback);
    }

    /** A two-button confirm with texts. */
    public static Dialog showConfirmDialog(Context context, String title, String content, String sureStr,
                                           String cancelStr, DialogCallback callback) {
        return DialogTool.showConfirmDialog(context, title, content, sureStr, cancelStr, callback);
    }

    /** A confirm whose only text is its question. */
    public static Dialog showConfirmDialog(Context context, String question, String sureStr, String cancelStr,
                                           DialogCallback callback) {
        return DialogTool.showConfirmDialog(context, question, null, sureStr, cancelStr, callback);
    }

    public static Dialog showDialog(Context context, String question, String sureStr, String cancelStr,
                                    DialogCallback callback) {
        return showConfirmDialog(context, question, sureStr, cancelStr, callback);
    }

    public static Dialog showDialog(Context context, String title, String content, String sureStr,
                                    String cancelStr, DialogCallback callback) {
        return showConfirmDialog(context, title, content, sureStr, cancelStr, callback);
    }

    /** A one-button notice whose text has the given colour resource. */
    public static Dialog showTipDialog(Context context, String title, String content, int contentColorResId,
                                       String sureStr, boolean cancelable, DialogCallback callback) {
        return DialogTool.showAlertDialogFull(context, title, content, contentColorResId, sureStr, cancelable, callback);
    }

    public static Dialog showConfirmDialogRes(Context context, int questionResId, int sureResId, int cancelResId,
                                              DialogCallback callback) {
        return showConfirmDialog(context, questionResId, 0, sureResId, cancelResId, callback);
    }

    public static Dialog showLoadingDialog(Context context, String title, String content, boolean cancelable) {
        return DialogTool.showProgressDialog(context, title, content, cancelable);
    }
}
