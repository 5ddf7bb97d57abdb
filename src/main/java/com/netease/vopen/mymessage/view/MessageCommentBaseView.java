/*
 * Renders one row of a message list about a comment or vote on some content. The row has a header
 * with the sender's avatar, name, an action label and a time, plus an optional content area that
 * subclasses fill. The constructor inflates the shared layout and looks up the header views. It
 * then inflates the layout returned by getContentResId into the content frame and calls
 * initContentView, all before any subclass constructor body runs. Callers bind data through
 * updateUI, which stores the bean, fills the header and then passes the bean to updateContent.
 * Clicks are forwarded to the OnActionListener given to setOnActionListener, and are dropped when
 * no listener is set.
 */
package com.netease.vopen.mymessage.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.mymessage.beans.IMessageList;
import com.netease.vopen.util.DurationUtil;
import com.netease.vopen.util.image.ImageFileUtil;

public class MessageCommentBaseView extends RelativeLayout implements View.OnClickListener {

    private View mTopAlayout;
    private SimpleDraweeView mTopBavatar;
    private TextView mTopBnameTv;
    private TextView mTopBtimeTv;
    private TextView mTagAtv;
    /**
     * Protected so subclasses can switch it off when they show their history divider instead.
     */
    protected TextView mBottomLine;
    private FrameLayout mContentLayout;

    /**
     * Subclasses that read this field show the comment text collapsed, with newlines removed, when
     * it is true.
     */
    protected boolean showCollaseContent = false;
    /**
     * Holds the bean from the most recent non-null updateUI call and stays null until then, so a
     * click before the first bind reports null to the listener.
     */
    public IMessageList mMessageCommentListBean = null;

    public MessageCommentBaseView(Context context) {
        this(context, null);
    }

