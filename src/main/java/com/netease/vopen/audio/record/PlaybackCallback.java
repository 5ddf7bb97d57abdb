/*
 * Callback contract for playback start, progress ticks and saved-position lookup.
 */
package com.netease.vopen.audio.record;

import com.netease.vopen.db.VopenDbApi;

public interface PlaybackCallback {

    VopenDbApi.PlayPosition getPlayRecord(String plid, int order);

    void onPlayStart();

    void onProgress(int position);
}
