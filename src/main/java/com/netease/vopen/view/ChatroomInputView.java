/*
 * Provides a chat room input bar with a title, an edit field, a character counter and a send
 * button. A send click passes a network check and an input check before the caller's listener is
 * told; the caller then reads the text with getInputText and can empty it with clearInput. A
 * CommentTextWatcher built with this view is registered on the edit field as it changes.
 */
package com.netease.vopen.view;

import android.content.Context;
import android.os.IBinder;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.net.NetUtils;
import com.netease.vopen.util.ToastUtils;
import com.netease.vopen.crash.Logger;
import com.netease.vopen.util.text.StringUtils;

public class ChatroomInputView extends LinearLayout implements View.OnClickListener {

  private TextView titleView;
  private TextView sendView;
  private EditText inputEdit;
  private OnClickListener sendClickListener;
  TextView numView;
  /**
   * Created at field initialization, which runs before any constructor body, so it exists when
   * initView registers it.
   */
  private TextWatcher textWatcher = new CommentTextWatcher(this);

  public ChatroomInputView(Context context) {
    super(context);
    initView();
  }

  public ChatroomInputView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView();
  }

  public ChatroomInputView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView();
  }

  private void initView() {
    // Attaching to this LinearLayout makes the layout's views children here, so the lookups below
    // resolve.
    LayoutInflater.from(getContext()).inflate(R.layout.reply_view, this, true);
    titleView = (TextView) findViewById(R.id.input_title);
    sendView = (TextView) findViewById(R.id.send_tv);
    inputEdit = (EditText) findViewById(R.id.input_send_edit);
    numView = (TextView) findViewById(R.id.input_num);
    // The counter starts at 0/200 for an empty field.
    numView.setText("0/200");

    sendView.setOnClickListener(this);
    inputEdit.addTextChangedListener(textWatcher);
  }

  public void setTitle(String title) {
    titleView.setText(title);
  }

  /**
   * Passing false disables the button, so onClick does not fire for it.
   */
  public void setSendButton(String text, boolean enable) {
    sendView.setText(text);
    sendView.setEnabled(enable);
  }

  public String getInputText() {
    return inputEdit.getText().toString();
  }

  public void setOnSendClickListener(OnClickListener l) {
    sendClickListener = l;
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.send_tv:
        if (!NetUtils.isNetworkAvailable(VopenApp.appContext)) {
          Logger.logError("ChatroomInputView", "NET ERROR");
          ToastUtils.showShortToastRes(R.string.chat_room_no_network);
        } else {
          if (checkInput(inputEdit.getText().toString())) {
            if (sendClickListener != null) {
              sendClickListener.onClick(v);
            }
          }
        }
        break;
      default:
        break;
    }
  }

  public void requestInputFocus() {
    inputEdit.requestFocus();
  }

  public IBinder getInputViewWindowToken() {
    // The edit field's window token, null while the field is not attached to a window.
    return inputEdit.getWindowToken();
  }

  public void clearInput() {
    inputEdit.setText("");
  }

  private boolean checkInput(String text) {
    // Blank text, judged after trimming, is rejected first; the two-character minimum is then
    // checked on the untrimmed text. Example: " a" trims to "a", so it is not blank, and its
    // length 2 passes; "a" fails the second check.
    boolean result = false;
    if (StringUtils.isEmpty(text.trim())) {
      ToastUtils.showShortToast("评论内容不能为空");
    } else if (text.length() < 2) {
      ToastUtils.showShortToast("内容至少需要两个字");
    } else {
      result = true;
    }

    return result;
  }
}
