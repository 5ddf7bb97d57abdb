/*
 * Shows one pull-to-refresh list of users: recommended users, or the followers or followed users
 * of either the logged-in user or another user, as chosen by the action and user id in the
 * fragment arguments. The base fragment loads the list from getUrl and getParams and parses it
 * with getListType. This class supplies those values, the titles and empty-state texts, and the
 * row adapter. Follow and unfollow taps go through followUser, and a successful reply in
 * networkCallBack is posted as a UserFollowEvent; each registered fragment, this one included,
 * then adjusts its rows in onEventMainThread, so relation changes reach every open list. Arguments
 * are read before the view is built, and the EventBus registration lasts from onCreateView to
 * onDestroyView.
 */
package com.netease.vopen.feature.setting;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.netease.vopen.R;
import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.beans.FriendsBean;
import com.netease.vopen.common.activity.SigFragmentActivity;
import com.netease.vopen.common.fragment.BasePullToRefreshListViewFragment;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.core.log.UiLog;
import com.netease.vopen.event.UserFollowEvent;
import com.netease.vopen.feature.login.LoginActivity;
import com.netease.vopen.feature.login.helper.LoginHelper;
import com.netease.vopen.feature.login.account.LoginUserInfo;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.dialog.DialogTool;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.ENTRYXBean;
import com.netease.vopen.util.galaxy.bean.FOLLOWXBean;
import com.netease.vopen.util.IntentLauncher;
import com.netease.vopen.util.stat.OpenEventRecorder;
import com.netease.vopen.view.LoadingView;
import com.netease.vopen.view.pulltorefresh.PullToRefreshListView;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 朋友列表
 * 
 */
public class FriendsFragment extends BasePullToRefreshListViewFragment<FriendsBean> {
    /**
     * Id of the user whose list is shown; empty or null means the logged-in user.
     */
    private String userId;

    /**
     * True when the list belongs to the logged-in user; it chooses titles, empty texts, request
     * params and whether follow buttons appear.
     */
    private boolean isSelf;

