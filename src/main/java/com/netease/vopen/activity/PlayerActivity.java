/*
 * Full-screen video player that plays one episode of a course, found by the course id and episode
 * number in the Intent. onCreate sets the fullscreen and keep-screen-on flags, finds the
 * PlayerFragment, attaches its listeners and then calls loadIntent. loadIntent resets the cached
 * course detail and calls selectVideo. selectVideo reads the detail from the database once,
 * matches the episode by pNumber, marks it LOCAL when a downloaded file exists and starts
 * playback. playNext steps through the fragment's episode list and closes the screen at the end;
 * detail and video are the state the overridden getters return.
 */
package com.netease.vopen.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.netease.vopen.R;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.audio.lib.AudioClient;
import com.netease.vopen.feature.audio.beans.DetailBean;
import com.netease.vopen.beans.VideoBean;
import com.netease.vopen.db.DbUtils;
import com.netease.vopen.analytics2.AnalyticsHelper;
import com.netease.vopen.util.storage.FileUtils;
import com.netease.vopen.crash.Logger;
import com.netease.vopen.feature.video.free.ClearnessType;
import com.netease.vopen.video.free.PlayerFragment;
import com.netease.vopen.video.free.VideoDetailBase;

import java.util.HashMap;
import java.util.List;

public class PlayerActivity extends VideoDetailBase {

    private DetailBean detail;
    private VideoBean video;
    private String courseId;
    private int videoIndex;

    /**
     * CLEAR_TOP with SINGLE_TOP reuses a running instance, which then gets the new Intent in
     * onNewIntent instead of being recreated. videoIndex is the episode pNumber, stored under the
     * video_id key.
     */
    public static void startPlayer(Context context, String courseId, int videoIndex) {
        Intent i = new Intent(context, PlayerActivity.class);
        i.putExtra("course_id", courseId);
        i.putExtra("video_id", videoIndex);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(i);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        hideToolbar();
        setContentView(R.layout.activity_player);

        // The fragment must be found before the listeners are set, and loadIntent runs last
        // because selectVideo drives this fragment.
        playerFragment = (PlayerFragment) getSupportFragmentManager()
                .findFragmentById(R.id.fullscreen_player);

        playerFragment.setShowListener(new PlayerFinishListener(this));
        playerFragment.setPrepareListener(new PlayerCloseListener(this));
        playerFragment.setCompletionListener(new PlayerCompletionListener(this));
        playerFragment.setErrorListener(new PlayerErrorListener(this));

        loadIntent();
    }

    public void onBack(View view) {
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Logger.d("PlayerActivity", "onNewIntent");
        // An Intent marked as coming from a notification leaves the current Intent and playback
        // untouched.
        if (intent.getBooleanExtra("from_notification", false)) {
            // 通知
            return;
        }
        // setIntent comes first so that loadIntent reads the new extras rather than the original
        // launch Intent.
        setIntent(intent);
        loadIntent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pauses audio playback each time the player comes back to the front.
        AudioClient.sendPauseCommand();
    }

    private void reportPlayFail(int httpCode, int internalCode) {
        // Skips reporting once the activity is finishing or destroyed. The two codes are not part
        // of the event; only series and video ids, names and type are sent, so detail and the
        // current video must already be set.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("seriesID", getVideoBean().getPid());
        params.put("seriesName", detail.getTitle());
        params.put("videoName", getVideoBean().getTitle());
        params.put("videoID", getVideoBean().getMid());
        params.put("videoType", detail.getType());
        AnalyticsHelper.trackEvent(VopenApp.appContext, "ocp_courseViewFail", params);
    }

    /** The player page's error: reported as a failed play. */
    void handleError(int what, int extra) {
        reportPlayFail(what, extra);
    }

    private void loadIntent() {
        Intent intent = getIntent();
        courseId = intent.getStringExtra("course_id");
        videoIndex = intent.getIntExtra("video_id", 0);
        // Clearing detail makes selectVideo reload the course from the database, so a new Intent
        // for another course does not reuse the old detail.
        detail = null;

        selectVideo(videoIndex, false);
    }

    public void playNext() {
        video = getNextVideo();
        // With no next episode the screen closes; otherwise playback starts again for the new
        // video.
        if (video == null) {
            finish();
        } else {
            startPlayback(true);
            playerFragment.switchToVideoMode();
            updateSubtitleVisibility();
        }
    }

    public void selectVideo(int pNumber, boolean isReset) {
        // isReset saves the current playback record and clears the player before switching;
        // loadIntent passes false.
        if (isReset) {
            playerFragment.saveRecord();
            playerFragment.clearVideo();
        }
        videoIndex = pNumber;

        if (detail == null) {
            // Loaded once and cached until loadIntent clears it.
            detail = DbUtils.getCourseDetail(this, courseId);
        }
        List<VideoBean> videoList = detail.videoList;
        boolean found = false;
        for (VideoBean v : videoList) {
            // Matches on pNumber, the episode number, not on list position. The local-file check
            // runs after video is set because getLocalFilePath reads the matched video's ids.
            if (v.pNumber == pNumber) {
                video = v;
                found = true;
                if (!TextUtils.isEmpty(getLocalFilePath())) {
                    video.setClearNessType(ClearnessType.LOCAL);
                }
                break;
            }
        }

        // An unknown episode number shows a tip and closes the screen.
        if (!found) {
            showTip(R.string.vdetail_no_suchcourse);
            finish();
        } else {
            startPlayback(false);
            playerFragment.switchToVideoMode();
            updateSubtitleVisibility();
        }

    }

    @Override
    protected void startPlayback(boolean isExit) {
        // Every video is set and played in full-screen mode; the isExit argument is not read here.
        playerFragment.setVideo(video);
        playerFragment.setFullScreen(true, false);

        playerFragment.playVideo();
    }

    @Override
    public boolean hasToolbar() {
        return false;
    }

    @Override
    public DetailBean getDetailBean() {
        return detail;
    }

    @Override
    public VideoBean getVideoBean() {
        return video;
    }

    @Override
    public void refreshDetail() {
        // do nothing here
    }

    @Override
    public VideoBean getNextVideo() {
        // indexOf returns -1 when the current video is absent, so the first episode comes back in
        // that case. At the last position, for example 4 of 5, index+1 equals the size and null is
        // returned, which makes playNext finish.
        int index = playerFragment.getEpisodeList().indexOf(getVideoBean());
        if ((index + 1) >= playerFragment.getEpisodeList().size()) {
            return null;
        } else {
            return playerFragment.getEpisodeList().get(index + 1);
        }
    }

    /**
     * Looks up a downloaded .mp4 by the current video's course id and episode number. An
     * interruption is printed and gives null, which selectVideo treats as no local copy.
     */
    private String getLocalFilePath() {
        String courseId = video.getPid();
        int videoIndex = video.getPNumber();

        String filePath = null;
        try {
            filePath = FileUtils.findDownloadedFile(this, courseId, videoIndex, true, ".mp4");
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return filePath;
    }
}
