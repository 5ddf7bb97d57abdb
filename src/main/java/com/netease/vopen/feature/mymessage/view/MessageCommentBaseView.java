/*
 * Base list item for the message screen that shows who acted on a piece of content and when, with
 * a slot below for a content layout supplied by a subclass. The constructor inflates the shared
 * layout and runs initUI. initUI asks getContentResId for a layout to put into the content frame,
 * then calls initContentView so a subclass can find its own views. Binding goes through updateUI,
 * which stores the bean and fills the header before passing the same bean to updateContent. Taps
 * on the avatar or name go to the OnActionListener, together with the bean bound last.
 */
package com.netease.vopen.feature.mymessage.view;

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
import com.netease.vopen.feature.mymessage.beans.IMessageList;
import com.netease.vopen.util.TimeUtil;
import com.netease.vopen.util.image.ImageUtils;

public class MessageCommentBaseView extends RelativeLayout implements View.OnClickListener {


    /**
     * Frame that receives the subclass layout; it is set to gone when getContentResId returns -1.
     */
    private FrameLayout mContentLayout;
    /**
     * Divider at the bottom of the item; it is protected so subclasses can swap it with their own
     * history divider.
     */
    protected TextView mBottomLine;
    /**
     * Receives every tap callback; it stays null until setOnActionListener is called, and each
     * call site checks for null.
     */
    protected OnActionListener mActionListener;

    /**
     * Whether subclasses should show the comment text in collapsible form; it is false here, and
     * subclasses set it in initContentView.
     */
    protected boolean showCollaseContent = false;

    /**
     * Bean from the last updateUI call with a non-null bean; click and expand callbacks report it,
     * and getTopActionTag reads it.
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
        // Inflating with attachToRoot true adds the shared layout as children of this view, so
        // initUI can find its ids right afterwards.
        LayoutInflater.from(context).inflate(R.layout.message_comment_item_base_layout, this, true);
        // initUI runs inside the constructor and calls the overridable getContentResId and
        // initContentView, so those overrides run before any subclass field initializer or
        // subclass constructor body.
        initUI();
    }

    private View mTopAlayout;
    private SimpleDraweeView mTopBavatar;
    private TextView mTopBnameTv, mTagAtv;
    private TextView mTopBtimeTv;

    private void initUI() {
        mTopAlayout = findViewById(R.id.message_comment_item_top_b_layout);
        mTopBavatar = (SimpleDraweeView) findViewById(R.id.message_comment_item_avatar); // 头像
        mTopBavatar.setOnClickListener(this);
        mTopBnameTv = (TextView) findViewById(R.id.message_comment_item_name_tv); // 昵称
        mTopBnameTv.setOnClickListener(this);
        mTopBtimeTv = (TextView) findViewById(R.id.message_comment_time_tv); // 时间

        mTagAtv = (TextView) findViewById(R.id.message_comment_item_desc_tv);
        mBottomLine = (TextView) findViewById(R.id.message_comment_item_bottom_line);
        //加载内容布局
        mContentLayout = (FrameLayout) findViewById(R.id.message_comment_item_content_layout);
        // The content layout is inflated before initContentView so that a subclass's findViewById
        // calls can reach views from its own layout.
        if (getContentResId() != -1) {
            mContentLayout.setVisibility(VISIBLE);
            inflate(getContext(), getContentResId(), mContentLayout);
        } else {
            mContentLayout.setVisibility(GONE);
        }
        initContentView();
    }

    /**
     * Subclasses return the layout for their content area; -1 keeps the frame empty and gone.
     */
    protected int getContentResId() {
        return -1;
    }

