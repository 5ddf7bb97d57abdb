/*
 * Plays a chosen video as a preview inside VideoUploadActivity, with a seek bar and a delete
 * button. loadVideo only stores the path and shows the cached first frame; the player gets a
 * source when the user taps the ready button and play() passes the path through FreeFlowManager.
 * Player callbacks drive the overlays: pause shows the ready page, resume hides it and starts a
 * one-second progress loop on progressHandler, completion rewinds and pauses, and errors show the
 * error page. The seek bar works on a 0 to 1000 scale mapped to the duration captured at
 * preparation, and user drags are debounced before seeking.
 */
package com.netease.vopen.feature.videoupload;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.netease.vopen.R;
import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.common.fragment.BaseFragment;
import com.netease.vopen.core.log.StudyTimeLog;
import com.netease.vopen.feature.video.VideoPlayer;
import com.netease.vopen.feature.video.listener.OnCompletionListener;
import com.netease.vopen.feature.video.listener.OnErrorListener;
import com.netease.vopen.feature.video.listener.OnPreparedListener;
import com.netease.vopen.freeflow.FreeFlowManager;
import com.netease.vopen.player.ne.NEVideoView;
import com.netease.vopen.util.dialog.DialogTool;

public class PreviewPlayFragment extends BaseFragment  {
    private VideoUploadActivity activity = null;
    private NEVideoView videoView = null;
    private RelativeLayout readyPage = null;
    private ImageView frameBg = null;
    private RelativeLayout errorPage = null;
    private ImageView readyButton = null;
    private boolean hardwareDecode = false;
    private boolean pauseInBackground = true;
    public VopenApplicationLike app;
    private View rootView = null;
    private SeekBar seekBar = null;
    private ImageView deleteButton = null;
    private LinearLayout seekBarContent = null;
    private String videoPath;
    private Uri videoUri = null;
    private long duration;
    private String freeCardUrl;

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        // Attaching to any other activity throws, because this fragment calls VideoUploadActivity
        // methods such as execute, getFristFrame and postEmptyMsg through this reference.
        if (context instanceof VideoUploadActivity) {
            activity = (VideoUploadActivity) context;
        } else {
            throw new IllegalStateException("LivePlayerFragment should attach on VideoUploadActivity only");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = VopenApplicationLike.getInstance();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.preview_player_layout, container, false);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        // Restarts only when the player has a source and isPaused reports false, so a video that
        // was paused before leaving stays paused on return.
        if (pauseInBackground) {
            if (!videoView.isPaused() && videoView.isInPlaybackState()) {
                videoView.start();
            }
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        if (pauseInBackground) {
            // Relies on videoView being set by onCreateView, which runs before the fragment can
            // pause.
            videoView.pause();
        }
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stopping playback is handed to the activity's execute method instead of running inline,
        // so the runnable checks videoView again when it actually runs.
        if (videoView != null) {
            activity.execute(new Runnable() {
                @Override
                public void run() {
                    if (videoView != null) {
                        videoView.stopPlayback();
                    }
                }
            });
        }
    }

