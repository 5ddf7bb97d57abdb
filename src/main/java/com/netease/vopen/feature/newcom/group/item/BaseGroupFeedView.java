/*
 * Renders one post card in a group feed. The constructors inflate a shared layout, wire its click
 * handlers, and ask the subclass for an optional media view to put in the media container. Callers
 * then fill the card through setData and the bindFeed, bindSign, bindTopic and bindZan methods.
 * Click handlers read feedInfo only when a click happens, and route it to either the
 * FeedCardCallback or the ItemActionCallback, so setData and both setters must be called before
 * clicks do anything. The topic join button reports an analytics entry and then opens the publish
 * page with the post's group and topic filled in.
 */
package com.netease.vopen.feature.newcom.group.item;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.beans.UserExtInfo;
import com.netease.vopen.feature.newcom.bean.GroupIdeaFeedInfo;
import com.netease.vopen.feature.newcom.callback.FeedCardCallback;
import com.netease.vopen.feature.newcom.callback.ItemActionCallback;
import com.netease.vopen.feature.newcom.topic.CommunityTopicDetailActivity;
import com.netease.vopen.publish.api.bean.GoPublishBean;
import com.netease.vopen.publish.service.Publish;
import com.netease.vopen.util.TimeUtil;
import com.netease.vopen.util.device.DeviceUtil;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.ENTRYXBean;
import com.netease.vopen.util.galaxy.bean.GalaxyBean;
import com.netease.vopen.util.image.ImageLoader;
import com.netease.vopen.util.text.TextUtil;
import com.netease.vopen.view.ExpandableLayout2;

public abstract class BaseGroupFeedView extends FrameLayout {

    private View rootView;


    /**
     * Card-level callback for opening the post, the user, the group and the detail page;
     * subclasses also read it when they create or fill their media.
     */
    public FeedCardCallback interactive;
    private SimpleDraweeView userAvatar;//用户头像
    private SimpleDraweeView photoFrameView;
    private SimpleDraweeView groupImage;
    private LinearLayout groupLayout;
    private TextView groupName;
    private TextView titleName;
    private SimpleDraweeView medalImage;
    private SimpleDraweeView emojiImage;
    private SimpleDraweeView levelImage;
    private ImageView verifiedIcon;
    private TextView pubTime;
    private View tagLayout;
    private View signBar;
    private View goodContentBar;
    private TextView signContent;
    private ExpandableLayout2 contentLayout;
    private ViewGroup mediaContainer;
    private View bottomLayout;
    private TextView zanText;
    private ImageView zanIcon;
    private ViewGroup zanLayout;
    private TextView cmtText;
    private ViewGroup cmtLayout;
    private TextView shareText;
    private ViewGroup shareLayout;
    private ImageView moreIcon;
    private RelativeLayout topicLayout;
    private TextView topicText;
    private TextView topicPrizeText;
    private LinearLayout topicJoinLayout;
    private TextView careText;


    /**
     * Receives the like, share and menu actions, which the other handlers route to interactive
     * instead.
     */
    private ItemActionCallback feedAction;

    /**
     * Post read by the click handlers; bindFeed does not store its argument here, so callers set
     * this through setData.
     */
    public GroupIdeaFeedInfo feedInfo;
    /**
     * Analytics bean supplied from outside; its column is copied into topic reports and passed on
     * when the topic detail page opens.
     */
    private GalaxyBean galaxyBean;

    /**
     * 设置关注人是否可见
     *
     * @param isVisibel
     */

    public void setCareVisible(boolean isVisibel) {
        if (isVisibel) {
            careText.setVisibility(VISIBLE);
        } else {
            careText.setVisibility(GONE);
        }
    }

    public TextView getCareTv() {
        return careText;
    }

    public ViewGroup getMediaContainer() {
        return mediaContainer;
    }

    public void setData(GroupIdeaFeedInfo feedInfo) {
        this.feedInfo = feedInfo;
    }

    public void setBottomLayoutVisibility(boolean isVisibility) {
        if (isVisibility)
            bottomLayout.setVisibility(VISIBLE);
        else
            bottomLayout.setVisibility(GONE);
    }

    public BaseGroupFeedView(Context context) {
        super(context);
        initViews();
    }

