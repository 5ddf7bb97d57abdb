/*
 * Adapts a list of comment beans to rows of a ListView, and hands row taps to a CmtItemListener
 * while reporting stats through GalaxyReporter. getView reuses rows and keeps a CmtViewHolder in
 * each row's tag. bind sets every view and click listener again for the comment at that position.
 * All the add, insert and remove methods change the same owned list and then call
 * notifyDataSetChanged. A like goes in two steps: tapping the thumb icon stores it in
 * voteAnimView, and a later updateVote(id, true) plays the Lottie animation on that icon, with the
 * vote only applied to the list when the animation ends.
 */
package com.netease.vopen.feature.newcmt.adapter;

import android.animation.Animator;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.beans.UserExtInfo;
import com.netease.vopen.feature.classbreak.beans.BaseImageBean;
import com.netease.vopen.feature.classbreak.beans.ImageBean;
import com.netease.vopen.feature.classbreak.community.image.BaseNineGridLayout;
import com.netease.vopen.feature.classbreak.community.image.NineGridLayout;
import com.netease.vopen.feature.login.account.LoginUserInfo;
import com.netease.vopen.feature.newcmt.beans.CmtBean;
import com.netease.vopen.feature.newcmt.beans.CmtDetailListBean;
import com.netease.vopen.feature.newcmt.beans.CmtType;
import com.netease.vopen.feature.newcmt.views.CmtReplayView;
import com.netease.vopen.util.TimeUtil;
import com.netease.vopen.util.device.DeviceUtil;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.ENTRYXBean;
import com.netease.vopen.util.galaxy.bean.TIEDINGBean;
import com.netease.vopen.util.image.ImageLoader;
import com.netease.vopen.util.text.TextUtil;
import com.netease.vopen.view.ExpandableLayout2;
import com.netease.vopen.view.LoadingImageView;

import java.util.ArrayList;
import java.util.List;

public class CmtListAdapter extends BaseAdapter {
    /**
     * Static, so every adapter shares one width, and each constructor call overwrites it. It is
     * the window width minus 74dp; for example, 1080px at density 3 gives 1080 - 222 = 858px. It
     * sizes the image grid and the expandable text.
     */
    private static int contentWidth;
    private CmtItemListener itemListener;
    /**
     * Set only when the thumb icon of a comment that is not yet liked is tapped. updateVote reads
     * it to decide whether to animate, and the animation end or cancel sets it back to null.
     */
    private LottieAnimationView voteAnimView;
    private CmtIdListener idListener;
    /**
     * Copied into each holder when the holder is created, and sent as _pt in stats.
     */
    private String pageTag = "";
    private Context context;
    private CmtType cmtType;
    private String contentId;
    /**
     * Owned by the adapter, and setCmtList copies into it, so the caller's list can change without
     * effect here. The row position is the index in this list.
     */
    private List<CmtBean> cmts;

    /** Plays the vote animation, then applies the vote to the list once it ends. */
    private class VoteAnimListener implements Animator.AnimatorListener {
        /**
         * The icon that is playing; set to null once the animation is over so the view is no
         * longer held.
         */
        private LottieAnimationView animView;
        private String cmtId;
        private boolean vote;

        @Override
        public void onAnimationRepeat(Animator animator) {
        }

        public VoteAnimListener(String cmtId, boolean vote, LottieAnimationView animView) {
            this.cmtId = cmtId;
            this.vote = vote;
            this.animView = animView;
        }

        @Override
        public void onAnimationStart(Animator animator) {
            // Adds 7dp of bottom padding while the animation plays; onAnimationEnd puts it back to
            // zero.
            if (this.animView != null) {
                this.animView.setPadding(0, 0, 0, DeviceUtil.dpToPx(CmtListAdapter.this.context, 7));
            }
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            // The vote is applied only while both references are still set. If onAnimationCancel
            // has already run, both are null, so the end callback that follows a cancel applies no
            // vote.
            if (this.animView != null && CmtListAdapter.this.voteAnimView != null) {
                if (this.animView != null) {
                    this.animView.setPadding(0, 0, 0, 0);
                    this.animView.removeAnimatorListener(this);
                }
                try {
                    this.animView.removeAnimatorListener(this);
                } catch (Exception e) {
                } finally {
                    // Runs in finally so the adapter lets go of the icon even if removing the
                    // listener throws. The next updateVote then changes the count directly unless
                    // another icon tap sets a new view.
                    CmtListAdapter.this.voteAnimView = null;
                    this.animView = null;
                }
                // Applies the id and vote state captured when updateVote created this listener.
                CmtListAdapter.this.applyVote(this.cmtId, this.vote);
            }
        }

