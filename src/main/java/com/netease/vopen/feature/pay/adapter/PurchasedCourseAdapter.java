/*
 * Builds the rows of a RecyclerView list of purchased items from a list of ComboCoursesBean
 * entries. Each entry is mapped to one of five view types by its itemType and option, inflated
 * into a matching holder and bound by position. Single courses show a cover, a title, a content
 * count and a media icon; combo entries rebuild nested child rows, grouped and collapsible when
 * there is more than one classify group. On first bind each course or combo copies evRefreshTime
 * and queues an exposure event built with galaxyInfo, so both public fields should be set before
 * binding. Row taps go to the CourseClickListener from setClickListener, which holders call
 * without a null check.
 */
package com.netease.vopen.feature.pay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.feature.pay.beans.PurchasedComboCourseBean;
import com.netease.vopen.feature.pay.util.PayWebLauncher;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.feature.BrowserActivity;
import com.netease.vopen.util.CollectionUtils2;
import com.netease.vopen.util.galaxy.EVManager;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.ENTRYXBean;
import com.netease.vopen.util.galaxy.bean.EVBean;
import com.netease.vopen.util.galaxy.bean.GalaxyBean;
import com.netease.vopen.util.image.ImageLoader;
import com.netease.vopen.util.time.TimeFormatUtil;

import java.util.List;

/**
 * 我的已购课程
 */
public class PurchasedCourseAdapter extends RecyclerView.Adapter {

    /**
     * View-type codes returned by getItemViewType and switched on in createHolder.
     * LOCK_COURSE_ITEM and FLAG_COURSE_ITEM inflate the same sign-in layout but use different
     * holders.
     */
    private static final int COURSE_ITEM = 0;
    private static final int COURSE_SET_ITEM = 1;
    private static final int PIN_COURSE_ITEM = 2;
    private static final int LOCK_COURSE_ITEM = 3;
    private static final int FLAG_COURSE_ITEM = 4;

    /**
     * Used for resource strings and for starting the browser and pay pages from click handlers.
     */
    private Context context;
    private LayoutInflater inflater;
    /**
     * Held by reference, not copied. getItemCount treats null as an empty list, but getItem,
     * getItemViewType and reportEvents read from it directly.
     */
    private List<PurchasedComboCourseBean.ComboCoursesBean> courses;
    private CourseClickListener clickListener;
    /**
     * Copied into a bean on bind only while that bean's own refresh time is still <= 0, and then
     * used as the event id. If this stays 0, beans remain unstamped and are queued again on every
     * bind.
     */
    public long evRefreshTime;//视图刷新更新时间，用于视图曝光能量计算
    /**
     * When null, the built EVBean events leave column, _pt and _pm unset.
     */
    public GalaxyBean galaxyInfo;//视图埋点能量需要使用到


