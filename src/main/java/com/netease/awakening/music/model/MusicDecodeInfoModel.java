/*
 * Fetches an AudioDecodeInfo for an encrypted track on a background AsyncTask and hands it to one
 * listener on the main thread. Only one task is tracked at a time: getDecodeInfo cancels the
 * current task before starting another, and onDestroy cancels it and drops the listener. The
 * source passed in is attached to every result, even when the lookup returns nothing.
 */
package com.netease.awakening.music.model;

import android.os.AsyncTask;
import android.os.Build;

import com.netease.awakening.music.AudioManager;
import com.netease.awakening.music.bean.AudioDecodeInfo;

public class MusicDecodeInfoModel {
    /**
     * The task in flight; stopDecodeInfoTask nulls it after cancelling, so null also means nothing
     * is pending.
     */
    private DecodeInfoTask mDecodeInfoTask = null;
    private MusicDecodeInfoListener mMusicDecodeInfoListener;

    /**
     * The new listener replaces the old one. A task started earlier is cancelled and reports
     * nothing to it.
     */
    public void getDecodeInfo(String source, String encryptId, MusicDecodeInfoListener musicDecodeInfoListener) {
        mMusicDecodeInfoListener = musicDecodeInfoListener;
        startDecodeInfoTask(source, encryptId);
    }

    public boolean isDecodeTaskRunning() {
        return isAudioDecodeTaskRunning();
    }

    public void onDestroy() {
        stopDecodeInfoTask();
        if (mMusicDecodeInfoListener != null) {
            mMusicDecodeInfoListener = null;
        }
    }

    private void startDecodeInfoTask(String source, String encryptId) {
        stopDecodeInfoTask();
        mDecodeInfoTask = new DecodeInfoTask();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // From Honeycomb on, execute() runs tasks one at a time on a serial executor, so the
            // thread pool is named to let this task run beside others.
            mDecodeInfoTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, source, encryptId);
        } else {
            mDecodeInfoTask.execute(source, encryptId);
        }
    }

    private void stopDecodeInfoTask(){
        if(mDecodeInfoTask != null){
            if(!mDecodeInfoTask.isCancelled()){
                mDecodeInfoTask.cancel(true);
            }
            mDecodeInfoTask = null;
        }
    }

    private boolean isAudioDecodeTaskRunning() {
        // A cancelled task has already been nulled by stopDecodeInfoTask, so only a pending or
        // unfinished current task counts as running.
        return mDecodeInfoTask != null && mDecodeInfoTask.getStatus() != AsyncTask.Status.FINISHED;
    }

    class DecodeInfoTask extends AsyncTask<String, Void, AudioDecodeInfo> {
        @Override
        protected AudioDecodeInfo doInBackground(String... params) {
            String source = params[0];
            String encryptId = params[1];
            // Only encryptId goes to the app AudioManager's registered listener; source is set
            // afterwards so the caller always gets it back.
            AudioDecodeInfo audioDecodeInfo = AudioManager.getInstance().getAudioDecodeInfoListener().getAudioDecodeInfo(encryptId);
            if (audioDecodeInfo == null) {
                audioDecodeInfo = new AudioDecodeInfo();
            }
            audioDecodeInfo.setSource(source);
            return audioDecodeInfo;
        }

        @Override
        protected void onPostExecute(AudioDecodeInfo audioDecodeInfo) {
            if (mMusicDecodeInfoListener != null) {
                mMusicDecodeInfoListener.onMusicDecodeInfoSu(audioDecodeInfo);
            }
        }

        @Override
        protected void onCancelled(AudioDecodeInfo s) {
            super.onCancelled(s);
            // onCancelled runs later on the main thread, after stopDecodeInfoTask has nulled or
            // replaced the field; null counts as this task, while a different task means a newer
            // request superseded this one.
            if (mMusicDecodeInfoListener != null && (mDecodeInfoTask == null || mDecodeInfoTask == this)) {
                mMusicDecodeInfoListener.onMusicDecodeInfoErr("task cancelled: " + s);
            }
        }
    }

    public interface MusicDecodeInfoListener {
        void onMusicDecodeInfoSu(AudioDecodeInfo audioDecodeInfo);

        void onMusicDecodeInfoErr(String err);
    }
}
