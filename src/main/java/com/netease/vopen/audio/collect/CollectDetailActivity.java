/*
 * Shows one audio collection: a header with cover, counts, description and subscription info, a
 * list of its audios, a small player bar, and actions to download, store and reverse the list
 * order. onCreate looks up the views, creates a PlaybackManager and a CollectPresenter, and loads
 * the collection from the launching intent. The presenter reports back through playerListener,
 * whose onLoadResult fills the header, download states and store state. A DownloadPresenter shares
 * the list adapter to show per-item download state. Lifecycle callbacks connect, bind, stop and
 * release the playback controller in step with the screen.
 */
package com.netease.vopen.audio.collect;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.activity.BaseActivity;
import com.netease.vopen.feature.welcome.WelcomeActivity;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.audio.AudioDetail;
import com.netease.vopen.audio.AudioPlayerListener;
import com.netease.vopen.feature.audio.bean.SubInfo;
import com.netease.vopen.audio.adapter.PlayListAdapter;
import com.netease.vopen.audio.download.DownloadPresenter;
import com.netease.vopen.feature.download.select.SelectDownloadFrag;
import com.netease.vopen.audio.playback.PlaybackManager;
import com.netease.vopen.audio.lib.AudioPlayer;
import com.netease.vopen.audio.lib.player.AudioPlayerManager;
import com.netease.vopen.audio.lib.playlist.AudioPlaylistManager;
import com.netease.vopen.audio.record.PlayRecordUtil;
import com.netease.vopen.audio.view.AudioIndicatorView;
import com.netease.vopen.audio.view.AudioSimplePlayerView;
import com.netease.vopen.audio.view.CollectRelateSubView;
import com.netease.vopen.beans.IDetailBean;
import com.netease.vopen.beans.IMediaBean;
import com.netease.vopen.db.DbUtils;
import com.netease.vopen.db.VopenDbApi.DownloadInfo;
import com.netease.vopen.constants.ShareScene;
import com.netease.vopen.request2.StatsReporter;
import com.netease.vopen.share.ShareHelper;
import com.netease.vopen.share.ShareManager;
import com.netease.vopen.util.DateFormatUtils;
import com.netease.vopen.net.NetUtils;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.stats.Analytics;
import com.netease.vopen.util.screen.ScreenUtils;
import com.netease.vopen.image.BitmapUtils;
import com.netease.vopen.util.image.ImageLoader;
import com.netease.vopen.util.text.StringUtils;
import com.netease.vopen.view.LoadingView;

import java.util.Collections;
import java.util.List;

/**
 * Acts as the click listener for the download-all, store-all and both sort controls; onClick sends
 * each view id to its action.
 */
