/*
 * Feeds a RecyclerView with one comment thread: an optional row for the thread's top comment (the
 * detail), an optional highlighted current reply, then the reply list, or a single empty-state row
 * when that list is empty. Callers pass the three data sources through setData and the listener
 * setters. getItemCount and getItemViewType work out the row order again from those fields on
 * every call, so positions shift whenever the data changes. CommentViewHolder fills each comment
 * row, sends user taps out through the listener interfaces and reports analytics events through
 * GalaxyReporter. A vote tap records the tapped icon in voteAnim; playUpAnimation then plays on
 * that icon, and VoteAnimListener clears it and refreshes all rows when the animation ends.
 */
package com.netease.vopen.feature.newcmt.adapter;

import android.animation.Animator;
import android.app.Activity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.feature.login.LoginActivity;
import com.netease.vopen.feature.login.helper.LoginHelper;
import com.netease.vopen.feature.login.account.LoginUserInfo;
import com.netease.vopen.feature.newcmt.beans.CmtType;
import com.netease.vopen.feature.newcmt.beans.ICmtDetail;
import com.netease.vopen.feature.newcmt.beans.ICmtList;
import com.netease.vopen.feature.video.free.VActionManager;
import com.netease.vopen.util.CommentHintUtils;
import com.netease.vopen.util.TimeUtil;
import com.netease.vopen.util.device.DeviceUtil;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.ENTRYXBean;
import com.netease.vopen.util.galaxy.bean.TIEDINGBean;
import com.netease.vopen.util.image.ImageLoader;
import com.netease.vopen.util.image.ImageUtils;
import com.netease.vopen.util.text.TextUtil;
import com.netease.vopen.view.ExpandableLayout2;
import com.netease.vopen.view.LoadingView;

import java.util.List;

/**
 * Every bind reads the shared fields below at bind time, so changing them only shows up after the
 * caller notifies the adapter.
 */
