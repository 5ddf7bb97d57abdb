/*
 * Builds the header view shown above a course list's detail content and fills it from a
 * CourseOrderDetailBean. The constructor inflates the layout and caches its child views, and bind
 * then sets the cover, counts, author, description and course count. bind also picks an owner
 * layout (delete and edit controls, no study count) or a visitor layout (care button and study
 * count) from the type field and the logged-in user. Clicks go to the HeaderCallback set through
 * setCallback. setType must be called before bind, because bind reads type once while choosing the
 * layout.
 */
package com.netease.vopen.feature.coursemenu.ui;

import android.content.Context;
import android.net.Uri;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.core.log.UiLog;
import com.netease.vopen.feature.classbreak.widget.CareButton;
import com.netease.vopen.feature.coursemenu.beans.CourseOrderDetailBean;
import com.netease.vopen.feature.login.helper.LoginHelper;
import com.netease.vopen.feature.login.account.LoginUserInfo;
import com.netease.vopen.util.image.ImageLoader;
import com.netease.vopen.util.text.TextUtil;

public class CourseOrderDetailHeader {

    private Context context;
    private View headerView;
    private SimpleDraweeView coverImage;
    private ImageView goodIcon;

    private TextView likeCountText;

    private LinearLayout avatarNameLayout;
    private TextView titleText;
    private SimpleDraweeView avatarImage;
    private TextView usernameText;
    private TextView descriptionText;

    private LinearLayout editLayout;
    private TextView editText;
    private TextView deleteText;

    private View contentTitleView;
    private TextView contentCountText;

    private CareButton careButton;

    private TextView inPlanText;

    private TextView studyCountText;

    /**
     * Layout mode read only by bind: 0 allows the owner layout when the bound list belongs to the
     * logged-in user, and any other value always uses the visitor layout.
     */
    private int type;

    /**
     * Receives the header's clicks; the delete and collect flags are worked out from the current
     * views and bean at click time.
     */
    public interface HeaderCallback {
        void onAuthorClick();

        void onEditClick();

        void onDeleteClick(boolean isEditStatus);

        void onCollectClick(boolean cancelCollect);
    }

    /**
     * May be null or set at any time, because every click handler checks it when the click happens
     * rather than when bind runs.
     */
    private HeaderCallback callback;

    public CourseOrderDetailHeader(Context context) {
        this.context = context;
        initViews();
    }

