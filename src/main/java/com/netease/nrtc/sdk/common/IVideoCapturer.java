/*
 * Base class for video sources: a subclass reports its Type, may override the empty onStart and
 * onStop hooks, and passes start results and frames through the one observer returned by
 * getObserver.
 */
package com.netease.nrtc.sdk.common;

public abstract class IVideoCapturer {

    private VideoCapturerObserver mObserver;

    public interface VideoCapturerObserver {
        void onCapturerStarted(boolean success);

        void onCapturerStopped();

        int onByteBufferFrameCaptured(byte[] data, int width, int height, int rotation, int fmt, int stride, int align, long timestamp, boolean mirror);
    }

    public void onStart() {

    }

    public void onStop() {

    }

    public enum Type {
        CAMERA,    //常用的camera
        CAMERA2,   //android 5.0支持
        EXTERNAL  //外部输入
    }

    public abstract Type getType();

    /**
     * Replaces any earlier observer. Both methods synchronize on this instance.
     */
    public synchronized void registerObserver(VideoCapturerObserver observer) {
        mObserver = observer;
    }

    public synchronized VideoCapturerObserver getObserver() {
        return mObserver;
    }


}
