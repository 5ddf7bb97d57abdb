/*
 * Lets the user edit their nickname, send it to the profile-modify endpoint and return the new
 * value to the caller. The text watcher tracks in hasInput whether the trimmed input is non-empty
 * and invalidates the options menu, so onPrepareOptionsMenu can enable or disable the save item.
 * Pressing save runs isValidNick, then sends the request with the nickname also stored in a
 * Bundle. networkCallBack reads the nickname back from that Bundle and, on code 200, sets
 * RESULT_OK with a "nick" extra and finishes.
 */
package com.netease.vopen.feature.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import com.netease.vopen.R;
import com.netease.vopen.common.activity.BaseActivity;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.feature.login.account.LoginUserInfo;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.text.TextUtil;

import java.util.HashMap;

public class NickActivity extends BaseActivity implements NetworkCallback {

  public String TAG = NickActivity.class.getSimpleName();

  /**
   * Task id passed to sendRequest and checked in onPreExecute and networkCallBack to pick out this
   * request's callbacks.
   */
  public static final int REQUEST_SET_NICK = 2;
  /**
   * True while the trimmed input has at least one character; onPrepareOptionsMenu reads it to set
   * the save item's enabled state.
   */
  private boolean hasInput = false;
  private EditText nickInput = null;

  /**
   * The caller gets the new nickname in the "nick" extra of its activity result when the save
   * succeeds.
   */
  public static void startForResult(Activity act, int requestCode) {
    Intent intent = new Intent(act, NickActivity.class);
    act.startActivityForResult(intent, requestCode);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.nick_layout);
    initUI();
  }

  public void initUI() {
    nickInput = findViewById(R.id.nick_text);
    // The watcher is attached before setText, so prefilling the current nickname already sets
    // hasInput and refreshes the menu.
    addTextWatcher();

    nickInput.setText(LoginUserInfo.getNickName());
    nickInput.requestFocus();
    // Puts the cursor after the prefilled text.
    nickInput.setSelection(nickInput.length());
  }

  private void addTextWatcher() {

    // 内容变化监听
    TextWatcher watcher = new TextWatcher() {
      public void afterTextChanged(Editable s) {

        String chars = s.toString().trim();

        int strLength = chars.length();

        // The menu is invalidated only when the state flips between empty and non-empty, not on
        // every keystroke; typing "ab" into an empty field flips it once, at "a".
        if (strLength < 1 && hasInput) {
          hasInput = false;
          supportInvalidateOptionsMenu();
        } else if (strLength >= 1 && !hasInput) {
          hasInput = true;
          supportInvalidateOptionsMenu();
        }

      }

      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }
    };
    nickInput.addTextChangedListener(watcher);
  }

  @Override
  public boolean onPrepareOptionsMenu(Menu menu) {
    if (hasInput) {
      menu.findItem(R.id.action_save).setEnabled(true);
    } else {
      // 屏蔽功能
      menu.findItem(R.id.action_save).setEnabled(false);
    }
    return super.onPrepareOptionsMenu(menu);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.nick_menu, menu);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    final int id = item.getItemId();

    if (id == R.id.action_save) {
      String newNick = nickInput.getText().toString();
      if (!isValidNick(newNick)) {
        return true;
      }

      // Form fields for the profile-modify request; "operator" names the field being changed.
      HashMap<String, String> map = new HashMap<>();
      map.put("name", newNick);
      map.put("operator", "name");

      // Keeps the nickname with the request, so the callback reports exactly the value that was
      // sent.
      Bundle it = new Bundle();
      it.putString("nick", newNick);
      NetworkManager.getInstance().sendRequest(this, REQUEST_SET_NICK, it, ApiEndpoints.profileModifyUrl, map,
          null);
      return true;

    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onPreExecute(int taskId) {
    if (taskId == REQUEST_SET_NICK) {
      showDialogLoadingCancelable(getString(R.string.setting_nick));
    }
  }

  @Override
  public void onCancelled(int taskId) {

  }

  @Override
  public void networkCallBack(int taskId, Bundle param, NetResponse result) {
    if (taskId == REQUEST_SET_NICK) {
      stopDialogLoading();
      switch (result.code) {
        // Code -1 is treated as a network failure; any code other than -1 or 200 shows the
        // server's message.
        case -1:
          ToastUtil.showToast(R.string.network_error);
          break;
        case 200:
          ToastUtil.showToast(R.string.set_nick_su);
          String newNick = param.getString("nick");
          // Hands the submitted nickname back to the caller through the result intent.
          Intent intent = new Intent();
          intent.putExtra("nick", newNick);
          setResult(RESULT_OK, intent);
          this.finish();
          break;
        default:
          ToastUtil.showToast(result.message);
          break;
      }

    }
  }

  private boolean isValidNick(String nickname) {
    if (TextUtil.isEmpty(nickname)) {
      ToastUtil.showToast(R.string.nick_null);
      return false;
    }

    int length = 0;
    try {
      // Length is counted in GBK bytes, so a CJK character counts 2 and an ASCII one counts 1:
      // eight CJK characters (16 bytes) pass, nine (18) fail. If encoding throws, the length check
      // is skipped and only the character check applies.
      length = nickname.getBytes("GBK").length;

      if (length > 16) {
        ToastUtil.showToast(R.string.nick_length);
        return false;
      }

    } catch (Exception ex) {

    }

    // Each character must be CJK, a digit, a letter or an underscore; any other character rejects
    // the name with the nick_emoji message.
    for (int i = 0; i < nickname.length(); i++) {
      char ch = nickname.charAt(i);

      if (!TextUtil.isCjk(ch) && !TextUtil.isDigit(ch) && !TextUtil.isLetter(ch)
          && !Character.toString(ch).equals("_")) {
        ToastUtil.showToast(R.string.nick_emoji);
        return false;
      }

    }

    return true;
  }
}
