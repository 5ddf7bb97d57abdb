/*
 * Fills the question header from a QstnDetailBean and routes its taps to one QstnDetailListener.
 * bindViews must run first: it finds the views, computes sizes and wires the root and user-area
 * click handlers. bindData then sets the title, and either hides every detail view or fills the
 * description, image, avatar, name and relative time. The small listener classes keep this holder
 * and read listener, expandListener and bean only when an event fires, so the latest values win
 * whenever they were set.
 */
package com.netease.vopen.classbreak.ui.qstndtl.detail;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.feature.classbreak.beans.QstnDetailBean;
import com.netease.vopen.feature.classbreak.widget.ExpandableTextView;
import com.netease.vopen.image.FrescoUtil;
import com.netease.vopen.util.TimeFormatUtils;
import com.netease.vopen.util.system.DeviceUtil;

/**
 * 问题详情View 的ViewHolder
 */
public class QstnDetailHeaderHolder {

    private View rootView;
    private TextView titleView;
    public LinearLayout contentLayout;
    public ExpandableTextView descriptionView;
    public SimpleDraweeView imageView;
    private SimpleDraweeView userImage;
    private TextView userNameView;
    private View userLayout;
    private TextView timeView;

    private int contentWidth;
    private int imageHeight;

    /**
     * Read by the click listeners at event time; null turns every header tap into a no-op.
     */
    QstnDetailListener listener;
    ExpandableTextView.OnExpandableChangeListener expandListener;
    /**
     * Last non-null bean passed to bindData; the root and user handlers report this one, not one
     * captured when they were created.
     */
    QstnDetailBean bean;

    /**
     * Width is the screen width less the horizontal margin on both sides, and height is about two
     * thirds of it: 1080 - 2*48 = 984 gives 656 after truncation.
     */
    private void calculateSizes(Context context) {
        contentWidth = DeviceUtil.getContextScreenWidth(VopenApp.appContext)
                - context.getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin) * 2;
        imageHeight = (int) ((float) contentWidth * 0.6666667f);
    }

    /**
     * 绑定View
     *
     * @param view 根View
     */
    public void bindViews(View view) {
        rootView = view;

        calculateSizes(rootView.getContext());

        rootView.setOnClickListener(new RootClickListener(this));

        titleView = (TextView) view.findViewById(R.id.cb_qstn_detail_title_tv);
        contentLayout = (LinearLayout) view.findViewById(R.id.content);
        descriptionView = (ExpandableTextView) view.findViewById(R.id.cb_qstn_dtl_header_desc_tv);
        imageView = (SimpleDraweeView) view.findViewById(R.id.tuwen_img);
        userLayout = view.findViewById(R.id.cb_qstn_dtl_user_layout);
        // The user area, avatar and name may be absent from the layout, so they are null-checked
        // here and in bindData; the title, description, image and time views are used unchecked.
        if (userLayout != null) {
            userLayout.setOnClickListener(new UserClickListener(this));
        }
        userImage = (SimpleDraweeView) view.findViewById(R.id.cb_qstn_dtl_user_img);
        userNameView = (TextView) view.findViewById(R.id.cb_qstn_dtl_user_tv);
        timeView = (TextView) view.findViewById(R.id.cb_qstn_detail_time_tv);
    }

    /**
     * Shorthand for a full bind with the details shown.
     */
    public void bind(QstnDetailBean bean) {
        bindData(bean, true);
    }

    /**
     * 绑定数据展示
     *
     * @param bean        问题详情
     * @param bindDetails 是否要显示详情
     */
    public void bindData(QstnDetailBean bean, boolean bindDetails) {
        // A null bean leaves the previous content and bean in place.
        if (bean == null)
            return;
        this.bean = bean;

        titleView.setText(bean.getTitle());

        titleView.setOnClickListener(new TitleClickListener(this, bean));

        // Title-only mode hides every detail view and stops before any of them is filled.
        if (!bindDetails) {
            descriptionView.setVisibility(View.GONE);
            imageView.setVisibility(View.GONE);
            timeView.setVisibility(View.GONE);
            if (userLayout != null) {
                userLayout.setVisibility(View.GONE);
            }
            return;
        }

        if (TextUtils.isEmpty(bean.getDescription())) {
            descriptionView.setVisibility(View.GONE);
        } else {
            descriptionView.setVisibility(View.VISIBLE);
            descriptionView.setContent(bean.getDescription());
            descriptionView.setOnExpandableChangeListener(new ExpandListener(this));
        }

        // The image click handler is set only when a URL is present.
        if (TextUtils.isEmpty(bean.getImageUrl())) {
            imageView.setVisibility(View.GONE);
        } else {
            String imgFixedUrl = bean.getImageUrl();
            if (imgFixedUrl != null) {
                imageView.setVisibility(View.VISIBLE);
                FrescoUtil.loadAnimated(imageView, imgFixedUrl);
            } else {
                imageView.setVisibility(View.GONE);
            }

            // 图片点击回调
            imageView.setOnClickListener(new ImageClickListener(this, bean));
        }

        if (!TextUtils.isEmpty(bean.getPhoto()) && userImage != null) {
            FrescoUtil.loadAnimated(userImage, bean.getPhoto());
        }

        if (userNameView != null) {
            userNameView.setText(bean.getName());
        }

        timeView.setText(TimeFormatUtils.formatRelativeTime(bean.getCreateTime()));
    }

    public View getRootView() {
        return rootView;
    }

    public void setListener(QstnDetailListener listener) {
        this.listener = listener;
    }

    public void setExpandListener(ExpandableTextView.OnExpandableChangeListener listener) {
        expandListener = listener;
    }

    public interface QstnDetailListener {
        void onUserClick(QstnDetailBean bean);

        void onImageClick(QstnDetailBean bean);

        void onItemClick(QstnDetailBean bean);
    }
}
