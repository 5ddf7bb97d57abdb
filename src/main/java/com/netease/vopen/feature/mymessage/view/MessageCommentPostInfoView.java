/*
 * Shows a message-center entry about a post: an optional expandable comment with its own image,
 * the post's title, the post's image, and a history divider. The constructors compute the text and
 * image widths once. initContentView finds the child views and wires the listeners. On each bind,
 * updateContent sets the text and title and then calls the three show helpers. Each image goes
 * into a new single-item NineGridLayout, and its container is cleared first so a reused view never
 * stacks old grids. Only the comment image opens a picture viewer when tapped.
 */
package com.netease.vopen.feature.mymessage.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.cache.AppCache;
import com.netease.vopen.activity.PictureViewActivity;
import com.netease.vopen.feature.classbreak.beans.BaseImageBean;
import com.netease.vopen.feature.classbreak.beans.ImageBean;
import com.netease.vopen.feature.classbreak.community.image.BaseNineGridLayout;
import com.netease.vopen.feature.classbreak.community.image.NineGridLayout;
import com.netease.vopen.feature.mymessage.beans.IMessageList;
import com.netease.vopen.util.device.DeviceUtil;
import com.netease.vopen.view.ExpandableLayout2;

import java.util.ArrayList;

public class MessageCommentPostInfoView extends MessageCommentBaseView {

    private LinearLayout mCardPicContainer;
    private LinearLayout mCommentPicContainer;
    private View mHistoryLine;
    /**
     * This class declares its own flag, which hides the inherited field of the same name. The
     * setCollapseContent override at the end of this class and updateContent both use this one. It
     * starts as true.
     */
    protected boolean showCollaseContent = true;
    private TextView tvPostTitle;

    /**
     * Width caps for the two images, each 80% of the matching text width.
     */
    private int commentImageMaxW;
    private int cardImageMaxW;

    public SimpleDraweeView img;
    public ExpandableLayout2 expandableTextView;
    private View contentView;
    private int contentWidth;
    private int commentWidth;

    public MessageCommentPostInfoView(Context context) {
        super(context);
        init(context);
    }

