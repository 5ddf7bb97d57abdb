/*
 * Application base class that loads a hot-patch jar before the rest of the app starts, keeps
 * process-wide download byte counters and the network type in static fields, and forwards download
 * callbacks to the listeners registered on it. attachBaseContext runs first and decides, from the
 * saved version and the patch flags in AppPrefs, whether the jar may be loaded. onCreate then
 * publishes the instance for getInstance and makes sure the listener list exists. A background
 * HandlerThread is started when the class is first loaded.
 */
package com.netease.vopen.app;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.netease.vopen.download.DownloadListener2;
import com.netease.vopen.db.VopenDbApi.DownloadStatus;
import com.netease.vopen.patch.PatchLoader;
import com.netease.vopen.util.AppInfoUtils;

import java.io.File;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public class BaseApplication extends Application implements DownloadListener2 {

    /**
     * Assigned in onCreate. getInstance throws NullPointerException if it is called before then.
     */
    private static BaseApplication sInstance;

    private static final HandlerThread handlerThread = new HandlerThread("BaseApplication");
    private static final Handler handler;

    /**
     * Stays -1 until setNetworkType is called. NetworkRetryListener treats -1 with no stored
     * downloads as nothing to act on.
     */
    private static int networkType = -1;

    protected List<DownloadListener2> listeners;
    private static AtomicLong totalBytes = new AtomicLong();
    private static AtomicLong downloadedBytes = new AtomicLong();

    static {
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    public static BaseApplication getInstance() {
        if (sInstance == null) {
            throw new NullPointerException("sBaseApp not create or be terminated!");
        } else {
            return sInstance;
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // attachBaseContext runs before onCreate, so the patch loader is set up before any code in
        // onCreate.
        PatchLoader.init(BaseApplication.this);

        // Patch jars are kept in the app-private "patchDir" directory.
        File patchDir = getDir("patchDir", MODE_PRIVATE);
        // The name uses the last saved version, for example "patch_3.1.0.jar". If no upgrade is
        // detected, this is the file that is considered for loading.
        File patchFile = new File(patchDir, "patch_" + AppPrefs.getSavedAppVersion(base) + ".jar");

        // The saved version is not updated in this method, so the upgrade check compares against
        // whatever saveAppVersion last stored. After a load, patchLoaded is set true while
        // patchSuccess is not touched here. Unless patchSuccess is set true afterwards, the next
        // launch finds the two flags unequal and deletes the jar.
        if (AppPrefs.isAppUpgraded(this)) {
//            如果App有升级，需要重置patchLoaded为false，patchSuccess 为false， savedPatchVersion 为 0，

            AppPrefs.setPatchLoaded(this, false);
            AppPrefs.setPatchSuccess(this, false);
            AppPrefs.setSavedPatchVersion(this, 0);

//            patchFile 是上次保存的补丁，如果存在，先删除该上次补丁文件
            if (patchFile.exists()) {
                patchFile.delete();
            }
//            patchFile需要重新指定，将patchFile文件名改为现在app的版本号命名的补丁文件名
            patchFile = new File(patchDir, "patch_"
                    + AppInfoUtils.getClientVersionName(base) + ".jar");
        }

//        搜索patchFile指向的文件是否存在，如果不存在，则不加载补丁
        if (patchFile.exists()) {
//            如果 patchLoaded 和 patchSuccess不相等，说明上次使用该补丁加载失败
            if (AppPrefs.getPatchLoaded(base) != AppPrefs.getPatchSuccess(base)) {
                // 此处删除patchFile文件，然后不修改patchLoaded的值
                patchFile.delete();
            } else {
//                如果patchLoaded 和 patchSuccess 相等，此时可以直接加载该patchFile。
                PatchLoader.loadPatch(BaseApplication.this, patchFile.getAbsolutePath());
//                此处标记patchLoaded为true
                AppPrefs.setPatchLoaded(base, true);
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        sInstance = this;

        // Created only if not already assigned. addListener, removeListener and every callback
        // below lock on this list, so it must exist before they run.
        if (listeners == null)
            listeners = new LinkedList<DownloadListener2>();
    }

    public static int getNetworkType() {
        return networkType;
    }

    public static void setNetworkType(int type) {
        networkType = type;
    }

    /**
     * Together with addDownloadedBytes, these methods are synchronized on the class. This makes
     * the read, add and clamp steps run as one operation against the total.
     */
    public synchronized static void setTotalBytes(long total) {
        totalBytes.set(total);
    }

    public static int getTotalBytes() {
        return (int) totalBytes.get();
    }

    /**
     * Adds the increment, then clamps the result to the total. For example, total 1000, downloaded
     * 900, add 250 gives 1150, which is clamped to 1000.
     */
    public synchronized static void addDownloadedBytes(long added) {
        downloadedBytes.set(downloadedBytes.get() + added);
        if (downloadedBytes.get() >= totalBytes.get()) {
            downloadedBytes.set(totalBytes.get());
        }
    }

    public static void setDownloadedBytes(long bytes) {
        downloadedBytes.set(bytes);
    }

    public static int getDownloadedBytes() {
        return (int) downloadedBytes.get();
    }

    /**
     * A LinkedList accepts duplicates, so adding the same listener twice makes it receive each
     * callback twice. removeListener removes one occurrence.
     */
    public void addListener(DownloadListener2 listener) {
        synchronized (listeners) {
            if (listeners != null) {
                listeners.add(listener);
            } else {
                listeners = new LinkedList<DownloadListener2>();
                listeners.add(listener);
            }
        }
    }

    public void removeListener(DownloadListener2 listener) {
        synchronized (listeners) {
            if (listeners != null) {
                listeners.remove(listener);
            }
        }
    }


    @Override
    public void onProgress(int taskId, int bytes, int duration) {
        synchronized (listeners) {
            // Listeners are called while the list lock is held, and the list is iterated directly.
            // A listener must not add or remove listeners from inside these callbacks.
            for (DownloadListener2 listener : listeners) {
                listener.onProgress(taskId, bytes, duration);
            }
        }
    }


    @Override
    public void onSpeedUpdate(int taskId, int increment, int speed, int duration) {
        synchronized (listeners) {
            for (DownloadListener2 listener : listeners) {
                listener.onSpeedUpdate(taskId, increment, speed, duration);
            }
        }
    }

    @Override
    public void onStatusChanged(int taskId, DownloadStatus status, int totalBytes, int contentBytes) {
        synchronized (listeners) {
            for (DownloadListener2 listener : listeners) {
                listener.onStatusChanged(taskId, status, totalBytes, contentBytes);
            }
        }
    }
}
