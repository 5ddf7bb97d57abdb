/*
 * Shows a paid course's chapters and contents as a list and opens or plays items from it.
 * showCourseData groups the contents under their chapters, picks a video or audio row adapter by
 * content type and wraps it in a HeaderRecyclerAdapter. It then asks CourseDetailPresenter for the
 * latest play record, which returns through the show*Record callbacks and adds a resume header.
 * Row and header clicks check purchase and preview rights before opening a player; audio rows
 * instead toggle playback through AudioManager using musicList. Between onCreateView and
 * onDestroyView the fragment listens to AudioManager and EventBus, and record-change events
 * refresh study progress in place.
 */
package com.netease.vopen.pay.ui;

import android.os.Bundle;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.awakening.music.AudioManager;
import com.netease.vopen.R;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.audio.lib.AudioAction;
import com.netease.vopen.audio.lib.service.AudioService;
import com.netease.vopen.db.AudioRecordTable;
import com.netease.vopen.db.VideoRecordTable;
import com.netease.vopen.event.ChangeEvent;
import com.netease.vopen.frag.BaseFragment;
import com.netease.vopen.login.LoginActivity;
import com.netease.vopen.pay.adapter.AudioListAdapter;
import com.netease.vopen.pay.adapter.CourseListAdapter;
import com.netease.vopen.pay.adapter.CourseListItems;
import com.netease.vopen.pay.adapter.VideoListAdapter;
import com.netease.vopen.pay.beans.PayCourseBean;
import com.netease.vopen.pay.beans.PayMediaRecord;
import com.netease.vopen.pay.beans.PayMusicInfo;
import com.netease.vopen.pay.presenter.CourseDetailPresenter;
import com.netease.vopen.pay.header.HeaderPresenter;
import com.netease.vopen.pay.view.CourseDetailView;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.stats.Analytics;
import com.netease.vopen.view.LoadingView;
import com.netease.vopen.view.pulltorefresh.adapter.HeaderRecyclerAdapter;
import com.netease.vopen.audio.lib.player.AudioPlayerManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Acts as the CourseDetailView that the presenter reports play records to, and as an AudioManager
 * listener so audio rows redraw when playback state changes.
 */
