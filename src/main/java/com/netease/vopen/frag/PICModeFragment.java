/*
 * Builds a column of video frames, one per subtitle line, each with its subtitle text, and turns
 * the column into a share poster. Video and subtitle data come from the hosting SrtShareActivity.
 * Each ShotView's index doubles as its request code, so networkCallBack finds the view with
 * shotViews.get(requestCode). A successful response hands the returned image URL to the view. The
 * image listener or a failed response then calls onImageResult, which counts finished shots, and
 * once all are counted it hides the overlay and records in clickToReload whether any failed.
 */
package com.netease.vopen.frag;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.netease.vopen.R;
import com.netease.vopen.activity.SrtShareActivity;
import com.netease.vopen.beans.VideoBean;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.player.subtile.SRT;
import com.netease.vopen.image.BitmapUtils;
import com.netease.vopen.util.screen.ScreenUtils;
import com.netease.vopen.view.ShotView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 图片模式
 */
public class PICModeFragment extends BaseFragment implements View.OnClickListener, NetworkCallback {

    public static PICModeFragment newInstance() {
        return new PICModeFragment();
    }

    /**
     * Cast from getActivity, so hosting this fragment in any other activity throws.
     */
    SrtShareActivity shareActivity;
    View rootView;

    View picContent;
    LinearLayout shotContainer;

    View loadingView;
    ScrollView scrollView;

    List<SRT> srtList;
    VideoBean video;
    List<ShotView> shotViews;

    /**
     * shareUrl caches the poster result; videoKey is the last path segment of the player URL.
     */
    String videoKey, shareUrl = "";

