/*
 * Shows a pull-to-refresh list of users for one of four list kinds, chosen by the "action"
 * argument, and keeps each row's relation value in step with follow changes. Arguments are read in
 * onCreateView before the base class builds its view, so listType, userId and isSelf are set
 * before updateTitle, createAdapter, getUrl and getParams need them. The fragment stays registered
 * on the default EventBus while its view exists. Tapping a row's follow control posts a request
 * with id 2. A 200 reply posts a UserFollowEvent, and onEventMainThread turns that event into a
 * relation change, a reload or a row removal, depending on the list kind and whose list it is.
 */
package com.netease.vopen.frag;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.google.gson.reflect.TypeToken;
import com.netease.vopen.R;
import com.netease.vopen.adapter.FriendsAdapter;
import com.netease.vopen.activity.SigFragmentActivity;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.beans.FriendsBean;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.event.UserFollowEvent;
import com.netease.vopen.feature.login.account.LoginUserInfo;
import com.netease.vopen.feature.login.LoginActivity;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.util.IntentLauncher;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.crash.Logger;
import com.netease.vopen.util.stats.Analytics;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FriendsFragment extends BasePullToRefreshListViewFragment<FriendsBean> {

    /**
     * Chooses the endpoint, request parameters, title, empty-list text and analytics event names;
     * it travels in the arguments Bundle as a Serializable under the "action" key.
     */
    public enum ListType {
        RECMEND,    // 推荐好友
        FANS,       // 粉丝
        FOLLOWED,   // 关注
        SEARCH      // 搜索
    }

    /**
     * Stays null unless the arguments carry an "action" value; every switch on it below throws
     * NullPointerException while it is null, so the fragment must be started through launch or
     * newInstance.
     */
    private ListType listType = null;
    private String userId;
    /**
     * True when the list belongs to the logged-in user; it decides the title, whether the follow
     * control shows, which userId is sent, and how follow events are applied.
     */
    private boolean isSelf;
    /**
     * Set by updateTitle and read by showNoData, so updateTitle must run before the base class can
     * report an empty list.
     */
    private int emptyMessageRes;

    /**
     * Opens the fragment in its own SigFragmentActivity using the application context, with the
     * same argument keys that newInstance uses.
     */
    public static void launch(ListType type, String userId) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("action", type);
        // Stored with putSerializable but read back with getString; both work because the stored
        // value is a String.
        bundle.putSerializable("user_id", userId);
        SigFragmentActivity.startFragment(VopenApp.appContext, bundle, FriendsFragment.class, true);
    }

    /**
     * Builds an instance for embedding in another screen; the arguments must be set before the
     * fragment is attached so that loadArguments can find them.
     */
    public static FriendsFragment newInstance(ListType type, String userId) {
        FriendsFragment frag = new FriendsFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("action", type);
        bundle.putSerializable("user_id", userId);
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Runs before super.onCreateView so the fields are ready for any hook the base class calls
        // while it builds the view.
        loadArguments();
        // Paired with unregister in onDestroyView; while registered, onEventMainThread receives
        // UserFollowEvent posts, including the ones this fragment posts itself.
        EventBus.getDefault().register(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void loadArguments() {
        if (getArguments() != null) {
            listType = (ListType) getArguments().getSerializable("action");
            userId = getArguments().getString("user_id");
            // Example: a null or "" userId gives true, as does a userId equal to
            // VopenApp.getUserEmail(); any other id gives false and is sent to the server as the
            // list owner.
            isSelf = TextUtils.isEmpty(userId) || userId.equals(VopenApp.getUserEmail());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initViews() {
        // Sets the title and emptyMessageRes before the base views are built, so an empty result
        // found during setup already has its message.
        updateTitle();
        super.initViews();
        pullRefreshView.setBackgroundColor(Color.WHITE);
    }

    @Override
    protected BaseAdapter createAdapter() {
        // The adapter shares the base class's items list, so the in-place changes and removals
        // below show after notifyDataSetChanged.
        FriendsAdapter adapter = new FriendsAdapter(getActivity(), items);
        // On the user's own followed list every row is already followed, so the follow button is
        // hidden.
        if (isSelf && listType == ListType.FOLLOWED) {
            adapter.setShowFollow(false);
        }
        adapter.setOnFollowClickListener(new FriendsAdapter.OnFollowClickListener() {
            @Override
            public void onFollowClick(FriendsBean userBean) {
                Analytics.onEvent(VopenApp.appContext, "rlp_follow_click", null);
                // Only rows whose relation is 2 or 5 send a request, always with operator 1; a tap
                // on a row with any other relation records the analytics event and does nothing
                // else.
                switch (userBean.getRelation()) {
                    case 2:
                    case 5:
                        followUser(1, userBean);
                        break;
                }
            }
        });
        return adapter;
    }

    @Override
    protected Type getListType() {
        // The anonymous TypeToken subclass keeps the generic List<FriendsBean> type, which Gson
        // needs to parse the list.
        return new TypeToken<List<FriendsBean>>() {
        }.getType();
    }

    @Override
    protected String getUrl() {
        // SEARCH matches no endpoint here, so the base class gets an empty URL for it.
        String url = "";
        switch (listType) {
            case FOLLOWED:
            case FANS:
                url = ApiUrls.URL_FOLLOW_LIST;
                break;
            case RECMEND:
                url = ApiUrls.URL_RECOMMEND_LIST;
                break;
            case SEARCH:
                break;
        }
        return url;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        switch (listType) {
            case FOLLOWED:
                params.put("type", "1");
                // The user's own list sends an empty userId, any other list sends the owner's id;
                // FANS below does the same with type "2".
                params.put("userId", isSelf ? "" : userId);
                break;
            case FANS:
                params.put("type", "2");
                params.put("userId", isSelf ? "" : userId);
                break;
            case RECMEND:
                break;
            case SEARCH:
                break;
        }
        return params;
    }

    @Override
    protected void onListItemClick(View view, int position) {
        switch (listType) {
            case FOLLOWED:
                Analytics.onEvent(VopenApp.appContext, "flp_user_click", null);
                break;
            case FANS:
                Analytics.onEvent(VopenApp.appContext, "fslp_user_click", null);
                break;
            case RECMEND:
                Analytics.onEvent(VopenApp.appContext, "rlp_recommendUser_click", null);
                break;
            default:
                break;
        }
        // Viewing a profile needs a login; a guest is sent to the login screen after the click
        // event is recorded, and nothing else happens.
        if (!VopenApp.isLoggedIn()) {
            LoginActivity.startActivity(getActivity(), 0);
            return;
        }
        // Both branches open the tapped user's home page; when that user is the logged-in user,
        // the id comes from LoginUserInfo instead of the row.
        if (items.get(position).getUserId().equals(LoginUserInfo.getUserId())) {
            IntentLauncher.startUserHomePage(getActivity(), LoginUserInfo.getUserId(), null);
        } else {
            IntentLauncher.startUserHomePage(getActivity(), items.get(position).getUserId(), null);
        }

    }

    /**
     * Sets the activity title only for FOLLOWED and FANS; the other kinds keep the activity's
     * title and use the generic no_data text. getActivity() must be non-null here.
     */
    private void updateTitle() {
        switch (listType) {
            case FOLLOWED:
                if (isSelf) {
                    getActivity().setTitle(R.string.my_followed);
                    emptyMessageRes = R.string.my_followed_no_data;
                } else {
                    getActivity().setTitle(R.string.friends_followed);
                    emptyMessageRes = R.string.friends_followed_no_data;
                }
                break;
            case FANS:
                if (isSelf) {
                    getActivity().setTitle(R.string.my_follower);
                    emptyMessageRes = R.string.my_follower_no_data;
                } else {
                    getActivity().setTitle(R.string.friends_follower);
                    emptyMessageRes = R.string.friends_follower_no_data;
                }
                break;
            default:
                emptyMessageRes = R.string.no_data;
                break;
        }
    }

    @Override
    protected void showNoData() {
        // Overrides the base empty state so the message matches the list kind and owner chosen in
        // updateTitle.
        loadingView.showEmpty(emptyMessageRes, false, false);
    }

    /**
     * The bean goes into the request Bundle so that networkCallBack can tell which user the reply
     * is about. Request id 2 must match the case in networkCallBack, and operator is sent as text,
     * so 1 becomes "1".
     */
    public void followUser(int operator, FriendsBean userBean) {
        String url = ApiUrls.URL_FOLLOW_USER;
        Bundle bundle = new Bundle();
        bundle.putSerializable("user_bean", userBean);
        Map<String, String> params = new HashMap<>();
        params.put("targetUserId", userBean.getUserId());
        params.put("operator", operator + "");
        NetworkManager.getInstance().post(this, 2, bundle, url, params, null);
    }

    // 更新关系列表中指定用户的状态
    private void updateRelationById(String userId, int operator) {
        // Only the first row with a matching id is changed and redrawn; when items is null or no
        // row matches, nothing happens.
        if (items != null) {
            for (FriendsBean userBean : items) {
                if (userBean.getUserId().equals(userId)) {
                    applyRelationChange(userBean, operator);
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * Example transitions: relation 2 with operator 1 becomes 3, and 3 with operator 2 goes back
     * to 2; 5 with operator 1 becomes 1, and 1 with operator 2 goes back to 5. Every other pair
     * leaves the value alone, so a repeated event after the first has no effect.
     */
    private void applyRelationChange(FriendsBean userBean, int operatorType) {
        switch (userBean.getRelation()) {
            case 1:
                if (operatorType == 2) {
                    userBean.setRelation(5);
                }
                break;
            case 2:
                if (operatorType == 1) {
                    userBean.setRelation(3);
                }
                break;
            case 3:
                if (operatorType == 2) {
                    userBean.setRelation(2);
                }
                break;
            case 5:
                if (operatorType == 1) {
                    userBean.setRelation(1);
                }
                break;
        }
    }

    /**
     * EventBus calls this on the main thread, so items and the adapter can be changed directly.
     * Follow changes made on other screens also reach each open list of this kind.
     */
    public void onEventMainThread(UserFollowEvent event) {
        Logger.debug("onUserFollow", event.state + ":" + event.userId);
        switch (listType) {
            case FANS:
                if (isSelf) {
                    updateRelationById(event.userId, event.state);
                } else if (!userId.equals(event.userId)) {
                    updateRelationById(event.userId, event.state);
                } else if (event.state == 1) {
                    // 关注后直接刷新列表
                    loadData(true);
                } else if (event.state == 2 && items != null) {
                    // 取消关注后从列表中移除自己
                    for (FriendsBean userBean : items) {
                        // Removes the logged-in user's own row from this list, and breaks right
                        // after the remove so the for-each loop never steps on the changed list
                        // and throws ConcurrentModificationException.
                        if (userBean.getUserId().equals(LoginUserInfo.getUserId())) {
                            items.remove(userBean);
                            adapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
                break;
            case FOLLOWED:
                if (isSelf) {
                    if (event.state == 1) {
                        // 关注后直接刷新列表
                        loadData(true);
                    } else if (event.state == 2 && items != null) {
                        // 取消关注后从列表中移除该用户
                        for (FriendsBean userBean : items) {
                            // The unfollowed user leaves the user's own followed list; the same
                            // break-after-remove rule as above applies.
                            if (userBean.getUserId().equals(event.userId)) {
                                items.remove(userBean);
                                adapter.notifyDataSetChanged();
                                break;
                            }
                        }
                    }
                } else {
                    // On another user's followed list, a follow change only updates that person's
                    // row.
                    updateRelationById(event.userId, event.state);
                }
                break;
            default:
                // RECMEND and SEARCH lists only update the matching row's relation.
                updateRelationById(event.userId, event.state);
                break;
        }
    }

    @Override
    public void networkCallBack(int requestId, Bundle paramsBundle,
                                NetResponse response) {
        // The base class handles its own list requests first; this method only acts on request id
        // 2.
        super.networkCallBack(requestId, paramsBundle, response);
        switch (requestId) {
            case 2:
                // A code of -1 is treated as a network failure and gets the generic network error
                // toast.
                switch (response.code) {
                    case -1:
                        ToastUtil.show(R.string.network_error);
                        break;
                    case 200:
                        // Posts state 1 whatever operator was sent; the only call in this file
                        // passes operator 1. The event then reaches onEventMainThread, which
                        // updates the row.
                        FriendsBean userBean = (FriendsBean) paramsBundle
                                .getSerializable("user_bean");
                        if (userBean != null) {
                            EventBus.getDefault().post(new UserFollowEvent(1, userBean.getUserId()));
                        }
                        break;
                    default:
                        // Any other code shows the server's message, and the row keeps its
                        // relation.
                        ToastUtil.show(response.message);
                        break;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCancelled(int requestId) {
    }

    @Override
    public void daBeforePause() {
        // Records the back event for this list kind before the base class does its own pause work.
        switch (listType) {
            case FOLLOWED:
                Analytics.onEvent(VopenApp.appContext, "flp_back_click", null);
                break;
            case FANS:
                Analytics.onEvent(VopenApp.appContext, "fslp_back_click", null);
                break;
            case RECMEND:
                Analytics.onEvent(VopenApp.appContext, "rlp_back_click", null);
                break;
            default:
                break;
        }
        super.daBeforePause();
    }

}
