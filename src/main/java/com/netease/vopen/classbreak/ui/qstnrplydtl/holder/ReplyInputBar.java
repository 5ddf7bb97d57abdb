/*
 * Wraps the message input row, which holds an edit text and a send button. bindView looks up both
 * and attaches SendClickListener, which checks the text and passes it to the ReplySendListener.
 * The editText and listener fields are package-private so that listener can read them.
 */
package com.netease.vopen.classbreak.ui.qstnrplydtl.holder;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.vopen.R;

public class ReplyInputBar {

    private View rootView;

    public RelativeLayout inputBar;
    public TextView sendButton;
    public EditText editText;

    public void bindView(View rootView) {
        this.rootView = rootView;

        inputBar = (RelativeLayout) rootView.findViewById(R.id.textMessageLayout);
        sendButton = (TextView) rootView.findViewById(R.id.send);
        sendButton.setOnClickListener(new SendClickListener(this));
        editText = (EditText) rootView.findViewById(R.id.editTextMessage);
    }

    public View getView() {
        return rootView;
    }

    public EditText getEditText() {
        return editText;
    }

    public View getSendButton() {
        return sendButton;
    }

    ReplySendListener listener;

    public void setListener(ReplySendListener listener) {
        this.listener = listener;
    }

    /**
     * Gets the text as typed. The empty check is done before this is called.
     */
    public interface ReplySendListener {
        public void onMessageSend(String message);
    }
}