    private void initViews(View rootView) {
        videoView = (NEVideoView) rootView.findViewById(R.id.video_view);
        frameBg = (ImageView) rootView.findViewById(R.id.preview_frame_bg);
        // Duration is captured on preparation, and the seek bar's listener and max are installed
        // only here, so user drags before this produce no seek.
        videoView.addOnPreparedListener(new OnPreparedListener() {
            @Override
            public void onPrepared(VideoPlayer pl) {
                duration = videoView.getDuration();
                initSeekBar();
            }
        });

        videoView.setPauseResumeListener(new VideoPlayer.PauseResumeListener() {
            @Override
            public void onPause() {
                showReadyPage();
                // Message 2 is the progress tick; removing it freezes the bar while paused.
                progressHandler.removeMessages(2);
            }

            @Override
            public void onResume() {
                // Drops the first-frame bitmap that showFirstFrame set as a placeholder.
                frameBg.setImageBitmap(null);
                hideReadyPage();
                progressHandler.removeMessages(2);
                // Removing before sending keeps at most one pending tick, so repeated resumes do
                // not start parallel update loops.
                progressHandler.sendEmptyMessageDelayed(2, 1000);
            }
        });
        readyPage = (RelativeLayout) rootView.findViewById(R.id.player_ready_page);
        // A null listener still makes the overlay clickable, so taps on it are consumed instead of
        // reaching the video view's touch toggle beneath.
        readyPage.setOnClickListener(null);
        readyButton = (ImageView) rootView.findViewById(R.id.player_video_ready_btn);
        readyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideReadyPage();
                // If the player already has a source it simply resumes; otherwise the first tap
                // sets the path and starts through play().
                if (videoView.isInPlaybackState()) {
                    videoView.start();
                } else {
                    play();
                }
            }
        });
        errorPage = (RelativeLayout) rootView.findViewById(R.id.player_error_page);
        seekBar = (SeekBar) rootView.findViewById(R.id.mediacontroller_seekbar);
        deleteButton = (ImageView) rootView.findViewById(R.id.del_video);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteDialog();
            }
        });
        seekBarContent = (LinearLayout) rootView.findViewById(R.id.seekbar_content);
        seekBarContent.setOnClickListener(null);
        initPlayer();
    }

    private void initPlayer() {
        videoView.setHardwareDecoder(hardwareDecode);
        videoView.setPauseInBackground(pauseInBackground);
        videoView.addOnCompletionListener(new OnCompletionListener() {
            @Override
            public void onCompletion(VideoPlayer player) {
                // At the end the player is rewound to zero and paused behind the ready page, so
                // the next tap replays from the start.
                videoView.seekTo(0);
                showReadyPage();
                videoView.pause();
            }
        });
        videoView.addOnErrorListener(new OnErrorListener() {
            @Override
            public boolean onError(VideoPlayer player, int errorCode, String msg) {
                showError();
                // Returning false reports the error as not handled; the error page is shown either
                // way.
                return false;
            }
        });
        videoView.setOnTouchListener(new NEVideoView.OnTouchScreen() {
            @Override
            public void onTouch() {
                if (videoView.isPlaying()) {
                    videoView.pause();
                    videoView.manualPause(true);
                } else {
                    videoView.start();
                }
            }
        });
    }


    /**
     * Self-rescheduling loop for message 2: each tick syncs the bar and schedules the next tick to
     * land on the next whole second of playback. For example, at position 3400 ms the delay is
     * 1000 - 400 = 600 ms.
     */
    private Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 2) {
                long pos = syncProgress();
                sendMessageDelayed(obtainMessage(2), 1000 - (pos % 1000));
            }
        }
    };

    private void initSeekBar() {
        seekBar.setOnSeekBarChangeListener(seekBarListener);
        // The bar uses a fixed 0 to 1000 scale regardless of duration; syncProgress and the seek
        // listener both convert against this max.
        seekBar.setThumbOffset(1);
        seekBar.setMax(1000);
    }

    private Runnable seekRunnable;

    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStartTrackingTouch(SeekBar bar) {
            // Stops automatic updates during a drag so a tick does not move the thumb under the
            // user's finger.
            progressHandler.removeMessages(2);
        }

        @Override
        public void onProgressChanged(SeekBar bar, int newposition, boolean fromUser) {
            if (!fromUser) {
                // We're not interested in programmatically generated changes to
                // the progress bar's position.
                return;
            }
            // Cancels the seek queued by the previous change, so a drag issues one seek only after
            // 200 ms without further movement.
            progressHandler.removeCallbacks(seekRunnable);
            // Maps the bar value to milliseconds in long arithmetic. For example, duration 60000
            // and bar 250 give 60000 * 250 / 1000 = 15000.
            final long newPosition = (duration * newposition) / 1000;
            seekRunnable = new Runnable() {
                @Override
                public void run() {
                    videoView.seekTo(newPosition);
                }
            };
            progressHandler.postDelayed(seekRunnable, 200);
        }

        @Override
        public void onStopTrackingTouch(SeekBar bar) {
            progressHandler.removeMessages(2);
            // Restarts the tick loop one second after release, which is after the 200 ms queued
            // seek has run.
            progressHandler.sendEmptyMessageDelayed(2, 1000);
        }
    };

    /**
     * Returns the current position in milliseconds so the handler can align its next tick, or 0
     * when there is no player.
     */
    private long syncProgress() {
        if (videoView == null)
            return 0;

        long position = videoView.getCurrentPosition();
        long duration = videoView.getDuration();
        if (seekBar != null) {
            // A zero or negative duration, as before preparation, leaves the bar unchanged. For
            // example, position 15000 of 60000 gives progress 250.
            if (duration > 0) {
                // use long to avoid overflow
                int progress = (int) (1000 * position / duration);
                seekBar.setProgress(progress);
            }
        }
        return position;
    }

    /**
     * Nothing is loaded into the player here; the stored path is used only when play() runs.
     */
    public void loadVideo(String path) {
        videoPath = path;
        showFirstFrame();
    }

    private void showFirstFrame() {
        // A recycled bitmap cannot be drawn, so it is skipped and the previous background stays.
        if (activity.getFristFrame() != null && !activity.getFristFrame().isRecycled()) {
            frameBg.setImageBitmap(activity.getFristFrame());
        }
    }

    private void showReadyPage() {
        readyPage.setVisibility(View.VISIBLE);
        errorPage.setVisibility(View.GONE);
    }

    private void hideReadyPage() {
        readyPage.setVisibility(View.GONE);
        errorPage.setVisibility(View.GONE);
    }

    public void showError() {
        readyPage.setVisibility(View.GONE);
        errorPage.setVisibility(View.VISIBLE);
    }

    public void play() {
        videoView.setBufferStrategy(1);
        // Software decoding is set here whatever value hardwareDecode gave in initPlayer.
        videoView.setHardwareDecoder(false);
        // The path is not handed to the player as is; prepareFreeCardVideo swaps it for the URL
        // from FreeFlowManager.
        prepareFreeCardVideo(videoPath);
        videoView.requestFocus();
        videoView.start();
    }

    private Dialog showDeleteDialog() {
        return DialogTool.showConfirmDialogByResIds(activity, R.string.video_upload_del_hit, 0, R.string.video_chosen_delete, R.string.cancel, new DialogTool.OnSureCancelListener() {
            @Override
            public void onSure(Dialog dialog) {
                // Confirming only hands the deletion to the activity as message 3; this fragment's
                // own state is not changed.
                activity.postEmptyMsg(3);
                dialog.dismiss();
            }

            @Override
            public void onCancel(Dialog dialog) {
                dialog.dismiss();
            }
        });
    }

    private void prepareFreeCardVideo(String freeCardUrl) {
        StudyTimeLog.logInfo("PreviewPlayerFragment/NEVideo", "---setFreeCardVideoPath---");
        StudyTimeLog.logInfo("PreviewPlayerFragment/NEVideo", "url: " + freeCardUrl);
        // The player receives the URL returned by FreeFlowManager, kept in the freeCardUrl field,
        // which the parameter of the same name shadows.
        this.freeCardUrl = FreeFlowManager.getInstance().getFreeFlowUrl(freeCardUrl);
        StudyTimeLog.logInfo("PreviewPlayerFragment/NEVideo", "mFreeCardUrl: " + this.freeCardUrl);
        videoView.setVideoPath(this.freeCardUrl);
    }
}
