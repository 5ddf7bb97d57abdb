/*
 * Base row for a comment: it inflates cmt_item_base_layout, shows the author's avatar, name,
 * creation time, reply and vote counts and like state, and turns taps into OnActionListener
 * callbacks that carry the bound bean. Subclasses supply a content layout through getContentResId
 * and fill it in inflateContentView and bindContentView. initUI and both of those hooks run from
 * the constructor, before subclass constructors and field initializers. refresh binds a new bean
 * and redraws every part; likes go out through the listener with likeListener passed along so the
 * receiver can report the result back.
 */
package com.netease.vopen.cmt.mcmt.views;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.cmt.mcmt.bean.MinitesCmtBean;
import com.netease.vopen.feature.login.account.LoginUserInfo;
import com.netease.vopen.image.BitmapUtils;
import com.netease.vopen.util.image.ImageLoader;
import com.netease.vopen.util.text.StringUtils;
import com.netease.vopen.util.DateFormatUtils;

public class CmtItemBaseView extends RelativeLayout implements View.OnClickListener {

    private static final String TAG = CmtItemBaseView.class.getSimpleName();

    /**
     * Null unless set; every click handler checks it, so clicks before then are ignored.
     */
    public CmtItemBaseView.OnActionListener listener;
    protected SimpleDraweeView avatar = null;
    protected TextView nameView = null;
    protected TextView timeView = null;
    protected FrameLayout contentView = null;
    protected TextView cmtCount = null;
    protected TextView upCount = null;
    protected ImageView upIcon = null;
    protected View upContent = null;
    protected View cmtContent = null;
    protected View cmtDelete = null;
    protected MinitesCmtBean bean = null;

    /**
     * Read by subclasses in bindContentView; true shows collapsed text.
     */
    protected boolean showCollaseContent = true;

    public CmtItemBaseView(Context context) {
        this(context, null);
    }