    @Override
    public void onClick(View v) {
        // The avatar and the name both report through onMessageCommentAvatarClick; other ids fall
        // through so that subclass overrides can handle them after calling super.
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
            default:
                break;
        }

    }

    /**
     * Hook for subclasses to find and wire their content views; initUI calls it once, after the
     * content layout is inflated.
     */
    protected void initContentView() {

    }

    public void setCollapseContent(boolean showCollaseContent) {
        this.showCollaseContent = showCollaseContent;
    }

    /**
     * A null bean returns at once and leaves the previous contents on screen. The bean is stored
     * before updateTop so that getTopActionTag, which reads the field, sees the new one; position
     * is not used here.
     */
    public void updateUI(IMessageList messgeaBean, int position) {
        if (messgeaBean == null) {
            return;
        }
        mMessageCommentListBean = messgeaBean;
        updateTop(mMessageCommentListBean);
        updateContent(mMessageCommentListBean);
    }

    private void updateTop(IMessageList mMessageCommentListBean) {
        // Requests the avatar at time_line_avatar_w for both width and height, so the requested
        // image is square.
        mTopBavatar.setImageURI(Uri.parse(ImageUtils.buildImageUrlDefault(mMessageCommentListBean.getHeadImage(), getResources().getDimensionPixelSize(R.dimen.time_line_avatar_w), getResources().getDimensionPixelSize(R.dimen.time_line_avatar_w))));
        mTopBnameTv.setText(mMessageCommentListBean.getUserName()); // 昵称
        mTagAtv.setText(getTopActionTag());
        mTopBtimeTv.setText(TimeUtil.formatRecentTime(mMessageCommentListBean.getCommentTime()));
    }

    /**
     * 根据动态类型以及评论/点赞返回顶部的动作描述
     */
    protected String getTopActionTag() {
        // Returns an empty string when nothing is bound yet. For each listed dynamic type,
        // getCommentOrVoteData equal to 1 picks the comment_ string and any other value picks the
        // vote_ string. For example, type 7 with value 2 gives message_center_vote_share_article.
        // Type 48 always gives the vote note string.
        if (mMessageCommentListBean == null) {
            return "";
        }
        int type = mMessageCommentListBean.getDynamicType();
        // Starting value, kept by unlisted types when getCommentOrVoteData is 1; unlisted types
        // with any other value switch to message_center_vote_dynamic.
        int result = R.string.message_center_comment_dynamic;
        switch (type) {
            case 15:
            case 22:
                result = mMessageCommentListBean.getCommentOrVoteData() == 1 ? R.string.message_center_comment_share_audio : R.string.message_center_vote_share_audio;
                break;
            case 7:
                result = mMessageCommentListBean.getCommentOrVoteData() == 1 ? R.string.message_center_comment_share_article : R.string.message_center_vote_share_article;
                break;
            case 8:
                result = mMessageCommentListBean.getCommentOrVoteData() == 1 ? R.string.message_center_comment_share_subtitle : R.string.message_center_vote_share_subtitle;

                break;
            case 19:
                result = mMessageCommentListBean.getCommentOrVoteData() == 1 ? R.string.message_center_comment_share_audio : R.string.message_center_vote_share_audio;
                break;
            case 18:
                result = mMessageCommentListBean.getCommentOrVoteData() == 1 ? R.string.message_center_comment_share_video : R.string.message_center_vote_share_video;
                break;
            case 23:
                result = mMessageCommentListBean.getCommentOrVoteData() == 1 ? R.string.message_center_comment_share_pic_post : R.string.message_center_vote_share_pic_post;
                break;
            case 1:
                result = mMessageCommentListBean.getCommentOrVoteData() == 1 ? R.string.message_center_comment_focus : R.string.message_center_vote_focus;
                break;
            case 5:
                result = mMessageCommentListBean.getCommentOrVoteData() == 1 ? R.string.message_center_comment_share_video : R.string.message_center_vote_share_video;
                break;
            case 9:
            case 11:
                result = mMessageCommentListBean.getCommentOrVoteData() == 1 ? R.string.message_center_comment_share_pic_topic : R.string.message_center_vote_share_pic_topic;
                break;
            case 10:
            case 37:
                result = mMessageCommentListBean.getCommentOrVoteData() == 1 ? R.string.message_center_comment_share_pic_idea : R.string.message_center_vote_share_pic_idea;
                break;
            case 101:
                result = mMessageCommentListBean.getCommentOrVoteData() == 1 ? R.string.message_center_comment_qst : R.string.message_center_vote_qst;
                break;
            case 102:
                result = mMessageCommentListBean.getCommentOrVoteData() == 1 ? R.string.message_center_comment_reply : R.string.message_center_vote_reply;
                break;
            case 100:
                result = mMessageCommentListBean.getCommentOrVoteData() == 1 ? R.string.message_center_comment_idea : R.string.message_center_vote_idea;
                break;
            case 48:
                result = R.string.message_center_vote_note;
                break;
            case 38:
            case 39:
                result = mMessageCommentListBean.getCommentOrVoteData() == 1 ? R.string.message_center_comment_short_video : R.string.message_center_vote_short_video;
                break;
            default:
                if (mMessageCommentListBean.getCommentOrVoteData() != 1) {
                    result = R.string.message_center_vote_dynamic;
                }
                break;
        }
        return getContext().getString(result);
    }

    /**
     * Hook for subclasses to bind their content views; updateUI calls it after the header, always
     * with a non-null bean.
     */
    protected void updateContent(IMessageList messageBean) {

    }


    /**
     * Replaces any earlier listener; passing null turns off all callbacks.
     */
    public void setOnActionListener(OnActionListener listaner) {
        this.mActionListener = listaner;
    }

    /**
     * Callbacks from the item; each one receives the bean bound at the time of the event, and
     * onMessageCommentRootClick also gets a view chosen by the subclass.
     */
    public interface OnActionListener {
        void onMessageCommentContentClick(IMessageList messgeaBean);

        void onMessageCommentDelClick(IMessageList messgeaBean);

        void onMessageCommentPicClick(IMessageList messgeaBean);

        void onMessageCommentExpandChanged(IMessageList messgeaBean, boolean isExpand);

        void onMessageCommentAvatarClick(IMessageList messgeaBean);

        void onMessageCommentNameClick(IMessageList messgeaBean);

        void onMessageCommentRootClick(IMessageList messgeaBean,View view);
    }
}