    public MessageCommentBaseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MessageCommentBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Passing true attaches the inflated views under this RelativeLayout, which lets
        // findViewById in initUI reach them.
        LayoutInflater.from(context).inflate(R.layout.message_comment_item_base_layout, this, true);
        initUI();
    }

    private void initUI() {
        mTopAlayout = findViewById(R.id.message_comment_item_top_b_layout);
        mTopBavatar = findViewById(R.id.message_comment_item_avatar);
        mTopBavatar.setOnClickListener(this);
        mTopBnameTv = findViewById(R.id.message_comment_item_name_tv);
        mTopBnameTv.setOnClickListener(this);
        mTopBtimeTv = findViewById(R.id.message_comment_time_tv);
        mTagAtv = findViewById(R.id.message_comment_item_desc_tv);
        mBottomLine = findViewById(R.id.message_comment_item_bottom_line);
        mContentLayout = findViewById(R.id.message_comment_item_content_layout);
        // -1 means no content layout. A subclass that returns a real layout id gets it inflated
        // into the frame; otherwise the frame is hidden.
        if (getContentResId() != -1) {
            mContentLayout.setVisibility(View.VISIBLE);
            View.inflate(getContext(), getContentResId(), mContentLayout);
        } else {
            mContentLayout.setVisibility(View.GONE);
        }
        // This runs inside the base constructor, so a subclass override executes before that
        // subclass's field initializers and before the code after its super() call.
        initContentView();
    }

    /**
     * Hook for subclasses to find and wire the views of their content layout; the default does
     * nothing.
     */
    protected void initContentView(){}

    /**
     * Subclasses return the layout to inflate into the content frame; the default of -1 leaves the
     * frame hidden.
     */
    protected int getContentResId(){return -1;}

    protected OnActionListener mActionListener;

    @Override
    public void onClick(View v) {
        // A click on either the avatar or the name view is reported through
        // onMessageCommentAvatarClick. Subclass overrides call this method first and then check
        // their own view ids.
        switch (v.getId()) {
            case R.id.message_comment_item_avatar:
                if (mActionListener != null) {
                    mActionListener.onMessageCommentAvatarClick(mMessageCommentListBean);
                }
                break;
            case R.id.message_comment_item_name_tv:
                if (mActionListener != null) {
                    mActionListener.onMessageCommentAvatarClick(mMessageCommentListBean);
                }
                break;
        }
    }


    /**
     * Callbacks a host implements to react to events on the row; each one receives the bean that
     * was bound when the event happened.
     */
    public interface OnActionListener {
        void onMessageCommentRootClick(IMessageList messageCommentListBean, View expandableTextView);
        void onMessageCommentAvatarClick(IMessageList messageCommentListBean);
        void onMessageCommentNameClick(IMessageList messageCommentListBean);
        void onMessageCommentPicClick(IMessageList messageCommentListBean);
        void onMessageCommentContentClick(IMessageList messageCommentListBean);
        void onMessageCommentDelClick(IMessageList messageCommentListBean);
        void onMessageCommentExpandChanged(IMessageList messageCommentListBean, boolean expand);
    }

    public void setCollapseContent(boolean collapse) {
        this.showCollaseContent = collapse;
    }

    /**
     * A null bean is ignored, which leaves the previous contents on screen, and position is not
     * used. The bean is stored before updateTop because getTopActionTag reads the field rather
     * than the argument.
     */
    public void updateUI(IMessageList bean, int position) {
        if (bean != null) {
            mMessageCommentListBean = bean;
            updateTop(bean);
            updateContent(bean);
        }
    }

    private void updateTop(IMessageList bean) {
        // The avatar URL is requested resized to a square that is time_line_avatar_w pixels on
        // both sides before it is set on the Fresco view.
        mTopBavatar.setImageURI(Uri.parse(ImageFileUtil.getResizedImageUrl(bean.getHeadImage(), getResources().getDimensionPixelSize(R.dimen.time_line_avatar_w), getResources().getDimensionPixelSize(R.dimen.time_line_avatar_w))));
        mTopBnameTv.setText(bean.getUserName());
        mTagAtv.setText(getTopActionTag());
        mTopBtimeTv.setText(DurationUtil.formatTime(bean.getCommentTime()));
    }

    /**
     * Maps the bound bean's dynamic type and its comment-or-vote flag to a label. A flag of 1
     * picks the comment wording and any other value picks the vote wording. For example, type 5
     * with flag 1 gives message_center_comment_share_video, and type 5 with flag 2 gives
     * message_center_vote_share_video. Returns the empty string when no bean is bound.
     */
    protected String getTopActionTag() {
        String topActionTag = "";
        if (mMessageCommentListBean == null) return topActionTag;
        // Types 9 and 11 keep this starting label when the flag is 1 and replace it only for
        // votes.
        int msgTypeId = R.string.message_center_comment_share_pic_topic;
        switch (mMessageCommentListBean.getDynamicType()) {
            case 1:
                msgTypeId = mMessageCommentListBean.getCommentOrVoteData() == 1 ? R.string.message_center_comment_focus : R.string.message_center_vote_focus;
                break;
            case 5:
            case 18:
                msgTypeId = mMessageCommentListBean.getCommentOrVoteData() == 1 ? R.string.message_center_comment_share_video : R.string.message_center_vote_share_video;
                break;
            case 11:
                if (mMessageCommentListBean.getCommentOrVoteData() != 1) {
                    msgTypeId = R.string.message_center_vote_share_pic_topic;
                }
                break;
            case 9:
                if (mMessageCommentListBean.getCommentOrVoteData() != 1) {
                    msgTypeId = R.string.message_center_vote_share_pic_topic;
                }
                break;
            case 7:
                msgTypeId = mMessageCommentListBean.getCommentOrVoteData() == 1 ? R.string.message_center_comment_share_article : R.string.message_center_vote_share_article;
                break;
            case 8:
                msgTypeId = mMessageCommentListBean.getCommentOrVoteData() == 1 ? R.string.message_center_comment_share_subtitle : R.string.message_center_vote_share_subtitle;
                break;
            case 15:
            case 19:
            case 22:
                msgTypeId = mMessageCommentListBean.getCommentOrVoteData() == 1 ? R.string.message_center_comment_share_audio : R.string.message_center_vote_share_audio;
                break;
            case 10:
            case 37:
                msgTypeId = mMessageCommentListBean.getCommentOrVoteData() == 1 ? R.string.message_center_comment_share_pic_idea : R.string.message_center_vote_share_pic_idea;
                break;
            case 34:
            case 31:
            case 32:
                msgTypeId = mMessageCommentListBean.getCommentOrVoteData() == 1 ? R.string.message_center_comment_dynamic : R.string.message_center_vote_dynamic;
                break;
            case 38:
            case 39:
                msgTypeId = mMessageCommentListBean.getCommentOrVoteData() == 1 ? R.string.message_center_comment_short_video : R.string.message_center_vote_short_video;
                break;
            case 23:
                msgTypeId = mMessageCommentListBean.getCommentOrVoteData() == 1 ? R.string.message_center_comment_share_pic_post : R.string.message_center_vote_share_pic_post;
                break;
            case 100:
                msgTypeId = mMessageCommentListBean.getCommentOrVoteData() == 1 ? R.string.message_center_comment_idea : R.string.message_center_vote_idea;
                break;
            case 101:
                msgTypeId = mMessageCommentListBean.getCommentOrVoteData() == 1 ? R.string.message_center_comment_qst : R.string.message_center_vote_qst;
                break;
            case 102:
                msgTypeId = mMessageCommentListBean.getCommentOrVoteData() == 1 ? R.string.message_center_comment_reply : R.string.message_center_vote_reply;
                break;
            // Any type not listed above uses the generic dynamic comment or vote label.
            default:
                msgTypeId = mMessageCommentListBean.getCommentOrVoteData() == 1 ? R.string.message_center_comment_dynamic : R.string.message_center_vote_dynamic;
        }
        topActionTag = getContext().getString(msgTypeId);
        return topActionTag;
    }

    /**
     * Hook that updateUI calls after the header is filled; the default draws nothing.
     */
    protected void updateContent(IMessageList bean){

    }

    public void setOnActionListener(OnActionListener l) {
        mActionListener = l;
    }
}
