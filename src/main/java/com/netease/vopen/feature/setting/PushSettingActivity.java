/*
 * Shows a system notification switch and per-type push reminder switches, and keeps them in step
 * with cached, remote and local state. onCreate binds the views, applies the cached push states,
 * then creates a PushStateManager that fetches states only when the user is logged in; results
 * come back through the PushStateCallback methods. Each reminder switch maps to a numeric type (1,
 * 2, 4 to 8) and sends status 1 or 0. Logged-out changes are applied only locally, and logged-in
 * ones go through the manager and are mirrored locally on success. onResume reads the system
 * notification permission and chooses which layout is visible.
 */
package com.netease.vopen.feature.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NotificationManagerCompat;

import com.netease.vopen.R;
import com.netease.vopen.beans.PushStateBean;
import com.netease.vopen.cache.AppCache;
import com.netease.vopen.common.activity.BaseActivity;
import com.netease.vopen.dialog.tip.PushSettingsCloseTipActivity;
import com.netease.vopen.dialog.tip.PushSwitchHelper;
import com.netease.vopen.feature.login.helper.LoginHelper;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.SwitchBean;
import com.netease.vopen.view.SlideSwitch;

import java.util.ArrayList;
import java.util.List;

public class PushSettingActivity extends BaseActivity implements PushStateCallback {

  protected Toolbar toolbar = null;
  private View sysPushRow;
  private View switchLayout;
  private View pushSettingLayout;
  private SlideSwitch pushSwitch;
  private SlideSwitch subscribeSwitch;
  private SlideSwitch planSwitch;
  private SlideSwitch msgSwitch;
  private SlideSwitch cmtSwitch;
  private SlideSwitch upSwitch;
  private SlideSwitch careSwitch;
  private SlideSwitch courseSwitch;


  /**
   * Created in initLoader; changePushStatus creates it if it is still null.
   */
  private PushStateManager loader = null;
  /**
   * Last non-null list given to applyPushStates; the base for local edits and for restoring the
   * switches after a failed change.
   */
  private List<PushStateBean> pushStates = new ArrayList<>();

  public static void startActivity(Context act) {
    Intent it = new Intent(act, PushSettingActivity.class);
    // NEW_TASK lets this screen be started from a Context that is not an Activity.
    it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    act.startActivity(it);

  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_push_setting);