public class CourseDtlListFragment extends BaseFragment implements
        AudioManager.OnAudioStatusChangeListener, CourseDetailView {

    /**
     * Switches between the no-data, error and hidden states shown over the list.
     */
    protected LoadingView loadingView;

    /**
     * Wraps listAdapter so a resume header can sit above the rows; stays null until showCourseData
     * accepts a bean.
     */
    protected HeaderRecyclerAdapter adapter;

    private View rootView;
    private RecyclerView recyclerView;
    /**
     * Created lazily by createHeaderView the first time a record arrives for the current adapter.
     */
    private HeaderPresenter headerPresenter;
    /**
     * Either a VideoListAdapter or an AudioListAdapter, chosen by the course's content type.
     */
    private CourseListAdapter listAdapter;
    private CourseDetailPresenter detailPresenter;
    /**
     * Supplied by the host activity, which reloads the course; the loading view's retry button
     * calls it.
     */
    private CourseDtlActivity.RetryListener retryListener;
    /**
     * Last bean passed to showCourseData, stored even when that bean is then rejected as empty.
     */
    private PayCourseBean courseBean;

    /**
     * One entry per chapter in server order, each holding its contents; the row adapter is built
     * on this list, so in-place edits show after notifyDataSetChanged.
     */
    private List<CourseListItems.ChapterItem> chapterItems = new ArrayList<>();
    /**
     * Audio play queue: every content when the course is bought, otherwise only previewable ones,
     * so its indexes can differ from row positions.
     */
    private List<PayMusicInfo> musicList = new ArrayList<>();

    public static CourseDtlListFragment newInstance() {
        return new CourseDtlListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle sis) {
        rootView = inflater.inflate(R.layout.pay_course_dtl_frag_list, container, false);
        // Registered here and removed in onDestroyView, so callbacks only arrive while the view
        // exists.
        AudioManager.getInstance().addOnAudioStatusListener(this);
        // Lets EventBus deliver ChangeEvent to onEventMainThread.
        EventBus.getDefault().register(this);
        initViews();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AudioManager.getInstance().removeAudioStateListener(this);
        EventBus.getDefault().unregister(this);
    }

    private void initViews() {
        loadingView = (LoadingView) rootView.findViewById(R.id.loading_view);
        // The fragment does not fetch course data itself, so retry is handed to the activity's
        // listener.
        loadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (retryListener != null) {
                    retryListener.onRetry();
                }
            }
        });
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
    }

    private View createHeaderView() {
        // Inflated without a parent because it is attached later through
        // HeaderRecyclerAdapter.addHeaderView.
        View headerView = getActivity().getLayoutInflater().inflate(R.layout.pay_course_dtl_header, null);
        headerPresenter = new HeaderPresenter();
        headerPresenter.bindView(headerView);
        headerPresenter.setHeaderClickListener(new HeaderPresenter.HeaderClickListener() {
            @Override
            public void onClick(AudioRecordTable.AudioPlayRecord aRecord, VideoRecordTable.VideoPlayRecord vRecord,
                                PayMediaRecord mRecord) {
                onRecordItemClick(aRecord, vRecord, mRecord);
            }
        });
        return headerView;
    }

    /**
     * The first call attaches the adapter; later calls only redraw the existing one.
     */
    public void refreshAdapter() {
        if (recyclerView.getAdapter() == null) {
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Reuses one presenter; its result comes back through showAudioRecord or showVideoRecord. Any
     * content type other than 1 or 2 requests nothing.
     */
    private void loadCourseDetail() {
        if (detailPresenter == null) {
            detailPresenter = new CourseDetailPresenter(this);
        }
        if (courseBean != null && courseBean.getCourseInfo() != null) {
            String id = String.valueOf(courseBean.getCourseInfo().getId());
            // content type 1 is video, 2 is audio
            switch (courseBean.getCourseInfo().getContentType()) {
                case 1:
                    detailPresenter.loadVideoRecord(getActivity(), id);
                    break;
                case 2:
                    detailPresenter.loadAudioRecord(getActivity(), id);
                    break;
            }
        }
    }

    /**
     * Returns early when detached, since the adapters and the loading view need the activity.
     */
    public void showCourseData(PayCourseBean bean) {
        if (getActivity() == null) {
            return;
        }
        this.courseBean = bean;
        // Any missing course info, chapter list or content list, or an empty list, shows the
        // no-data state and builds no adapter.
        if (bean == null || bean.getCourseInfo() == null
                || bean.getChapterList() == null || bean.getChapterList().size() == 0
                || bean.getContentList() == null || bean.getContentList().size() == 0) {
            loadingView.showNoData();
            return;
        }
        loadingView.hide();
        musicList.clear();
        // A getBuyOrNot() of 1 puts every content into the audio queue; otherwise only contents
        // whose getPreviewAllowed() is 1 are queued.
        boolean buyed = (courseBean.getCourseInfo().getBuyOrNot() == 1);
        if (buyed) {
            musicList.addAll(bean.getContentList());
        } else {
            for (PayMusicInfo musicInfo : bean.getContentList()) {
                if (musicInfo.getPreviewAllowed() == 1) {
                    musicList.add(musicInfo);
                }
            }
        }

        // Works on a copy so the removals below leave the bean's own content list intact.
        List<PayMusicInfo> contentList = new ArrayList<>();
        contentList.addAll(bean.getContentList());
        chapterItems.clear();
        for (PayCourseBean.ChapterListBean chapterBean: bean.getChapterList()) {
            CourseListItems.ChapterItem chapterItem = new CourseListItems.ChapterItem();
            chapterItem.chapter = chapterBean;
            // Every chapter starts expanded.
            chapterItem.expanded = true;
            chapterItem.musicItems = new ArrayList<>();
            // The index advances only when nothing is removed, because remove shifts later items
            // down. For chapter A and contents [A, B, A]: i=0 removes A leaving [B, A], i stays 0,
            // B skips to i=1, A is removed leaving [B]. Each content joins the first chapter whose
            // id matches; contents matching no chapter appear in no row.
            for (int i = 0; i < contentList.size();) {
                PayMusicInfo musicInfo = contentList.get(i);
                if (chapterBean.getId() == musicInfo.getChapterId()) {
                    chapterItem.musicItems.add( contentList.remove(i));
                } else {
                    i++;
                }
            }
            chapterItems.add(chapterItem);
        }

        switch (bean.getCourseInfo().getContentType()) {
            case 1:
                listAdapter = new VideoListAdapter(getActivity(), bean.getCourseInfo(), chapterItems);
                break;
            case 2:
                listAdapter = new AudioListAdapter(getActivity(), bean.getCourseInfo(), chapterItems);
                ((AudioListAdapter) listAdapter).setAudioItemListener(new AudioListAdapter.AudioItemListener() {
                    @Override
                    public void onItemClick(PayMusicInfo musicInfo) {
                        togglePlay(musicInfo);
                    }
                });
                break;
            // An unknown content type shows no data and returns before the adapter is wrapped or a
            // record is requested.
            default:
                loadingView.showNoData();
                return;
        }
        // Both row adapters report plain item clicks here, and these clicks open a player.
        listAdapter.setCourseItemListener(new CourseListAdapter.CourseItemListener() {
            @Override
            public void onItemClick(PayMusicInfo musicInfo) {
                onMusicItemClick(musicInfo);
            }
        });
        // A fresh wrapper has no header, so the next record creates the header again.
        adapter = new HeaderRecyclerAdapter(listAdapter);
        recyclerView.setAdapter(adapter);

        // Requested only after the adapter exists, because updateHeader ignores records while
        // adapter is null.
        loadCourseDetail();
    }

    /**
     * Ignores records that arrive before an adapter exists or when all three are null. The header
     * view is added once per wrapper, and every non-null record is passed to the header presenter
     * before the list redraws.
     */
    public void updateHeader(AudioRecordTable.AudioPlayRecord aRecord, VideoRecordTable.VideoPlayRecord vRecord, PayMediaRecord mRecord) {
        if (listAdapter == null || adapter == null || (aRecord == null && vRecord == null && mRecord == null)) {
            return;
        }
        if (adapter.getHeaderCount() == 0) {
            View headerView = createHeaderView();
            adapter.addHeaderView(headerView);
        }
        if (aRecord != null) {
            headerPresenter.showAudioRecord(aRecord);
        }
        if (vRecord != null) {
            headerPresenter.showVideoRecord(vRecord);
        }
        if (mRecord != null) {
            headerPresenter.showMediaRecord(mRecord);
        }
        refreshAdapter();
    }

    /**
     * Shows the error state only when no chapters have been built; a list already on screen is
     * left unchanged.
     */
    public void showEmptyState(int code, String message) {
        if (chapterItems.size() == 0) {
            loadingView.showError();
        }
    }

    @Override
    public void showAudioRecord(AudioRecordTable.AudioPlayRecord aRecord) {
        updateHeader(aRecord, null, null);
    }

    @Override
    public void showVideoRecord(VideoRecordTable.VideoPlayRecord vRecord) {
        updateHeader(null, vRecord, null);
    }

    @Override
    public void showMediaRecord(PayMediaRecord mRecord) {
        updateHeader(null, null, mRecord);
    }

    /**
     * Redraws audio rows so their play state follows the player.
     */
    @Override
    public void onPlaybackStateChanged(PlaybackStateCompat state) {
        refreshPlayback();
    }

    @Override
    public void onQueueChanged(List<MediaSessionCompat.QueueItem> queue) {

    }

    @Override
    public void onMetadataChanged(MediaMetadataCompat metadata) {

    }

    /**
     * Plays only when the course is bought or the item allows preview; otherwise a toast asks the
     * user to pay. For a bought course a previewable item logs both the paid and the free click
     * event.
     */
    private void onMusicItemClick(PayMusicInfo info) {
        boolean buyed = courseBean.getCourseInfo().getBuyOrNot() == 1;
        boolean free = info.getPreviewAllowed() == 1;
        if (!(buyed || free)) {
            ToastUtil.show(R.string.pay_to_play);
            return;
        }
        // open player
        int studyDuration = info.getStudyDuration();
        // When CourseListAdapter.isStudyFinished reports the item done, playback restarts at 0;
        // otherwise it resumes at the saved study duration.
        int playPosition = CourseListAdapter.isStudyFinished(info.getStudyDuration(), (int)info.getDuration()) ? 0 : studyDuration;
        openPlayer(info.getCourseId() + "", info.getMid(), playPosition);

        // analytics
        if (buyed && courseBean != null) {
            Map<String, String> data = new HashMap<>();
            data.put("courseID", String.valueOf(courseBean.getCourseInfo().getId()));
            data.put("contentID", String.valueOf(info.getId()));
            Analytics.onEvent(getActivity(), "pcp_paidContent_click", data);
        }
        if (free && courseBean != null) { // free
            Map<String, String> data = new HashMap<>();
            data.put("courseID", String.valueOf(courseBean.getCourseInfo().getId()));
            data.put("contentID", String.valueOf(info.getId()));
            Analytics.onEvent(getActivity(), "pcp_freeContent_click", data);
        }
    }

    /**
     * Opens the video or audio player by content type; any other type, or a missing course, opens
     * nothing.
     */
    private void openPlayer(String courseId, String mid, int playPosition) {
        if (courseBean == null || courseBean.getCourseInfo() == null) {
            return;
        }
        switch (courseBean.getCourseInfo().getContentType()) {
            case 1:
                PayVideoActivity.start(getActivity(), courseId, mid, (int)playPosition);
                break;
            case 2:
                PayAudioDetailActivity.start(getActivity(), courseId, mid, playPosition);
                break;
        }
    }

    /**
     * Resolves course id, mid and resume position from whichever records are non-null, with later
     * arguments overriding earlier ones. A media record takes its course id from the current bean
     * and its mid from findMidById.
     */
    private void onRecordItemClick(AudioRecordTable.AudioPlayRecord aRecord, VideoRecordTable.VideoPlayRecord vRecord, PayMediaRecord mRecord) {
        String courseId = "";
        String mid = "";
        long studyDuration = 0;
        if (aRecord != null) {
            courseId = aRecord.courseId;
            mid = aRecord.mid;
            studyDuration = aRecord.studyDuration;
        }
        if (vRecord != null) {
            courseId = vRecord.courseId;
            mid = vRecord.mid;
            studyDuration = vRecord.studyDuration;
        }
        if (mRecord != null) {
            if (courseBean != null && courseBean.getCourseInfo() != null) {
                courseId = String.valueOf(courseBean.getCourseInfo().getId());
                mid = findMidById(courseBean.getContentList(), mRecord.getContentId());
            }
            studyDuration = mRecord.getStudyDuration();
        }
        // find item from content list
        if (!TextUtils.isEmpty(mid)) {
            PayMusicInfo info = null;
            // Searches every chapter for the row with the same mid, so its preview flag decides
            // access.
            for (int i = 0; i < chapterItems.size(); i++) {
                CourseListItems.ChapterItem item = chapterItems.get(i);
                for (PayMusicInfo musicInfo: item.musicItems) {
                    if (musicInfo.getMid().equals(mid)) {
                        info = musicInfo;
                        break;
                    }
                }
            }
            // A record with no matching row opens the player directly at the recorded position.
            if (info == null) {
                openPlayer(courseId + "", mid, (int)studyDuration);
            } else {
                if (info.getPreviewAllowed() == 1) {
                    openPlayer(courseId + "", mid, (int)studyDuration);
                } else {
                    // if login, to play
                    if (VopenApp.isLoggedIn()) {
                        onMusicItemClick(info);
                    } else {
                        LoginActivity.startForResult(getActivity(), -1, -1);
                    }
                }
            }
        }
    }

    /**
     * Pauses when the tapped item is the one now playing; otherwise it plays musicList from that
     * item's index. It seeks to the saved study duration times 1000 when unfinished, and calls
     * AudioAction.stop if AudioService reports playing.
     */
    private void togglePlay(PayMusicInfo info) {
        if (info == null) {
            return;
        }
        // toggle play
        String currentMediaId = AudioManager.getInstance().getCurrentPlayMediaId();
        if (AudioManager.getInstance().isPlaying() && info.getMediaId().equals(currentMediaId)) {
            AudioManager.getInstance().pause();
        } else {
            AudioManager.getInstance().playMusicList(getActivity(), musicList, musicList.indexOf(info));
            if (!CourseListAdapter.isStudyFinished(info.getStudyDuration(), (int) info.getDuration())) {
                AudioManager.getInstance().seekTo(info.getStudyDuration() * 1000);
            }
            if (AudioService.isPlaying()) {
                AudioAction.stop();
            }
        }
    }

    /**
     * Only for courses not yet bought; it opens the first entry of musicList, which is the first
     * previewable content.
     */
    public void playFirstPreview() {
        if (courseBean == null || courseBean.getCourseInfo() == null || courseBean.getCourseInfo().getBuyOrNot() == 1) {
            return;
        }
        if (musicList.size() != 0) {
            onMusicItemClick(musicList.get(0));
        }
    }

    // private function
    private void refreshPlayback() {
        if (recyclerView == null) {
            return;
        }
        if (listAdapter != null) {
            if (listAdapter instanceof AudioListAdapter) {
                refreshAdapter();
            }
        }
        AudioPlayerManager.getInstance().updatePlayState();
    }

    /**
     * Sets only the bottom padding from a dimension resource, or clears it to zero.
     */
    public void setBottomPadding(boolean paddingEnable) {
        if (recyclerView != null) {
            if (paddingEnable) {
                int bottomPadding = getActivity().getResources()
                        .getDimensionPixelOffset(R.dimen.pay_course_dtl_bottom_padding);
                recyclerView.setPadding(0, 0, 0, bottomPadding);
            } else {
                recyclerView.setPadding(0, 0, 0, 0);
            }
        }
    }

    public void setRetryListener(CourseDtlActivity.RetryListener listener) {
        this.retryListener = listener;
    }

    /**
     * Accepts only RECORD_CHANGE events for the course on screen. It updates the first row with
     * the event's mid, redraws, and reloads the play record so the header shows the new progress.
     */
    public void onEventMainThread(ChangeEvent event) {
        if (courseBean == null || courseBean.getCourseInfo() == null || courseBean.getContentList() == null) {
            return;
        }
        if (event.type != ChangeEvent.ChangeType.RECORD_CHANGE) {
            return;
        }
        // The cast relies on RECORD_CHANGE events carrying RecordChangeData.
        ChangeEvent.RecordChangeData data = (ChangeEvent.RecordChangeData) event.data;
        // if not same course, ignore
        if (!data.courseId.equals(String.valueOf(courseBean.getCourseInfo().getId()))) {
            return;
        }

        // find item and update
        for (int i = 0; i < chapterItems.size(); i++) {
            CourseListItems.ChapterItem item = chapterItems.get(i);
            for (PayMusicInfo musicInfo: item.musicItems) {
                if (musicInfo.getMid().equals(data.mid)) {
                    musicInfo.setStudyDuration(data.studyDuration);
                    refreshAdapter();
                    loadCourseDetail();
                    return;
                }
            }
        }
    }

    /**
     * Returns an empty string for a null list or an unknown id; onRecordItemClick treats that as
     * nothing to open.
     */
    private String findMidById(List<PayMusicInfo> list, int id) {
        if (list == null) {
            return "";
        }
        for (int i = 0; i < list.size(); i++) {
            PayMusicInfo musicInfo = list.get(i);
            if (musicInfo.getId() == id) {
                return musicInfo.getMid();
            }
        }
        return "";
    }
}
