/*
 * Shows one vote-type break post above the comment list that BaseCmtFragment supplies. It loads
 * the post detail and its extra info (follow state and topics), lets the user pick options and
 * submit a vote, and follows or unfollows the post. Every request goes through NetworkManager with
 * an integer code, and every response comes back in networkCallBack, which dispatches on that
 * code: 101 detail, 102 vote submit, 103 and 105 extra info, 104 follow. breakInfo, filled by the
 * 101 response, is shared state read by the vote click handler, the vote button, the info binding
 * and sharing. Until it arrives, tapping an option selects nothing.
 */
package com.netease.vopen.frag;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.adapter.VoteAdapter;
import com.netease.vopen.activity.VoteDetailActivity;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.beans.BreakExtraInfo;
import com.netease.vopen.beans.BreakInfo;
import com.netease.vopen.beans.ShareBean;
import com.netease.vopen.beans.VoteDetailBean;
import com.netease.vopen.beans.VoteInfo;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.classbreak.ui.topicdetail.TopicDetailActivity;
import com.netease.vopen.cmt.bcmt.BaseCmtFragment;
import com.netease.vopen.login.LoginActivity;
import com.netease.vopen.mycenter.action.ActionRecorder;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.share.ShareHelper;
import com.netease.vopen.constants.ShareScene;
import com.netease.vopen.constant.ShareType;
import com.netease.vopen.request2.StatsReporter;
import com.netease.vopen.stats.TalkApi;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.time.TimeFormatUtil;
import com.netease.vopen.image.BitmapUtils;
import com.netease.vopen.util.image.ImageLoader;
import com.netease.vopen.util.text.StringUtils;
import com.netease.vopen.util.screen.ScreenUtils;
import com.netease.vopen.util.stats.Analytics;
import com.netease.vopen.view.NoScrollListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class VoteDetailFragment extends BaseCmtFragment {

    private VoteAdapter voteAdapter;
    /**
     * Backs voteAdapter. The 101 response clears and refills this same list instead of replacing
     * it, so the adapter keeps pointing at current data.
     */
    private List<VoteInfo> voteInfos;
    private NoScrollListView voteListView;
    private View voteBtnView;
    /**
     * Sum of vote counts over all options, used as the denominator for each option's progress. It
     * is reset on every detail load and grows by the number of selected options on submit.
     */
    private int voteTotal;
    /**
     * Handed to the base class through getHeadViews, in the order info, vote list, vote button,
     * topic header.
     */
    private List<View> headViews;
    private LayoutInflater inflater;
    private View headerView;
    private TextView topic1View;
    private TextView topic2View;
    /**
     * Null until a 103 or 105 response parses. The 104 handler and onSubscribe read isFollow from
     * it.
     */
    public BreakExtraInfo extraInfo;
    private View infoView;
    private BreakInfo breakInfo;


    /**
     * Analytics parameters for vote and share events; onViewCreated stores activityID in it.
     */
    private Map<String, String> statParams = new HashMap<>();

    /**
     * The id is stored under "_vote_id", the key onCreateView reads back.
     */
    public static VoteDetailFragment newInstance(int voteId) {
        Bundle bundle = new Bundle();
        bundle.putInt("_vote_id", voteId);
        VoteDetailFragment fra = new VoteDetailFragment();
        fra.setArguments(bundle);
        return fra;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept so initViews can inflate the header views. The extra-info request (103) starts
        // here, while the detail request starts in onViewCreated; the two responses may arrive in
        // either order.
        this.inflater = inflater;
        mId = getArguments().getInt("_vote_id");
        mType = 1;
        initViews();
        NetworkManager.getInstance().startRequest(this, 103, null, TalkApi.getExtraInfoUrl(mId));
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadDetail();
        statParams.put("activityID", String.valueOf(mId));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The 101 response invalidates the options menu once breakInfo is known.
        setHasOptionsMenu(true);
    }

    /**
     * Inflates each header view with no parent. initVoteList must come after voteListView is
     * inflated, because it attaches the adapter to it.
     */
    private void initViews() {
        headViews = new ArrayList<>();
        infoView = inflater.inflate(R.layout.layout_break_detail_info, null);

        voteListView = (NoScrollListView) inflater.inflate(R.layout.layout_vote_listview, null);

        voteBtnView = inflater.inflate(R.layout.layout_break_vote_btn, null);

        initVoteList();

        headViews.add(infoView);
        headViews.add(voteListView);
        headViews.add(voteBtnView);

        initHeader();
    }


    private void initHeader() {
        // Inflated with the application context, not the activity; the topic header is the last of
        // the head views.
        headerView = View.inflate(VopenApp.appContext, R.layout.break_topic_header_layout, null);
        topic1View = (TextView) headerView.findViewById(R.id.break_topic_1);
        topic2View = (TextView) headerView.findViewById(R.id.break_topic_2);

        headViews.add(headerView);

    }

    /**
     * Does nothing until breakInfo has been loaded.
     */
    private void bindInfo() {
        if (breakInfo != null) {
            // infoView
            SimpleDraweeView imgView = (SimpleDraweeView) infoView.findViewById(R.id.img_iv);
            TextView titleView = (TextView) infoView.findViewById(R.id.title_tv);
            TextView introView = (TextView) infoView.findViewById(R.id.intro_tv);
            TextView timeView = (TextView) infoView.findViewById(R.id.time_tv);
            TextView countView = (TextView) infoView.findViewById(R.id.count_tv);

            if (!TextUtils.isEmpty(breakInfo.imageUrl)) {
                // The image is requested at screen width by half of it; for example, a 1080-pixel
                // screen asks for 1080x540. showPicUrl is also reused by onShare.
                int screenWidth = ScreenUtils.getScreenWidth(getActivity());
                breakInfo.showPicUrl = BitmapUtils.buildImageUrl(breakInfo.imageUrl, screenWidth, screenWidth / 2);
            }
            // A missing picture URL is passed as an empty string.
            ImageLoader.showImage(imgView, null == breakInfo.showPicUrl ? "" : breakInfo.showPicUrl);

            titleView.setText(breakInfo.title);
            introView.setText(breakInfo.description);
            timeView.setText(TimeFormatUtil.formatFullDateTime(breakInfo.publishTime));

            // A view count of zero hides the count line instead of showing zero.
            if (breakInfo.viewCount == 0) {
                countView.setVisibility(View.GONE);
            } else {
                countView.setVisibility(View.VISIBLE);
                countView.setText(getString(R.string.break_join_count, StringUtils.formatCount(breakInfo.viewCount)));
            }
        }

    }

    /**
     * Starts with an empty list and a zero total. The click listener returns true only when the
     * tapped option ends up selected.
     */
    private void initVoteList() {
        voteInfos = new ArrayList<>();
        voteTotal = 0;
        voteAdapter = new VoteAdapter(getActivity(), voteInfos);
        voteListView.setAdapter(voteAdapter);
        voteAdapter.setVoteItemListener(new VoteAdapter.VoteItemListener() {
            @Override
            public boolean onVoteItemClick(VoteInfo voteInfo) {
                boolean supportRes = false;
                if (breakInfo != null) {
                    // Tapping a selected option deselects it and returns false.
                    if (voteInfo.isVote) {
                        voteInfo.isVote = false;
                        voteAdapter.removeSelected(voteInfo);
                    } else if (voteAdapter.getSelectedCount() >= breakInfo.maxSelect) {
                        if (breakInfo.maxSelect == 1) {
                            voteAdapter.clearSelected();
                            voteInfo.isVote = true;
                            voteAdapter.addSelected(voteInfo);

                            supportRes = true;

                        } else {
                            ToastUtil.showRes(R.string.select_too_much);
                        }
                    } else {
                        voteInfo.isVote = true;
                        voteAdapter.addSelected(voteInfo);
                        supportRes = true;
                    }
                }
                return supportRes;
            }
        });
    }

    /**
     * Runs on every successful detail load and re-attaches the click listener each time.
     */
    private void initVoteButton() {
        if (breakInfo != null) {
            final TextView voteBtn = (TextView) voteBtnView.findViewById(R.id.vote_btn);

			if(breakInfo.isVote){
                voteBtn.setEnabled(false);
				voteBtn.setText(R.string.vote_already);
			}
            else {
                voteBtn.setEnabled(true);
				voteBtn.setText(R.string.vote);
			}

            voteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // At least one option must be selected before submitting.
                    if (voteAdapter.getSelectedCount() < 1) {
                        ToastUtil.showRes(R.string.select_too_less);
                    } else {
                        // submitVote runs before isVote is set. The button and adapter switch to
                        // the voted state at once, without waiting for the 102 response.
                        submitVote();
                        breakInfo.isVote = true;
                        voteAdapter.setVoted(true, true);
                        voteBtn.setText(R.string.vote_already);
                        voteBtn.setEnabled(false);
                        Analytics.onEvent(getActivity(), "vp_vote_click", statParams);
                    }
                }
            });

        }

    }

    @Override
    protected List<View> getHeadViews() {
        return headViews;
    }

    @Override
    protected void onRetry() {
        loadDetail();
    }

    @Override
    protected String getType() {
        return "3";
    }

    private void reloadComments() {
        refresh(mId, sort);
    }

    /**
     * 加载投票详情
     */
    private void loadDetail() {
        loadingView.showLoading();
        NetworkManager.getInstance().cancelRequest(this, 101);
        NetworkManager.getInstance().startRequest(this, 101, null, TalkApi.getVoteDetailUrl(mId));
    }


    /**
     * 提交投票
     */
    private void submitVote() {
        // For example, with voteTotal 10 and two selected options at 3 and 4 votes, the total
        // becomes 12, the counts become 4 and 5, and their progress becomes 4/12 and 5/12.
        voteTotal += voteAdapter.getSelectedCount();
        JSONArray items = new JSONArray();
        for (VoteInfo info : voteInfos) {
            JSONObject item = new JSONObject();
            if (info.isVote) {
                info.voteCount += 1;
                try {
                    item.put("itemId", info.id);
                    items.put(item);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Progress is recomputed for every option, selected or not, because the total changed.
            info.progress = info.voteCount / (float) voteTotal;
        }
        // The POST is sent only when at least one option is selected; it cancels any pending 102
        // request first.
        if (0 != items.length()) {
            NetworkManager.getInstance().cancelRequest(this, 102);
            HashMap<String, String> params = new HashMap<>();
            params.put("id", String.valueOf(mId));
            params.put("voteJson", items.toString());
            NetworkManager.getInstance().startPostRequest(this, 102, null, ApiUrls.URL_VOTE, params, null);
            StatsReporter.reportPlayById(String.valueOf(mId), 10, 0, 8);
        }
    }

    @Override
    public void networkCallBack(int what, Bundle params, NetResponse response) {
        // The base class handles the response first, then this switch handles this fragment's own
        // request codes.
        super.networkCallBack(what, params, response);
        switch (what) {
            case 101:
                // On success, a null detail bean leaves the view unchanged. A code of -1 shows the
                // no-network state; any other failure shows the load-failed state.
                if (response.code == 200) {
                    VoteDetailBean voteDetailBean = response.parseObject(VoteDetailBean.class);
                    if (voteDetailBean != null) {
                        breakInfo = voteDetailBean.classBreak;
                        if (null != breakInfo) {
                            Activity activity = getActivity();
                            if (activity != null) {
                                activity.invalidateOptionsMenu();
                            }
                            bindInfo();
                            initVoteButton();
                            voteAdapter.setVoted(breakInfo.isVote, false);
                            // Comments reload only after the detail has loaded.
                            reloadComments();
                        } else {
                            loadingView.showLoadFail();
                        }

                        // Options replace the shown ones and voteTotal even when classBreak is
                        // missing.
                        if (voteDetailBean.optionList != null) {
                            // voteTotal is rebuilt from the server counts, and options with a null
                            // itemList are skipped.
                            voteTotal = 0;
                            voteInfos.clear();
                            for (VoteDetailBean.OptionBean option : voteDetailBean.optionList) {
                                if (option.itemList != null) {
                                    for (VoteInfo voteInfo : option.itemList) {
                                        voteTotal += voteInfo.voteCount;
                                        voteInfos.add(voteInfo);
                                    }
                                }
                            }
                            voteAdapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    if (response.code == -1) {
                        loadingView.showNoNetwork();
                    } else {
                        loadingView.showLoadFail();
                    }
                }
                break;
            case 102:
                // A user action is recorded only when the vote succeeds and the user is logged in.
                if (response.code == 200 && VopenApp.isLoggedIn()) {
                    ActionRecorder.ActionRecord record = new ActionRecorder.ActionRecord(13);
                    record.setId(String.valueOf(mId));
                    record.setType(10);
                    ActionRecorder recorder = new ActionRecorder(null);
                    recorder.submit(record);
                }
                break;
            case 104:
                if (response.code == 200) {
                    // On success, the local follow flag flips instead of being refetched, and the
                    // host activity is told the new state. The toast confirms either the follow or
                    // the unfollow.
                    extraInfo.isFollow = !extraInfo.isFollow;
                    ((VoteDetailActivity) getActivity()).setSubscribed(extraInfo.isFollow);
                    if(extraInfo.isFollow){
                        ToastUtil.show("关注成功");
                    }else {
                        ToastUtil.show("取消关注成功");
                    }

                } else {
                    // Code -1 shows the generic network error string; any other failure shows the
                    // server's message.
                    String errorMsg = getResources().getString(R.string.net_close_error);
                    if (response.code != -1) {
                        errorMsg = response.message;
                    }
                    ToastUtil.show(errorMsg);
                }
                break;
            case 103:
                if (response.code == 200) {
                    // Replaces extraInfo; a null parse keeps nothing and binds nothing.
                    extraInfo = response.parseObject(BreakExtraInfo.class);
                    if (extraInfo != null) {
                        ((VoteDetailActivity) getActivity()).setSubscribed(extraInfo.isFollow);
                        bindTopics();
                    }
                }
                break;
            case 105:
                if (response.code == 200) {
                    extraInfo = response.parseObject(BreakExtraInfo.class);
                    if (extraInfo != null) {
                        ((VoteDetailActivity) getActivity()).setSubscribed(extraInfo.isFollow);
                        bindTopics();
                        // The 105 path runs after login. It follows automatically (followType 1)
                        // when the user is not already following.
                        if (!extraInfo.isFollow){
                            requestFollow(mId, 1);
                        }

                    }
                }
                break;
        }
    }

    /**
     * An empty or null topic list returns and leaves the topic views unchanged. Exactly two topics
     * show both; any other count shows only the first. The click handlers read extraInfo when
     * tapped, not when bound.
     */
    private void bindTopics() {
        if (extraInfo.topicList == null || extraInfo.topicList.isEmpty()) {
            return;
        }
        if (extraInfo.topicList.size() == 2) {
            topic1View.setVisibility(View.VISIBLE);
            topic2View.setVisibility(View.VISIBLE);
            topic1View.setText("#" + extraInfo.topicList.get(0).topicName + "#");
            topic2View.setText("#" + extraInfo.topicList.get(1).topicName + "#");
            topic1View.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TopicDetailActivity.start(getActivity(), extraInfo.topicList.get(0).topicId, extraInfo.topicList.get(0).topicName);
                }
            });

            topic2View.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TopicDetailActivity.start(getActivity(), extraInfo.topicList.get(1).topicId, extraInfo.topicList.get(1).topicName);
                }
            });
        } else {
            topic1View.setVisibility(View.VISIBLE);
            topic1View.setText("#" + extraInfo.topicList.get(0).topicName + "#");
            topic1View.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TopicDetailActivity.start(getActivity(), extraInfo.topicList.get(0).topicId, extraInfo.topicList.get(0).topicName);
                }
            });
        }
    }

    /**
     * followType 1 follows and 2 unfollows, as onSubscribe chooses. The result comes back as
     * request 104.
     */
    private void requestFollow(int id, int followType) {
        Map<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(id));
        params.put("followType", String.valueOf(followType));
        params.put("type", "3");

        String url = ApiUrls.URL_FOLLOW;
        NetworkManager.getInstance().startPostRequest(this, 104, null, url, params, null);
    }


    /**
     * Code 1004, the login started by onSubscribe, refetches extra info through 105, which may
     * follow automatically. Code 1001 refetches through 103 with no follow. Any other code goes to
     * the base class.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1004) {
            NetworkManager.getInstance().startRequest(this, 105, null, TalkApi.getExtraInfoUrl(mId));
        } else if (requestCode == 1001) {
            NetworkManager.getInstance().startRequest(this, 103, null, TalkApi.getExtraInfoUrl(mId));
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Expects breakInfo to be loaded. The helper and share bean are created on the first call and
     * reused, so later changes to breakInfo do not reach the share content.
     */
    public void onShare() {
        if (mShareUtil == null) {
            mShareUtil = new ShareHelper(getActivity(), getChildFragmentManager(), ShareScene.VOTE);
        }
        if (mShareBean == null) {
            mShareBean = new ShareBean(
                    breakInfo.title, breakInfo.shareDescription,
                    breakInfo.imageUrl, breakInfo.shortUrl, ShareType.BREAK);
            mShareBean.showPicUrl = breakInfo.showPicUrl;
            mShareBean.type = 10;
            mShareBean.typeId = String.valueOf(mId);
            mShareBean.contentType = 10;
        }

        mShareUtil.setStatParams(
                StatsReporter.ResourceType.VOTE.getValue(), "", mShareBean.link, -1);
        mShareUtil.share(mShareBean);
        Analytics.onEvent(getActivity(), "vp_share_click", statParams);
    }

    public void onSubscribe() {
        if (VopenApp.isLoggedIn()) {
            // Expects extraInfo to be loaded when logged in. If not logged in, it opens login with
            // request code 1004.
            int followType = extraInfo.isFollow ? 2 : 1;
            requestFollow(mId, followType);
        } else {
            LoginActivity.startForResult(getActivity(), 5, 1004);

        }
    }
}
