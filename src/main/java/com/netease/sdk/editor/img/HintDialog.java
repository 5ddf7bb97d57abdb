/*
 * Shows an AlertDialog with a message and two buttons whose texts the caller sets before showing
 * it. The negative button calls the listener's onCancel() and the positive one its onConfirm().
 * Either button also closes the dialog, as AlertDialog buttons do.
 */
package com.netease.sdk.editor.img;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * Two-button question: cancel or confirm go to the listener, which dismisses the dialog.
 */
public class HintDialog extends DialogFragment {

    /**
     * Only the two buttons call these; a back press or an outside touch closes the dialog without
     * calling either.
     */
    public interface ActionListener {
        void onCancel();

        void onConfirm();
    }

    /**
     * These are plain fields read once in onCreateDialog, so setters called after that do not
     * change the dialog already shown.
     */
    private CharSequence message;
    private CharSequence confirmText;
    private CharSequence cancelText;
    private ActionListener listener;

    public void setMessage(CharSequence message) {
        this.message = message;
    }

    public void setConfirmText(CharSequence confirmText) {
        this.confirmText = confirmText;
    }

    public void setCancelText(CharSequence cancelText) {
        this.cancelText = cancelText;
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setMessage(message)
                .setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // With no listener, the button only closes the dialog.
                        if (listener != null) {
                            listener.onCancel();
                        }
                    }
                })
                .setPositiveButton(confirmText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onConfirm();
                        }
                    }
                })
                .create();
    }
}
