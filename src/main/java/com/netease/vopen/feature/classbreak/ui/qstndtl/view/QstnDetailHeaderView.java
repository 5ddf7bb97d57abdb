/*
 * Binds a QstnDetailBean to the header views of a question: title, expandable description, image
 * grid, author avatar, name, verified mark and posting time. findViews must run first; it caches
 * the child views, measures the content width and hooks the root click, and showDetail then fills
 * the views. Clicks on the root, title, author area and images go to one HeaderListener. Expand
 * changes of the description go to a separate expand listener. Both listeners are read when the
 * event fires, so they can be set before or after showDetail.
 */
package com.netease.vopen.feature.classbreak.ui.qstndtl.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.feature.classbreak.beans.BaseImageBean;
import com.netease.vopen.feature.classbreak.beans.ImageBean;
import com.netease.vopen.feature.classbreak.beans.QstnDetailBean;
import com.netease.vopen.feature.classbreak.community.image.BaseNineGridLayout;
import com.netease.vopen.feature.classbreak.community.image.NineGridLayout;
import com.netease.vopen.feature.classbreak.widget.ExpandableTextView;
import com.netease.vopen.util.device.DeviceUtil;
import com.netease.vopen.util.image.ImageLoader;
import com.netease.vopen.util.TimeUtil;

import java.util.ArrayList;

public class QstnDetailHeaderView {

    public interface HeaderListener {
        void onTitleClicked(QstnDetailBean detail);

        void onUserClicked(QstnDetailBean detail);

        void onImageClicked(View view, int position, ImageBean imageBean, ArrayList<ImageBean> imageBeanList);
    }

