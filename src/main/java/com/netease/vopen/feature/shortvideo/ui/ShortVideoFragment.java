/*
 * Plays a list of short videos, one pager page per video, with a single player view behind all the
 * pages. The list comes from the ShortVideoDataManager holder under the screen's type.
 * onViewCreated attaches this fragment as that holder's listener and binds whatever the list
 * already holds. Each later update rebinds the pager, finds the opened mid and plays it. Selecting
 * a page plays that video, and tapping a page pauses or resumes it. The two static flags are
 * shared by every instance and are only ever set to true here.
 */
package com.netease.vopen.feature.shortvideo.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.netease.vopen.R;
import com.netease.vopen.feature.shortvideo.data.ShortVideoDataHolder;
import com.netease.vopen.feature.shortvideo.data.ShortVideoDataManager;
import com.netease.vopen.feature.video.Base4GTipVideoFragment;
import com.netease.vopen.feature.video.VideoPlayer;
import com.netease.vopen.player.ne.BaseMediaController;
import com.netease.vopen.player.ne.NEVideoView;
import com.netease.vopen.shortvideo.beans.IShortVideo;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.net.monitor.NetworkMonitor2;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of ShortVideoActivity: the list that ShortVideoDataManager holds under the screen's
 * type (a list screen's, or the single video the preloader loads), one page a video, starting at
 * the opened mid; the selected page plays, a tap pauses or resumes it.
 */
public class ShortVideoFragment extends Base4GTipVideoFragment implements ShortVideoDataHolder.ShortVideoDataListener {

    /** The list is bound to the pages. */
    public static boolean loaded;
    /** A video of this screen got to play. */
    public static boolean started;

    /**
     * Key into ShortVideoDataManager; init must run before onViewCreated, which uses it to find
     * the holder.
     */
    private int type;
    private String currentId;
    private String recPt;
    /**
     * Read only in onCreateView, so setCanClose has effect only if it is called before the view is
     * built.
     */
    private boolean canClose;
    private int currentIndex;
    private ViewPager.OnPageChangeListener pageChangeListener;

    /**
     * After the first update this is the holder's own list object, not a copy, so later appends to
     * the holder show up here.
     */
    private List<IShortVideo> videos = new ArrayList<>();
    /**
     * One player for all pages; it sits under the pager, whose text pages have no background, so
     * the video shows through them.
     */
    private NEVideoView videoView;
    private ViewPager pager;
    private ProgressBar loadingView;
    private TextView tipView;

    public void init(int type, String currentId) {
        this.type = type;
        this.currentId = currentId;
    }

    public void setPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    public void setCanClose(boolean canClose) {
        this.canClose = canClose;
    }

    public void setRecPt(String recPt) {
        this.recPt = recPt;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(getContext());
        root.setBackgroundColor(Color.BLACK);
        videoView = new NEVideoView(getContext());
        root.addView(videoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        pager = new ViewPager(getContext());
        // Android view-state saving needs an id on the pager.
        pager.setId(R.id.view_pager);
        root.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        loadingView = new ProgressBar(getContext());
        root.addView(loadingView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        tipView = new TextView(getContext());
        tipView.setTextColor(Color.WHITE);
        tipView.setVisibility(View.GONE);
        // The tip doubles as a retry: tapping it, for example on the 4G notice, plays the current
        // page.
        tipView.setOnClickListener(v -> play(currentIndex));
        root.addView(tipView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        if (canClose) {
            TextView closeView = new TextView(getContext());
            closeView.setText(R.string.close);
            closeView.setTextColor(Color.WHITE);
            closeView.setPadding(40, 80, 40, 40);
            closeView.setOnClickListener(v -> getActivity().finish());
            root.addView(closeView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // Runs after videoView exists, since getPlayer hands that view to the base class.
        initPlayerBase();
        bindBaseViews(root);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A selected page becomes current, starts playing, and is then reported to the outer
        // listener. Scroll-state changes are forwarded too; scroll offsets are not.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentIndex = position;
                play(position);
                if (pageChangeListener != null) {
                    pageChangeListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (pageChangeListener != null) {
                    pageChangeListener.onPageScrollStateChanged(state);
                }
            }
        });
        ShortVideoDataHolder holder = ShortVideoDataManager.getInstance().getHolder(type);
        if (holder != null) {
            holder.listener = this;
            // Binds at once whatever the holder already has, for example a video the preloader
            // fetched before this view existed.
            onDataUpdated(holder.videoList, false);
        }
    }

    @Override
    public void onDataUpdated(List<IShortVideo> list, boolean append) {
        // An empty list leaves the loading view up, and updates arriving after the fragment is
        // detached are ignored.
        if (list == null || list.isEmpty() || !isAdded()) {
            return;
        }
        videos = list;
        // The loop has no break, so the last matching mid wins. With [a, b, c] and currentId b,
        // currentIndex becomes 1. With no match, currentIndex keeps its old value (0 on first
        // bind).
        for (int i = 0; i < videos.size(); i++) {
            if (videos.get(i).getMid() != null && videos.get(i).getMid().equals(currentId)) {
                currentIndex = i;
            }
        }
        // Every update gets a fresh adapter over the whole list, whatever the append flag says.
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return videos.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                TextView page = new TextView(container.getContext());
                page.setText(videos.get(position).getTitle());
                page.setTextColor(Color.WHITE);
                page.setGravity(Gravity.BOTTOM);
                page.setPadding(40, 40, 40, 120);
                page.setOnClickListener(v -> togglePause());
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        loaded = true;
        // setCurrentItem to the page already shown fires no onPageSelected, so that case plays
        // directly. A jump to another page fires onPageSelected, and that listener plays it.
        if (pager.getCurrentItem() == currentIndex) {
            play(currentIndex);
        } else {
            pager.setCurrentItem(currentIndex, false);
        }
    }

    @Override
    public void onResponseError(int code, String message) {
        loadingView.setVisibility(View.GONE);
        ToastUtil.showToast(R.string.network_error);
    }

    private void play(int index) {
        // Nothing plays for an index past the end or for a video with no play sources.
        if (index >= videos.size() || videos.get(index).getPlayVideo() == null || videos.get(index).getPlayVideo().isEmpty()) {
            return;
        }
        tipView.setVisibility(View.GONE);
        resetPlayback();
        startPlayback();
        // Old playback is reset before the new one starts; the first play source's URL is used.
        videoView.setVideoPath(videos.get(index).getPlayVideo().get(0).getUrl());
    }

    private void togglePause() {
        // A tap while playing pauses and marks the pause as manual. A tap on a prepared but
        // stopped video clears that mark and resumes. Before the video is prepared, a tap does
        // nothing.
        if (videoView.isPlaying()) {
            videoView.pause();
            onManualPause();
        } else if (videoView.isInPlaybackState()) {
            videoView.manualPause(false);
            videoView.start();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (videoView.isPlaying()) {
            videoView.pause();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ShortVideoDataHolder holder = ShortVideoDataManager.getInstance().getHolder(type);
        // The listener is cleared only if it is still this fragment, so a newer fragment on the
        // same type keeps its registration.
        if (holder != null && holder.listener == this) {
            holder.listener = null;
        }
        videoView.stopPlayback();
    }

    @Override
    protected BaseMediaController getMediaController() {
        // No media controller, so the player shows no control bar; taps on pages are the only
        // control.
        return null;
    }

    @Override
    public VideoPlayer getPlayer() {
        return videoView;
    }

    @Override
    protected void showPlayerPage() {
        tipView.setVisibility(View.GONE);
    }

    @Override
    protected void showReadyView() {
        tipView.setVisibility(View.GONE);
    }

    @Override
    protected void showReadyWith4G() {
        // Shown on the 4G path; tapping it starts the current video through the tip's click
        // handler.
        tipView.setText(R.string.play_by_4g);
        tipView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void showLoadingNoRetry() {
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public NetworkMonitor2.NetworkChangeListener getNetworkListener() {
        return null;
    }

    @Override
    public View getLoadingView() {
        return loadingView;
    }

    @Override
    public void onCompletionHandled() {
        // Loops the video: on completion it seeks to the start and plays again.
        videoView.seekTo(0);
        videoView.start();
    }

    @Override
    public void onPrepared() {
        // Marks that some video of this screen reached the prepared state.
        started = true;
    }

    @Override
    public void onPlayError(int type, String msg) {
        ToastUtil.showToast(R.string.network_error);
    }

    @Override
    public void onManualPause() {
        videoView.manualPause(true);
    }

    @Override
    public String getPageName() {
        // An empty or missing recPt falls back to the fixed page name.
        return recPt != null && !recPt.isEmpty() ? recPt : "小视频详情页";
    }
}
