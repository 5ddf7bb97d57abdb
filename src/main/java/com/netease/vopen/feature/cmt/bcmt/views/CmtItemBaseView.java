/*
 * Shared comment row with avatar, name, time, reply count, a like button and count, and delete and
 * share actions, plus a FrameLayout slot for subclass content. Construction inflates a layout,
 * then initUI finds the views, inflates getContentResId into the slot and calls
 * inflateContentView, all before any subclass constructor body runs. refresh binds a CmtBean in a
 * fixed order that ends in the bindContentView hook. Each click becomes an OnActionListener call
 * carrying the bound bean; a like click also passes likeListener so the result can flip the like
 * UI.
 */
package com.netease.vopen.feature.cmt.bcmt.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.feature.newcmt.beans.CmtBean;
import com.netease.vopen.feature.login.account.LoginUserInfo;
import com.netease.vopen.feature.login.helper.LoginHelper;
import com.netease.vopen.util.image.ImageLoader;
import com.netease.vopen.util.text.TextUtil;
import com.netease.vopen.util.TimeUtil;

/**
 * 共享cmt item 提供图片， 姓名， 时间， 点赞 按钮，点赞人数
 */

public class CmtItemBaseView extends RelativeLayout implements View.OnClickListener {
    private static final String TAG = CmtItemBaseView.class.getSimpleName();

    /**
     * styleType picks the layout and how the reply count and liked state are styled. The attribute
     * constructors leave it at 0, which is STYLE_BREAK, while inflating cmt_item_base_layout.
     */
    public static final int STYLE_BREAK = 0;
    public static final int STYLE_WMINUTES = 1;

    public OnActionListener listener;

    protected SimpleDraweeView avatar = null;
    protected TextView nameView = null;
    protected TextView timeView = null;
    protected FrameLayout contentView = null;
    protected TextView cmtCount = null;
    protected TextView upCount = null;
    protected ImageView upIcon = null;
    protected View upContent = null;
    protected View cmtDelete = null;
    protected View cmtShare = null;
    protected CmtBean bean = null;
    /**
     * Read by subclasses in bindContentView and true unless setCollapseContent changes it. Its
     * initializer runs before the base constructor body, so a subclass can set it from
     * inflateContentView.
     */
    protected boolean showCollaseContent = true;

    /**
     * On success the bound bean's vote flag is flipped and the icon and count colour are redrawn;
     * the count number stays as setBottomUI last set it. updateLikeUI reads the field bean, not
     * the cmtBean passed in.
     */
    private ILikeListener likeListener = new ILikeListener() {
        @Override
        public void onChangeLikeSuccess(CmtBean cmtBean) {
            cmtBean.setIsVote(!cmtBean.isIsVote());
            updateLikeUI();
        }

        @Override
        public void onChangeLikeFail(CmtBean bean) {

        }
    };

    protected int styleType;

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

    public CmtItemBaseView(Context context, int styleType) {
        super(context);
        this.styleType = styleType;

        // Only the two style constants inflate a layout.
        switch (styleType) {
            case STYLE_WMINUTES:
                LayoutInflater.from(context).inflate(R.layout.cmt_item_base_layout, this, true);
                break;
            case STYLE_BREAK:
                LayoutInflater.from(context).inflate(R.layout.break_cmt_item_base_layout, this, true);
                break;
        }

        initUI();
    }

    protected void initUI() {
        avatar = (SimpleDraweeView) findViewById(R.id.cmt_base_avatar);
        nameView = (TextView) findViewById(R.id.cmt_base_name);
        timeView = (TextView) findViewById(R.id.cmt_base_time);
        cmtCount = (TextView) findViewById(R.id.cmt_base_comment_count);
        upCount = (TextView) findViewById(R.id.cmt_base_like_count);
        upIcon = (ImageView) findViewById(R.id.cmt_base_action_like);
        upContent = findViewById(R.id.like_container);
        contentView = (FrameLayout) findViewById(R.id.content);
        cmtDelete = findViewById(R.id.cmt_base_delete);
        cmtShare = findViewById(R.id.cmt_base_action_share);
        // A value of -1 means there is no subclass content, so the slot is hidden. Otherwise the
        // subclass layout is inflated into the slot before inflateContentView runs, so subclasses
        // can look up their views there.
        if (getContentResId() != -1) {
            contentView.setVisibility(VISIBLE);
            inflate(getContext(), getContentResId(), contentView);
        } else {
            contentView.setVisibility(GONE);
        }
        inflateContentView();

        avatar.setOnClickListener(this);
        nameView.setOnClickListener(this);
        cmtCount.setOnClickListener(this);
        upContent.setOnClickListener(this);
        cmtDelete.setOnClickListener(this);
        // The share button is optional; the other views are used without a null check.
        if (cmtShare != null) {
            cmtShare.setOnClickListener(this);
        }
    }

    protected void inflateContentView() {

    }

    protected int getContentResId() {
        return -1;
    }