    initViews();
    loadPushStates();
    initLoader();
  }

  @Override
  protected void onResume() {
    super.onResume();
    refreshSwitches();
  }

  private void initViews() {
    sysPushRow = findViewById(R.id.sys_push_setting);
    sysPushRow.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        PushSwitchHelper.openNotificationSettings(PushSettingActivity.this);
      }
    });
    switchLayout = findViewById(R.id.push_setting_switch_layout);
    pushSwitch = findViewById(R.id.push_setting_switch);
    pushSwitch.setSlideListener(new SlideSwitch.SlideListener() {
      @Override
      public void onStateChanged(boolean isOpen) {
        logSwitchClick("接收推送通知", isOpen ? "on" : "off");
        boolean isTipShown = AppCache.isPushSettingCloseTip();
        // Switching off for the first time, while AppCache says the tip has not been shown, opens
        // the tip screen instead; otherwise system settings open only when the actual notification
        // permission differs from the requested state.
        if (!isOpen && !isTipShown) {
          PushSettingsCloseTipActivity.start(PushSettingActivity.this);
        } else {
          if (isNotificationEnabled() != isOpen) {
            PushSwitchHelper.openNotificationSettings(PushSettingActivity.this);
          }
        }
      }
    });
    pushSettingLayout = findViewById(R.id.push_setting_layout);
    subscribeSwitch = findViewById(R.id.switch_push_setting_subscribe);
    subscribeSwitch.setSlideListener(new SlideSwitch.SlideListener() {
      @Override
      public void onStateChanged(boolean isOpen) {
        // The type numbers passed here must match the cases in applyPushStates, or the switch will
        // not reflect fetched or local state.
        changePushStatus(1, isOpen ? 1 : 0);
        logSwitchClick("订阅号更新提醒 ", isOpen ? "on" : "off");
      }
    });
    planSwitch = findViewById(R.id.switch_push_setting_plan);
    planSwitch.setSlideListener(new SlideSwitch.SlideListener() {
      @Override
      public void onStateChanged(boolean isOpen) {
        changePushStatus(2, isOpen ? 1 : 0);
        logSwitchClick("学习计划提醒 ", isOpen ? "on" : "off");
      }
    });
    msgSwitch = findViewById(R.id.switch_push_setting_msg);
    msgSwitch.setSlideListener(new SlideSwitch.SlideListener() {
      @Override
      public void onStateChanged(boolean isOpen) {
        changePushStatus(4, isOpen ? 1 : 0);
        logSwitchClick("私信提醒  ", isOpen ? "on" : "off");
      }
    });
    cmtSwitch = findViewById(R.id.switch_push_setting_cmt);
    cmtSwitch.setSlideListener(new SlideSwitch.SlideListener() {
      @Override
      public void onStateChanged(boolean isOpen) {
        changePushStatus(5, isOpen ? 1 : 0);
        logSwitchClick("评论消息提醒  ", isOpen ? "on" : "off");
      }
    });
    upSwitch = findViewById(R.id.switch_push_setting_up);
    upSwitch.setSlideListener(new SlideSwitch.SlideListener() {
      @Override
      public void onStateChanged(boolean isOpen) {
        changePushStatus(6, isOpen ? 1 : 0);
        logSwitchClick("获赞消息提醒  ", isOpen ? "on" : "off");
      }
    });
    careSwitch = findViewById(R.id.switch_push_setting_care);
    careSwitch.setSlideListener(new SlideSwitch.SlideListener() {
      @Override
      public void onStateChanged(boolean isOpen) {
        changePushStatus(7, isOpen ? 1 : 0);
        logSwitchClick("被关注提醒  ", isOpen ? "on" : "off");
      }
    });
    courseSwitch = findViewById(R.id.switch_push_setting_course);
    courseSwitch.setSlideListener(new SlideSwitch.SlideListener() {
      @Override
      public void onStateChanged(boolean isOpen) {
        changePushStatus(8, isOpen ? 1 : 0);

      }
    });
  }

  private void loadPushStates() {
    // Shows the cached states at once, before any network result arrives.
    applyPushStates(PushStateManager.getCachedPushStates());
  }

  private void initLoader() {
    loader = new PushStateManager(this);
    if (LoginHelper.isLoggedIn()) {
      // Logged-out users see only cached and local states; nothing is fetched.
      loader.loadPushStates();
    }
  }

  private void changePushStatus(int type, int status) {
    if (!LoginHelper.isLoggedIn()) {
      // Logged out: nothing is sent; the change only updates pushStates and the switches.
      updateLocalStatus(type, status);
      return;
    }
    if (loader == null) {
      loader = new PushStateManager(this);
    }
    loader.changePushStatus(type, status);
  }

  private void refreshSwitches() {
    boolean isSystemOpen = isNotificationEnabled();
    boolean isPushBelow11 = isPushSupported();
    pushSwitch.setCheckedImmediately(isSystemOpen);
    // On API 19 (KITKAT) and above, the master switch layout is shown and the per-type layout
    // hidden; below that the reverse.
    if (isPushBelow11) {
      switchLayout.setVisibility(View.VISIBLE);
      pushSettingLayout.setVisibility(View.GONE);
    } else {
      switchLayout.setVisibility(View.GONE);
      pushSettingLayout.setVisibility(View.VISIBLE);
    }
  }

  private void applyPushStates(List<PushStateBean> beans) {
    // A null list leaves pushStates untouched; an empty list clears it but changes no switch.
    if (beans != null) {
      pushStates.clear();
      pushStates.addAll(beans);
    }
    if (beans != null && beans.size() > 0) {
      for (PushStateBean fetchItems : beans) {
        int k = fetchItems.type;
        int v = fetchItems.status;
        // Types without a case, such as 3, are stored in pushStates but change no switch.
        switch (k) {
          case 1:
            subscribeSwitch.setCheckedImmediately(v == 1);
            break;
          case 2:
            planSwitch.setCheckedImmediately(v == 1);
            break;
          case 4:
            msgSwitch.setCheckedImmediately(v == 1);
            break;
          case 5:
            cmtSwitch.setCheckedImmediately(v == 1);
            break;
          case 6:
            upSwitch.setCheckedImmediately(v == 1);
            break;
          case 7:
            careSwitch.setCheckedImmediately(v == 1);
            break;
          case 8:
            courseSwitch.setCheckedImmediately(v == 1);
            break;
        }

      }
    }
  }

  private void updateLocalStatus(int type, int status) {
    // Builds a new list because applyPushStates clears pushStates before adding the argument;
    // passing pushStates itself would leave it empty. The bean objects are shared with pushStates,
    // so a matching entry is updated in place.
    List<PushStateBean> dataList = new ArrayList<>();
    dataList.addAll(pushStates);
    boolean hit = false;
    for (int i = 0; i < dataList.size(); i++) {
      PushStateBean bean = dataList.get(i);
      if (bean.type == type) {
        bean.status = status;
        hit = true;
        break;
      }
    }
    // No entry for this type yet, so one is appended; toggling type 8 on with an empty list gives
    // a single bean with type 8 and status 1.
    if (!hit) {
      PushStateBean bean = new PushStateBean();
      bean.type = type;
      bean.status = status;
      dataList.add(bean);
    }
    applyPushStates(dataList);
  }

  private void reloadLocalStates() {
    // Copied for the same reason as in updateLocalStatus; reapplying the stored states sets
    // switches toggled by a failed change back to the last known state.
    List<PushStateBean> dataList = new ArrayList<>();
    dataList.addAll(pushStates);
    applyPushStates(dataList);
  }

  @Override
  public void onGetPushBeansSu(List<PushStateBean> beans) {
    applyPushStates(beans);
  }

  @Override
  public void onGetPushBeansErr(int code, String msg) {

  }

  @Override
  public void onChangePushStatusSu(int type, int status) {
    updateLocalStatus(type, status);
  }

  @Override
  public void onChangePushStatusErr(int code, String msg) {
    reloadLocalStates();
    if (!TextUtils.isEmpty(msg)) {
      ToastUtil.showToast(msg);
    } else if (code != 200) {
      ToastUtil.showToast(R.string.network_error);
    }
  }

  private boolean isPushSupported() {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
  }

  /**
   * Returns false below KITKAT, which also leaves the master switch unchecked there.
   */
  private boolean isNotificationEnabled() {
    if (isPushSupported()) {
      return NotificationManagerCompat.from(this).areNotificationsEnabled();
    }
    return false;
  }


  /**
   * Reports a switch toggle to GalaxyReporter, tagged with this page's fixed page names.
   */
  private void logSwitchClick(String tag, String action) {
    SwitchBean bean = new SwitchBean();
    bean.tag = tag;
    bean.action = action;
    bean._pt = "消息提醒页";
    bean._pm = "接收推送页";
    GalaxyReporter.reportSwitch(bean);
  }
}