    /**
     * Holds the last bean shown; the root and author click handlers read it at click time, so they
     * report the current question, or null before any showDetail.
     */
    private QstnDetailBean detail;
    private HeaderListener listener;
    public View contentView;
    private TextView titleView;
    public ExpandableTextView descView;
    public LinearLayout imageContainer;
    private View userLayout;
    private SimpleDraweeView userAvatar;
    private ImageView verifiedIcon;
    private TextView userName;
    private TextView timeView;
    private View rootView;
    private int imageWidth;
    private int contentWidth;
    private ExpandableTextView.OnExpandableChangeListener expandListener;
    /**
     * Content width is the window width minus the horizontal margin on both sides, and image width
     * is two thirds of that. For example, a 1080 px window with a 32 px margin gives 1080 - 64 =
     * 1016, and (int)(1016 * 0.6666667) = 677.
     */
    private void computeImageWidth(Context context) {
        int windowWidth = DeviceUtil.getWindowWidth(VopenApplicationLike.context());
        int marginWidth = context.getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin);
        contentWidth = windowWidth - marginWidth * 2;
        imageWidth = (int) (contentWidth * 0.6666667f);
    }

    /**
     * The title, description, image container and time views are used without null checks later,
     * while the author layout may be absent, and the avatar and name are null-checked before use.
     */
    public void findViews(View rootView) {
        this.rootView = rootView;
        computeImageWidth(this.rootView.getContext());
        this.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTitleClicked(detail);
                }
            }
        });
        titleView = (TextView) rootView.findViewById(R.id.cb_qstn_detail_title_tv);
        contentView = rootView.findViewById(R.id.content);
        descView = (ExpandableTextView) rootView.findViewById(R.id.cb_qstn_dtl_header_desc_tv);
        imageContainer = (LinearLayout) rootView.findViewById(R.id.cb_qstn_dtl_image_container);
        userLayout = rootView.findViewById(R.id.cb_qstn_dtl_user_layout);
        // userLayout is optional here.
        if (userLayout != null) {
            userLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onUserClicked(detail);
                    }
                }
            });
        }
        userAvatar = (SimpleDraweeView) rootView.findViewById(R.id.cb_qstn_dtl_user_img);
        verifiedIcon = (ImageView) rootView.findViewById(R.id.v_icon);
        userName = (TextView) rootView.findViewById(R.id.cb_qstn_dtl_user_tv);
        timeView = (TextView) rootView.findViewById(R.id.cb_qstn_detail_time_tv);
    }

    /**
     * Full mode shows every part, not just the title.
     */
    public void showDetailFull(QstnDetailBean detail) {
        showDetail(detail, true);
    }

    /**
     * A null bean leaves the views and the stored detail unchanged. With full false, only the
     * title stays shown; the description, images, time and author layout are hidden.
     */
    public void showDetail(final QstnDetailBean bean, boolean full) {
        if (bean == null) {
            return;
        }
        this.detail = bean;
        titleView.setText(bean.getTitle());
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTitleClicked(bean);
                }
            }
        });
        if (!full) {
            descView.setVisibility(View.GONE);
            imageContainer.setVisibility(View.GONE);
            timeView.setVisibility(View.GONE);
            if (userLayout != null) {
                userLayout.setVisibility(View.GONE);
            }
        } else {
            // An empty or null description hides the view instead of showing a blank area.
            if (TextUtils.isEmpty(bean.getDescription())) {
                descView.setVisibility(View.GONE);
            } else {
                descView.setVisibility(View.VISIBLE);
                descView.setText(bean.getDescription());
                // The inner listener looks up expandListener at each change, so setExpandListener
                // may be called after showDetail.
                descView.setOnExpandableChangeListener(new ExpandableTextView.OnExpandableChangeListener() {
                    @Override
                    public void onExpandChanged(boolean expand) {
                        if(expandListener != null){
                            expandListener.onExpandChanged(expand);
                        }
                    }
                });

            }
            // Clearing the container first stops repeated calls from stacking grids; if the bean
            // has no image list, the container stays visible but empty.
            if (imageContainer != null) {
                imageContainer.setVisibility(View.VISIBLE);
                imageContainer.removeAllViews();
                if (bean.getImageUrlNewList() != null) {
                    NineGridLayout myNLMultiImageView = new NineGridLayout(rootView.getContext());
                    myNLMultiImageView.setImageBeans(bean.getImageUrlNewList());
                    // The grid lays out within the full content width computed in findViews.
                    myNLMultiImageView.setTotalWidth(contentWidth);
                    myNLMultiImageView.notifyDataSetChanged();
                    myNLMultiImageView.setNineGridImageClickListener(
                            new BaseNineGridLayout.OnNineGridImageClickListener() {
                                @Override
                                public void onNineGridImageClicked(View view, int position, BaseImageBean bean, ArrayList imageBeanList) {
                                    onImageClicked(view, position, (ImageBean) bean, imageBeanList);
                                }

                                public void onImageClicked(View view, int position, ImageBean bean, ArrayList<ImageBean> imageBeanList) {
                                    if (listener != null) {
                                        listener.onImageClicked(view, position, bean, imageBeanList);
                                    }
                                }
                            });
                    imageContainer.addView(myNLMultiImageView);
                }
            }
            // When the photo URL is empty, the avatar keeps whatever it showed before.
            if (!TextUtils.isEmpty(bean.getPhoto())) {
                if (userAvatar != null) {
                    ImageLoader.loadImage(userAvatar, bean.getPhoto());
                }
            }
            if (userName != null) {
                userName.setText(bean.getName());
            }
            timeView.setText(TimeUtil.getFriendlyTime(bean.getCreateTime()));
            // The verified mark shows only for user types 1 and 2; any other value hides it.
            if (bean.getUserType() != 1 && bean.getUserType() != 2) {
                verifiedIcon.setVisibility(View.GONE);
            } else {
                verifiedIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setListener(HeaderListener mListener) {
        this.listener = mListener;
    }

    public void setExpandListener(ExpandableTextView.OnExpandableChangeListener listener){
        this.expandListener = listener;
    }
}
