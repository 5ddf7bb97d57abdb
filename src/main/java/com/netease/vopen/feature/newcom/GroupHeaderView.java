/*
 * Wraps the inflated header of a group detail page and fills it from data handed in later. The
 * constructor inflates the layout, looks up every child view and attaches click handlers that read
 * the groupInfo and topics fields when clicked, so those handlers use whatever the latest
 * bindGroup and bindTopics calls stored. bindGroup, bindNews and bindTopics each fill one section
 * and may be called in any order. A horizontal plan list tracks exposure: attaching a row starts a
 * timer on its PlanBean, detaching it reports once, and reportVisiblePlans and reportAllPlans
 * restart or flush those timers from outside.
 */
package com.netease.vopen.feature.newcom;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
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
import com.netease.vopen.R;
import com.netease.vopen.feature.newcom.addgroup.beans.GroupBasicInfo;
import com.netease.vopen.feature.newcom.bean.GroupFeedNews;
import com.netease.vopen.feature.newcom.group.GroupIntroduceActivity;
import com.netease.vopen.feature.newcom.group.adapter.PlanAdapter;
import com.netease.vopen.feature.newcom.topic.CommunityTopicDetailActivity;
import com.netease.vopen.feature.newcom.topic.CreateTopicActivity;
import com.netease.vopen.feature.newcom.topic.bean.TopicBasicInfo;
import com.netease.vopen.feature.studycenter.beans.PlanBean;
import com.netease.vopen.util.galaxy.EVManager;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.ENTRYXBean;
import com.netease.vopen.util.galaxy.bean.EVBean;
import com.netease.vopen.util.galaxy.bean.GalaxyBean;
import com.netease.vopen.util.image.ImageLoader;
import com.netease.vopen.util.text.TextUtil;

import java.util.List;

/**
 * 小组详情header视图包装类
 */
public class GroupHeaderView {

    /**
     * Callbacks to the hosting screen; each click handler checks for a null listener first, so
     * clicks are silently dropped until one is set. onNewsClick receives the news item's
     * getClassBreakId value, not its index in the list.
     */
    public interface GroupHeaderListener {
        void onNewsClick(int pos);

        void onTextClick(String userId);

        void onJoinClick();
    }

    private View headerView;

    private RelativeLayout headerLayout;

    private SimpleDraweeView headerBackground;

    private View groupDescLayout;

    private SimpleDraweeView groupImage;

    private TextView groupName;

    private SimpleDraweeView creatorImage;

    private TextView creatorName;

    private View creatorInfoLayout;

    private TextView joinButton;

    private TextView groupDesc;

    private LinearLayout newsLayout;

    private ViewGroup newsItem1;

    private TextView newsTitle1;

    private ViewGroup newsItem2;

    private TextView newsTitle2;

    /**
     * Public and also set through setListener; either way it is read only at click time, so
     * replacing it affects handlers that were already attached.
     */
    public GroupHeaderListener listener;

    private RelativeLayout topicLayout; // 话题模块

    private LinearLayout createTopicLayout;

    private LinearLayout topicLayout0;

    private ImageView topicIcon0;

    private TextView topicName0;

    private LinearLayout topicLayout1;

    private ImageView topicIcon1;

    private TextView topicName1;

    private ImageView moreIcon;

    /**
     * Last non-null group passed to bindGroup; the plan exposure code looks up PlanBeans by
     * position in its getRecPlan list, which must be the same list given to the adapter.
     */
    private GroupBasicInfo groupInfo;

    /**
     * Written by bindGroup from getIsPartIn() == 1; it only picks the join button label here.
     */
    private boolean joined;

    /**
     * Kept as given, not copied; the two topic click handlers index into it at click time and
     * guard against a list shorter than the slot they serve.
     */
    private List<TopicBasicInfo> topics;

    private RecyclerView planRecycler;

    private PlanAdapter planAdapter;

    private View planLayout;

    // 埋点专属属性
    private String column;
    /**
     * Defaults to construction time and can be overridden by setViewTime; every plan exposure
     * event carries it as its id.
     */
    private long viewTime = System.currentTimeMillis();

