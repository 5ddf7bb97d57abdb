/*
 * getDecodeInfo stores the listener, cancels any task still pending and starts a new one on
 * AsyncTask's thread pool. Each task captures the listener current at its creation for the
 * background call, but reports through mListener at the end, so the null set by onDestroy silences
 * late results. A cancelled task reports an error only while it is still the current task or no
 * task is current.
 */
package com.netease.vopen.player.model;

import android.os.AsyncTask;

import com.netease.vopen.player.beans.VideoDecodeInfo;
import com.netease.vopen.player.ne.bean.INeVideoBean;

/**
 * Fetches the decode info of an encrypted video on a background task (the listener's
 * doInBackground) and hands the result to the listener on the main thread. One task at a time.
 */
public class VideoDecodeInfoModel {
    private DecodeInfoTask mDecodeInfoTask = null;
    private VideoDecodeInfoListener mListener;

    public void getDecodeInfo(INeVideoBean bean, VideoDecodeInfoListener listener) {
        mListener = listener;
        stopDecodeInfoTask();
        mDecodeInfoTask = new DecodeInfoTask();
        mDecodeInfoTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, bean);
    }

    public void onDestroy() {
        stopDecodeInfoTask();
        mListener = null;
    }

    private void stopDecodeInfoTask() {
        if (mDecodeInfoTask != null) {
            if (!mDecodeInfoTask.isCancelled()) {
                // cancel(true) interrupts the background thread, and AsyncTask then calls
                // onCancelled instead of onPostExecute.
                mDecodeInfoTask.cancel(true);
            }
            mDecodeInfoTask = null;
        }
    }

    class DecodeInfoTask extends AsyncTask<INeVideoBean, Void, VideoDecodeInfo> {
        /**
         * The listener is captured at construction, so the background work uses the listener given
         * with this request even if getDecodeInfo is called again meanwhile.
         */
        private final VideoDecodeInfoListener listener = mListener;

        @Override
        protected VideoDecodeInfo doInBackground(INeVideoBean... params) {
            return listener != null ? listener.doInBackground(params[0]) : null;
        }

        @Override
        protected void onPostExecute(VideoDecodeInfo info) {
            if (mListener != null) {
                mListener.onMusicDecodeInfoSu(info);
            }
        }

        @Override
        protected void onCancelled(VideoDecodeInfo info) {
            super.onCancelled(info);
            // When getDecodeInfo replaces a task, mDecodeInfoTask already points at the new task
            // by the time this runs on the main thread, so the replaced task stays silent.
            if (mListener != null && (mDecodeInfoTask == null || mDecodeInfoTask == this)) {
                mListener.onMusicDecodeInfoErr("task cancelled: " + info);
            }
        }
    }

    public interface VideoDecodeInfoListener {
        VideoDecodeInfo doInBackground(INeVideoBean bean);

        void onMusicDecodeInfoSu(VideoDecodeInfo info);

        void onMusicDecodeInfoErr(String message);
    }
}
