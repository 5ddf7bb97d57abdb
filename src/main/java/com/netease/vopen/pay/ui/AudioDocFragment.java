/*
 * Shows a web document for an audio track, with its own play button, seek bar and time labels
 * bound to the shared AudioManager. It listens for audio status between onViewCreated and
 * onDestroyView. A metadata change sets up the seek bar and then either loads the course through
 * CoursePresenter or, when the playing track belongs to the already loaded course, switches to
 * that track and reloads the page. Once the course arrives, playOrUpdateList starts the track
 * list, filtered by purchase state, and showMusic sets currentMusic so getLoadUrl can build the
 * page URL. Progress is polled once a second on a single-thread scheduler and applied on the main
 * thread through a Handler.
 */
package com.netease.vopen.pay.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.awakening.music.AudioManager;
import com.netease.awakening.music.utils.MediaIdUtil;
import com.netease.vopen.R;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.frag.BaseX5WebViewFragment;
import com.netease.vopen.feature.pay.beans.PayCourseBean;
import com.netease.vopen.pay.beans.PayMusicInfo;
import com.netease.vopen.pay.beans.TrainingProgressBean;
import com.netease.vopen.pay.config.PayConfig;
import com.netease.vopen.pay.presenter.CoursePresenter;
import com.netease.vopen.pay.view.PayView;
import com.netease.vopen.util.CommonUtils;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.view.LoadingView;
import com.tencent.smtt.sdk.t;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * 这是一个音乐的WEBVIEW，不是播放器  AudioDocFragment / AudioDocActivity
 * */
