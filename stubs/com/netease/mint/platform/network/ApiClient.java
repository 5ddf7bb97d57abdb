// Stand-in for the live-room SDK's API client (com.netease.mint.platform.network, in no version; its live-platform server can't be had): every request of its own fails; a request a platform page asks for is made as asked, over HTTP.
package com.netease.mint.platform.network;

import com.google.gson.JsonElement;
import com.netease.mint.platform.data.bean.bussiness.AccessTokenBean;
import com.netease.mint.platform.data.bean.bussiness.AnchorStopPlayBean;
import com.netease.mint.platform.data.bean.bussiness.AudienceLiveRoomInfo;
import com.netease.mint.platform.data.bean.bussiness.LiveRoomList;
import com.netease.mint.platform.data.bean.bussiness.ShareInfoPackBean;
import com.netease.mint.platform.data.bean.bussiness.UserInfoCard;
import com.netease.mint.platform.data.bean.common.FunctionListBean;
import com.netease.mint.platform.data.bean.liveroombean.ActivityListBean;
import com.netease.mint.platform.data.bean.liveroombean.GiftListBean;
import com.netease.mint.platform.data.bean.liveroombean.NewsListBean;
import com.netease.mint.platform.data.bean.liveroombean.response.MsgShareResponse;
import com.netease.mint.platform.data.bean.bussiness.LiveRoomRankInfo;
import com.netease.mint.platform.data.bean.bussiness.LiveRoomUserListInfo;
import com.netease.mint.platform.data.bean.liveroombean.response.FollowAnchorResponse;
import com.netease.mint.platform.data.bean.common.BaseBean;
import com.netease.mint.platform.data.bean.common.UploadFileType;
import com.netease.mint.platform.data.bean.bussiness.NetFileInfo;
import com.netease.mint.platform.data.bean.bussiness.LoginUserInfo;
import com.netease.mint.platform.data.bean.bussiness.RedPacketLuckBean;
import com.netease.mint.platform.data.bean.bussiness.RushRedPacketResultBean;
import com.netease.mint.platform.data.bean.common.CommonBean;
import com.netease.mint.platform.data.bean.common.HeartBeatBean;
import com.netease.mint.platform.hqgame.bean.HQAnswerBean;
import com.netease.mint.platform.hqgame.bean.HQChatMsgResponse;
import com.netease.mint.platform.hqgame.bean.HQCheckAccountBean;
import com.netease.mint.platform.hqgame.bean.HQLiveRoomInfoBean;
import com.netease.mint.platform.hqgame.bean.HQRecommendBean;
import com.netease.mint.platform.hqgame.bean.HQReviveBean;
import com.netease.mint.platform.net.BaseUrlProvider;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

public final class ApiClient {

    public static final int ERR_NO_SERVER = -1;

    private ApiClient() {
    }

    public static void requestHeartBeat(ApiCallback<HeartBeatBean> callback) {
        fail(callback);
    }

    public static void reportClose(int blessingId, ApiCallback<CommonBean> callback) {
        fail(callback);
    }

    public static void receiveReward(int blessingId, ApiCallback<CommonBean> callback) {
        fail(callback);
    }

    public static void getRedPacketLuck(String redPacketId, ApiCallback<RedPacketLuckBean> callback) {
        fail(callback);
    }

    public static void getRoomRank(int rankType, int roomId, ApiCallback<LiveRoomRankInfo> callback) {
        fail(callback);
    }

    public static void rushRedPacket(String roomId, String packetId, ApiCallback<RushRedPacketResultBean> callback) {
        fail(callback);
    }

    public static void submitAnswer(int roomId, long questionId, int answerId, ApiCallback<HQAnswerBean> callback) {
        fail(callback);
    }

    public static void requestLoginUserInfo(ApiCallback<LoginUserInfo> callback) {
        fail(callback);
    }

    public static void getRoomUserList(String roomId, ApiCallback<LiveRoomUserListInfo> callback) {
        fail(callback);
    }

    public static void followAnchor(String userId, ApiCallback<FollowAnchorResponse> callback) {
        fail(callback);
    }

    public static void unfollowAnchor(String userId, ApiCallback<BaseBean> callback) {
        fail(callback);
    }