        @Override
        public void onAnimationCancel(Animator animator) {
            // Set to null so a later onAnimationEnd skips applyVote.
            this.animView = null;
            CmtListAdapter.this.voteAnimView = null;
        }
    }

    /**
     * Called with a comment's id when its expandable text is collapsed.
     */
    public interface CmtIdListener {
        void onIdChanged(long id);
    }

    /**
     * Gets the row actions. Comment ids are passed as decimal strings made with "" + getId().
     */
    public interface CmtItemListener {
        void onAvatarClicked(String userId);

        void onDeleteClicked(String cmtId, String pageTag);

        void onImageClicked(View view, int position, ImageBean imageBean, ArrayList<ImageBean> imageBeans);

        void onNameClicked(String userId);

        void onReplyClicked(String cmtId, String userName);

        void onReplyListClicked(String cmtId);

        void onReportClicked(String cmtId);

        void onVoteClicked(String cmtId, boolean isVote);
    }

    /**
     * Made once for each inflated row and kept in the row's tag. The listener, page tag and type
     * are captured at that moment, so later setItemListener or setCmtType calls do not reach rows
     * that already have a holder.
     */
    public class CmtViewHolder {
        private Context context;
        private View itemView;
        private CmtType cmtType;
        private String pageTag;
        public LoadingImageView avatarView;
        public LinearLayout picContent;
        public TextView cmtView;
        public ExpandableLayout2 contentView;
        public TextView delView;
        public SimpleDraweeView levelView;
        public SimpleDraweeView medalView;
        private CmtItemListener listener;
        public TextView nameView;
        public TextView timeView;
        public CmtReplayView replayView;
        public TextView jubaoView;
        public LottieAnimationView upIcon;
        public TextView upView;
        public ImageView vIcon;

        /**
         * Only looks up views. bind checks picContent and jubaoView for null before using them;
         * the other views are used directly.
         */
        public CmtViewHolder(Context context, View view, CmtItemListener listener, String pageTag, CmtType cmtType) {
            this.context = context;
            this.itemView = view;
            this.cmtType = cmtType;
            this.pageTag = pageTag;
            this.vIcon = view.findViewById(R.id.v_icon);
            this.picContent = view.findViewById(R.id.pic_content);
            this.avatarView = view.findViewById(R.id.avatar_view);
            this.nameView = view.findViewById(R.id.name_textview);
            this.levelView = view.findViewById(R.id.name_level_sdv);
            this.medalView = view.findViewById(R.id.name_medal_sdv);
            this.timeView = view.findViewById(R.id.time_view);
            this.contentView = view.findViewById(R.id.content_view);
            this.delView = view.findViewById(R.id.del_view);
            this.cmtView = view.findViewById(R.id.cmt_view);
            this.upView = view.findViewById(R.id.up_view);
            this.jubaoView = view.findViewById(R.id.jubao_view);
            this.replayView = view.findViewById(R.id.replay_content);
            this.upIcon = view.findViewById(R.id.up_icon);
            this.listener = listener;
        }

