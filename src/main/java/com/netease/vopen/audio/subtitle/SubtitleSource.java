/*
 * Supplies subtitle content as a single string, in whatever way each implementation chooses.
 */
package com.netease.vopen.audio.subtitle;

public interface SubtitleSource {
    String getText();
}
