/*
 * Backs the content list of a paid-course detail screen, rebuilding a RecyclerView adapter for the
 * video (1), audio (2) or article (4) tab whenever updateCourseData receives a course with a new
 * tab or purchase state. Clicks on list rows go through purchase and preview checks before they
 * reach the host's top player (PayPlayerControl), the shared AudioManager or an article or
 * document screen. Player, audio and EventBus callbacks redraw the affected rows and re-check
 * whether the playing item is on screen, reporting the result through CourseDtlCallback. The host
 * must call setTopMediaView before the first video-tab update, because that path reads the top
 * player without a null check. MediaRecordPresenter hands back local play, audio and download
 * records through the PayRecordView callbacks, and analytics go out through GalaxyReporter.
 */
package com.netease.vopen.feature.pay.ui;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.awakening.music.AudioManager;
import com.netease.vopen.R;
import com.netease.vopen.common.fragment.BaseFragment;
import com.netease.vopen.core.log.UiLog;
import com.netease.vopen.db.AudioRecordTable.AudioRecord;
import com.netease.vopen.db.DownloadRecordTable.DownloadRecord;
import com.netease.vopen.db.PlayRecordDao.PlayRecord;
import com.netease.vopen.event.VideoRecordEvent;
import com.netease.vopen.feature.BrowserActivity;
import com.netease.vopen.feature.audio.AudioCacheManager;
import com.netease.vopen.feature.newplan.beans.PlanItemProgressBean;
import com.netease.vopen.feature.pay.adapter.ArticleCourseAdapter;
import com.netease.vopen.feature.pay.adapter.AudioCourseAdapter;
import com.netease.vopen.feature.pay.adapter.BaseCourseDetailAdapter;
import com.netease.vopen.feature.pay.adapter.CourseContentBaseAdapter.SectionBean;
import com.netease.vopen.feature.pay.adapter.PayVideoContentAdapter;
import com.netease.vopen.feature.pay.beans.CourseInfoBean;
import com.netease.vopen.feature.pay.beans.PayCourseBean;
import com.netease.vopen.feature.pay.beans.PayMediaRecord;
import com.netease.vopen.feature.pay.beans.PayMusicInfo;
import com.netease.vopen.feature.pay.view.CourseTabsView;
import com.netease.vopen.feature.pay.view.LiveHeaderView;
import com.netease.vopen.feature.pay.presenter.MediaRecordPresenter;
import com.netease.vopen.feature.pay.ui.views.MediaStatusListener;
import com.netease.vopen.feature.pay.ui.views.PayPlayerControl;
import com.netease.vopen.feature.pay.view.PayRecordView;
import com.netease.vopen.util.CollectionUtils2;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.device.DeviceUtil;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.ENTRYXBean;
import com.netease.vopen.util.galaxy.bean.EVBean;
import com.netease.vopen.util.galaxy.bean.RCCBean;
import com.netease.vopen.util.galaxy.bean.SUBPAGEBean;
import com.netease.vopen.util.galaxy.event.EvDuManager;
import com.netease.vopen.view.LoadingView;
import com.netease.vopen.view.pulltorefresh.adapter.PullToRefreshAdapter;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens to audio status (AudioManager) and to the top player (MediaStatusListener), and receives
 * stored media records from MediaRecordPresenter as a PayRecordView.
 */