    /** Enters a live room; the pending request is handed back (none here: the request fails at once). */
    public static Call<CommonBean> enterLiveRoom(String roomId, ApiCallback<AudienceLiveRoomInfo> callback) {
        fail(callback);
        return null;
    }

    public static void sendHQChatMessage(String roomId, String content, ApiCallback<HQChatMsgResponse> callback) {
        fail(callback);
    }

    public static void fetchLiveRooms(int pageNum, int pageSize, ApiCallback<LiveRoomList> callback) {
        fail(callback);
    }

    public static void fetchNews(ApiCallback<NewsListBean> callback) {
        fail(callback);
    }

    public static void getFunctionList(int roomId, ApiCallback<FunctionListBean> callback) {
        fail(callback);
    }

    public static void getGiftList(String roomId, boolean vipRoom, ApiCallback<GiftListBean> callback) {
        fail(callback);
    }

    public static void getShareInfo(int roomId, int type, ApiCallback<ShareInfoPackBean> callback) {
        fail(callback);
    }

    public static void sendMsgShare(int roomId, String type, ApiCallback<MsgShareResponse> callback) {
        fail(callback);
    }

    public static void reportShare(int roomId, ApiCallback<MsgShareResponse> callback) {
        fail(callback);
    }

    public static void getUserInfoCard(long roomId, String userId, ApiCallback<UserInfoCard> callback) {
        fail(callback);
    }

    public static void getActivityList(ApiCallback<ActivityListBean> callback) {
        fail(callback);
    }

    public static void exitRoom(String token, String roomId, ApiCallback<BaseBean> callback) {
        fail(callback);
    }

    /** Trades the host's log-in (or none, anonymously) for the platform's access token. */
    public static void login(String token, String account, int loginType, String appKey, String deviceId,
                             ApiCallback<AccessTokenBean> callback) {
        fail(callback);
    }

    public static void getAnchorStopPlayInfo(ApiCallback<AnchorStopPlayBean> callback) {
        fail(callback);
    }

    public static void deleteReplay(String replayId, ApiCallback<CommonBean> callback) {
        fail(callback);
    }

    /** The answer game's room: entering it (its activity, the user's account) and leaving it. */
    public static void enterHQRoom(String roomId, ApiCallback<HQLiveRoomInfoBean> callback) {
        fail(callback);
    }

    public static void exitHQRoom(int roomId, ApiCallback<HQLiveRoomInfoBean> callback) {
        fail(callback);
    }

    public static void getRecommend(String roomId, ApiCallback<HQRecommendBean> callback) {
        fail(callback);
    }

    public static void checkWithdrawAccount(ApiCallback<HQCheckAccountBean> callback) {
        fail(callback);
    }

    public static void activateReviveCard(String inviteCode, ApiCallback<HQReviveBean> callback) {
        fail(callback);
    }

    /** Uploads a picture file, public or private; the answer is where it is kept. */
    public static void uploadFile(String path, UploadFileType type, ApiCallback<NetFileInfo> callback) {
        fail(callback);
    }

    /** The page's own request: POST sends data as JSON, any other method is a GET. */
    public static Call<ResponseBody> request(String method, String url, JsonElement data) {
        PageRequests requests = new Retrofit.Builder().baseUrl(BaseUrlProvider.getBaseUrl() + "/").build()
                .create(PageRequests.class);
        if ("POST".equalsIgnoreCase(method)) {
            String json = data == null ? "{}" : data.toString();
            return requests.post(url, RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json));
        }
        return requests.get(url);
    }

    interface PageRequests {
        @GET
        Call<ResponseBody> get(@Url String url);

        @POST
        Call<ResponseBody> post(@Url String url, @Body RequestBody body);
    }

    /**
     * Every request method here ends in this call, so the callback's onFailure (and through it
     * onError) runs on the caller's own thread before the request method returns, whereas a client
     * that asks a live-platform server can answer only after the round trip; onSuccess is never
     * called, and a null callback throws a NullPointerException.
     */
    private static void fail(ApiCallback<?> callback) {
        callback.onFailure("no live-platform server", ERR_NO_SERVER);
    }
}