        /**
         * Rows are recycled, so every view and listener is set again on each call. Each listener
         * captures this cmt. Only the picture block checks cmt for null; the rest of the method
         * needs a non-null comment.
         */
        public void bind(final CmtBean cmt) {
            if (this.picContent != null) {
                // Removes the grid left by the previous comment in a recycled row. The container
                // is shown even when there are no images, and is then left empty.
                this.picContent.removeAllViews();
                this.picContent.setVisibility(View.VISIBLE);
                if (!(cmt == null || cmt.getImageList() == null)) {
                    // A new grid is built on each bind. Each image entry is copied into an
                    // ImageBean with its URL, width and height.
                    NineGridLayout layout = new NineGridLayout(this.context);
                    ArrayList<ImageBean> imageBeans = new ArrayList<>();
                    for (CmtBean.ImageListBean bean : cmt.getImageList()) {
                        ImageBean imageBean = new ImageBean();
                        imageBean.setImgUrl(bean.getImgUrl());
                        imageBean.setHeight(bean.getHeight());
                        imageBean.setWidth(bean.getWidth());
                        imageBeans.add(imageBean);
                    }
                    layout.setImageBeans(imageBeans);
                    layout.setTotalWidth(CmtListAdapter.contentWidth);
                    layout.refresh();
                    layout.setNineGridImageClickListener(new BaseNineGridLayout.OnNineGridImageClickListener() {
                        @Override
                        public void onNineGridImageClicked(View view, int index, BaseImageBean baseImageBean, ArrayList baseImageBeans) {
                            // The cast holds because the grid was given only ImageBean instances.
                            dispatchImageClick(view, index, (ImageBean) baseImageBean, baseImageBeans);
                        }

                        public void dispatchImageClick(View view, int index, ImageBean imageBean, ArrayList<ImageBean> clickImageBeans) {
                            if (CmtViewHolder.this.listener != null) {
                                CmtViewHolder.this.listener.onImageClicked(view, index, imageBean, clickImageBeans);
                            }
                        }
                    });
                    this.picContent.addView(layout);
                }
            }
            this.avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CmtListAdapter.this.sendStat(pageTag, cmt, cmtType, "");
                    if (CmtViewHolder.this.listener != null) {
                        CmtViewHolder.this.listener.onAvatarClicked(cmt.getUserId());
                    }
                }
            });
            this.nameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CmtListAdapter.this.sendStat(pageTag, cmt, cmtType, "");
                    if (CmtViewHolder.this.listener != null) {
                        CmtViewHolder.this.listener.onNameClicked(cmt.getUserId());
                    }
                }
            });
            // The v icon is shown only for user types 1 and 2.
            if (cmt.getUserType() == 1 || cmt.getUserType() == 2) {
                this.vIcon.setVisibility(View.VISIBLE);
            } else {
                this.vIcon.setVisibility(View.GONE);
            }
            this.avatarView.reset();
            UserExtInfo userExtInfo = cmt.getUserExtInfo();
            // With no ext info, the name text, avatar, level and medal are not set here.
            if (userExtInfo != null) {
                ImageLoader.loadImage(this.avatarView, userExtInfo.avatar, -1);
                ImageLoader.loadDraweeImage(this.levelView, userExtInfo.currentLevelImgMini);
                ImageLoader.loadDraweeImage(this.medalView, userExtInfo.medalImg);
                // honorPos 1 puts the honor before the name, and 2 puts it after. Both use
                // color_43b478 through highlightKeywordsColor. Any other value shows only the
                // name.
                if (userExtInfo.honorPos == 1) {
                    this.nameView.setText(TextUtil.highlightKeywordsColor(this.context, "" + userExtInfo.honor + "" + userExtInfo.name, this.context.getResources().getColor(R.color.color_43b478)));
                } else if (userExtInfo.honorPos == 2) {
                    this.nameView.setText(TextUtil.highlightKeywordsColor(this.context, userExtInfo.name + "" + userExtInfo.honor + "", this.context.getResources().getColor(R.color.color_43b478)));
                } else {
                    this.nameView.setText(userExtInfo.name);
                }
            }
            this.timeView.setText(TimeUtil.formatRecentTime(cmt.getDbCreateTime()));
            // Replies are hidden when the list is null or empty. setReplays gets both the list
            // shown and the total count, which can be larger, since addReply keeps at most three
            // replies.
            if (cmt.getReplyList() == null || cmt.getReplyList().size() == 0) {
                this.replayView.setVisibility(View.GONE);
            } else {
                this.replayView.setVisibility(View.VISIBLE);
                this.replayView.setReplays(cmt.getReplyList(), cmt.getReplyCount());
                this.replayView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CmtListAdapter.this.sendStat(pageTag, cmt, cmtType, "");
                        if (CmtViewHolder.this.listener != null) {
                            CmtViewHolder.this.listener.onReplyListClicked("" + cmt.getId());
                        }
                    }
                });
            }
            // Delete is shown only when the comment's user id equals the logged-in user's id. A
            // null user id hides it.
            if (cmt.getUserId() == null || !cmt.getUserId().equals(LoginUserInfo.getUserId())) {
                this.delView.setVisibility(View.GONE);
            } else {
                this.delView.setVisibility(View.VISIBLE);
                this.delView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CmtListAdapter.this.sendStat(pageTag, cmt, cmtType, "");
                        if (CmtViewHolder.this.listener != null) {
                            CmtViewHolder.this.listener.onDeleteClicked("" + cmt.getId(), pageTag);
                        }
                    }
                });
            }
            this.upView.setText(TextUtil.formatCountAlt(cmt.getVoteCount()));
            // Tapping the count reports a TIEDING event with no action and asks for the opposite
            // vote state. It does not set voteAnimView, so the resulting updateVote applies the
            // vote without animation.
            this.upView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TIEDINGBean tiedingBean = new TIEDINGBean();
                    tiedingBean._pt = pageTag;
                    tiedingBean._pm = "";
                    tiedingBean.type = cmtType != null ? "" + cmtType.getType() : "";
                    tiedingBean.id = TextUtils.isEmpty(cmt.getContentId()) ? contentId : cmt.getContentId();
                    tiedingBean.tie_id = "" + cmt.getId();
                    GalaxyReporter.reportTieDing(tiedingBean);
                    if (CmtViewHolder.this.listener != null) {
                        CmtViewHolder.this.listener.onVoteClicked("" + cmt.getId(), !cmt.isIsVote());
                    }
                }
            });
            // Same report as the count, plus an action of "cancel" or "ding" based on the current
            // state. The listener is called before voteAnimView is set. So if it calls updateVote
            // synchronously, no animation plays and the vote is applied at once.
            this.upIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TIEDINGBean tiedingBean = new TIEDINGBean();
                    tiedingBean._pt = pageTag;
                    tiedingBean._pm = "";
                    tiedingBean.type = cmtType != null ? "" + cmtType.getType() : "";
                    tiedingBean.id = TextUtils.isEmpty(cmt.getContentId()) ? contentId : cmt.getContentId();
                    tiedingBean.tie_id = "" + cmt.getId();
                    tiedingBean.action = cmt.isIsVote() ? "cancel" : "ding";
                    GalaxyReporter.reportTieDing(tiedingBean);
                    if (CmtViewHolder.this.listener != null) {
                        CmtViewHolder.this.listener.onVoteClicked("" + cmt.getId(), !cmt.isIsVote());
                    }
                    // The icon is recorded only when liking. Unliking has no animation.
                    if (!cmt.isIsVote()) {
                        CmtListAdapter.this.voteAnimView = CmtViewHolder.this.upIcon;
                    }
                }
            });
            // The icon is set from the stored state every bind, since a recycled row may show
            // another comment's state.
            this.upIcon.setImageResource(cmt.isIsVote() ? R.drawable.up_cmt_h_1 : R.drawable.up_cmt_new_n_1);
            // Tapping the reply button or anywhere on the row starts a reply to this comment.
            this.cmtView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CmtListAdapter.this.sendStat(pageTag, cmt, cmtType, "");
                    if (CmtViewHolder.this.listener != null) {
                        CmtViewHolder.this.listener.onReplyClicked("" + cmt.getId(), cmt.getUserName());
                    }
                }
            });
            if (this.jubaoView != null) {
                this.jubaoView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (CmtViewHolder.this.listener != null) {
                            CmtViewHolder.this.listener.onReportClicked("" + cmt.getId());
                        }
                    }
                });
            }
            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CmtListAdapter.this.sendStat(pageTag, cmt, cmtType, "");
                    if (CmtViewHolder.this.listener != null) {
                        CmtViewHolder.this.listener.onReplyClicked("" + cmt.getId(), cmt.getUserName());
                    }
                }
            });
            // Empty content hides the text and returns. The early return skips only the expand
            // setup, because this is the last step.
            if (TextUtils.isEmpty(cmt.getContent())) {
                this.contentView.setVisibility(View.GONE);
                return;
            }
            this.contentView.setVisibility(View.VISIBLE);
            // The text is collapsed unless the bean is marked expanded. The state is stored on the
            // bean, so a recycled row shows it again.
            this.contentView.setContent(cmt.getContent(), CmtListAdapter.contentWidth, !cmt.isExpand());
            this.contentView.setOnExpandStateChangedListener(new ExpandableLayout2.OnExpandStateChangedListener() {
                @Override
                public void onExpandStateChanged(boolean isExpand) {
                    CmtListAdapter.this.sendStat(pageTag, cmt, cmtType, isExpand ? "" : "");
                    cmt.setExpand(isExpand);
                    // Only collapsing notifies idListener.
                    if (!isExpand && CmtListAdapter.this.idListener != null) {
                        CmtListAdapter.this.idListener.onIdChanged(cmt.getId());
                    }
                }
            });
        }
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    public CmtListAdapter(Context context, CmtType cmtType, String pageTag, String contentId) {
        this.context = context;
        this.cmtType = cmtType;
        this.pageTag = pageTag;
        this.contentId = contentId;
        this.cmts = new ArrayList<>();
        // Uses the application context's window width, then subtracts 74dp using this adapter's
        // context.
        contentWidth = DeviceUtil.getWindowWidth(VopenApplicationLike.context()) - DeviceUtil.dpToPx(context, 74);
    }

    public void setContentId(String contentId) {
        // Read from the adapter at click time, so it takes effect at once as the stat id for
        // comments whose own content id is empty.
        this.contentId = contentId;
    }

    public void setCmtType(CmtType cmtType) {
        // Affects only holders created after this call. Existing holders keep the type they were
        // given.
        this.cmtType = cmtType;
    }

    @Override
    public int getCount() {
        return this.cmts.size();
    }

    @Override
    public Object getItem(int position) {
        return getCmt(position);
    }

    public CmtBean getCmt(int position) {
        // An index outside 0..size-1 throws IndexOutOfBoundsException.
        return this.cmts.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a new row only when the ListView has none to recycle. The holder is made only
        // the first time a row is used.
        if (convertView == null) {
            convertView = View.inflate(this.context, R.layout.cmt_list_item_new, null);
        }
        CmtViewHolder viewHolder = (CmtViewHolder) convertView.getTag();
        if (viewHolder == null) {
            viewHolder = new CmtViewHolder(this.context, convertView, this.itemListener, this.pageTag, this.cmtType);
            convertView.setTag(viewHolder);
        }
        viewHolder.bind(getCmt(position));
        return convertView;
    }

    public void setCmtList(List<CmtBean> cmts) {
        // Replaces all contents. A null list throws from addAll.
        this.cmts.clear();
        this.cmts.addAll(cmts);
        notifyDataSetChanged();
    }

    public void appendCmts(List<CmtBean> cmts) {
        this.cmts.addAll(cmts);
        notifyDataSetChanged();
    }

    public void insertCmt(CmtBean cmt) {
        // New comments go to index 0, at the top of the list.
        this.cmts.add(0, cmt);
        notifyDataSetChanged();
    }

    /**
     * Compares ids as strings. Returns at once if the matched comment has no reply list. The first
     * matching reply is removed and the count goes down by one. Returning right after remove
     * avoids a ConcurrentModificationException from the for-each loop.
     */
    public void removeReply(String cmtId, String replyId) {
        for (CmtBean bean : this.cmts) {
            if (("" + bean.getId()).equals(cmtId)) {
                if (bean.getReplyList() == null) {
                    return;
                }
                for (CmtDetailListBean replay : bean.getReplyList()) {
                    if (("" + replay.getReplyId()).equals(replyId)) {
                        bean.getReplyList().remove(replay);
                        bean.setReplyCount(bean.getReplyCount() - 1);
                        notifyDataSetChanged();
                        return;
                    }
                }
            }
        }
    }

    /**
     * Puts the reply at the front and trims the list to three, while replyCount keeps the total.
     * For example, 3 replies and count 10 become 4 after the add, then 3 after removing index 3,
     * and the count becomes 11. The matched comment's reply list must not be null.
     */
    public void addReply(CmtDetailListBean cmtDetailListBean) {
        for (CmtBean bean : this.cmts) {
            if (("" + cmtDetailListBean.commentId).equals("" + bean.getId())) {
                bean.getReplyList().add(0, cmtDetailListBean);
                if (bean.getReplyList().size() > 3) {
                    bean.getReplyList().remove(3);
                }
                bean.setReplyCount(bean.getReplyCount() + 1);
                notifyDataSetChanged();
                return;
            }
        }
    }

    /**
     * id must not be null. Only the first match is removed. Removing after the loop avoids
     * changing the list while iterating over it.
     */
    public void removeCmt(String id) {
        CmtBean deleteBean = null;
        for (CmtBean cmt : this.cmts) {
            if (id.equals("" + cmt.getId())) {
                deleteBean = cmt;
                break;
            }
        }
        if (deleteBean != null) {
            this.cmts.remove(deleteBean);
            notifyDataSetChanged();
        }
    }

    /**
     * A like with a pending icon plays up_anim.json and waits for VoteAnimListener.onAnimationEnd
     * to apply it. An unlike, or a like with no pending icon, is applied at once.
     */
    public void updateVote(String cmtId, boolean vote) {
        if (vote) {
            if (this.voteAnimView != null) {
                this.voteAnimView.clearAnimation();
                this.voteAnimView.addAnimatorListener(new VoteAnimListener(cmtId, vote, this.voteAnimView));
                this.voteAnimView.setAnimation("lottile/up_anim.json");
                if (this.voteAnimView != null) {
                    this.voteAnimView.playAnimation();
                }
                // The animation's end applies the vote; a like from the count has none to wait
                // for.
                return; // the animation's end applies the vote; a like from the count has none to wait for
            }
        }
        applyVote(cmtId, vote);
    }

    /**
     * Changes only the first comment whose id string matches. It sets the vote state and moves the
     * count by one, never below zero; for example, count 0 with vote false gives -1, which becomes
     * 0.
     */
    private void applyVote(String cmtId, boolean vote) {
        for (CmtBean cmt : this.cmts) {
            if (cmtId.equals("" + cmt.getId())) {
                cmt.setIsVote(vote);
                int voteNum = cmt.getVoteCount();
                if (vote) {
                    voteNum++;
                } else {
                    voteNum--;
                }
                if (voteNum < 0) {
                    voteNum = 0;
                }
                cmt.setVoteCount(voteNum);
                break;
            }
        }
        try {
            // Errors from notifyDataSetChanged are caught and only printed, because this runs from
            // animation callbacks as well as from updateVote.
            notifyDataSetChanged();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void setItemListener(CmtItemListener itemListener) {
        this.itemListener = itemListener;
    }

    public void setIdListener(CmtIdListener idListener) {
        this.idListener = idListener;
    }

    /**
     * Reports an ENTRYX event. The type is left unset when type is null. The id is the comment's
     * content id, or the adapter's contentId when that is empty. bean must not be null.
     */
    public void sendStat(String pv, CmtBean bean, CmtType type, String action) {
        ENTRYXBean entryXBean = new ENTRYXBean();
        if (type != null) {
            entryXBean.type = "" + type.getType();
        }
        entryXBean.id = TextUtils.isEmpty(bean.getContentId()) ? this.contentId : bean.getContentId();
        entryXBean._pt = pv;
        entryXBean._pm = "";
        entryXBean.tag = action;
        GalaxyReporter.reportEntryx(entryXBean);
    }
}
