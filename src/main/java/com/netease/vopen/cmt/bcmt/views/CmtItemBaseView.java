/*
 * Base view for a comment row: avatar, name, time, reply count and like control around a content
 * frame that subclasses fill. Construction inflates one of two layouts by style and runs initUI.
 * initUI binds the shared views, inflates the layout named by getContentResId into the frame and
 * calls inflateContentView. refresh then stores the bean, binds the header, footer and like state,
 * and finally calls bindContentView. Taps become calls on an OnActionListener, and a confirmed
 * like comes back through an ILikeListener that flips the bean's vote flag and repaints the icon.
 */
package com.netease.vopen.cmt.bcmt.views;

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
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.feature.newcmt.beans.CmtBean;
import com.netease.vopen.login.account.AccountUtils;
import com.netease.vopen.utils.DateFormatUtils;
import com.netease.vopen.utils.image.BitmapUtils;
import com.netease.vopen.utils.image.ImageLoader;
import com.netease.vopen.util.text.StringUtils;

public class CmtItemBaseView extends RelativeLayout implements View.OnClickListener {

    private static final String TAG = CmtItemBaseView.class.getSimpleName();

    /**
     * The style chooses the base layout, the reply-count text and the liked colors.
     */
    public static final int STYLE_BREAK = 0;
    public static final int STYLE_WMINUTES = 1;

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
     * Read by subclasses when they bind text; true means collapsed.
     */
    protected boolean showCollaseContent = true;

    /**
     * Only the two-argument constructor sets this. The others leave it at 0, which equals
     * STYLE_BREAK, while inflating cmt_item_base_layout, so their count text and liked colors
     * follow the STYLE_BREAK branches.
     */
    protected int styleType;

    public CmtItemBaseView(Context context, int styleType) {
        super(context);
        this.styleType = styleType;
        switch (styleType){
            case STYLE_BREAK:
                LayoutInflater.from(context).inflate(R.layout.break_cmt_item_base_layout, this, true);
                break;
            case STYLE_WMINUTES:
                LayoutInflater.from(context).inflate(R.layout.cmt_item_base_layout, this, true);
                break;
        }
        // initUI runs inside this constructor, so subclass overrides of getContentResId and
        // inflateContentView run before the subclass's own field initializers and constructor
        // body.
        initUI();
    }

