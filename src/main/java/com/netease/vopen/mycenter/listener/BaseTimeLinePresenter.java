/*
 * Drives a user timeline screen: subclasses supply the display hooks, while this class sends
 * requests through the NetworkManager singleton with itself as callback and routes each response
 * by its request id in networkCallBack. Feed item clicks arrive through the OnActionListener
 * methods and become navigation, analytics events, or like, unlike and delete requests. For those
 * requests the target item travels in the request Bundle and is read back when the response
 * arrives. The cursor field is shared by loadTimeLine, loadFriendCircle and
 * handleTimeLineResponse, so a presenter pages through one feed at a time.
 */
package com.netease.vopen.mycenter.listener;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.netease.vopen.R;
import com.netease.vopen.feature.BrowserActivity;
import com.netease.vopen.activity.PictureViewActivity;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.firefly.api.FireflyUrls;
import com.netease.vopen.frag.NewsDetailFragment;
import com.netease.vopen.mycenter.LikeHelper;
import com.netease.vopen.mycenter.PCListeners;
import com.netease.vopen.mycenter.PCRequestParams;
import com.netease.vopen.mycenter.adapter.PCBaseAdapter;
import com.netease.vopen.mycenter.m.PCHeaderBean;
import com.netease.vopen.mycenter.m.PCUserInfo;
import com.netease.vopen.mycenter.m.TimeLineItem;
import com.netease.vopen.mycenter.view.TimeLineBaseView;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.util.DialogTool;
import com.netease.vopen.util.ToastUtils;
import com.netease.vopen.analytics2.AnalyticsHelper;
import com.netease.vopen.crash.Logger;
import com.netease.vopen.video.free.ActionRouter;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Presenter base class
 */
public abstract class BaseTimeLinePresenter implements NetworkCallback, TimeLineBaseView.OnActionListener {
    private static String TAG = BaseTimeLinePresenter.class.getSimpleName();
    /**
     * Paging cursor from the last timeline response; empty means either that no page is loaded yet
     * or that there are no further pages. handleTimeLineResponse reads its emptiness to decide
     * whether a page replaces or extends the list, so both load methods must clear it on refresh.
     */
    private String cursor = "";
    protected Activity activity;

    public BaseTimeLinePresenter(Activity activity) {
        this.activity = activity;
    }

    /**
     * 显示loading
     */
    protected void showLoading() {
    }

    /**
     * 显示订阅内容
     */
    protected abstract void showTimeLine(List<TimeLineItem> timeLines, boolean refresh);

    /**
     * 滑到最后
     */
    protected abstract void showLastPage();

    /**
     * 加载失败
     */
    protected abstract void showTimeLineFail(boolean refresh);

    /**
     * 显示用户信息
     */
    protected abstract void showUserInfo(PCHeaderBean bean);

    /**
     * 显示用户火萤状态
     */
    protected abstract void showFireflyStatus(int status);

    /**
     * 获取adapter
     */
    protected abstract PCBaseAdapter getAdapter();

    /**
     * 打开用户信息
     */
    protected abstract void openUserPage(String userId);

    /**
     * 显示列表某item
     */
    protected abstract void scrollToItem(TimeLineItem item);

    @Override
    public void onTimeLineAvatarClick(TimeLineItem item) {
        Logger.log(TAG, "TIME LINE AVATAR: " + item.type);
        openUserPage(item.userId);
    }

    @Override
    public void onTimeLineUserClick(TimeLineItem item) {
        Logger.log(TAG, "TIME LINE USER: " + item.type);
        openUserPage(item.userId);
    }

    /**
     * Only items whose type is 14 react, and they open the user in typeId rather than the author
     * in userId.
     */
    @Override
    public void onTimeLineFriendClick(TimeLineItem item) {
        if (item.type == 14) {
            openUserPage(item.typeId);
        }
    }

    /**
     * Nothing is sent yet: the delete request goes out only when the user confirms, through
     * DeleteConfirmListener.onSure, and its response comes back under id 901.
     */
    @Override
    public void onTimeLineDeleteClick(TimeLineItem item) {
        Logger.log(TAG, "TIME LINE DELETE: " + item.id);
        DialogTool.showResourceConfirmDialog(activity, R.string.pc_delete_time_line_tips, 0,
                R.string.sure, R.string.cancel, new DeleteConfirmListener(this, item));
    }

