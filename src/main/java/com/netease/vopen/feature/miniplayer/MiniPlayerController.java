package com.netease.vopen.feature.miniplayer;

import android.app.Activity;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.awakening.music.AudioManager;
import com.netease.awakening.music.utils.MediaIdUtil;
import com.netease.vopen.R;
import com.netease.vopen.feature.audio.newaudio.ui2.AudioLauncher;

import java.util.List;

/**
 * The bar above the home tabs that shows the audio AudioManager is playing: its title, play/pause
 * and close. Tapping the bar opens the audio's detail page. List scrolls hide it (secondary action)
 * and show it again (primary action).
 */
public class MiniPlayerController implements AudioManager.OnAudioStatusChangeListener {

    private Activity activity;
    private View rootView;
    private TextView titleView;
    private ImageView playButton;

    private String mediaId;
    private String title;
    private String payType;
    private boolean playing;
    /** Set by the close button; cleared when another audio starts. */
    private boolean closed;
    /** Set while a list scroll has pushed the bar away. */
    private boolean collapsed;

    public void attach(Activity activity) {
        this.activity = activity;
        // Inflated against a stand-in parent so the layout's own width and height are kept.
        rootView = LayoutInflater.from(activity).inflate(R.layout.mini_player_layout, new FrameLayout(activity), false);
        titleView = rootView.findViewById(R.id.mini_player_title);
        playButton = rootView.findViewById(R.id.mini_player_play);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDetail();
            }
        });
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AudioManager.getInstance().isPlaying()) {
                    AudioManager.getInstance().pause();
                } else {
                    AudioManager.getInstance().play();
                }
            }
        });
        rootView.findViewById(R.id.mini_player_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closed = true;
                AudioManager.getInstance().pause();
                refreshView();
            }
        });
        AudioManager.getInstance().addOnAudioStatusListener(this);
        refresh();
    }

    public View getView() {
        return rootView;
    }

    public void refresh() {
        reloadData();
        refreshView();
    }

    /** Reads the current audio from AudioManager. */
    public void reloadData() {
        AudioManager manager = AudioManager.getInstance();
        MediaMetadataCompat metadata = manager.getMediaMetadata();
        String currentId = manager.getCurrentPlayMediaId();
        if (!TextUtils.equals(currentId, mediaId) && currentId != null) {
            closed = false;
        }
        mediaId = manager.hasPlayQueue() ? currentId : null;
        title = metadata == null ? null : metadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE);
        payType = metadata == null ? null : metadata.getString("PAY_TYPE");
        playing = manager.isPlaying();
    }

    public void refreshView() {
        if (rootView == null) {
            return;
        }
        if (TextUtils.isEmpty(mediaId) || closed) {
            rootView.setVisibility(View.GONE);
            return;
        }
        rootView.setVisibility(View.VISIBLE);
        rootView.setTranslationY(collapsed ? rootView.getHeight() : 0);
        titleView.setText(title == null ? "" : title);
        playButton.setSelected(playing);
    }

    public boolean isVisible() {
        return rootView != null && rootView.getVisibility() == View.VISIBLE && !collapsed;
    }

    /** Scrolling back up: the bar comes back. */
    public void handlePrimaryAction() {
        if (collapsed) {
            collapsed = false;
            if (rootView != null) {
                rootView.animate().translationY(0).setDuration(200).start();
            }
        }
    }

    /** Scrolling down: the bar moves out of the way. */
    public void handleSecondaryAction() {
        if (!collapsed) {
            collapsed = true;
            if (rootView != null) {
                rootView.animate().translationY(rootView.getHeight()).setDuration(200).start();
            }
        }
    }

    public void release() {
        AudioManager.getInstance().removeAudioStateListener(this);
        activity = null;
    }

    private void openDetail() {
        String[] parts = MediaIdUtil.splitMediaId(mediaId);
        // Paid audios belong to their course page; the bar opens free audios only.
        if (activity == null || parts == null || parts.length < 2 || TextUtils.equals("pay", payType)) {
            return;
        }
        AudioLauncher.start(activity, parts[0], parts[1]);
    }

    @Override
    public void onPlaybackStateChanged(PlaybackStateCompat state) {
        refresh();
    }

    @Override
    public void onMetadataChanged(MediaMetadataCompat metadata) {
        refresh();
    }

    @Override
    public void onQueueChanged(List<MediaSessionCompat.QueueItem> queue) {
        refresh();
    }
}
