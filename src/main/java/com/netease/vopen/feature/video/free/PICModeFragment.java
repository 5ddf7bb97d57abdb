/*
 * Builds a vertical strip of video frames, one per subtitle line, from the data of the hosting
 * SrtShareActivity, and renders it into a share image. Each frame's time is the midpoint of its
 * subtitle, in seconds. The frame-share endpoint is asked for an image URL, which VideoFrameView
 * then loads. Completions arrive through the network callback and the image listener, and are
 * counted until loadedCount reaches frameCount. At that point the loading overlay is hidden, and
 * tapping a frame retries only the frames that failed. getShareImage renders contentView once and
 * caches the result.
 */
package com.netease.vopen.feature.video.free;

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
import com.netease.vopen.beans.VideoBean;
import com.netease.vopen.common.fragment.BaseFragment;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.feature.video.SrtShareActivity;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.player.subtile.SRT;
import com.netease.vopen.util.device.DeviceUtil;
import com.netease.vopen.util.ImageUtil;
import com.netease.vopen.view.VideoFrameView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 截详情图模式
 */

public class PICModeFragment extends BaseFragment implements View.OnClickListener, NetworkCallback {

    public static PICModeFragment newInstance() {
        return new PICModeFragment();
    }

    View rootView;
    View contentView;
    View loadingView;
    LinearLayout shotContainer;
    ScrollView scrollView;

    List<VideoFrameView> frameViews;
    SrtShareActivity shareActivity;
    VideoBean videoBean;
    List<SRT> srtList;
    String videoKey;
    String shareImage = "";
    /**
     * Completions in the current round; frames that already loaded are counted at the start of the
     * round.
     */
    int loadedCount = 0;
    int frameCount = 0;
    /**
     * After a round this is true only if some frame failed, which lets a tap retry.
     */
    public boolean clickEnabled = true;
    boolean framesReady = false;
    public boolean loadingInProgress = false;

    /**
     * Cleared by any failure in a round, and reset to true when the round ends.
     */
    boolean allLoadedOk = true;

    /**
     * The final image and a failure each count one completion; intermediate failures count
     * nothing.
     */
    ControllerListener frameListener = new BaseControllerListener() {
        @Override
        public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
            super.onFinalImageSet(id, imageInfo, animatable);
            onFrameLoaded(id, true);
        }

        @Override
        public void onFailure(String id, Throwable throwable) {
            super.onFailure(id, throwable);
            onFrameLoaded(id, false);
        }

