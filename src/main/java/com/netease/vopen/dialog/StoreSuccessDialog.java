/*
 * Dialog fragment with positive and negative buttons whose taps are relayed by
 * PositiveClickListener and NegativeClickListener to an optional Callback. Call setListener before
 * the user taps. The dialog is built in onCreateDialog from the dialog_collect_success layout,
 * with no title bar.
 */
package com.netease.vopen.dialog;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.netease.vopen.R;

/**
 * 收藏成功
 */
public class StoreSuccessDialog extends DialogFragment {
    public interface Callback {
        void onPositive();

        void onNegative();
    }

    /**
     * Package-private so the click listeners can read it. While it is null, button taps are
     * ignored.
     */
    Callback listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A ColorDrawable of 0x0 makes the window background fully transparent, so only the
        // inflated layout is visible.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x0));
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_collect_success, null);
        view.findViewById(R.id.positive_btn).setOnClickListener(new PositiveClickListener(this));
        view.findViewById(R.id.negative_btn).setOnClickListener(new NegativeClickListener(this));
        dialog.setContentView(view);
        return dialog;
    }

    public void setListener(Callback listener) {
        this.listener = listener;
    }
}