public class AudioDocFragment extends BaseX5WebViewFragment implements View.OnClickListener, AudioManager.OnAudioStatusChangeListener
        ,PayView{

    /**
     * Set only when attached to an AudioDocActivity and cleared on detach, which is why finish and
     * start-time reads check it for null.
     */
    private AudioDocActivity activity;
    private LoadingView loadingView;
    private View rootView;
    private SeekBar progressSeekBar = null;
    private TextView currentTimeView;
    private TextView totalTimeView;
    private ImageView playerButton = null;

    /**
     * Full player media id; MediaIdUtil splits it into the program id at index 0 and the track id
     * at index 1.
     */
    private String currentMediaId = "";
    private PlaybackStateCompat playbackState;
    private String programId = "";
    private String musicId = "";
    /**
     * Null until onCourseLoaded or onCourseRefreshed; findMusicById and the same-program check in
     * onMetadataChanged depend on it.
     */
    private PayCourseBean courseBean = null;
    private List<PayMusicInfo> musicList;
    private CoursePresenter presenter = null;
    /**
     * Track whose page is shown; getLoadUrl returns an empty string while it is null.
     */
    private PayMusicInfo currentMusic;


    public static AudioDocFragment newInstance(String programId, String musicId){
        Bundle bundle = new Bundle();
        bundle.putString("pid", programId);
        bundle.putString("mid", musicId);
        AudioDocFragment fragment = new AudioDocFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof AudioDocActivity) {
            this.activity = (AudioDocActivity) activity;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.activity = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // An empty program id here makes loadCourse fall back to the id the activity read from its
        // intent.
        programId = getArguments().getString("pid");
        musicId = getArguments().getString("mid");
        presenter = new CoursePresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base fragment inflates getLayoutId's layout, so bindViews finds the player controls
        // inside the web page layout.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        bindViews(rootView); // 加载音乐播放界面
        return rootView;

    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Removed again in onDestroyView, so status callbacks only reach this fragment while its
        // views exist.
        AudioManager.getInstance().addOnAudioStatusListener(this); // 添加一个listener
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AudioManager.getInstance().removeAudioStateListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.destroy();
        // shutdownNow stops the polling thread, and removeCallbacks drops a progress update
        // already posted to the main thread that would otherwise touch the seek bar after destroy.
        executor.shutdownNow();
        handler.removeCallbacks(progressRunnable);
    }

    private void bindViews(View rootView) {

        loadingView = (LoadingView) rootView.findViewById(R.id.loading);

        playerButton = (ImageView)rootView.findViewById(R.id.player_button);
        progressSeekBar = (SeekBar)rootView.findViewById(R.id.progress_seek_bar);
        currentTimeView = (TextView)rootView.findViewById(R.id.current_time);
        totalTimeView = (TextView)rootView.findViewById(R.id.total_time);
        playerButton.setOnClickListener(this);
        loadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reload();
            }
        });
        // Page start shows the loading view, finish hides it, and an error shows the error view,
        // whose retry reloads the page.
        setPageEventListener(pageEventListener);
    }

    private PageEventListener pageEventListener = new PageEventListener() {
        @Override
        public void onPageStarted(t webView, String url) {
            loadingView.showLoading();
        }

        @Override
        public void shouldOverrideUrlLoading(t webView, String url) {

        }

        @Override
        public void onPageFinished(t webView, String url) {
            if (loadingView.isLoading()) {
                loadingView.hide();
            }
        }

        @Override
        public void onReceivedError(t webView, int errorCode, String description, String url) {
            loadingView.showError();
        }
    };

    @Override
    public String getLoadUrl() {
        // Formats AUDIO_DOC_URL with the program id first and then the current track's id.
        return currentMusic == null ? "" : String.format(ApiUrls.AUDIO_DOC_URL, programId, currentMusic.getId());
    }

    @Override
    public int getLayoutId() {
        return R.layout.audio_doc_layout;
    }

    private void loadCourse() {
        // Falls back to the activity's program id when this fragment has none.
        String tempProgramId = CommonUtils.Strings.isEmpty(programId) ? activity.getProgramId() : programId;
        presenter.getCourseDetail(tempProgramId);
    }

    @Override
    public void onPlaybackStateChanged(PlaybackStateCompat state) {

        playbackState = state;
        Log.d("player123", "AudioDoc state:" + state.getState());
        switch (state.getState()) {
            // There is no break, so after the toast (shown only while resumed) an error falls
            // through to the paused handling: the start icon is set and polling stops.
            case PlaybackStateCompat.STATE_ERROR:
                // 状态错误
                if (isResumed()) {
                    Toast.makeText(getContext(), "当前网络不可用，请检测您的网络", Toast.LENGTH_SHORT).show();
                }
            case PlaybackStateCompat.STATE_NONE:
            case PlaybackStateCompat.STATE_STOPPED:
            case PlaybackStateCompat.STATE_PAUSED:
                playerButton.setImageResource(R.drawable.player_start);
                stopProgressUpdates();
                break;
            case PlaybackStateCompat.STATE_PLAYING:
                playerButton.setImageResource(R.drawable.player_pause);
                // Polling restarts only if the playing track belongs to this program and the
                // course is loaded.
                restoreProgress();
                break;
            case PlaybackStateCompat.STATE_BUFFERING:
                stopProgressUpdates();
                break;
            default:
                break;
        }
    }

    @Override
    public void onMetadataChanged(MediaMetadataCompat metadata) {
        // Null metadata means the player has nothing loaded, so the course is fetched and playback
        // starts from it.
        if (metadata == null) {
            this.loadCourse();
        } else {
            // The seek bar is reset before the id check, so it shows the duration even for a track
            // from another program.
            setupSeekBar(metadata); // 音乐进度初始化
            currentMediaId = metadata.getDescription().getMediaId();
            String[] splitMediaId = MediaIdUtil.splitMediaId(currentMediaId);
            // A media id that does not split into at least two parts stops here, after the seek
            // bar reset.
            if (splitMediaId == null || splitMediaId.length < 2) {
                return;
            }
            // With no program yet, the player's ids are adopted; for example, a split of
            // ["p1","m5"] sets programId p1 and musicId m5 and then loads that course.
            if (TextUtils.isEmpty(programId)) {
                musicId = splitMediaId[1];
                programId = splitMediaId[0];
                this.loadCourse();
            } else if (splitMediaId[0].equals(programId) && courseBean != null) {
                programId = splitMediaId[0];
                musicId = splitMediaId[1];
                currentMusic = initWebView(); // 设置当前音乐
                if (isValidMusic(currentMusic)) {
                    showMusic(currentMusic);
                    startProgressUpdates();
                } else {
                    // A track id not found in the course's content list closes the host screen.
                    getActivity().finish();
                }
            } else {
                this.loadCourse();
            }
        }
    }

    @Override
    public void onQueueChanged(List<MediaSessionCompat.QueueItem> queue) {

    }

    @Override
    public void onCourseLoaded(PayCourseBean courseBean) {
        this.courseBean = courseBean;
        // initWebView looks up musicId in the new course; needPlay is true, so the list is started
        // unless that track is already playing, and showMusic then reloads the page for it.
        playOrUpdateList(courseBean, initWebView(), true);
        showMusic(initWebView());
    }

    @Override
    public void onCourseRefreshed(PayCourseBean courseBean) {
        this.courseBean = courseBean;
        playOrUpdateList(courseBean, initWebView(), true);
        showMusic(initWebView());
    }

    @Override
    public void onTrainingProgressFailed(int errorCode, String errorMsg) {

    }

    @Override
    public void onCourseLoadFailed(int errorCode, String errorMsg) {

    }

    @Override
    public void onCourseEmpty() {

    }

    @Override
    public void onTrainingProgressLoaded(TrainingProgressBean trainingProgressBean) {
        // 课程进度

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.player_button:
                // The icon and polling change at once instead of waiting for the playback state
                // callback, which later sets the same icon.
                if (AudioManager.getInstance().isPlaying()) {
                    AudioManager.getInstance().pause(); // 点击暂停
                    stopProgressUpdates();
                    playerButton.setImageResource(R.drawable.player_start);
                } else {
                    AudioManager.getInstance().play();
                    startProgressUpdates();
                    playerButton.setImageResource(R.drawable.player_pause);
                }
                break;
        }
    }


    private void restoreProgress() {

        // Reads the id straight from the player rather than trusting the cached field.
        currentMediaId = AudioManager.getInstance().getCurrentPlayMediaId();
        String[] splitMediaId = MediaIdUtil.splitMediaId(currentMediaId);
        if (splitMediaId == null || splitMediaId.length < 2) {
            return;
        }
        if (TextUtils.isEmpty(programId)) {
            progressSeekBar.setProgress(0);
        } else if (splitMediaId[0].equals(programId) && courseBean != null) {
            startProgressUpdates();
        } else {
            progressSeekBar.setProgress(0);
        }
    }

    public void playOrUpdateList(PayCourseBean courseBean, PayMusicInfo currentTrack, boolean needPlay) {

        // If any input is missing, the media_del toast is shown and the host closes; with no
        // activity, only the toast appears.
        if (courseBean == null || currentTrack == null || activity == null || currentTrack.getMediaId() == null) {
            ToastUtil.showToast(R.string.media_del);
            if (activity != null) {
                activity.finish();
            }
            return;
        }
        List<PayMusicInfo> musics = getMusicList();
        if (musics == null) {
            activity.finish();
            return;
        }

        // Position within the filtered list, which is what the player receives as its start index.
        int newMusicIndex = musics.indexOf(currentTrack); // 当前音乐的索引
        if (needPlay) {
            boolean isPlaying = AudioManager.getInstance().isPlaying();
            String currentPlayMediaId = AudioManager.getInstance().getCurrentPlayMediaId();
            if (currentPlayMediaId == null) {
                currentPlayMediaId = "";
            }
            // A paused player, or a different track, rebuilds the queue at newMusicIndex; only the
            // same track already playing keeps its position.
            if (!isPlaying || !currentTrack.getMediaId().equals(currentPlayMediaId)) {
                AudioManager.getInstance().playMusicList(VopenApp.appContext, musics, newMusicIndex);
                // The seek happens only when switching tracks and the start time is neither 0 nor
                // equal to the track's duration; the start time is scaled by 1000, so 90 becomes
                // seekTo(90000).
                if (!currentTrack.getMediaId().equals(currentPlayMediaId) && activity.getStartTime() != currentTrack.getDuration() && activity.getStartTime() != 0) {
                    AudioManager.getInstance().seekTo(activity.getStartTime() * 1000);
                }
            } else {
                restoreProgress();
            }
        } else {
            AudioManager.getInstance().updatePlayList(musics, newMusicIndex); // 更新音乐列表
        }
    }

    public void showMusic(PayMusicInfo track) {
        if (track == null || courseBean == null || activity == null) {
            return;
        }

        currentMusic = track;
        // Copies the course's purchase flag into the global pay info before the page reloads.
        PayConfig.getInstance().getPayInfo().buyOrNot = courseBean.getCourseInfo().getBuyOrNot();
        this.reload();
    }
    private boolean isValidMusic(PayMusicInfo currentMusic) {
        if (currentMusic == null ) {
            return false;
        } else {
            return true;
        }
    }

    private List<PayMusicInfo> getMusicList() {
        List<PayMusicInfo>  trackList;
        // A missing content list returns null, and playOrUpdateList then finishes the activity.
        if (courseBean.getContentList(2) == null) {
            ToastUtil.showToast(R.string.media_del); // 当前音乐是无效的

            return null;
        } else {
            musicList = new ArrayList<PayMusicInfo>();
            // A bought course (buyOrNot == 1) plays every track; otherwise only tracks with
            // previewAllowed == 1 are kept, so 5 tracks with 2 previewable give a list of 2.
            if (courseBean.getCourseInfo().getBuyOrNot() == 1) {
                musicList = courseBean.getContentList(2);
            } else {
                for (int i = 0; i < courseBean.getContentList(2).size(); i++) {
                    if (courseBean.getContentList(2).get(i).getPreviewAllowed() == 1) {
                        musicList.add(courseBean.getContentList(2).get(i));
                    }
                }
            }
            trackList = musicList;
        }
        return trackList;
    }

    protected PayMusicInfo initWebView(){
        return  findMusicById(musicId);
    }

    /**
     * Searches the full, unfiltered content list by getMid equality and returns null when the id,
     * course or list is missing or nothing matches.
     */
    protected PayMusicInfo findMusicById(String musicId) {
        if (musicId == null) {
            return null;
        }
        if (courseBean == null) {
            return null;
        }
        if (courseBean.getContentList(2) != null) {
            for (PayMusicInfo musicInfo : courseBean.getContentList(2)) {
                if (musicInfo.getMid().equals(musicId)) {
                    return musicInfo;
                }
            }
        }
        return null;
    }
    /**
     * The background thread only times the ticks; each tick posts the real update to the main
     * thread.
     */
    private final ScheduledExecutorService executor =
            Executors.newSingleThreadScheduledExecutor();
    private final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            updateProgress(); // 更新状态进度
        }
    };

    /**
     * The no-argument Handler binds to the creating thread's looper, which is the main thread when
     * AudioDocActivity.initFragment builds this fragment, so updateProgress touches views there.
     */
    private final Handler handler = new Handler();
    private ScheduledFuture<?> progressTask;
    private void startProgressUpdates() {
        // Cancelling first keeps at most one repeating task, so repeated starts do not stack
        // ticks.
        stopProgressUpdates();
        // After onDestroy has shut the executor down, scheduling would throw
        // RejectedExecutionException, so the check skips it.
        if (!executor.isShutdown()) {
            // The first tick comes 100 ms after the start and then one every 1000 ms.
            progressTask = executor.scheduleAtFixedRate(
                    new Runnable() {
                        @Override
                        public void run() {
                            handler.post(progressRunnable);
                        }
                    }, 100, 1000,
                    TimeUnit.MILLISECONDS); // 没有秒延迟 100ms
        }
    }

    private void stopProgressUpdates() {
        if (progressTask != null) {
            // cancel(false) does not interrupt a running tick, so a post already queued may still
            // update once.
            progressTask.cancel(false);
        }
    }

    private void setupSeekBar(MediaMetadataCompat metadata) {
        if (metadata != null) {
            // The duration in milliseconds becomes the seek bar maximum; 185000 gives max 185000
            // and a total label of 03:05.
            final int max = (int) metadata.getLong(
                    MediaMetadataCompat.METADATA_KEY_DURATION);

            progressSeekBar.setMax(max);
            progressSeekBar.setProgress(0);
            progressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress,
                                              boolean fromUser) {
                    // Progress is in milliseconds and is shown as seconds, so 65000 displays as
                    // 01:05.
                    currentTimeView.setText(DateUtils.formatElapsedTime(progress / 1000)); // progress / 1000
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    // Polling pauses while dragging so that ticks do not move the thumb away from
                    // the finger.
                    stopProgressUpdates();
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    PlaybackStateCompat state = AudioManager.getInstance().getPlaybackState();
                    if (state != null) {
                        // A stopped player is started before seeking to the dragged millisecond
                        // position; polling is not restarted here but by a playing state callback
                        // or the play button.
                        if (state.getState() == PlaybackStateCompat.STATE_STOPPED) {
                            AudioManager.getInstance().play();
                        }
                        AudioManager.getInstance().seekTo(seekBar.getProgress());

                    }
                }
            });

            totalTimeView.setText(DateUtils.formatElapsedTime(max / 1000));
        }
    }

    private void updateProgress() {
        if (playbackState != null) {
            // The position is cast to int on the same millisecond scale as the maximum set in
            // setupSeekBar.
            long len = AudioManager.getInstance().getCurrentPos();
            progressSeekBar.setProgress((int) len);
        }
    }


}