public class CourseDtlListFragment extends BaseFragment implements AudioManager.OnAudioStatusChangeListener,
        MediaStatusListener, PayRecordView {

    /**
     * Wraps contentAdapter so that the live banner and tab header can sit above the rows;
     * setupAdapter builds a new one every time the course data or tab changes.
     */
    protected PullToRefreshAdapter wrapperAdapter;
    protected LoadingView loadingView;
    private View rootView;
    private RecyclerView recyclerView;
    /**
     * Handed to each new content adapter in updateCourseData, so it must be set before the first
     * update for progress to show.
     */
    protected List<PlanItemProgressBean> planProgressList;
    private CourseTabsView buyHeaderHelper;
    private LiveHeaderView liveBannerHelper;
    /**
     * Supplied by the host through setTopMediaView; video-tab code reads its current music, play
     * state and play mode, and several paths dereference it without checking for null.
     */
    private PayPlayerControl topMediaView;
    /**
     * Receives the on-screen result of each visibility check and the tab-click notifications.
     */
    private CourseDtlCallback visibilityListener;
    private CourseDtlActivity.RefreshListener retryListener;
    /**
     * Replaced on each accepted updateCourseData call by the adapter type that matches the current
     * tab.
     */
    private BaseCourseDetailAdapter contentAdapter;
    private MediaRecordPresenter presenter;
    private PayCourseBean courseBean;
    private PlayRecord localVideoInfo;
    private AudioRecord localAudioInfo;
    /**
     * Filled only through the onRecordLoaded callbacks; only localVideoInfo is read, by
     * refreshVideoHighlight.
     */
    private DownloadRecord localRecordInfo;

    /**
     * Starts from the "cid" argument and is overwritten by the course info id once data arrives;
     * it is used as the record key and to filter EventBus record events.
     */
    private int courseId = -1;
    /**
     * -1 until the first accepted updateCourseData; the tab switches in this class do nothing for
     * any value other than 1, 2 or 4.
     */
    private int currentTab = -1;

    /**
     * One section per chapter of the current tab, the live chapter included; row lookups,
     * scrolling and click offsets all walk this list.
     */
    private List<SectionBean> sections = new ArrayList<>();
    /**
     * The playable items of the current tab in chapter order, handed to AudioManager as its play
     * queue; for an unpurchased course it holds only preview-allowed items.
     */
    private List<PayMusicInfo> musicList = new ArrayList<>();
    /**
     * Runs the delayed visibility checks; onDestroyView clears its queue so none run once the view
     * is gone.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private String column = null;

    /**
     * Stores the course id under "cid" and the column under "column"; loadArguments reads them
     * back with -1 as the id default.
     */
    public static CourseDtlListFragment newInstance(int courseId, String column) {
        Bundle bundle = new Bundle();
        bundle.putInt("cid", courseId);
        bundle.putString("column", column);
        CourseDtlListFragment f = new CourseDtlListFragment();
        f.setArguments(bundle);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same key is used by reportPageExit to fetch the dwell-time bean and by onDestroy to
        // unregister it.
        EvDuManager.getInstance().registerKey("CourseDtlListFragment");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.pay_course_dtl_frag_list, container, false);
        // Both registrations are undone in onDestroyView, so listener callbacks only reach this
        // fragment while its view exists.
        AudioManager.getInstance().addOnAudioStatusListener(this);
        EventBus.getDefault().register(this);
        // Arguments must be loaded before loadPresenterData, which keys the record calls by
        // courseId.
        loadArguments();
        initViews();
        loadPresenterData();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Reported before the listeners are removed, while the fragment duration from the base
        // class is still available.
        reportSubpageStay();
        AudioManager.getInstance().removeAudioStateListener(this);
        EventBus.getDefault().unregister(this);
        // A null token removes every pending callback and message, including the 300 ms visibility
        // checks.
        mainHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Must run before unregisterKey, since it looks up the bean stored under the same key.
        reportPageExit();
        EvDuManager.getInstance().unregisterKey("CourseDtlListFragment");
    }

    /**
     * fragment隐藏时刷新当前媒体的可见状态
     */
    @Override
    protected void onFragHidden(long duration) {
        super.onFragHidden(duration);
        updateCurrentMediaVisibility();
    }

    /**
     * fragment界面显示
     */
    @Override
    protected void onFragShow() {
        super.onFragShow();
        // Delayed by 300 ms, which gives the shown list time to lay out its rows before their
        // on-screen rectangles are read.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                updateCurrentMediaVisibility();
            }
        }, 300);

    }

    public void setTopMediaView(PayPlayerControl topMedia) {
        this.topMediaView = topMedia;
    }

    /**
     * Fails on a null Bundle, so the fragment must be created through newInstance.
     */
    public void loadArguments() {
        Bundle bundle = getArguments();
        courseId = bundle.getInt("cid", -1);
        column = bundle.getString("column");
    }

    private void initViews() {
        loadingView = rootView.findViewById(R.id.loading_view);
        // The retry button only forwards to the host's refresh listener; nothing is reloaded here
        // if none is set.
        loadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CourseDtlListFragment.this.retryListener != null) {
                    CourseDtlListFragment.this.retryListener.onRefresh();
                }
            }
        });
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
    }

    /**
     * Created and wired once, then reused; showBuyHeader rebinds it to the current course and tab
     * on every adapter rebuild.
     */
    private View createBuyHeader() {
        if (buyHeaderHelper == null) {
            buyHeaderHelper = new CourseTabsView();
            buyHeaderHelper.inflate(getActivity());
            buyHeaderHelper.setListener(new CourseTabsView.TabListener() {

                // Each tab click rebuilds the list for its tab through updateCourseData, tells the
                // host which tab was chosen, and re-checks visibility after 300 ms, once the new
                // rows can have been laid out.
                @Override
                public void onVideoClick(View view) {
                    // 点击视频
                    updateCourseData(courseBean, 1);
                    if (CourseDtlListFragment.this.visibilityListener != null) {
                        CourseDtlListFragment.this.visibilityListener.onFirstAction();
                    }
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            updateCurrentMediaVisibility();
                        }
                    }, 300);
                }

                @Override
                public void onAudioClick(View view) {
                    // 点击音频
                    updateCourseData(courseBean, 2);
                    if (CourseDtlListFragment.this.visibilityListener != null) {
                        CourseDtlListFragment.this.visibilityListener.onSecondAction();
                    }
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            updateCurrentMediaVisibility();
                        }
                    }, 300);
                }

                @Override
                public void onArticleClick(View view) {
                    // 点击文章
                    updateCourseData(courseBean, 4);
                    if (CourseDtlListFragment.this.visibilityListener != null) {
                        CourseDtlListFragment.this.visibilityListener.onThirdAction();
                    }
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            updateCurrentMediaVisibility();
                        }
                    }, 300);
                }
            });
        }
        return buyHeaderHelper.getView();
    }


    @Override
    public void onPlayStateChanged(int type, int curState) {
        // 媒体状态变化时刷新视频列表项
        if (type == 1) {
            // For the video tab the adapter's highlight follows the top player's current music and
            // state, and the previous and new rows are redrawn in place.
            if (contentAdapter != null && contentAdapter instanceof PayVideoContentAdapter) {
                PayVideoContentAdapter videoContentAdapter = (PayVideoContentAdapter) contentAdapter;
                updateAdapterItems(videoContentAdapter.currentMusic, topMediaView.getCurrentMusic(), topMediaView.getPlayState(), videoContentAdapter);
            }
        }

        // Runs for every media type, so the host's visibility state updates even when only the
        // audio player changed.
        updateCurrentMediaVisibility();
    }

    @Override
    public void onMetadataChanged(MediaMetadataCompat metadata) {

    }

    /**
     * Audio playback changes redraw the whole list when the audio tab is showing; see
     * refreshPlaybackState.
     */
    @Override
    public void onPlaybackStateChanged(PlaybackStateCompat state) {
        // 音频播放状态变化时刷新音频
        refreshPlaybackState();
    }

    @Override
    public void onQueueChanged(List<MediaSessionCompat.QueueItem> queue) {

    }

    /**
     * Saves the video record for this course and then highlights the row whose mid matches the
     * last record delivered through onRecordLoaded, in state 0.
     */
    public void refreshVideoHighlight() {
        UiLog.logInfo("CourseDtlListFragment", "List Frag --- refreshVideoHighLight --- ");

        if (contentAdapter != null && contentAdapter instanceof PayVideoContentAdapter) {
            String courseId = String.valueOf(this.courseId);
            presenter.saveRecord(getActivity(), courseId);
            if (localVideoInfo == null) {
                UiLog.logInfo("CourseDtlListFragment", "List Frag --- mLocalVideoInfo == null --- ");
                return;
            }
            // Every matching entry is redrawn; the loop does not stop at the first match.
            for (int i = 0; i < musicList.size(); i++) {
                PayMusicInfo musicInfo = musicList.get(i);
                if (musicInfo != null && (musicInfo.getMid().equals(localVideoInfo.mid))) {
                    UiLog.logInfo("CourseDtlListFragment", "musicInfo: " + musicInfo.getMid());
                    PayVideoContentAdapter videoContentAdapter = (PayVideoContentAdapter) contentAdapter;
                    updateAdapterItems(videoContentAdapter.currentMusic, musicInfo, 0, videoContentAdapter);
                }
            }
        }
    }

    /**
     * The adapter's playing item is set before the rows are rebound, so both the old and the new
     * row read the updated state when they redraw.
     */
    private void updateAdapterItems(PayMusicInfo oldMusic, PayMusicInfo newMusic, int state, PayVideoContentAdapter adapter) {
        adapter.setPlayingMusic(newMusic, state);
        refreshMediaItem(oldMusic);
        refreshMediaItem(newMusic);
    }

    /**
     * Rebinds only the attached row showing this media and leaves the rest of the list untouched;
     * a null item or a row that is off screen leads to no change.
     */
    private void refreshMediaItem(PayMusicInfo info) {
        if (info == null) {
            return;
        }
        // Only attached children are scanned, so an item scrolled out of view is simply skipped
        // and gets the new state when it is next bound.
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View v = recyclerView.getChildAt(i);
            if (v.getTag() == null) {
                continue;
            }
            // Sectioned lists put the media rows inside a group row's child layout; flat lists
            // attach video holders directly, and both shapes are handled here.
            if (v.getTag() instanceof BaseCourseDetailAdapter.GroupViewHolder) {
                // group item
                BaseCourseDetailAdapter.GroupViewHolder groupHolder = (BaseCourseDetailAdapter.GroupViewHolder) v.getTag();
                if (groupHolder == null || groupHolder.childLayout == null) {
                    continue;
                }
                LinearLayout childLayout = groupHolder.childLayout;
                for (int j = 0; j < childLayout.getChildCount(); j++) {
                    View e = childLayout.getChildAt(j);
                    if (e.getTag() instanceof PayVideoContentAdapter.VideoItemViewHolder) {
                        // video item
                        PayVideoContentAdapter.VideoItemViewHolder viewHolder = (PayVideoContentAdapter.VideoItemViewHolder) e.getTag();
                        PayMusicInfo musicInfo = viewHolder.info;
                        PlanItemProgressBean itemProgressBean = viewHolder.progress;
                        // Matching uses endsWith on the media id, so the holder's id only has to
                        // end with the target's id.
                        if (musicInfo != null && musicInfo.getMediaId().endsWith(info.getMediaId())) {
                            viewHolder.bindVideo(musicInfo, itemProgressBean);
                            // 刷新 section
                            if (groupHolder.sectionBean != null) {
                                // Reapplying the section's expanded state after the rebind keeps
                                // the group's layout consistent with its child rows.
                                groupHolder.updateExpanded(groupHolder.sectionBean.expanded);
                            }
                            return;
                        }
                    }
                }
            } else if (v.getTag() instanceof PayVideoContentAdapter.VideoItemViewHolder) {
                // video item
                PayVideoContentAdapter.VideoItemViewHolder viewHolder = (PayVideoContentAdapter.VideoItemViewHolder) v.getTag();
                PayMusicInfo musicInfo = viewHolder.info;
                PlanItemProgressBean itemProgressBean = viewHolder.progress;
                if (musicInfo != null && musicInfo.getMediaId().endsWith(info.getMediaId())) {
                    viewHolder.bindVideo(musicInfo, itemProgressBean);
                    return;
                }
            }
        }


    }


    /**
     * The first call attaches the wrapper; later calls only notify it, which keeps the attached
     * adapter and its headers in place.
     */
    public void refreshList() {
        if (recyclerView.getAdapter() == null) {
            recyclerView.setAdapter(wrapperAdapter);
        } else {
            wrapperAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The presenter is created once and reused; it saves, queries and then deletes records for
     * this course in that order, and results return through the onRecordLoaded callbacks.
     */
    private void loadPresenterData() {
        if (presenter == null) {
            presenter = new MediaRecordPresenter(this);
        }
        String courseId = String.valueOf(this.courseId);
        presenter.saveRecord(getActivity(), courseId);
        presenter.queryRecord(getActivity(), courseId);
        presenter.deleteRecord(getActivity(), courseId);
    }

    public void setPlanProgressList(List<PlanItemProgressBean> planProgressList) {
        this.planProgressList = planProgressList;
    }

    /**
     * Ignores the call when the activity is gone or the course is null, and also when a course is
     * already shown with the same purchase state (getBuyOrNot) and the same tab, so repeated
     * refreshes do not rebuild the list.
     */
    public void updateCourseData(PayCourseBean payCourseBean, int tabType) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (payCourseBean == null) {
            return;
        } else if (this.courseBean != null) {
            CourseInfoBean oldCourseInfo = this.courseBean.getCourseInfo();
            CourseInfoBean newCourseInfo = payCourseBean.getCourseInfo();
            if (oldCourseInfo.getBuyOrNot() == newCourseInfo.getBuyOrNot() && this.currentTab == tabType) {
                return;
            }
        }
        // Course and tab are stored before the empty checks, so a later call with the same values
        // returns early even if this one only showed the empty state.
        this.courseBean = payCourseBean;
        this.currentTab = tabType;
        if (payCourseBean.getCourseInfo() == null) {
            loadingView.showEmpty();
            return;
        }
        courseId = this.courseBean.getCourseInfo().getId();
        // Example: an empty video tab whose course still has a live chapter returns that live
        // chapter, so the list is shown rather than the empty state.
        List<PayCourseBean.ChapterBean> chapterList = getChaptersForTab(this.currentTab);
        if (chapterList == null || chapterList.size() == 0) {
            loadingView.showEmpty();
            return;
        }
        loadingView.hide();
        // 收集音频列表（用于audioManager）
        musicList.clear();
        musicList.addAll(getContentForTab(this.currentTab));
        sections.clear();
        sections.addAll(buildSections(chapterList));


        switch (currentTab) {
            // The new video adapter starts from the top player's current item and state, so
            // playback that is already running stays highlighted after a rebuild.
            case 1:
                contentAdapter = new PayVideoContentAdapter(getActivity(), payCourseBean.getCourseInfo(), sections);
                if (contentAdapter instanceof PayVideoContentAdapter) {
                    PayMusicInfo currentPlaying = topMediaView.getCurrentMusic();
                    int currPlayingState = topMediaView.getPlayState();
                    ((PayVideoContentAdapter) contentAdapter).setPlayingMusic(currentPlaying, currPlayingState);
                }
                break;
            case 2:
                AudioCourseAdapter audioAdapter = new AudioCourseAdapter(getActivity(), payCourseBean.getCourseInfo(), sections);
                // Audio rows report play and document clicks separately; both go out to analytics
                // with the current tab as the type.
                audioAdapter.setListener(new AudioCourseAdapter.AudioActionListener() {
                    @Override
                    public void onPlayClick(PayMusicInfo music) {
                        toggleAudioPlay(music);
                        reportContentClick(music, currentTab);
                    }

                    @Override
                    public void onDocClick(PayMusicInfo music) {
                        openAudioDoc(music);
                        reportContentClick(music, currentTab);
                    }
                });
                contentAdapter = audioAdapter;
                break;
            case 4:
                contentAdapter = new ArticleCourseAdapter(getActivity(), payCourseBean.getCourseInfo(), sections);
                break;
        }
        // Listeners are attached after the switch, so every tab's adapter shares the same click
        // handling and item-state source.
        contentAdapter.setProgressList(planProgressList);
        contentAdapter.setListener(new BaseCourseDetailAdapter.CourseItemListener() {
            @Override
            public void onChildClick(PayMusicInfo music, int actionType) {
                handleItemClick(music, actionType);
                reportContentClick(music, actionType);
            }

            @Override
            public int getItemState() {
                // Rows read the top player's play mode through this callback; -1 stands for no
                // player.
                if (topMediaView != null) {
                    return topMediaView.getPlayMode();
                } else {
                    return -1;
                }
            }
        });
        setupAdapter();
    }

    /**
     * A new wrapper is made on each rebuild, so headers are re-added to it before it is attached,
     * and the scroll listener re-checks visibility each time scrolling comes to rest.
     */
    private void setupAdapter() {
        wrapperAdapter = new PullToRefreshAdapter(contentAdapter);

        setupLiveBanner();
        showBuyHeader(courseBean, currentTab);
        recyclerView.setAdapter(wrapperAdapter);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    updateCurrentMediaVisibility();
                }
            }
        });
    }

    /**
     * Only courses with a current live get the banner; it is created once, rebound each time, and
     * added to the wrapper only if the wrapper does not already hold it.
     */
    private void setupLiveBanner() {
        if (courseBean == null || courseBean.currentLive == null) {
            return;
        }
        if (liveBannerHelper == null) {
            liveBannerHelper = new LiveHeaderView();
            liveBannerHelper.inflate(getActivity());
            liveBannerHelper.setListener(new LiveHeaderView.LiveListener() {
                @Override
                public void onCloseClick() {
                    // Closing removes the banner from the wrapper that is current at the time of
                    // the click; the next rebuild adds it again if a live is still present.
                    if (CourseDtlListFragment.this.wrapperAdapter.contains(CourseDtlListFragment.this.liveBannerHelper.getView())) {
                        CourseDtlListFragment.this.wrapperAdapter.removeHeader(CourseDtlListFragment.this.liveBannerHelper.getView());
                    }
                }

                @Override
                public void onEnterRoomClick(PayCourseBean.CurrentLiveBean currentLive) {
                    // Only live status 1 opens the room page with the live's typeInfo; every other
                    // status shows a toast.
                    if (currentLive.status == 1) {
                        BrowserActivity.start(CourseDtlListFragment.this.getContext(), currentLive.typeInfo);
                    } else {
                        ToastUtil.showCenterToast(CourseDtlListFragment.this.getContext(), "直播未开播，无法进入直播间");
                    }
                }
            });
        }
        liveBannerHelper.bind(this.courseBean);
        if (!wrapperAdapter.contains(liveBannerHelper.getView())) {
            wrapperAdapter.addHeaderView(liveBannerHelper.getView());
        }
    }

    /**
     * The tab header is shown only when at least two of the video, audio and article chapter lists
     * are non-empty; with one content type there is nothing to switch between.
     */
    private void showBuyHeader(PayCourseBean payCourseBean, int tabType) {
        int count = countChapterTypes(payCourseBean);
        if (count <= 1) {
            return;
        }
        View view = createBuyHeader();
        buyHeaderHelper.bind(payCourseBean, tabType);
        if (!wrapperAdapter.contains(view)) {
            wrapperAdapter.addHeaderView(view);
        }
    }

    /**
     * An error view is shown only while no sections exist; a list that is already showing is kept
     * as it is.
     */
    public void onEmptyCourse(int type, String decs) {
        if (sections.size() == 0) {
            loadingView.showError();
        }
    }

    @Override
    public void onRecordLoaded(PlayRecord localVideoInfo) {
        this.localVideoInfo = localVideoInfo;
    }

    @Override
    public void onRecordLoaded(AudioRecord localAudioInfo) {
        this.localAudioInfo = localAudioInfo;
    }

    @Override
    public void onRecordLoaded(DownloadRecord localRecordInfo) {
        this.localRecordInfo = localRecordInfo;
    }

    @Override
    public void onRecordLoaded(PayMediaRecord mediaRecord) {

    }

    /**
     * Does nothing before the view exists; for the audio tab the whole list is redrawn, since
     * audio rows take their state from AudioManager.
     */
    private void refreshPlaybackState() {
        if (recyclerView == null) {
            return;
        }
        if (contentAdapter != null && contentAdapter instanceof AudioCourseAdapter) {
            refreshList();
        }
        // Runs whenever the view exists, whichever tab is showing.
        AudioCacheManager.getInstance().clearCache();
    }

    /**
     * Action type 10 goes to live handling and needs a purchased course; other types are stopped
     * with a toast when the course is not enabled and the item is not preview-allowed, and
     * otherwise pass the new-lock check before dispatch.
     */
    private void handleItemClick(PayMusicInfo info, int type) {
        if (type == 10) {
            boolean enable = this.courseBean.getCourseInfo().enable();
            if (!enable) {
                ToastUtil.showCenterToast(getContext(), "请购买后观看");
            } else {
                handleLiveStatusClick(info);
            }
            return;
        }
        // 不可观看且不允许试看
        if (!this.courseBean.getCourseInfo().enable()
                && info.getPreviewAllowed() != 1) {
            // Types 1 and 2 pick their toast from the course option; type 4 has its own message,
            // and other types show nothing.
            if (type == 2 || type == 1) {
                int option = this.courseBean.getCourseInfo().getOption();
                if (option == 2) {
                    // 解锁
                    ToastUtil.showCenterToast(getContext(), R.string.unlock_to_play);
                } else if (option == 6) {
                    // 已过期
                    ToastUtil.showCenterToast(getContext(), R.string.exceed_time_limit);
                } else {
                    // 其它
                    ToastUtil.showCenterToast(getContext(), R.string.pay_to_play);
                }
            } else if (type == 4) {
                ToastUtil.showCenterToast(getContext(), R.string.pay_to_learn);
            }
        } else {
            // A lock flag of 1 blocks even purchased or preview-allowed items.
            if (info.isLockNew == 1) {
                ToastUtil.showCenterToast(getContext(), "课程暂未解锁，无法观看");
                return;
            }
            dispatchItemClick(info, type);
        }
    }

    /**
     * Items that cannot be played are sent back through handleItemClick with type 1 for the same
     * toast choice; with no top player the click is dropped.
     */
    private void handleVideoClick(PayMusicInfo info) {
        if (info == null) {
            return;
        }
        // 不可观看且不允许试看
        if (!this.courseBean.getCourseInfo().enable()
                && info.getPreviewAllowed() != 1) {
            handleItemClick(info, 1);
        } else if (this.topMediaView != null) {
            int itemMediaType = this.topMediaView.getPlayMode();
            PayMusicInfo currentMusic = this.topMediaView.getCurrentMusic();

            // The same item in video mode toggles playback: play state 1 pauses and any other
            // state resumes; a different item, or another mode, starts that item from scratch.
            if (itemMediaType == 1 &&
                    currentMusic != null &&
                    currentMusic.getMediaId().equals(info.getMediaId())) {
                // 点击的是当前视频
                if (this.topMediaView.getPlayState() == 1) {
                    this.topMediaView.pause();
                } else {
                    this.topMediaView.resume();
                }
            } else {
                // 不是当前视频
                this.topMediaView.playMedia(info);
            }
        }
    }

    /**
     * Statuses 1 and 3 open the browser with the item's typeInfo, 0, 2 and 4 show toasts, and any
     * other value does nothing.
     */
    private void handleLiveStatusClick(PayMusicInfo info) {
        switch (info.liveStatus) {
            case 0:// 未开播
                ToastUtil.showCenterToast(getContext(), "直播未开播，无法进入直播间");
                break;
            case 1:
                BrowserActivity.start(getContext(), info.typeInfo);
                break;
            case 2:// 回放生成中
                ToastUtil.showCenterToast(getContext(), "回放生成中，请耐心等待");
                break;
            case 3:
                BrowserActivity.start(getContext(), info.typeInfo);
                break;
            case 4:// 直播已结束
                ToastUtil.showCenterToast(getContext(), "直播已结束，无法观看");
                break;
        }
    }

    /**
     * Routes by action type: 1 to the video player, 2 to audio and 4 to the article reader; other
     * types and missing course info are ignored.
     */
    private void dispatchItemClick(PayMusicInfo info, int actionType) {
        if (this.courseBean == null) {
            return;
        } else if (this.courseBean.getCourseInfo() == null) {
            return;
        }
        switch (actionType) {
            case 1:
                handleVideoClick(info);
                break;

            case 2:
                toggleAudioPlay(info);
                break;

            case 4:
                openGraphicContent(info);
                break;
        }
    }

    /**
     * The reader gets every article chapter plus the chapter and item indexes of the clicked item,
     * matched by id; with no match both stay 0 and it opens at the first item.
     */
    private void openGraphicContent(PayMusicInfo info) {
        ArrayList<PayCourseBean.ChapterBean> data = new ArrayList<>();
        data.addAll(courseBean.getArticleChapterList());
        int firstChapterIndex = 0;
        int firstItemIndex = 0;
        for (int i = 0; i < data.size(); i++) {
            PayCourseBean.ChapterBean chapter = data.get(i);
            List<PayMusicInfo> contentList = chapter.getContentList();
            for (int j = 0; j < contentList.size(); j++) {
                PayMusicInfo music = contentList.get(j);
                if (info.getId() == music.getId()) {
                    firstChapterIndex = i;
                    firstItemIndex = j;
                    break;
                }
            }
        }
        CourseGraphicActivity.start(getActivity(), data, firstChapterIndex, firstItemIndex);
    }

    /**
     * An unpurchased course opens the document only when the item is both preview-allowed and of
     * preview type 1; otherwise a toast chosen from the course option is shown.
     */
    private void openAudioDoc(PayMusicInfo payMusicInfo) {
        if (payMusicInfo == null) {
            return;
        }

        if (!this.courseBean.getCourseInfo().enable()
                && (payMusicInfo.getPreviewAllowed() != 1
                || payMusicInfo.getPreviewType() != 1)) {
            int option = this.courseBean.getCourseInfo().getOption();
            if (option == 2) {
                // 解锁
                ToastUtil.showCenterToast(getContext(), R.string.pay_to_learn);
            } else if (option == 6) {
                // 已过期
                ToastUtil.showCenterToast(getContext(), R.string.exceed_time_limit);
            } else {
                // 其它
                ToastUtil.showCenterToast(getContext(), R.string.pay_to_learn);
            }
        } else {
            String courseId = payMusicInfo.getCourseId() + "";
            String mid = payMusicInfo.getMid();
            // The document opens at the saved study position, or at 0 when isNearlyPlayed judges
            // the item as nearly finished, so a finished item starts again from the beginning.
            int sectionPosition = payMusicInfo.getStudyDuration();
            if (BaseCourseDetailAdapter.isNearlyPlayed(payMusicInfo.getStudyDuration(), (int) payMusicInfo.getDuration())) {
                sectionPosition = 0;
            }
            AudioDocActivity.start(getActivity(), courseId, mid, sectionPosition);
        }
    }

    private void toggleAudioPlay(PayMusicInfo info) {
        if (info == null) {
            return;
        }
        // Mirrors handleVideoClick for audio: the item that is playing gets paused, and any other
        // item starts the full musicList queue at its index.
        String currMediaId = AudioManager.getInstance().getCurrentPlayMediaId();
        // The item comparison uses media ids, so a different object for the same media still
        // counts as the playing one.
        if (AudioManager.getInstance().isPlaying() && info.getMediaId().equals(currMediaId)) {
            // 点击正在播放的音频
            AudioManager.getInstance().pause();
        } else {
            // 点击其他音频
            // 1.开始播放音频
            AudioManager.getInstance().playMusicList(getActivity(), musicList, musicList.indexOf(info));
            // 2.定位播放位置
            if (!BaseCourseDetailAdapter.isNearlyPlayed(info.getStudyDuration(), (int) info.getDuration())) {
                // The stored study duration is scaled by 1000 before seeking, so 90 becomes 90000;
                // nearly finished items are not sought and play from the start.
                AudioManager.getInstance().seekTo(info.getStudyDuration() * 1000);
            }
        }
        // The top player is synced in both branches, paused or started.
        if (this.topMediaView != null) {
            this.topMediaView.syncAudio(info);
        }
    }

    /**
     * 底部栏点击，免费试看埋点
     *
     * @param txt 点击按钮的文本
     */
    private void reportBottomBarClick(String txt) {
        // Course id, type and column are only filled when course info is present; the page and
        // module fields are always sent.
        ENTRYXBean bean = new ENTRYXBean();
        bean.tag = txt;
        if (this.courseBean != null && this.courseBean.getCourseInfo() != null) {
            bean.id = String.valueOf(this.courseBean.getCourseInfo().getId());
            bean.type = String.valueOf(this.courseBean.getCourseInfo().getPriorityType());
            bean.column = column;
            bean._pk = String.valueOf(this.courseBean.getCourseInfo().getId());
        }
        bean._pm = "底部栏";
        bean._pt = "付费详情页";
        GalaxyReporter.reportEntryx(bean);
    }

    /**
     * Only reports the free-trial click: nothing is sent for purchased courses (getBuyOrNot == 1)
     * or when the tab has no playable items, and the label follows the tab.
     */
    public void showFreeTrialHint() {
        if (this.courseBean == null || this.courseBean.getCourseInfo() == null) {
            return;
        } else if (this.courseBean.getCourseInfo().getBuyOrNot() == 1) {
            return;
        } else if (musicList.size() == 0) {
            return;
        }
        switch (currentTab) {
            case 1:
                reportBottomBarClick("免费试看");
                break;
            case 2:
                reportBottomBarClick("免费试听");
                break;
            case 4:
                reportBottomBarClick("免费试读");
                break;
        }
    }

    /**
     * Finds the attached row of the current media and counts it as visible only when at least half
     * of its height shows, then passes the result to the host; when no attached row matches, false
     * is sent.
     */
    public void updateCurrentMediaVisibility() {
        UiLog.logInfo("CourseDtlListFragment", "changeVisibilityOfBtn2CurrMedia");
        boolean isVisible = false;

        Rect rect = new Rect();
        UiLog.logInfo("CourseDtlListFragment", "mCurrentTab: " + this.currentTab);
        switch (this.currentTab) {
            // Returns without notifying the host when no top player is set.
            case 1:
                if (topMediaView == null) {
                    return;
                }
                String currMediaId = "";
                if (this.topMediaView != null && this.topMediaView.getCurrentMusic() != null) {
                    currMediaId = this.topMediaView.getCurrentMusic().getMediaId();
                }

                // The video adapter's own current item, when set, overrides the top player's.
                if (this.contentAdapter instanceof PayVideoContentAdapter) {
                    PayVideoContentAdapter videoAdapter = (PayVideoContentAdapter) contentAdapter;
                    if (videoAdapter.currentMusic != null) {
                        currMediaId = videoAdapter.currentMusic.getMediaId();
                    }
                }

                // The scan does not stop at a match, so if the same media appears twice the last
                // attached row decides the result.
                for (int i = 0; i < recyclerView.getChildCount(); i++) {
                    View v = recyclerView.getChildAt(i);
                    if (v.getTag() == null) {
                        continue;
                    }
                    if (v.getTag() instanceof BaseCourseDetailAdapter.GroupViewHolder) {// group item
                        BaseCourseDetailAdapter.GroupViewHolder groupHolder = (BaseCourseDetailAdapter.GroupViewHolder) v.getTag();
                        if (groupHolder == null || groupHolder.childLayout == null) {
                            continue;
                        }

                        LinearLayout childLayout = groupHolder.childLayout;
                        for (int j = 0; j < childLayout.getChildCount(); j++) {
                            View e = childLayout.getChildAt(j);
                            if (e.getTag() instanceof PayVideoContentAdapter.VideoItemViewHolder) {
                                PayVideoContentAdapter.VideoItemViewHolder childVideoHolder = (PayVideoContentAdapter.VideoItemViewHolder) e.getTag();
                                if (childVideoHolder.info.getMediaId().equals(currMediaId)) {

                                    // getLocalVisibleRect reports whether any part of the row
                                    // shows; the half-height check below then tightens this, e.g.
                                    // a 200 px row whose visible rect ends at 80 px is treated as
                                    // hidden because 80 < 100.
                                    isVisible = childVideoHolder.itemView.getLocalVisibleRect(rect);
                                    UiLog.logInfo("CourseDtlListFragment", "video 0 isVisible: " + isVisible);
                                    UiLog.logInfo("CourseDtlListFragment", "rect: " + rect);
                                    if (rect.bottom < (childVideoHolder.itemView.getHeight() / 2)) {
                                        UiLog.logInfo("CourseDtlListFragment", "rect.bottom < childVideoHolder.itemView.getHeight() / 2");
                                        isVisible = false;
                                    }
                                }
                            }
                        }
                    } else if (v.getTag() instanceof PayVideoContentAdapter.VideoItemViewHolder) {
                        PayVideoContentAdapter.VideoItemViewHolder childVideoHolder = (PayVideoContentAdapter.VideoItemViewHolder) v.getTag();
                        if (childVideoHolder.info.getMediaId().equals(currMediaId)) {
                            isVisible = childVideoHolder.itemView.getLocalVisibleRect(rect);
                            UiLog.logInfo("CourseDtlListFragment", "video 1 isVisible: " + isVisible);
                            UiLog.logInfo("CourseDtlListFragment", "rect: " + rect);
                            if (rect.bottom < (childVideoHolder.itemView.getHeight() / 2)) {
                                UiLog.logInfo("CourseDtlListFragment", "rect.bottom < childVideoHolder.itemView.getHeight() / 2");
                                isVisible = false;
                            }
                        }
                    }
                }

                break;
            case 2:
                // Audio rows are matched against AudioManager's current media id instead of the
                // top player.
                String currMediaId2 = AudioManager.getInstance().getCurrentPlayMediaId();

                for (int i = 0; i < recyclerView.getChildCount(); i++) {
                    View v = recyclerView.getChildAt(i);
                    if (v.getTag() == null) {
                        continue;
                    }
                    if (v.getTag() instanceof BaseCourseDetailAdapter.GroupViewHolder) {// group item
                        BaseCourseDetailAdapter.GroupViewHolder groupHolder = (BaseCourseDetailAdapter.GroupViewHolder) v.getTag();
                        if (groupHolder == null || groupHolder.childLayout == null) {
                            continue;
                        }

                        LinearLayout childLayout = groupHolder.childLayout;
                        for (int j = 0; j < childLayout.getChildCount(); j++) {
                            View e = childLayout.getChildAt(j);
                            if (e.getTag() instanceof AudioCourseAdapter.AudioViewHolder) {
                                AudioCourseAdapter.AudioViewHolder childAudioHolder = (AudioCourseAdapter.AudioViewHolder) e.getTag();
                                if (childAudioHolder.music.getMediaId().equals(currMediaId2)) {
                                    isVisible = childAudioHolder.itemView.getLocalVisibleRect(rect);
                                    UiLog.logInfo("CourseDtlListFragment", "audio 0 isVisible: " + isVisible);
                                    UiLog.logInfo("CourseDtlListFragment", "rect: " + rect);
                                    if (rect.bottom < (childAudioHolder.itemView.getHeight() / 2)) {
                                        UiLog.logInfo("CourseDtlListFragment", "rect.bottom < childVideoHolder.itemView.getHeight() / 2");
                                        isVisible = false;
                                    }
                                }
                            }
                        }
                    } else if (v.getTag() instanceof AudioCourseAdapter.AudioViewHolder) {
                        AudioCourseAdapter.AudioViewHolder childAudioHolder = (AudioCourseAdapter.AudioViewHolder) v.getTag();
                        if (childAudioHolder.music.getMediaId().equals(currMediaId2)) {
                            isVisible = childAudioHolder.itemView.getLocalVisibleRect(rect);
                            UiLog.logInfo("CourseDtlListFragment", "audio 0 isVisible: " + isVisible);
                            UiLog.logInfo("CourseDtlListFragment", "rect: " + rect);
                            if (rect.bottom < (childAudioHolder.itemView.getHeight() / 2)) {
                                UiLog.logInfo("CourseDtlListFragment", "rect.bottom < childVideoHolder.itemView.getHeight() / 2");
                                isVisible = false;
                            }
                        }
                    }
                }

                break;
            // No playback state is tracked for articles, so the host always gets true on this tab.
            case 4:
                // 文章列表不定位当前媒体，视为可见
                isVisible = true;
                break;
        }


        if (visibilityListener != null) {
            visibilityListener.onVisibilityChanged(isVisible);
        }
    }

    /**
     * Scrolls the list to the row of the current media: video uses the adapter's or top player's
     * item, audio uses AudioManager, and the article tab is left alone.
     */
    public void skipToCurrentLearnItem(boolean expandAppBar) {
        UiLog.logInfo("CourseDtlListFragment", "---skip2CurrLearnItem---");
        if (courseBean == null || contentAdapter == null || topMediaView == null) {
            return;
        }

        String mediaId = "";
        switch (this.currentTab) {
            case 1:
                if (topMediaView.getCurrentMusic() != null) {
                    mediaId = topMediaView.getCurrentMusic().getMediaId();
                }
                if (this.contentAdapter instanceof PayVideoContentAdapter) {
                    PayVideoContentAdapter videoAdapter = (PayVideoContentAdapter) contentAdapter;
                    if (videoAdapter.currentMusic != null) {
                        mediaId = videoAdapter.currentMusic.getMediaId();
                    }
                }
                break;
            case 2:
                mediaId = AudioManager.getInstance().getCurrentPlayMediaId();
                break;
            case 4:
                return;
        }

        int groupPosition = -1;
        int itemPosition = -1;
        boolean isGroupExpanded = false;
        // The search does not break, so the last section and row holding the media id win; -1
        // positions mean no match and scrollToItem returns without scrolling.
        for (int i = 0; i < sections.size(); i++) {
            SectionBean section = sections.get(i);
            for (int j = 0; j < section.getContentList().size(); j++) {
                PayMusicInfo payMusicInfo = section.getContentList().get(j);
                if (payMusicInfo.getMediaId().equals(mediaId)) {
                    groupPosition = i;
                    itemPosition = j;
                    isGroupExpanded = section.expanded;
                }
            }
        }
        scrollToItem(groupPosition, itemPosition, isGroupExpanded, expandAppBar);
    }

    /**
     * Converts a section and row index into an adapter position and scroll offset, tells the host
     * the item is visible, and may ask the activity to collapse its app bar.
     */
    private void scrollToItem(int groupPosition, int itemPosition, boolean isGroupExpanded, boolean expandAppBar) {
        UiLog.logInfo("CourseDtlListFragment", "---scrollToPositionWithOffset---");
        UiLog.logInfo("CourseDtlListFragment", "sectionIndex: " + groupPosition);
        UiLog.logInfo("CourseDtlListFragment", "childIndex: " + itemPosition);
        UiLog.logInfo("CourseDtlListFragment", "isExpanded: " + isGroupExpanded);

        if (groupPosition == -1 || itemPosition == -1) {
            return;
        } else if (courseBean == null || contentAdapter == null || topMediaView == null) {
            UiLog.logInfo("CourseDtlListFragment", "mPayCourseBean == null");
            return;
        }

        // When the tab header is shown it takes one adapter position, so the target shifts by one:
        // the group index in sectioned lists, the row index in flat ones.
        int headPositionCount = countChapterTypes(courseBean) <= 1 ? 0 : 1;

        boolean hasSection = contentAdapter.isMultiSection();
        int mediaType = currentTab;
        if (headPositionCount != 0) {
            if (hasSection) {
                groupPosition = groupPosition + 1;
            } else {
                itemPosition = itemPosition + 1;
            }
        }
        UiLog.logInfo("CourseDtlListFragment", "hasSection: " + hasSection);
        // scrollToPosition runs first so the layout manager has the position, then
        // scrollToPositionWithOffset places it exactly.
        if (hasSection) {
            recyclerView.scrollToPosition(groupPosition);
            int offset = 0;
            // 按子项在分组中的位置计算偏移
            if (isGroupExpanded && itemPosition >= 0) {
                // In sectioned lists the group row is scrolled to the top and then pulled up by a
                // fixed step per preceding child plus a constant; for a video child at index 2 the
                // offset is -(2 × 94 + 46) = -234 dp, converted to pixels.
                switch (mediaType) {
                    case 1:
                        offset = -(itemPosition * DeviceUtil.dpToPx(getActivity(), 94) + DeviceUtil.dpToPx(getActivity(), 46));
                        break;

                    case 2:
                        offset = -(itemPosition * DeviceUtil.dpToPx(getActivity(), 63) + DeviceUtil.dpToPx(getActivity(), 46));
                        break;
                }
            }
            UiLog.logInfo("CourseDtlListFragment", "scrollToPositionWithOffset: " + groupPosition);
            UiLog.logInfo("CourseDtlListFragment", "offset: " + offset);
            ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(groupPosition, offset);
        } else {
            UiLog.logInfo("CourseDtlListFragment", "scrollToPositionWithOffset: " + itemPosition);
            recyclerView.scrollToPosition(itemPosition);
            ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(itemPosition, 0);
        }


        // The host is told the item is visible right after the scroll, without waiting for a
        // layout pass.
        if (visibilityListener != null) {
            visibilityListener.onVisibilityChanged(true);
        }
        // 滚动到当前播放后，按需收起appbar
        if (!expandAppBar) {
            // Only when expandAppBar is true does the app bar get collapsed, and then only if the
            // current media is not playing.
            return;
        }
        switch (mediaType) {
            case 1:
                // Play state 1 of the video adapter counts as playing; the host activity must be a
                // CourseDtlActivity for this cast to hold.
                if (contentAdapter instanceof PayVideoContentAdapter &&
                        ((PayVideoContentAdapter) contentAdapter).playState != 1) {
                    ((CourseDtlActivity) getActivity()).setAppBarExpanded(false);
                }

                break;
            case 2:
                if (!AudioManager.getInstance().isPlaying()) {
                    ((CourseDtlActivity) getActivity()).setAppBarExpanded(false);
                }
                break;
        }
    }

    /**
     * EventBus delivers this on the main thread because of the onEventMainThread name; only video,
     * audio and article record changes for this course are handled.
     */
    public void onEventMainThread(VideoRecordEvent videoRecordEvent) {
        if (this.courseBean == null || this.courseBean.getCourseInfo() == null) {
            return;
        } else if (videoRecordEvent.type == VideoRecordEvent.VideoRecordEventType.RECORD_CHANGE_VIDEO ||
                videoRecordEvent.type == VideoRecordEvent.VideoRecordEventType.RECORD_CHANGE_AUDIO ||
                videoRecordEvent.type == VideoRecordEvent.VideoRecordEventType.RECORD_CHANGE_ARTICLE) {
            VideoRecordEvent.VideoRecordData videoRecordData = (VideoRecordEvent.VideoRecordData) videoRecordEvent.data;
            if (!videoRecordData.courseId.equals(String.valueOf(courseId))) {
                return;
            }
            for (int i = 0; i < sections.size(); i++) {
                SectionBean section = sections.get(i);
                for (PayMusicInfo info : section.getContentList()) {
                    // Video and audio tabs copy the new study position into the first item whose
                    // mid matches and stop; the article tab reloads the presenter records each
                    // time an id matches.
                    if (this.currentTab == 1 || this.currentTab == 2) {
                        if (info.getMid().equals(videoRecordData.mid)) {
                            info.setStudyDuration(videoRecordData.timestamp);
                            return;
                        }
                    } else if (this.currentTab == 4) {
                        if (String.valueOf(info.getId()).equals(videoRecordData.mid)) {
                            loadPresenterData();
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds a new list, so callers can change it without touching the course bean; the video tab
     * also gets the live chapter appended as its last chapter.
     */
    private List<PayCourseBean.ChapterBean> getChaptersForTab(int tabType) {
        List<PayCourseBean.ChapterBean> chapterList = new ArrayList<>();
        switch (tabType) {
            case 1:
                if (!CollectionUtils2.isEmpty(this.courseBean.getMovieChapterList())) {
                    chapterList.addAll(this.courseBean.getMovieChapterList());
                }
                // Live items are numbered from 1 in list order, e.g. three live items get 1, 2 and
                // 3, before the chapter joins the list.
                if (this.courseBean.liveChapter != null && !CollectionUtils2.isEmpty(this.courseBean.liveChapter.getContentList())) {
                    // 直播课程编号
                    for (int i = 0; i < courseBean.liveChapter.getContentList().size(); i++) {
                        PayMusicInfo info = courseBean.liveChapter.getContentList().get(i);
                        info.localIndex = i + 1;
                    }
                    // 加入到章节列表
                    chapterList.add(this.courseBean.liveChapter);
                }
                break;
            case 2:
                if (!CollectionUtils2.isEmpty(courseBean.getAudioChapterList())) {
                    chapterList.addAll(courseBean.getAudioChapterList());
                }
                break;
            case 4:
                if (!CollectionUtils2.isEmpty(courseBean.getArticleChapterList())) {
                    chapterList.addAll(courseBean.getArticleChapterList());
                }
                break;
        }
        return chapterList;
    }

    /**
     * Every section starts expanded, which the scroll and visibility code relies on to find child
     * rows inside groups.
     */
    private List<SectionBean> buildSections(List<PayCourseBean.ChapterBean> chapterList) {
        List<SectionBean> sectionList = new ArrayList<>();
        for (PayCourseBean.ChapterBean chapterBean : chapterList) {
            SectionBean sectionBean = SectionBean.fromChapter(chapterBean);
            // 默认全展开
            sectionBean.expanded = true;
            sectionList.add(sectionBean);
        }
        return sectionList;
    }

    /**
     * Gathers the tab's items chapter by chapter; an unpurchased course keeps only preview-allowed
     * items. Example: chapters holding [a, b] and [c], where only b is preview-allowed, yield [b].
     * The live chapter is never included.
     */
    private List<PayMusicInfo> getContentForTab(int tabType) {
        List<PayMusicInfo> contentList = new ArrayList<PayMusicInfo>();
        List<PayCourseBean.ChapterBean> chapterList = null;
        switch (tabType) {
            case 4:
                chapterList = this.courseBean.getArticleChapterList();
                break;
            case 1:
                chapterList = this.courseBean.getMovieChapterList();
                break;
            case 2:
                chapterList = this.courseBean.getAudioChapterList();
                break;
        }
        // 只有直播章节时没有可播放列表
        if (chapterList == null) {
            return contentList;
        }

        if (this.courseBean.getCourseInfo().enable()) {
            for (int i = 0; i < chapterList.size(); i++) {
                contentList.addAll(chapterList.get(i).getContentList());
            }
        } else {
            for (int i = 0; i < chapterList.size(); i++) {
                for (PayMusicInfo music : chapterList.get(i).getContentList()) {
                    if (music.getPreviewAllowed() == 1) {
                        contentList.add(music);
                    }
                }
            }
        }
        return contentList;
    }

    /**
     * Counts the non-empty video, audio and article chapter lists, from 0 to 3; the live chapter
     * is not counted, and a null course counts as 0.
     */
    private int countChapterTypes(PayCourseBean course) {
        if (course == null) {
            return 0;
        }

        int count = 0;
        if (course.getMovieChapterList() != null && course.getMovieChapterList().size() != 0) {
            count++;
        }
        if (course.getAudioChapterList() != null && course.getAudioChapterList().size() != 0) {
            count++;
        }
        if (course.getArticleChapterList() != null && course.getArticleChapterList().size() != 0) {
            count++;
        }
        return count;
    }

    /**
     * True at once when the top player's play mode matches the current tab; otherwise the current
     * media id is searched across all sections.
     */
    public boolean isCurrentMediaInList() {
        int currentMediaType = -1;
        if (this.topMediaView != null) {
            currentMediaType = this.topMediaView.getPlayMode();
            if (this.currentTab == currentMediaType) {
                UiLog.logInfo("CourseDtlListFragment", "mCurrentTab == mTopMediaView.getCurrMediaType()");
                return true;
            }
        }

        String currMediaId = "";
        // On the article tab, or any other tab, the id stays empty and the search returns true
        // only if some item has an empty media id.
        switch (this.currentTab) {
            case 1:
                if (this.topMediaView.getCurrentMusic() != null) {
                    currMediaId = this.topMediaView.getCurrentMusic().getMediaId();
                }
                if (this.contentAdapter instanceof PayVideoContentAdapter) {
                    PayVideoContentAdapter videoAdapter = (PayVideoContentAdapter) contentAdapter;
                    if (videoAdapter.currentMusic != null) {
                        currMediaId = videoAdapter.currentMusic.getMediaId();
                    }
                }
                break;
            case 2:
                currMediaId = AudioManager.getInstance().getCurrentPlayMediaId();
                break;
        }

        for (int i = 0; i < sections.size(); i++) {
            SectionBean section = sections.get(i);
            for (int j = 0; j < section.getContentList().size(); j++) {
                PayMusicInfo music = section.getContentList().get(j);
                if (music.getMediaId().equals(currMediaId)) {
                    UiLog.logInfo("CourseDtlListFragment", "payMusicInfo.getMediaId().equals(currMediaId)");
                    return true;
                }
            }
        }
        return false;
    }

    public void setVisibilityListener(CourseDtlCallback visibilityListener) {
        this.visibilityListener = visibilityListener;
    }

    public void setRetryCallback(CourseDtlActivity.RefreshListener refreshCallback) {
        this.retryListener = refreshCallback;
    }

    /**
     * Does nothing before the view exists; only the bottom padding is set and the other sides are
     * reset to 0.
     */
    public void setBottomPadding(int bottomPadding) {
        if (recyclerView == null) {
            return;
        }
        recyclerView.setPadding(0, 0, 0, bottomPadding);
    }

    /**
     * Sends a content-click event whose offset is the item's flat index across all sections, found
     * by id; e.g. with sections of 3 and 4 items, the second item of the second section has offset
     * 3 + 1 = 4, and an item that is not found gets -1.
     */
    private void reportContentClick(PayMusicInfo payMusicInfo, int type) {
        if (payMusicInfo == null) {
            return;
        }
        RCCBean rccBean = new RCCBean();
        if (this.courseBean != null && this.courseBean.getCourseInfo() != null) {
            rccBean.column = column;
            rccBean.id = String.valueOf(payMusicInfo.getId());
        }


        // 获取item在列表中的绝对位置
        int itemPosition = -1;
        int countBefore = 0;
        // The labelled break leaves both loops at the first id match, so countBefore still holds
        // only the sizes of the earlier sections.
        sectionLoop:
        for (int i = 0; i < sections.size(); i++) {
            SectionBean section = sections.get(i);
            List<PayMusicInfo> musicList = section.getContentList();
            if (musicList == null) {
                continue;
            }
            for (int j = 0; j < musicList.size(); j++) {
                PayMusicInfo info = musicList.get(j);
                if (info != null && info.getId() == payMusicInfo.getId()) {
                    itemPosition = countBefore + j;
                    break sectionLoop;
                }
            }
            countBefore += musicList.size();
        }

        // 设置数据
        rccBean.offset = String.valueOf(itemPosition);
        // The refresh time from the base class ties this click to the page-exit event, which uses
        // the same value as its id.
        rccBean.rid = String.valueOf(mRefreshTime);
        rccBean.type = String.valueOf(type);
        rccBean.pay_type = "payed";
        rccBean.layout_type = "S";
        rccBean._pm = "内容列表区域";
        rccBean._pt = "付费详情页";
        GalaxyReporter.reportRcc(rccBean);
    }

    /**
     * Sends only when EvDuManager still holds a bean for this key.
     */
    private void reportPageExit() {
        EVBean evBean = EvDuManager.getInstance().getBean("CourseDtlListFragment");
        if (evBean != null) {
            evBean.id = String.valueOf(mRefreshTime);
            evBean.column = column;
            evBean._pt = "付费详情页";
            evBean._pm = "内容列表区域";
            GalaxyReporter.reportEv(evBean);
        }
    }

    /**
     * Nothing is reported when the fragment duration is zero or negative.
     */
    private void reportSubpageStay() {
        if (getFragDU() <= 0) {
            return;
        }
        SUBPAGEBean subPageBean = new SUBPAGEBean();
        subPageBean.id = String.valueOf(courseId);
        subPageBean.column = getFragOuterColumn();
        subPageBean._pt = "付费详情页";
        subPageBean.tag = "内容列表";
        subPageBean._pm = "TAB切换";
        subPageBean._rec_pt = getFragOuterPT();
        GalaxyReporter.reportSubpage(subPageBean, getFragDU());
    }

    /**
     * Implemented by the host: receives the on-screen result of the current media's row, and one
     * call per tab click, in the order video, audio, article.
     */
    public interface CourseDtlCallback {
        void onVisibilityChanged(boolean visibility);

        void onFirstAction();

        void onSecondAction();

        void onThirdAction();
    }

}
