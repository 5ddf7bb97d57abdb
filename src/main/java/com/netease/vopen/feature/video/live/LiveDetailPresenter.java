/*
 * Connects a LiveDetailView to a LiveModel for one live room. The constructor stores the view and
 * then builds the model with a listener whose methods each forward a model result to the matching
 * view method. The load and doFavorite methods only pass the room id to a model request method,
 * and their results come back later through that listener. The listener reads the liveView field
 * when a callback fires, so it uses whatever view the field holds at that time.
 */
package com.netease.vopen.feature.video.live;

import com.netease.vopen.feature.video.live.bean.LiveDetailBean;
import com.netease.vopen.video.live.bean.LiveUserCount;

/**
 * Sits between LiveDetailView and LiveModel and translates listener callbacks into the view's own
 * method names.
 */
public class LiveDetailPresenter {

    /**
     * Null until initPercenter runs, and the constructor calls it, so the load methods can be used
     * right after construction.
     */
    private LiveModel liveModel = null;
    LiveDetailView liveView = null;

    public LiveDetailPresenter(LiveDetailView view) {
        this.liveView = view;
        // Creates the model here so that no load method can reach a null liveModel.
        initPercenter();
    }

    /**
     * Each call builds a new listener and a new model and replaces the field; an earlier model
     * keeps its own listener and can still deliver results to the view.
     */
    public void initPercenter() {
        OnDataListener listener = new OnDataListener() {

            @Override
            public void onLiveDetailSU(LiveDetailBean detail) {
                liveView.onLiveDetailSU(detail);
            }

            @Override
            public void onLiveDetailErr() {
                liveView.onLiveDetailERR();
            }

            @Override
            public void onUserCountSU(LiveUserCount.CountEntity count) {
                // A user-count result is delivered to the view's onNumber methods, so the names on
                // the two sides differ.
                liveView.onNumberSU(count);

            }

            @Override
            public void onUserCountErr() {
                liveView.onNumberERR();
            }

            @Override
            public void onDoFavoriteSU() {
                liveView.onDoFavoriteSU();
            }

            @Override
            public void onDoFavoriteErr() {
                liveView.onDoFavoriteERR();
            }

            @Override
            public void onGetFavoriteCountSU(int count) {
                // A favorite-count result is delivered to the view's onObtainFavoriteCount
                // methods.
                liveView.onObtainFavoriteCountSU(count);
            }

            @Override
            public void onGetFavoriteCountErr() {
                liveView.onObtainFavoriteCountERR();
            }
        };

        liveModel = new LiveModel(listener);
    }

    public void loadDetail(int plid) {
        liveModel.getLiveDetail(plid);
    }

    public void loadUserCount(int plid) {
        liveModel.getLiveUserCount(plid);
    }

    public void loadFavoriteCount(int plid) {
        liveModel.doObtainChatroomFavorite(plid);
    }

    public void doFavorite(int plid) {
        liveModel.doChatroomFavorite(plid);
    }

    /**
     * The model's networkCallBack has no case for the incr request code, so this call never
     * reaches any view method.
     */
    public void loadExtraInfo(int plid) {
        liveModel.incrNumber(plid);
    }

    /**
     * The model calls these with the results of its requests: SU with the parsed data, Err with
     * nothing.
     */
    public interface OnDataListener {
        void onLiveDetailSU(LiveDetailBean detail);

        void onLiveDetailErr();

        void onUserCountSU(LiveUserCount.CountEntity count);

        void onUserCountErr();

        void onDoFavoriteSU();

        void onDoFavoriteErr();

        void onGetFavoriteCountSU(int count);

        void onGetFavoriteCountErr();

    }

}
