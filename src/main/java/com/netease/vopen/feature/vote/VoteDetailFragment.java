/*
 * Shows a vote detail screen: the vote description, its options and a vote button as list headers
 * above the vote's comment list, plus a comment bar for like, collect and share. onCreateView
 * builds the header views and starts the extra-info request, and onViewCreated starts the detail
 * request. Every network reply goes to networkCallBack, which routes on the request code. The
 * detail reply fills breakInfo and the options, binds the headers and loads comments. The
 * extra-info reply binds the topic header and the comment bar. breakInfo, voteInfos and voteTotal
 * are shared between the vote adapter's listener, the button and submitVote.
 */
package com.netease.vopen.feature.vote;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.api.ContentUrls;
import com.netease.vopen.api.stats.StatisticsApi;
import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.beans.ShareBean;
import com.netease.vopen.beans.VoteDetailBean;
import com.netease.vopen.beans.VoteInfo;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.constant.ShareType;
import com.netease.vopen.event.EventMessage;
import com.netease.vopen.beans.BreakExtraInfo;
import com.netease.vopen.beans.BreakInfo;
import com.netease.vopen.feature.classbreak.beans.ImageBean;
import com.netease.vopen.feature.classbreak.community.CommunityDataManager;
import com.netease.vopen.feature.classbreak.community.ideadtl.IdeaDetailEvent;
import com.netease.vopen.feature.classbreak.community.preview.PicturePreviewActivity;
import com.netease.vopen.feature.classbreak.community.votedtl.VoteDetailActivity;
import com.netease.vopen.feature.classbreak.ui.topicdetail.TopicDetailActivity;
import com.netease.vopen.feature.cmt.bcmt.SendCmtActivity;
import com.netease.vopen.feature.login.LoginActivity;
import com.netease.vopen.feature.login.helper.LoginHelper;
import com.netease.vopen.feature.login.manager.LoginListener;
import com.netease.vopen.feature.login.manager.LoginManager;
import com.netease.vopen.feature.mycenter.timeline.TimeLinePublisher;
import com.netease.vopen.feature.newcmt.beans.CmtNumBean;
import com.netease.vopen.feature.newcmt.beans.CmtType;
import com.netease.vopen.feature.newcmt.ui.BaseCmtFragment;
import com.netease.vopen.feature.newcmt.ui.CmtListFragment;
import com.netease.vopen.feature.newcmt.ui.HotCmtListActivity;
import com.netease.vopen.feature.newcmt.ui.NewCmtDetailActivity;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.share.ShareHelper;
import com.netease.vopen.share.channel.ShareChannelRegistry;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.device.DeviceUtil;
import com.netease.vopen.util.display.DisplayUtil;
import com.netease.vopen.util.image.ImageLoader;
import com.netease.vopen.util.image.ImageUtils;
import com.netease.vopen.util.stat.OpenEventRecorder;
import com.netease.vopen.util.text.TextUtil;
import com.netease.vopen.util.time.TimeFormatUtil;
import com.netease.vopen.view.CmtEditLayout;
import com.netease.vopen.view.NoScrollListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Uses the comment list from CmtListFragment and adds its own header views. It receives login
 * events through LoginListener and every network reply through NetworkCallback.
 */
