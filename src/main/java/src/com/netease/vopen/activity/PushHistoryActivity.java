/*
 * Opens the push history page, a list screen whose content is the fragment returned by
 * createFragment.
 */
package com.netease.vopen.activity;

import android.content.Context;
import android.content.Intent;
import androidx.fragment.app.Fragment;

import com.netease.vopen.frag.MsgSysFragment;

/**
 * 推送历史页面
 */

public class PushHistoryActivity extends BaseListActivity2 {

  public static void start(Context context) {
    Intent intent = new Intent(context, PushHistoryActivity.class);
    context.startActivity(intent);
  }

  /**
   * Supplies the message fragment that the shared list activity hosts.
   */
  @Override protected Fragment createFragment() {
    return MsgSysFragment.getInstance();
  }


}
