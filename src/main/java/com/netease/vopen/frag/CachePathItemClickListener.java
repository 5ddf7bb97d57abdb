/*
 * Handles a tap on a row of the clarity popup list. The chosen entry is shown on the selector,
 * saved as the download clarity preference and passed to the download adapter, then the popup
 * closes.
 */
package com.netease.vopen.frag;

import android.view.View;
import android.widget.AdapterView;

import com.netease.vopen.app.AppPrefs;

class CachePathItemClickListener implements AdapterView.OnItemClickListener {
    final SelectDownloadFrag fragment;

    CachePathItemClickListener(SelectDownloadFrag fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row position indexes sharpnessList directly, so that list must be in the same order
        // as the rows shown in the popup.
        fragment.sharpnessSelect.setText((CharSequence) fragment.sharpnessList.get(position));
        AppPrefs.setDownloadClearness(fragment.getActivity(), (String) fragment.sharpnessList.get(position));
        fragment.downloadAdapter.setClarity((String) fragment.sharpnessList.get(position));
        if (fragment.sharpnessPopup != null) {
            fragment.sharpnessPopup.dismiss();
        }
    }
}
