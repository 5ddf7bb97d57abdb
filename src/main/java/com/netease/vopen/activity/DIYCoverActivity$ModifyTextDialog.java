package com.netease.vopen.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.netease.vopen.R;

/**
 * Text editor for the card's name and slogan. The inputs are prefilled from the card each time the
 * dialog is created.
 */
public class DIYCoverActivity$ModifyTextDialog extends DialogFragment {

    DIYCoverActivity activity;

    EditText nameInput;
    EditText sloganInput;

    public DIYCoverActivity$ModifyTextDialog() {
    }

    DIYCoverActivity$ModifyTextDialog(DIYCoverActivity activity) {
        this.activity = activity;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (activity == null) {
            activity = (DIYCoverActivity) getActivity();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View root = inflater.inflate(R.layout.diy_dialog_text_input,
                null);
        nameInput = (EditText) root.findViewById(R.id.diy_input_name);
        sloganInput = (EditText) root.findViewById(R.id.diy_input_slogan);
        builder.setView(root)
                .setTitle("输入")
                .setPositiveButton("保存", new SaveTextListener(this))
                .setNegativeButton("取消", null);
        String name = activity.cardView.getName();
        nameInput.setText(name);
        String slogan = activity.cardView.getSlogan();
        sloganInput.setText(slogan);
        return builder.create();
    }
}