    public BaseGroupFeedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public BaseGroupFeedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Runs from every constructor, before any subclass field initializers, so hasMedia and
     * createMediaView run while subclass fields still hold their default values.
     */
    private void initViews() {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.item_group_idea_feed, this, true);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (interactive != null && feedInfo != null) {
                    interactive.onIdeaClick(feedInfo);
                }
            }
        });
        userAvatar = (SimpleDraweeView) rootView.findViewById(R.id.sdv_user_image);
        userAvatar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (feedInfo != null && interactive != null) {
                    interactive.onUserClick(feedInfo.getUserId());
                }
            }
        });
        groupImage = (SimpleDraweeView) rootView.findViewById(R.id.sdv_group_image);
        groupLayout = (LinearLayout) rootView.findViewById(R.id.ll_group);
        groupLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (feedInfo != null && interactive != null) {
                    interactive.onGroupClick(feedInfo.getGroupId());
                }
            }
        });
        groupName = (TextView) rootView.findViewById(R.id.tv_group_name);
        photoFrameView = (SimpleDraweeView) rootView.findViewById(R.id.sdv_active_image);
        emojiImage = (SimpleDraweeView) rootView.findViewById(R.id.sdv_emoji_image);
        titleName = (TextView) rootView.findViewById(R.id.tv_title_name);
        titleName.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (feedInfo != null && interactive != null) {
                    interactive.onUserClick(feedInfo.getUserId());
                }
            }
        });
        levelImage = (SimpleDraweeView) rootView.findViewById(R.id.title_level_sdv);
        medalImage = (SimpleDraweeView) rootView.findViewById(R.id.title_medal_sdv);
        verifiedIcon = (ImageView) rootView.findViewById(R.id.title_name_v_imgv);
        pubTime = (TextView) rootView.findViewById(R.id.tv_pub_time);
        tagLayout = rootView.findViewById(R.id.tag_layout);
        signBar = rootView.findViewById(R.id.sign_bar);
        goodContentBar = rootView.findViewById(R.id.good_content_bar);
        signContent = (TextView) rootView.findViewById(R.id.tv_sign_content);
        signContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (interactive != null && feedInfo != null) {
                    interactive.onCalendarClick(feedInfo.getGroupId(), feedInfo.getUserId());
                }
            }
        });
        signContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (interactive != null && feedInfo != null) {
                    interactive.onCalendarClick(feedInfo.getGroupId(), feedInfo.getUserId());
                }
            }
        });
        contentLayout = (ExpandableLayout2) rootView.findViewById(R.id.tv_content);
        mediaContainer = (ViewGroup) rootView.findViewById(R.id.enclosure_layout);
        // mediaContainer is assigned on the line above so that createLayoutParams can match the
        // container type when the subclass builds its view.
        if (hasMedia()) {
            View media = createMediaView();
            if (media != null) {
                mediaContainer.addView(media);
            }
        }
        bottomLayout = rootView.findViewById(R.id.group_bottom_layout);
        zanText = (TextView) rootView.findViewById(R.id.tv_zan);
        zanIcon = (ImageView) rootView.findViewById(R.id.iv_zan);
        zanLayout = (ViewGroup) rootView.findViewById(R.id.zan_layout);
        zanLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (feedInfo != null && feedAction != null) {
                    feedAction.toggleZan(feedInfo.getIdeaId());
                }
            }
        });
        cmtText = (TextView) rootView.findViewById(R.id.tv_cmt);
        cmtLayout = (ViewGroup) rootView.findViewById(R.id.cmt_layout);
        cmtLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (feedInfo != null && interactive != null) {
                    // A count of exactly 0 is reported as isNew, e.g. 0 comments gives true and 3
                    // gives false.
                    boolean isNew = feedInfo.getComments() == 0;
                    interactive.onIdeaDetailClick(feedInfo.getIdeaId(), isNew);
                }
            }
        });
        shareText = (TextView) rootView.findViewById(R.id.tv_share);
        shareLayout = (ViewGroup) rootView.findViewById(R.id.share_layout);
        shareLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (feedAction != null && feedInfo != null) {
                    feedAction.onItemAction(feedInfo.getIdeaId());
                }
            }
        });
        moreIcon = (ImageView) rootView.findViewById(R.id.iv_more);
        moreIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (feedAction != null && feedInfo != null) {
                    feedAction.onItemMenu(feedInfo.getIdeaId());
                }
            }
        });

        //关注谁的vtag
        careText = (TextView) rootView.findViewById(R.id.idea_title_care);
        //话题板块
        topicLayout = (RelativeLayout) rootView.findViewById(R.id.item_group_idea_topic_rl);
        // The empty listener makes the topic row clickable, so taps on it are consumed there and
        // don't reach the card's own open-post handler.
        topicLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        topicText = (TextView) rootView.findViewById(R.id.item_group_idea_topic_tv);
        topicPrizeText = (TextView) rootView.findViewById(R.id.item_group_idea_topic_prize_tv);
        topicJoinLayout = (LinearLayout) rootView.findViewById(R.id.item_group_idea_topic_join_ll);
        // Alpha 25 out of 255 leaves the background about 10% opaque.
        topicJoinLayout.getBackground().setAlpha(25);//设置背景透明度，alpha（0~255）
        topicJoinLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds a new ENTRYXBean, so fields set here never leak back into the
                // shared galaxyBean.
                ENTRYXBean galaxyBean = new ENTRYXBean();
                if (BaseGroupFeedView.this.galaxyBean != null) {
                    //上层传入了galaxyBean时，沿用其column
                    galaxyBean.column = BaseGroupFeedView.this.galaxyBean.column;
                }
                galaxyBean._pt = "";
                galaxyBean.id = "" + feedInfo.getTopicId();
                galaxyBean.tag = "";
                reportGalaxy(galaxyBean);
                // Runs after the report; reportGalaxy swallows any exception, so a failed report
                // still opens the publish page.
                goPublish();
            }
        });
    }

    public void setOutGalaxBean(GalaxyBean galaxyBean) {
        this.galaxyBean = galaxyBean;
    }

    /**
     * Catches every exception, so analytics failures never interrupt the click that triggered
     * them.
     */
    private void reportGalaxy(ENTRYXBean galaxyBean) {
        try {
            GalaxyReporter.reportEntryx(galaxyBean);
        } catch (Exception e) {
        }
    }

    /**
     * Builds the publish request; when feedInfo is null it carries no group info. Otherwise it
     * passes the post's group and topic ids and names with canModify set to false.
     */
    private void goPublish() {
        GoPublishBean.Builder builder = new GoPublishBean.Builder();
        builder.setFrom("2").setContentText("");
        builder.setPt("");
        builder.setMediaShareType(211);
        if (feedInfo != null) {
            GoPublishBean.GroupInfo groupInfo = new GoPublishBean.GroupInfo();
            groupInfo.setGroupId(feedInfo.getGroupId());
            groupInfo.setGroupName(feedInfo.getGroupName());
            groupInfo.setTopicId(feedInfo.getTopicId());
            groupInfo.setTopicName(feedInfo.getTopicName());
            groupInfo.setCanModify(false);
            builder.setGroupInfo(groupInfo);
        }
        Publish.service().goPublishPage(getContext(), builder.build());
    }


    /**
     * Called from the base constructor, so it must not rely on the subclass's own fields.
     */
    protected abstract boolean hasMedia();

    /**
     * Also called during base construction; a null return leaves the media container empty.
     */
    protected abstract View createMediaView();

    /**
     * Picks the LayoutParams class that matches mediaContainer's runtime type so the parent
     * accepts it, always full width and wrapped height.
     */
    protected ViewGroup.LayoutParams createLayoutParams() {
        if (mediaContainer instanceof FrameLayout) {
            return new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        } else if (mediaContainer instanceof LinearLayout) {
            return new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        } else if (mediaContainer instanceof RelativeLayout) {
            return new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        } else {
            return new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Returns at once on null, leaving whatever a previous bind showed. Only the visible header is
     * updated: user info, badges, group row and time text.
     */
    public void bindFeed(GroupIdeaFeedInfo info, String category) {
        if (info == null)
            return;
        // Group ids of 0 or below are treated as having no group.
        boolean hasGroup = info.getGroupId() > 0;
        UserExtInfo user = info.getUserExtInfo();
        //用户信息
        if (user != null) {
            ImageLoader.load(userAvatar, user.avatar);
            if (!TextUtils.isEmpty(user.photoFrame)) {
                ImageLoader.load(photoFrameView, user.photoFrame);
                photoFrameView.setVisibility(VISIBLE);
            } else
                photoFrameView.setVisibility(GONE);

            setEmojiImage(user.emoji, emojiImage);

            // honorPos 1 puts the honor before the name and 2 puts it after, with the combined
            // text passed for colored highlighting; any other value shows the plain name.
            if (user.honorPos == 1) {
                titleName.setText(TextUtil.highlightKeywordsColor(getContext(),
                        "" + user.honor + "" + user.name, getResources()
                                .getColor(R.color.color_43b478)));
            } else if (user.honorPos == 2) {
                titleName.setText(TextUtil.highlightKeywordsColor(getContext(),
                        user.name + "" + user.honor + "", getResources()
                                .getColor(R.color.color_43b478)));
            } else {
                titleName.setText(user.name);
            }

            ImageLoader.load(levelImage, user.currentLevelImgMini);
            ImageLoader.load(medalImage, user.medalImg);
        }

        // Only a userType of 0 hides the verified mark; every other value shows it.
        verifiedIcon.setVisibility(info.getUserType() == 0 ? GONE : VISIBLE);

        if ("".equals(category) && hasGroup) {
            groupLayout.setVisibility(VISIBLE);
            ImageLoader.load(groupImage, info.getGroupCover());
            groupName.setText(info.getGroupName());
        } else {
            groupLayout.setVisibility(GONE);
        }

        if ("".equals(category)) {
            if (info.isOwner()) {
                Drawable clever = this.getResources().getDrawable(R.drawable.icon_group_leader);
                titleName.setCompoundDrawablesWithIntrinsicBounds(null, null, clever, null);
            } else {
                titleName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
        }
        if ("".equals(category)
                || "".equals(category)
                || "".equals(category)) {
            // The update time wins only when it is positive and differs from the creation time.
            // For example, create 1000 and update 1000 shows 1000, update 0 shows 1000, and update
            // 2000 shows 2000.
            if ((info.getUpdateTime() > 0 && info.getUpdateTime() != info.getCreateTime())) {
                pubTime.setText("" + TimeUtil.getFriendlyTime(info.getUpdateTime()));
            } else {
                pubTime.setText("" + TimeUtil.getFriendlyTime(info.getCreateTime()));
            }
        } else if ("".equals(category)
                || "用户个人主页".equals(category)) {
            if (hasGroup) {
                String timeText = TimeUtil.getFriendlyTime(info.getCreateTime());
                SpannableStringBuilder ssb = new SpannableStringBuilder(timeText);
                String from = "";
                ssb.append(from);
                // start and end cover only the appended group name, so the color and the click
                // apply to it and not to the time text before it.
                int start = ssb.length();
                ssb.append(info.getGroupName());
                int end = ssb.length();
                ssb.setSpan(new ForegroundColorSpan(Color.parseColor("")), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                // The span captures this call's info, so a click opens this bind's group even if
                // feedInfo has since changed.
                ssb.setSpan(new ClickableSpan() {//设置点击事件
                    @Override
                    public void onClick(View view) {
                        interactive.onGroupClick(info.getGroupId());
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        // Removes the default link underline while keeping the color span.
                        ds.setUnderlineText(false);
                    }
                }, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

                // Without LinkMovementMethod the TextView does not forward touches to
                // ClickableSpan, so the group name would not respond to clicks.
                pubTime.setMovementMethod(LinkMovementMethod.getInstance());
                pubTime.setText(ssb);
            } else {
                pubTime.setText("" + TimeUtil.getFriendlyTime(info.getCreateTime()));
            }
        } else {
            pubTime.setText("" + TimeUtil.getFriendlyTime(info.getCreateTime()));
        }

    }

    /**
     * A value of 0 or below hides the view. Values 1 to 6 each pick a built-in drawable, and
     * anything higher falls to default and is hidden too, e.g. 7 ends up GONE.
     */
    private void setEmojiImage(int emoji, SimpleDraweeView sdv) {
        sdv.setVisibility(emoji > 0 ? View.VISIBLE : View.GONE);
        switch (emoji) {
            case 1:
                sdv.setActualImageResource(R.drawable.icon_sign_emoji_kx);
                break;
            case 2:
                sdv.setActualImageResource(R.drawable.icon_sign_emoji_qq);
                break;
            case 3:
                sdv.setActualImageResource(R.drawable.icon_sign_emoji_xx);
                break;
            case 4:
                sdv.setActualImageResource(R.drawable.icon_sign_emoji_ml);
                break;
            case 5:
                sdv.setActualImageResource(R.drawable.icon_sign_emoji_sk);
                break;
            case 6:
                sdv.setActualImageResource(R.drawable.icon_sign_emoji_emo);
                break;
            default:
                sdv.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Sets both bars on every call, so a recycled card never keeps an old state. The sign text is
     * filled only while isSigned is true.
     */
    public void bindSign(int signNum, int signTotal, boolean showGoodContent, boolean isSigned, String category) {
        goodContentBar.setVisibility(showGoodContent ? VISIBLE : GONE);
        if (isSigned) {
            signBar.setVisibility(VISIBLE);
            if (signNum > 0) {
                if (signTotal > 0) {
                    signContent.setText(getResources().getString(R.string.group_feed_sign, "" + signNum, "" + signTotal));
                } else {
                    // A non-positive total is shown as 1, e.g. signNum 3 with signTotal 0 formats
                    // as 3 and 1.
                    signContent.setText(getResources().getString(R.string.group_feed_sign, "" + signNum, "" + 1));
                }
            } else {
                if ("".equals(category)) {
                    signContent.setText(getResources().getString(R.string.group_feed_sign, "" + 1, "" + 1));
                } else {
                    signContent.setText("");
                }
            }
        } else {
            signBar.setVisibility(GONE);
        }
    }

    /**
     * Shows the content area first, so content hidden by an earlier bind comes back before this
     * bind decides again.
     */
    public void bindTopic(String summary, boolean isForward, boolean isShare, final long topicId, String topicName, final int topicType) {
        contentLayout.setVisibility(VISIBLE);
        // Text is laid out at the window width minus the horizontal margin on both sides.
        int textWidth = DeviceUtil.getWindowWidth(VopenApplicationLike.context()) -
                getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin) * 2;
        // Share mode turns off expanding and shows the topic as a separate row. Other modes put
        // the topic name in front of the content as a clickable prefix.
        if (isShare) {
            contentLayout.setIsShowExpand(false);
            if (topicId > 0) {
                topicLayout.setVisibility(VISIBLE);
                if (topicType == 1) {
                    topicPrizeText.setVisibility(VISIBLE);
                }
                topicText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CommunityTopicDetailActivity.start(getContext(), topicId, galaxyBean);
                    }
                });
                topicText.setText(topicName);
                // Posting defers the check until after layout, when topicText has a measured
                // width.
                topicText.post(new Runnable() {
                    @Override
                    public void run() {
                        if (topicType == 1) {
                            // For a prize topic the name is capped at the display width minus
                            // 194dp, e.g. 1080px at density 3 gives 1080 - 582 = 498px.
                            int max = DeviceUtil.getDisplayWidth(getContext()) - DeviceUtil.dpToPxApp(194);
                            if (topicText.getWidth() > max) {
                                LinearLayout.LayoutParams linearParam = new LinearLayout.LayoutParams(max, LinearLayout.LayoutParams.WRAP_CONTENT);
                                topicText.setLayoutParams(linearParam);
                            }
                        }
                    }
                });
            }
            if (TextUtil.isEmpty(summary)) {
                contentLayout.setVisibility(GONE);
            }

        } else {
            // With a topic the content stays visible even when summary is empty, because the
            // prefix still has to be shown.
            if (topicId > 0) {
                //话题动态展示
                contentLayout.setPreStr(getContext().getString(R.string.topic_feed, topicName));
                contentLayout.setPreStrDrawable(R.drawable.icon_topic_green_small, -1);
                contentLayout.setOnExpandClickListener(new ExpandableLayout2.OnExpandClickListener() {
                    @Override
                    public void onExpandClick() {
                        if (interactive != null && feedInfo != null) {
                            interactive.onIdeaClick(feedInfo);
                        }
                    }
                });
                //点击话题返回话题详情
                contentLayout.setOnPreStrClickListener(new ExpandableLayout2.OnPreStrClickListener() {
                    @Override
                    public void onPreStrClick() {
                        CommunityTopicDetailActivity.start(getContext(), topicId, galaxyBean);
                    }
                });
            } else {
                // Clears the prefix set by an earlier topic bind, since this view may be reused
                // for another post.
                contentLayout.setPreStr(null);
                contentLayout.setPreStrDrawable(-1, -1);
                if (TextUtil.isEmpty(summary)) {
                    contentLayout.setVisibility(GONE);
                }
            }

        }
        // Runs in every branch, so even a hidden content area gets the new summary.
        contentLayout.setContent(summary, textWidth, isForward);

    }

    /**
     * A count of 0 or below shows the placeholder label instead of a number; isVoted switches the
     * like icon and the text color together.
     */
    public void bindZan(int voteCount, boolean isVoted, int cmtCount, int shareCount) {
        zanText.setText(voteCount > 0 ? "" + voteCount : getResources().getString(R.string.feed_zan));
        if (!isVoted) {
            zanIcon.setImageResource(R.drawable.icon_vote_gray);
            zanText.setTextColor(getResources().getColor(R.color.color_993c3c43));
        } else {
            zanIcon.setImageResource(R.drawable.icon_vote_red);
            zanText.setTextColor(getResources().getColor(R.color.color_fff74343));
        }
        cmtText.setText(cmtCount > 0 ? "" + cmtCount : getResources().getString(R.string.feed_cmt));
    }

    public void setGroupFeedInteractive(FeedCardCallback interactive) {
        this.interactive = interactive;
    }

    public void setGroupFeedActon(ItemActionCallback feedAction) {
        this.feedAction = feedAction;
    }
}
