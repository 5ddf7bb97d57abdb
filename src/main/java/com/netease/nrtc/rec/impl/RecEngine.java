/*
 * Drives a native local recorder. initialize() creates a native handle for a file path, and the
 * start and stop methods attach or detach that handle on the supplied source, either per user uid
 * for audio-video recording or once for audio recording. Each start and stop method takes the
 * shared lock and returns false when the engine is not initialized. While initialized, a handler
 * on the constructing thread's looper runs storageChecker to report low storage. release() stops
 * and flushes every open recording before disposing the handle, and the two private completion
 * methods forward to the listener given at initialize().
 */
package com.netease.nrtc.rec.impl;

import android.annotation.SuppressLint;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;

import com.netease.nrtc.base.ApiLevel;
import com.netease.nrtc.base.Checks;
import com.netease.nrtc.base.StringHelper;
import com.netease.nrtc.base.Trace;
import com.netease.nrtc.base.annotation.KeepForNative;
import com.netease.nrtc.rec.IRecEngine;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

@KeepForNative
public class RecEngine implements IRecEngine {
    private boolean initialized;
    private final Object lock;
    private long nativeHandle;
    private IRecEngine.Callback listener;
    private Handler handler;
    private Set<Long> recordingUids;
    private boolean audioRecording;
    private IRecEngine.Source recorder;

    // Polls free external storage every second; once 20 MB or less is left,
    // notifies the listener and stops polling.
    private Runnable storageChecker = new Runnable() {
        // Runs on the handler's thread. If StatFs cannot be built for the storage path, it returns
        // without reposting, so polling ends.
        @Override
        @SuppressLint("NewApi")
        public final void run() {
            File storageDir = Environment.getExternalStorageDirectory();
            StatFs statFs = null;
            try {
                statFs = new StatFs(storageDir.getPath());
            } catch (IllegalArgumentException e) {
                Trace.logDebug("RecordEngine", "StatFs exception, " + e.getMessage());
            }

            if (statFs == null) {
                return;
            }

            // API 18 added the long-returning getters. Older levels use the int getters, which are
            // cast to long before multiplying so the product is computed in long. Example:
            // 4096-byte blocks × 5000 free blocks = 20,480,000 bytes, which is at most 20,971,520,
            // so the listener is told.
            long blockSize = !ApiLevel.isAtLeast(18) ? (long) statFs.getBlockSize() : statFs.getBlockSizeLong();
            long availableBytes = blockSize
                    * (!ApiLevel.isAtLeast(18) ? (long) statFs.getAvailableBlocks() : statFs.getAvailableBlocksLong());
            if (availableBytes <= 20971520) {
                // The listener is called only while the engine is initialized. The return ends
                // polling either way, and only a new initialize() after release() schedules it
                // again.
                synchronized (RecEngine.this.lock) {
                    if (RecEngine.this.initialized) {
                        if (RecEngine.this.listener != null) {
                            RecEngine.this.listener.onStorageLow(availableBytes);
                        }
                    }

                    return;
                }
            } else {
                RecEngine.this.handler.postDelayed(this, 1000);
            }
        }
    };

    public RecEngine() {
        super();
        this.lock = new Object();
        this.initialized = false;
        // Binds the handler to the constructing thread's looper, so storageChecker runs on that
        // thread.
        this.handler = new Handler(Looper.myLooper());
        Trace.logDebug("RecordEngine", "ctor");
        this.recordingUids = new HashSet<>();
        this.audioRecording = false;
    }

    @Override
    public final boolean initialize(IRecEngine.Source source, IRecEngine.Callback callback,
                                    String filePath) {
        // This fast path runs without the lock, so an engine that is already initialized returns
        // true before the argument checks run. The check is repeated under the lock because
        // another thread may initialize in between.
        if (this.initialized) {
            Trace.logWarning("RecordEngine", "local record is already initialized");
            return true;
        }

        Trace.logInfo("RecordEngine", "init local recorder, file path:" + filePath);
        Checks.checkArgument(source != null);
        Checks.checkArgument(StringHelper.isNotEmpty(filePath));
        synchronized (this.lock) {
            if (this.initialized) {
                Trace.logWarning("RecordEngine", "local record is already initialized");
            } else {
                this.recorder = source;
                this.listener = callback;
                // A handle of 0 counts as failure and leaves initialized false. The source and
                // callback are stored even then.
                this.nativeHandle = this.create(filePath);
                boolean created = this.nativeHandle != 0 ? true : false;
                this.initialized = created;
                if (this.initialized) {
                    // Trace.acquire is paired with Trace.release in release(), and the first
                    // storage check runs one second later.
                    Trace.acquire();
                    this.handler.postDelayed(this.storageChecker, 1000);
                }
            }

            return this.initialized;
        }
    }

