/*
 * A RelativeLayout section that lists course orders either for a user profile or for a video page.
 * Callers set the source (CourseOrderFrom), the item list and, for video pages, the column,
 * refresh time and outer galaxy bean. They then call refreshByFrom, which picks one of two
 * renderings inside childLayout. Sources 0 and 1 get up to three equal-width tiles, and sources 2
 * and 3 get a horizontal RecyclerView backed by CourseOrderAdapter. networkCallBack handles
 * request 1000 by choosing MY or TA from the requested user id, storing the parsed list and
 * refreshing. Clicks send analytics through GalaxyReporter and open the collection or detail
 * screens. The views are looked up in onFinishInflate, so the section must be inflated from XML
 * before any show method runs.
 */
package com.netease.vopen.feature.timeline.ui.vh;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.reflect.TypeToken;
import com.netease.vopen.R;
import com.netease.vopen.common.baseptr.java.BaseRecyclerAdapter;
import com.netease.vopen.feature.coursemenu.activity.OtherCourseCollectStoreActivity;
import com.netease.vopen.feature.coursemenu.ui.CourseOrderDetailActivity;
import com.netease.vopen.feature.login.helper.LoginHelper;
import com.netease.vopen.feature.login.account.LoginUserInfo;
import com.netease.vopen.feature.timeline.beans.ProfileCourseOrderBean;
import com.netease.vopen.feature.video.free.ui.FreeVideoActivity;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.util.device.DeviceUtil;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.ENTRYXBean;
import com.netease.vopen.util.galaxy.bean.EVBean;
import com.netease.vopen.util.galaxy.bean.GalaxyBean;
import com.netease.vopen.util.galaxy.bean.RCCBean;
import com.netease.vopen.util.image.ImageLoader;
import com.netease.vopen.util.text.TextUtil;

import java.util.ArrayList;
import java.util.List;

public class CourseOrderVH extends RelativeLayout implements NetworkCallback {

    /**
     * Header row; its context is cast to Activity when a detail screen is opened, so the section
     * must live in an Activity-inflated tree.
     */
    private View orderLayout;
    private TextView titleView;
    private ImageView arrowView;
    private LinearLayout childLayout;

    // 原始的数据，界面填充需要依赖原始的数据
    private List<CourseOrderItem> courseOrderList = new ArrayList<>();
    // 视频专辑id
    @Deprecated
    public String freeVideoColumn;
    // 时间戳
    public long refreshTime;
    public String switchType;
    /**
     * Passed to the collection screen and to the detail screen opened from profile tiles.
     */
    private String targetUserId;
    // 来自的界面,比如TA的课单，我的课单 课程视频课单，非课程视频课单
    public CourseOrderFrom from;
    /**
     * Copied first into the RCC and EV beans; a column it sets wins over freeVideoColumn.
     */
    public GalaxyBean outerGalaxy;

    /**
     * Backs the horizontal list on video pages; each holder supplies the fields used for exposure
     * events (type, id, pay type, layout, column, rid, offset).
     */
    public static class CourseOrderAdapter extends BaseRecyclerAdapter<CourseOrderVH.CourseOrderItem> {

        public CourseOrderClickListener itemClickListener;
        // column and rid the item events carry (set by showFreeVideoOrders)
        public String column;
        public String rid;

        public interface CourseOrderClickListener {
            void onItemClick(CourseOrderVH.CourseOrderItem item, int position);
        }

        public CourseOrderAdapter(Context context, List<CourseOrderVH.CourseOrderItem> dataList) {
            super(context, dataList);
        }

        @Override
        public RecyclerView.ViewHolder createViewHolder(int viewType, View view) {
            return new CourseOrderViewHolder(view);
        }

        @Override
        public int getItemLayoutId(int viewType) {
            return R.layout.free_video_course_order_item;
        }

        public void setItemClickListener(CourseOrderClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }


        public class CourseOrderViewHolder extends BaseRecyclerAdapter.EVItemViewHolder<CourseOrderVH.CourseOrderItem> {
            SimpleDraweeView coverView;
            ImageView jingxuanIcon;
            TextView likeCountView;
            TextView titleView;
            CourseOrderVH.CourseOrderItem course;
            /**
             * This is the adapter position captured at bind time. Clicks and getOffset report
             * this value.
             */
            int position;