    public CmtItemBaseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CmtItemBaseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.cmt_item_base_layout, this, true);
        initUI();
    }

    /**
     * Returning -1 means no content layout: the content frame is hidden and nothing is inflated
     * into it.
     */
    protected int getContentResId() {
        return -1;
    }

    protected void initUI() {
        avatar = (SimpleDraweeView) findViewById(R.id.cmt_base_avatar);
        nameView = (TextView) findViewById(R.id.cmt_base_name);
        timeView = (TextView) findViewById(R.id.cmt_base_time);
        cmtCount = (TextView) findViewById(R.id.cmt_base_comment_count);
        upCount = (TextView) findViewById(R.id.cmt_base_like_count);
        upIcon = (ImageView) findViewById(R.id.cmt_base_action_like);
        upContent = findViewById(R.id.like_container);
        cmtContent = findViewById(R.id.comment_container);

        contentView = (FrameLayout) findViewById(R.id.content);
        cmtDelete = findViewById(R.id.cmt_base_delete);

        // getContentResId is called from the constructor, so an override must not depend on
        // subclass fields, which are not yet set.
        if (getContentResId() != -1) {
            contentView.setVisibility(VISIBLE);
            View.inflate(getContext(), getContentResId(), contentView);
        } else {
            contentView.setVisibility(GONE);
        }

        inflateContentView();
        avatar.setOnClickListener(this);
        nameView.setOnClickListener(this);
        cmtContent.setOnClickListener(this);
        upContent.setOnClickListener(this);
        cmtDelete.setOnClickListener(this);
    }

    public final void refresh(Object entry) {
        // The cast fails for anything but a MinitesCmtBean, and getUserId is dereferenced below,
        // so it must be non-null.
        bean = (MinitesCmtBean) entry;

        // For the signed-in user's own comment, the bean itself is overwritten with the current
        // login photo and name, so the profile shown follows the account, and the delete control
        // appears.
        if (VopenApp.isLoggedIn() && bean.getUserId().equals(LoginUserInfo.getUserId())) {

            bean.setUserPhoto(LoginUserInfo.getUserPhoto());
            bean.setUserName(LoginUserInfo.getUserName());
            cmtDelete.setVisibility(VISIBLE);
        } else {
            cmtDelete.setVisibility(GONE);
        }

        setAvatar();
        nameView.setText(bean.getUserName());
        setTimeTextView();

        setBottomUI();
        // This private no-argument overload re-registers the comment container and also registers
        // the content frame, which initUI leaves out, so content taps reach onClick only after a
        // bean has been bound.
        setOnClickListener();

        // Runs last so subclasses see the bean with any login-based name and photo already
        // applied.
        bindContentView();
    }

    protected void inflateContentView() {

    }

    protected void bindContentView() {

    }

    private void setOnClickListener() {

        cmtContent.setOnClickListener(this);
        contentView.setOnClickListener(this);
    }

    protected void onItemClick() {

    }

    public void setCollapseContent(boolean isCollapse) {
        showCollaseContent = isCollapse;
    }

    //set avator
    protected void setAvatar() {

        Resources resources = getResources();

        // The avatar width is used for both dimensions, so the request is square.
        String imgUrl = BitmapUtils.buildImageUrl(bean.getUserPhoto(),
                resources.getDimensionPixelSize(R.dimen.time_line_avatar_w),
                resources.getDimensionPixelSize(R.dimen.time_line_avatar_w));
        ImageLoader.loadAvatar(avatar, imgUrl, bean.getUserPhoto());
    }

    //set create time,format time
    private void setTimeTextView() {
        String timeUp = DateFormatUtils.formatTime(bean.getDbCreateTime());
        timeView.setText(timeUp);
    }

    //set comment related data
    private void setBottomUI() {

        // A zero count hides its text rather than showing 0.
        if (bean.getReplyCount() == 0) {
            cmtCount.setVisibility(GONE);
        } else {
            cmtCount.setVisibility(VISIBLE);
            cmtCount.setText(StringUtils.formatCount(bean.getReplyCount()));
        }

        if (bean.getVoteCount() == 0) {
            upCount.setVisibility(GONE);
        } else {
            upCount.setVisibility(VISIBLE);
            upCount.setText(StringUtils.formatCount(bean.getVoteCount()));
        }

        updateLikeUI();
    }

    @Override
    public void onClick(View v) {
        // Each case forwards the bound bean; avatar, name, like, delete and comment taps are live
        // from construction, so before the first refresh the listener receives null.
        switch (v.getId()) {
            case R.id.content:
                //类型点击
            {
                if (listener != null) {
                    listener.onTimeLineTypeClick(bean);
                }
            }
            break;
            case R.id.cmt_base_avatar:
                //头像点击
            {
                if (listener != null) {
                    listener.onCmtAvatarClick(bean);
                }
            }
            break;
            case R.id.cmt_base_name:
                //姓名点击
            {
                if (listener != null) {
                    listener.onCmtUserClick(bean);
                }
            }
            break;
            case R.id.like_container:
                //点赞点击
            {
                if (listener != null) {
                    // likeListener is handed over so the receiver can report the result; only
                    // success changes this row.
                    listener.onCmtLikeClick(bean, likeListener);
                }
            }
            break;
            case R.id.cmt_base_delete:
                //删除点击
            {
                if (listener != null) {
                    listener.onCmtDeleteClick(bean);
                }
            }
            break;
            case R.id.comment_container:
                //评论点击
            {
                if (listener != null) {
                    listener.onCmtCommentClick(bean);
                }
            }
            break;
            default:
                break;
        }
    }

    private void updateLikeUI() {
        // Only the icon and the count colour change here; the vote count itself is not updated.
        if (bean.isIsVote()) {
            upIcon.setBackgroundResource(R.drawable.pay_up);
            upCount.setTextColor(getResources().getColor(R.color.color_gold));
        } else {
            upIcon.setBackgroundResource(R.drawable.ic_time_line_like_default);
            upCount.setTextColor(getResources().getColor(R.color.text_pay_title_check));
        }
    }

    //interface to listen item and item body panel
    public void setOnActionListener(CmtItemBaseView.OnActionListener listener) {
        this.listener = listener;
    }

    /**
     * Success flips the vote flag on the passed bean and then redraws from this.bean, so the row
     * changes only when the two are the same object, and the count stays as it was. Failure
     * changes nothing.
     */
    private ILikeListener likeListener = new ILikeListener() {

        @Override
        public void onChangeLikeSuccess(MinitesCmtBean b) {
            b.setIsVote(!b.isIsVote());
            updateLikeUI();
        }

        @Override
        public void onChangeLikeFail(MinitesCmtBean b) {

        }
    };

    public interface ILikeListener {

        void onChangeLikeSuccess(MinitesCmtBean b);

        void onChangeLikeFail(MinitesCmtBean b);
    }

    /**
     * Every method receives the bean bound at the time of the tap.
     */
    public interface OnActionListener {

        //用户头像点击
        void onCmtAvatarClick(MinitesCmtBean bean);

        //用户name点击
        void onCmtUserClick(MinitesCmtBean bean);

        //删除
        void onCmtDeleteClick(MinitesCmtBean bean);

        //点赞
        void onCmtLikeClick(MinitesCmtBean bean, ILikeListener likeListener);

        //类型点击
        void onTimeLineTypeClick(MinitesCmtBean bean);

        //评论点击
        void onCmtCommentClick(MinitesCmtBean bean);

        //评论中的tuwen类型图片点击
        void onCmtImgClick(MinitesCmtBean bean);

        //展开收起回调;
        void onCmtExpandChanged(MinitesCmtBean bean, boolean isExpand);
    }
}