        @Override
        public void onIntermediateImageFailed(String id, Throwable throwable) {
            super.onIntermediateImageFailed(id, throwable);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The host must be SrtShareActivity, which supplies the video and the subtitles.
        shareActivity = (SrtShareActivity) getActivity();
        // The view is built once and reused when the view is created again, so frames are not
        // rebuilt or requested twice.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_pic_mode, container, false);

            initViews();
            // Must run before buildFrames, which needs srtList, and before any request, which
            // needs videoKey.
            loadVideoInfo();

            if (!framesReady) {
                buildFrames();
                loadMissingFrames();
            }
        }
        return rootView;
    }

    private void initViews() {
        loadingView = rootView.findViewById(R.id.loading_view);
        contentView = rootView.findViewById(R.id.pic_mode_content);
        shotContainer = (LinearLayout) contentView.findViewById(R.id.shot_container);
        scrollView = (ScrollView) rootView.findViewById(R.id.pic_mode_scroll);

        loadingView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
    }

    private void loadVideoInfo() {
        videoBean = shareActivity.getVideoBean();
        srtList = shareActivity.getSrtList();
        frameCount = srtList.size();

        String source = videoBean.getPlayerUrl(true);
        // The key is the part of the player url after its last slash, for example ".../a/b.mp4"
        // gives "b.mp4".
        videoKey = source.substring(source.lastIndexOf("/") + 1);
    }

    private void buildFrames() {
        frameViews = new ArrayList(frameCount);

        int nowTime;
        int index = 0;
        VideoFrameView frame;
        for (SRT srt : srtList) {
            frame = new VideoFrameView(getContext(), frameListener);
            // The midpoint in whole seconds, using integer division: begin 4000 ms and end 6000 ms
            // give 10000 / 2000 = 5.
            nowTime = (srt.getBeginTime() + srt.getEndTime()) / (1000 * 2);
            frame.setSRT(srt.getStrBody());
            frame.frameInfo.offset = nowTime;
            // The index matches the frame's position in frameViews and is used as the request task
            // id.
            frame.frameInfo.index = index++;
            frame.setOnClickListener(this);
            frameViews.add(frame);
            shotContainer.addView(frame);
        }
    }

    @Override
    public void onClick(View view) {
        // A tap on any frame retries the missing frames, clears the white background and shows the
        // overlay until the round completes.
        if (clickEnabled) {
            loadMissingFrames();
            shotContainer.setBackgroundColor(Color.TRANSPARENT);
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Counts one finished frame. When the count reaches frameCount, the round closes and its state
     * is reset for the next round.
     */
    private void onFrameLoaded(String id, boolean success) {
        loadedCount++;
        if (!success) {
            allLoadedOk = false;
        }
        if (loadedCount >= frameCount) {
            if (allLoadedOk) {
                shotContainer.setBackgroundColor(Color.WHITE);
            }
            loadingView.setVisibility(View.GONE);
            // Taps are enabled again only when something failed, so a fully loaded strip ignores
            // taps.
            clickEnabled = !allLoadedOk;
            allLoadedOk = true;
            loadingInProgress = false;
        }
    }

    /*
     * 获取详情图
     */
    public String getShareImage() {
        // Rendered once and then reused, so frames that load later do not change a share image
        // that was already made.
        if (!TextUtils.isEmpty(shareImage)) {
            return shareImage;
        }
        String title = getString(R.string.app_name);
        // More than 5 frames use RGB_565, and smaller strips use ARGB_4444.
        Bitmap.Config config = frameCount > 5 ? Bitmap.Config.RGB_565 : Bitmap.Config.ARGB_4444;
        String url = String.format("https://openapi.app.example/applinks/videoDetail?mid=%1$s&plid=%2$s&callType=subtitle_backflow_bottom",
                videoBean.getMid(), videoBean.plid);
        shareImage = ImageUtil.createShareImage(contentView, config, url, videoBean.title, title);
        return shareImage;
    }

    /**
     * Starts a load round. Frames already marked as loaded are counted right away, and only the
     * rest are requested.
     */
    private void loadMissingFrames() {
        loadingInProgress = true;
        loadedCount = 0;
        for (VideoFrameView view : frameViews) {
            if (!view.frameInfo.loaded) {
                requestFrame(view.frameInfo.index, view.frameInfo.offset);
            } else {
                loadedCount++;
            }
        }
    }

    private void requestFrame(int frameIndex, int offset) {
        HashMap<String, String> params = new HashMap<String, String>(3);

        params.put("key", videoKey);
        params.put("offset", offset + "");
        params.put("resize", "320x180");

        // The task id is the frame index, so networkCallBack and onCancelled can find the frame
        // with frameViews.get(taskId).
        NetworkManager.getInstance().startRequest(this, frameIndex, null, ApiEndpoints.videoFrameShareUrl, params, null);
    }

    @Override
    public void onPreExecute(int taskId) {

    }

    @Override
    public void networkCallBack(int taskId, Bundle param, NetResponse response) {
        // On 200 the returned URL is loaded at screen width by 180dp, and frameListener counts its
        // outcome. Any other code is counted as a failure here, and the frame is marked as failed.
        if (response.code == 200) {
            int width = shareActivity.getScreenWidth();
            int height = DeviceUtil.dpToPx(shareActivity, 180);
            ResizeOptions options = new ResizeOptions(width, height);
            String url = response.data.toString();
            VideoFrameView frame = frameViews.get(taskId);
            frame.loadImage(url, options);
        } else {
            onFrameLoaded("", false);
            frameViews.get(taskId).onLoadFailed();
        }
    }

    @Override
    public void onCancelled(int taskId) {
        // A cancelled request counts as a failed frame, so the round can still reach frameCount.
        onFrameLoaded("", false);
        frameViews.get(taskId).onLoadFailed();
    }
}