    @Override
    public final void release() {
        Trace.logInfo("RecordEngine", "dispose local recorder");
        synchronized (this.lock) {
            if (!this.initialized) {
                Trace.logWarning("RecordEngine", "local record is not initialized");
            } else {
                // Removing the pending check first keeps it from running after this engine is
                // released.
                this.handler.removeCallbacks(this.storageChecker);
                if (this.recordingUids != null && this.recordingUids.size() > 0) {
                    // The uids are copied to an array because stopAvRecording removes each uid
                    // from recordingUids, and removing from the set while iterating it would throw
                    // ConcurrentModificationException. The nested calls re-enter the same lock,
                    // which Java monitors allow.
                    Long[] uids = new Long[this.recordingUids.size()];
                    this.recordingUids.toArray(uids);
                    for (Long uid : uids) {
                        this.stopAvRecording(uid.longValue());
                    }

                    this.recordingUids.clear();
                }

                // Audio and every AV recording are flushed before dispose frees the native handle.
                // nativeHandle keeps its old value, but the start and stop methods refuse to run
                // until initialize() stores a new one.
                this.stopAudioRecording();
                this.dispose(this.nativeHandle);
                this.recorder = null;
                this.listener = null;
                this.initialized = false;
                Trace.release();
            }
        }
    }

    @Override
    public final boolean startAvRecording(long uid) {
        Trace.logInfo("RecordEngine",
                "request for starting av local recording, uid:" + uid);
        synchronized (this.lock) {
            if (!this.initialized) {
                Trace.logWarning("RecordEngine", "local record is not initialized");
                return false;
            }

            // A uid that is already recording is left alone and reported as success. A new uid is
            // added only if the source accepts the handle, so a refused uid can be retried.
            if (this.recordingUids.contains(uid)) {
                Trace.logWarning("RecordEngine",
                        " user " + uid + " is already start av recoding!");
            } else {
                if (!this.recorder.setAvRecorder(uid, this.nativeHandle)) {
                    return false;
                }

                this.recordingUids.add(uid);
                return true;
            }
        }

        return true;
    }

    @Override
    public final boolean stopAvRecording(long uid) {
        Trace.logInfo("RecordEngine",
                "stop av local recording, uid:" + uid);
        synchronized (this.lock) {
            if (!this.initialized) {
                Trace.logWarning("RecordEngine", "local record is not initialized");
                return false;
            }

            if (this.recordingUids.contains(uid)) {
                // Passing 0 detaches the recorder for this uid, then flush type 1 finalizes that
                // uid's AV output. Stopping a uid that is not recording still returns true; only
                // an uninitialized engine returns false.
                this.recorder.setAvRecorder(uid, 0);
                this.recordingUids.remove(uid);
                this.flush(this.nativeHandle, uid, 1);

                return true;
            } else {
                Trace.logWarning("RecordEngine", "user " + uid + " is not start av recording!");
                return true;
            }
        }

    }

    @Override
    public final boolean startAudioRecording() {
        Trace.logInfo("RecordEngine", "request for starting audio local recording");
        synchronized (this.lock) {
            if (!this.initialized) {
                Trace.logWarning("RecordEngine", "local record is not initialized");
                return false;
            }

            if (!this.audioRecording) {
                // audioRecording keeps the source's answer. A refused start returns false and can
                // be retried, while a repeat call after success returns true without calling the
                // source again.
                this.audioRecording = this.recorder.setAudioRecorder(this.nativeHandle);
                return this.audioRecording;
            }

            Trace.logWarning("RecordEngine", "local audio recording is already start!");
            return this.audioRecording;
        }
    }

    @Override
    public final boolean stopAudioRecording() {
        Trace.logInfo("RecordEngine", "stop audio local recording");
        synchronized (this.lock) {
            if (!this.initialized) {
                Trace.logWarning("RecordEngine", "local record is not initialized");
                return false;
            }

            if (this.audioRecording) {
                // The source is detached with handle 0, then the audio-only output is flushed as
                // type 2 with uid 0, and the flag is cleared only after the flush.
                this.recorder.setAudioRecorder(0);
                this.flush(this.nativeHandle, 0, 2);
                this.audioRecording = false;
                return true;
            } else {
                Trace.logWarning("RecordEngine", "local audio recording is already stop!");
            }
        }

        return true;
    }

    @KeepForNative
    private void onAVRecordingCompletion(long uid, String file) {
        if (this.listener != null) {
            this.listener.onAVRecordingCompletion(uid, file);
        }
    }

    @KeepForNative
    private void onAudioRecordingCompletion(String file) {
        if (this.listener != null) {
            this.listener.onAudioRecordingCompletion(file);
        }
    }

    /**
     * Returns the native handle for a recording session at filePath; 0 means creation failed.
     */
    native long create(String filePath);

    native void dispose(long handle);

    /**
     * This class calls it with type 1 and the user's uid for AV output, and with type 2 and uid 0
     * for audio output.
     */
    native void flush(long handle, long uid, int type);

}
