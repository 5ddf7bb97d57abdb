/*
 * Plays a local video preview inside VideoUploadActivity, with an overlay page showing the
 * thumbnail and a play button, an error page, a seek bar scaled to 0–1000 and a delete button. A
 * path is loaded into NEVideoView only by startPlayback, which the play button uses when the
 * player has nothing in playback state. Pause, resume, completion and error callbacks from the
 * player switch the overlays and start or stop a once-per-second progress loop on progressHandler.
 * The seek bar is wired only after the player reports it is prepared, and drags wait 200 ms before
 * seeking. The activity supplies the thumbnail and a background runner for stopping playback, and
 * receives the delete confirmation as a state message.
 */
package com.netease.vopen.frag;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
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
import com.netease.vopen.activity.VideoUploadActivity;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.freecard.FreeCardManager;
import com.netease.vopen.player.ne.NEVideoView;
import com.netease.vopen.util.dialog.DialogUtil;
import com.netease.vopen.crash.Logger;
import com.netease.vopen.video.PlayerListeners;
import com.netease.vopen.video.VideoPlayer;

/**
 * 本地视频预览播放器
 */
public class PreviewPlayFragment extends BaseFragment {

    //播放器
    private NEVideoView videoView;
    //临时填充page
    private RelativeLayout readyPage;
    /**
     * Holds the thumbnail from the activity until playback resumes, when the bitmap is cleared.
     */
    private ImageView frameBg;
    //错误page
    private RelativeLayout errorPage;
    //播放按钮
    private ImageView readyButton;
    //是否硬解
    private boolean hardwareDecoder = false;
    //切换后台后是否暂停播放
    private boolean pauseInBackground = true;
    //view
    private View rootView = null;
    /**
     * Set in onAttach; dialogs, thumbnails, background work and state messages all go through it.
     */
    private VideoUploadActivity uploadActivity = null;
    //seekBar
    private SeekBar seekBar = null;
    //删除按钮
    private ImageView deleteButton = null;
    //快进控制bar
    private LinearLayout seekbarContent = null;
    private Uri uri = null;

    /**
     * Copied from the player when it is prepared; turns seek bar progress (0–1000) into a seek
     * position.
     */
    private int duration;