public class VoteDetailFragment extends CmtListFragment
        implements LoginListener, NetworkCallback {

    protected int pageNum;
    protected ShareHelper shareHelper;
    private LayoutInflater inflater;
    /**
     * Running total of all option vote counts, summed from the detail reply. submitVote raises it
     * by the number of new selections and uses it as the divisor for each option's progress.
     */
    private int voteTotal;
    private BreakInfo breakInfo;
    /**
     * Backing list shared with voteAdapter; the adapter is built over this same instance, so
     * entries added here appear after notifyDataSetChanged.
     */
    private List<VoteInfo> voteInfos;
    private BreakVoteAdapter voteAdapter;
    private View detailInfoView;
    private NoScrollListView voteListView;
    private View voteBtnView;
    /**
     * Header views in the order they are added: description, option list, vote button, topic
     * header. getHeaderViews returns this list.
     */
    private List<View> views;
    private View topicHeaderView;
    private TextView firstTopicView;
    private TextView secondTopicView;
    private CmtEditLayout cmtEditLayout;
    private CommunityDataManager communityApi;
    protected int voteId;
    /**
     * Replaced by each 103 or 105 reply; bindTopics reads it and hands it to the comment bar.
     */
    public BreakExtraInfo extraInfo;
    protected ShareBean shareBean;
    /**
     * Gets "activityID" in onViewCreated and is sent with the vote-click tracking event.
     */
    private Map<String, String> statParams = new HashMap<>();


    /**
     * Puts the vote id under "_vote_id" for onCreateView to read back. The break id is stored as a
     * string under "content_id", and the comment type is fixed to VOTE.
     */
    public static VoteDetailFragment newInstance(int voteId, int breakId) {

        Bundle args = new Bundle();
        args.putInt("_vote_id", voteId);
        args.putSerializable("type", CmtType.VOTE);
        args.putString("content_id", String.valueOf(breakId));

        VoteDetailFragment fragment = new VoteDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stored before reportFragmentStay runs, because the header views are inflated with it.
        this.inflater = inflater;
        Bundle args = getArguments();
        voteId = args.getInt("_vote_id");
        pageNum = 1;

        // Routes comment-list actions to other screens: the hot-comment list, one comment's
        // detail, or the image preview. Nickname taps do nothing.
        setCallback(new Callback2() {
            @Override
            public void onNumUpdate(String type, CmtNumBean numBean, CmtType cmtType) {
                // With no type there is nothing to open. A null numBean still opens the list, with
                // a hot count of 0.
                if (TextUtils.isEmpty(type)){
                    return;
                }

                int hot = numBean == null ? 0 : numBean.getHotCommentNum();
                HotCmtListActivity.start(getActivity(), type, hot, cmtType);
            }

            @Override
            public void onCmtClick(String cmtId, CmtType cmtType) {
                // The comment id arrives as a string. A non-numeric id makes parseInt throw, and
                // the catch then opens nothing.
                try {
                    NewCmtDetailActivity.start(getActivity(), Integer.parseInt(cmtId), 0, 1, cmtType);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onTextClick(String nickname) {
            }

            @Override
            public void previewImages(View viewGroup, int position, final ImageBean image, final ArrayList<ImageBean> imageList) {
                // Needs a view, an image and a non-empty list; otherwise no preview starts.
                if (viewGroup == null || image == null || imageList == null || imageList.size() <= 0) {
                    return;
                }
                // The parent of the tapped view is handed to VoteDetailActivity only when that is
                // the host activity. The preview starts either way.
                ViewGroup frameLayout = (ViewGroup) viewGroup.getParent();
                if (getActivity() instanceof VoteDetailActivity) {
                    ((VoteDetailActivity) getActivity()).setNineGridLayoutParent(frameLayout);
                }
                PicturePreviewActivity.start(getActivity(), position, imageList, viewGroup, true);
            }

        });

        // Builds every header view and fills views before super.onCreateView is called. It must
        // follow the inflater assignment above.
        reportFragmentStay();
        hideNoData();
        // Paired with removeListener in onDestroyView, so login callbacks stop once the view is
        // gone.
        LoginManager.getInstance().addListener(this);
        // The root view comes from the base class. This fragment only adds callbacks, headers and
        // requests around it.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(final View root, Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);
        // Starts the detail request (code 101) once the view exists. Its reply shows or hides
        // loadingView.
        loadVoteDetail();
        statParams.put("activityID",String.valueOf(voteId));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Enables the options menu; the detail reply calls invalidateOptionsMenu so the menu is
        // rebuilt after breakInfo is set.
        setHasOptionsMenu(true);
    }

    /**
     * Order matters here. The option list must be inflated before initVoteAdapter sets its
     * adapter. views must exist before initTopicHeader appends to it.
     */
    private void reportFragmentStay() {
        views = new ArrayList<>();

        detailInfoView = inflater.inflate(R.layout.layout_break_detail_info, null);
        voteListView = (NoScrollListView) inflater.inflate(R.layout.layout_vote_listview, null);
        voteBtnView = inflater.inflate(R.layout.layout_break_vote_btn, null);

        initVoteAdapter();

        views.add(detailInfoView);
        views.add(voteListView);
        views.add(voteBtnView);

        // Adds the topic header as the fourth header view. Both topic views start without text
        // until bindTopics runs.
        initTopicHeader();

        // The comment bar and the community data manager exist only inside VoteDetailActivity.
        // Elsewhere bindExtraInfo skips binding, and no like, collect or share listener is set.
        if (getActivity() instanceof VoteDetailActivity) {

            cmtEditLayout = ((VoteDetailActivity) getActivity()).getCmtEditLayout();
            communityApi = new CommunityDataManager();
        }



    }

    /**
     * Inflates the topic header with the application context and gives both topic views one shared
     * topic icon on their left.
     */
    private void initTopicHeader(){


        Drawable drawable = getContext().getResources().getDrawable(R.drawable.ic_community_topic);
        // setCompoundDrawables needs explicit bounds; the icon is 9dp square, converted to pixels
        // for this device.
        drawable.setBounds(0, 0, DeviceUtil.dpToPx(getActivity(), 9), DeviceUtil.dpToPx(getActivity(), 9));


        topicHeaderView = View.inflate(VopenApplicationLike.context(), R.layout.break_topic_header_layout, null);

        firstTopicView = (TextView) topicHeaderView.findViewById(R.id.break_topic_1);
        firstTopicView.setCompoundDrawables(drawable,null,null,null);

        secondTopicView = (TextView) topicHeaderView.findViewById(R.id.break_topic_2);
        secondTopicView.setCompoundDrawables(drawable,null,null,null);

        views.add(topicHeaderView);
    }

    /**
     * Fills the description header from breakInfo: image, title, description, relative publish
     * time and view count. Does nothing until the detail reply has set breakInfo.
     */
    private void bindBreakInfo() {
        if (breakInfo == null) return;

        SimpleDraweeView head = (SimpleDraweeView) detailInfoView.findViewById(R.id.img_iv);
        TextView title = (TextView) detailInfoView.findViewById(R.id.title_tv);
        TextView intro = (TextView) detailInfoView.findViewById(R.id.intro_tv);
        TextView time = (TextView) detailInfoView.findViewById(R.id.time_tv);
        TextView count = (TextView) detailInfoView.findViewById(R.id.count_tv);

        // Builds a screen-sized image URL only when an image URL exists. The height is half the
        // width, for example 1080 wide gives 540 high.
        if (!TextUtils.isEmpty(breakInfo.imageUrl)) {
            int width = DisplayUtil.getScreenWidth(getActivity());
            int height = width / 2;
            breakInfo.showPicUrl = ImageUtils.buildImageUrlDefault(breakInfo.imageUrl, width, height);
        }
        // A null showPicUrl is passed as an empty string.
        ImageLoader.loadImage(head, breakInfo.showPicUrl == null ? "" : breakInfo.showPicUrl);
        title.setText(breakInfo.title);

        intro.setText(breakInfo.description);

        time.setText(TimeFormatUtil.formatRelativeTime(breakInfo.publishTime));

        // A view count of 0 hides the count text. Any other count is formatted and shown.
        if (breakInfo.viewCount == 0) {
            count.setVisibility(View.GONE);
        } else {
            count.setVisibility(View.VISIBLE);
            count.setText(getString(R.string.break_join_count, TextUtil.formatCount(breakInfo.viewCount)));
        }
    }

    /**
     * Creates the empty option list and resets voteTotal to 0. The check listener decides whether
     * a tapped option is selected, based on breakInfo.maxSelect.
     */
    private void initVoteAdapter() {
        voteInfos = new ArrayList<>();
        voteTotal = 0;
        voteAdapter = new BreakVoteAdapter(getActivity(), voteInfos);

        voteListView.setAdapter(voteAdapter);

        voteAdapter.setCheckListener(new BreakVoteAdapter.VoteCheckListener() {
            @Override
            public boolean onVoteChecked(VoteInfo info) {
                // Taps before the detail reply arrives change nothing.
                if (breakInfo == null) {
                    return false;
                }

                // Tapping a selected option unselects it; the listener then returns false.
                if (info.isVote) {
                    info.isVote = false;
                    voteAdapter.removeSelected(info);
                } else {
                    // Adds the option while below the limit. For example, with maxSelect 3 and 2
                    // already selected, the third is accepted.
                    if (voteAdapter.getSelectedCount() < breakInfo.maxSelect) {
                        info.isVote = true;
                        voteAdapter.addSelected(info);

                        return true;
                    }

                    // single choice: selecting another option replaces the current one
                    if (breakInfo.maxSelect == 1) {
                        voteAdapter.clearSelection();
                        info.isVote = true;
                        voteAdapter.addSelected(info);

                        return true;
                    }

                    // Reached only when the limit is full and maxSelect is above 1. With maxSelect
                    // 3 and 3 selected, a fourth tap shows the toast and changes nothing.
                    ToastUtil.showShortToast(R.string.select_too_much);
                }
                return false;
            }
        });
    }

    /**
     * Shows the button disabled once breakInfo says the user has voted. Otherwise a click with at
     * least one selection submits the vote.
     */
    private void bindVoteButton() {
        if (breakInfo == null) {
            return;
        }

        final TextView voteBtn = (TextView) voteBtnView.findViewById(R.id.vote_btn);
        if (breakInfo.isVote) {
            voteBtn.setEnabled(false);
            voteBtn.setText(R.string.vote_already);
        } else {
            voteBtn.setEnabled(true);
            voteBtn.setText(R.string.vote);
        }

        voteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty selection only shows a toast and submits nothing.
                if (voteAdapter.getSelectedCount() < 1) {
                    ToastUtil.showShortToast(R.string.select_too_less);
                } else {
                    submitVote();

                    // The already-voted state, the progress display and the disabled button are
                    // set right after submitVote is called. The 102 reply changes none of them.
                    breakInfo.isVote = true;
                    voteAdapter.setProgressMode(true, true);

                    voteBtn.setText(R.string.vote_already);
                    voteBtn.setEnabled(false);

                    // Records the click together with statParams, which holds the vote id.
                    OpenEventRecorder.trackEvent(getActivity(),"vp_vote_click",statParams);
                }
            }
        });
    }


    @Override
    public List<View> getHeaderViews() {
        return views;
    }


    /**
     * Loads the VOTE comments for this vote id. It is called only after a successful detail reply.
     */
    private void loadComments() {

        refreshComments(CmtType.VOTE, String.valueOf(voteId));

    }

    /**
     * Requests the extra info for this vote under code 103. networkCallBack passes the reply to
     * bindTopics.
     */
    public void hideNoData() {
        NetworkManager.getInstance().startRequest(this, 103, null, ContentUrls.getExtraInfoUrl(voteId));
    }

    /**
     * Shows the loading state and replaces any detail request still in flight, so only one 101
     * reply is pending at a time.
     */
    private void loadVoteDetail() {
        loadingView.showLoading();

        NetworkManager.getInstance().cancelRequest(this, 101);
        NetworkManager.getInstance().startRequest(this, 101, null, ContentUrls.getVoteDetailUrl(voteId));
    }

    /**
     * Counts the selected options locally, recomputes every option's share of the total, then
     * posts the selected item ids.
     */
    private void submitVote() {
        // The total grows by one for each selected option, because each selected option gets one
        // added vote below.
        voteTotal += voteAdapter.getSelectedCount();

        JSONArray jsonArray = new JSONArray();
        for (VoteInfo voteInfo : voteInfos) {
            JSONObject jsonObject = new JSONObject();
            if (voteInfo.isVote) {
                voteInfo.voteCount++;

                try {
                    jsonObject.put("itemId", voteInfo.id);
                    jsonArray.put(jsonObject);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Every option, selected or not, gets a new share. For example, with a total of 10 and
            // two options selected, the total becomes 12. A selected option with 3 votes goes to 4
            // and 4/12 ≈ 0.33, and an unselected option with 5 stays at 5/12 ≈ 0.42.
            voteInfo.progress = voteInfo.voteCount / (float) voteTotal;
        }

        // With no selected items no request is posted, though the progress values above are
        // already updated.
        if (jsonArray.length() == 0) {
            return;
        }

        // Cancels an earlier pending vote post, so only the newest 102 reply is handled.
        NetworkManager.getInstance().cancelRequest(this, 102);

        HashMap<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(voteId));
        params.put("voteJson", jsonArray.toString());

        // The server gets the vote id and a JSON array of {"itemId": id} objects, one per selected
        // option.
        NetworkManager.getInstance().postRequest(this, 102, null, ApiEndpoints.classBreakVoteUrl, params, null);

        StatisticsApi.logIdEvent(String.valueOf(voteId), 10, 0, 8);
    }

    /**
     * Binds the comment bar to info: like state and count, collect state and count, and share
     * count. Each call replaces the bar's listener, so it always acts on the latest info object.
     */
    public void bindExtraInfo(final BreakExtraInfo info) {
        if (cmtEditLayout != null && info != null) {
            cmtEditLayout.setVoteState(info.isVote(), info.getLikeCount());
            cmtEditLayout.setFollowState(info.isFollow(), info.getFollowCount());
            cmtEditLayout.setShareCount(info.getShareCount());
            // The reply, vote, follow and share buttons call showNoData, toggleLike, toggleFollow
            // and shareBreak.
            cmtEditLayout.setListener(new CmtEditLayout.CmtEditListener() {
                @Override
                public void onReplyClick() {
                    showNoData();
                }

                @Override
                public void onVoteClick() {
                    toggleLike(info);
                }

                @Override
                public void onFollowClick() {
                    toggleFollow(info);
                }

                @Override
                public void onShareClick() {
                    shareBreak(info);
                }

            });
        }

    }

    /**
     * Opens the comment composer for this vote when logged in, and otherwise opens login.
     */
    public void showNoData() {
        if (LoginHelper.isLogin()) {
            SendCmtActivity.startForResult(getActivity(), 1, String.valueOf(voteId), 10);
        } else {
            LoginActivity.startActivity(getActivity());
        }
    }

    /**
     * Needs a login first. The collect state and count change only after the server reports
     * success, and then the bar is rebound.
     */
    public void toggleFollow(final BreakExtraInfo breakExtra) {
        if (breakExtra == null) {
            return;
        }

        if (LoginHelper.isLogin()) {

            // 2 cancels the collection, 1 adds it
            final int action = breakExtra.isFollow ? 2 : 1;
            // communityApi exists only when the comment bar does, and the bar's listener is this
            // method's only caller here.
            communityApi.requestFollowStatus(voteId, action, 3,
                    new CommunityDataManager.ResultCallback() {
                        @Override
                        public void onSuccess(NetResponse response) {
                            if (action == 1) {
                                breakExtra.setFollow(true);
                                breakExtra.setFollowCount(breakExtra.getFollowCount() + 1);
                                ToastUtil.showShortToast("收藏成功");
                            } else {
                                breakExtra.setFollow(false);
                                // The count is never shown below zero; for example, 0 minus 1 is
                                // clamped to 0.
                                int count = breakExtra.getFollowCount() - 1;
                                breakExtra.setFollowCount(count >= 0 ? count : 0);
                                ToastUtil.showShortToast("取消收藏成功");
                            }
                            EventBus.getDefault().post(new IdeaDetailEvent(EventMessage
                                    .EventType.EVENT_COLLECT_QSTN, null));
                            // Rebinds the bar so it shows the new state and count.
                            bindExtraInfo(breakExtra);
                        }

                        @Override
                        public void onFailure(NetResponse response) {
                            // Code -1 shows the local no-network text. Any other failure shows the
                            // server's message.
                            String noNetwork = getActivity().getResources().
                                    getString(R.string.net_close_error);
                            ToastUtil.showShortToast(response.code == -1 ? noNetwork : response.message);
                        }
                    });
        } else {
            LoginActivity.startActivity(getActivity());
        }
    }

    /**
     * Flips the like state on the server and then mirrors the flip locally. Sends login first if
     * needed.
     */
    public void toggleLike(final BreakExtraInfo breakExtra) {
        if (breakExtra == null) {
            return;
        }

        if (!LoginHelper.isLogin()) {
            LoginActivity.startActivity(getActivity());
            return;
        }

        communityApi.requestLikeStatus(21, voteId, new CommunityDataManager.ResultCallback() {
            @Override
            public void onSuccess(NetResponse response) {
                // The new state is chosen from the local value: 0 becomes liked with count + 1,
                // and any other value becomes unliked with count − 1, floored at 0.
                if (breakExtra.getIsVote() == 0) {
                    breakExtra.setIsVote(1);
                    breakExtra.setLikeCount(breakExtra.getLikeCount() + 1);
                    bindExtraInfo(breakExtra);
                    EventBus.getDefault().post(new IdeaDetailEvent(EventMessage.EventType
                                    .EVENT_VOTE_ADD , voteId));
                } else {
                    breakExtra.setIsVote(0);
                    int count = breakExtra.getLikeCount() - 1;
                    breakExtra.setLikeCount(count >= 0 ? count : 0);
                    bindExtraInfo(breakExtra);
                    EventBus.getDefault().post(new IdeaDetailEvent(EventMessage.EventType
                            .EVENT_VOTE_DEL , voteId));
                }
            }

            @Override
            public void onFailure(NetResponse response) {
                ToastUtil.showShortToast(response.code == -1
                        ? getActivity().getResources().getString(R.string.net_close_error)
                        : response.message);
            }
        });
    }

    /**
     * Creates ShareHelper on first use and shares the cached share bean over all registered
     * channels.
     */
    public void shareBreak(BreakExtraInfo info) {
        if (shareHelper == null) {
            shareHelper = new ShareHelper(getActivity());
        }

        // Built once from breakInfo and reused on later shares; nothing is shared until breakInfo
        // is loaded.
        if (shareBean == null) {
            if (breakInfo == null) {
                return;
            }
            shareBean = new ShareBean(breakInfo.title, breakInfo.shareDescription, ContentUrls
                    .getDefaultImageUrl(), breakInfo.shortUrl, ShareType.BREAK);
            shareBean.showPicUrl = ContentUrls
                    .getDefaultImageUrl();
            shareBean.type = 10;
            shareBean.typeId = String.valueOf(voteId);
            shareBean.contentType = 10;
            shareBean.img_open_url = breakInfo.imageUrl;
            shareBean.shareType = ShareType.BREAK;
        }

        // Uses the registry's current channel list each time.
        shareHelper.share(ShareChannelRegistry.Companion.getInstance().getChannels(), shareBean, null);

    }

    /**
     * Dispatches replies by request code: 101 for the detail, 102 for the vote post, and 103 or
     * 105 for the extra info.
     */
    @Override
    public void networkCallBack(int requestCode, Bundle bundle, NetResponse response) {
        switch (requestCode) {
            // A 200 reply with breakInfo binds the headers, sets the progress mode from the voted
            // state and loads comments. A missing body or breakInfo shows the failure view.
            case 101:
                if (response.code == 200) {
                    VoteDetailBean voteDetailBean = response.parseData(VoteDetailBean.class);
                    if (voteDetailBean != null) {
                        breakInfo = voteDetailBean.classBreak;
                        if (breakInfo != null) {
                            loadingView.hideLoading();

                            Activity activity = getActivity();
                            if (activity != null) {
                                activity.invalidateOptionsMenu();
                            }

                            bindBreakInfo();

                            bindVoteButton();

                            voteAdapter.setProgressMode(breakInfo.isVote, false);
                            loadComments();

                        } else {
                            loadingView.showLoadFailed();
                        }

                        // Options are appended and their vote counts added to voteTotal even when
                        // breakInfo is null. Items are flattened across all option groups in reply
                        // order.
                        if (voteDetailBean.optionList != null) {
                            for (VoteDetailBean.OptionBean optionBean : voteDetailBean.optionList) {
                                if (optionBean.itemList != null) {
                                    for (VoteInfo voteInfo : optionBean.itemList) {
                                        voteTotal += voteInfo.voteCount;
                                        voteInfos.add(voteInfo);
                                    }
                                }
                            }

                            voteAdapter.notifyDataSetChanged();
                        }
                    } else {
                        loadingView.showLoadFailed();
                    }
                } else if (response.code == -1) {
                    loadingView.showNoNetwork();
                } else {
                    loadingView.showLoadFailed();
                }
                break;
            // On success a timeline post is published only for a logged-in user. Failures are
            // silently ignored.
            case 102:
                if (response.code == 200) {
                    // The post carries this vote id as its content id.
                    if (LoginHelper.isLogin()) {
                        TimeLinePublisher.TimeLinePost post = new TimeLinePublisher.TimeLinePost(13);
                        post.setContentId(String.valueOf(voteId));
                        post.setContentType(10);
                        new TimeLinePublisher(null).publish(post);
                    }

                }
                break;
            // Reply to the request started in onCreateView. A parsed body replaces extraInfo and
            // rebinds topics and the comment bar.
            case 103:
                if (response.code == 200) {
                    extraInfo = response.parseData(BreakExtraInfo.class);
                    if (extraInfo != null) {
                        bindTopics();
                    }
                }
                break;
            // Reply to the request re-sent after login; it is handled the same way as 103.
            case 105: {
                if (response.code == 200) {
                    extraInfo = response.parseData(BreakExtraInfo.class);
                    if (extraInfo != null) {
                        bindTopics();
                    }
                }
            }
            break;
        }
    }
    /**
     * Shows the topic names from extraInfo and opens a topic's detail on tap, then always binds
     * the comment bar. Callers pass a non-null extraInfo.
     */
    private void bindTopics(){
        if (extraInfo.topicList != null && !extraInfo.topicList.isEmpty()) {
            // Exactly two topics show both views. One topic, or more than two, shows only the
            // first.
            if (extraInfo.topicList.size() == 2) {
                firstTopicView.setVisibility(View.VISIBLE);
                secondTopicView.setVisibility(View.VISIBLE);
                firstTopicView.setText(" " + extraInfo.topicList.get(0).topicName);
                secondTopicView.setText(" " + extraInfo.topicList.get(1).topicName);
                firstTopicView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TopicDetailActivity.gotoTopicDetailActivity(getActivity(), extraInfo.topicList.get(0).topicId, extraInfo.topicList.get(0).topicName);
                    }
                });
                secondTopicView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TopicDetailActivity.gotoTopicDetailActivity(getActivity(), extraInfo.topicList.get(1).topicId, extraInfo.topicList.get(1).topicName);
                    }
                });
            } else {
                firstTopicView.setVisibility(View.VISIBLE);
                firstTopicView.setText(" " + extraInfo.topicList.get(0).topicName);
                firstTopicView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TopicDetailActivity.gotoTopicDetailActivity(getActivity(), extraInfo.topicList.get(0).topicId, extraInfo.topicList.get(0).topicName);
                    }
                });
            }
        }
        // Runs even with no topics, so the comment bar still gets the like, collect and share
        // state.
        bindExtraInfo(extraInfo);
    }

    @Override
    public void onPreExecute(int requestCode) {

    }

    @Override
    public void onCancelled(int requestCode) {

    }

    /**
     * Results for request code 1004 are consumed here and not passed on; all other codes go to the
     * base class.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1004:
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * After the base class shows the counts, posts an event with a list of the content id as an
     * int, followed by the common comment count.
     */
    @Override
    public void showCmtCount(CmtNumBean bean) {
        super.showCmtCount(bean);
        // contentId must parse as an integer, or parseInt throws.
        ArrayList<Integer> list = new ArrayList<>();
        list.add(Integer.parseInt(contentId));
        list.add(bean.getCommonCommentNum());
        EventBus.getDefault().post(new IdeaDetailEvent(EventMessage.EventType.EVENT_CMT_CHANGE, list));
    }

    /**
     * Drops pending community callbacks and the login listener before the base view is destroyed.
     */
    @Override
    public void onDestroyView() {
        if (communityApi != null) {
            communityApi.clearCallbacks();
        }
        LoginManager.getInstance().removeListener(this);
        super.onDestroyView();
    }

    /**
     * After a login, fetches the extra info again under code 105 so the comment bar shows this
     * user's like and collect state.
     */
    @Override
    public void login(String userId, String userName, int loginType, Bundle bundle) {

        NetworkManager.getInstance().startRequest(this, 105, null, ContentUrls.getExtraInfoUrl(voteId));
    }

    @Override
    public void logout() {
    }
}