    /**
     * Casts item to CmtBean and needs a non-null user id for the equals call. For the logged-in
     * user's own comment, the bean's photo and name are overwritten with the current account's
     * before they are drawn, and delete is shown; other comments hide delete.
     */
    public final void refresh(Object item) {
        bean = (CmtBean) item;

        if (LoginHelper.isLogin() && bean.getUserId().equals(LoginUserInfo.getUserId())) {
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
        // Re-registers the count and content slot clicks on every bind. bindContentView runs last
        // so subclasses see the updated bean and collapse flag.
        setOnClickListener();
        bindContentView();
    }

    protected void bindContentView() {

    }

    private void setOnClickListener() {
        cmtCount.setOnClickListener(this);
        contentView.setOnClickListener(this);
    }

    public void setCollapseContent(boolean collapseContent) {
        showCollaseContent = collapseContent;
    }

    protected void onItemClick() {

    }

    protected void setAvatar() {
        ImageLoader.loadImage(avatar, bean.getUserPhoto(), getResources().getDimensionPixelSize(R.dimen.time_line_avatar_w), getResources().getDimensionPixelSize(R.dimen.time_line_avatar_w));
    }

    private void setTimeTextView() {
        String time = TimeUtil.getFriendlyTime(bean.getDbCreateTime());
        timeView.setText(time);
    }

    /**
     * STYLE_BREAK wraps the reply count in a total-comments sentence, while STYLE_WMINUTES shows
     * the bare number. A vote count of 0 hides the count label rather than showing 0.
     */
    private void setBottomUI() {
        cmtCount.setVisibility(VISIBLE);
        switch (styleType) {
            case STYLE_BREAK:
                cmtCount.setText("共" + TextUtil.formatCountAlt(bean.getReplyCount()) + "条评论");
                break;
            case STYLE_WMINUTES:
                cmtCount.setText(TextUtil.formatCountAlt(bean.getReplyCount()));
                break;
        }
        if (bean.getVoteCount() == 0) {
            upCount.setVisibility(GONE);
        } else {
            upCount.setVisibility(VISIBLE);
            upCount.setText(TextUtil.formatCountAlt(bean.getVoteCount()));
        }

        updateLikeUI();
    }

    /**
     * Each id maps to one listener call with the bound bean, and clicks with no listener set are
     * ignored. CmtAIView calls this first and then handles its own ids.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cmt_base_avatar:
                if (listener != null) {
                    listener.onCmtAvatarClick(bean);
                }
                break;
            case R.id.cmt_base_name:
                if (listener != null) {
                    listener.onCmtUserClick(bean);
                }
                break;
            case R.id.cmt_base_comment_count:
                if (listener != null) {
                    listener.onCmtCommentClick(bean);
                }
                break;
            case R.id.like_container:
                if (listener != null) {
                    listener.onCmtLikeClick(bean, likeListener);
                }
                break;
            case R.id.cmt_base_delete:
                if (listener != null) {
                    listener.onCmtDeleteClick(bean);
                }
                break;
            case R.id.cmt_base_action_share:
                if (listener != null) {
                    listener.onSmtShareClick(bean);
                }
                break;
            case R.id.content:
                if (listener != null) {
                    listener.onTimeLineTypeClick(bean);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 切换点赞 ui
     */
    private void updateLikeUI() {
        // A liked state uses a per-style icon and colour; an unliked state looks the same in both
        // styles.
        if (bean.isIsVote()) {
            switch (styleType) {
                case STYLE_BREAK:
                    upIcon.setBackgroundResource(R.drawable.ic_time_line_like_press);
                    upCount.setTextColor(getResources().getColor(R.color.main_color));
                    break;
                case STYLE_WMINUTES:

                    upIcon.setBackgroundResource(R.drawable.pay_up);
                    upCount.setTextColor(getResources().getColor(R.color.color_gold));

                    break;
            }

        } else {
            upIcon.setBackgroundResource(R.drawable.ic_time_line_like_default);
            upCount.setTextColor(getResources().getColor(R.color.text_pay_title_check));

        }
    }


    public void setOnActionListener(OnActionListener listener) {
        this.listener = listener;
    }

    /**
     * Implemented by the row's owner; every method receives the bound bean.
     */
    public interface OnActionListener {
        void onCmtAvatarClick(CmtBean bean);

        void onCmtUserClick(CmtBean bean);

        void onCmtCommentClick(CmtBean bean);

        void onCmtImgClick(CmtBean bean);

        void onCmtLikeClick(CmtBean bean, ILikeListener likeListener);

        void onCmtDeleteClick(CmtBean bean);

        void onCmtExpandChanged(CmtBean bean, boolean expand);

        void onTimeLineTypeClick(CmtBean bean);

        void onSmtShareClick(CmtBean bean);

    }

    /**
     * Passed with onCmtLikeClick so the like request's outcome can be reported back to this row.
     */
    public interface ILikeListener {
        void onChangeLikeSuccess(CmtBean bean);

        void onChangeLikeFail(CmtBean bean);
    }

}
