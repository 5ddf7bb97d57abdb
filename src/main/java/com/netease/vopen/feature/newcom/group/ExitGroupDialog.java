/*
 * Bottom-styled confirmation dialog for leaving a group, whose cancel and confirm texts forward to
 * an ExitGroupListener together with the dialog itself.
 */
package com.netease.vopen.feature.newcom.group;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.netease.vopen.R;

public class ExitGroupDialog extends Dialog {
    ExitGroupListener listener;
    public ExitGroupDialog(Context context, ExitGroupListener listener) {
        super(context, R.style.BottomDialog);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_exit_group);
        TextView cancleTv = findViewById(R.id.cancel_tv);
        cancleTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onCancel(ExitGroupDialog.this);
                }
            }
        });
        TextView confirmTv = findViewById(R.id.confirm_tv);
        confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onConfirm(ExitGroupDialog.this);
                }
            }
        });

    }


    /**
     * The callbacks receive the dialog so the listener decides when to dismiss it. Neither button
     * closes the dialog itself, and with a null listener taps do nothing.
     */
    public interface ExitGroupListener {
        void onConfirm(Dialog dialog);
        void onCancel(Dialog dialog);
    }
}
