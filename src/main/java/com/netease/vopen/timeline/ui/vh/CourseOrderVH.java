/*
 * Shows a row of course lists (课单), either on a user profile or on a free-video page, as a
 * RelativeLayout that also answers its own network request. Data comes in one of two ways.
 * loadCourseOrders asks the server, and networkCallBack then chooses the source (own or another
 * user's) and stores the list. Otherwise a caller uses setCourseOrderFrom and setCourseOrderList
 * directly. refreshContent then switches on the source's numeric code. Codes 0 and 1 go to
 * bindCourseOrders, which inflates up to three equal tiles. Codes 2 and 3 go to
 * bindFreeVideoOrders, which builds a horizontal RecyclerView. Clicks report analytics through
 * GalaxyReporter and open the course-list detail screen.
 */
package com.netease.vopen.timeline.ui.vh;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.reflect.TypeToken;
import com.netease.vopen.R;
import com.netease.vopen.feature.login.account.LoginUserInfo;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.classbreak.community.CommunityAdapter;
import com.netease.vopen.coursemenu.activity.OtherCourseCollectStoreActivity;
import com.netease.vopen.coursemenu.ui.CourseOrderDetailActivity;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.timeline.beans.ProfileCourseOrderBean;
import com.netease.vopen.util.display.DensityUtil;
import com.netease.vopen.util.text.StringUtils;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.ENTRYXBean;
import com.netease.vopen.util.galaxy.bean.EVBean;
import com.netease.vopen.util.galaxy.bean.RCCBean;
import com.netease.vopen.util.galaxy.tracker.GalaxyTracker;
import com.netease.vopen.util.image.ImageLoader;
import com.netease.vopen.video.free.ui.FreeVideoActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户主页-课单部分
 */
public class CourseOrderVH extends RelativeLayout implements NetworkCallback {

    //课单入口
    private View orderLayout;
    //课单标题
    private TextView titleView;
    //课单入口箭头
    private ImageView arrowView;
    //课单容器
    private LinearLayout childLayout;
    //课单来源
    public CourseOrderFrom courseOrderFrom;
    //课单列表
    private List<CourseOrderItem> courseOrders = new ArrayList<>();
    //用户id
    private String userId;
    //免费视频专栏
    public String freeVideoColumn;
    //免费视频刷新时间
    public long refreshTime;
    /**
     * Set by setSwitchType and handed to trackFreeVideoExposure each time the free-video list is
     * bound.
     */
    public String switchType;

    //课单来源枚举
    public enum CourseOrderFrom {
        /**
         * The int code, not the constant itself, is what refreshContent switches on: 0 and 1
         * select the profile tile layout, 2 and 3 the free-video list. titleText becomes the
         * header text.
         */
        KEY_FROM_MY(0, "我的课单"),
        KEY_FROM_TA(1, "TA的课单"),
        KEY_FROM_FREE_VIDEO(2, "包含此视频的课单"),
        KEY_FROM_FREE_VIDEO_SET(3, "包含此内容的课单");

        public int from;
        public String titleText;

        /**
         * Both values are public and mutable, so the getters below are not the only way to read
         * them.
         */
        CourseOrderFrom(int from, String titleText) {
            this.from = from;
            this.titleText = titleText;
        }

        public int getFrom() {
            return from;
        }

        public String getTitleText() {
            return titleText;
        }
    }

    /**
     * The constructors only delegate to the parent. The view fields are filled in onFinishInflate,
     * so an instance built in code stays with null views until initViews is called.
     */
    public CourseOrderVH(Context context) {
        super(context);
    }

