/*
 * Renders one timeline entry as a header (avatar, name, action label, time), an optional middle
 * content area and a footer with delete, comment and like controls, and routes taps to an
 * OnActionListener. The constructor inflates the shared layout and calls initUI, which asks the
 * subclass hooks getContentResId and inflateContentView for the middle area. refresh later binds a
 * TimeLineItem and ends with the bindContentView hook. The bound item is kept in bean and is
 * shared by the click handlers and the like callback, so refresh must run before any tap is
 * handled.
 */
package com.netease.vopen.mycenter.view;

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
import com.netease.vopen.feature.login.account.LoginUserInfo;
import com.netease.vopen.mycenter.LikeHelper;
import com.netease.vopen.mycenter.m.TimeLineItem;
import com.netease.vopen.image.BitmapUtils;
import com.netease.vopen.util.image.ImageLoader;
import com.netease.vopen.crash.Logger;
import com.netease.vopen.util.text.StringUtils;
import com.netease.vopen.util.DateFormatUtils;

public class TimeLineBaseView extends RelativeLayout implements View.OnClickListener {
    private static final String TAG = TimeLineBaseView.class.getSimpleName();

    protected SimpleDraweeView avatar = null;
    protected TextView nameView = null;
    protected TextView actionFlag = null;
    protected TextView timeView = null;
    protected FrameLayout contentView = null;
    protected TextView delView = null;

    protected TextView cmtCount = null;
    protected TextView upCount = null;
    protected ImageView upIcon = null;
    protected View upContent = null;
    protected View cmtContent = null;

    /**
     * Item bound by the last refresh; it is null until then, and onClick, updateLikeUI and the
     * subclass hooks all read it.
     */
    protected TimeLineItem bean = null;
    /**
     * When true, subclasses pass the text through the collapsible path with newlines removed; when
     * false, they set the text in full.
     */
    protected boolean showCollaseContent = true;

    public interface OnActionListener {
        void onTimeLineLikeClick(TimeLineItem bean, LikeHelper.LikeCallback<TimeLineItem> likeListener);

        void onTimeLineUserClick(TimeLineItem bean);
        void onTimeLineFriendClick(TimeLineItem bean);
        void onTimeLineAvatarClick(TimeLineItem bean);
        void onTimeLineCommentClick(TimeLineItem bean);
        void onTimeLineDeleteClick(TimeLineItem bean);
        void onTimeLineImgClick(TimeLineItem bean);
        void onTimeLineTypeClick(TimeLineItem bean);
        void onTimeLineExpandChanged(TimeLineItem bean, boolean expended);
    }
    /**
     * Receiver of the row's taps; each handler checks it for null, so taps are ignored while it is
     * unset.
     */
    public OnActionListener listener;

    public TimeLineBaseView(Context context) {
        this(context, null);
    }

    public TimeLineBaseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflation must come before initUI, because initUI looks up the inflated children by id.
     * initUI runs here, inside the superclass constructor, before any subclass constructor body.
     */
    public TimeLineBaseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        LayoutInflater.from(context).inflate(R.layout.time_line_base_layout, this, true);

