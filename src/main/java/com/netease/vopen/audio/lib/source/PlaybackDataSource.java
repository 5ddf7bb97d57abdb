package com.netease.vopen.audio.lib.source;

import android.content.Context;
import android.text.TextUtils;

import com.netease.vopen.audio.lib.playlist.AudioPlaylistManager;
import com.netease.vopen.beans.IMediaBean;

/**
 * What AudioService's player plays: AudioPlaylistManager's current audio, from its downloaded
 * file when there is one, else from its address.
 */
public class PlaybackDataSource {
    private final Context context;

    public PlaybackDataSource(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    public IMediaBean getCurrentMedia() {
        return AudioPlaylistManager.getInstance().getCurrentMedia();
    }

    /** The path or address of the current audio, or null when there is none. */
    public String getCurrentSource() {
        IMediaBean media = getCurrentMedia();
        if (media == null) {
            return null;
        }
        String path = AudioPlaylistManager.getInstance().getCachedPath(media.getPid(), media.getPNumber());
        return TextUtils.isEmpty(path) ? media.getMediaUrl() : path;
    }
}