    @Override
    public void onTimeLineCommentClick(TimeLineItem item) {
        Logger.log(TAG, "TIME LINE COMMENT: " + item.type);
        NewsDetailFragment.startDetail(item.id);

        // The analytics event name depends on which concrete presenter handles the click.
        if (this instanceof PersonCenterPresenter) {
            AnalyticsHelper.trackEvent(activity, "pcp_feedDetail_click", null);
        } else if (this instanceof HomePagePresenter) {
            AnalyticsHelper.trackEvent(activity, "php_feedDetail_click", null);
        } else if (this instanceof FriendsHomePresenter) {
            AnalyticsHelper.trackEvent(activity, "uhp_feedDetail_click", null);
        }
    }

    /**
     * isVote picks the direction: 0 sends a like (with type 2) under id 1006, and any other value
     * sends an unlike under id 1007. The adapter is not changed here; the response handler toggles
     * the vote only after a 200 response.
     */
    @Override
    public void onTimeLineLikeClick(TimeLineItem item, LikeHelper.LikeCallback<TimeLineItem> callback) {
        if (item.isVote == 0) {
            Logger.log(TAG, "TIME LINE LIKE: " + item.id);
            HashMap<String, String> params = new HashMap<>();
            params.put("dynamicsId", String.valueOf(item.id));
            params.put("type", "2");

            Bundle b = new Bundle();
            b.putParcelable("like_item", item);

            NetworkManager.getInstance().requestWithParamsAndHeaders(BaseTimeLinePresenter.this, 1006, b, ApiUrls.LIKE_DYNAMIC_URL, params, null);
        } else {
            Logger.log(TAG, "TIME LINE UNLIKE: " + item.id);
            HashMap<String, String> params = new HashMap<>();
            params.put("dynamicsId", String.valueOf(item.id));

            Bundle b = new Bundle();
            b.putParcelable("unlike_item", item);

            NetworkManager.getInstance().requestWithParamsAndHeaders(BaseTimeLinePresenter.this, 1007, b, ApiUrls.UNLIKE_DYNAMIC_URL, params, null);
        }
    }

    @Override
    public void onTimeLineTypeClick(TimeLineItem item) {
        Logger.log(TAG, "TIME LINE TYPE REF: " + item.type);
        openFeedContent(item);
    }

    /**
     * Only the first image is previewed, so imgList must hold at least one entry or get(0) throws.
     */
    @Override
    public void onTimeLineImgClick(TimeLineItem item) {
        Logger.log(TAG, "TIME LINE IMG: " + item.type);
        PictureViewActivity.startPreview(activity, item.imgList.get(0).imgUrl);
    }

    @Override
    public void onTimeLineExpandChanged(TimeLineItem item, boolean expand) {
        if (!expand) {
            scrollToItem(item);// 收起feed后，处理滚动到合适位置
        }
    }

    /**
     * Requests the profile of userId under id 1002, and handleUserInfoResponse passes the result
     * to showUserInfo. showLoading is a no-op here unless a subclass overrides it.
     */
    public void loadUserInfo(String userId) {
        showLoading();

        String url = String.format(ApiUrls.USER_INFO_URL, userId);
        Logger.log(TAG, "GET USER INFO URL: " + url);

        NetworkManager.getInstance().cancelRequest(this, 1002);
        NetworkManager.getInstance().request(BaseTimeLinePresenter.this, 1002, null, url);
    }

    /**
     * Unlike the other loaders, this one cancels nothing first; the response under id 902 goes to
     * handleFireflyResponse.
     */
    public void loadFireflyStatus(String userId) {
        NetworkManager.getInstance().request(BaseTimeLinePresenter.this,
                902, null, FireflyUrls.getFireRankUrl(2, userId));
    }