        initUI();
    }

    /**
     * Layout for the middle area; -1 means none, and the content frame is then hidden.
     */
    protected int getContentResId() {
        return -1;
    }

    protected void initUI() {
        avatar = (SimpleDraweeView) findViewById(R.id.avatar);
        nameView = (TextView) findViewById(R.id.name_tv);
        actionFlag = (TextView) findViewById(R.id.action_tv);
        timeView = (TextView) findViewById(R.id.time_line_time);
        delView = (TextView) findViewById(R.id.delete);

        cmtCount = (TextView) findViewById(R.id.time_line_comment_count);
        upCount = (TextView) findViewById(R.id.time_line_like_count);
        upIcon = (ImageView) findViewById(R.id.time_line_action_like);
        upContent = findViewById(R.id.like_container);
        cmtContent = findViewById(R.id.comment_container);

        contentView = (FrameLayout) findViewById(R.id.content);
        // The layout is inflated into the frame before inflateContentView runs, so subclasses can
        // find their views by id there.
        if (getContentResId() != -1) {
            contentView.setVisibility(View.VISIBLE);
            View.inflate(getContext(), getContentResId(), contentView);
        }
        else {
            contentView.setVisibility(View.GONE);
        }
        inflateContentView();

        avatar.setOnClickListener(this);
        nameView.setOnClickListener(this);
        delView.setOnClickListener(this);
        cmtContent.setOnClickListener(this);
        upContent.setOnClickListener(this);
    }

    /**
     * Binds obj, which must be a TimeLineItem, and redraws the whole row; canDel shows or hides
     * the delete button. The subclass bindContentView runs last, so it sees the finished bean.
     */
    public final void refresh(Object obj, boolean canDel) {
        bean = (TimeLineItem) obj;

        // 如果是自己的，改变头像名字
        if (VopenApp.isLoggedIn() && bean.userId.equals(LoginUserInfo.getUserId())) {
            // The item is changed in place, so the logged-in user's current avatar and name stay
            // on it after this call.
            bean.userAvatar = LoginUserInfo.getAvatar();
            bean.userName = LoginUserInfo.getUserName();
        }

        setAvatar();
        nameView.setText(bean.userName);
        actionFlag.setText(getActionFlag());
        setTimeTextView();
        setBottomUI(canDel);
        setOnClickListener();

        bindContentView();
    }

    protected void inflateContentView() {

    }

    protected void bindContentView() {

    }

    /**
     * Runs on each refresh and registers the comment area and the content frame again; a tap on
     * the content frame is reported as onTimeLineTypeClick.
     */
    private void setOnClickListener() {
        cmtContent.setOnClickListener(this);
        contentView.setOnClickListener(this);
    }

    protected void onItemClick() {

    }

    public void setCollapseContent(boolean collapsed) {
        showCollaseContent = collapsed;
    }

    /**
     * Requests the avatar at the square size of the time_line_avatar_w dimension, passing the raw
     * URL alongside the sized one.
     */
    protected void setAvatar() {
        int initSize = getResources().getDimensionPixelSize(R.dimen.time_line_avatar_w);
        String url = BitmapUtils.buildImageUrl(bean.userAvatar, initSize, initSize);
        ImageLoader.displayImage(avatar, url, bean.userAvatar);
    }

    protected String getActionFlag() {
        return "";
    }

    private void setTimeTextView() {
        String date = DateFormatUtils.formatDate(bean.publishTime);
        timeView.setText(date);
    }

    /**
     * A count of zero hides its number instead of showing 0; nonzero counts go through
     * StringUtils.formatCount.
     */
    private void setBottomUI(boolean canDel) {
        delView.setVisibility(canDel?VISIBLE:GONE);
        // comment
        if (bean.commentCount == 0) cmtCount.setVisibility(View.GONE);
        else {
            cmtCount.setVisibility(View.VISIBLE);
            cmtCount.setText(StringUtils.formatCount(bean.commentCount));
        }

        // like count
        if (bean.voteCount == 0) upCount.setVisibility(View.GONE);
        else {
            upCount.setVisibility(View.VISIBLE);
            upCount.setText(StringUtils.formatCount(bean.voteCount));
        }

        updateLikeUI();
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; ids not listed here, such as a subclass image, fall through
        // untouched, so subclasses can add cases after calling super.
        switch (v.getId()) {
            case R.id.content: {
                if (listener != null) listener.onTimeLineTypeClick(bean);
                break;
            }
            case R.id.avatar: {
                if (listener != null) listener.onTimeLineAvatarClick(bean);
                break;
            }
            case R.id.like_container: {
                if (listener != null) listener.onTimeLineLikeClick(bean, likeListener);
                break;
            }
            case R.id.comment_container: {
                if (listener != null) listener.onTimeLineCommentClick(bean);
                break;
            }
            case R.id.name_tv: {
                if (listener != null) listener.onTimeLineUserClick(bean);
                break;
            }
            case R.id.delete: {
                if (listener != null) listener.onTimeLineDeleteClick(bean);
                break;
            }
        }
    }

    /**
     * An isVote of 0 gets the default icon and the action text color; any other value gets the
     * pressed icon and green text.
     */
    private void updateLikeUI() {
        // like
        if (bean.isVote == 0) {
            upIcon.setBackgroundResource(R.drawable.ic_time_line_like_default);
            upCount.setTextColor(getResources().getColor(R.color.time_line_action_text_color));
        }
        else {
            upIcon.setBackgroundResource(R.drawable.ic_time_line_like_press);
            upCount.setTextColor(getResources().getColor(R.color.text_green));
        }
    }

    /**
     * Passed to the listener with each like tap. On success it flips isVote on the returned item
     * (0 becomes 1, and any other value becomes 0) and repaints the like icon and color from bean;
     * on failure it only logs. The count text is not changed here.
     */
    private LikeHelper.LikeCallback<TimeLineItem> likeListener = new LikeHelper.LikeCallback<TimeLineItem>() {
        @Override
        public void onChangeLikeSuccess(TimeLineItem data) {
            Logger.debug(TAG, "CLICK LIKE SUC: " + data.typeId);
            data.isVote = data.isVote == 0 ? 1 : 0;
            updateLikeUI();
        }

        @Override
        public void onChangeLikeFail(TimeLineItem data) {
            Logger.debug(TAG, "(HOME PAGE)CLICK LIKE FAIL: " + data.typeId);
        }
    };

    public void setOnActionListener(OnActionListener l) {
        listener = l;
    }
}
