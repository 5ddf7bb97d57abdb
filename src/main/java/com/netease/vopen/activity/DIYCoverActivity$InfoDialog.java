package com.netease.vopen.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.netease.vopen.R;

/**
 * Help dialog bound to its host DIYCoverActivity, styled with DiyDialogTheme. Its close
 * button is handled by InfoCloseListener.
 */
@SuppressLint("NewApi")
public class DIYCoverActivity$InfoDialog extends DialogFragment {

    DIYCoverActivity activity;

    public DIYCoverActivity$InfoDialog() {
    }

    DIYCoverActivity$InfoDialog(DIYCoverActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (activity == null && context instanceof DIYCoverActivity) {
            activity = (DIYCoverActivity) context;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(activity, R.style.DiyDialogTheme);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View root = inflater.inflate(R.layout.diy_dialog_info, null);
        TextView closeBtn = (TextView) root.findViewById(R.id.diy_info_close);
        closeBtn.setOnClickListener(new InfoCloseListener(this));
        dialog.setContentView(root);
        return dialog;
    }
}