    /**
     * loadedCount counts shots finished in the current round, successes and failures alike;
     * srtCount is the total it is compared against.
     */
    int loadedCount = 0, srtCount = 0;
    public boolean clickToReload = true;
    /**
     * allSuccess stays true only if every shot in the round succeeded, and it is reset to true
     * when a round ends.
     */
    boolean deferLoad = false, allSuccess = true;
    public boolean loading = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        shareActivity = (SrtShareActivity) getActivity();
        // Views, data and the first round of requests are set up only on the first onCreateView;
        // later calls return the same root.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.frag_pic_mode, container, false);
            initViews();
            loadVideoInfo();
            // When deferLoad is true, building shots and requesting images are skipped here.
            if (!deferLoad) {
                buildShots();
                requestAllShots();
            }
        }
        return rootView;
    }

    private void initViews() {
        loadingView = rootView.findViewById(R.id.loading_view);

        picContent = rootView.findViewById(R.id.pic_mode_content);
        shotContainer = (LinearLayout) picContent.findViewById(R.id.shot_container);

        scrollView = (ScrollView) rootView.findViewById(R.id.pic_mode_scroll);

        // Returning true consumes touches, so the shots underneath can't be clicked while the
        // overlay is visible.
        loadingView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    private void loadVideoInfo() {
        video = shareActivity.getVideoBean();
        srtList = shareActivity.getSrtList();
        srtCount = srtList.size();
        String playerUrl = video.getPlayerUrl(true);
        // A URL ending in "/abc.mp4" gives "abc.mp4"; a URL without "/" gives the whole string,
        // since lastIndexOf returns -1.
        videoKey = playerUrl.substring(playerUrl.lastIndexOf("/") + 1);
    }

    private void buildShots() {
        shotViews = new ArrayList<>(srtCount);

        int id = 0;
        for (SRT srt : srtList) {
            ShotView shotView = new ShotView(getContext(), imageListener);
            // middle of the subtitle, in seconds
            int offset = (srt.getBeginTime() + srt.getEndTime()) / 2000;
            shotView.setSRT(srt.getStrBody());
            shotView.info.offset = offset;
            // id equals the view's index in shotViews and is used as its network request code.
            shotView.info.id = id++;
            shotView.setOnClickListener(this);
            shotViews.add(shotView);
            shotContainer.addView(shotView);
        }
    }

    @Override
    public void onClick(View view) {
        // Clicks do nothing unless the last round had a failure or no round has finished yet. In
        // that case, every shot not yet loaded is requested again and the overlay is shown.
        if (clickToReload) {
            requestAllShots();
            shotContainer.setBackgroundColor(Color.TRANSPARENT);
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    ControllerListener imageListener = new BaseControllerListener() {
        @Override
        public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
            super.onFinalImageSet(id, imageInfo, animatable);
            // A success is counted only when the final image is set, not when the URL response
            // arrives.
            onImageResult(id, true);
        }

        @Override
        public void onFailure(String id, Throwable throwable) {
            super.onFailure(id, throwable);
            onImageResult(id, false);
        }

        @Override
        public void onIntermediateImageFailed(String id, Throwable throwable) {
            super.onIntermediateImageFailed(id, throwable);
        }
    };

    void onImageResult(String id, boolean success) {
        ++loadedCount;
        if (!success) {
            allSuccess = false;
        }
        // For example, with 4 subtitles and one failure, the fourth result hides the overlay,
        // leaves the background unchanged and keeps clickToReload true.
        if (loadedCount >= srtCount) {
            if (allSuccess) {
                shotContainer.setBackgroundColor(Color.WHITE);
            }
            loadingView.setVisibility(View.GONE);
            clickToReload = !allSuccess;
            allSuccess = true;
            loading = false;
        }
    }

    public String getShareUrl() {
        if (!TextUtils.isEmpty(shareUrl)) {
            return shareUrl;
        }

        String shareName = getString(R.string.app_name);
        Bitmap.Config config;
        // More than five subtitles use RGB_565 for the poster; five or fewer use ARGB_4444.
        if (srtCount > 5) {
            config = Bitmap.Config.RGB_565;
        } else {
            config = Bitmap.Config.ARGB_4444;
        }
        String url =
                String.format("http://share.example/applinks/videoDetail?mid=%1$s&plid=%2$s&callType=subtitle_backflow_bottom", video.getMid(), video.plid);
        // A non-empty result is returned by every later call through the check above; an empty
        // result lets the next call build the poster again.
        shareUrl = BitmapUtils.createSharePoster(picContent, config, url, video.title, shareName);
        return shareUrl;
    }

    private void requestAllShots() {
        loading = true;
        loadedCount = 0;
        // Shots already loaded count as finished up front, so the round completes once the
        // remaining requests report back and loadedCount reaches srtCount.
        for (ShotView shotView : shotViews) {
            if (shotView.info.loaded) {
                ++loadedCount;
            } else {
                requestShot(shotView.info.id, shotView.info.offset);
            }
        }
    }

    private void requestShot(int id, int offset) {
        HashMap<String, String> params = new HashMap<>(3);
        params.put("key", videoKey);
        params.put("offset", "" + offset);
        params.put("resize", "320x180");
        NetworkManager.getInstance().requestWithParams(this, id, null, ApiUrls.VIDEO_SHOT, params, null);
    }

    @Override
    public void onPreExecute(int requestCode) {
    }

    @Override
    public void networkCallBack(int requestCode, Bundle params, NetResponse response) {
        // Success only hands over the URL, sized to screen width by 180dp; the shot is counted
        // later, when imageListener reports the final image.
        if (response.code == 200) {
            ResizeOptions resizeOptions
                    = new ResizeOptions(shareActivity.getScreenWidth(), ScreenUtils.dpToPx(shareActivity, 180));
            String body = response.data.toString();
            shotViews.get(requestCode).setImageUrl(body, resizeOptions);
        } else {
            // A failed response counts as a finished shot immediately and marks its view as
            // failed.
            onImageResult("", false);
            shotViews.get(requestCode).setLoadFailed();
        }
    }

    @Override
    public void onCancelled(int requestCode) {
        // Cancellation is handled like a failed response.
        onImageResult("", false);
        shotViews.get(requestCode).setLoadFailed();
    }
}
