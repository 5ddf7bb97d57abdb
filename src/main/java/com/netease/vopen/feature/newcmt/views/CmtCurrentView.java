/*
 * Shows a single comment row with avatar, nickname, relative time, an optional first image, a
 * badge, reply-prefixed content and a vote count. setData binds a CmtDetailCurrentBean and
 * installs click listeners that forward to the CmtItemListener set through setOnCmtAction. Each
 * listener checks for null at click time, so setOnCmtAction may be called before or after setData.
 * updateVote changes the stored bean's vote flag and count in place, then rebinds by calling
 * setData again. The content's collapsed state is kept in the bean through the expand listener, so
 * it survives each rebind.
 */
package com.netease.vopen.feature.newcmt.views;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.activity.PictureViewActivity;
import com.netease.vopen.feature.login.account.LoginUserInfo;
import com.netease.vopen.feature.newcmt.adapter.CmtListAdapter;
import com.netease.vopen.feature.newcmt.beans.CmtDetailCurrentBean;
import com.netease.vopen.util.TimeUtil;
import com.netease.vopen.util.device.DeviceUtil;
import com.netease.vopen.util.image.ImageLoader;
import com.netease.vopen.util.image.ImageUtils;
import com.netease.vopen.view.ExpandableLayout2;

/**
 * 评论
 * 
 */
public class CmtCurrentView extends LinearLayout {
    private Context context;
    private SimpleDraweeView avatarView;
    private TextView nicknameView;
    private ImageView vIconView;
    private TextView timeView;
    private ExpandableLayout2 contentView;
    private SimpleDraweeView imageView;
    private View detailLayout;
    private TextView detailTagView;
    private TextView detailTitleView;
    private TextView countView;
    private TextView voteCountView;
    private ImageView voteIcon;
    /**
     * Static, so every instance shares one value, and each initViews overwrites it; it is the
     * width handed to ExpandableLayout2 for laying out the text.
     */
    private static int contentWidth;
    private CmtDetailCurrentBean currentBean;
    private CmtListAdapter.CmtItemListener actionListener;

    public CmtCurrentView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public CmtCurrentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public CmtCurrentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // Window width minus 74dp; for example, a 1080px window where 74dp comes to 222px gives
        // 858px.
        contentWidth = DeviceUtil.getWindowWidth(getContext()) - DeviceUtil.dpToPx(context, 74);
        // Inflating with this as the root puts the layout's views inside this LinearLayout; the
        // findViewById calls below depend on it running first.
        LayoutInflater.from(context).inflate(R.layout.item_current_comment_layout, this);