    public MessageCommentPostInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MessageCommentPostInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }



    /**
     * contentWidth subtracts the horizontal margin twice plus the timeline margin. commentWidth
     * subtracts the horizontal margin only once, so it is wider by one margin. With a 1080 px
     * window, 32 px margins and a 40 px timeline margin, contentWidth is 976 and commentWidth is
     * 1008.
     */
    private void init(Context context){
        int screenWidth = DeviceUtil.getWindowWidth(VopenApplicationLike.context())
                - context.getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin)
                - context.getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin)
                - context.getResources().getDimensionPixelSize(R.dimen.timeline_content_margin_left);
        contentWidth = screenWidth;

        commentWidth = DeviceUtil.getWindowWidth(VopenApplicationLike.context())
                - context.getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin)
                - context.getResources().getDimensionPixelSize(R.dimen.timeline_content_margin_left);


        // The cast truncates. Continuing the example, (int)(1008 * 0.8f) = 806 for the comment
        // image and (int)(976 * 0.8f) = 780 for the post image.
        commentImageMaxW = (int) (commentWidth*0.8f);
        cardImageMaxW = (int) (contentWidth*0.8f);

    }

    @Override
    protected int getContentResId() {
        return R.layout.message_comment_type_post_info_view;
    }

    @Override
    protected void  initContentView(){
        mCommentPicContainer = (LinearLayout) findViewById(R.id.pic_content_postinfo_comment);
        mCardPicContainer = (LinearLayout) findViewById(R.id.pic_content_postinfo_card);
        mHistoryLine = findViewById(R.id.message_comment_top_history);
        expandableTextView=(ExpandableLayout2) findViewById(R.id.comment_message_type_post_tv);

        contentView=findViewById(R.id.comment_message_type_post_content_layout);
        // The content block sends its clicks to this class's onClick. The rest of the view uses
        // the anonymous listener set below.
        contentView.setOnClickListener(this);

        tvPostTitle = (TextView) findViewById(R.id.comment_message_type_post_title_tv);

        setCollapseContent(true);
        expandableTextView.setOnExpandStateChangedListener(new ExpandableLayout2
                .OnExpandStateChangedListener() {

            @Override
            public void onExpandStateChanged(boolean expand) {
                if (mActionListener != null) {
                    mActionListener.onMessageCommentExpandChanged(mMessageCommentListBean, expand);
                }
            }
        });

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActionListener!=null) {
                    mActionListener.onMessageCommentRootClick(mMessageCommentListBean, expandableTextView);
                }
            }
        });
    }

    @Override
    protected void updateContent(IMessageList bean) {
        super.updateContent(bean);
        // The comment area shows when there is a nonzero comment id or non-empty text. An id with
        // empty text shows an empty collapsible body.
        if(bean.getMsgCommentId()!=0
                || !TextUtils.isEmpty( bean.getMsgCommentContent())) {

        expandableTextView.setVisibility(VISIBLE);
        if(showCollaseContent){
            // Collapsed mode measures against contentWidth, not commentWidth, and removes line
            // breaks. Null or empty text becomes an empty string here, while the expanded branch
            // passes the text unchanged.
            expandableTextView.setCollapsibleText(TextUtils.isEmpty(bean.getMsgCommentContent())
                    ? "" : bean.getMsgCommentContent().replaceAll("\n", ""),
                    contentWidth, true);
        }else {
            expandableTextView.setText(bean.getMsgCommentContent());
        }
        } else {
            expandableTextView.setVisibility(GONE);
            // This hides the comment image too. showCommentWithImg runs later and shows it again
            // when a comment image URL is present, so the URL decides the container's final
            // visibility.
            mCommentPicContainer.setVisibility(GONE);
        }
        // An empty title hides the title view.
        if(!TextUtils.isEmpty(bean.getPostInfoTitle())){
            tvPostTitle.setVisibility(VISIBLE);
            tvPostTitle.setText(bean.getPostInfoTitle());
        } else {
            tvPostTitle.setVisibility(GONE);
        }
        showCommentWithImg(bean);
        showCardWithImg(bean);
        showHistoryLine(bean);
    }


    /**
     * Does nothing if the layout has no comment image container. With a URL, it replaces the
     * container's children with one grid holding a single ImageBean. That bean takes its width and
     * height from the message bean and is laid out at commentImageMaxW. With no URL, the container
     * is hidden.
     */
    private void showCommentWithImg(IMessageList bean){
        if(mCommentPicContainer==null) return;
        if(!TextUtils.isEmpty(bean.getMsgCommentImgUrl())){
            mCommentPicContainer.setVisibility(VISIBLE);
            mCommentPicContainer.removeAllViews();

                NineGridLayout  nineGridLayout = new NineGridLayout(getContext());
                nineGridLayout.setWidthStandard(commentImageMaxW);
                ArrayList<ImageBean> imageBeans = new ArrayList<ImageBean>();
                ImageBean imageBean = new ImageBean();
                imageBean.setImgUrl(bean.getMsgCommentImgUrl());
                imageBean.setHeight(bean.getMsgCommentImgHeight());
                imageBean.setWidth(bean.getMsgCommentImgWidth());
                imageBeans.add(imageBean);
                nineGridLayout.setImageBeans(imageBeans);
                nineGridLayout.setTotalWidth(commentImageMaxW);

                nineGridLayout.refresh();
                // On tap, this collects every image URL in the grid's data and opens
                // PictureViewActivity at the tapped position. Nothing opens if the view or bean is
                // null, the URL is empty, or the data list is null or empty.
                nineGridLayout.setNineGridImageClickListener(new BaseNineGridLayout.OnNineGridImageClickListener() {
                    @Override
                    public void onNineGridImageClicked(View view, int position, BaseImageBean baseBean, ArrayList baseData) {
                        ImageBean bean = (ImageBean) baseBean;
                        ArrayList<ImageBean> data = baseData;
                        if (view != null && bean != null && !TextUtils.isEmpty(bean.getImgUrl())
                                && data != null && data.size() > 0) {
                            ArrayList<String> urls = new ArrayList<String>();
                            for (ImageBean image : data) {
                                urls.add(image.getImgUrl());
                            }

                            PictureViewActivity.start(view.getContext(), position, urls);
                        }
                    }
                });
                mCommentPicContainer.addView(nineGridLayout);

        } else {
            mCommentPicContainer.setVisibility(GONE);
        }

    }

    /**
     * Builds the same single-image grid as the comment image, but for the post's image and at
     * cardImageMaxW. Image clicks are switched off with setImgClickState(false), and this code
     * attaches no tap listener, so no viewer is started from here.
     */
    private  void showCardWithImg(IMessageList bean){
        if(mCardPicContainer==null) return;
        if(mCardPicContainer!=null && !TextUtils.isEmpty(bean.getPostInfoImgUrl())){
            mCardPicContainer.setVisibility(VISIBLE);
            mCardPicContainer.removeAllViews();

                NineGridLayout nineGridLayout = new NineGridLayout(getContext());
                nineGridLayout.setWidthStandard(cardImageMaxW);
                nineGridLayout.setImgClickState(false);
                ArrayList<ImageBean> imageBeans = new ArrayList<ImageBean>();
                ImageBean imageBean = new ImageBean();
                imageBean.setImgUrl(bean.getPostInfoImgUrl());
                imageBean.setHeight(bean.getPostInfoImgHeight());
                imageBean.setWidth(bean.getPostInfoImgWidth());
                imageBeans.add(imageBean);
                nineGridLayout.setImageBeans(imageBeans);
                nineGridLayout.setTotalWidth(cardImageMaxW);

                nineGridLayout.refresh();
                mCardPicContainer.addView(nineGridLayout);

        }else {
            mCardPicContainer.setVisibility(GONE);
        }

    }

    /**
     * Same rule as elsewhere: the history line replaces the bottom line only when the data flag is
     * 1 and the stored message state matches this message's id.
     */
    private void showHistoryLine(IMessageList bean){
        if(bean.getCommentOrVoteData()==1){
            if(AppCache.getStoreMessageState()==bean.getMessageId()){
                mHistoryLine.setVisibility(VISIBLE);
                mBottomLine.setVisibility(GONE);
            } else {
                mHistoryLine.setVisibility(GONE);
                mBottomLine.setVisibility(VISIBLE);
            }
        } else {
            mBottomLine.setVisibility(VISIBLE);
            mHistoryLine.setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // The base handling runs first; then a tap on the post content block is reported as a
        // content click.
        super.onClick(v);
        if(v.getId()==R.id.comment_message_type_post_content_layout) {
            if(mActionListener!=null){
               mActionListener.onMessageCommentContentClick(mMessageCommentListBean);
            }
        }
    }
    /**
     * Writes the field declared in this class, and the change is read on the next updateContent.
     */
    @Override
    public void setCollapseContent(boolean collapse){
        showCollaseContent = collapse;
    }

}