public class CmtAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Top comment of the thread. It is counted as a row only while its comment id is positive.
     * Reply rows also use it as the source of the content id and type sent in analytics.
     */
    private ICmtDetail detail;
    /**
     * Reply shown in its own highlighted row, counted only while its reply id is positive.
     * bindComment compares list items against it by reference, not by value.
     */
    private ICmtList currentCmt;
    /**
     * Replies shown after the header rows. A null list and an empty list both produce the single
     * empty-state row.
     */
    private List<ICmtList> cmtList;
    private CmtType cmtType;
    /**
     * When true, bindDetail shows the linked content block under the top comment for positive
     * detail types.
     */
    private boolean showDetail = false;

    private Activity activity;

    private OnVoteListener voteListener;
    private OnUserClickListener userClickListener;
    private OnItemClickListener itemClickListener;
    private OnPicClickListener picClickListener;
    private OnDeleteListener deleteListener;
    private OnReplyCountClickListener replyClickListener;

    private LayoutInflater inflater;

    /**
     * Icon of the row whose vote control was tapped last, held until the next playUpAnimation run
     * ends. Null means there is nothing to animate.
     */
    private LottieAnimationView voteAnim;

    public CmtAdapter(Activity activity) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        // Text width handed to ExpandableLayout2: window width less 70 dp. Example: a 1080 px
        // window at density 3 gives 1080 - 210 = 870 px.
        itemWidth = DeviceUtil.getWindowWidth(VopenApplicationLike.context()) - DeviceUtil.dpToPx(activity, 70);
    }

    public void setCmtType(CmtType type) {
        this.cmtType = type;
    }

    public void setShowDetail(boolean show) {
        this.showDetail = show;
    }

    /**
     * Stores the references only and makes no notify call, so the caller must notify the adapter
     * afterwards for rows to change.
     */
    public void setData(ICmtDetail detail, ICmtList current, List<ICmtList> cmtList) {
        this.detail = detail;
        this.currentCmt = current;
        this.cmtList = cmtList;
    }

    public void setVoteListener(OnVoteListener listener) {
        this.voteListener = listener;
    }

    public void setUserClickListener(OnUserClickListener listener) {
        this.userClickListener = listener;
    }

    public void setItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setPicClickListener(OnPicClickListener listener) {
        this.picClickListener = listener;
    }

    public void setDeleteListener(OnDeleteListener listener) {
        this.deleteListener = listener;
    }

    public void setReplyClickListener(OnReplyCountClickListener listener) {
        this.replyClickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // These view-type codes must match those returned by getItemViewType. An unknown code
        // falls back to the normal comment layout.
        switch (viewType) {
            case 201220: // detail header
                View view = inflater.inflate(R.layout.item_comment_layout, parent, false);
                // The top comment reuses the plain comment layout, with 4 dp top and 7 dp bottom
                // padding set in code.
                view.setPadding(0, DeviceUtil.dpToPx(activity, 4), 0, DeviceUtil.dpToPx(activity, 7));
                return new CommentViewHolder(view);
            case 201221: // current comment
                return new CommentViewHolder(inflater.inflate(R.layout.item_current_comment_layout, parent, false));
            case 201222: // header of all comments
                return new CommentViewHolder(inflater.inflate(R.layout.item_all_comment_head_layout, parent, false));
            case 201223: // normal comment
                return new CommentViewHolder(inflater.inflate(R.layout.item_comment_normal_layout, parent, false));
            case 201224: // empty list
                // The empty-state row is a LoadingView built in code and sized to fill the list,
                // not inflated from a layout.
                LoadingView loadingView = new LoadingView(activity);
                loadingView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                return new LoadingViewHolder(loadingView);
            default:
                return new CommentViewHolder(inflater.inflate(R.layout.item_comment_normal_layout, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only CommentViewHolder rows read data. The empty-state row just switches its LoadingView
        // to the no-comments state.
        if (holder instanceof CommentViewHolder) {
            CommentViewHolder commentViewHolder = (CommentViewHolder) holder;
            // The type is recomputed from the position, so it has to agree with what
            // onCreateViewHolder built for that position.
            switch (getItemViewType(position)) {
                case 201220:
                    commentViewHolder.bindDetail(detail);
                    break;
                case 201221:
                    commentViewHolder.bindComment(currentCmt);
                    if (cmtType != null) {
                        // The row title comes from the comment type when one was set; otherwise
                        // the layout's own text stays.
                        TextView textView = commentViewHolder.itemView.findViewById(R.id.current_cmt_title_tv);
                        textView.setText(CommentHintUtils.getCurrentLabel(cmtType));
                    }
                    break;
                case 201222:
                    // The all-comments header row also displays the first reply, so the reply list
                    // starts inside the header rather than after it.
                    commentViewHolder.bindComment(cmtList.get(0));
                    // The total comes from the detail, not from cmtList.size(), so it can exceed
                    // the number of loaded replies. A missing detail shows 0.
                    int cmtCount = detail != null ? detail.getAllCmtCount() : 0;
                    commentViewHolder.setAllCount(cmtCount);
                    if (cmtType != null) {
                        TextView textView = commentViewHolder.itemView.findViewById(R.id.all_cmt_title_tv);
                        textView.setText(CommentHintUtils.getAllLabel(cmtType));
                    }
                    break;
                case 201223:
                    // Maps a row position to a list index by subtracting the rows that come before
                    // the list. Example: a detail, a current reply and 5 replies give 7 rows, so
                    // position 3 maps to 3 - (7 - 5) = 1. Without a current reply there are 6
                    // rows, and position 2 maps to 1.
                    commentViewHolder.bindComment(cmtList.get(position - (getItemCount() - cmtList.size())));
                    break;
            }
        } else if (holder instanceof LoadingViewHolder) {
            ((LoadingViewHolder) holder).showEmpty();
        }
    }

    @Override
    public int getItemCount() {
        // Counts the rows that getItemViewType lays out. Example: a detail with comment id 10, a
        // current reply with reply id 0 and 4 replies give 1 + 0 + 4 = 5 rows. The same with an
        // empty list gives 1 + 0 + 1 = 2.
        int count = 0;
        if (detail != null && detail.getCommentId() > 0) {
            count++;
        }
        if (currentCmt != null && currentCmt.getReplyId() > 0) {
            count++;
        }
        if (cmtList != null && cmtList.size() > 0) {
            count += cmtList.size();
        } else {
            // Exactly one extra row stands for a null or empty list, so the empty state has a
            // position to be drawn in.
            count += 1; // empty footer
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is always given the top-comment type. The rest of the layout depends on
        // whether a current reply with a positive reply id exists.
        if (position == 0) {
            return 201220;
        } else {

            // With a current reply the order is detail, current reply, then the header or empty
            // row at position 2. This check must mirror the one in getItemCount so positions line
            // up.
            if (currentCmt != null && currentCmt.getReplyId() > 0) {
                if (position == 1) {
                    return 201221;
                } else if (position == 2) {
                    if (cmtList == null || cmtList.size() == 0) {
                        return 201224;
                    } else {
                        return 201222;
                    }
                } else {
                    return 201223;
                }
            } else {
                // Without a current reply, the header or empty row moves up to position 1 and
                // every later position is a normal reply.
                if (position == 1) {
                    if (cmtList == null || cmtList.size() == 0) {
                        return 201224;
                    } else {
                        return 201222;
                    }
                } else {
                    return 201223;
                }
            }
        }
    }


    /**
     * Holds every view that any of the comment layouts may contain. findViewById leaves a field
     * null when its id is absent from the inflated layout, and reportText is checked for null
     * before use.
     */
    public class CommentViewHolder extends RecyclerView.ViewHolder {

        public SimpleDraweeView avatar;
        public TextView nickname;
        public SimpleDraweeView levelImg;
        public SimpleDraweeView medalImg;
        public TextView timeText;
        public ExpandableLayout2 contentView;
        public SimpleDraweeView commentPic;
        public View detailLayout;
        public TextView detailTag;
        public TextView detailTitle;
        public TextView countText;

        public TextView voteCountText;
        public LottieAnimationView voteIcon;
        public TextView reportText;
        public TextView deleteText;
        public ImageView vIcon;

        public CommentViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.item_comment_avatar_sdv);
            nickname = itemView.findViewById(R.id.item_comment_user_nickname_tv);
            levelImg = itemView.findViewById(R.id.item_level_sdv);
            medalImg = itemView.findViewById(R.id.item_medal_sdv);
            timeText = itemView.findViewById(R.id.item_comment_time_tv);
            contentView = itemView.findViewById(R.id.item_comment_content_tv);
            commentPic = itemView.findViewById(R.id.item_comment_sdv);
            detailLayout = itemView.findViewById(R.id.item_comment_detail_layout);
            detailTag = itemView.findViewById(R.id.item_comment_detail_tag_tv);
            detailTitle = itemView.findViewById(R.id.item_comment_detail_title_tv);
            countText = itemView.findViewById(R.id.item_comment_count_tv);
            voteCountText = itemView.findViewById(R.id.item_comment_vote_count_tv);
            voteIcon = itemView.findViewById(R.id.item_comment_vote_iv);
            reportText = itemView.findViewById(R.id.jubao_view);
            deleteText = itemView.findViewById(R.id.item_comment_detail_delete_tv);
            vIcon = itemView.findViewById(R.id.v_icon);
        }

        /**
         * Fills a reply row from item and sets every click listener again on each call, because a
         * recycled holder keeps the listeners of the item it last showed.
         */
        public void bindComment(final ICmtList item) {

            ImageLoader.load(avatar, item.getAvatarUrl());
            ImageLoader.load(levelImg, item.getLevelImgMini());
            ImageLoader.load(medalImg, item.getMedalImg());
            timeText.setText(TimeUtil.formatRecentTime(item.getCmtTime()));
            // Reply rows never show a picture; only bindDetail makes this view visible.
            commentPic.setVisibility(View.GONE);
            // Honor position 1 puts the honor before the nickname and 2 puts it after. The
            // combined text goes through highlightKeywordsColor with the green colour. Any other
            // value shows the plain nickname.
            if (item.getHonorPos() == 1) {
                nickname.setText(TextUtil.highlightKeywordsColor(activity, "" + item.getHonor() + "" + item.getNickName(), activity.getResources().getColor(R.color.color_43b478)));
            } else if (item.getHonorPos() == 2) {
                nickname.setText(TextUtil.highlightKeywordsColor(activity, item.getNickName() + "" + item.getHonor() + "", activity.getResources().getColor(R.color.color_43b478)));
            } else {
                nickname.setText(item.getNickName());
            }

            // Content is chosen in three ways. The current reply addressed to the logged-in user
            // gets spans at fixed indices. A reply with a reply name gets the name prefixed and
            // coloured. Anything else keeps the raw text.
            CharSequence content = item.getCmtContent();
            // Reference comparison: only the exact object passed to setData as current gets this
            // treatment, even if a list entry has the same ids.
            if (currentCmt != null && currentCmt == item) {
                if (item.getUserIdTo().equals(LoginUserInfo.getUserId())) {
                    SpannableString highlightStr = new SpannableString("" + item.getCmtContent());
                    ForegroundColorSpan highlightSpan = new ForegroundColorSpan(activity.getResources().getColor(R.color.color_43b478));
                    ForegroundColorSpan hintSpan = new ForegroundColorSpan(activity.getResources().getColor(R.color.pay_999999));
                    // Fixed indices: grey over characters 0 to 2 and green over character 2.
                    highlightStr.setSpan(hintSpan, 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    highlightStr.setSpan(highlightSpan, 2, 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    highlightStr.setSpan(hintSpan, 3, 3 + 0, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    content = highlightStr;
                } else {
                    // An empty reply name leaves content as the raw text.
                    if (TextUtils.isEmpty(item.getReplyName())) {
                    } else {
                        SpannableString highlightStr = new SpannableString("" + item.getReplyName() + ":" + item.getCmtContent());
                        ForegroundColorSpan highlightSpan = new ForegroundColorSpan(activity.getResources().getColor(R.color.color_43b478));
                        ForegroundColorSpan hintSpan = new ForegroundColorSpan(activity.getResources().getColor(R.color.pay_999999));
                        highlightStr.setSpan(hintSpan, 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        // Green starts at index 2 and runs for the reply name's length, and grey
                        // covers the one character after it. Example: the reply name Amy (length
                        // 3) gives green over 2 to 5 and grey over 5 to 6.
                        highlightStr.setSpan(highlightSpan, 2, 2 + item.getReplyName().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        highlightStr.setSpan(hintSpan, 2 + item.getReplyName().length(), 2 + item.getReplyName().length() + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        content = highlightStr;
                    }

                }
            } else if (item.getParentId() != 0 && !TextUtils.isEmpty(item.getReplyName())) {
                SpannableString highlightStr = new SpannableString("" + item.getReplyName() + ":" + item.getCmtContent());
                ForegroundColorSpan highlightSpan = new ForegroundColorSpan(activity.getResources().getColor(R.color.color_43b478));
                ForegroundColorSpan hintSpan = new ForegroundColorSpan(activity.getResources().getColor(R.color.pay_999999));
                highlightStr.setSpan(hintSpan, 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                highlightStr.setSpan(highlightSpan, 2, 2 + item.getReplyName().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                highlightStr.setSpan(hintSpan, 2 + item.getReplyName().length(), 2 + item.getReplyName().length() + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                content = highlightStr;
            }
            // Registered before setContent. When the layout reports its collapsed text,
            // decorateCollapsedText applies the same spans to it, so the collapsed form keeps the
            // colouring of the full content.
            contentView.setOnDecorateCollapseCsListener(new ExpandableLayout2.OnDecorateCollapseCsListener() {
                @Override
                public void onDecorateCollapseCs(CharSequence text) {
                    if (!TextUtils.isEmpty(text)) {
                        CharSequence decorateCs = decorateCollapsedText(item, text);
                        contentView.setCollapsedCs(decorateCs);
                    }
                }
            });
            // The item's collapsed flag is passed negated as the third argument, and the listener
            // below writes the reported value back onto the item. The state therefore lives on the
            // data object and is restored when a recycled row is bound again.
            contentView.setContent(content, itemWidth, !item.isCollapsed());
            contentView.setOnExpandStateChangedListener(new ExpandableLayout2.OnExpandStateChangedListener() {
                @Override
                public void onExpandStateChanged(boolean expanded) {
                    item.setCollapsed(expanded);
                }
            });
            detailLayout.setVisibility(View.GONE);

            voteCountText.setText(TextUtil.formatCountAlt(item.getCmtVoteCount()));

            if (item.isVote()) {
                voteIcon.setImageResource(R.drawable.up_cmt_h_1);
            } else {
                voteIcon.setImageResource(R.drawable.up_cmt_new_n_1);
            }
            // Delete is offered only on the logged-in user's own replies. An empty user id always
            // hides it.
            if (!TextUtils.isEmpty(item.getUserId()) && item.getUserId().equals(LoginUserInfo.getUserId())) {
                deleteText.setVisibility(View.VISIBLE);
            } else {
                deleteText.setVisibility(View.GONE);
            }

            deleteText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (deleteListener != null) {
                        deleteListener.onDelete(item);
                    }
                }
            });

            // Vote tap: a logged-out user is sent to login with phone binding and nothing is
            // reported. Otherwise the listener gets the comment id and reply id, and this icon is
            // recorded for playUpAnimation.
            voteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!LoginHelper.isLogin()) {
                        LoginActivity.startActivityAndBindPhone(activity, true);
                        return;
                    }

                    if (voteListener != null) {
                        if (item.isVote()) {
                            voteListener.onCancelVote(item.getCommentId(), item.getReplyId());
                        } else {
                            voteListener.onVote(item.getCommentId(), item.getReplyId());
                        }
                        // Recorded only when a vote listener exists, so without one
                        // playUpAnimation has nothing to play.
                        voteAnim = voteIcon;
                    }

                    // The content id and type come from the adapter's detail, falling back to
                    // empty strings when no detail is set. The action reads item.isVote() at this
                    // point, after the listener has run.
                    TIEDINGBean tieDingBean = new TIEDINGBean();
                    tieDingBean.id = (detail == null ? "" : detail.getContentId());
                    tieDingBean.type = String.valueOf(detail == null ? "" : detail.getCmtDetailType());
                    tieDingBean.tie_id = String.valueOf(item.getCommentId());
                    tieDingBean.replay_id = String.valueOf(item.getReplyId());
                    tieDingBean._pt = "";
                    tieDingBean._pm = "";
                    tieDingBean.action = item.isVote() ? "cancel" : "ding";
                    GalaxyReporter.reportTieDing(tieDingBean);
                }
            });

            // The vote count text repeats the icon's vote handling, so tapping either one toggles
            // the same vote and records the same icon.
            voteCountText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!LoginHelper.isLogin()) {
                        LoginActivity.startActivityAndBindPhone(activity, true);
                        return;
                    }

                    if (voteListener != null) {
                        if (item.isVote()) {
                            voteListener.onCancelVote(item.getCommentId(), item.getReplyId());
                        } else {
                            voteListener.onVote(item.getCommentId(), item.getReplyId());
                        }
                        voteAnim = voteIcon;
                    }

                    TIEDINGBean tieDingBean = new TIEDINGBean();
                    tieDingBean.id = (detail == null ? "" : detail.getContentId());
                    tieDingBean.type = String.valueOf(detail == null ? "" : detail.getCmtDetailType());
                    tieDingBean.tie_id = String.valueOf(item.getCommentId());
                    tieDingBean.replay_id = String.valueOf(item.getReplyId());
                    tieDingBean._pt = "";
                    tieDingBean._pm = "";
                    tieDingBean.action = item.isVote() ? "cancel" : "ding";
                    GalaxyReporter.reportTieDing(tieDingBean);
                }
            });

            // The tap goes to the reply-count listener with the comment and reply ids. The null
            // check covers layouts that lack this view.
            if (reportText != null) {
                reportText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (replyClickListener != null) {
                            replyClickListener.onReplyCountClick(item.getCommentId(), item.getReplyId());
                        }
                    }
                });
            }


            // Avatar and nickname both open the user through userClickListener and report an entry
            // event, which is sent even when no listener is set.
            avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (userClickListener != null) {
                        userClickListener.onUserClick(item.getUserId());
                    }
                    ENTRYXBean entryXBean = new ENTRYXBean(detail == null ? "" : detail.getContentId(), String.valueOf(detail == null ? "" : detail.getCmtDetailType()), "", "", "");
                    GalaxyReporter.reportEntryx(entryXBean);
                }
            });
            nickname.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (userClickListener != null) {
                        userClickListener.onUserClick(item.getUserId());
                    }
                    ENTRYXBean entryXBean = new ENTRYXBean(detail == null ? "" : detail.getContentId(), String.valueOf(detail == null ? "" : detail.getCmtDetailType()), "", "", "");
                    GalaxyReporter.reportEntryx(entryXBean);
                }
            });
            // Count-text and whole-row taps report the entry event first, then call the ICmtList
            // overload of onItemClick.
            countText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ENTRYXBean entryXBean = new ENTRYXBean(detail == null ? "" : detail.getContentId(), String.valueOf(detail == null ? "" : detail.getCmtDetailType()), "", "", "");
                    GalaxyReporter.reportEntryx(entryXBean);
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(item);
                    }
                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ENTRYXBean entryXBean = new ENTRYXBean(detail == null ? "" : detail.getContentId(), String.valueOf(detail == null ? "" : detail.getCmtDetailType()), "", "", "");
                    GalaxyReporter.reportEntryx(entryXBean);
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(item);
                    }
                }
            });
            // The badge shows for user types 1 and 2 and is hidden for every other value.
            if (item.getUserType() == 1 || item.getUserType() == 2) {
                vIcon.setVisibility(View.VISIBLE);
            } else {
                vIcon.setVisibility(View.GONE);
            }
        }

        /**
         * Applies the spans from bindComment to text supplied by ExpandableLayout2 without adding
         * the prefix; the indices assume the text already begins like the full content built in
         * bindComment. Returns content unchanged when no rule applies, including the current reply
         * with an empty reply name.
         */
        public CharSequence decorateCollapsedText(ICmtList item, CharSequence content) {
            if (currentCmt != null && currentCmt == item) {
                if (item.getUserIdTo().equals(LoginUserInfo.getUserId())) {
                    SpannableString highlightStr = new SpannableString(content);
                    ForegroundColorSpan highlightSpan = new ForegroundColorSpan(activity.getResources().getColor(R.color.color_43b478));
                    ForegroundColorSpan hintSpan = new ForegroundColorSpan(activity.getResources().getColor(R.color.pay_999999));
                    highlightStr.setSpan(hintSpan, 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    highlightStr.setSpan(highlightSpan, 2, 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    highlightStr.setSpan(hintSpan, 3, 3 + 0, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    return highlightStr;
                } else {
                    if (TextUtils.isEmpty(item.getReplyName())) {
                    } else {
                        SpannableString highlightStr = new SpannableString(content);
                        ForegroundColorSpan highlightSpan = new ForegroundColorSpan(activity.getResources().getColor(R.color.color_43b478));
                        ForegroundColorSpan hintSpan = new ForegroundColorSpan(activity.getResources().getColor(R.color.pay_999999));
                        highlightStr.setSpan(hintSpan, 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        highlightStr.setSpan(highlightSpan, 2, 2 + item.getReplyName().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        highlightStr.setSpan(hintSpan, 2 + item.getReplyName().length(), 2 + item.getReplyName().length() + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        return highlightStr;
                    }

                }
            } else if (item.getParentId() != 0 && !TextUtils.isEmpty(item.getReplyName())) {
                SpannableString highlightStr = new SpannableString(content);
                ForegroundColorSpan highlightSpan = new ForegroundColorSpan(activity.getResources().getColor(R.color.color_43b478));
                ForegroundColorSpan hintSpan = new ForegroundColorSpan(activity.getResources().getColor(R.color.pay_999999));
                highlightStr.setSpan(hintSpan, 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                highlightStr.setSpan(highlightSpan, 2, 2 + item.getReplyName().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                highlightStr.setSpan(hintSpan, 2 + item.getReplyName().length(), 2 + item.getReplyName().length() + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                return highlightStr;
            }
            return content;
        }

        /**
         * Fills the top-comment row; a null detail returns without touching any view. Unlike
         * bindComment, it can show a picture and the linked content block, always hides delete,
         * and sends 0 in place of a reply id.
         */
        public void bindDetail(final ICmtDetail item) {
            if (item == null) return;
            if (item.getHonorPos() == 1) {
                nickname.setText(TextUtil.highlightKeywordsColor(activity, "" + item.getHonor() + "" + item.getNickName(), activity.getResources().getColor(R.color.color_43b478)));
            } else if (item.getHonorPos() == 2) {
                nickname.setText(TextUtil.highlightKeywordsColor(activity, item.getNickName() + "" + item.getHonor() + "", activity.getResources().getColor(R.color.color_43b478)));
            } else {
                nickname.setText(item.getNickName());
            }
            ImageLoader.load(avatar, item.getAvatarUrl());
            ImageLoader.load(levelImg, item.getLevelImgMini());
            ImageLoader.load(medalImg, item.getMedalImg());
            timeText.setText(TimeUtil.formatRecentTime(item.getCmtTime()));
            // Plain setText: the top comment gets no reply-name spans and no collapsed-text
            // decoration.
            contentView.setText(item.getCmtContent());

            deleteText.setVisibility(View.GONE);

            // The picture is requested at 288 by 162 through buildImageUrlDefault, while a tap
            // passes the unmodified picture URL to picClickListener.
            if (!TextUtils.isEmpty(item.getCmtPic())) {
                commentPic.setVisibility(View.VISIBLE);
                String picUrl = ImageUtils.buildImageUrlDefault(item.getCmtPic(), 288, 162);
                ImageLoader.load(commentPic, picUrl);
                commentPic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (picClickListener != null) {
                            picClickListener.onPicClick(item.getCmtPic());
                        }
                    }
                });
            } else {
                commentPic.setVisibility(View.GONE);
            }

            // Shown only when showDetail is set and the detail type is positive; a type of 0 or
            // below hides the block.
            if (showDetail && item.getCmtDetailType() > 0) {
                detailLayout.setVisibility(View.VISIBLE);
                switch (item.getCmtDetailType()) {
                    // these types show no tag and no title
                    case 210:
                    case 211:
                        detailTag.setVisibility(View.GONE);
                        detailTitle.setText("");
                        break;

                    default:
                        detailTag.setVisibility(View.VISIBLE);
                        detailTag.setText("");
                        detailTitle.setText(item.getCmtDetailTitle());
                        break;
                }
                // Tapping the block hands the detail to VActionManager, then reports an entry
                // event with the detail's own content id and type.
                detailLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        VActionManager.performAction(activity, item);
                        ENTRYXBean entryXBean = new ENTRYXBean(item.getContentId(), String.valueOf(item.getCmtDetailType()), "", "", "");
                        GalaxyReporter.reportEntryx(entryXBean);
                    }
                });
            } else {
                detailLayout.setVisibility(View.GONE);
            }

            avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (userClickListener != null) {
                        userClickListener.onUserClick(item.getUserId());
                    }
                    ENTRYXBean entryXBean = new ENTRYXBean(item.getContentId(), String.valueOf(item.getCmtDetailType()), "", "", "");
                    GalaxyReporter.reportEntryx(entryXBean);
                }
            });
            nickname.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (userClickListener != null) {
                        userClickListener.onUserClick(item.getUserId());
                    }
                    ENTRYXBean entryXBean = new ENTRYXBean(item.getContentId(), String.valueOf(item.getCmtDetailType()), "", "", "");
                    GalaxyReporter.reportEntryx(entryXBean);
                }
            });

            if (item.isVote()) {
                voteIcon.setImageResource(R.drawable.up_cmt_h_1);
            } else {
                voteIcon.setImageResource(R.drawable.up_cmt_new_n_1);
            }

            voteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!LoginHelper.isLogin()) {
                        LoginActivity.startActivityAndBindPhone(activity, true);
                        return;
                    }
                    // The top comment is voted with 0 as the second id, unlike reply rows, which
                    // pass their reply id.
                    if (item.isVote()) {
                        voteListener.onCancelVote(item.getCommentId(), 0);
                    } else {
                        voteListener.onVote(item.getCommentId(), 0);
                    }
                    voteAnim = voteIcon;
                    // This report leaves the reply id field unset, unlike the reports from reply
                    // rows.
                    TIEDINGBean tieDingBean = new TIEDINGBean();
                    tieDingBean.id = item.getContentId();
                    tieDingBean.type = String.valueOf(item.getCmtDetailType());
                    tieDingBean.tie_id = String.valueOf(item.getCommentId());
                    tieDingBean._pt = "";
                    tieDingBean._pm = "";
                    tieDingBean.action = item.isVote() ? "cancel" : "ding";
                    GalaxyReporter.reportTieDing(tieDingBean);
                }
            });
            voteCountText.setText(TextUtil.formatCountAlt(item.getCmtVoteCount()));

            voteCountText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!LoginHelper.isLogin()) {
                        LoginActivity.startActivityAndBindPhone(activity, true);
                        return;
                    }

                    if (item.isVote()) {
                        voteListener.onCancelVote(item.getCommentId(), 0);
                    } else {
                        voteListener.onVote(item.getCommentId(), 0);
                    }
                    voteAnim = voteIcon;
                    TIEDINGBean tieDingBean = new TIEDINGBean();
                    tieDingBean.id = item.getContentId();
                    tieDingBean.type = String.valueOf(item.getCmtDetailType());
                    tieDingBean.tie_id = String.valueOf(item.getCommentId());
                    tieDingBean._pt = "";
                    tieDingBean._pm = "";
                    tieDingBean.action = item.isVote() ? "cancel" : "ding";
                    GalaxyReporter.reportTieDing(tieDingBean);
                }
            });

            // The reply-count tap for the top comment passes 0 as the parent id.
            if (reportText != null) {
                reportText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (replyClickListener != null) {
                            replyClickListener.onReplyCountClick(item.getCommentId(), 0);
                        }
                    }
                });
            }


            // Routes to the ICmtDetail overload of onItemClick, since item is an ICmtDetail.
            // Analytics read the adapter's detail field, which onBindViewHolder passes in as item.
            countText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ENTRYXBean entryXBean = new ENTRYXBean(detail == null ? "" : detail.getContentId(), String.valueOf(detail == null ? "" : detail.getCmtDetailType()), "", "", "");
                    GalaxyReporter.reportEntryx(entryXBean);
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(item);
                    }
                }
            });

            // Here the listener runs before the entry report, the reverse of the order used for
            // reply rows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(item);
                    }
                    ENTRYXBean entryXBean = new ENTRYXBean(item.getContentId(), String.valueOf(item.getCmtDetailType()), "", "", "");
                    GalaxyReporter.reportEntryx(entryXBean);
                }
            });

            if (item.getUserType() == 1 || item.getUserType() == 2) {
                vIcon.setVisibility(View.VISIBLE);
            } else {
                vIcon.setVisibility(View.GONE);
            }
        }

        /**
         * Called only for the all-comments header row. It looks the view up on each call and wraps
         * the count in parentheses, so 12 becomes (12).
         */
        public void setAllCount(int count) {
            TextView allCountText = itemView.findViewById(R.id.item_comment_all_count_tv);
            allCountText.setText("(" + String.valueOf(count) + ")");
        }
    }

    /**
     * Static, so one value is shared by every adapter instance and set by the most recent
     * constructor call.
     */
    private static  int itemWidth;


    /**
     * Receives the comment id and then the reply id; top-comment rows send 0 for the second.
     */
    public interface OnVoteListener {
        void onVote(int cmid, int parentid);

        void onCancelVote(int cmid, int parentid);
    }

    public interface OnUserClickListener {
        void onUserClick(String userId);
    }

    /**
     * Two overloads: bindDetail rows call the ICmtDetail one and reply rows call the ICmtList one,
     * picked at compile time from the argument type.
     */
    public interface OnItemClickListener {
        void onItemClick(ICmtDetail ICmtDetail);

        void onItemClick(ICmtList cmtList);
    }


    public interface OnPicClickListener {
        void onPicClick(String url);
    }

    /**
     * Called only from rows whose delete action is visible, which bindComment limits to the
     * logged-in user's own replies.
     */
    public interface OnDeleteListener {
        void onDelete(ICmtList cmtList);
    }

    /**
     * Receives the comment id and then the reply id, or 0 for the top comment.
     */
    public interface OnReplyCountClickListener {
        void onReplyCountClick(int cmid, int parentId);
    }

    /**
     * Plays the vote animation on the icon recorded by the last vote tap; with none recorded it
     * does nothing. Each run attaches a new VoteAnimListener, which removes itself when the run
     * ends.
     */
    public void playUpAnimation() {
        if (voteAnim != null) {
            voteAnim.clearAnimation();
            voteAnim.addAnimatorListener(new VoteAnimListener("", true, voteAnim));
            // Loads the Lottie animation from the app's assets by path before playing it.
            voteAnim.setAnimation("lottile/up_anim.json");
            voteAnim.playAnimation();
        }
    }

    /**
     * Wraps the LoadingView built in onCreateViewHolder; the cast expects that view to be the one
     * passed in.
     */
    class LoadingViewHolder extends RecyclerView.ViewHolder {
        LoadingView loadingView;

        public LoadingViewHolder(View itemView) {
            super(itemView);
            loadingView = (LoadingView) itemView;
        }

        public void showEmpty() {
            // Puts the view into its empty state with the no-comments message.
            loadingView.showStatus(View.GONE, R.string.no_cmt, -1);
        }
    }

    /**
     * Ties one animation run to its icon. Padding goes on while the run plays and comes off when
     * it ends. The end also clears voteAnim and rebinds all rows.
     */
    private class VoteAnimListener implements Animator.AnimatorListener {

        private String tag;
        private boolean flag;
        private LottieAnimationView anim;

        public VoteAnimListener(String tag, boolean flag, LottieAnimationView anim) {
            super();
            this.tag = tag;
            this.flag = flag;
            this.anim = anim;
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // Removes itself from both the captured icon and voteAnim. These are the same view
            // unless another vote tap replaced voteAnim during the run.
            if (anim != null) {
                anim.setPadding(0, 0, 0, 0);
                anim.removeAnimatorListener(this);
            }
            if (voteAnim != null) {
                voteAnim.removeAnimatorListener(this);
            }

            // With voteAnim cleared, a later playUpAnimation without a new vote tap does nothing.
            voteAnim = null;
            // A full rebind redraws every vote icon and count from item state once the run is
            // over. RecyclerView throws IllegalStateException when notified during layout or
            // scrolling, and the catch keeps that from escaping the callback.
            try {
                notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }

        @Override
        public void onAnimationStart(Animator animation) {
            // Adds 7 dp of bottom padding for the length of the run; onAnimationEnd sets all
            // padding back to 0.
            if (anim != null)
                anim.setPadding(0, 0, 0, DeviceUtil.dpToPx(activity, 7));
        }
    }
}
