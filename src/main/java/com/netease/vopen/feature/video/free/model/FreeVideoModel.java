/*
 * Fetches data for the free video page over the network and reports each outcome to the one
 * FreeVideoView listener given at construction. Each request method sends its call with its own
 * integer code: 0 for course detail, 1 for end recommendations, 2 for batch detail caching, 3 for
 * notes and 4 for the video. networkCallBack switches on that code and then on the response code
 * to pick the listener method. Course details that arrive are also written to local storage on
 * background threads. A network error on the detail request falls back to the cached copy.
 */
package com.netease.vopen.feature.video.free.model;

import android.os.Bundle;

import com.google.gson.reflect.TypeToken;
import com.netease.vopen.R;
import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.beans.EndRecmdBean;
import com.netease.vopen.beans.VideoBean;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.core.log.UiLog;
import com.netease.vopen.db.DbUtils;
import com.netease.vopen.db.FreeVideoCache;
import com.netease.vopen.feature.audio.beans.DetailBean;
import com.netease.vopen.feature.note.bean.NoteItemBean;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.net.GsonHolder;
import com.netease.vopen.util.device.DeviceInfo;
import com.netease.vopen.util.net.NetLoadingHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FreeVideoModel implements NetworkCallback {

    /**
     * Set once by the constructor. The course-detail branches for 200, 404 and other codes call it
     * directly, so it must be non-null before a detail response arrives; the other branches check
     * for null first.
     */
    private FreeVideoView listener;

    /**
     * Each method matches one outcome of one request kind; course detail has three outcomes:
     * loaded, not found and a generic error with a message.
     */
    public interface FreeVideoView {
        void onVideoLoaded(VideoBean bean);
        void onVideoFailed();
        void onDetailLoaded(DetailBean bean);
        void onDetailNotFound();
        void onError(String msg);
        void onEndRecommendLoaded(List<EndRecmdBean> items);
        void onEndRecommendFailed();
        void onNotesLoaded(List<NoteItemBean> items);
        void onNotesFailed();
    }

    public FreeVideoModel(FreeVideoView listener) {
        this.listener = listener;
    }

    /**
     * Request code 0. The pid goes into the bundle because the network-error branch of
     * networkCallBack needs it to look up the cached detail. planRateFlag is stored as a string,
     * so 1 becomes "1".
     */
    public void requestCourseDetail(String pid, int planRateFlag) {
        UiLog.logInfo("FreeVideoModel", "---getFreeCourseData--- pid:" + pid + ",planRateFlag:" + planRateFlag);
        String url = String.format(ApiEndpoints.movieListUrl, pid, planRateFlag);
        Bundle bundle = new Bundle();
        bundle.putString("pid", pid);
        bundle.putString("planRateFlag", planRateFlag + "");
        NetworkManager.getInstance().request(this, 0, bundle, url);
    }

    public void requestEndRecommend(String pid, String mid) {
        // Request code 1; the URL template is filled with pid, mid and the device id, in that
        // order.
        String url = String.format(ApiEndpoints.postPatchUrl, pid, mid, DeviceInfo.getDeviceIdFromGalaxy());
        NetworkManager.getInstance().request(this, 1, null, url);
    }

    /**
     * Request code 3; the ids are sent as a parameter map rather than formatted into the URL.
     */
    public void requestNotes(String plid, String mid) {
        Map<String, String> map = new HashMap<>();
        map.put("plid", plid);
        map.put("mid", mid);
        NetworkManager.getInstance().requestWithParams(this, 3, null, ApiEndpoints.recNoteUrl, map);
    }

    /**
     * Request code 2 only fills the local cache. Its 200 result is saved, and the listener is
     * never told about it.
     */
    public void requestDetailList(List<String> ids) {
        StringBuilder stringBuilder = new StringBuilder();
        // Joins the ids with a trailing comma, so ["a","b"] gives "a,b,". An empty list gives an
        // empty string.
        for (String id : ids) {
            stringBuilder.append(id).append(",");
        }
        String url = String.format(ApiEndpoints.movieCacheListUrl, stringBuilder.toString());
        NetworkManager.getInstance().request(this, 2, null, url);
    }

    public void requestVideo(String plid, String mid) {
        UiLog.logInfo("FreeVideoModel", "---getFreeCourseData--- pid:" + plid + ",mid:" + mid);

        Map<String, String> map = new HashMap<>();
        map.put("plid", plid);
        map.put("mid", mid);
        // Request code 4; its result reaches onVideoLoaded or onVideoFailed.
        NetworkManager.getInstance().requestWithParams(this, 4, null, ApiEndpoints.planPlayProgressUrl, map);
    }

    @Override
    public void onPreExecute(int requestCode) {
        // Paired with onRequestEnd in networkCallBack and in onCancelled, so each started request
        // is ended once, whether it completes or is cancelled.
        NetLoadingHelper.onRequestStart();
    }

    @Override
    public void networkCallBack(int requestCode, Bundle bundle, NetResponse response) {
        // Ended before dispatch, so the loading state is released even for request codes the
        // switch does not handle.
        NetLoadingHelper.onRequestEnd();

        switch (requestCode) {
            case 0: {
                UiLog.logInfo("FreeVideoModel", "---REQUEST_CODE_GET_DETAIL---");
                switch (response.code) {
                    case 200:
                        // The parsed detail is saved in the background and handed to the listener
                        // at once; the listener call does not wait for the save.
                        DetailBean detailBean = response.parseObject(DetailBean.class);
                        cacheDetail(detailBean);
                        listener.onDetailLoaded(detailBean);
                        break;
                    case -1:
                        UiLog.logInfo("FreeVideoModel", "RESPONSE_CODE_NET_ERR");
                        // Without network, fall back to the locally cached detail
                        if (listener != null) {
                            // The fallback looks up the pid stored in the request bundle, so it
                            // works only for requests sent by requestCourseDetail.
                            String pid = bundle.getString("pid");
                            DetailBean detailBean1 = FreeVideoCache.getInstance(VopenApplicationLike.context()).getDetail(pid);
                            if (detailBean1 != null) {
                                UiLog.logInfo("FreeVideoModel", "detailBean1 != null");
                                // The cached copy is also written through cacheDetail, into the
                                // collection store keyed by plid.
                                cacheDetail(detailBean1);
                                listener.onDetailLoaded(detailBean1);
                            } else {
                                UiLog.logInfo("FreeVideoModel", "detailBean1 == null");
                                // With no cached detail for this pid, the listener gets the fixed
                                // no-network message from resources instead of the response
                                // message.
                                listener.onError(VopenApplicationLike.context().getResources().getString(R.string.net_close_error));
                            }
                        }
                        break;
                    case 404:
                        listener.onDetailNotFound();
                        break;
                    default:
                        // Any other code passes the server's message through unchanged.
                        listener.onError(response.message);
                }
                break;
            }

            case 1: {
                switch (response.code) {
                    case 200:
                        List<EndRecmdBean> items = response.parseList(new TypeToken<List<EndRecmdBean>>() {}.getType());
                        if (listener != null) {
                            listener.onEndRecommendLoaded(items);
                        }
                        break;
                    // -1 falls through to default, so a network error and every non-200 code end
                    // in onEndRecommendFailed.
                    case -1:
                    default:
                        if (listener != null) {
                            listener.onEndRecommendFailed();
                        }
                        break;
                }
                break;
            }

            case 2: {
                // Only 200 is handled. Other results of the batch caching request are dropped
                // without any callback.
                switch (response.code) {
                    case 200:
                        cacheDetailList(response.parseList(new TypeToken<List<DetailBean>>(){}.getType()));
                        break;
                }
                break;
            }

            case 3: {
                switch (response.code) {
                    case 200:
                        List<NoteItemBean> notes = response.parseList(new TypeToken<List<NoteItemBean>>() {}.getType());
                        if (listener != null) {
                            listener.onNotesLoaded(notes);
                        }
                        break;
                    default:
                        if (listener != null) {
                            listener.onNotesFailed();
                        }
                        break;
                }
                break;
            }

            case 4: {
                switch (response.code) {
                    case 200:
                        VideoBean videoBean = response.parseObject(VideoBean.class);
                        if (listener != null) {
                            listener.onVideoLoaded(videoBean);
                        }
                        break;
                    default:
                        if (listener != null) {
                            listener.onVideoFailed();
                        }
                        break;
                }
                break;
            }
        }
    }

    @Override
    public void onCancelled(int requestCode) {
        NetLoadingHelper.onRequestEnd();
    }

    /**
     * Serializes the detail to JSON with the shared Gson and saves it under its plid on a new
     * thread, off the callback thread. detail must not be null, because getPlid is called on it
     * inside the thread.
     */
    private void cacheDetail(final DetailBean detail) {
        new Thread() {
            @Override
            public void run() {
                DbUtils.saveCollect(VopenApplicationLike.context(), detail.getPlid(), GsonHolder.getGson().toJson(detail));
            }
        }.start();
    }

    /**
     * Hands the whole list to FreeVideoCache.saveAll on a new thread. Each call starts its own
     * thread, so back-to-back calls can write at the same time.
     */
    private void cacheDetailList(final List<DetailBean> list) {
        new Thread() {
            @Override
            public void run() {
                FreeVideoCache.getInstance(VopenApplicationLike.context()).saveAll(list);
            }
        }.start();
    }
}
