/*
 * Binds one message about a post into a list row built on MessageCommentBaseView. initContentView
 * finds the comment text, post title and two image containers and wires the listeners, then
 * updateContent fills each part after the base class's own update. The comment and the post may
 * each carry one image, and each image is shown by building a fresh single-image NineGridImageView
 * in its own container. Only the comment image opens a full-screen viewer when tapped.
 * Expand/collapse changes, row clicks and content clicks go to the base view's mActionListener
 * along with mMessageCommentListBean, and showHistoryLine chooses which divider is visible.
 */
package com.netease.vopen.mymessage.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.activity.PictureViewActivity;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.classbreak.bean.ImageBean;
import com.netease.vopen.classbreak.community.widget.NineGridCallbacks;
import com.netease.vopen.classbreak.community.widget.NineGridImageView;
import com.netease.vopen.mymessage.beans.IMessageList;
import com.netease.vopen.storage.prefs.AccountPrefs;
import com.netease.vopen.util.display.DensityUtil;
import com.netease.vopen.view.ExpandableLayout2;

import java.util.ArrayList;

public class MessageCommentPostInfoView extends MessageCommentBaseView {
    // 评论的列表有可能会展开收起
    public ExpandableLayout2 expandableTextView;
    private LinearLayout mCommentPicContainer;
    // 帖子有无图片都可能
    private LinearLayout mCardPicContainer;

    private View mHistoryLine;
    private View contentView;

    private TextView tvPostTitle;

    public SimpleDraweeView img;

    // content 是否需要收缩或展开
    protected boolean showCollaseContent = true;

    public MessageCommentPostInfoView(Context context) {
        super(context);
        init(context);
    }

    public MessageCommentPostInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private int contentWidth;
    /**
     * Unlike contentWidth, this subtracts the horizontal margin once, not twice, so it is wider by
     * one margin.
     */
    private int commentWidth;
    private int commentImageMaxW;
    private int cardImageMaxW;

