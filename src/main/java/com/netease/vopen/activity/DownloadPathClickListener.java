/*
 * Handles a tap on a download-location row: the row's tag holds the storage root path, the row's
 * radio button becomes the checked one, and that root is saved to app preferences.
 */
package com.netease.vopen.activity;

import android.view.View;
import android.widget.RadioButton;

import com.netease.vopen.R;
import com.netease.vopen.app.AppPrefs;

class DownloadPathClickListener implements View.OnClickListener {
  
  final DownloadSettingActivity activity;
  
  DownloadPathClickListener(DownloadSettingActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    String root = (String)v.getTag();
    // All buttons in pathRadioButtons are unchecked before the tapped row's own button is checked,
    // which gives a single selection.
    for (RadioButton rb : activity.pathRadioButtons) {
      rb.setChecked(false);
    }
    ((RadioButton)v.findViewById(R.id.download_path_radio_button)).setChecked(true);
    AppPrefs.setDownloadSaveRoot(activity, root);
  }
}