    public GroupHeaderView(final Context context, final int type, String column) {
        this.column = column;
        // Inflated with a null parent, so the root element's own layout params are not applied
        // until a container adds the view.
        headerView = LayoutInflater.from(context).inflate(R.layout.frag_group_detail_header,
                null);


        headerLayout = headerView.findViewById(R.id.header_layout);
        headerBackground = headerView.findViewById(R.id.header_background_sdv);

        groupDescLayout = headerView.findViewById(R.id.group_desc_layout);
        groupDescLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the introduction with the current groupInfo, so a tap before bindGroup
                // passes whatever the field holds at that moment.
                GroupIntroduceActivity.start(context, groupInfo, createPageBean());
            }
        });

        groupImage = headerView.findViewById(R.id.sdv_group_image);
        groupName = headerView.findViewById(R.id.tv_group_name);
        creatorImage = headerView.findViewById(R.id.tv_group_creator_image);
        creatorName = headerView.findViewById(R.id.tv_group_creator_name);
        creatorInfoLayout = headerView.findViewById(R.id.create_user_info_layout);
        joinButton = headerView.findViewById(R.id.tv_group_add_enter);
        groupDesc = headerView.findViewById(R.id.tv_group_desc);

        newsLayout = headerView.findViewById(R.id.group_news_layout);
        newsItem1 = headerView.findViewById(R.id.include1);
        newsTitle1 = newsItem1.findViewById(R.id.tv_news_title);

        newsItem2 = headerView.findViewById(R.id.include2);
        newsTitle2 = newsItem2.findViewById(R.id.tv_news_title);


        topicLayout = headerView.findViewById(R.id.frag_group_detail_header_topic_rl);
        createTopicLayout = headerView.findViewById(R.id.frag_group_detail_header_topic_create_ll);
        createTopicLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportTagClick("创建话题");
                // The constructor's type argument is forwarded unchanged to the topic creation
                // screen.
                CreateTopicActivity.start(context, type, createPageBean());
            }
        });
        topicLayout0 = headerView.findViewById(R.id.frag_group_detail_header_topic_ll0);
        topicLayout0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Slot 0 needs at least one topic and slot 1 needs at least two; both report the
                // click before navigating.
                if (topics != null && topics.size() > 0) {
                    reportTopicClick(topics.get(0).getId());
                    CommunityTopicDetailActivity.start(context, topics.get(0).getId(), createPageBean());
                }
            }
        });
        topicIcon0 = headerView.findViewById(R.id.frag_group_detail_header_topic_imgv0);
        topicName0 = headerView.findViewById(R.id.frag_group_detail_header_topic_tv0);
        topicLayout1 = headerView.findViewById(R.id.frag_group_detail_header_topic_ll1);
        topicLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (topics != null && topics.size() > 1) {
                    reportTopicClick(topics.get(1).getId());
                    CommunityTopicDetailActivity.start(context, topics.get(1).getId(), createPageBean());
                }
            }
        });
        topicIcon1 = headerView.findViewById(R.id.frag_group_detail_header_topic_imgv1);
        topicName1 = headerView.findViewById(R.id.frag_group_detail_header_topic_tv1);
        moreIcon = headerView.findViewById(R.id.frag_group_detail_header_topic_more_imgv);
        moreIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportTagClick("更多按钮");
                // Unlike the description tap, this one does nothing until bindGroup has stored a
                // group, and the trailing true is the only difference from the description's call.
                if (groupInfo != null)
                    GroupIntroduceActivity.start(context, groupInfo, createPageBean(), true);
            }
        });

        planLayout = headerView.findViewById(R.id.frag_group_detail_header_plan_ll);
        planRecycler = headerView.findViewById(R.id.frag_group_detail_header_plan_recycler);
        // bindGroup fills this horizontal list, and reportVisiblePlans later casts its manager
        // back to LinearLayoutManager, which holds because it is set only here.
        planRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        planAdapter = new PlanAdapter(context, column);
        planRecycler.setAdapter(planAdapter);
        planRecycler.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                // Plans are matched by adapter position into groupInfo's plan list; a missing
                // group or list means nothing to track.
                if (groupInfo == null || groupInfo.getRecPlan() == null) {
                    return;
                }
                ViewGroup.LayoutParams params = view.getLayoutParams();
                if (params instanceof RecyclerView.LayoutParams) {
                    int position = ((RecyclerView.LayoutParams) params).getViewLayoutPosition();
                    if (position >= 0 && groupInfo.getRecPlan().size() > position) {
                        PlanBean bean = groupInfo.getRecPlan().get(position);
                        // The timer starts only if not already running, so a row that re-attaches
                        // before being reported keeps its first start time.
                        if (bean != null && bean.getEVBeginTime() <= 0) {
                            bean.setEVBeginTime(System.currentTimeMillis());
                        }
                    }
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                if (groupInfo == null || groupInfo.getRecPlan() == null) {
                    return;
                }
                ViewGroup.LayoutParams params = view.getLayoutParams();
                if (params instanceof RecyclerView.LayoutParams) {
                    int position = ((RecyclerView.LayoutParams) params).getViewLayoutPosition();
                    if (position >= 0 && groupInfo.getRecPlan().size() > position) {
                        // reportPlanExposure skips beans whose timer is not running and resets it
                        // after reporting, so each attach and detach cycle yields at most one
                        // event.
                        reportPlanExposure(groupInfo.getRecPlan().get(position), position);
                    }
                }
            }
        });
    }

    /**
     * Also pushes the time to the adapter so its own events share the same page timestamp as those
     * built by createPlanEvent.
     */
    public void setViewTime(long viewTime) {
        this.viewTime = viewTime;
        if (planAdapter != null) {
            planAdapter.setPageTimestamp(viewTime);
        }
    }

    /**
     * Builds the page context passed to every screen this header opens: the column given at
     * construction plus a fixed page name.
     */
    private GalaxyBean createPageBean() {
        GalaxyBean bean = GalaxyBean.obtain();
        bean.column = this.column;
        bean._pt = "小组列表页";
        return bean;
    }

    private void reportTopicClick(long id) {
        ENTRYXBean bean = new ENTRYXBean();
        bean.column = this.column;
        bean._pt = "小组列表页";
        bean.tag = "点击话题";
        // The numeric topic id is sent as a string.
        bean.id = "" + id;
        GalaxyReporter.reportEntryx(bean);
    }

    private void reportTagClick(String tag) {
        ENTRYXBean bean = new ENTRYXBean();
        bean.column = this.column;
        bean._pt = "小组列表页";
        bean.tag = tag;
        GalaxyReporter.reportEntryx(bean);
    }

    public View getView() {
        return headerView;
    }

    /**
     * A null group is ignored and leaves the previous binding in place. Each call replaces the
     * click listeners on the creator views and join button, so repeated binds do not stack
     * handlers.
     */
    public void bindGroup(final GroupBasicInfo info) {
        if (info == null) {
            return;
        }
        this.groupInfo = info;
        ImageLoader.loadImage(groupImage, info.getCover());
        groupName.setText(info.getTitle());
        info.getPartIns();
        // Without an owner avatar only the image is hidden and gets no click handler; the name row
        // is handled separately below.
        if (TextUtils.isEmpty(info.getOwnerCover())) {
            creatorImage.setVisibility(View.GONE);
        } else {
            ImageLoader.loadImage(creatorImage, info.getOwnerCover());
            creatorImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.onTextClick(info.getOwnerUserId());
                }
            });
        }

        // When the viewer owns the group the name reads "我" and no click handler is attached;
        // otherwise an empty owner name hides the whole creator block.
        if (info.getImOwner() == 1) {
            creatorName.setText("我");
        } else {
            if (TextUtils.isEmpty(info.getOwner())) {
                creatorInfoLayout.setVisibility(View.GONE);
            } else {
                creatorName.setText(info.getOwner());
                creatorName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null)
                            listener.onTextClick(info.getOwnerUserId());
                    }
                });
            }
        }

        String desc = info.getDesc();
        // The prefix "小组介绍: " is six characters, and the span from 0 to 5 colours the first five,
        // "小组介绍:", leaving the space and description in the default colour.
        SpannableStringBuilder groupIntro = new SpannableStringBuilder("小组介绍: " + desc);
        // Parsed as an ARGB string, white with DB alpha.
        ForegroundColorSpan foreGroundSpan = new ForegroundColorSpan(Color.parseColor("#DB" + "FFFFFF"));
        groupIntro.setSpan(foreGroundSpan, 0, 5, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        groupDesc.setText(groupIntro);

        joined = info.getIsPartIn() == 1 ? true : false;
        if (joined) {
            joinButton.setText("去打卡");
        } else {
            joinButton.setText("加入小组");
        }
        // The button only forwards to onJoinClick; deciding between joining and checking in is
        // left to the listener.
        joinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onJoinClick();
            }
        });

        // 查看小组的学习计划
        if (info.getRecPlan() != null && info.getRecPlan().size() > 0) {
            planLayout.setVisibility(View.VISIBLE);
            planAdapter.setPlans(info.getRecPlan());
        } else {
            planLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Only two news slots exist: with three items, items 0 and 1 are shown and item 2 is ignored;
     * with one, the second slot is hidden; with none or null, the whole block is hidden.
     */
    public void bindNews(final List<GroupFeedNews> news) {
        if (news == null || news.isEmpty()) {
            newsLayout.setVisibility(View.GONE);
        } else {
            newsLayout.setVisibility(View.VISIBLE);
            int size = news.size();
            if (size >= 2) {
                newsItem1.setVisibility(View.VISIBLE);
                newsItem2.setVisibility(View.VISIBLE);
                newsTitle1.setText(news.get(0).getContent());
                // Each handler captures the news list passed to this call, so a later bindNews
                // replaces both the text and the target.
                newsTitle1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null)
                            listener.onNewsClick(news.get(0).getClassBreakId());
                    }
                });
                newsTitle2.setText(news.get(1).getContent());
                newsTitle2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null)
                            listener.onNewsClick(news.get(1).getClassBreakId());
                    }
                });
            }

            if (size == 1) {
                newsItem1.setVisibility(View.VISIBLE);
                newsItem2.setVisibility(View.GONE);
                newsTitle1.setText(news.get(0).getContent());
                newsTitle1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null)
                            listener.onNewsClick(news.get(0).getClassBreakId());
                    }
                });
            }

        }
    }

    /**
     * Fills at most two topic slots. An empty or null list only hides the more icon; the topic
     * slots are never hidden here, only made visible.
     */
    public void bindTopics(List<TopicBasicInfo> topics) {
        this.topics = topics;
        if (topics != null && topics.size() > 0) {
            TopicBasicInfo topic0 = topics.get(0);
            bindTopic(topicLayout0, topicIcon0, topicName0, topic0);
            if (topics.size() > 1) {
                TopicBasicInfo topic1 = topics.get(1);
                bindTopic(topicLayout1, topicIcon1, topicName1, topic1);
            }
        } else {
            moreIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Null topics are skipped. A type of 1 sets the prize icon as background, and no other type
     * resets it, so a reused view keeps a previously set icon.
     */
    private void bindTopic(LinearLayout layout, ImageView iconImageView, TextView nameTextView, TopicBasicInfo topic) {
        if (topic != null) {
            layout.setVisibility(View.VISIBLE);
            String content = topic.getName();
            setEllipsizedText(nameTextView, content);
            if (topic.getType() == 1) {
                iconImageView.setBackgroundResource(R.drawable.icon_topic_prize);
            }
        }
    }

    /**
     * Names longer than six characters are cut to five plus "…": a seven-character name becomes
     * six characters on screen, while a six-character name is shown whole. Null or empty text is
     * set as given.
     */
    private void setEllipsizedText(TextView textView, String content) {
        String text = content;
        if (!TextUtil.isEmpty(content) && content.length() > 6) {
            text = content.substring(0, 5) + "…";
        }
        textView.setText(text);
    }

    /**
     * The plan key and list position go in as ids and offsets; the page id is viewTime, so events
     * from one page view share it. The type code is fixed.
     */
    private EVBean createPlanEvent(String planKey, int position) {
        EVBean bean = new EVBean();
        bean.column = column;
        bean.ids = planKey;
        bean.offsets = "" + position;
        bean.id = "" + viewTime;
        bean.types = "253";
        bean._pt = "小组列表页";
        bean._pm = "学习计划";

        return bean;
    }

    /**
     * Queues the event with EVManager, then resets the timer to 0, which marks the bean as
     * reported until a later attach or reportVisiblePlans starts it again.
     */
    private void reportPlanExposure(PlanBean bean, int position) {
        if (bean == null || bean.getEVBeginTime() <= 0) {
            return;
        }
        EVBean evBean = createPlanEvent(bean.planKey, position);
        EVManager.getInstance().addEvent(evBean);
        bean.setEVBeginTime(0L);
    }

    /**
     * Despite its name, this only restarts timers and reports nothing. Positions between the first
     * and last visible items get a fresh start time, overwriting any running timer. With no
     * visible rows both positions are RecyclerView.NO_POSITION (-1), so no index matches.
     */
    public void reportVisiblePlans() {
        if (planRecycler == null || groupInfo == null || groupInfo.getRecPlan() == null) {
            return;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) planRecycler.getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        int firstPosition = layoutManager.findFirstVisibleItemPosition();
        int lastPosition = layoutManager.findLastVisibleItemPosition();
        for (int i = 0; i < groupInfo.getRecPlan().size(); i++) {
            PlanBean bean = groupInfo.getRecPlan().get(i);
            if (i >= firstPosition && i <= lastPosition) {
                bean.setEVBeginTime(System.currentTimeMillis());
            }
        }
    }

    /**
     * Flushes every plan whose timer is running, visible or not, reporting each with its list
     * index and resetting it. Beans already reported by a detach have a timer of 0 and are
     * skipped, so after reportVisiblePlans each visible plan is reported once.
     */
    public void reportAllPlans() {
        if (groupInfo == null || groupInfo.getRecPlan() == null) {
            return;
        }
        for (int i = 0; i < groupInfo.getRecPlan().size(); i++) {
            PlanBean bean = groupInfo.getRecPlan().get(i);
            // Unlike reportPlanExposure, this loop does not check for null beans before reading
            // them.
            if (bean.getEVBeginTime() <= 0) {
                continue;
            }
            EVBean evBean = createPlanEvent(bean.planKey, i);
            EVManager.getInstance().addEvent(evBean);
            bean.setEVBeginTime(0L);
        }
    }

    public void setListener(GroupHeaderListener listener) {
        this.listener = listener;
    }
}
