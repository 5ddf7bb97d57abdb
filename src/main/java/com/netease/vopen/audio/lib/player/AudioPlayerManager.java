package com.netease.vopen.audio.lib.player;

import android.content.Intent;
import android.support.v4.media.MediaMetadataCompat;
import android.text.TextUtils;

import com.netease.vopen.app.VopenApp;
import com.netease.vopen.audio.bean.PayAudioBean;
import com.netease.vopen.audio.lib.PositionProvider;
import com.netease.vopen.audio.lib.playlist.AudioPlaylistManager;
import com.netease.vopen.audio.lib.service.AudioService;
import com.netease.vopen.beans.IDetailBean;
import com.netease.vopen.beans.IMediaBean;
import com.netease.vopen.db.VopenDbApi;

import java.util.ArrayList;
import java.util.List;

/**
 * The player's view of the playlist that AudioPlaylistManager keeps: the current audio, its place
 * in the list, and the listeners told when the current audio changes.
 */
public class AudioPlayerManager implements AudioPlaylistManager.MetadataListener {

    public interface AudioManagerListener {
        default void onMetadataChanged(MediaMetadataCompat metadata) {
        }

        /** A lesson of the list finished downloading. */
        default void onDownloadComplete(String pid, int pNumber) {
        }
    }

    private static AudioPlayerManager instance;
    private final List<AudioManagerListener> listeners = new ArrayList<>();
    private AudioManagerListener screenListener;

    public static synchronized AudioPlayerManager getInstance() {
        if (instance == null) {
            instance = new AudioPlayerManager();
            AudioPlaylistManager.getInstance().setMetadataListener(instance);
        }
        return instance;
    }

    public synchronized void addListener(AudioManagerListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void onMetadataChanged(MediaMetadataCompat metadata) {
        List<AudioManagerListener> copy;
        synchronized (this) {
            copy = new ArrayList<>(listeners);
        }
        for (AudioManagerListener listener : copy) {
            listener.onMetadataChanged(metadata);
        }
    }

    public IMediaBean getCurrentMedia() {
        return AudioPlaylistManager.getInstance().getCurrentMedia();
    }

    /** Whether the audio of this album and lesson number is the current one. */
    public boolean isCurrentContent(String pid, int pNumber) {
        IMediaBean current = getCurrentMedia();
        return current != null && pid != null && pid.equals(current.getPid()) && current.getPNumber() == pNumber;
    }

    public int getCount() {
        return AudioPlaylistManager.getInstance().getMediaCount();
    }

    public boolean isFirst() {
        return AudioPlaylistManager.getInstance().isFirst();
    }

    public boolean isLast() {
        return AudioPlaylistManager.getInstance().isLast();
    }

    public void clear() {
        AudioPlaylistManager.getInstance().clear();
    }

    /** The one screen listener (a player view); null lets it go. */
    public synchronized void setListener(AudioManagerListener listener) {
        if (screenListener != null) {
            listeners.remove(screenListener);
        }
        screenListener = listener;
        addListener(listener);
    }

    public PayAudioBean getPayAudioBean() {
        return AudioPlaylistManager.getInstance().getPayAudio();
    }

    public IDetailBean getDetail() {
        return AudioPlaylistManager.getInstance().getDetail();
    }

    public float getSpeed() {
        return AudioPlaylistManager.getInstance().getSpeed();
    }

    /** 0 sequential, 1 random, 2 single loop. */
    public int getPlayOrder() {
        return AudioPlaylistManager.getInstance().getRepeatMode();
    }

    public void setPlayOrder(PositionProvider order) {
        AudioPlaylistManager.getInstance().setPlayMode(order);
    }

    public VopenDbApi.DownloadInfo getDownloadInfo(String pid, int pNumber) {
        return AudioPlaylistManager.getInstance().getCachedAudio(pid, pNumber);
    }

    public boolean isStopAfterCurrent() {
        return AudioPlaylistManager.getInstance().isStopAfterTrack();
    }

    public void setStopAfterCurrent(boolean stop) {
        AudioPlaylistManager.getInstance().setStopAfterTrack(stop);
    }

    /** Makes detail the album that the player plays from; null drops the list. */
    public void setDetailBean(IDetailBean detail) {
        if (detail == null) {
            clear();
        } else {
            AudioPlaylistManager.getInstance().setDetail(detail);
        }
    }

    /**
     * Makes lesson pNumber of album plid the current audio and asks the service to play it; false
     * when the album set by setDetailBean holds no such lesson.
     */
    public boolean play(String plid, String pNumber) {
        IDetailBean detail = getDetail();
        if (detail == null || detail.getContentList() == null || !TextUtils.equals(plid, detail.getPlid())) {
            return false;
        }
        for (Object item : detail.getContentList()) {
            IMediaBean media = (IMediaBean) item;
            if (String.valueOf(media.getPNumber()).equals(pNumber)) {
                AudioPlaylistManager.getInstance().playById(media.getMid());
                Intent intent = new Intent(VopenApp.appContext, AudioService.class);
                intent.setAction("com.netease.vopen.ACTION_CMD");
                intent.putExtra("CMD_NAME", "CMD_PLAY");
                VopenApp.appContext.startService(intent);
                return true;
            }
        }
        return false;
    }
}
