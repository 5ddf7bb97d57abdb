/*
 * Presenter for a live room that forwards each request method's room id to a LiveRequestClient.
 * Results come back through the nested LivePresenterView interface, and a PresenterViewBridge
 * relays them to the LiveDetailView given to the constructor. The view field is package-visible
 * because the bridge reads it on every callback, so assigning a new view redirects later results.
 */
package com.netease.vopen.video.live;

import com.netease.vopen.video.live.bean.LiveDetailBean;
import com.netease.vopen.video.live.bean.LiveUserCount;

public class LivePresenter {

    private LiveRequestClient api = null;
    LiveDetailView view = null;

    public LivePresenter(LiveDetailView liveDetailView) {
        this.view = liveDetailView;
        createApi();
    }

    public void createApi() {
        // Each call builds a new bridge and client and replaces api. Requests already sent through
        // an older client still report through its bridge to this presenter's current view.
        LivePresenterView presenterView = new PresenterViewBridge(this);
        api = new LiveRequestClient(presenterView);
    }

    public void requestLiveDetail(int roomId) {
        api.requestLiveDetail(roomId);
    }

    public  void requestUserCount(int roomId){
        api.requestUserCount(roomId);
    }

    public void requestOnlineCount(int roomId){
        api.requestOnlineCount(roomId);
    }

    public void requestPartake(int roomId) {
        api.requestPartake(roomId);
    }
    public void increasePartake(int roomId) {api.increasePartake(roomId);}


    public interface LivePresenterView {

        void onLiveDetailFailed();

        void onUserCountFailed();

        void onPartakeSuccess();

        void onPartakeFailed();

        void onOnlineCountFailed();

        void showLiveDetail(LiveDetailBean liveDetailBean);

        void showCountEntity(LiveUserCount.CountEntity countEntity);

        void showUserCount(int count);
    }

}
