/*
 * Wraps the reply input row. bindView finds the text field and the send button and makes a send
 * tap hand the trimmed text to the SubmitListener. The field is not cleared here; getEditText and
 * getSendButton expose both views so the owner can clear, focus or disable them.
 */
package com.netease.vopen.classbreak.ui.qstnrplydtl.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.netease.vopen.R;

/**
 * The reply input of the answer-detail screen: a text field and a send button that hands the
 * typed text (when there is any) to the SubmitListener.
 */
public class CommentInputBar {

    public interface SubmitListener {
        void onSubmit(String content);
    }

    private View view;
    private EditText editText;
    private View sendButton;
    private SubmitListener submitListener;

    public void bindView(View view) {
        this.view = view;
        editText = (EditText) view.findViewById(R.id.cb_rply_input_edit);
        sendButton = view.findViewById(R.id.cb_rply_input_send);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed first, so a field holding only spaces counts as empty and is
                // not sent; "  hi " is submitted as "hi".
                String content = editText.getText().toString().trim();
                // A tap does nothing when no listener is set or the text is empty.
                if (submitListener != null && !TextUtils.isEmpty(content)) {
                    submitListener.onSubmit(content);
                }
            }
        });
    }

    public View getView() {
        return view;
    }

    public View getSendButton() {
        return sendButton;
    }

    public EditText getEditText() {
        return editText;
    }

    public void setSubmitListener(SubmitListener listener) {
        this.submitListener = listener;
    }
}