    /**
     * Loads one page of userId's timeline under id 900. Example: a refresh sends cursor "" and the
     * reply stores its next-page cursor. The next non-refresh call sends that cursor. Once a reply
     * leaves the cursor empty, further non-refresh calls return here without a request.
     */
    public void loadTimeLine(String userId, boolean refresh) {
        if (refresh) {
            cursor = "";
        } else {
            if (TextUtils.isEmpty(cursor)) {
                Logger.log(TAG, "THERE IS NO MORE DATA");
                return;
            }
        }

        String url = PCRequestParams.buildUserCursorUrl(userId, cursor);
        Logger.log(TAG, "TIME LINE URL: " + url);

        NetworkManager.getInstance().cancelRequest(this, 900);
        NetworkManager.getInstance().request(BaseTimeLinePresenter.this, 900, null, url);
    }

    /**
     * Loads the friend circle feed under id 1005, sharing the cursor and handler with
     * loadTimeLine. refresh only resets the cursor, so a non-refresh call with an empty cursor
     * still sends a request, and the handler treats that request's reply as a first page.
     */
    public void loadFriendCircle(boolean refresh) {
        if (refresh) {
            cursor = "";
        }

        String url = PCRequestParams.buildCursorUrl(cursor);
        Logger.log(TAG, "FRIEND CIRCLE URL: " + url);

        NetworkManager.getInstance().cancelRequest(this, 1005);
        NetworkManager.getInstance().request(BaseTimeLinePresenter.this, 1005, null, url);

        AnalyticsHelper.trackEvent(activity, refresh ? "pcp_refresh" : "pcp_reload", null);
    }

    @Override
    public void onPreExecute(int id) {
    }

    /**
     * Single entry point for every response; the id is the one given when the request was sent.
     * Unknown ids fall through, so a subclass can handle its own ids after calling super.
     */
    @Override
    public void networkCallBack(int id, Bundle bundle, NetResponse result) {
        switch (id) {
            case 1002:
                handleUserInfoResponse(result);
                break;

            case 900:
            case 1005:
                handleTimeLineResponse(result);
                break;

            case 901:
                handleDeleteResponse(result, bundle);
                break;

            case 1006:
                handleLikeResponse(result, bundle);
                break;

            case 1007:
                handleUnlikeResponse(result, bundle);
                break;

            case 902:
                handleFireflyResponse(result);
                break;

            default:
                break;
        }
    }

    /**
     * 处理讲堂动态
     */
    protected void handleTimeLineResponse(NetResponse result) {
        // Parses the data into a TimeLineItem list via TimeLineTypeToken and hands it to
        // showTimeLine. It then stores the new cursor and signals the last page when that cursor
        // comes back empty.
        switch (result.code) {
            case 200:
                Logger.log(TAG, "TIME LINE SUC: " + result.data);

                Type listType = new TimeLineTypeToken(BaseTimeLinePresenter.this).getType();
                List<TimeLineItem> list = result.parseList(listType);
                // Must be read before the cursor is overwritten below: an empty cursor here means
                // the reply answers a refresh or first load, so the view replaces its list instead
                // of appending.
                boolean refresh = TextUtils.isEmpty(cursor);
                showTimeLine(list, refresh);

                cursor = result.getCursor();
                if (TextUtils.isEmpty(cursor)) {
                    showLastPage();
                }
                break;

            case -1:
                Logger.log(TAG, "TIME LINE FAILS");
                ToastUtils.showShortToastRes(R.string.network_error);

                // refresh is true when no cursor is held, so the view can tell a failed first load
                // from a failed load-more.
                showTimeLineFail(TextUtils.isEmpty(cursor));
                break;

            default:
                Logger.log(TAG, "TIME LINE DEFAULT: " + result.message);

                showTimeLineFail(TextUtils.isEmpty(cursor));
                break;
        }
    }

    /**
     * Converts PCUserInfo into the header bean and marks it as logged in before calling
     * showUserInfo. Codes other than 200 and -1 are ignored.
     */
    private void handleUserInfoResponse(NetResponse result) {
        switch (result.code) {
            case 200:
                PCUserInfo info = result.parseData(PCUserInfo.class);
                PCHeaderBean bean = info.convert();
                Logger.log(TAG, "GET USER INFO SUC" + info.userId);

                bean.isLogin = true;

                showUserInfo(bean);
                break;

            case -1:
                Logger.log(TAG, "GET USER INFO FAIL" + result);
                break;
        }
    }