            public CourseOrderViewHolder(View itemView) {
                super(itemView);
                coverView = itemView.findViewById(R.id.video_course_order_sdv);
                jingxuanIcon = itemView.findViewById(R.id.video_course_order_jingxuan_icon);
                likeCountView = itemView.findViewById(R.id.video_course_order_like_count_tv);
                titleView = itemView.findViewById(R.id.video_course_order_title_tv);
                // Registered once per holder; it reads course and position at tap time, so it
                // reports whatever was last bound into this recycled holder.
                itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(course, position);
                        }
                    }
                });
            }

            @Override
            public void bind(int position, CourseOrderVH.CourseOrderItem item) {

                // A null item leaves the holder showing, and reporting, the previous item it was
                // bound to.
                if (item == null) {
                    return;
                }
                this.course = item;
                this.position = position;
                ImageLoader.loadImage(coverView, item.getCoverImage());
                jingxuanIcon.setVisibility(item.isGood() ? View.VISIBLE : View.GONE);
                likeCountView.setText(TextUtil.formatCountAlt(item.getStoreCount()));
                titleView.setText(item.getName());
            }

            @Override
            public String getType() {
                return "213";
            }

            @Override
            public String getId() {
                // An unbound holder reports an empty id.
                if (course != null) {
                    return course.getCourseListKey();
                }
                return "";
            }

            @Override
            public String getPayType() {
                return TYPE_FREE;
            }

            @Override
            public String getLayoutType() {
                return LAYOUT_H;
            }

            public String getColumn() {
                return column;
            }

            public String getRid() {
                return rid;
            }

            @Override
            public String getEvKey() {
                return FreeVideoActivity.class.getSimpleName();
            }

            @Override
            public String getOffset() {
                return "" + position;
            }
        }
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
        bindViews();
    }

    public void bindViews() {
        orderLayout = findViewById(R.id.course_order_layout);
        titleView = findViewById(R.id.tv_course_order_title);
        arrowView = findViewById(R.id.tv_course_order_text_arrow);
        childLayout = findViewById(R.id.ll_course_order_child_layout);
    }

    public void setCourseOrderFrom(CourseOrderFrom from) {
        this.from = from;
    }

    /**
     * Copies the entries into the section's own list, so later changes to the caller's list are
     * not seen; null just clears it.
     */
    public void setCourseOrderList(List<CourseOrderItem> orderList) {
        if (orderList != null) {
            this.courseOrderList.clear();
            this.courseOrderList.addAll(orderList);
        } else {
            this.courseOrderList.clear();
        }
    }

    // 根据来源进行对应的界面展示
    public void refreshByFrom() {
        // Without a source nothing is drawn and the current visibility is kept.
        if (from == null) {
            return;
        }
        switch (from.getFrom()) {
            case 0:
            case 1:
                showCourseOrders();
                break;
            case 2:
            case 3:
                showFreeVideoOrders();
                break;
            // Source values other than 0 to 3 leave the section unchanged.
            default:
        }
    }

    public void showCourseOrders() {
        // An empty list hides the whole section rather than showing a bare title.
        if (courseOrderList == null || courseOrderList.size() == 0) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        // from is non-null here only because refreshByFrom checks it; calling this directly first
        // would fail.
        titleView.setText(from.getTitleText());
        arrowView.setVisibility(View.VISIBLE);
        orderLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                reportOrderClick("客态", "我的课单");
                OtherCourseCollectStoreActivity.start(getContext(), targetUserId);
            }
        });
        childLayout.setVisibility(View.VISIBLE);

        // Weight sum 3 with each tile at weight 1 and width 0 gives each tile a third of the row;
        // with two items, for example, the last third stays blank.
        childLayout.setWeightSum(3f);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) childLayout.getLayoutParams();
        lp.leftMargin = DeviceUtil.dpToPx(getContext(), 11);
        lp.rightMargin = DeviceUtil.dpToPx(getContext(), 11);
        childLayout.setLayoutParams(lp);

        // Clears earlier tiles or the RecyclerView so repeated refreshes do not stack content.
        childLayout.removeAllViews();
        for (int i = 0; i < courseOrderList.size(); i++) {
            // 最多展示3个
            if (i > 2) {
                break;
            }
            // Final so each click listener keeps its own item.
            final CourseOrderItem item = courseOrderList.get(i);
            View childView = LayoutInflater.from(getContext()).inflate(R.layout.profile_course_order_item, childLayout, false);
            LinearLayout.LayoutParams childLayoutParams = (LinearLayout.LayoutParams) childView.getLayoutParams();
            childLayoutParams.width = 0;
            childLayoutParams.weight = 1.0f;
            childView.setLayoutParams(childLayoutParams);
            SimpleDraweeView coverView = childView.findViewById(R.id.profile_course_order_sdv);
            ImageLoader.loadImage(coverView, item.getCoverImage());
            ImageView jingxuanIcon = childView.findViewById(R.id.profile_course_order_jingxuan_icon);
            jingxuanIcon.setVisibility(item.isGood() ? View.VISIBLE : View.GONE);
            TextView likeCountView = childView.findViewById(R.id.profile_course_order_like_count_tv);
            likeCountView.setText(TextUtil.formatCountAlt(item.getStoreCount()));
            TextView titleView = childView.findViewById(R.id.profile_course_order_title_tv);
            titleView.setText(item.getName());

            childView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    reportOrderClick("", "课单封面图个人主页");
                    // Request code 10000; the mirror flag is 1 only when isMirror returns exactly
                    // 1, and any other value becomes 0.
                    CourseOrderDetailActivity.startForResult((Activity) orderLayout.getContext(), item.getCourseListKey(), (item.isMirror() == 1 ? 1 : 0), targetUserId, 10000);

                }
            });
            // The tag holds the list key so callers using getCourseOrderContainer can match tiles
            // to items.
            childView.setTag(item.getCourseListKey());
            childLayout.addView(childView);
        }
    }

    public void setTargetUserId(String targetUserId) {
        this.targetUserId = targetUserId;
    }


    @Override
    public void onPreExecute(int methodId) {
    }

    @Override
    public void onCancelled(int id) {
    }

    @Override
    public void networkCallBack(int id, Bundle uiData, NetResponse response) {
        // Only request 1000 is handled; other ids and null responses are ignored.
        if (id != 1000) {
            return;
        }
        if (response == null) {
            return;
        }
        if (response.code == 200) {
            // uiData must carry "userId"; when logged out or when the ids differ, the TA source is
            // used.
            setCourseOrderFrom(isCurrentUser(uiData.getString("userId")) ? CourseOrderFrom.KEY_FROM_MY : CourseOrderFrom.KEY_FROM_TA);
            List<ProfileCourseOrderBean> courseOrderList = response.parseData(new TypeToken<List<ProfileCourseOrderBean>>() {
            }.getType());
            // A null or empty parsed list keeps the previous items, so refreshByFrom may show
            // stale entries or hide the section if none were set.
            if (courseOrderList != null && courseOrderList.size() > 0) {
                List<CourseOrderItem> list = new ArrayList<>();
                list.addAll(courseOrderList);
                this.setCourseOrderList(list);
            }
            refreshByFrom();
        } else {
            // Any non-200 code hides the section.
            setVisibility(GONE);
        }
    }

    // 视频课单设置视频专辑的id
    @Deprecated
    public void setFreeVideoColumn(String freeVideoColumn) {
        this.freeVideoColumn = freeVideoColumn;
    }

    public void setOuterGalaxy(GalaxyBean outerGalaxy) {
        this.outerGalaxy = outerGalaxy;
    }

    public void setRefreshTime(long refreshTime) {
        this.refreshTime = refreshTime;
    }

    public void setSwitchType(String switchType) {
        this.switchType = switchType;
    }

    public void showFreeVideoOrders() {
        if (courseOrderList == null || courseOrderList.size() == 0) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        titleView.setText(from.getTitleText());
        arrowView.setVisibility(View.GONE);
        childLayout.setVisibility(View.VISIBLE);

        // Left margin 16dp and right margin 0 let the horizontal list run to the right edge,
        // unlike the 11dp margins on both sides for profile tiles.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) childLayout.getLayoutParams();
        lp.leftMargin = DeviceUtil.dpToPx(getContext(), 16);
        lp.rightMargin = DeviceUtil.dpToPx(getContext(), 0);
        childLayout.setLayoutParams(lp);

        // A single full-size RecyclerView fills the row, so the weight sum is reset from the 3
        // used by profile tiles.
        childLayout.setWeightSum(1f);

        childLayout.removeAllViews();
        // Reports an exposure event each time the list is rebuilt.
        reportColumnEvent();

        // A new RecyclerView and adapter are created on every call; the earlier ones went with
        // removeAllViews.
        RecyclerView recyclerView = new RecyclerView(getContext());
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(mLayoutManager);
        childLayout.addView(recyclerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        CourseOrderVH.CourseOrderAdapter orderAdapter = new CourseOrderAdapter(getContext(), courseOrderList);
        orderAdapter.column = freeVideoColumn;
        // The adapter's rid is the refresh time as text, e.g. 42 becomes "42", matching the rid
        // sent in the click event.
        orderAdapter.rid = String.valueOf(refreshTime);
        orderAdapter.setItemClickListener(new CourseOrderAdapter.CourseOrderClickListener() {
            @Override
            public void onItemClick(CourseOrderVH.CourseOrderItem item, int position) {
                // The type 213 matches CourseOrderViewHolder.getType. The mirror flag is
                // always 0 on this path.
                reportRccEvent(freeVideoColumn, item.getCourseListKey(), position, 213, refreshTime);
                // The detail screen's column comes from freeVideoColumn only, not from
                // outerGalaxy.
                GalaxyBean galaxyBean = new GalaxyBean();
                galaxyBean.setColumn(freeVideoColumn);
                galaxyBean.setRecPt("视频详情页");
                CourseOrderDetailActivity.start((Activity) orderLayout.getContext(), item.getCourseListKey(), 0, galaxyBean);
            }
        });
        recyclerView.setAdapter(orderAdapter);
        // Adapter is fresh and already attached, so this only forces the first layout pass.
        orderAdapter.notifyDataSetChanged();
    }

    public LinearLayout getCourseOrderContainer() {
        return childLayout;
    }

    /**
     * Item shape shared by both renderings; ProfileCourseOrderBean must implement it for
     * networkCallBack's addAll to compile.
     */
    public interface CourseOrderItem {
        boolean isGood();

        String getCoverImage();

        String getName();

        int getStoreCount();

        /**
         * Compared with 1 to build the mirror flag for the detail screen.
         */
        int isMirror();

        String getCourseListKey();
    }

    /**
     * from values drive the switch in refreshByFrom, and titleText becomes the section title.
     */
    public enum CourseOrderFrom {
        KEY_FROM_MY(0, "我的课单"),
        KEY_FROM_TA(1, "TA的课单"),
        KEY_FROM_FREE_VIDEO(2, "包含此视频的课单"),
        KEY_FROM_FREE_VIDEO_SET(3, "包含此内容的课单");

        public int from;
        public String titleText;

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
     * False when logged out or when no account id is stored; a null userId also gives false
     * through equals.
     */
    private boolean isCurrentUser(String userId) {
        if (!LoginHelper.isLogin()) {
            return false;
        }
        String accountId = LoginUserInfo.getUserId();
        if (TextUtils.isEmpty(accountId)) {
            return false;
        }
        return accountId.equals(userId);
    }

    /**
     * Entry event with an empty id and type "213"; _pm and tag come from the caller, and _pm is
     * empty for tile clicks.
     */
    public void reportOrderClick(String _pm, String tag) {
        ENTRYXBean bean = new ENTRYXBean();
        bean.id = "";
        bean.type = "213";
        bean._pt = "个人主页";
        bean._pm = _pm;
        bean.tag = tag;
        GalaxyReporter.reportEntryx(bean);

    }

    /**
     * Outer galaxy values are applied first; column falls back to the passed value only when still
     * empty, and offset and rid are sent as text.
     */
    private void reportRccEvent(String column, String id, int offset, int recType, long t) {
        RCCBean bean = new RCCBean();
        bean.fromOuterGalaxy(outerGalaxy);
        if (bean.isColumnEmpty()) {
            bean.column = column;
        }
        bean.id = id;
        bean.offset = String.valueOf(offset);
        bean.rid = String.valueOf(t);
        bean.type = String.valueOf(recType);
        bean.pay_type = "free";
        bean.layout_type = "H";
        bean._pt = "视频详情页";
        bean._pm = "包含此内容的课单";
        GalaxyReporter.reportRcc(bean);
    }

    private void reportColumnEvent() {
        // id 为时间戳
        EVBean bean = new EVBean();
        bean.fromOuterGalaxy(outerGalaxy);
        if (bean.isColumnEmpty()) {
            bean.column = freeVideoColumn;
        }
        bean.id = String.valueOf(refreshTime);
        bean._pk = "";
        bean._pt = "视频详情页";
        bean._pm = "包含此内容的课单";
        GalaxyReporter.reportEv(bean);
    }
}