    private void init(Context context) {
        contentWidth = DensityUtil.getScreenWidth(VopenApp.appContext) -
                context.getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin) * 2 -
                context.getResources().getDimensionPixelSize(R.dimen.timeline_content_margin_left);
        // With a 1080 px screen, 48 px margins and a 120 px inset, contentWidth is 1080 - 96 - 120
        // = 864 and commentWidth is 1080 - 48 - 120 = 912.
        commentWidth = DensityUtil.getScreenWidth(VopenApp.appContext)
                - context.getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin)
                - context.getResources().getDimensionPixelSize(R.dimen.timeline_content_margin_left);
        // 80% of each width, truncated by the int cast: 912 * 0.8 = 729.6 gives 729 for the
        // comment image, and 864 * 0.8 = 691.2 gives 691 for the post image.
        commentImageMaxW = (int) (commentWidth * 0.8f);
        cardImageMaxW = (int) (contentWidth * 0.8f);
    }

    public MessageCommentPostInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }
    @Override
    protected int getContentResId() {
        return R.layout.message_comment_type_post_info_view;
    }

    @Override
    protected void initContentView() {
        mCommentPicContainer = findViewById(R.id.pic_content_postinfo_comment);
        mCardPicContainer = findViewById(R.id.pic_content_postinfo_card);

        mHistoryLine = findViewById(R.id.message_comment_top_history);

        expandableTextView = findViewById(R.id.comment_message_type_post_tv);
        contentView = findViewById(R.id.comment_message_type_post_content_layout);
        contentView.setOnClickListener(this);

        tvPostTitle = findViewById(R.id.comment_message_type_post_title_tv);

        // Turns collapsed mode on by default through this class's override, so updateContent takes
        // the setCollapsibleText branch.
        setCollapseContent(true);
        expandableTextView.setOnExpandStateChangedListener(new ExpandableLayout2.OnExpandStateChangedListener() {
            @Override
            public void onExpandStateChanged(boolean isExpanded) {
                if (mActionListener != null) {
                    mActionListener.onMessageCommentExpandChanged(mMessageCommentListBean,
                            isExpanded);
                }
            }
        });

        // Taps on the row as a whole report a root click with the text view; taps on contentView
        // go to this class's onClick instead.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActionListener != null) {
                    mActionListener.onMessageCommentRootClick(mMessageCommentListBean, expandableTextView);
                }
            }
        });
    }

    @Override
    protected void updateContent(IMessageList bean) {
        super.updateContent(bean);
        // The comment part is hidden only when there is neither a comment id nor comment text. A
        // nonzero id with empty text still shows the text view, and in collapsed mode it is given
        // "" rather than null.
        if (bean.getMsgCommentId() == 0 && TextUtils.isEmpty(bean.getMsgCommentContent())) {
            expandableTextView.setVisibility(View.GONE);
            // This hiding does not last if the message has a comment image URL, because
            // showCommentWithImg runs later and shows the container again.
            mCommentPicContainer.setVisibility(View.GONE);
        } else {
            expandableTextView.setVisibility(View.VISIBLE);
            if (showCollaseContent) {
                // Newlines are dropped before collapsing, so "a\nb" is laid out as "ab" against
                // contentWidth.
                expandableTextView.setCollapsibleText(TextUtils.isEmpty(bean.getMsgCommentContent())
                        ? "" : bean.getMsgCommentContent().replaceAll("\n",""), contentWidth, true);
            } else {
                expandableTextView.setText((bean.getMsgCommentContent()));
            }
        }
        // The title is set only when it is non-empty. An empty title hides the view.
        if (!TextUtils.isEmpty(bean.getPostInfoTitle())) {
            tvPostTitle.setVisibility(View.VISIBLE);
            tvPostTitle.setText(bean.getPostInfoTitle());
        } else {
            tvPostTitle.setVisibility(View.GONE);
        }
        // These run after the text branch above, so the visibility they set is what remains on
        // screen.
        showCommentWithImg(bean);
        showCardWithImg(bean);
        showHistoryLine(bean);
    }

    private void showCommentWithImg(IMessageList bean) {
        // Returns without change when the layout has no such container.
        if (mCommentPicContainer == null) {
            return;
        }
        if (!TextUtils.isEmpty(bean.getMsgCommentImgUrl())) {
            mCommentPicContainer.setVisibility(View.VISIBLE);
            // The container is emptied and a new grid is built on every update, so binding the
            // same row again never stacks images.
            mCommentPicContainer.removeAllViews();
            NineGridImageView planImg = new NineGridImageView(getContext());
            // Both the width cap and the total width are commentImageMaxW; the image's own width
            // and height come from the message.
            planImg.setWidthStandard(commentImageMaxW);
            ArrayList<ImageBean> beanList = new ArrayList<>();
            ImageBean imageBean = new ImageBean();
            imageBean.setImgUrl(bean.getMsgCommentImgUrl());
            imageBean.setHeight(bean.getMsgCommentImgHeight());
            imageBean.setWidth(bean.getMsgCommentImgWidth());
            beanList.add(imageBean);
            planImg.setImageBeans(beanList);
            planImg.setTotalWidth(commentImageMaxW);
            planImg.refresh();
            planImg.setNineGridImageClickListener(new NineGridCallbacks.OnNineGridImageClickListener<ImageBean>() {
                @Override
                public void onNineGridImageClicked(View v, int index, ImageBean bean,
                                                   ArrayList<ImageBean> beanList) {
                    // Opens the picture viewer at the tapped index over the URLs of every bean in
                    // the grid, here just one. It does nothing when the view or bean is null, the
                    // URL is empty, or the list is null or empty.
                    if (v != null && bean != null && !TextUtils.isEmpty(bean.getImgUrl())) {
                        if (beanList != null && beanList.size() > 0) {
                            ArrayList<String> pics = new ArrayList<String>();
                            for (ImageBean imageBean : beanList) {
                                pics.add(imageBean.getImgUrl());
                            }
                            PictureViewActivity.start(v.getContext(), index, pics);
                        }
                    }
                }
            });
            mCommentPicContainer.addView(planImg);
        } else {
            mCommentPicContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Follows the same rebuild steps as showCommentWithImg, but it uses the post image fields and
     * cardImageMaxW.
     */
    private void showCardWithImg(IMessageList bean) {
        // 帖子里有图片
        if (mCardPicContainer == null) {
            return;
        }
        if (mCardPicContainer != null && !TextUtils.isEmpty(bean.getPostInfoImgUrl())) {
            mCardPicContainer.setVisibility(View.VISIBLE);
            mCardPicContainer.removeAllViews();
            NineGridImageView planImg = new NineGridImageView(getContext());
            planImg.setWidthStandard(cardImageMaxW);
            // Taps on the post image are turned off, so this grid gets no click listener.
            planImg.setImgClickState(false);
            ArrayList<ImageBean> beanList = new ArrayList<>();
            ImageBean imageBean = new ImageBean();
            imageBean.setImgUrl(bean.getPostInfoImgUrl());
            imageBean.setHeight(bean.getPostInfoImgHeight());
            imageBean.setWidth(bean.getPostInfoImgWidth());
            beanList.add(imageBean);
            planImg.setImageBeans(beanList);
            planImg.setTotalWidth(cardImageMaxW);
            planImg.refresh();
            mCardPicContainer.addView(planImg);
        } else {
            mCardPicContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Exactly one divider ends up visible: the history line only when getCommentOrVoteData() is 1
     * and this message's id equals AccountPrefs.getHistoryMessageId(), the bottom line in every
     * other case.
     */
    private void showHistoryLine(IMessageList bean) {
        if (bean.getCommentOrVoteData() == 1) {
            if (AccountPrefs.getHistoryMessageId() == bean.getMessageId()) {
                mHistoryLine.setVisibility(View.VISIBLE);
                mBottomLine.setVisibility(View.GONE);
            } else {
                mHistoryLine.setVisibility(View.GONE);
                mBottomLine.setVisibility(View.VISIBLE);
            }
        } else {
            mBottomLine.setVisibility(View.VISIBLE);
            mHistoryLine.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // The base handler runs first; a tap on the content layout then also reports a content
        // click.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.comment_message_type_post_content_layout:
                if (mActionListener != null) {
                    mActionListener.onMessageCommentContentClick(mMessageCommentListBean);
                }
                break;
            default:
                break;
        }
    }

    // 提供设置是否收缩
    @Override
    public void setCollapseContent(boolean showCollaseContent) {
        this.showCollaseContent = showCollaseContent;
    }
}
