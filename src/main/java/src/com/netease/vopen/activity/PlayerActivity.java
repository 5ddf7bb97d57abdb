/*
 * Plays a course video full-screen through the layout's embedded player fragment, using course
 * detail stored by the download database. The course id and episode number come from the intent.
 * loadVideoFromIntent clears the cached detail, and playVideo finds the episode by number, marks
 * it local when a downloaded file exists and starts playback. When a video completes, the next
 * entry in the fragment's episode list plays. The activity finishes after the last entry, on back
 * and on full-screen exit, and playback errors are sent to analytics.
 */
package com.netease.vopen.activity;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.netease.vopen.R;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.audio.lib.AudioAction;
import com.netease.vopen.beans.DetailBean;
import com.netease.vopen.beans.VideoBean;
import com.netease.vopen.db.DownloadDao;
import com.netease.vopen.util.file.AssetUtil;
import com.netease.vopen.util.log.Logger;
import com.netease.vopen.util.stats.Analytics;
import com.netease.vopen.video.free.BaseVideoActivity;
import com.netease.vopen.video.free.ClearnessType;
import com.netease.vopen.video.free.PlayerFragment;

import java.util.HashMap;

public class PlayerActivity extends BaseVideoActivity {
    private String courseId;

    private int videoId;

    private DetailBean detail;

    private VideoBean currentVideo;

    /**
     * CLEAR_TOP with SINGLE_TOP reuses a running instance at the top of the task. That instance
     * receives the new course and episode in onNewIntent instead of a second player opening.
     */
    public static void start(Context context, String courseId, int videoId) {
        Intent intent = new Intent(context, PlayerActivity.class);
        intent.putExtra("course_id", courseId);
        intent.putExtra("video_id", videoId);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        hideToolbar();

        setContentView(R.layout.activity_player);

        // Listeners are attached before loadVideoFromIntent because that call starts playback, and
        // completion or error events need them in place.
        playerFragment = (PlayerFragment) getSupportFragmentManager().findFragmentById(R.id.fullscreen_player);
        playerFragment.setFullScreenListener(new PlayerFragment.FullScreenListener() {
            @Override public void onFullScreenEnter() {

            }

            @Override public void onFullScreenExit() {
                PlayerActivity.this.finish();
            }
        });

        playerFragment.setBackClickListener(new PlayerFragment.BackClickListener() {
            @Override
            public void onBackClick() {
                PlayerActivity.this.finish();
            }
        });

        playerFragment.setCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                PlayerActivity.this.onVideoCompleted();
            }
        });
        playerFragment.setErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning false leaves the error marked as not handled by this listener.
                reportPlayError(what, extra);
                return false;
            }
        });

        loadVideoFromIntent();
    }

    @Override
    public void onBack(View view) {
        // Intentionally does not call super.
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Logger.log("PlayerActivity", "onNewIntent");
        // Intents flagged from_notification leave the current video playing. Other intents replace
        // the stored intent first, because loadVideoFromIntent reads getIntent().
        if (!intent.getBooleanExtra("from_notification", false)) {
            setIntent(intent);
            loadVideoFromIntent();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pauses background audio whenever this video page comes to the front.
        AudioAction.pausePlayback();
    }

    private void reportPlayError(int what, int extra) {
        // Skipped while the activity is finishing or destroyed; the report reads the detail and
        // current video fields.
        if (!isFinishing() && !isDestroyed()) {
            HashMap<String, String> data = new HashMap<String, String>();
            data.put("seriesID", getCurrentVideo().getPid());
            data.put("seriesName", detail.getTitle());
            data.put("videoName", getCurrentVideo().getTitle());
            data.put("videoID", getCurrentVideo().getMid());
            data.put("videoType", detail.getType());

            Analytics.trackEvent(VopenApp.appContext, "ocp_courseViewFail", data);
        }
    }

    private void loadVideoFromIntent() {
        Intent intent = getIntent();
        courseId = intent.getStringExtra("course_id");
        videoId = intent.getIntExtra("video_id", 0);
        // Cleared so playVideo reloads the detail, since a new intent may name a different course.
        detail = null;
        playVideo(videoId, false);
    }

    /**
     * Plays the entry after the current one. At the end of the list getNextVideo returns null and
     * the activity closes.
     */
    public void onVideoCompleted() {
        currentVideo = getNextVideo();
        if (currentVideo == null) {
            finish();
        } else {
            setupPlayer(true);
            playerFragment.switchToVideoMode();
            startPlayback();
        }
    }

    /**
     * userChoice true means a video is already playing, so its record is saved and its player
     * released before switching. The detail is loaded once per course and cached, and the episode
     * is matched on pNumber. A video whose local file getLocalPath finds is switched to the LOCAL
     * clearness type. If nothing matches, a tip is shown and the activity finishes.
     */
    public void playVideo(int videoId, boolean userChoice) {
        if (userChoice) {
            playerFragment.saveRecord();
            playerFragment.releasePlayer();
        }

        this.videoId = videoId;
        if (detail == null) {
            detail = DownloadDao.queryDetail(this, courseId);
        }
        boolean find = false;
        VideoBean vb;
        for (VideoBean videoBean : detail.videoList) {
            if (videoBean.pNumber == videoId) {
                vb = videoBean;
                find = true;
                currentVideo = vb;
                if (!TextUtils.isEmpty(getLocalPath())) {
                    currentVideo.setClearNessType(ClearnessType.LOCAL);
                }
                break;
            }
        }
        if (!find) {
            showTip(R.string.vdetail_no_suchcourse);
            finish();
        } else {
            setupPlayer(false);
            playerFragment.switchToVideoMode();
            startPlayback();
        }
    }

    @Override
    protected void setupPlayer(boolean newVideo) {
        playerFragment.setLocalVideo(currentVideo);
        playerFragment.setFullScreen(true, false);
        playerFragment.playVideo();
    }

    @Override
    public boolean hasToolbar() {
        return false;
    }

    @Override
    public DetailBean getDetail() {
        return detail;
    }

    @Override
    public VideoBean getCurrentVideo() {
        return currentVideo;
    }

    @Override
    public void refreshViews() {

    }

    /**
     * Finds the current video in the fragment's episode list. With 3 entries and the current one
     * at index 2, index + 1 equals the size and null is returned. If the current video is not in
     * the list, indexOf gives -1 and the first entry is returned.
     */
    @Override
    public VideoBean getNextVideo() {
        int index = playerFragment.getEpisodeList().indexOf(getCurrentVideo());
        VideoBean nextVideo;
        if (index + 1 >= playerFragment.getEpisodeList().size()) {
            nextVideo = null;
        } else {
            nextVideo = playerFragment.getEpisodeList().get(index + 1);
        }
        return nextVideo;
    }

    /**
     * An interrupted lookup prints its stack trace and yields null, which playVideo treats as no
     * local file.
     */
    private String getLocalPath() {
        String localPath = null;
        try {
            localPath = AssetUtil.getLocalVideoPath(this, currentVideo.getPid(), currentVideo.getPNumber(), true);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return localPath;
    }
}
