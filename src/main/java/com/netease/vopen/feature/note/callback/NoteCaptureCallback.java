package com.netease.vopen.feature.note.callback;

/**
 * What the note editor gets back from the player: a screenshot of the current frame (file path
 * and a data URL of it, both null when none could be taken) and the play position in seconds.
 */
public interface NoteCaptureCallback {

    void onScreenshot(String path, String thumbnailDataUrl);

    void onPosition(String position);
}
