package com.netease.vopen.activity;

import android.app.Dialog;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.netease.vopen.R;

/**
 * Shown after a cover is saved. It offers share, restart and cancel, each handled by its own
 * listener tied to this dialog.
 */
public class DIYCoverActivity$SaveDoneDialog extends DialogFragment {

    DIYCoverActivity activity;

    public DIYCoverActivity$SaveDoneDialog() {
    }

    DIYCoverActivity$SaveDoneDialog(DIYCoverActivity activity) {
        this.activity = activity;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (activity == null) {
            activity = (DIYCoverActivity) getActivity();
        }
        Dialog dialog = new Dialog(activity, R.style.DiyDialogTheme);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View root = inflater.inflate(R.layout.diy_dialog_save, null);
        TextView doShare = (TextView) root.findViewById(R.id.diy_do_share);
        doShare.setOnClickListener(new ShareDoneListener(this));
        TextView doAgain = (TextView) root.findViewById(R.id.diy_do_restart);
        doAgain.setOnClickListener(new RestartListener(this));
        TextView doCancel = (TextView) root.findViewById(R.id.diy_do_cancel);
        doCancel.setOnClickListener(new CancelListener(this));
        dialog.setContentView(root);
        return dialog;
    }
}