    private void initViews() {
        // Inflated with no parent, so the caller adds the view returned by getView to its own
        // container.
        headerView = LayoutInflater.from(context).inflate(R.layout.course_order_detail_header, null);
        coverImage = (SimpleDraweeView) headerView.findViewById(R.id.detail_course_order_sdv);
        goodIcon = (ImageView) headerView.findViewById(R.id.detail_course_order_jingxuan_icon);
        likeCountText = (TextView) headerView.findViewById(R.id.detail_course_order_like_count_tv);
        avatarNameLayout = (LinearLayout) headerView.findViewById(R.id.detail_course_order_avatar_name);
        titleText = (TextView) headerView.findViewById(R.id.detail_course_order_title);
        avatarImage = (SimpleDraweeView) headerView.findViewById(R.id.detail_course_order_avatar);
        usernameText = (TextView) headerView.findViewById(R.id.detail_course_order_username);

        descriptionText = (TextView) headerView.findViewById(R.id.detail_course_order_description);
        // Expands a description that bind collapsed: unlimited lines, no ellipsis and no trailing
        // drawable. The listener is always set, so tapping an already full description changes
        // nothing visible.
        descriptionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                descriptionText.setMaxLines(Integer.MAX_VALUE);
                descriptionText.setEllipsize(null);
                descriptionText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                headerView.invalidate();
            }
        });

        deleteText = (TextView) headerView.findViewById(R.id.course_order_content_delete);
        editLayout = (LinearLayout) headerView.findViewById(R.id.detail_course_order_edit_layout);
        editText = (TextView) headerView.findViewById(R.id.detail_course_order_edit);

        contentTitleView = headerView.findViewById(R.id.detail_course_order_content_title);
        contentCountText = (TextView) headerView.findViewById(R.id.course_order_content_count);

        careButton = (CareButton) headerView.findViewById(R.id.idea_item_care);
        careButton.setVisibility(View.GONE);

        inPlanText = (TextView) headerView.findViewById(R.id.detail_course_order_in_plan);
        studyCountText = (TextView) headerView.findViewById(R.id.course_order_study_count);
    }

    /**
     * Lays the text out off-screen with the view's own paint at the given width, with no extra
     * line spacing, and returns the line count without changing the view.
     */
    private int measureLineCount(TextView textView, int width, CharSequence text) {
        StaticLayout staticLayout = new StaticLayout(text, textView.getPaint(), width, Layout.Alignment.ALIGN_NORMAL, 0.f, 0.f, false);
        int lineCount = staticLayout.getLineCount();
        return lineCount;
    }

    public View getView() {
        return headerView;
    }

    /**
     * The null checks on these public setters let them run before any view is found, although the
     * constructor already finds all views.
     */
    public void setInPlanVisible(boolean visible) {
        if (null == inPlanText) {
            return;
        }
        inPlanText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setStudyCountVisible(boolean visible) {
        if (null == studyCountText) {
            return;
        }
        studyCountText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setStudyCountText(CharSequence text) {
        if (null == studyCountText) {
            return;
        }
        studyCountText.setText(text);
    }

    /**
     * Null data is ignored and leaves the header as it was. Each call sets new click listeners
     * that capture this bean, so the care button always reads the collect value of the most recent
     * bind.
     */
    public void bind(final CourseOrderDetailBean data) {
        if (null == data) {
            return;
        }

        //设置封面
        if (data.getIsDefault() == 1 || TextUtils.equals(data.getCourseListKey(), "0")) {
            Uri uri = Uri.parse("res://com.netease.vopen/2131231443");
            coverImage.setImageURI(uri);
        } else {
            ImageLoader.displayImage(coverImage, data.getBgImg());
        }

        //设置精选icon
        goodIcon.setVisibility(data.getIsGood() == 0 ? View.GONE : View.VISIBLE);

        //设置被喜欢的人数
        if (data.getStoreCnt() == 0) {
            // A count of 0 hides the label rather than showing zero; any other value is formatted
            // by TextUtil.formatCountAlt.
            likeCountText.setVisibility(View.GONE);
        } else {
            likeCountText.setVisibility(View.VISIBLE);
            likeCountText.setText(TextUtil.formatCountAlt(data.getStoreCnt()));
        }

        //如果没有用户数据，则不显示头像
        if (TextUtils.isEmpty(data.getUserId()) && TextUtils.isEmpty(data.getUserImg()) && TextUtils.isEmpty(data.getUserName())) {
            // The author row is hidden only when id, image and name are all empty; if any one is
            // present the row stays visible.
            avatarNameLayout.setVisibility(View.GONE);
        } else {
            avatarNameLayout.setVisibility(View.VISIBLE);
        }

        //设置课单名字
        titleText.setText(data.getName());

        //设置作者头像
        ImageLoader.displayImage(avatarImage, data.getUserImg());

        //设置作者名字
        usernameText.setText("" + TextUtil.truncate(data.getUserName(), 8) + "");

        //设置描述
        String description = data.getDescription();
        // Null and empty descriptions both hide the view.
        if (!TextUtils.isEmpty(description)) {
            descriptionText.setVisibility(View.VISIBLE);
            description = "" + description;
            descriptionText.setText(description);
            // Uses the view's current measured width, so the line count depends on how far layout
            // has already progressed when bind runs.
            int width = descriptionText.getMeasuredWidth();
            int lineCount = measureLineCount(descriptionText, width, description);
            UiLog.logInfo("mCourseOrderDescription","width = " + width + " lines = " + lineCount);
            // Text that would need more than one line is cut to one line with an ellipsis, and a
            // drawable is added on the right; the click listener set in initViews undoes all
            // three. For example, a three-line description shows its first line ending in an
            // ellipsis.
            if (lineCount > 1) {
                descriptionText.setMaxLines(1);
                descriptionText.setEllipsize(TextUtils.TruncateAt.END);
                descriptionText.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(R.drawable.icon_course_order_detail_desc), null);
            }
        } else {
            descriptionText.setVisibility(View.GONE);
        }

        //设置课程标题
        contentTitleView.setVisibility(View.VISIBLE);
        // Shows the course count in parentheses, for example 12 becomes "(12)".
        contentCountText.setText("(" + String.valueOf(data.getCourseCnt()) + ")");

        // Owner layout only when type is 0 and the bean's user id matches the logged-in user;
        // every other case falls to the visitor layout.
        if (type == 0 &&
                isCurrentUser(data.getUserId())) {
            //如果是用户自己的课单

            //隐藏关注的按钮
            careButton.setVisibility(View.GONE);
            //显示删除按钮
            deleteText.setVisibility(View.VISIBLE);
            //显示编辑按钮
            editLayout.setVisibility(View.VISIBLE);
            setStudyCountVisible(false);

            // Calls onDeleteClick with true when the label text equals the empty string and with
            // false otherwise, so the flag follows whatever label setDeleteLabel last set.
            deleteText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CharSequence deleteString = deleteText.getText();
                    if (TextUtils.equals("", deleteString)) {
                        if (callback != null) {
                            callback.onDeleteClick(true);
                        }
                    } else {
                        if (callback != null) {
                            callback.onDeleteClick(false);
                        }
                    }
                }
            });
            editLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.onEditClick();
                    }
                }
            });

            // The default list keeps the delete control but hides editing.
            if (data.getIsDefault() == 1) {
                //如果是默认课单，则不能编辑
                editLayout.setVisibility(View.GONE);
                setStudyCountVisible(false);
            }
        } else {
            //不是用户自己的课单
            careButton.setVisibility(View.VISIBLE);
            //隐藏删除按钮
            deleteText.setVisibility(View.GONE);
            //隐藏编辑按钮
            editLayout.setVisibility(View.GONE);
            setStudyCountVisible(true);

            // Even in the visitor layout the care button is hidden for the default list, and for
            // the user's own list when type is not 0.
            if (data.getIsDefault() == 1 || isCurrentUser(data.getUserId())) {
                careButton.setVisibility(View.GONE);
            }

            // The button is only styled while visible: a collect value of 1 means cared and any
            // other value means uncared.
            if (careButton.getVisibility() == View.VISIBLE) {
                int collect = data.getCollect();
                if (collect == 1) {
                    careButton.applyCaredStyle();
                } else {
                    careButton.applyUncaredStyle();
                }
            }

            // Reads collect from the bound bean at click time: 1 asks the callback to cancel the
            // collect and any other value asks to collect.
            careButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int collect = data.getCollect();
                    //如果已经收藏了，则取消收藏
                    if (collect == 1) {
                        if (callback != null) {
                            callback.onCollectClick(true);
                        }
                    } else {
                        if (callback != null) {
                            callback.onCollectClick(false);
                        }
                    }
                }
            });
        }

        // Set in both layouts, so the author row always forwards clicks while it is visible.
        avatarNameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onAuthorClick();
                }
            }
        });
    }

    /**
     * Applies only while the button is visible: "0" sets the uncared style, "1" and "2" set the
     * cared style, and any other status, null included, leaves the style unchanged.
     */
    public void updateCareButton(String status) {
        if (null == careButton) {
            return;
        }
        if (careButton.getVisibility() == View.VISIBLE) {
            if (TextUtils.equals(status, "0")) {
                //未关注
                careButton.applyUncaredStyle();
            } else if (TextUtils.equals(status, "1") || TextUtils.equals(status, "2")) {
                //已关注 或者 已经互相关注
                careButton.applyCaredStyle();
            }
        }
    }

    public void setDeleteLabel(boolean isEditStatus) {
        if (deleteText != null) {
            if (isEditStatus) {
                deleteText.setText("");
            } else {
                deleteText.setText("");
            }
        }
    }

    /**
     * False when logged out or when the logged-in id is empty; a null userId never matches,
     * because equals is called on the login id.
     */
    private boolean isCurrentUser(String userId) {
        boolean current = false;
        if (LoginHelper.isLoggedIn()) {
            String loginUserId = LoginUserInfo.getUserId();
            if (!TextUtils.isEmpty(loginUserId) && loginUserId.equals(userId)) {
                current = true;
            }
        }
        return current;
    }

    /**
     * Stays hidden only until the next bind, which shows the content title again.
     */
    public void hideContentTitle() {
        if (contentTitleView != null) {
            contentTitleView.setVisibility(View.GONE);
        }
    }

    public void setCallback(HeaderCallback callback) {
        this.callback = callback;
    }

    /**
     * Read by bind, so it must be set before bind to take effect.
     */
    public void setType(int type) {
        this.type = type;
    }
}
