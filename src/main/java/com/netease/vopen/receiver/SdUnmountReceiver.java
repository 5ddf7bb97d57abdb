/*
 * Reacts to a storage broadcast by checking that the configured download folder still lies on a
 * writable storage. If no storage matches, the download root moves to the first writable storage,
 * and an open DownloadSettingActivity reloads so that it shows the change. Nothing happens when
 * the storage lookup throws or returns no storages.
 */
package com.netease.vopen.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.netease.vopen.app.AppSettings;
import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.feature.download.setting.DownloadSettingActivity;
import com.netease.vopen.util.storage.FileUtils;
import com.netease.vopen.util.storage.StorageUtils;

import java.io.File;
import java.util.List;

public class SdUnmountReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        List<File> sdCardList = null;
        try {
            sdCardList = StorageUtils.getWritableStorages(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (null != sdCardList && 0 != sdCardList.size()) {

            // isSameContents compares this folder against each storage in turn, and one match is
            // enough to keep the current setting.
            File filDownload = new File(FileUtils.getDownloadRoot(context));
            boolean isUnmount = true;
            for (int i = 0; i < sdCardList.size(); i++) {
                boolean ret = StorageUtils.isSameContents(filDownload, sdCardList.get(i));
                if (ret) {
                    isUnmount = false;
                    break;
                }
            }
            // 下载目录不在任何已挂载的存储上时，改用第一个存储
            if (isUnmount) {
                AppSettings.setDownloadSaveRoot(context, sdCardList.get(0).getAbsolutePath());
            }

            // Only the activity the application reports as current is refreshed, and only when it
            // is the download settings screen.
            Activity activity = VopenApplicationLike.getInstance().getCurActivity();
            if (activity != null) {
                if (activity instanceof DownloadSettingActivity) {
                    DownloadSettingActivity act = (DownloadSettingActivity) activity;
                    act.loadData();
                }
            }
        }
    }
}