        avatarView = (SimpleDraweeView) findViewById(R.id.item_comment_avatar_sdv);
        nicknameView = (TextView) findViewById(R.id.item_comment_user_nickname_tv);
        timeView = (TextView) findViewById(R.id.item_comment_time_tv);
        contentView = (ExpandableLayout2) findViewById(R.id.item_comment_content_tv);
        imageView = (SimpleDraweeView) findViewById(R.id.item_comment_sdv);
        detailLayout = findViewById(R.id.item_comment_detail_layout);
        detailTagView = (TextView) findViewById(R.id.item_comment_detail_tag_tv);
        detailTitleView = (TextView) findViewById(R.id.item_comment_detail_title_tv);
        countView = (TextView) findViewById(R.id.item_comment_count_tv);
        voteCountView = (TextView) findViewById(R.id.item_comment_vote_count_tv);
        voteIcon = (ImageView) findViewById(R.id.item_comment_vote_iv);
        vIconView = (ImageView) findViewById(R.id.v_icon);

    }

    /**
     * The bean must be non-null and getUserIdTo() must not return null, since equals is called on
     * it; every call replaces all listeners, including the calls made by updateVote.
     */
    public void setData(final CmtDetailCurrentBean bean) {
        this.currentBean = bean;
        // 头像
        ImageLoader.loadImage(avatarView, bean.getAvatarUrl());
        // 昵称
        nicknameView.setText(bean.getNickName());
        // 时间
        timeView.setText(TimeUtil.formatRecentTime(bean.getCmtTime()));

        // 图片
        if (bean.comment != null && bean.comment.imageList != null
                && !bean.comment.imageList.isEmpty()) {
            // Only the first image is shown, loaded through a 288x162 URL from
            // buildImageUrlDefault, while a tap previews the uncompressed URL.
            imageView.setVisibility(VISIBLE);
            String imgUrl = bean.comment.imageList.get(0).imgUrl;
            String compressUrl = ImageUtils.buildImageUrlDefault(imgUrl, 288, 162);
            ImageLoader.loadImage(imageView, compressUrl);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the list again at click time rather than reusing the compressed URL,
                    // so the preview gets the original image address.
                    PictureViewActivity.startPreview(getContext(), bean.comment.imageList.get(0).imgUrl);
                }
            });
        } else {
            imageView.setVisibility(GONE);
        }

        // V标记
        if (bean.comment != null) {
            // A userType of 1 or 2 shows the badge; when comment is null the badge visibility is
            // left as the previous bind set it.
            boolean isVIcon = bean.comment.userType == 1 || bean.comment.userType == 2;
            vIconView.setVisibility(isVIcon ? VISIBLE : GONE);
        }

        // 内容
        CharSequence text = bean.getCmtContent();
        // When the reply target is the logged-in user the prefix is "回复我:", coloured as gray 0–2
        // ("回复"), green 2–3 ("我") and gray 3–4 (":").
        if (bean.getUserIdTo().equals(LoginUserInfo.getUserId())) {
            text = new SpannableString("回复我:" + bean.getCmtContent());
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.color_43b478));
            ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(getResources()
                    .getColor(R.color.pay_999999));
            ((SpannableString) text).setSpan(colorSpan2, 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            ((SpannableString) text).setSpan(colorSpan, 2, 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            ((SpannableString) text).setSpan(new ForegroundColorSpan(getResources().getColor(R.color.pay_999999)), 3, 4, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        } else if (!TextUtils.isEmpty(bean.getReplyName())) {
            // Otherwise a non-empty reply name gives "回复" + name + ":"; for name "Tom" the spans
            // are gray 0–2, green 2–5 and gray colon 5–6. With neither case the content is shown
            // without a prefix.
            text = new SpannableString("回复" + bean.getReplyName() + ":" + bean.getCmtContent());
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.color_43b478));
            ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(getResources()
                    .getColor(R.color.pay_999999));
            ((SpannableString) text).setSpan(colorSpan2, 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            ((SpannableString) text).setSpan(colorSpan, 2, bean.getReplyName().length() + 2,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            ((SpannableString) text).setSpan(new ForegroundColorSpan(getResources().getColor(R.color.pay_999999)), bean.getReplyName().length() + 2,
                    bean.getReplyName().length() + 2 + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        // Passes the inverse of the bean's collapsed flag, so the stored state is restored on
        // every bind.
        contentView.setContent(text, contentWidth, !bean.isCollapsed());
        contentView.setOnExpandStateChangedListener(new ExpandableLayout2.OnExpandStateChangedListener() {
            @Override
            public void onExpandStateChanged(boolean isCollapsed) {
                // Writes the new state back into the bean so the next setData, from view reuse or
                // updateVote, shows the same state.
                bean.setCollapsed(isCollapsed);
            }
        });
        // The detail section is always hidden in this view.
        detailLayout.setVisibility(GONE);

        // 赞
        voteCountView.setText(String.valueOf(bean.getCmtVoteCount()));
        if (bean.isVote()) {
            voteIcon.setImageResource(R.drawable.up_cmt_h);
        } else {
            voteIcon.setImageResource(R.drawable.up_cmt_new_n);
        }

        // action
        voteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    // Sends the requested new state (the opposite of the current flag); the icon
                    // and count do not change here, only through updateVote.
                    actionListener.onVoteClicked(bean.getCommentId() + "", !bean.isVote());
                }
            }
        });
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onAvatarClicked(bean.getUserId());
                }
            }
        });
        nicknameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onNameClicked(bean.getUserId());
                }
            }
        });
        // A tap anywhere on the row outside the views with their own listeners asks to reply,
        // passing the comment id and the author's nickname.
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onReplyClicked(bean.getCommentId() + "", bean.getNickName());
                }
            }
        });
    }

    public void setOnCmtAction(CmtListAdapter.CmtItemListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Ignores ids that do not match the bound comment, comparing against the string form of its
     * id. Each call moves the count by one regardless of the earlier flag; for example, 5 with
     * isVote true becomes 6.
     */
    public void updateVote(String cmtId, boolean isVote) {
        if (currentBean != null && cmtId.equals(String.valueOf(currentBean.getCommentId()))) {
            currentBean.setVote(isVote);
            if (isVote) {
                currentBean.setCmtVoteCount(currentBean.getCmtVoteCount() + 1);
            } else {
                currentBean.setCmtVoteCount(currentBean.getCmtVoteCount() - 1);
            }
            // Rebinding refreshes the count text and icon from the updated bean.
            setData(currentBean);
        }
    }
}