    /**
     * videoUrl is the path given to setVideoId; playUrl is what FreeCardManager maps it to and
     * what the player actually opens.
     */
    private String videoUrl;
    private String playUrl;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Any other host throws here, so later uses of uploadActivity can assume it is set.
        if (activity instanceof VideoUploadActivity) {
            uploadActivity = (VideoUploadActivity) activity;
        } else {
            throw new IllegalStateException("LivePlayerFragment should attach on VideoUploadActivity only");
        }
    }

    public VopenApp appContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = VopenApp.getInstance3();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.preview_player_layout, container, false);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    @Override
    public void onResume() {
        // Restarts only if the player has a loaded source and is not paused; pauseInBackground
        // gates both this and onPause.
        if (pauseInBackground && !videoView.isPaused() && videoView.isInPlaybackState()) {
            videoView.start();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        if (pauseInBackground) {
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
        // 释放资源
        if (videoView != null) {
            // stopPlayback runs through the activity's background runner; the inner check repeats
            // because the task runs after this method returns.
            uploadActivity.runInBackground(new Runnable() {

                @Override
                public void run() {
                    if (videoView != null) {
                        videoView.stopPlayback();
                    }
                }
            });
        }
    }

    private void initViews(View view) {
        videoView = (NEVideoView) view.findViewById(R.id.video_view);
        frameBg = (ImageView) view.findViewById(R.id.preview_frame_bg);

        // The seek listener and the 1000 maximum are installed only here, so before preparation a
        // drag reaches no listener and does not seek.
        videoView.setOnPreparedListener(new PlayerListeners.OnPreparedListener() {
            @Override
            public void onPrepared(VideoPlayer video) {
                duration = videoView.getDuration();
                // 设置进度拖动条
                setupSeekBar();
            }
        });
        // Pause shows the cover page and stops the progress loop; resume clears the cover, hides
        // overlays and restarts the loop after one second. Removing first keeps a single tick
        // pending.
        videoView.setPauseResumeListener(new VideoPlayer.PauseResumeListener() {
            @Override
            public void onPause() {
                showReadyPage();
                progressHandler.removeMessages(MSG_PROGRESS_PROGRESS);
            }

            @Override
            public void onResume() {
                frameBg.setImageBitmap(null);
                hideOverlays();
                progressHandler.removeMessages(MSG_PROGRESS_PROGRESS);
                progressHandler.sendEmptyMessageDelayed(MSG_PROGRESS_PROGRESS, 1000);
            }
        });

        /* 使用这个自定义布局, 用来做暂停的静态图 */
        readyPage = (RelativeLayout) view.findViewById(R.id.player_ready_page);
        // A null click listener still makes the page clickable, so taps on it are consumed instead
        // of reaching the video view below; only readyButton acts.
        readyPage.setOnClickListener(null);
        readyButton = (ImageView) view.findViewById(R.id.player_video_ready_btn);
        readyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideOverlays();
                // A player already in playback state is just resumed; otherwise startPlayback
                // loads the path first.
                if (videoView.isInPlaybackState()) {
                    videoView.start();
                } else {
                    startPlayback();
                }
            }
        });

        errorPage = (RelativeLayout) view.findViewById(R.id.player_error_page);
        seekBar = (SeekBar) view.findViewById(R.id.mediacontroller_seekbar);
        deleteButton = (ImageView) view.findViewById(R.id.del_video);


        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteDialog();
            }
        });

        seekbarContent = (LinearLayout) view.findViewById(R.id.seekbar_content);
        // Same as the ready page: the bar's container takes taps so they do not fall through to
        // the video view.
        seekbarContent.setOnClickListener(null);
        configurePlayer();
    }

    private void configurePlayer() {
        // hardwareDecoder defaults to false, and startPlayback forces false again.
        videoView.setHardwareDecoder(hardwareDecoder);
        videoView.setPauseInBackground(pauseInBackground);
        videoView.setOnCompletionListener(new PlayerListeners.OnCompletionListener() {
            @Override
            public void onCompletion(VideoPlayer video) {
                // Rewinds to the start, shows the cover page and pauses, so the next tap on play
                // replays from 0.
                videoView.seekTo(0);
                showReadyPage();
                videoView.pause();
            }
        });
        videoView.setOnErrorListener(new PlayerListeners.OnErrorListener() {
            @Override
            public boolean onError(VideoPlayer player, int what, int extra) {
                PreviewPlayFragment.this.showError();
                return false;
            }
        });
        videoView.setOnTouchListener(new NEVideoView.OnTouchScreen() {
            @Override
            public void onTouch() {
                if (videoView.isPlaying()) {
                    videoView.pause();
                    // Only the touch path marks the pause as manual; completion and onPause call
                    // pause alone.
                    videoView.manualPause(true);
                } else {
                    videoView.start();
                }
            }
        });
    }

    private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Ticks stop while the thumb is dragged so they do not move it under the finger, and
            // restart one second after release.
            progressHandler.removeMessages(MSG_PROGRESS_PROGRESS);
            progressHandler.sendEmptyMessageDelayed(MSG_PROGRESS_PROGRESS, 1000);
            Logger.debug("PreviewPlayerFragment/NEVideo", "aaaaaaaaa       : " +
                    "bar.getProgress() : " + seekBar.getProgress() + " seekto : " + duration * seekBar.getProgress() / 1000);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            progressHandler.removeMessages(MSG_PROGRESS_PROGRESS);
        }

        // Only the latest drag position is sought: each change cancels the pending seek and posts
        // a new one 200 ms later. Example: duration 60000 and progress 250 give 60000 * 250 / 1000
        // = 15000; the long cast keeps the product from overflowing int.
        private Runnable pendingSeek;

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
            if (fromUser) {
                progressHandler.removeCallbacks(pendingSeek);
                final long newposition = (long) duration * progress / 1000;
                pendingSeek = new Runnable() {

                    @Override
                    public void run() {
                        videoView.seekTo(newposition);
                    }
                };
                progressHandler.postDelayed(pendingSeek, 200);
            }
        }
    };


    /*
     * 设置拖放条的监听和最大值
     */
    private void setupSeekBar() {
        seekBar.setOnSeekBarChangeListener(seekListener);
        seekBar.setThumbOffset(1);
        // Progress is in thousandths of the duration, matching the 1000 used in updateProgress and
        // the seek listener.
        seekBar.setMax(1000);
    }

    private final static int MSG_PROGRESS_PROGRESS = 2;

    @SuppressLint("HandlerLeak")
    private Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            long pos;

            switch (msg.what) {
                case MSG_PROGRESS_PROGRESS:
                    pos = updateProgress();
                    msg = obtainMessage(MSG_PROGRESS_PROGRESS);
                    sendMessageDelayed(msg, 1000 - (pos % 1000));
                    break;
                default:
                    break;
            }
        }

    };

    /*
     * 更新processBar
     */
    private long updateProgress() {
        // Returns 0 with no player, which makes the handler wait a full second.
        if (null == videoView) {
            return 0;
        }

        int position = videoView.getCurrentPosition();
        // This local duration reads the player directly and shadows the field set on prepare.
        int duration = videoView.getDuration();
        if (seekBar != null && duration > 0) {
            // The duration > 0 check avoids dividing by zero before the length is known. Example:
            // position 30000 of 120000 gives 1000 * 30000 / 120000 = 250.
            long pos = 1000L * position / duration;
            seekBar.setProgress((int) pos);
        }

        return position;
    }

    /**
     * Needs the views created, since refreshCover writes to frameBg right away.
     */
    public void setVideoId(String url) {
        videoUrl = url;
        refreshCover();
    }


    /**
     * 拿到视频第一帧，作为背景图
     */
    private void refreshCover() {
        Bitmap bitmap = uploadActivity.getThumbnail();
        frameBg.setImageBitmap(bitmap);
    }

    /*
     * 显示错误页面
     */
    public void showError() {
        // The error page replaces the cover page; the two are never shown at once by these
        // helpers.
        readyPage.setVisibility(View.GONE);
        errorPage.setVisibility(View.VISIBLE);
    }

    /**
     * 显示播放按钮页面
     */
    private void showReadyPage() {
        readyPage.setVisibility(View.VISIBLE);
        errorPage.setVisibility(View.GONE);
    }

    private void hideOverlays() {
        readyPage.setVisibility(View.GONE);
        errorPage.setVisibility(View.GONE);
    }

    /**
     * 开始播放
     */
    public void startPlayback() {
        // Hardware decoding is forced off here whatever the field holds.
        videoView.setBufferStrategy(1);
        videoView.setHardwareDecoder(false);
        loadVideo(videoUrl);
        videoView.requestFocus();
        videoView.start();
    }

    private Dialog showDeleteDialog() {
        return DialogUtil.showConfirmDialog(uploadActivity,
                R.string.video_upload_del_hit, 0, R.string.video_chosen_delete, R.string.cancel, new DialogUtil.DialogCallback() {

                    @Override
                    public void onSure(Dialog dlg) {
                        // Confirming hands deletion to the activity as state 3; the fragment
                        // itself removes nothing.
                        uploadActivity.sendStateMessage(3);
                        dlg.dismiss();
                    }

                    @Override
                    public void onCancel(Dialog dlg) {
                        dlg.dismiss();
                    }
                });
    }

    private void loadVideo(String path) {
        // The player opens the mapped URL, not the raw path from setVideoId.
        playUrl = FreeCardManager.getInstance().getPlayUrl(path);
        videoView.setVideoPath(playUrl);
    }
}
