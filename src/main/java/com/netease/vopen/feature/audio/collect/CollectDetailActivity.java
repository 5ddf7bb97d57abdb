/*
 * Shows an audio collection's detail screen. It loads the collection through AudioDataManager,
 * fills a header and a track list, and keeps both in step with the shared AudioManager player.
 * onDataLoaded stores the detail bean and the music info list, and the later play, sort, store and
 * download actions read both. Player callbacks drive the mini player view and start or stop a
 * once-a-second progress refresh that is posted to the main thread. Store state is written by
 * several paths: a local store check, presenter callbacks, store-info queries and EventBus events.
 * Each path rewrites the same icon and label. onCreate registers with AudioManager, EventBus and
 * CourseEventManager, and onDestroy unregisters from all three.
 */
package com.netease.vopen.feature.audio.collect;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.awakening.music.AudioManager;
import com.netease.awakening.music.bean.IMusicInfo;
import com.netease.vopen.R;
import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.beans.IDetailBean;
import com.netease.vopen.beans.IMediaBean;
import com.netease.vopen.callback.AudioDetailView;
import com.netease.vopen.callback.CourseEventManager;
import com.netease.vopen.constants.ShareScene;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.db.DownloadDao;
import com.netease.vopen.db.DownloadDb;
import com.netease.vopen.dialog.StoreDialog;
import com.netease.vopen.event.CourseOrderEvent;
import com.netease.vopen.feature.article.mvp.precenter.StorePresenter;
import com.netease.vopen.feature.article.mvp.view.IStoreView;
import com.netease.vopen.feature.audio.AudioPlayerManager;
import com.netease.vopen.feature.audio.AudioProgressStore;
import com.netease.vopen.feature.audio.CenterLayoutManager;
import com.netease.vopen.feature.audio.VopenAudioDetail;
import com.netease.vopen.feature.audio.base.BaseAudioActivity;
import com.netease.vopen.feature.audio.bean.SubInfo;
import com.netease.vopen.feature.audio.data.AudioDataManager;
import com.netease.vopen.feature.audio.fragment.DownloadFragment;
import com.netease.vopen.feature.audio.playlist.PlaylistPresenter;
import com.netease.vopen.feature.audio.store.AudioStoreChecker;
import com.netease.vopen.feature.audio.view.AudioSimplePlayerView;
import com.netease.vopen.feature.audio.view.CollectRelateSubView;
import com.netease.vopen.feature.coursemenu.beans.CourseMenueStoreStateBean;
import com.netease.vopen.feature.coursemenu.beans.CourseOrderDetailBean;
import com.netease.vopen.feature.coursemenu.dialog.CourseCollectDialog;
import com.netease.vopen.feature.coursemenu.mvp.CourseMenuPresenter;
import com.netease.vopen.feature.coursemenu.mvp.CourseMenuView;
import com.netease.vopen.feature.coursemenu.order.CourseOrderPresenter;
import com.netease.vopen.feature.login.LoginActivity;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.prefs.common.AudioRedPrefs;
import com.netease.vopen.share.ShareHelper;
import com.netease.vopen.stats.audio.StatReporter;
import com.netease.vopen.util.DateUtils2;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.display.DisplayUtil;
import com.netease.vopen.util.file.AssetUtil;
import com.netease.vopen.util.format.NumberFormatUtils;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.LoginBean;
import com.netease.vopen.util.image.ImageLoader2;
import com.netease.vopen.crash.Logger;
import com.netease.vopen.util.stats.EventTracker;
import com.netease.vopen.view.LoadingView;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * 课程详情
 */
