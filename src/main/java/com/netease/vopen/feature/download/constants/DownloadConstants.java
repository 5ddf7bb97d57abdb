package com.netease.vopen.feature.download.constants;

import android.content.Context;

import com.netease.vopen.util.storage.FileUtils;
import com.netease.vopen.util.storage.StorageUtils;

import java.io.File;
import java.io.IOException;

/**
 * What a download is and where its file goes: a lesson is saved as plid_pnumber + suffix
 * (e.g. 12345_3.mp4) in the download folder, under a ".tmp" name while it is being fetched.
 */
public class DownloadConstants {

    public enum DownloadType {
        VIDEO, MP3, M4A
    }

    private static final String TEMP_SUFFIX = ".tmp";

    private static File savedFile(Context context, String plid, int pnumber, String suffix) {
        return new File(FileUtils.getDownloadRoot(context), plid + "_" + pnumber + (suffix != null ? suffix : ""));
    }

    /**
     * The file a download writes to; when it does not continue an earlier download the file is
     * made again, empty.
     */
    public static File createSaveFile(Context context, String plid, int pnumber, boolean isContinue, String suffix)
            throws IOException, InterruptedException {
        if (Thread.interrupted()) {
            throw new InterruptedException();
        }
        File temp = new File(savedFile(context, plid, pnumber, suffix).getAbsolutePath() + TEMP_SUFFIX);
        File file = isContinue ? StorageUtils.createEmptyFile(temp.getAbsolutePath()) : StorageUtils.recreateEmptyFile(temp);
        if (!file.exists()) {
            throw new IOException("can't create " + file);
        }
        return file;
    }

    /**
     * Gives the fetched file its final name, so the downloaded lists find it.
     */
    public static File finishSaveFile(Context context, String plid, int pnumber, String suffix)
            throws InterruptedException {
        if (Thread.interrupted()) {
            throw new InterruptedException();
        }
        File file = savedFile(context, plid, pnumber, suffix);
        File temp = new File(file.getAbsolutePath() + TEMP_SUFFIX);
        if (temp.exists()) {
            if (file.exists()) {
                file.delete();
            }
            temp.renameTo(file);
        }
        return file;
    }
}