public class CollectDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Loads the collection and drives playback. Its results come back only through playerListener,
     * so it must be built with that listener before any load starts.
     */
    private CollectPresenter presenter;

    private RecyclerView recyclerView;
    private AudioSimplePlayerView playerView;
    protected LoadingView loadingView;

    private View headerView;
    private SimpleDraweeView iconView;
    private CollectRelateSubView relateSubView;
    private TextView subscribeCountView;
    private TextView playCountView;
    private TextView updateTimeView;
    private TextView descView;
    private TextView contentCountView;
    private View headerLayout;
    private View downloadAllView;
    private View storeAllView;
    private TextView downloadAllTv;
    private TextView storeAllTv;
    private ImageView downloadAllIv;
    private ImageView storeAllIv;
    private TextView titleView;

    private ImageView sortIv;
    private TextView sortTv;
    /**
     * Starts false and flips on every reversal. It decides which sort icon is shown, so it must
     * change exactly once per call to listAdapter.reverseList.
     */
    private boolean contentReversed = false;

    /**
     * Pixel size of 77dp. It is used as both the width and the height of the cover image request.
     */
    private int iconSize;
    private LinearLayoutManager layoutManager;

    protected PlaybackManager playController;
    /**
     * Null until the first successful load, when onLoadResult takes it from presenter.getDetail.
     * Share, sort and download actions check it and return or show a toast while it is null.
     */
    private IDetailBean detailBean;

    private DownloadPresenter downloadStatePresenter;
    private PlayListAdapter listAdapter;
    /**
     * Created lazily by getDownloadFrag and then kept, so later openings reuse one instance.
     */
    private SelectDownloadFrag downloadFrag = null;

    /**
     * Static launcher that puts the collection id under "audio_plid". FLAG_ACTIVITY_NEW_TASK lets
     * callers start it from a Context that is not an Activity.
     */
    public static void start(Context context, String plid) {
        Intent intent = new Intent(context, CollectDetailActivity.class);
        intent.putExtra("audio_plid", plid);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Receives load, store and playback events from the presenter. Only load start, load result,
     * store change and media change update the screen; the other callbacks do nothing.
     */
    private AudioPlayerListener playerListener = new AudioPlayerListener() {
        @Override
        public void onLoadResult(int status) {
            // Status 0 means the load succeeded. Any other value shows the error view, whose retry
            // listener reloads from the current intent.
            if (status == 0) {
                loadingView.hideLoading();
                detailBean = presenter.getDetail();

                bindDetail();
                titleView.setText(detailBean.getTitle());

                contentCountView.setText("共" + detailBean.getContentList().size() + "个音频");
                // Downloads for this plid are read from the database on every load, so list rows
                // show the current download state of each audio.
                List<DownloadInfo> downloads = DbUtils.getDownloadsByPlid(
                        CollectDetailActivity.this, detailBean.getPlid());
                downloadStatePresenter.bindData(detailBean, presenter.getCurrentMedia(), downloads);
                listAdapter.notifyDataSetChanged();

                if (detailBean != null) {
                    SubInfo subInfo = detailBean.getSubInfo();
                    // The related subscription view and its subscriber count are shown only when
                    // subInfo has a non-empty subId. INVISIBLE hides them but keeps their layout
                    // space.
                    if (subInfo != null && !TextUtils.isEmpty(subInfo.subId)) {
                        relateSubView.setVisibility(View.VISIBLE);
                        subscribeCountView.setVisibility(View.VISIBLE);
                        relateSubView.setData(subInfo);
                        relateSubView.setActivity(CollectDetailActivity.this);
                    } else {
                        relateSubView.setVisibility(View.INVISIBLE);
                        subscribeCountView.setVisibility(View.INVISIBLE);
                    }
                }

                // When nobody is logged in, the store flag is overwritten from the local play
                // record for this plid. A logged-in user keeps the value that came with the loaded
                // detail.
                if (!VopenApp.isLoggedIn()) {
                    boolean liked = PlayRecordUtil.hasCourseRecord(CollectDetailActivity.this,
                            detailBean.getPlid());
                    if (liked)
                        detailBean.setStore(true);
                    else
                        detailBean.setStore(false);
                }

                // Sets the same icon and text pair that onStoreStateChanged uses, so the initial
                // state and later changes look the same.
                if (detailBean.isStore()) {
                    storeAllIv.setImageResource(R.drawable.icon_collect_stored);
                    storeAllTv.setText(R.string.store_set_already);
                } else {
                    storeAllIv.setImageResource(R.drawable.icon_collect_store);
                    storeAllTv.setText(R.string.action_favorite);
                }
            } else {
                loadingView.showError();
            }
        }

        @Override
        public void onStoreStateChanged(boolean store) {
            if (store) {
                storeAllIv.setImageResource(R.drawable.icon_collect_stored);
                storeAllTv.setText(R.string.store_set_already);
            } else {
                storeAllIv.setImageResource(R.drawable.icon_collect_store);
                storeAllTv.setText(R.string.action_favorite);
            }
        }

        @Override
        public void onProgressChanged(int progress) {

        }

        @Override
        public void onMediaPrepared(IMediaBean bean) {
        }

        @Override
        public void onMediaChanged(IMediaBean bean) {
            // Moves the playing highlight in the list to the new media.
            listAdapter.setPlayingMedia(bean);
        }

        @Override
        public void onPlayStarted() {

        }

        @Override
        public void onPlayPaused() {

        }

        @Override
        public void onLoadStart() {
            loadingView.showLoading();
        }

        @Override
        public void onPlayCompleted() {

        }

        @Override
        public void onSubInfoLoaded(SubInfo subInfo) {

        }
    };

    /**
     * Order matters. findViews must run before setupListeners, and setupListeners creates
     * listAdapter, which downloadStatePresenter.setAdapter needs. loadFromIntent runs last, so the
     * views and listeners are ready when results arrive.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_collect_detail);
        findViews();
        playController = new PlaybackManager(this);
        presenter = new CollectPresenter(this, playController, playerListener);
        playerView.setCollectPresenter(presenter);
        playController.setPlayerView(playerView);
        setupListeners();

        downloadStatePresenter = new DownloadPresenter(this);
        downloadStatePresenter.setAdapter(listAdapter);
        downloadStatePresenter.registerListener();

        presenter.loadFromIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent replaces the stored intent, so the error-page retry, which reads getIntent,
        // reloads the newly requested collection.
        setIntent(intent);
        presenter.loadFromIntent(intent);
    }

    private void findViews() {
        recyclerView = (RecyclerView) findViewById(R.id.audio_list);
        playerView = (AudioSimplePlayerView) findViewById(R.id.audio_simple_player);
        titleView = (TextView) findViewById(R.id.mid_title);

        headerLayout = findViewById(R.id.audio_list_header);
        contentCountView = (TextView) findViewById(R.id.collect_content_count_top);
        sortIv = (ImageView) findViewById(R.id.collect_content_sort_iv);
        loadingView = (LoadingView) findViewById(R.id.loading_view);
        sortTv = (TextView) findViewById(R.id.collect_content_sort_tv);
    }

    private void setupListeners() {
        // Computed here, before any load result can call bindDetail, which uses it for the image
        // request.
        iconSize = ScreenUtils.dp2px(this, 77);

        findHeaderViews();

        listAdapter = new PlayListAdapter(this);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(listAdapter);
        listAdapter.setOnMediaSelectedListener(new PlayListAdapter.OnMediaSelectedListener() {
            @Override
            public void onMediaSelected(IMediaBean bean) {
                // Tapping the audio that is playing right now, matched by mid, opens the full
                // AudioDetail screen. Tapping any other audio, or the same one while paused, plays
                // it through playAudio.
                if (bean != null) {
                    IMediaBean currentMedia = AudioPlayerManager.getInstance()
                            .getCurrentMedia();
                    AudioPlayer player = playController.getPlayer().getPlaybackInfo();
                    if (player != null && player.isPlaying() && currentMedia != null
                            && bean.getMid().equals(currentMedia.getMid())) {
                        AudioDetail.start(CollectDetailActivity.this,
                                currentMedia.getPid(), currentMedia.getMid(),
                                AudioIndicatorView.class.getSimpleName());
                    } else {
                        playAudio(bean.getMid());
                    }
                }
            }
        });

        playerView.setOnPlayStateChangedListener(new AudioSimplePlayerView.PlayStateListener() {
            @Override
            public void onPlayPaused() {

            }

            public void onStoreClick() {
                // Hands a fixed action code for the store button to the presenter, which
                // interprets it.
                presenter.handleAction(257);
            }

            @Override
            public void onPlayStarted() {

            }

            @Override
            public void onMediaChanged(IMediaBean mediaBean) {
                listAdapter.setPlayingMedia(mediaBean);
            }

            @Override
            public void onPlayerReady() {
            }

            @Override
            public void onPlayError(String errMessage) {
                // With no network the generic network-error string is shown. Otherwise the
                // player's own message is shown.
                if (!NetUtils.isNetworkAvailable(CollectDetailActivity.this)) {
                    ToastUtil.show(R.string.network_error);
                } else {
                    ToastUtil.show(errMessage);
                }
            }
        });

        sortIv.setOnClickListener(this);
        sortTv.setOnClickListener(this);
        headerLayout.setOnClickListener(this);

        // 错误页面重试点击
        loadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.loadFromIntent(getIntent());
            }
        });
    }

    private void bindDetail() {
        // Fills the header from detailBean, so it must run after detailBean is set. The hit count
        // is cast to int before formatting.
        ImageLoader.loadImage(iconView,
                BitmapUtils.buildImageUrl(detailBean.getImgPath(), iconSize, iconSize),
                detailBean.getImgPath());
        playCountView.setText(StringUtils.formatCount((int) detailBean.getHits()));
        // Taking the later of the first and last item's create time gives the newest update
        // whichever way the list is sorted. For example, first 1000 and last 5000 gives 5000, and
        // after a reversal still 5000. It is skipped when the content list is empty.
        if (!detailBean.getContentList().isEmpty()) {
            long time = Math.max(((IMediaBean) detailBean.getContentList().get(0)).getCreateTime(),
                    ((IMediaBean) detailBean.getContentList().get(detailBean.getContentList().size() - 1)).getCreateTime());
            updateTimeView.setText("最近更新时间: " + DateFormatUtils.formatDate(time));
        }
        descView.setText(detailBean.getDescription());
        // The subscriber count is set on every load, but onLoadResult only makes it visible when a
        // subscription id is present.
        subscribeCountView.setText(StringUtils.formatCount(detailBean.getSubNumFollowCount()) + "人订阅");
    }

    private void findHeaderViews() {
        headerView = findViewById(R.id.audio_collect_header);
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
        downloadAllTv = (TextView) headerView.findViewById(R.id.collect_download_all_tv);
        storeAllTv = (TextView) headerView.findViewById(R.id.collect_store_all_tv);
        downloadAllIv = (ImageView) headerView.findViewById(R.id.collect_download_all_iv);
        storeAllIv = (ImageView) headerView.findViewById(R.id.collect_store_all_iv);
    }

    @Override
    protected void onStart() {
        super.onStart();
        playController.ensureConnected();
    }

    @Override
    protected void onResume() {
        super.onResume();
        playController.bindPlayerView();
    }

    @Override
    protected void onPause() {
        super.onPause();
        playController.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        playController.onDestroy();
        downloadStatePresenter.unregisterListener();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.collect_download_all:
                showDownloadDialog();
                break;
            case R.id.collect_store_all:
                presenter.storeAll();
                break;
            case R.id.collect_content_sort_iv:
            case R.id.collect_content_sort_tv:
                reverseContentOrder();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean hasToolbar() {
        return false;
    }

    /**
     * Replaces the global playlist detail only when none is loaded or it belongs to a different
     * plid. Tapping within the collection already playing keeps the existing queue, then
     * presenter.playMid starts the chosen audio.
     */
    private void playAudio(String mid) {
        IDetailBean bean = AudioPlayerManager.getInstance().getDetail();
        if (detailBean != null) {
            if (bean == null || !detailBean.getPlid().equals(bean.getPlid())) {
                AudioPlaylistManager.getInstance().setDetail(detailBean);
            }
        }
        presenter.playMid(mid);
    }

    public void onShare(View v) {
        // Opens sharing and reports a share event only when the detail is loaded; otherwise shows
        // a failure toast.
        if (detailBean != null) {
            showShare(detailBean);
            StatsReporter.reportPlay(detailBean.getPlid(), "", 6, 0, 3);
            Analytics.onEvent(this, "rdp_Share_click", null);
        } else {
            ToastUtil.show("操作失败");
        }
    }

    public void showShare(IDetailBean detail) {
        // Builds a share helper for the collection-detail scene and shares the detail's share
        // bean. A null detail is ignored.
        if (null != detail) {
            ShareHelper helper = new ShareHelper(this, getSupportFragmentManager(),
                    ShareScene.AUDIO_COLLECT_DETAIL);
            helper.share(detail.getShareBean());
        }
    }

    public void onBack(View v) {
        // Sends the back action through onBackPressed, so the foreground check runs there too.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Outside the foreground, WelcomeActivity is brought forward, reusing an existing
        // instance and clearing activities above it. This activity still finishes through super.
        if (!mApp.isForeground()) {
            Intent in = new Intent(this, WelcomeActivity.class);
            in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(in);
        }
        super.onBackPressed();
    }

    private void reverseContentOrder() {
        // Reverses the loaded content list in place. If the global player holds this same
        // collection, it resets the playlist to the reversed detail and calls playById with the
        // current mid, so playback stays on the same item. For example, [a, b, c] while b plays
        // becomes [c, b, a] and b keeps playing. The adapter then mirrors the change.
        if (detailBean == null) {
            return;
        }
        Collections.reverse(detailBean.getContentList());
        IDetailBean currentDetail = AudioPlayerManager.getInstance().getDetail();
        if (currentDetail != null && currentDetail.getPlid()
                .equals(detailBean.getPlid())) {
            AudioPlaylistManager.getInstance().setDetail(detailBean);
            String currentMid = presenter.getCurrentMedia().getMid();
            AudioPlaylistManager.getInstance().playById(currentMid);
        }
        listAdapter.reverseList();

        // The icon reflects the list order tracked by this activity.
        contentReversed = !contentReversed;

        // 重新排序后修改icon
        if (contentReversed) {
            sortIv.setImageResource(R.drawable.icon_collect_sort_reserve);
        } else {
            sortIv.setImageResource(R.drawable.icon_collect_sort);
        }
    }

    /**
     * One fragment instance is reused across openings, and its arguments are reset each time from
     * the current detail. Returns null while detailBean is not loaded.
     */
    private SelectDownloadFrag getDownloadFrag() {
        if (detailBean == null) {
            return null;
        }
        if (downloadFrag == null) {
            downloadFrag = new SelectDownloadFrag();
        }
        if (downloadFrag != null) {
            Bundle bundle = new Bundle();
            bundle.putString("courseId", detailBean.getPlid());
            bundle.putParcelable("course", detailBean);
            downloadFrag.setArguments(bundle);
        }
        return downloadFrag;
    }

    public void showDownloadDialog() {
        // Adds the download selector above the content with a slide-in from the bottom, and pushes
        // it on the back stack so back or popBackStack removes it. It skips the add when the
        // fragment is already added. An IllegalStateException from the transaction, such as a
        // commit after state is saved, is caught and only printed.
        try {
            Fragment fragment = getDownloadFrag();
            if (fragment != null && !fragment.isAdded()) {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.setCustomAnimations(R.anim.slide_in_from_bottom, R.anim.none_anim,
                        R.anim.none_anim, R.anim.slide_out_to_left);
                ft.add(R.id.content, fragment);
                ft.addToBackStack((String)null);
                ft.commit();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reloads download state for every row from the database and redraws the list. It then pops
     * the back stack to close the download selector, ignoring any exception from the pop.
     */
    public void refreshData() {
        if (listAdapter != null) {
            List<DownloadInfo> downloads = DbUtils.getDownloadsByPlid(
                    this, detailBean.getPlid());
            downloadStatePresenter.bindData(detailBean, presenter.getCurrentMedia(), downloads);
            listAdapter.notifyDataSetChanged();
        }
        try {
            getSupportFragmentManager().popBackStack();
        } catch (Exception e) {

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (ShareManager.activityResultHandler != null) {
            ShareManager.activityResultHandler.onActivityResult(requestCode, resultCode, data);
        }
    }

}
