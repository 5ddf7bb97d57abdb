package com.netease.mint.platform.data.event;

/**
 * Posted when a screen capture was saved: the path of its picture.
 */
public class CaptureEvent {
    private final String imagePath;

    public CaptureEvent(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getImagePath() {
        return imagePath;
    }
}