public class CollectDetailActivity extends BaseAudioActivity implements
        View.OnClickListener,
        AudioManager.OnAudioStatusChangeListener,
        AudioDetailView,
        IStoreView,
        CourseMenuView,
        CourseOrderPresenter.CourseOrderView {

    /**
     * Adapter for the track list. onCreate also binds it to playlistPresenter, which later
     * receives the detail and download data through bindData and updateDownloads.
     */
    private CollectAdapter listAdapter;
    /**
     * Collection id taken from the "audio_plid" extra in onCreate. checkAudioFileAndDownloadDb
     * does nothing while it is empty.
     */
    public String pid;

    protected AudioDataManager audioPresenter;
    protected LoadingView loadingView;


    /**
     * Track id taken from the "audio_mid" extra, but only on the retry path in reloadFromIntent.
     */
    public String mid;
    /**
     * Media id from the most recent player metadata, which onMetadataChanged also uses to look up
     * saved progress.
     */
    public String mMediaId;
    private DownloadFragment downloadFragment = null;
    /**
     * Cover edge in pixels, set from 77dp in initList and passed as both width and height when the
     * cover loads.
     */
    private int coverSize;

    /**
     * Created with the no-argument Handler constructor while the activity is constructed, so it
     * posts to the main looper. The scheduler thread relies on this to hand progress updates to
     * the UI.
     */
    private UiHandler uiHandler = new UiHandler();
    /**
     * One instance, created in onCreate and reposted on every refresh tick.
     */
    private RefreshRunnable refreshRunnable;

    private RecyclerView recyclerView;
    private AudioSimplePlayerView playerView;
    private TextView titleView;

    private View listHeaderView;
    private TextView contentCountView;
    private ImageView sortIconView;
    private TextView sortTextView;

    /**
     * Null until onDataLoaded runs. Most click and callback paths read it after that point.
     */
    private IDetailBean detailBean;
    private IMediaBean currentMedia;
    /**
     * Track list in the order given to AudioManager.playMusicList, so an index into it is a queue
     * position.
     */
    private List<IMusicInfo> musicInfos;
    /**
     * Last state passed to onPlaybackStateChanged.
     */
    private PlaybackStateCompat playbackState;
    private PlaylistPresenter playlistPresenter;
    private CenterLayoutManager layoutManager;
    private StorePresenter storePresenter;

    private View headerView;
    private SimpleDraweeView iconView;
    private CollectRelateSubView relateSubView;
    private TextView subscribeCountView;
    private TextView playCountView;
    private TextView updateTimeView;
    private TextView descView;
    private View storeAllView;
    private TextView storeAllTextView;
    private ImageView storeAllIconView;
    private View downloadAllView;

    private CourseOrderPresenter orderPresenter;
    private String courseOrderId;

    /**
     * Handle of the running progress timer, kept so stopRefreshTask can cancel it.
     */
    private ScheduledFuture<?> refreshTask;
    /**
     * A single thread whose only job here is to post refreshRunnable to uiHandler.
     */
    private final ScheduledExecutorService scheduler = Executors
            .newSingleThreadScheduledExecutor();


    private CourseMenuPresenter presenter;

    /**
     * Same as the three-argument start with a null column, which onCreate then ignores.
     */
    public static void start(Context context, String plid) {
        start(context, plid, null);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a caller holding a non-activity Context, such as the
     * application, start this screen.
     */
    public static void start(Context context, String plid, String column) {
        Intent intent = new Intent(context, CollectDetailActivity.class);
        intent.putExtra("audio_plid", plid);
        intent.putExtra("column", column);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_collect_detail);
        // initViews must come before initList, because initList attaches listeners to the sort
        // views, the list header and the loading view that initViews finds.
        initViews();
        initList();
        // The data manager is created after the list exists, so the adapter is ready before any
        // detail is bound.
        audioPresenter = new AudioDataManager(this);

        Intent intent = getIntent();
        // A column is applied only when the extra is non-empty. The two-argument start passes null
        // here.
        if (!TextUtils.isEmpty(intent.getStringExtra("column"))) {
            setColumn(intent.getStringExtra("column"));
        }

        pid = intent.getStringExtra("audio_plid");
        audioPresenter.loadDetail(pid);

        refreshRunnable = new RefreshRunnable(this);
        playlistPresenter = new PlaylistPresenter(this);
        // The presenter is bound to the adapter before start(), so the data it produces has
        // somewhere to go.
        playlistPresenter.bindAdapter(listAdapter);
        playlistPresenter.start();

        // Paired with removeAudioStateListener in onDestroy. Between the two,
        // onPlaybackStateChanged and onMetadataChanged receive player updates.
        AudioManager.getInstance().addOnAudioStatusListener(this);
        orderPresenter = new CourseOrderPresenter(this);
        CourseEventManager.getInstance().register(this);

        EventBus.getDefault().register(this);

    }

    /**
     * Creates the menu presenter on the first call and returns the same instance after that.
     */
    public CourseMenuPresenter getPresenter() {
        if (presenter == null) {
            presenter = new CourseMenuPresenter(this);
        }
        return presenter;
    }

    private void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.audio_list);
        playerView = (AudioSimplePlayerView) findViewById(R.id.audio_simple_player);
        titleView = (TextView) findViewById(R.id.mid_title);

        listHeaderView = (View) findViewById(R.id.audio_list_header);
        contentCountView = (TextView) findViewById(R.id.collect_content_count_top);
        sortIconView = (ImageView) findViewById(R.id.collect_content_sort_iv);
        loadingView = (LoadingView) findViewById(R.id.loading_view);
        sortTextView = (TextView) findViewById(R.id.collect_content_sort_tv);
    }

    private void initList() {
        // 77dp becomes pixels here. For example, at density 3 the edge is 231 px.
        coverSize = DisplayUtil.dpToPx(this, 77);
        initHeaderViews();
        listAdapter = new CollectAdapter(this);

        layoutManager = new CenterLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(listAdapter);

        // A tap on the track that is already playing opens the full audio detail page. A tap on
        // any other track starts playback from that track.
        listAdapter.setOnItemClickListener(new CollectAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(IMediaBean item) {
                if (item != null) {
                    if (isCurrentlyPlaying(item)) {
                        VopenAudioDetail.start(CollectDetailActivity.this, item.getPid(), item.getMid());
                    }else {
                        playAudio(item.getMid());
                    }
                }

            }
        });

        sortIconView.setOnClickListener(this);
        sortTextView.setOnClickListener(this);
        listHeaderView.setOnClickListener(this);

        // The loading state stays until onDataLoaded hides it. Retry reloads the detail with the
        // id from the launch intent.
        loadingView.showLoading();
        loadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadFromIntent(getIntent());
            }
        });
    }

    /**
     * Reads detailBean without a null check, so it may only be called after onDataLoaded has
     * assigned it.
     */
    private void bindDetail() {
        ImageLoader2.loadImage(iconView, detailBean.getImgPath(), coverSize, coverSize);

        // play-count
        playCountView.setText(NumberFormatUtils.formatCount((int) detailBean.getHits()));

        // lastupdate
        if (!detailBean.getContentList().isEmpty()) {
            // The maximum of the first and last items' create times is the newest one whichever
            // way the list is sorted. For example, first 1000 and last 5000 gives 5000 both before
            // and after toggleSortOrder reverses the list.
            long updatetime = Math.max(((IMediaBean) detailBean.getContentList().get(0)).getCreateTime(),
                    ((IMediaBean) detailBean.getContentList().get(detailBean.getContentList().size() - 1)).getCreateTime());
            updateTimeView.setText("最近更新时间: " + DateUtils2.formatDate(updatetime));
        }

        // desc
        descView.setText(detailBean.getDescription());

        subscribeCountView.setText(NumberFormatUtils.formatCount(detailBean.getSubNumFollowCount()) + "");
    }

    /**
     * Looks up the header children inside headerView. The download and store areas send their
     * clicks to this activity's onClick.
     */
    private void initHeaderViews() {
        headerView = (View) findViewById(R.id.audio_collect_header);

        iconView = (SimpleDraweeView) headerView.findViewById(R.id.iv_icon);
        relateSubView = (CollectRelateSubView) headerView.findViewById(R.id.audio_sub_view);
        subscribeCountView = (TextView) headerView.findViewById(R.id.subscribe_count_tv);
        playCountView = (TextView) headerView.findViewById(R.id.text_play_count);
        updateTimeView = (TextView) headerView.findViewById(R.id.collect_update_time);
        descView = (TextView) headerView.findViewById(R.id.audio_collect_desc);

        downloadAllView = headerView.findViewById(R.id.collect_download_all);
        downloadAllView.setOnClickListener(this);
        storeAllView = headerView.findViewById(R.id.collect_store_all);
        storeAllView.setOnClickListener(this);

        storeAllTextView = (TextView) headerView.findViewById(R.id.collect_store_all_tv);
        storeAllIconView = (ImageView) headerView.findViewById(R.id.collect_store_all_iv);
    }

    /**
     * Cancels any previous timer first, so repeated STATE_PLAYING callbacks do not stack timers.
     * It returns early on a shut-down scheduler, because scheduling on one throws
     * RejectedExecutionException.
     */
    private void startRefreshTask() {
        stopRefreshTask();
        if (scheduler.isShutdown()) {
            return;
        }
        // The first tick comes after 100 ms and then one every 1000 ms. Each tick only posts to
        // the main thread, where the player view can safely be changed.
        refreshTask = scheduler.scheduleAtFixedRate(
                new Runnable() {
                    @Override
                    public void run() {
                        uiHandler.post(refreshRunnable);
                    }
                }, 100, 1000, TimeUnit.MILLISECONDS);
    }

    /**
     * cancel(false) lets a tick that is already running finish. Cancelling a future that is
     * already cancelled has no effect, so calling this repeatedly is harmless.
     */
    private void stopRefreshTask() {
        if (refreshTask != null) {
            refreshTask.cancel(false);
        }
    }

    @Override
    protected void onDestroy() {
        // Listener removal and the timer stop come first, so no callback or tick reaches the
        // presenters after they are released below.
        super.onDestroy();
        AudioManager.getInstance().removeAudioStateListener(this);
        EventBus.getDefault().unregister(this);
        stopRefreshTask();
        if (storePresenter != null) {
            storePresenter.onDestroy();
        }

        if (audioPresenter != null) {
            audioPresenter.destroy();
        }
        if (playlistPresenter != null) {
            playlistPresenter.release();
        }
        CourseEventManager.getInstance().unregister(this);
        storePresenter = null;
        audioPresenter = null;
        playlistPresenter = null;
    }

    /**
     * Retry path from the loading view. It reloads the detail for the plid extra and records the
     * mid extra, but leaves pid as set in onCreate.
     */
    @Override
    protected void reloadFromIntent(Intent intent) {
        if (intent != null) {
            mid = intent.getStringExtra("audio_mid");
            String plid = intent.getStringExtra("audio_plid");
            audioPresenter.loadDetail(plid);
        }
    }

    @Override
    public void onClick(View v) {
        // The base class gets the click first. The switch below handles only this screen's header
        // and sort ids.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.collect_download_all:
                showDownloadFragment();
                break;

            case R.id.collect_store_all:
                // A logged-in user gets the collect dialog once the detail has loaded. Otherwise
                // the click sends a login stat and opens login with request code 2.
                if (VopenApplicationLike.isLogin()) {
                    if (detailBean != null) {
                        createStoreDialog().show();
                        }
                } else {
                    sendLoginStat();
                    LoginActivity.startActivityForResult(this, 2, 0);
                }

                break;
            case R.id.collect_content_sort_iv:
            case R.id.collect_content_sort_tv:
                toggleSortOrder();
                break;
        }
    }

    /**
     * After the dialog reports a result, store info is queried again so that onGetStoreInfoSuccess
     * can redraw the store icon and label.
     */
    private CourseCollectDialog createStoreDialog() {
        CourseCollectDialog rdpStoreDialog = new CourseCollectDialog(this, detailBean.getPlid(), 13,R.style.CourseCollectBottomSheetDialogTheme, new CourseCollectDialog.CourseCollectCallback() {
            @Override
            public void onCollectResult(int state, String playId) {
                orderPresenter.queryStoreInfo(detailBean.getPlid(), "",1);
            }
        });
        Window window = rdpStoreDialog.getWindow();
        if (window != null) {
            // Clearing both flags lets the dialog window take focus and use the input method.
            // ADJUST_NOTHING stops the keyboard from resizing the layout.
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        }
        return rdpStoreDialog;
    }

    /**
     * EventBus calls methods with this name on the main thread. Events for other collections are
     * skipped by the plid comparison. Status 1 marks the collection as collected and records its
     * play id, and any other status resets it.
     */
    public void onEventMainThread(CourseOrderEvent event) {
        if (!TextUtils.isEmpty(event.plid) && TextUtils.equals(event.plid,detailBean.getPlid())) {
            if (event.status == 1) {
                detailBean.setAudioPlayCollect(1);
                detailBean.setAudioPlayId(event.playId);
                storeAllIconView.setImageResource(R.drawable.audio_like_true);
                storeAllTextView.setText(R.string.store_set_already);
            } else {
                detailBean.setAudioPlayCollect(0);
                storeAllIconView.setImageResource(R.drawable.icon_collect_store);
                storeAllTextView.setText(R.string.action_favorite);
            }

        }
    }

    @Override
    public void playAudio(String id) {
        // Asks the player to act only when the id differs from currentMedia's mid, or when
        // currentMedia is null.
        if (currentMedia == null || !currentMedia.getMid().equals(id)) {
            IMusicInfo musicInfo = findMusicInfo(id);
            if (musicInfo != null) {
                StatReporter.reportAction(detailBean.getPlid(), id, 6);
                // Passes the whole list with the matched index, so playback continues through the
                // rest of the collection. For example, a match on the third entry starts at index
                // 2.
                AudioManager.getInstance().playMusicList(this, musicInfos, musicInfos.indexOf(musicInfo));
            }

        }
    }

    /**
     * The share entry also reports a stat and a tracking event once the detail exists.
     */
    public void onShare(View v) {
        if (detailBean != null) {
            showShareDialog(detailBean);
            StatReporter.reportAction(detailBean.getPlid(), "", 6, 0, 3);
            EventTracker.onEvent(CollectDetailActivity.this, "rdp_Share_click", null);
        } else {
            ToastUtil.showToast("");
        }
    }

    public void showShareDialog(IDetailBean bean) {
        if (bean != null)
            new ShareHelper(this, getSupportFragmentManager(), ShareScene.AUDIO_COLLECT_DETAIL).share(bean.getShareBean());
    }

    @Override
    public void onBack(View v) {
        onBackPressed();
    }

    /**
     * Reverses the detail's list in place, tells the adapter, then flips the player's order. The
     * icon is chosen from the player's order after the flip, so it follows the player's state
     * rather than a local flag.
     */
    private void toggleSortOrder() {
        if (detailBean != null) {
            Collections.reverse(detailBean.getContentList());
            listAdapter.onOrderReversed();
            AudioPlayerManager.getInstance().reverseOrder();
            if (AudioPlayerManager.getInstance().isNormalOrder()){
                sortIconView.setImageResource(R.drawable.icon_collect_sort);
            }else{
                sortIconView.setImageResource(R.drawable.icon_collect_sort_reserve);
            }
        }
    }

    /**
     * Builds a new fragment on every call. The courseId argument is set only when the detail has
     * loaded.
     */
    private DownloadFragment createDownloadFragment() {
        downloadFragment = new DownloadFragment();
        downloadFragment.setHostActivity(this);
        if (downloadFragment != null && detailBean != null) {
            Bundle args = new Bundle();
            args.putString("courseId", detailBean.getPlid());
            downloadFragment.setArguments(args);
        }
        return downloadFragment;
    }

    /**
     * The transaction is added to the back stack so Back can remove the sheet. An
     * IllegalStateException from the transaction is caught and printed instead of crashing the
     * screen.
     */
    public void showDownloadFragment() {
        try {
            Fragment newFragment = createDownloadFragment();
            if (newFragment != null && !newFragment.isAdded()) {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.setCustomAnimations(R.anim.slide_in_from_bottom, R.anim.none_anim, R.anim.none_anim,
                        R.anim.slide_out_to_left);
                ft.a(R.id.content, newFragment);
                ft.addToBackStack(null);
                ft.d();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the collection's downloads again and refreshes the adapter before popping, so download
     * marks changed in the sheet show up in the list. Any exception from popping is swallowed.
     */
    public void popFragment() {

        // 数据更新
        if (listAdapter != null && detailBean != null) {
            List<DownloadDb.DownloadInfo> downloads = DownloadDao.getDownloadsByPlid(this, detailBean
                    .getPlid());
            playlistPresenter.updateDownloads(downloads);
            listAdapter.d();
        }
        try {
            getSupportFragmentManager().c();
        } catch (Exception e) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so downloads whose files changed while the screen was hidden are
        // reconciled when it returns.
        checkAudioFileAndDownloadDb();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }


    /**
     * 检查audiodownloadDB 与本地音频绑定关系
     * 如果发现存在不一致的情况，则清除这些不一致的数据
     */
    public void checkAudioFileAndDownloadDb() {
        // Without a collection id there is nothing to look up, so the check is skipped.
        if (!TextUtils.isEmpty(pid)) {
            // Only finished downloads for this collection are checked, because unfinished ones are
            // not expected to have a complete local file yet.
            List<DownloadDb.DownloadInfo> downloads = DownloadDao.getDownloadsByStatus(this,pid, DownloadDb.DownloadStatus.DOWNLOAD_DONE.value());
            ArrayList<String> deleteLst = new ArrayList<>();
            for (DownloadDb.DownloadInfo info : downloads) {
                String path = null;
                try {
                    if (info.url.endsWith("")) {
                        // The boolean argument differs between the two branches. Each finished
                        // download's url picks which local path lookup is used.
                        path = AssetUtil.getLocalPath(this, info.plid, info.fileName, true, "");
                    } else if (info.url.endsWith("")) {
                        path = AssetUtil.getLocalPath(this, info.plid, info.fileName, false, "");
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Downloads whose resolved path meets this test are queued for deletion by mid. A
                // null path, such as one left by a caught InterruptedException, is never queued.
                if (path != null && path.equals("")) {
                    Logger.d("no_audio_file_path"," path = " + path + "" + info.mid);
                    deleteLst.add( info.mid );
                }
            }

            String args = "";
            StringBuilder idStr = new StringBuilder();
            // Joins the queued mids with commas and then drops the trailing comma. For example,
            // mids 11 and 12 give "11,12," and then "11,12".
            for (String s : deleteLst) {
                idStr.append(s + ",");
            }

            if(idStr.length() > 0) {
                idStr.deleteCharAt( idStr.length() - 1);
            }

            args = idStr.toString();
            Logger.d("no_audio_file_path"," deleteAudioId = " + args);

            // When nothing was queued, the join is empty and the database, presenter and player
            // are left alone.
            if(!TextUtils.isEmpty( args )) {
                DownloadDb.deleteDownloads(this,pid, args);

                if (detailBean != null) {
                    List<DownloadDb.DownloadInfo> downloadInfos = DownloadDao.getDownloadsByPlid(this, detailBean
                            .getPlid());
                    // After the deletion the presenter rebinds the remaining downloads, and the
                    // player refreshes its own download state for this collection.
                    playlistPresenter.bindData(detailBean, downloadInfos);
                    AudioPlayerManager.getInstance().refreshDownloadState( detailBean.getPlid() );
                }

                if (listAdapter != null) {
                    listAdapter.d();
                }
            }

        }
    }



    @Override
    public void onDataLoaded(IDetailBean detail, List<IMusicInfo> result) {
        loadingView.hideLoading();
        // Both fields are assigned before bindDetail, because bindDetail and the play, sort and
        // store paths read them.
        detailBean = detail;
        musicInfos = result;
        bindDetail();
        titleView.setText(detailBean.getTitle());
        // The header count is the size of the content list. For example, 24 items show "24".
        contentCountView.setText("" + detailBean.getContentList().size() + "");

        List<DownloadDb.DownloadInfo> downloads =
                DownloadDao.getDownloadsByPlid(this, detailBean.getPlid());

        // The download records are bound with the detail, so the list can mark downloaded tracks
        // on its first draw.
        playlistPresenter.bindData(detailBean, downloads);
        listAdapter.d();

        if (detailBean != null) {
            SubInfo subInfo = detailBean.getSubInfo();
            // The related subscription row and its count appear only when the detail has a
            // subscription with a non-empty subId. Otherwise both are INVISIBLE, which keeps their
            // layout space.
            if (subInfo != null && !TextUtils.isEmpty(subInfo.subId)) {
                relateSubView.setVisibility(View.VISIBLE);
                subscribeCountView.setVisibility(View.VISIBLE);
                relateSubView.setData(subInfo);
                relateSubView.setActivity(this);
            } else {
                relateSubView.setVisibility(View.INVISIBLE);
                subscribeCountView.setVisibility(View.INVISIBLE);
            }
        }

        // For a guest, the store flag comes from the local AudioStoreChecker. For a logged-in
        // user, the loaded detail's value is kept.
        if (!VopenApplicationLike.isLogin()) {
            if (AudioStoreChecker.isStored(this, detailBean.getPlid()))
                detailBean.setStore(true);
            else
                detailBean.setStore(false);
        }
        if (detailBean.isStore()) {
            storeAllIconView.setImageResource(R.drawable.icon_collect_stored);
            storeAllTextView.setText(R.string.store_set_already);
        } else {
            storeAllIconView.setImageResource(R.drawable.icon_collect_store);
            storeAllTextView.setText(R.string.action_favorite);
        }

        //课程详情已加载好，此时可更新播放器状态
        if (AudioManager.getInstance().isPlaying() && playerView != null) {
            // A player that was already playing before the detail arrived is told to refresh its
            // display now that there is data to show.
            playerView.showMusicInfo((IMusicInfo) null);
        }

        // 播放列表初始化
        listAdapter.setPlayingMediaId(AudioManager.getInstance().getCurrentPlayMediaId());
        int index = listAdapter.getMediaPosition(AudioManager.getInstance().getCurrentPlayMediaId());
        if (index > 0) {
            recyclerView.b(index);
        }
    }

    @Override
    public void onDataLoadErr(String err) {
        // On a load error the message goes to the player view, a toast appears and the screen
        // closes.
        if (playerView != null)
            playerView.showError(err);
        ToastUtil.showToast(R.string.audio_no_data);
        finish();
    }

    private boolean isCurrentlyPlaying(IMediaBean data) {
        // True only while playing. An empty current id from the player counts as a match, and
        // otherwise the current id only needs to contain the item's mid as a substring.
        return AudioManager.getInstance().isPlaying()
                && data != null
                && (TextUtils.isEmpty(AudioManager.getInstance().getCurrentPlayMediaId()) || AudioManager.getInstance().getCurrentPlayMediaId().contains(data.getMid()));
    }

    @Override
    public void onQueueChanged(List<MediaSessionCompat.QueueItem> queue) {
    }

    @Override
    public void onPlaybackStateChanged(PlaybackStateCompat state) {
        // The state is kept before the switch, which compares it with the PlaybackStateCompat
        // state constants.
        playbackState = state;
        switch (state.a()) {
            case PlaybackStateCompat.STATE_PLAYING:
                if (playerView != null)
                    playerView.showPlaying();
                // Only the playing state runs the progress timer. Every other state handled here
                // stops it.
                startRefreshTask();
                break;
            case PlaybackStateCompat.STATE_PAUSED:
                if (playerView != null)
                    playerView.showPaused();
                stopRefreshTask();
                break;
            case PlaybackStateCompat.STATE_NONE:
            case PlaybackStateCompat.STATE_STOPPED:
                if (playerView != null)
                    playerView.showStopped();
                stopRefreshTask();
                break;
            case PlaybackStateCompat.STATE_ERROR:
                // An error is shown only when the state carries non-empty text. The timer stops
                // either way.
                if (playerView != null && state != null) {
                    if (!TextUtils.isEmpty(state.f())) {
                        playerView.showError(state.f().toString());
                    }
                }
                stopRefreshTask();
                break;
            case PlaybackStateCompat.STATE_BUFFERING:
                if (playerView != null)
                    playerView.showBuffering();
                stopRefreshTask();
                break;
        }
    }


    @Override
    public void onMetadataChanged(MediaMetadataCompat metadata) {
        // Metadata that arrives before the track list has loaded is ignored, because findMusicInfo
        // iterates musicInfos.
        if (metadata == null || musicInfos == null) {
            return;
        }
        // The media id read from the metadata becomes mMediaId. It is used both to match a track
        // and to look up saved progress.
        mMediaId = metadata.a().a();
        IMusicInfo info = findMusicInfo(mMediaId);
        if (info != null) {
            if (playerView != null)
                playerView.showMusicInfo(info);
            listAdapter.setPlayingMediaId(mMediaId);
        }

        // When a positive position was stored for this id, playback jumps to it, so a track
        // resumes where it last stopped.
        long position = AudioProgressStore.getProgress(mMediaId);

        if (position > 0) {
            AudioManager.getInstance().seekTo(position);
        }
    }

    /**
     * Returns the first entry whose media id contains the given id, or null for an empty id or no
     * match. It iterates musicInfos, so that list must already be set.
     */
    private IMusicInfo findMusicInfo(String id) {
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        for (IMusicInfo info : musicInfos) {
            if (info.getMediaId().contains(id)) {
                return info;
            }
        }
        return null;
    }


    @Override
    public boolean hasToolbar() {
        // This screen draws its own title bar in the layout instead of using the base toolbar.
        return false;
    }

    /**
     * Storing updates the icon and label, shows a toast, possibly offers the sync dialog, tracks
     * the click and reports the whole collection with an empty mid. Unstoring only resets the
     * icon, label, toast and tracking. The bean's flag is updated last in both cases.
     */
    @Override
    public void onStoreStatusChanged(boolean store, boolean data) {
        if (store) {
            storeAllIconView.setImageResource(R.drawable.icon_collect_stored);
            storeAllTextView.setText(R.string.store_set_already);
            ToastUtil.showToast(R.string.add_store_set_success);
            showSyncStoreDialog();
            EventTracker.onEvent(this, "rdp_lfac_click", null);
            reportStore(detailBean.getPlid(), "");
        } else {
            storeAllIconView.setImageResource(R.drawable.icon_collect_store);
            storeAllTextView.setText(R.string.action_favorite);
            ToastUtil.showToast(R.string.cancel_store_set_success);
            EventTracker.onEvent(this, "rdp_ldfac_click", null);
        }
        detailBean.setStore(store);
    }

    @Override
    public void onAudioMoreClick() {
    }

    @Override
    public void onStoreFailed(String info) {
        if (!TextUtils.isEmpty(info)) {
            ToastUtil.showToast(R.string.add_store_set_success);
        }
    }

    /**
     * A fire-and-forget request: the callback ignores every result. The stat action is 13 when mid
     * is empty, meaning the whole collection, and 6 for a single track.
     */
    private void reportStore(String plid, String mid) {
        NetworkCallback callback = new NetworkCallback() {
            @Override
            public void onPreExecute(int methodType) {
            }

            @Override
            public void networkCallBack(int methodType, Bundle bundle, NetResponse networkResponse) {
            }

            @Override
            public void onCancelled(int methodType) {
            }
        };

        // The request parameters come from getUaParams with the same plid and mid that pick the
        // stat action below.
        NetworkManager.getInstance().startRequest(callback, 0, null, ApiUrls.STORE_REPORT_URL, VopenApplicationLike.getInstance().getUaParams(plid, mid), null);

        if (TextUtils.isEmpty(mid)) {
            StatReporter.reportAction(plid, mid, 13, 0, 4);
        } else {
            StatReporter.reportAction(plid, mid, 6, 0, 4);
        }
    }

    /**
     * Shows the dialog only when the preference allows it, then marks it as shown right away.
     * Confirming dismisses it and opens login with request code 2.
     */
    public void showSyncStoreDialog() {
        if (AudioRedPrefs.shouldShowSyncStoreDialog()) {
            final StoreDialog dialog = new StoreDialog();
            dialog
                    .show(getSupportFragmentManager(), "storeDialog");
            dialog.setListener(new StoreDialog.StoreDialogListener() {

                @Override
                public void onConfirm() {

                    dialog.dismiss();
                    LoginActivity
                            .startActivityForResult(CollectDetailActivity.this, 2, 0);
                }

                @Override
                public void onCancel() {
                    dialog.dismiss();
                }
            });

            AudioRedPrefs.markSyncStoreDialogShown();
        }

    }


    @Override
    public IDetailBean getDetailBean() {
        return detailBean;
    }

    @Override
    public void onGetCourseOrderDetailSuccess(CourseOrderDetailBean bean, boolean fromServer) {

    }

    @Override
    public void onGetCourseOrderDetailError(int error, String msg) {

    }

    @Override
    public void onStoreCourseOrderSuccess(String contentId) {

    }

    @Override
    public void onStoreCourseOrderError(int error, String msg) {

    }

    /**
     * Clears the collected state locally. The cross-screen event is posted only when courseOrderId
     * is non-empty.
     */
    @Override
    public void onDeleteCourseOrderContentSuccess() {
        detailBean.setAudioPlayCollect(0);
        storeAllIconView.setImageResource(R.drawable.icon_collect_store);
        storeAllTextView.setText(R.string.action_favorite);
        if (!TextUtils.isEmpty(courseOrderId)) {
            EventBus.getDefault().post(new CourseOrderEvent(CourseOrderEvent.CourseOrderEventType.EVENT_FREE_VIDEO_COURSE_ORDER_STORE_OR_DELETE, courseOrderId,
                    "", 0, 0));
        }
    }

    @Override
    public void onDeleteCourseOrderContentError(int error, String msg) {
        ToastUtil.showToast(msg);
    }

    @Override
    public void onGetStoreInfoSuccess(CourseMenueStoreStateBean bean) {
        // Same mapping as the EventBus handler. A value of 1 marks the collection as collected and
        // keeps the play id, and anything else resets the icon and label.
        if (bean.getIsStorePlay() == 1) {
            detailBean.setAudioPlayCollect(1);
            detailBean.setAudioPlayId(bean.getPlayId());
            storeAllIconView.setImageResource(R.drawable.audio_like_true);
            storeAllTextView.setText(R.string.store_set_already);
        } else {
            detailBean.setAudioPlayCollect(0);
            storeAllIconView.setImageResource(R.drawable.icon_collect_store);
            storeAllTextView.setText(R.string.action_favorite);
        }
    }

    @Override
    public void onGetStoreInfoFailure(int error, String msg) {

    }

    /**
     * After a successful login the store state is queried again. This reads detailBean, so it
     * assumes the detail has already loaded.
     */
    @Override
    public void login(String phone, String password, int flag, Bundle data) {
        // 登录成功
        orderPresenter.queryStoreInfo(detailBean.getPlid(), "",  1);
    }

    /**
     * Reports a login-entry event before the login screen opens from the store button.
     */
    private void sendLoginStat() {

        LoginBean bean = new LoginBean();
        bean.action = "";
        bean.plat = "";
        GalaxyReporter.report(bean);
    }

    @Override
    public void logout() {

    }

    @Override
    public void onRelatedSubscribe(SubInfo info) {

    }

    @Override
    public void onCmtCountLoaded(int count) {
    }

    /**
     * Pushes the current playback position to the player view.
     */
    static class RefreshRunnable implements Runnable {
        /**
         * A weak reference, so a runnable still waiting in the main queue does not keep a
         * destroyed activity alive. When the referent is gone the tick does nothing.
         */
        private WeakReference<CollectDetailActivity> activityRef;

        public RefreshRunnable(CollectDetailActivity activity) {
            activityRef = new WeakReference<CollectDetailActivity>(activity);
        }

        @Override
        public void run() {
            CollectDetailActivity activity = activityRef.get();
            if (activity != null) {
                // Each tick reads the current position from the shared AudioManager and pushes it
                // to the mini player.
                activity.playerView.updateProgress(AudioManager.getInstance().getCurrentPos());
            }
        }
    }

    /**
     * UIHandler use to communicate with UI.
     */
    static class UiHandler extends Handler {
        /**
         * Adds no message handling. The handler is used only to post refreshRunnable to the main
         * thread.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }
}