    private void handleDeleteResponse(NetResponse result, Bundle bundle) {
        switch (result.code) {
            case 200:
                // Reads back the item that DeleteConfirmListener stored under "delete_item" and
                // removes it from the adapter, if there is one.
                TimeLineItem item = bundle.getParcelable("delete_item");
                Logger.log(TAG, "DELETE ITEM SUC: " + item.id);

                if (getAdapter() != null) {
                    getAdapter().removeItem(item);
                }
                break;

            case -1:
                Logger.log(TAG, "DELETE ITEM FAILS");
                ToastUtils.showShortToastRes(R.string.network_error);
                break;

            default:
                ToastUtils.showShortToastRes(R.string.network_error);
                break;
        }
    }

    /**
     * On 200, toggles the vote of the item sent with the request. Code 430 opens
     * LIKE_ERROR_PAGE_URL in BrowserActivity, and codes other than 200, -1 and 430 toast the
     * server's message.
     */
    private void handleLikeResponse(NetResponse result, Bundle bundle) {
        switch (result.code) {
            case 200:
                Logger.log(TAG, "LIKE SUC");
                TimeLineItem item = bundle.getParcelable("like_item");
                if (getAdapter() != null) {
                    getAdapter().toggleVote(item);
                }
                break;

            case -1:
                Logger.log(TAG, "LIKE ERR");
                ToastUtils.showShortToastRes(R.string.network_error);
                break;

            case 430:
                BrowserActivity.start(activity, ApiUrls.LIKE_ERROR_PAGE_URL);
                break;

            default:
                Logger.log(TAG, "LIKE DEFAULT ERROR");
                ToastUtils.showShortToast(result.message);
                break;
        }
    }

    /**
     * Mirrors handleLikeResponse but reads the item from "unlike_item"; the same toggleVote call
     * serves both directions.
     */
    private void handleUnlikeResponse(NetResponse result, Bundle bundle) {
        switch (result.code) {
            case 200:
                Logger.log(TAG, "UNLIKE SUC");
                TimeLineItem item = bundle.getParcelable("unlike_item");
                if (getAdapter() != null) {
                    getAdapter().toggleVote(item);
                }
                break;

            case -1:
                Logger.log(TAG, "LIKE ERR");
                ToastUtils.showShortToastRes(R.string.network_error);
                break;

            case 430:
                BrowserActivity.start(activity, ApiUrls.LIKE_ERROR_PAGE_URL);
                break;

            default:
                Logger.log(TAG, "LIKE DEFAULT ERROR");
                ToastUtils.showShortToast(result.message);
                break;
        }
    }

    /**
     * Only a 200 response is used: its data is re-parsed as JSON, and the integer "status" field
     * goes to showFireflyStatus. Malformed JSON or a missing field is caught and printed, and then
     * no status is shown.
     */
    private void handleFireflyResponse(NetResponse result) {
        if (result.code == 200) {
            try {
                JSONObject json = new JSONObject(result.data.toString());
                int status = json.getInt("status");

                showFireflyStatus(status);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Asks the network manager to cancel all requests sent with this presenter as callback.
     */
    public void unregisterCallback() {
        NetworkManager.getInstance().cancelAll(this);
    }

    /**
     * 打开内容
     */
    private void openFeedContent(TimeLineItem item) {
        Logger.log(TAG, "JUMP: " + item.contentType);
        // ActionRouter picks the destination from the item; afterwards an analytics event is
        // logged according to the presenter type.
        ActionRouter.route(activity, item);

        if (this instanceof PersonCenterPresenter) {
            AnalyticsHelper.trackEvent(activity, "pcp_feedContent_click", null);
        } else if (this instanceof HomePagePresenter) {
            AnalyticsHelper.trackEvent(activity, "php_feedContent_click", null);
        } else if (this instanceof FriendsHomePresenter) {
            AnalyticsHelper.trackEvent(activity, "uhp_feedContent_click", null);
        }
    }
}