    public CourseOrderVH(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CourseOrderVH(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Must run before any bind method, because those methods use titleView, arrowView,
        // childLayout and orderLayout without null checks.
        initViews();
    }

    /**
     * Looks up the header, the arrow and the tile container by id inside this view's own children.
     */
    public void initViews() {
        orderLayout = findViewById(R.id.course_order_layout);
        titleView = (TextView) findViewById(R.id.tv_course_order_title);
        arrowView = (ImageView) findViewById(R.id.tv_course_order_text_arrow);
        childLayout = (LinearLayout) findViewById(R.id.ll_course_order_child_layout);
    }

    /**
     * 设置课单来源
     */
    public void setCourseOrderFrom(CourseOrderFrom courseOrderFrom) {
        // Only stores the source; nothing is redrawn until refreshContent runs.
        this.courseOrderFrom = courseOrderFrom;
    }

    /**
     * 设置课单列表数据
     */
    public void setCourseOrderList(List<CourseOrderItem> courseOrders) {
        // Copies into the list this view owns instead of keeping the caller's list, so the field
        // is never null and later changes to the caller's list do not reach the view. A null
        // argument just empties it.
        if (courseOrders != null) {
            this.courseOrders.clear();
            this.courseOrders.addAll(courseOrders);
        } else {
            this.courseOrders.clear();
        }
    }

    /**
     * 刷新课单列表
     */
    public void refreshContent() {
        // With no source set, nothing is bound and visibility stays as it was.
        if (courseOrderFrom != null) {
            switch (courseOrderFrom.getFrom()) {
                case 0:
                case 1:
                    bindCourseOrders();
                    break;
                case 2:
                case 3:
                    bindFreeVideoOrders();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 绑定用户中心展示的课单
     */
    public void bindCourseOrders() {
        // An empty list hides the whole view instead of showing a header with no tiles.
        if (courseOrders != null && courseOrders.size() != 0) {
            setVisibility(VISIBLE);

            titleView.setText(courseOrderFrom.getTitleText());
            // 课单入口
            arrowView.setVisibility(View.VISIBLE);
            // The header opens the collection screen for userId, which is only assigned by
            // loadCourseOrders.
            orderLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    trackCourseClick("客态", "我的课单");
                    OtherCourseCollectStoreActivity.start(getContext(), userId);
                }
            });

            childLayout.setVisibility(VISIBLE);
            // A weight sum of 3, with each tile at width 0 and weight 1, gives three equal
            // columns. With fewer items the missing columns stay blank: two items fill two thirds
            // of the width rather than stretching.
            childLayout.setWeightSum(3);
            RelativeLayout.LayoutParams childLayoutParams = (RelativeLayout.LayoutParams) childLayout.getLayoutParams();
            childLayoutParams.leftMargin = DensityUtil.dp2px(getContext(), 11);
            childLayoutParams.rightMargin = DensityUtil.dp2px(getContext(), 11);
            childLayout.setLayoutParams(childLayoutParams);
            // Clears earlier tiles so that repeated refreshes do not stack duplicates.
            childLayout.removeAllViews();
            // The i <= 2 bound caps the row at three tiles. With five orders only indices 0, 1 and
            // 2 are shown.
            for (int i = 0; i < courseOrders.size() && i <= 2; i++) {
                final CourseOrderItem item = courseOrders.get(i);

                // Inflating with the parent but attach=false gives the root
                // LinearLayout.LayoutParams, which the next cast relies on.
                View v = LayoutInflater.from(getContext()).inflate(R.layout.profile_course_order_item, childLayout, false);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) v.getLayoutParams();
                layoutParams.width = 0;
                layoutParams.weight = 1;
                v.setLayoutParams(layoutParams);

                SimpleDraweeView coverSdv = (SimpleDraweeView) v.findViewById(R.id.profile_course_order_sdv);
                ImageLoader.displayImage(coverSdv, item.getCoverImage());

                ImageView jingXuanIcon = (ImageView) v.findViewById(R.id.profile_course_order_jingxuan_icon);
                jingXuanIcon.setVisibility(item.isGood() ? View.VISIBLE : View.GONE);

                TextView likeCountTv = (TextView) v.findViewById(R.id.profile_course_order_like_count_tv);
                likeCountTv.setText(StringUtils.formatCount(item.getStoreCount()));

                TextView titleTv = (TextView) v.findViewById(R.id.profile_course_order_title_tv);
                titleTv.setText(item.getName());

                v.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        trackCourseClick("", "课单封面图个人主页");
                        // Needs orderLayout's context to be an Activity. A mirror flag of exactly
                        // 1 is passed as 1 and any other value as 0, and the result comes back
                        // under request code 10000.
                        CourseOrderDetailActivity.startForResult((Activity) orderLayout.getContext(), item.getCourseListKey(), item.isMirror() == 1 ? 1 : 0, userId, 10000);
                    }
                });