    public CmtItemBaseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.cmt_item_base_layout, this, true);
        initUI();
    }

    public CmtItemBaseView(Context context) {
        this(context, null);
    }

    public CmtItemBaseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * -1 means there is no content layout; subclasses return a layout id to fill the frame.
     */
    protected int getContentResId(){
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
        contentView = (FrameLayout) findViewById(R.id.content);
        cmtDelete = findViewById(R.id.cmt_base_delete);
        cmtShare = findViewById(R.id.cmt_base_action_share);

        // The subclass layout is attached inside the content frame, so its views can be found with
        // findViewById on this view.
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
        // Only the share view is null-checked here; the other looked-up views are used without a
        // check.
        if(cmtShare !=null) cmtShare.setOnClickListener(this);
    }

    /**
     * bean must be a CmtBean with a non-null user id, or the cast or the equals call throws.
     */
    public final void refresh(Object bean) {
        this.bean = (CmtBean) bean;
        // For the signed-in user's own comment, the bean itself is overwritten with the account's
        // current photo and name, and the delete button is shown.
        if (VopenApp.isLoggedIn() && this.bean.getUserId().equals(AccountUtils.getUserId())) {
            this.bean.setUserPhoto(AccountUtils.getUserPhoto());
            this.bean.setUserName(AccountUtils.getUserName());
            cmtDelete.setVisibility(VISIBLE);
        } else {
            cmtDelete.setVisibility(GONE);
        }
        // bindContentView runs last, after the shared parts are filled.
        setAvatar();
        nameView.setText(this.bean.getUserName());
        setTimeTextView();
        setBottomUI();
        setOnClickListener();
        bindContentView();
    }

    protected void inflateContentView(){

    }

    protected void bindContentView(){

    }

    /**
     * Registers the count click again and makes taps on the content frame report
     * onTimeLineTypeClick.
     */
    private void setOnClickListener() {
        cmtCount.setOnClickListener(this);
        contentView.setOnClickListener(this);
    }

    protected void onItemClick() {

    }

    public void setCollapseContent(boolean showCollaseContent) {
        this.showCollaseContent = showCollaseContent;
    }

    /**
     * Requests the avatar resized to time_line_avatar_w on both sides and also passes the original
     * photo URL to the loader.
     */
    protected void setAvatar() {
        ImageLoader.load(avatar, BitmapUtils.buildResizedUrl(bean.getUserPhoto(),
                (int) getResources().getDimensionPixelSize(R.dimen.time_line_avatar_w),
                getResources().getDimensionPixelSize(R.dimen.time_line_avatar_w)), bean.getUserPhoto());
    }

    private void setTimeTextView() {
        String time = DateFormatUtils.format(bean.getDbCreateTime());
        timeView.setText(time);
    }

    /**
     * Example: in STYLE_BREAK the count reads "共", then the formatted count, then "条评论"; in
     * STYLE_WMINUTES only the formatted count shows.
     */
    private void setBottomUI() {

        cmtCount.setVisibility(VISIBLE);
        switch (styleType){
            case STYLE_BREAK:
                cmtCount.setText("共" + StringUtils.formatCount(bean.getReplyCount())+"条评论");
                break;
            case STYLE_WMINUTES:
                cmtCount.setText(StringUtils.formatCount(bean.getReplyCount()));
                break;
        }

        // A zero vote count hides the number, while the icon stays visible.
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
        // Each id maps to one listener method, and nothing happens while no listener is set.
        switch (v.getId()) {
            case R.id.cmt_base_avatar:
                if (listener != null) listener.onCmtAvatarClick(bean);
                break;
            case R.id.cmt_base_name:
                if (listener != null) listener.onCmtUserClick(bean);
                break;
            case R.id.cmt_base_delete:
                if (listener != null) listener.onCmtDeleteClick(bean);
                break;
            case R.id.like_container:
                // Passes likeListener so the receiver can report the outcome of the like; only
                // success changes anything here.
                if (listener != null) listener.onCmtLikeClick(bean, likeListener);
                break;
            case R.id.cmt_base_action_share:
                if (listener != null) listener.onSmtShareClick(bean);
                break;
            case R.id.cmt_base_comment_count:
                if (listener != null) listener.onCmtCommentClick(bean);
                break;
            case R.id.content:
                if (listener != null) listener.onTimeLineTypeClick(bean);
                break;
        }
    }

    /**
     * On success, flips the vote flag on the bean passed in and then repaints from the bound bean;
     * the vote count text is left as it was. Failure does nothing.
     */
    private ILikeListener likeListener = new ILikeListener() {
        @Override
        public void onChangeLikeSuccess(CmtBean bean) {
            bean.setIsVote(!bean.isIsVote());
            updateLikeUI();
        }

        @Override
        public void onChangeLikeFail(CmtBean bean) {

        }
    };

    /**
     * The liked state uses an icon and color chosen per style, while the unliked look is the same
     * for both styles.
     */
    private void updateLikeUI() {
        if (bean.isIsVote()) {
            switch (styleType){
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

    /**
     * Receives every tap the row reports; it may stay null, and taps are then ignored.
     */
    public OnActionListener listener;

    public void setOnActionListener(OnActionListener listener) {
        this.listener = listener;
    }

    /**
     * Callback that the onCmtLikeClick receiver uses to report whether the like change succeeded.
     */
    public interface ILikeListener {
        void onChangeLikeSuccess(CmtBean bean);

        void onChangeLikeFail(CmtBean bean);
    }

    /**
     * Actions reported by comment rows, each carrying the bound bean.
     */
    public interface OnActionListener {
        void onCmtAvatarClick(CmtBean bean);

        void onCmtUserClick(CmtBean bean);

        void onCmtDeleteClick(CmtBean bean);

        void onCmtLikeClick(CmtBean bean, ILikeListener listener);

        void onSmtShareClick(CmtBean bean);

        void onCmtImgClick(CmtBean bean);

        void onCmtCommentClick(CmtBean bean);

        void onTimeLineTypeClick(CmtBean bean);

        void onCmtExpandChanged(CmtBean bean, boolean isExpanded);
    }
}