    /**
     * The inflater is created once from this context and reused for every row and nested child
     * view.
     */
    public PurchasedCourseAdapter(Context context, List<PurchasedComboCourseBean.ComboCoursesBean> courses) {
        this.context = context;
        this.courses = courses;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemViewType(int position) {
        // itemType 1 marks a single course, which is split by option: 2 gives PIN, 3 or 6 gives
        // LOCK, 4 gives FLAG, and anything else gives COURSE. Any other itemType is a combo set.
        // Example: itemType 1 with option 6 gives LOCK_COURSE_ITEM (3), which becomes a
        // SignInCourseHolder with its sign-in tag hidden.
        PurchasedComboCourseBean.ComboCoursesBean item = (PurchasedComboCourseBean.ComboCoursesBean)
                getItem(position);
        int type = COURSE_ITEM;
        if (item.itemType == 1) {
            if (item.option == 2) {
                type = PIN_COURSE_ITEM;
            } else if (item.option == 3 || item.option == 6) {
                type = LOCK_COURSE_ITEM;
            }else if (item.option == 4) {
                type = FLAG_COURSE_ITEM;
            } else {
                type = COURSE_ITEM;
            }
        } else {
            type = COURSE_SET_ITEM;
        }

        return type;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder that createHolder returns extends BaseHolder.
        bindHolder((BaseHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * A viewType outside the five constants falls through the switch and returns null.
     */
    public BaseHolder createHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case LOCK_COURSE_ITEM:
                return new SignInCourseHolder(inflater.inflate(R.layout.item_my_purchased_sign_in_course, parent, false));
            case PIN_COURSE_ITEM:
                return new PinCourseHolder(inflater.inflate(R.layout.item_my_purchased_pin_course, parent, false));
            case COURSE_SET_ITEM:
                return new ComboCourseHolder(inflater.inflate(R.layout.item_my_purchased_course_set, parent, false));
            case COURSE_ITEM:
                return new CourseHolder(inflater.inflate(R.layout.item_my_purchased_course, parent, false));
            case FLAG_COURSE_ITEM:
                // Reuses the sign-in layout; FlagCourseHolder overwrites that layout's tag text in
                // its constructor.
                return new FlagCourseHolder(inflater.inflate(R.layout.item_my_purchased_sign_in_course, parent, false));
        }

        return null;
    }

    /**
     * Returns Object so that each holder's bind can check the type itself. Out-of-range positions
     * throw from List.get.
     */
    public Object getItem(int position) {
        return courses.get(position);
    }

    public void bindHolder(BaseHolder holder, int position) {
        holder.bind(position, getItem(position));
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so nothing else is read from it while it is null.
        return courses == null ? 0 : courses.size();
    }


    /**
     * Row for option-4 courses, shown in the sign-in layout. The tag label is fixed once in the
     * constructor because bind never changes it.
     */
    public class FlagCourseHolder extends BaseHolder
            implements View.OnClickListener {

        View dividerView;
        TextView signInTagView;
        SimpleDraweeView imageView;
        ImageView iconView;
        TextView nameView;
        TextView countView;
        TextView timeView;
        private PurchasedComboCourseBean.ComboCoursesBean.CourseInfoBean courseInfo;


        public FlagCourseHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            dividerView = itemView.findViewById(R.id.divider_line);
            signInTagView = itemView.findViewById(R.id.sign_in_tag);
            imageView = itemView.findViewById(R.id.image_iv);
            iconView = itemView.findViewById(R.id.icon_iv);
            nameView = itemView.findViewById(R.id.name_tv);
            countView = itemView.findViewById(R.id.content_counts_tv);
            timeView = itemView.findViewById(R.id.tv_sign_in_count_time);
            signInTagView.setText("Flag挑战赛");
        }

        @Override
        public void bind(int position, Object data) {
            // Only the first row hides its top divider. Both branches set visibility because a
            // recycled holder can move between position 0 and later positions.
            if (position == 0) {
                dividerView.setVisibility(View.GONE);
            } else {
                dividerView.setVisibility(View.VISIBLE);
            }
            if (data instanceof PurchasedComboCourseBean.ComboCoursesBean) {
                PurchasedComboCourseBean.ComboCoursesBean data1 = (PurchasedComboCourseBean.ComboCoursesBean) data;
                courseInfo = data1.courseInfo;

                // A refresh time above zero marks the bean as already reported, so each bean is
                // queued to EVManager once per stamp rather than on every scroll.
                if (courseInfo.getEVRefreshTime() <= 0) {
                    courseInfo.setEVRefreshTime(evRefreshTime);
                    EVManager.getInstance().addEvent(buildCourseEvent(courseInfo, position));
                }

                ImageLoader.loadImage(imageView, courseInfo.imageHorizontalUrl);
                nameView.setText(courseInfo.title);

                // Formats the course_item_course_count resource with contentCount as its argument.
                countView.setText(context.getResources().getString(R.string.course_item_course_count, courseInfo.contentCount));

                // Clears the icon first, because a priority type other than 1, 2 or 4 sets no icon
                // and would otherwise leave the previous row's icon visible.
                iconView.setImageDrawable(null);
                switch (courseInfo.getPriorityType()) {
                    case 1:
                        iconView.setImageResource(R.drawable.rel_icon_video);
                        break;
                    case 2:
                        iconView.setImageResource(R.drawable.rel_icon_music);
                        break;
                    case 4:
                        iconView.setImageResource(R.drawable.rel_icon_article);
                        break;
                }

                // 拉取课程状态 0是未过期，1是过期
                if (data1.isLock == 0) {
                    // restTime is passed to formatDurationSeconds as a count of seconds. Any
                    // isLock value other than 0 shows the expired text instead.
                    timeView.setText("剩余有效期 "+ TimeFormatUtil.formatDurationSeconds(data1.restTime));
            }else {
                    timeView.setText("课程已过期");
            }
        }
        }


        @Override
        public void onClick(View view) {
            int viewId = view.getId();
            // A view with the course_active id returns without dispatching. Any other tap forwards
            // the bound course.
            if (viewId == R.id.course_active) {
                return;
            }

            // courseInfo stays null until the first bind with a ComboCoursesBean, so taps on a
            // holder that has never been bound do nothing.
            if (courseInfo != null) {
                clickListener.onCourseClick(courseInfo);
            }
        }
    }

    /**
     * Row for ordinary single courses. It can show a privilege entry and a training-camp tag.
     */
    public class CourseHolder extends BaseHolder
            implements View.OnClickListener {

        View dividerView;
        SimpleDraweeView imageView;
        ImageView iconView;
        TextView nameView;
        TextView countView;
        TextView interestsView;
        LinearLayout interestsLayout;
        TextView payBackView;

        private PurchasedComboCourseBean.ComboCoursesBean.CourseInfoBean courseInfo;

        public CourseHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            dividerView = itemView.findViewById(R.id.divider_line);
            imageView = itemView.findViewById(R.id.image_iv);
            iconView = itemView.findViewById(R.id.icon_iv);
            nameView = itemView.findViewById(R.id.name_tv);
            countView = itemView.findViewById(R.id.content_counts_tv);
            interestsLayout = itemView.findViewById(R.id.get_interests_layout);
            interestsView = itemView.findViewById(R.id.get_interests_tv);
            payBackView = itemView.findViewById(R.id.course_pay_back_tag);
        }

        @Override
        public void bind(int position, Object data) {
            if (position == 0) {
                dividerView.setVisibility(View.GONE);
            } else {
                dividerView.setVisibility(View.VISIBLE);
            }
            if (data instanceof PurchasedComboCourseBean.ComboCoursesBean) {
                courseInfo = ((PurchasedComboCourseBean.ComboCoursesBean) data).courseInfo;

                if (courseInfo.getEVRefreshTime() <= 0) {
                    courseInfo.setEVRefreshTime(evRefreshTime);
                    EVManager.getInstance().addEvent(buildCourseEvent(courseInfo, position));
                }

                ImageLoader.loadImage(imageView, courseInfo.imageHorizontalUrl);
                nameView.setText(courseInfo.title);
                countView.setText(context.getResources().getString(R.string.course_item_course_count, courseInfo.contentCount));
                //有内参才可以点击
                interestsLayout.setVisibility(courseInfo.hasPrivilege == 1 ? View.VISIBLE : View.INVISIBLE);
                // The listener reads the holder's courseInfo field when it is tapped, not when it
                // is bound, so after recycling it opens the fill-address page for the course bound
                // at that moment. String.format puts the course id into
                // ApiEndpoints.fillAddressUrl. The layout is made INVISIBLE, not GONE, when
                // hasPrivilege is not 1, which keeps its space, and invisible views receive no
                // taps.
                interestsLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BrowserActivity.start(context, String.format(ApiEndpoints.fillAddressUrl, String.valueOf(courseInfo.id)));
                    }
                });
                //加小黄标
                if (courseInfo.isTrainingCamp()) {
                    // The tag text and orange background are set on every bind. Other rows hide
                    // the tag so a recycled training-camp row does not keep it.
                    payBackView.setVisibility(View.VISIBLE);
                    payBackView.setText(R.string.trainning_camp_pay_back);
                    payBackView.setBackgroundResource(R.drawable.bg_light_orange_half_corners);
                } else {
                    payBackView.setVisibility(View.GONE);
                }
                // Cleared for the same reason as in the other holders: unmatched priority types
                // set no icon.
                iconView.setImageDrawable(null);
                switch (courseInfo.getPriorityType()) {
                    case 1:
                        iconView.setImageResource(R.drawable.rel_icon_video);
                        break;
                    case 2:
                        iconView.setImageResource(R.drawable.rel_icon_music);
                        break;
                    case 4:
                        iconView.setImageResource(R.drawable.rel_icon_article);
                        break;
                }
            }

        }


        @Override
        public void onClick(View view) {
            // Sends the CourseInfoBean, not the wrapping ComboCoursesBean, to the listener.
            if (courseInfo != null) {
                clickListener.onCourseClick(courseInfo);
            }
        }
    }

    /**
     * Row for a combo set. It has a header with cover, title, pay date and course count, plus a
     * container of child course views that is rebuilt on each bind and shown or hidden by a stored
     * expand flag.
     */
    public class ComboCourseHolder extends BaseHolder
            implements View.OnClickListener {
        View dividerView;
        TextView courseCountView;
        SimpleDraweeView imageView;
        ImageView iconView;
        TextView nameView;
        TextView timeView;
        TextView privilegeView;
        LinearLayout courseContainer;
        LinearLayout expandAllLayout;
        TextView expandDescView;

        private PurchasedComboCourseBean.ComboCoursesBean.ComboInfoBean comboInfo;

        public ComboCourseHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            dividerView = itemView.findViewById(R.id.divider_line);
            imageView = itemView.findViewById(R.id.image_iv);
            iconView = itemView.findViewById(R.id.icon_iv);
            nameView = itemView.findViewById(R.id.name_tv);
            timeView = itemView.findViewById(R.id.time_tv);
            privilegeView = itemView.findViewById(R.id.time_privilege_tv);
            courseCountView = itemView.findViewById(R.id.course_count_tv);
            expandDescView = itemView.findViewById(R.id.expand_desc_tv);
            expandAllLayout = itemView.findViewById(R.id.ll_expand_all_course);
            courseContainer = itemView.findViewById(R.id.ll_course_set_group_container);
            // Clears any children the layout may inflate with, so the container holds only views
            // added by bind.
            courseContainer.removeAllViews();
        }

        @Override
        public void bind(int position, Object data) {
            if (position == 0) {
                dividerView.setVisibility(View.GONE);
            } else {
                dividerView.setVisibility(View.VISIBLE);
            }
            if (data instanceof PurchasedComboCourseBean.ComboCoursesBean) {
                final PurchasedComboCourseBean.ComboCoursesBean data1 = (PurchasedComboCourseBean.ComboCoursesBean) data;
                comboInfo = data1.comboInfo;

                // Reports the combo itself with buildComboEvent, using the same once-per-stamp
                // rule as single courses.
                if (comboInfo.getEVRefreshTime() <= 0) {
                    comboInfo.setEVRefreshTime(evRefreshTime);
                    EVManager.getInstance().addEvent(buildComboEvent(comboInfo, position));
                }

                // A recycled holder already holds the previous entry's children, and without this
                // clear the new ones would be appended after them.
                courseContainer.removeAllViews();

                //课程分段只有一个的情况
                if(data1.comboInfo.comboClassifyInfos.size() == 1){
                    // With exactly one classify group, its courses are added as flat one-child
                    // rows. Zero groups or several go to the else branch, and zero adds nothing.
                    // Example: 1 group of 4 courses gives 4 flat rows; 3 groups give 3 collapsible
                    // group headers.
                    PurchasedComboCourseBean.ComboCoursesBean.ComboInfoBean.ComboClassifyInfosBean classBean = data1.comboInfo.comboClassifyInfos.get(0);
                    for (PurchasedComboCourseBean.ComboCoursesBean.ComboInfoBean.ComboClassifyInfosBean.ClassifyCourseInfosBean bean : classBean.classifyCourseInfos) {
                        // Inflating with a null parent means the XML root's layout params are not
                        // applied; addView then gives the view the container's default params.
                        View view = inflater.inflate(R.layout.item_my_purchased_course_one_child, null, false);
                        ClassifyCourseHolder holder = new ClassifyCourseHolder(view);
                        // Stores the child holder in its view's tag, since the adapter keeps no
                        // other reference to nested holders.
                        holder.itemView.setTag(holder);
                        courseContainer.addView(holder.itemView);
                        //视图绑定
                        holder.bind(position,bean);
                    }
                }else {
                    //多个分段的情况
                    for (PurchasedComboCourseBean.ComboCoursesBean.ComboInfoBean.ComboClassifyInfosBean classifyInfo : data1.comboInfo.comboClassifyInfos) {
                        // Each group gets its own header view, and its courses are added inside it
                        // by ClassifyGroupHolder.addChildViews.
                        View view = inflater.inflate(R.layout.pay_course_set_group_item, null, false);
                        ClassifyGroupHolder holder = new ClassifyGroupHolder(view);
                        holder.itemView.setTag(holder);
                        courseContainer.addView(holder.itemView);
                        //视图绑定
                        holder.bind(position, classifyInfo);

                    }
                }

                // Header fields are filled after the children are built. Neither part depends on
                // the other's order.
                ImageLoader.loadImage(imageView, comboInfo.frontImage);
                nameView.setText(comboInfo.title);
                // payTime is a numeric string. Long.parseLong throws NumberFormatException for
                // null or non-digit text, and that exception is not caught in bind.
                timeView.setText("" + TimeFormatUtil.formatSlashDate(Long.parseLong(data1.payTime)));
                // Shows the privilege label when any course in any group has hasPrivilege 1.
                privilegeView.setVisibility(hasAnyPrivilege(comboInfo) ? View.VISIBLE : View.GONE);
                courseCountView.setText(context.getResources()
                        .getString(R.string.course_classify_courses_count, comboInfo.courseCount));

                // The toggle is stored on the entry bean rather than the holder, so the expanded
                // state survives scrolling and rebinding.
                expandAllLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        data1.isExpandGroup = !data1.isExpandGroup;
                        updateExpandState(data1.isExpandGroup);
                    }
                });

                // Applies the stored state right away, so a recycled holder shows this entry's
                // state instead of the previous one's.
                updateExpandState(data1.isExpandGroup);
            }

        }

        /**
         * Scans every group and every course, returning at the first hasPrivilege of 1. Empty
         * group or course lists give false.
         */
        private boolean hasAnyPrivilege(PurchasedComboCourseBean.ComboCoursesBean.ComboInfoBean data){
            for (PurchasedComboCourseBean.ComboCoursesBean.ComboInfoBean.ComboClassifyInfosBean infosBean
                    : data.comboClassifyInfos){

                for (PurchasedComboCourseBean.ComboCoursesBean.ComboInfoBean.ComboClassifyInfosBean
                        .ClassifyCourseInfosBean classifyCourseInfosBean : infosBean.classifyCourseInfos){
                    if(classifyCourseInfosBean.hasPrivilege == 1)
                        return true;
                }

            }

            return false;
        }
        /**
         * The course-count label and the child container are mutually exclusive: expanding hides
         * the count and shows the children, and collapsing does the reverse.
         */
        private void updateExpandState(boolean expand) {
            if (expand) {
                expandDescView.setText("收起全部课程");
                courseCountView.setVisibility(View.GONE);
                courseContainer.setVisibility(View.VISIBLE);
            } else {
                expandDescView.setText("查看全部课程");
                courseCountView.setVisibility(View.VISIBLE);
                courseContainer.setVisibility(View.GONE);
            }
        }

        /**
         * Taps handled by the expand layout or by child rows with their own listeners do not reach
         * here. The rest pass the ComboInfoBean to the listener.
         */
        @Override
        public void onClick(View view) {
            //展开收起，点击跳转，那么跳转整个专栏
            clickListener.onCourseClick(comboInfo);
        }
    }

    /**
     * Row for option-2 courses. It shows remaining validity and, when locked, a reactivate button
     * with its own click handling.
     */
    public class PinCourseHolder extends BaseHolder
            implements View.OnClickListener {

        View dividerView;
        SimpleDraweeView imageView;
        ImageView iconView;
        TextView nameView;
        TextView countView;
        TextView interestsView;
        TextView activeView;
        TextView tipsView;
        private PurchasedComboCourseBean.ComboCoursesBean.CourseInfoBean courseInfo;


        public PinCourseHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            dividerView = itemView.findViewById(R.id.divider_line);
            imageView = itemView.findViewById(R.id.image_iv);
            iconView = itemView.findViewById(R.id.icon_iv);
            nameView = itemView.findViewById(R.id.name_tv);
            countView = itemView.findViewById(R.id.content_counts_tv);
            interestsView = itemView.findViewById(R.id.get_interests_tv);
            tipsView = itemView.findViewById(R.id.my_pin_course_tips);
            activeView = itemView.findViewById(R.id.course_active);
        }

        @Override
        public void bind(int position, Object data) {
            // Divider rule is the same as in the other top-level holders: hidden only at position
            // 0.
            if (position == 0) {
                dividerView.setVisibility(View.GONE);
            } else {
                dividerView.setVisibility(View.VISIBLE);
            }
            if (data instanceof PurchasedComboCourseBean.ComboCoursesBean) {
                PurchasedComboCourseBean.ComboCoursesBean data1 = (PurchasedComboCourseBean.ComboCoursesBean) data;
                courseInfo = data1.courseInfo;

                // Queued once per stamp, with the same rule as the other course holders.
                if (courseInfo.getEVRefreshTime() <= 0) {
                    courseInfo.setEVRefreshTime(evRefreshTime);
                    EVManager.getInstance().addEvent(buildCourseEvent(courseInfo, position));
                }

                ImageLoader.loadImage(imageView, courseInfo.imageHorizontalUrl);
                nameView.setText(courseInfo.title);

                countView.setText(context.getResources().getString(R.string.course_item_course_count, courseInfo.contentCount));

                //内容类型
                iconView.setImageDrawable(null);
                // The icon was cleared just before, so unmatched priority types show no icon.
                switch (courseInfo.getPriorityType()) {
                    case 1:
                        iconView.setImageResource(R.drawable.rel_icon_video);
                        break;
                    case 2:
                        iconView.setImageResource(R.drawable.rel_icon_music);
                        break;
                    case 4:
                        iconView.setImageResource(R.drawable.rel_icon_article);
                        break;
                }

                //提示文字
                tipsView.setText(data1.isLock == 1
                        ? R.string.my_pin_course_lock_tips : R.string.my_pin_course_time_tips);
                // The button is visible only when isLock is 1, matching the choice of lock tips
                // over time tips.
                activeView.setVisibility(data1.isLock == 1 ? View.VISIBLE : View.GONE);
                // Reports an ENTRYXBean with the course id and content type, then opens the pay
                // page for that id. Both read courseInfo when tapped, so they use the course bound
                // at that moment.
                activeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ENTRYXBean eventTag = new ENTRYXBean();
                        eventTag.tag = "重新激活";
                        eventTag._pm = "信息流";
                        eventTag._pt = "我的已购页";
                        eventTag.id = courseInfo.id+"";
                        eventTag.type = courseInfo.contentType +"";
                        GalaxyReporter.reportEntryx(eventTag);

                        // The course id is passed as a decimal string.
                        PayWebLauncher.openFormattedPage(context, courseInfo.id+"");
                    }
                });
                //剩余时间
                interestsView.setText("剩余有效期 "+ TimeFormatUtil.formatDurationDayHourMinute(data1.restTime));
            }
        }


        @Override
        public void onClick(View view) {
            // The reactivate button has its own listener, so its taps are handled there. If this
            // listener ever receives that view, it returns without opening the course.
            int viewId = view.getId();
            if (viewId == R.id.course_active) {
                return;
            }

            if (courseInfo != null) {
                clickListener.onCourseClick(courseInfo);
            }
        }
    }

    /**
     * Row for option-3 and option-6 courses. It shows a sign-in tag, which is hidden for option 6,
     * and either the remaining validity or the expired text.
     */
    public class SignInCourseHolder extends BaseHolder
            implements View.OnClickListener {

        View dividerView;
        SimpleDraweeView imageView;
        ImageView iconView;
        TextView signInTagView;
        TextView nameView;
        TextView countView;
        TextView timeView;
        private PurchasedComboCourseBean.ComboCoursesBean.CourseInfoBean courseInfo;


        public SignInCourseHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            dividerView = itemView.findViewById(R.id.divider_line);
            imageView = itemView.findViewById(R.id.image_iv);
            iconView = itemView.findViewById(R.id.icon_iv);
            signInTagView = itemView.findViewById(R.id.sign_in_tag);
            nameView = itemView.findViewById(R.id.name_tv);
            countView = itemView.findViewById(R.id.content_counts_tv);
            timeView = itemView.findViewById(R.id.tv_sign_in_count_time);
        }

        @Override
        public void bind(int position, Object data) {
            if (position == 0) {
                dividerView.setVisibility(View.GONE);
            } else {
                dividerView.setVisibility(View.VISIBLE);
            }
            if (data instanceof PurchasedComboCourseBean.ComboCoursesBean) {
                PurchasedComboCourseBean.ComboCoursesBean data1 = (PurchasedComboCourseBean.ComboCoursesBean) data;
                courseInfo = data1.courseInfo;

                // Queued once per stamp, with the same rule as the other course holders.
                if (courseInfo.getEVRefreshTime() <= 0) {
                    courseInfo.setEVRefreshTime(evRefreshTime);
                    EVManager.getInstance().addEvent(buildCourseEvent(courseInfo, position));
                }

                ImageLoader.loadImage(imageView, courseInfo.imageHorizontalUrl);
                nameView.setText(courseInfo.title);

                countView.setText(context.getResources().getString(R.string.course_item_course_count, courseInfo.contentCount));

                //option为6时不显示签到标签
                if (data1.option == 6) {
                    // Both branches are needed because one holder can be recycled between option-3
                    // and option-6 rows.
                    signInTagView.setVisibility(View.GONE);
                } else {
                    signInTagView.setVisibility(View.VISIBLE);
                }

                iconView.setImageDrawable(null);
                // Priority types 1, 2 and 4 pick the video, music and article icons. Others leave
                // the icon cleared.
                switch (courseInfo.getPriorityType()) {
                    case 1:
                        iconView.setImageResource(R.drawable.rel_icon_video);
                        break;
                    case 2:
                        iconView.setImageResource(R.drawable.rel_icon_music);
                        break;
                    case 4:
                        iconView.setImageResource(R.drawable.rel_icon_article);
                        break;
                }

                // 拉取课程状态 0是未过期，1是过期
                if (data1.isLock == 0) {
                    // Same seconds-based formatting and isLock test as FlagCourseHolder.
                    timeView.setText("剩余有效期 "+ TimeFormatUtil.formatDurationSeconds(data1.restTime));
                } else {
                    timeView.setText("课程已过期");
                }
            }
        }


        @Override
        public void onClick(View view) {
            // Same guard as the other lockable holders: a course_active view is ignored.
            int viewId = view.getId();
            if (viewId == R.id.course_active) {
                return;
            }

            if (courseInfo != null) {
                clickListener.onCourseClick(courseInfo);
            }
        }
    }

    public interface CourseClickListener {
        /**
         * Receives a CourseInfoBean, ComboInfoBean or ClassifyCourseInfosBean depending on which
         * row was tapped, so implementers must check the type.
         */
        void onCourseClick(Object data);
    }

    /**
     * Holders read this field when tapped, so a replaced listener takes effect for existing rows.
     * It must be set before any row is tapped.
     */
    public void setClickListener(CourseClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * 分类view
     */
    public class ClassifyGroupHolder extends BaseHolder {

        /**
         * The header area; tapping it toggles the group's expanded state.
         */
        View groupLayout;
        TextView titleView;
        /**
         * Holds the group's course rows. It is shown or hidden by setExpanded.
         */
        LinearLayout childLayout;
        TextView countView;
        ImageView arrowView;

        private PurchasedComboCourseBean.ComboCoursesBean.ComboInfoBean.ComboClassifyInfosBean classifyInfo;

        public ClassifyGroupHolder(View itemView) {
            super(itemView);
            groupLayout = itemView.findViewById(R.id
                    .pay_course_set_group_layout);
            childLayout = itemView.findViewById(R.id
                    .pay_course_set_child_layout);
            titleView = itemView.findViewById(R.id
                    .pay_course_set_group_title_tv);
            countView = itemView.findViewById(R.id
                    .pay_course_set_group_count_tv);
            arrowView = itemView.findViewById(R.id
                    .pay_course_set_group_img);
        }

        @Override
        public void bind(int position, Object data) {
            if (data instanceof PurchasedComboCourseBean.ComboCoursesBean.ComboInfoBean
                    .ComboClassifyInfosBean) {
                classifyInfo = (PurchasedComboCourseBean.ComboCoursesBean.ComboInfoBean
                        .ComboClassifyInfosBean) data;

                // A new ClassifyGroupHolder is created on every combo bind, so childLayout starts
                // empty and each group's children are added once.
                addChildViews(position);

                titleView.setText(classifyInfo.title);
                countView.setText(context.getResources()
                        .getString(R.string.course_classify_courses_count, classifyInfo.courseCount));
                // The flag lives on the group bean, so the state persists when the combo row is
                // rebound and its group holders are recreated.
                groupLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        classifyInfo.isExpand = !classifyInfo.isExpand;
                        setExpanded(classifyInfo.isExpand);

                        //分类栏目展开的时候需要进行事件上报
                        if(classifyInfo.isExpand){
                            // Exposure is reported only on expanding, and children already stamped
                            // are skipped, so collapsing and expanding again does not resend them.
                            reportEvents(position);
                        }

                    }
                });

                // Applies the stored state on bind, so a group expanded earlier reappears
                // expanded.
                setExpanded(classifyInfo.isExpand);
            }
        }

        /**
         * The arrow icon and the child visibility change together, so the up arrow always means
         * the children are shown.
         */
        public void setExpanded(boolean expand) {
            if (expand) {
                arrowView.setImageResource(R.drawable.pay_icon_arrow_up);
                childLayout.setVisibility(View.VISIBLE);
            } else {
                arrowView.setImageResource(R.drawable.pay_icon_arrow_down);
                childLayout.setVisibility(View.GONE);
            }
        }

        /**
         * position is the parent combo's adapter position, not an index inside the group, and it
         * is passed unchanged to every child row.
         */
        public void addChildViews(int position) {
            for (PurchasedComboCourseBean.ComboCoursesBean.ComboInfoBean.ComboClassifyInfosBean
                    .ClassifyCourseInfosBean bean : classifyInfo.classifyCourseInfos) {
                View view = inflater.inflate(R.layout.item_my_purchased_course_set_child,
                        null, false);
                ClassifyCourseHolder holder = new ClassifyCourseHolder(view);
                childLayout.addView(holder.itemView);
                //视图绑定
                holder.bind(position,bean);
            }
        }

        /**
         * 事件上报
         */
        private void reportEvents(int position){
            // The bounds check guards against a position that no longer falls inside courses. Any
            // exception inside is caught and dropped, so a missing comboInfo only skips reporting
            // rather than failing the tap.
            try {
                if(!CollectionUtils2.isEmpty(courses) && position >= 0 && position < courses.size()){
                    PurchasedComboCourseBean.ComboCoursesBean uiInfo = courses.get(position);
                    for (PurchasedComboCourseBean.ComboCoursesBean.ComboInfoBean.ComboClassifyInfosBean.ClassifyCourseInfosBean
                            courseInfo :
                            classifyInfo.classifyCourseInfos) {

                        if(courseInfo.getEVRefreshTime() <= 0 ){
                            // Children take the parent combo's refresh time as their own. If the
                            // combo is still unstamped (<= 0), the children stay unstamped and are
                            // queued again on the next expand.
                            courseInfo.setEVRefreshTime(uiInfo.comboInfo.getEVRefreshTime());
                            EVManager.getInstance().addEvent(buildClassifyEvent(courseInfo,position));
                        }

                    }
                }
            }catch(Exception e){

            }
        }
    }

    /**
     * All three event builders fill the same fields: ids is the bean id, offsets is the adapter
     * position, id is the bean's refresh time, types is the bean type, and the page fields come
     * from galaxyInfo when it is set. Example: a bean with id 42 at position 3, stamped with 1000,
     * gives ids "42", offsets "3" and id "1000".
     */
    private EVBean buildComboEvent(PurchasedComboCourseBean.ComboCoursesBean.ComboInfoBean courseInfo, int position){
        EVBean evBean = new EVBean();

        evBean.ids = String.valueOf(courseInfo.id);

        if(galaxyInfo!=null){
            evBean.column = galaxyInfo.column;
            evBean._pt = galaxyInfo._pt;
            evBean._pm = galaxyInfo._pm;
        }
        evBean.offsets = String.valueOf(position);

        evBean.id = String.valueOf(courseInfo.getEVRefreshTime());
        evBean.types = String.valueOf(courseInfo.getType());
        return evBean;
    }

    /**
     * Called just after setEVRefreshTime, so the event id is the time that was just stamped.
     */
    private EVBean buildCourseEvent(PurchasedComboCourseBean.ComboCoursesBean.CourseInfoBean courseInfo, int position){
        EVBean evBean = new EVBean();

        evBean.ids = String.valueOf(courseInfo.id);

        if(galaxyInfo!=null){
            evBean.column = galaxyInfo.column;
            evBean._pt = galaxyInfo._pt;
            evBean._pm = galaxyInfo._pm;
        }
        evBean.offsets = String.valueOf(position);

        evBean.id = String.valueOf(courseInfo.getEVRefreshTime());
        evBean.types = String.valueOf(courseInfo.getType());
        return evBean;
    }

    /**
     * offsets carries the parent combo's position, so every child of one combo shares the same
     * offset value.
     */
    private EVBean buildClassifyEvent(PurchasedComboCourseBean.ComboCoursesBean.ComboInfoBean.ComboClassifyInfosBean.ClassifyCourseInfosBean courseInfo, int position){
        EVBean evBean = new EVBean();

        evBean.ids = String.valueOf(courseInfo.id);

        if(galaxyInfo!=null){
            evBean.column = galaxyInfo.column;
            evBean._pt = galaxyInfo._pt;
            evBean._pm = galaxyInfo._pm;
        }
        evBean.offsets = String.valueOf(position);

        evBean.id = String.valueOf(courseInfo.getEVRefreshTime());
        evBean.types = String.valueOf(courseInfo.getType());
        return evBean;
    }

    /**
     * 系列课程栏目的分类
     */
    public class ClassifyCourseHolder extends BaseHolder
            implements View.OnClickListener {
        /**
         * Child course row inside a combo. It is used both for flat single-group lists and inside
         * expanded group views.
         */
        ImageView iconView;
        SimpleDraweeView imageView;
        TextView nameView;
        TextView countView;
        TextView interestsView;
        PurchasedComboCourseBean.ComboCoursesBean.ComboInfoBean.ComboClassifyInfosBean
                .ClassifyCourseInfosBean classifyCourse;

        /**
         * The whole row is clickable. The privilege text gets its own listener in bind.
         */
        public ClassifyCourseHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            iconView = itemView.findViewById(R.id
                    .icon_iv);
            imageView = itemView.findViewById(R.id
                    .image_iv);
            nameView =  itemView.findViewById(R.id
                    .name_tv);
            countView =  itemView.findViewById(R.id
                    .course_set_count_tv);
            interestsView = itemView.findViewById(R.id
                    .get_interests_tv);
        }


        @Override
        public void bind(int position, Object data) {
            // Data that is not a ClassifyCourseInfosBean leaves the views and classifyCourse
            // unchanged.
            if (data instanceof PurchasedComboCourseBean.ComboCoursesBean.ComboInfoBean
                    .ComboClassifyInfosBean.ClassifyCourseInfosBean) {
                 classifyCourse = (PurchasedComboCourseBean.ComboCoursesBean.ComboInfoBean
                        .ComboClassifyInfosBean.ClassifyCourseInfosBean) data;
                nameView.setText(classifyCourse.title);
                ImageLoader.loadImage(imageView, classifyCourse.imageHorizontalUrl);
                countView.setText(context.getResources()
                        .getString(R.string.course_item_course_count, classifyCourse.contentCount));
                // INVISIBLE keeps the text's space when there is no privilege, so rows keep
                // aligned widths, and invisible views receive no taps.
                interestsView.setVisibility(classifyCourse.hasPrivilege == 1 ?
                        View.VISIBLE : View.INVISIBLE);
                // Reads classifyCourse when tapped and opens the fill-address URL with this
                // child's id.
                interestsView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BrowserActivity.start(context, String.format(ApiEndpoints.fillAddressUrl, String.valueOf(classifyCourse.id)));
                    }
                });

                // Cleared first so priority types other than 1, 2 or 4 show no icon.
                iconView.setImageDrawable(null);
                switch (classifyCourse.getPriorityType()) {
                    case 1:
                        iconView.setImageResource(R.drawable.rel_icon_video);
                        break;
                    case 2:
                        iconView.setImageResource(R.drawable.rel_icon_music);
                        break;
                    case 4:
                        iconView.setImageResource(R.drawable.rel_icon_article);
                        break;
                }
            }

        }

        @Override
        public void onClick(View v) {
            // Sends the child bean itself, so the listener receives a ClassifyCourseInfosBean.
            if(classifyCourse != null){
                clickListener.onCourseClick(classifyCourse);
            }
        }
    }

    /**
     * Common base giving every holder bind(position, data), so the adapter and combo rows can bind
     * without knowing the concrete holder type. Each subclass checks data with instanceof and
     * ignores other types.
     */
    public abstract class BaseHolder extends RecyclerView.ViewHolder {
        BaseHolder(View itemView) {
            super(itemView);
        }

        public abstract void bind(int position, Object data);
    }

    @Override
    public long getItemId(int position) {
        // The id equals the adapter position, so it changes whenever items before it are added or
        // removed.
        return position;
    }
}