                // The course-list key is stored as the tag so updateCourseItem can find this tile
                // later.
                v.setTag(item.getCourseListKey());

                childLayout.addView(v);
            }
        } else {
            setVisibility(View.GONE);
        }
    }

    /**
     * Patches the cover and title of an already shown tile in place, without rebinding. It does
     * nothing when the key is empty, nothing is shown, or the view is hidden. Only tiles from
     * bindCourseOrders carry key tags, so in free-video mode the single RecyclerView child never
     * matches.
     */
    public void updateCourseItem(String courseListKey, String title, String thumbNail) {
        if (TextUtils.isEmpty(courseListKey)
                || childLayout == null
                || childLayout.getChildCount() == 0
                || courseOrders == null
                || courseOrders.size() <= 0 || getVisibility() != VISIBLE) {
            return;
        }
        boolean contains = false;
        for (CourseOrderItem courseOrderItem : courseOrders) {
            if (courseOrderItem != null && TextUtils.equals(courseListKey, courseOrderItem.getCourseListKey())) {
                contains = true;
                break;
            }
        }
        // If no child matches, view ends up holding the last child, so the has flag is what guards
        // the update below.
        boolean has = false;
        View view = null;
        for (int i = 0; i < childLayout.getChildCount(); i++) {
            view = childLayout.getChildAt(i);
            if (view != null && TextUtils.equals((String) view.getTag(), courseListKey)) {
                has = true;
                break;
            }
        }
        if (contains && has && view != null) {
            SimpleDraweeView coverSdv = (SimpleDraweeView) view.findViewById(R.id.profile_course_order_sdv);
            if (coverSdv != null) {
                ImageLoader.displayImage(coverSdv, thumbNail);
            }
            TextView titleTv = (TextView) view.findViewById(R.id.profile_course_order_title_tv);
            if (titleTv != null) {
                titleTv.setText(title);
            }
        }
    }

    /**
     * The userId is kept for click handlers and also put in the Bundle, which the network layer
     * hands back to networkCallBack. Request type 1000 ties the reply to the branch there.
     */
    public void loadCourseOrders(String userId) {
        this.userId = userId;
        String subUrl = ApiUrls.COURSE_ORDER;
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);

        Bundle data = new Bundle();
        data.putString("userId", userId);
        NetworkManager.getInstance().request(CourseOrderVH.this, 1000, data, subUrl, params, null);
    }

    @Override
    public void onPreExecute(int reqType) {

    }

    @Override
    public void networkCallBack(int reqType, Bundle data, NetResponse response) {
        // Only type 1000 is handled. A null response is ignored and the current display is left as
        // it is.
        switch (reqType) {
            case 1000:
                if (response != null) {
                    if (response.code == 200) {
                        // This decides both the header text and which bind path refreshContent
                        // takes: 0 for the logged-in user's own profile, 1 for anyone else.
                        setCourseOrderFrom(isCurrentUser(data.getString("userId")) ? CourseOrderFrom.KEY_FROM_MY : CourseOrderFrom.KEY_FROM_TA);
                        List<ProfileCourseOrderBean> courseOrders = (List<ProfileCourseOrderBean>) response.parseBody(new TypeToken<List<ProfileCourseOrderBean>>() {
                        }.getType());
                        // An empty or unparsable body leaves the earlier contents of courseOrders
                        // untouched, and refreshContent then rebinds those. If nothing was ever
                        // stored, the view hides.
                        if (courseOrders != null && courseOrders.size() > 0) {
                            List<CourseOrderItem> list = new ArrayList<>();
                            // The copy turns a List<ProfileCourseOrderBean> into a
                            // List<CourseOrderItem>, which direct assignment cannot do with
                            // generics.
                            list.addAll(courseOrders);
                            setCourseOrderList(list);
                        }
                        refreshContent();
                    } else {
                        // Any non-200 code hides the section.
                        setVisibility(GONE);
                    }
                }
                break;
        }
    }

    @Override
    public void onCancelled(int reqType) {

    }

    /**
     * The column is used both in click reports and in exposure reports for the free-video list.
     */
    public void setFreeVideoColumn(String freeVideoColumn) {
        this.freeVideoColumn = freeVideoColumn;
    }

    /**
     * The refresh time is sent as rid in click reports and as id in exposure reports.
     */
    public void setRefreshTime(long refreshTime) {
        this.refreshTime = refreshTime;
    }

    public void setSwitchType(String switchType) {
        this.switchType = switchType;
    }

    /**
     * 课单item
     */
    public interface CourseOrderItem {
        String getCoverImage();

        String getName();

        boolean isGood();

        int getStoreCount();

        String getCourseListKey();

        int isMirror();
    }


    /**
     * 绑定免费视频页面课单
     */
    public void bindFreeVideoOrders() {
        // Same empty-list rule as bindCourseOrders, but with no arrow and no header click
        // listener.
        if (courseOrders != null && courseOrders.size() != 0) {
            setVisibility(VISIBLE);

            titleView.setText(courseOrderFrom.getTitleText());
            arrowView.setVisibility(View.GONE);

            childLayout.setVisibility(VISIBLE);
            RelativeLayout.LayoutParams childLayoutParams = (RelativeLayout.LayoutParams) childLayout.getLayoutParams();
            // A 16dp left margin and no right margin let the horizontal list scroll right to the
            // edge.
            childLayoutParams.leftMargin = DensityUtil.dp2px(getContext(), 16);
            childLayoutParams.rightMargin = DensityUtil.dp2px(getContext(), 0);
            childLayout.setLayoutParams(childLayoutParams);
            // The weight sum is reset to 1 because the profile layout may have set 3 on this same
            // container.
            childLayout.setWeightSum(1);
            childLayout.removeAllViews();

            // Order matters here. The pending exposure event is reported and cleared first, then a
            // new one is started under the same page name.
            trackFreeVideoExposure(switchType);
            GalaxyTracker.getInstance().start(FreeVideoActivity.class.getSimpleName());

            // A new RecyclerView and adapter are created on every bind. removeAllViews above drops
            // the previous ones.
            RecyclerView recyclerView = new RecyclerView(getContext());
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
            linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
            recyclerView.setLayoutManager(linearLayoutManager);
            childLayout.addView(recyclerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            CourseOrderAdapter courseOrderAdapter = new CourseOrderAdapter(getContext(), courseOrders);
            courseOrderAdapter.setOnItemClickListener(new CourseOrderAdapter.OnCourseOrderClickListener() {
                @Override
                public void onItemClick(CourseOrderItem item, int position) {
                    // The position goes into offset and 213 is the type code, matching the
                    // holder's getItemType.
                    trackVideoClick(freeVideoColumn, item.getCourseListKey(), position, 213, refreshTime);
                    // Unlike the profile path, this always passes 0 and starts the screen without
                    // asking for a result.
                    CourseOrderDetailActivity.start((Activity) orderLayout.getContext(), item.getCourseListKey(), 0);
                }
            });
            recyclerView.setAdapter(courseOrderAdapter);
            courseOrderAdapter.notifyDataChanged();
        } else {
            setVisibility(View.GONE);
        }
    }

    /**
     * Gives callers direct access to the tile container, which holds tiles in profile mode and a
     * RecyclerView in free-video mode.
     */
    public LinearLayout getCourseOrderContainer() {
        return childLayout;
    }

    /**
     * 是否为登陆用户
     */
    private boolean isCurrentUser(String userId) {
        // Returns false when nobody is logged in, when the login id is empty, or when the ids
        // differ. A null userId also yields false.
        if (VopenApp.isLoggedIn()) {
            String loginUserId = LoginUserInfo.getUserId();
            if (!TextUtils.isEmpty(loginUserId) && loginUserId.equals(userId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 课单入口打点
     */
    public void trackCourseClick(String pm, String tag) {
        // Reports an entry click with type 213 on the personal-page name, using the caller's pm
        // and tag.
        ENTRYXBean bean = new ENTRYXBean();
        bean.id = "";
        bean.type = "213";
        bean._pt = "个人主页";
        bean._pm = pm;
        bean.tag = tag;
        GalaxyReporter.report(bean);
    }

    /**
     * 点击事件
     */
    private void trackVideoClick(String column, String id, int offset, int type, long rid) {
        // Numeric arguments are turned into strings for the bean. For example, position 2 and
        // refreshTime 0 give offset "2" and rid "0".
        RCCBean bean = new RCCBean();
        bean.column = column;
        bean.id = id;
        bean.offset = String.valueOf(offset);
        bean.rid = String.valueOf(rid);
        bean.type = String.valueOf(type);
        bean.pay_type = "free";
        bean.layout_type = "H";
        bean._pt = "视频详情页";
        bean._pm = "包含此内容的课单";
        GalaxyReporter.report(bean);
    }

    /**
     * 曝光事件
     */
    private void trackFreeVideoExposure(String pageName) {
        // Reports only if an event was started under FreeVideoActivity's simple name. The event is
        // cleared either way, so it is never reported twice.
        EVBean bean = GalaxyTracker.getInstance().getEvent(FreeVideoActivity.class.getSimpleName());
        if (bean != null) {
            bean.column = freeVideoColumn;
            bean.id = String.valueOf(refreshTime);
            bean._pk = "";
            bean._pt = "视频详情页";
            bean._pm = "包含此内容的课单";
            GalaxyReporter.report(bean);
        }
        GalaxyTracker.getInstance().clearEvent(FreeVideoActivity.class.getSimpleName());
    }

    /**
     * Feeds CourseOrderItem data to the free-video course-list layout through the CommunityAdapter
     * base, which creates one CourseOrderViewHolder per item view.
     */
    public static class CourseOrderAdapter extends CommunityAdapter<CourseOrderItem> {

        public OnCourseOrderClickListener itemClickListener;

        public CourseOrderAdapter(Context context, List<CourseOrderItem> datas) {
            super(context, datas);
        }

        @Override
        public int getItemLayoutId(int viewType) {
            return R.layout.free_video_course_order_item;
        }

        @Override
        public RecyclerView.ViewHolder createViewHolder(int viewType, View itemView) {
            return new CourseOrderViewHolder(itemView);
        }

        /**
         * Keeps the last bound item and position so that clicks and the reporting getters refer to
         * what the holder currently shows.
         */
        public class CourseOrderViewHolder extends CommunityViewHolder<CourseOrderItem> {

            SimpleDraweeView coverView;
            ImageView goodIcon;
            TextView likeCountView;
            TextView itemTitleView;
            CourseOrderItem boundItem;
            int boundPosition;

            public CourseOrderViewHolder(View itemView) {
                super(itemView);
                coverView = (SimpleDraweeView) contentView.findViewById(R.id.video_course_order_sdv);
                goodIcon = (ImageView) contentView.findViewById(R.id.video_course_order_jingxuan_icon);
                likeCountView = (TextView) contentView.findViewById(R.id.video_course_order_like_count_tv);
                itemTitleView = (TextView) contentView.findViewById(R.id.video_course_order_title_tv);

                // The listener is read at click time, so it can be set after holders exist. A
                // click before the first bind passes a null item and position 0.
                contentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(boundItem, boundPosition);
                        }
                    }
                });
            }

            @Override
            public void bind(int position, CourseOrderItem data) {
                // Null data is skipped, so the holder keeps showing its previous item.
                if (data != null) {
                    boundItem = data;
                    boundPosition = position;

                    ImageLoader.displayImage(coverView, data.getCoverImage());
                    goodIcon.setVisibility(data.isGood() ? View.VISIBLE : View.GONE);
                    likeCountView.setText(StringUtils.formatCount(data.getStoreCount()));
                    itemTitleView.setText(data.getName());
                }
            }

            @Override
            public String getItemKey() {
              // An empty key is returned until an item has been bound.
              return boundItem !=null ? boundItem.getCourseListKey() : "";
            }

            @Override
            public String getItemPosition() {
            return "" + boundPosition;
            }

            @Override
            public String getItemType() {
                // The fixed type 213 matches the code used in trackVideoClick.
                return "213";
            }

            @Override
            public String getColumn() {
                return column;
            }

            @Override
            public String getRid() {
                return rid;
            }

            @Override
            public String getPageName() {
                // Uses the same page name that bindFreeVideoOrders starts tracking under.
                return FreeVideoActivity.class.getSimpleName();
            }
        }

        public void setOnItemClickListener(OnCourseOrderClickListener itemClickListener) {
            // Only one listener is held. Setting another replaces it.
            this.itemClickListener = itemClickListener;
        }

        public interface OnCourseOrderClickListener {
            void onItemClick(CourseOrderItem item, int position);
        }
    }
}
