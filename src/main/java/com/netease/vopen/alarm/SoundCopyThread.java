/*
 * Copies the bundled audio/success.mp3 asset into the app's external music files directory on its
 * own thread, skipping the copy when the file already exists. Any failure is only printed.
 */
package com.netease.vopen.alarm;

import android.os.Environment;

import com.netease.vopen.io.FileStreamUtils;
import com.netease.vopen.download.storage.CourseFileUtils;
import com.netease.vopen.download.storage.StorageUtils;

import java.io.File;

class SoundCopyThread extends Thread {
    final AlarmSettingActivity activity;

    SoundCopyThread(AlarmSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        super.run();
        try {
            // The target path is always the external music directory plus success.mp3, so every
            // run resolves the same file.
            String soundsdir = CourseFileUtils.getExternalFilesPath(activity,
                    Environment.DIRECTORY_MUSIC) + File.separator + "success" + ".mp3";
            File soundsFile = new File(soundsdir);
            if (!soundsFile.exists()) {
                StorageUtils.recreateFile(soundsFile);
                FileStreamUtils.copyToFile(soundsFile, activity.getAssets().open("audio/success.mp3"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