    /**
     * Opens the list in a SigFragmentActivity from the application context, using the same
     * argument keys that readArguments reads back.
     */
    public static void start(FriendListType action, String userId) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("action", action);
        bundle.putSerializable("user_id", userId);
        SigFragmentActivity.start(VopenApplicationLike.context(), bundle, FriendsFragment.class, true);
    }

    /**
     * 列表类型
     * 
     */
    public enum FriendListType {
        /** 推荐用户 */
        RECMEND,
        /** 粉丝 */
        FANS,
        /** 关注 */
        FOLLOWED,
        /**
         * SEARCH gets no URL and no params here, and when it is empty it only hides the no-data
         * view.
         */
        SEARCH
    }

    /**
     * Builds the same argument bundle as start, for hosts that add the fragment themselves instead
     * of opening a new screen.
     */
    public static FriendsFragment newInstance(FriendListType action, String userId) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("action", action);
        bundle.putSerializable("user_id", userId);
        FriendsFragment friendsFragment = new FriendsFragment();
        friendsFragment.setArguments(bundle);
        return friendsFragment;
    }

    /**
     * Stays null when no arguments were given; every switch in this class reads it, and a switch
     * on null throws NullPointerException, so callers set it through start or newInstance.
     */
    private FriendListType action = null;

    /**
     * Layout shown in place of the list when FOLLOWED or FANS has no rows.
     */
    private LinearLayout noDataView;

    private TextView friendTipView;
    /**
     * String resource for the empty state, chosen by updateEmptyView.
     */
    private int emptyTextRes;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // get args
        readArguments();
        // Paired with unregister in onDestroyView, so events stop reaching the fragment once its
        // views are gone.
        EventBus.getDefault().register(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_friends_fragment;
    }

    private void readArguments() {
        if (getArguments() == null)
            return;
        action = (FriendListType) getArguments().getSerializable("action");
        userId = getArguments().getString("user_id");
        // No user_id, or one equal to LoginUserInfo.getUserId(), makes isSelf true; any other id
        // makes it false.
        isSelf = TextUtils.isEmpty(userId) || userId.equals(LoginUserInfo.getUserId());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initViews() {
        // Sets the activity title and empty-state text from action and isSelf before the base
        // class sets up the list.
        updateEmptyView();
        super.initViews();
        refreshView.setBackgroundColor(0xffffffff);
    }

    @Override
    protected BaseAdapter createAdapter() {
        FriendsAdapter adapter = new FriendsAdapter(getActivity(), dataList);
        // Follow and unfollow buttons appear only on the logged-in user's own followed list.
        if (isSelf && action == FriendListType.FOLLOWED) {
            adapter.setShowFollow(true);
        }
        FriendsAdapter.FriendActionListener listener = new FriendsAdapter.FriendActionListener() {

            @Override
            public void onFollow(final FriendsBean bean) {
                OpenEventRecorder.trackEvent(VopenApplicationLike.context(), "rlp_follow_click" , null);

                // Relations 2 and 5 are the values that convertFollowState moves to a followed
                // state, so this tap follows at once with operation 1.
                if (bean.getRelation() == 2 || bean.getRelation() == 5) {
                    followUser(1, bean);
                    // The report is sent when the request is issued, not when the server confirms
                    // it.
                    reportFollowAction(bean, true);
                } else if (bean.getRelation() == 1 || bean.getRelation() == 3) {
                    // Relations 1 and 3 count as already followed, so unfollowing with operation 2
                    // waits for this dialog; any other relation value makes the tap do nothing.
                    DialogTool.OnSureCancelListener listener = new DialogTool.OnSureCancelListener() {
                        @Override
                        public void onSure(Dialog dialog) {
                            followUser(2, bean);
                            dialog.dismiss();
                            reportFollowAction(bean, false);
                        }

                        @Override
                        public void onCancel(Dialog dialog) {
                            dialog.dismiss();
                        }

                    };
                    // The sure button runs onSure, which sends the unfollow, closes the dialog and
                    // reports the action; cancel only closes the dialog.
                    DialogTool.showConfirmDialogByResIds(getContext(), R.string.pc_unsubscribe_sure, 0, R.string.sure,
                            R.string.cancel, listener);
                }
            }

            @Override
            public void onItemClick(FriendsBean bean) {
                // Row callback from the adapter; a null bean is ignored.
                if (bean == null) {
                    return;
                }
                IntentLauncher.startUserHomePage(getActivity(), bean.getUserId(), null);
            }
        };

        adapter.setFriendActionListener(listener);
        return adapter;
    }

    @Override
    protected void bindViews(View view) {
        // Binds the base class's refreshView and loadingView, plus this layout's empty view and
        // its tip text.
        refreshView = (PullToRefreshListView) view.findViewById(R.id.refresh_view);
        loadingView = (LoadingView) view.findViewById(R.id.loading_view);
        noDataView = (LinearLayout) view.findViewById(R.id.nodata_view);
        friendTipView = (TextView) view.findViewById(R.id.tv_friend_tip);
    }

    /**
     * Sends a follow analytics record with fixed page labels, the follow or unfollow action and
     * the target user id.
     */
    private void reportFollowAction(FriendsBean bean, boolean follow) {
        FOLLOWXBean followXBean = new FOLLOWXBean();
        followXBean._pt = "我的关注";
        followXBean._pm = "用户";
        followXBean.sub_id = "";
        followXBean.action = follow ? "follow" : "unfollow";
        followXBean.follow_id = bean.getUserId();
        GalaxyReporter.reportFollow(followXBean);
    }

    @Override
    protected Type getListType() {
        // The anonymous TypeToken subclass keeps the full List<FriendsBean> type, so the base
        // class can parse the response into rows.
        return new TypeToken<List<FriendsBean>>() {
        }.getType();
    }

    @Override
    protected String getUrl() {
        // FOLLOWED and FANS share one endpoint and differ only by the type param from getParams;
        // SEARCH returns the empty string.
        String url = "";
        switch (action) {
            case FOLLOWED:
                url = ApiEndpoints.myFollowUrl;
                break;
            case FANS:
                url = ApiEndpoints.myFollowUrl;
                break;
            case SEARCH:
                break;
            case RECMEND:
                url = ApiEndpoints.recommendersUrl;
                break;
            default:
                break;
        }
        return url;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<String, String>();
        switch (action) {
            case FOLLOWED:
                params.put("type", "1");
                // The logged-in user's own list sends an empty userId, while any other list sends
                // its owner's id; type 1 asks for followed users and type 2 for fans.
                params.put("userId", !isSelf ? userId : "");
                break;
            case FANS:
                params.put("type", "2");
                params.put("userId", !isSelf ? userId : "");
                break;
            case SEARCH:
                break;
            default:
                break;
        }
        return params;
    }

    @Override
    protected void onListItemClick(View view, int position) {

        // Logs a click event tagged by list type; SEARCH logs nothing.
        switch (action) {
            case FOLLOWED:
                String followTagString = "flp_user_click";
                OpenEventRecorder.trackEvent(VopenApplicationLike.context(), followTagString , null);
                break;
            case FANS:
                String fanTagString = "fslp_user_click";
                OpenEventRecorder.trackEvent(VopenApplicationLike.context(), fanTagString , null);
                break;
            case RECMEND:
                String recommendTagString = "rlp_recommendUser_click";
                OpenEventRecorder.trackEvent(VopenApplicationLike.context(), recommendTagString , null);
                break;
            default:
                break;
        }


        // A logged-out user is sent to login instead of to a home page.
        if (!LoginHelper.isLoggedIn()) {
            LoginActivity.startActivity(getActivity());
        } else {
            // Both branches open the tapped user's home page and send an entry report tagged with
            // the row's signature; they differ only in the page label, which depends on whether
            // the row is the logged-in user.
            if (dataList.get(position).getUserId().equals(LoginUserInfo.getUserId())) {
                IntentLauncher.startUserHomePage(getActivity(), dataList.get(position).getUserId(), null);
                // galaxy
                ENTRYXBean entryXBean = new ENTRYXBean();
                entryXBean._pt = "我的关注";
                entryXBean._pm = "用户";
                entryXBean.tag = dataList.get(position).getSignature();
                GalaxyReporter.reportEntryx(entryXBean);
            } else {
                IntentLauncher.startUserHomePage(getActivity(), dataList.get(position).getUserId(), null);
                // galaxy
                ENTRYXBean entryXBean = new ENTRYXBean();
                entryXBean._pt = "他的关注";
                entryXBean._pm = "用户";
                entryXBean.tag = dataList.get(position).getSignature();
                GalaxyReporter.reportEntryx(entryXBean);
            }
        }
    }

    /**
     * Picks the activity title and empty-state string from the list type and owner and passes the
     * string to loadingView; RECMEND and SEARCH keep the current title and use the generic no-data
     * text.
     */
    private void updateEmptyView() {
        switch (action) {
            case FOLLOWED:
                if (isSelf) {
                    getActivity().setTitle(R.string.my_followed);
                    emptyTextRes = R.string.my_followed_no_data;
                } else {
                    getActivity().setTitle(R.string.friends_followed);
                    emptyTextRes = R.string.friends_followed_no_data;
                }
                loadingView.setState(3, emptyTextRes, -1);
                break;
            case FANS:
                if (isSelf) {
                    getActivity().setTitle(R.string.my_follower);
                    emptyTextRes = R.string.my_follower_no_data;
                } else {
                    getActivity().setTitle(R.string.friends_follower);
                    emptyTextRes = R.string.friends_follower_no_data;
                }
                loadingView.setState(3, emptyTextRes, -1);
                break;
            default:
                emptyTextRes = R.string.no_data;
                loadingView.setState(3, emptyTextRes, -1);
                break;
        }
    }

    /**
     * Cancelled requests need no handling in this list.
     */
    @Override
    public void onCancelled(int requestCode) {
    }

    @Override
    protected void showNoData() {
        // Hides the loading view, then shows noDataView with a tip that depends on list type and
        // owner; RECMEND leaves noDataView as it was.
        loadingView.setVisibility(View.GONE);
        switch (action) {
            case FOLLOWED:
                noDataView.setVisibility(View.VISIBLE);
                if (!isSelf) {
                    friendTipView.setText(R.string.subscribe_so_subscribe);
                } else {
                    friendTipView.setText("你如此高冷，我如何是好？");
                }
                break;
            case FANS:
                noDataView.setVisibility(View.VISIBLE);
                if (!isSelf) {
                    friendTipView.setText(R.string.friends_follower_no_data);
                } else {
                    friendTipView.setText(R.string.my_follower_no_data);
                }
                break;
            case SEARCH:
                noDataView.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * 关注/取消关注
     * 
     * @param operation 1:关注,2:取消关注
     */
    public void followUser(int operation, FriendsBean bean) {
        String url = ApiEndpoints.followUrl;
        Bundle bundle = new Bundle();
        // The bean travels in the request bundle, so networkCallBack can read the relation saved
        // with the request; request code 2 routes the reply there.
        bundle.putSerializable("user_bean", bean);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("targetUserId", bean.getUserId());
        // operator is sent as text, 1 to follow and 2 to unfollow.
        params.put("operator", operation + "");
        NetworkManager.getInstance().request(this, 2, bundle, url, params, null);
    }

    /**
     * Changes only the first row whose user id matches, then redraws; an unknown id or a null list
     * changes nothing.
     */
    private void updateFollowState(String userId, int state) {
        if (dataList == null)
            return;
        for (FriendsBean bean : dataList) {
            if (bean.getUserId().equals(userId)) {
                convertFollowState(bean, state);
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    // 根据操作(1:关注,2:取消关注)更新关系状态
    private void convertFollowState(FriendsBean item, int state) {
        // Follow (state 1) moves 5 to 1 and 2 to 3; unfollow (state 2) moves 1 to 5 and 3 to 2;
        // any other pair leaves the relation as it is. Example: a row at 2 that is followed
        // becomes 3, and unfollowing it brings it back to 2.
        int currentState = item.getRelation();
        switch (currentState) {
            case 5:
                if (state == 1) {
                    item.setRelation(1);
                }
                break;
            case 1:
                if (state == 2) {
                    item.setRelation(5);
                }
                break;
            case 2:
                if (state == 1) {
                    item.setRelation(3);
                }
                break;
            case 3:
                if (state == 2) {
                    item.setRelation(2);
                }
                break;
        }
    }

    /**
     * EventBus calls onEventMainThread on the main thread, so dataList and the adapter change on
     * the UI thread; event state 1 means event.userId was followed and 2 means unfollowed.
     */
    public void onEventMainThread(UserFollowEvent event) {
        UiLog.logInfo("onUserFollow", event.state + ":" + event.userId);
        switch (action) {
            // Recommended and search lists only flip the relation of the matching row.
            default:
                updateFollowState(event.userId, event.state);
                break;
            case FANS:
                if (isSelf) {
                    updateFollowState(event.userId, event.state);
                } else {
                    // 关注对象不是该列表所属用户
                    if (!userId.equals(event.userId)) {
                        updateFollowState(event.userId, event.state);
                    } else {
                        // 关注对象是该列表所属用户
                        if (event.state == 1) {
                            // When the logged-in user follows the owner of this fan list, that
                            // user becomes a new fan, so the whole list is reloaded.
                            loadData(true);
                        } else if (event.state == 2) {
                            if (dataList == null)
                                return;
                            for (FriendsBean bean : dataList) {
                                // On unfollow, the logged-in user's own row leaves the owner's
                                // fans; the break right after remove ends the for-each before it
                                // can touch the changed list.
                                if (bean.getUserId().equals(LoginUserInfo.getUserId())) {
                                    dataList.remove(bean);
                                    adapter.notifyDataSetChanged();
                                    break;
                                }
                            }
                        }
                    }
                }
                break;
            case FOLLOWED:
                if (isSelf) {
                    if (event.state == 1) {
                        updateFollowState(event.userId, event.state);
                    } else if (event.state == 2) {
                        // 从我的已关注列表，取消关注
                        if (dataList == null)
                            return;
                        // The relation is flipped first and then the row is removed, since
                        // unfollowing from one's own followed list drops that user; a list left
                        // empty gets its empty view refreshed.
                        updateFollowState(event.userId, event.state);
                        for (FriendsBean bean : dataList) {
                            if (bean.getUserId().equals(event.userId)) {
                                dataList.remove(bean);
                                if (dataList.size() == 0) {
                                    updateEmptyView();
                                }
                                adapter.notifyDataSetChanged();
                                break;
                            }
                        }
                    }
                } else {
                    updateFollowState(event.userId, event.state);
                }
                break;
        }
    }

    @Override
    public void networkCallBack(int requestCode, Bundle data, NetResponse response) {
        // The base class handles its own replies first; request code 2 is the follow call sent by
        // followUser.
        super.networkCallBack(requestCode, data, response);
        switch (requestCode) {
            case 2:
                switch (response.code) {
                    case 200:
                        // Reads the relation saved when the request was sent: 1 or 3 means the
                        // call unfollowed, so it posts state 2, while 5 or 2 posts state 1.
                        // Example: a tap on a row at 5 gets reply 200, posts state 1, and
                        // convertFollowState turns 5 into 1.
                        FriendsBean friendsBean = (FriendsBean) data.getSerializable("user_bean");
                        if (friendsBean != null) {
                            if (friendsBean.getRelation() == 1) {
                                EventBus.getDefault().post(new UserFollowEvent(2, friendsBean.getUserId()));
                            } else if (friendsBean.getRelation() == 5) {
                                EventBus.getDefault().post(new UserFollowEvent(1, friendsBean.getUserId()));
                            } else if (friendsBean.getRelation() == 2) {
                                EventBus.getDefault().post(new UserFollowEvent(1, friendsBean.getUserId()));
                            } else if (friendsBean.getRelation() == 3) {
                                EventBus.getDefault().post(new UserFollowEvent(2, friendsBean.getUserId()));
                            }
                        }
                        break;
                    // -1 shows the generic network error; any other non-200 code shows the server
                    // message.
                    case -1:
                        ToastUtil.showShortToast(R.string.network_error);
                        break;
                    default:
                        ToastUtil.showShortToast(response.message);
                        break;
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void daBeforePause() {
        // Logs a back-click event for the list type before the base pause handling; SEARCH logs
        // nothing.
        String tag = "";
        switch (action) {
            case FOLLOWED:
                tag = "flp_back_click";
                OpenEventRecorder.trackEvent(VopenApplicationLike.context(), tag, null);
                break;
            case FANS:
                tag = "fslp_back_click";
                OpenEventRecorder.trackEvent(VopenApplicationLike.context(), tag, null);
                break;
            case RECMEND:
                tag = "rlp_back_click";
                OpenEventRecorder.trackEvent(VopenApplicationLike.context(), tag, null);
                break;
        }
        super.daBeforePause();
    }
}
