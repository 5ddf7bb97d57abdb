package com.netease.vopen.feature.timeline.ui.vh;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.feature.mycenter.bean.PCHeaderBean;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.util.image.ImageLoader;
import com.netease.vopen.util.text.TextUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Header of a user's profile page (UserTimelineActivity): avatar, name, counts, the buttons for
 * the own page (edit) or another user's page (follow, message), the user's course lists and the
 * empty hint of the timeline below.
 */
public class HeaderViewHolder {

    public interface HeaderListener {
        void onAvatarClick(PCHeaderBean header);

        void onMedalClick(PCHeaderBean header);

        void onFollowClick(PCHeaderBean header);

        void onFansClick(PCHeaderBean header);

        void onStudyClick(PCHeaderBean header);

        void onEditClick(PCHeaderBean header);

        void onCareClick(PCHeaderBean header);

        void onMessageClick(PCHeaderBean header);
    }

    private View view;
    private SimpleDraweeView avatarView;
    private TextView nicknameView, signatureView, medalView, followView, fansView, studyView;
    private TextView editView, careView, messageView, emptyView;
    private CourseOrderVH courseOrderVH;

    private PCHeaderBean header;
    private HeaderListener headerListener;

    public void attach(Activity activity) {
        view = LayoutInflater.from(activity).inflate(R.layout.timeline_user_header, null);
        avatarView = view.findViewById(R.id.user_header_avatar);
        nicknameView = view.findViewById(R.id.user_header_nickname);
        signatureView = view.findViewById(R.id.user_header_signature);
        medalView = view.findViewById(R.id.user_header_medal);
        followView = view.findViewById(R.id.user_header_follow);
        fansView = view.findViewById(R.id.user_header_fans);
        studyView = view.findViewById(R.id.user_header_study);
        editView = view.findViewById(R.id.user_header_edit);
        careView = view.findViewById(R.id.user_header_care);
        messageView = view.findViewById(R.id.user_header_message);
        emptyView = view.findViewById(R.id.user_header_empty);
        courseOrderVH = view.findViewById(R.id.user_header_course_order);
        courseOrderVH.setVisibility(View.GONE);

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (headerListener == null) return;
                if (v == avatarView) {
                    headerListener.onAvatarClick(header);
                } else if (header == null) {
                    // Everything but the avatar needs the loaded header.
                    return;
                } else if (v == medalView) {
                    headerListener.onMedalClick(header);
                } else if (v == followView) {
                    headerListener.onFollowClick(header);
                } else if (v == fansView) {
                    headerListener.onFansClick(header);
                } else if (v == studyView) {
                    headerListener.onStudyClick(header);
                } else if (v == editView) {
                    headerListener.onEditClick(header);
                } else if (v == careView) {
                    headerListener.onCareClick(header);
                } else if (v == messageView) {
                    headerListener.onMessageClick(header);
                }
            }
        };
        avatarView.setOnClickListener(clickListener);
        medalView.setOnClickListener(clickListener);
        followView.setOnClickListener(clickListener);
        fansView.setOnClickListener(clickListener);
        studyView.setOnClickListener(clickListener);
        editView.setOnClickListener(clickListener);
        careView.setOnClickListener(clickListener);
        messageView.setOnClickListener(clickListener);
        resetHeader();
    }

    public void setHeaderListener(HeaderListener headerListener) {
        this.headerListener = headerListener;
    }

    public View getView() {
        return view;
    }

    /**
     * Shows the header; isSelf picks the edit button (own page) or the follow and message buttons.
     */
    public void bindHeader(PCHeaderBean header, boolean isSelf) {
        this.header = header;
        if (header == null) return;
        ImageLoader.loadImage(avatarView, header.header_url);
        nicknameView.setText(header.nickname);
        signatureView.setText(header.signature);
        medalView.setText("勋章 " + header.medalCount);
        followView.setText("关注 " + TextUtil.formatCountAlt(header.followeeCount));
        fansView.setText("粉丝 " + TextUtil.formatCountAlt(header.followerCount));
        editView.setVisibility(isSelf ? View.VISIBLE : View.GONE);
        careView.setVisibility(isSelf ? View.GONE : View.VISIBLE);
        messageView.setVisibility(isSelf ? View.GONE : View.VISIBLE);
        careView.setText(getCareText(header.relation));
        courseOrderVH.setTargetUserId(header.userId);
    }

    /**
     * Relation as UserRelationRequest reports it: 1 following, 3 following each other,
     * 2 and 5 not following.
     */
    private String getCareText(int relation) {
        switch (relation) {
            case 1:
                return "已关注";
            case 3:
                return "互相关注";
            default:
                return "关注";
        }
    }

    /**
     * Loads the course lists of the user into the header. The id is passed in the first argument
     * (account ids ending in "163.com") or in the second (all others).
     */
    public void updateCover(String accountId, String userId) {
        String targetId = !TextUtils.isEmpty(accountId) ? accountId : userId;
        if (TextUtils.isEmpty(targetId) || courseOrderVH == null) return;
        courseOrderVH.setTargetUserId(targetId);
        Map<String, String> params = new HashMap<>();
        params.put("userId", targetId);
        Bundle bundle = new Bundle();
        // CourseOrderVH handles request 1000 and reads "userId" to tell the own lists from others'.
        bundle.putString("userId", targetId);
        NetworkManager.getInstance().get(courseOrderVH, 1000, bundle, ApiEndpoints.courseListUserCenterUrl, params);
    }

    /**
     * Updates the title and cover of the shown course list with this id, after its detail page
     * returned.
     */
    public void updateCoverInfo(String id, String title, String image) {
        if (courseOrderVH == null || TextUtils.isEmpty(id)) return;
        View child = courseOrderVH.getCourseOrderContainer().findViewWithTag(id);
        if (child == null) return;
        TextView titleView = child.findViewById(R.id.profile_course_order_title_tv);
        if (titleView != null && title != null) {
            titleView.setText(title);
        }
        SimpleDraweeView coverView = child.findViewById(R.id.profile_course_order_sdv);
        if (coverView != null && image != null) {
            ImageLoader.loadImage(coverView, image);
        }
    }

    /**
     * Hides the empty hint (while loading or on error).
     */
    public void resetHeader() {
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
    }

    public void setEmptyText(String text) {
        if (emptyView == null) return;
        emptyView.setText(text);
        emptyView.setVisibility(View.VISIBLE);
    }
}
