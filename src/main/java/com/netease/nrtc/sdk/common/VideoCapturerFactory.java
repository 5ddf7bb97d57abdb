package com.netease.nrtc.sdk.common;

import android.annotation.TargetApi;

import com.netease.nrtc.video.capture.camera.CameraCapturerImpl;

/**
 * 用于创建 CameraCapturer 实例.
 */

public class VideoCapturerFactory {

    /**
     * 创建常规的CameraCapturer实例
     *
     * @return CameraCapturer
     */
    public static CameraCapturer createCameraCapturer() {
        // Each call builds a new capturer, and no instance is shared between callers.
        return new CameraCapturerImpl();
    }

    /**
     * 创建 camera2 CameraCapturer 实例(android5.0以上支持)
     *
     * @return CameraCapturer
     */
    @TargetApi(21)
    public static CameraCapturer createCamera2Capturer() {
        return new CameraCapturerImpl();
    }
}
