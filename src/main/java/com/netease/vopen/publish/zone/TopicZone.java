/*
 * Shows the topic bar on the publish page, either a chosen topic with a close button and count, or
 * a recommended topic the user can tap to adopt. All topic state lives in the shared GroupInfo
 * held by mBiz's GoPublishBean, and initData re-renders the bar from it after every change.
 * Picking a topic in ChooseTopicActivity comes back through onActivityResult into
 * notifyUpdateTopicBar, which rewrites GroupInfo and redraws. Clicks on the bar are reported
 * through sendENTRYXBean.
 */
package com.netease.vopen.publish.zone;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.netease.vopen.R;
import com.netease.vopen.feature.newcom.topic.ChooseTopicActivity;
import com.netease.vopen.feature.newcom.topic.bean.TopicBasicInfo;
import com.netease.vopen.publish.OpenPublishFragment;
import com.netease.vopen.publish.api.bean.AbsViewZone;
import com.netease.vopen.publish.api.bean.BasePubBiz;
import com.netease.vopen.publish.api.bean.GoPublishBean;
import com.netease.vopen.util.galaxy.bean.ENTRYXBean;
import com.netease.vopen.util.galaxy.GalaxyReporter;

public class TopicZone extends AbsViewZone {

    private TextView mTopicTagView;

    private View mVerticalLineView;

    private TextView mTopicNameTv;

    private TextView mTopicMoreTv;

    private LinearLayout mTopicLl;

    private View mCloseTopicView;

    /**
     * Count last passed to notifyUpdateTopicBar and shown after the "全部" prefix; it stays 0 until
     * that method first runs.
     */
    private int mCount;
    /**
     * True while a topic is chosen; the recommended-topic listener reads it when clicked.
     */
    private boolean isSelect;

    public TopicZone(BasePubBiz biz) {
        super(biz);
    }

    @Override
    public int getLayoutId() {
        return R.layout.publish_topic_layout;
    }

    @Override
    public void bindViews(View rootView) {
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the chooser is allowed only when group info exists and is marked
                // modifiable.
                GoPublishBean.GroupInfo groupInfo = mBiz.getGoBean().getGroupInfo();
                if (groupInfo == null || !groupInfo.isCanModify()) {
                    return;
                }

                Fragment fragment = mBiz.getController().getFragment();
                Intent intent = new Intent(fragment.getContext(), ChooseTopicActivity.class);
                intent.putExtra("groupId", groupInfo.getGroupId());
                intent.putExtra("groupName", groupInfo.getGroupName());
                intent.putExtra("topicId", groupInfo.getTopicId());
                // Request code 1001 must match the check in onActivityResult, or the chosen topic
                // is dropped.
                fragment.startActivityForResult(intent, 1001);
            }
        });
        mTopicTagView = rootView.findViewById(R.id.topic_tag_tv);
        mVerticalLineView = rootView.findViewById(R.id.vertical_line_view);
        mTopicNameTv = rootView.findViewById(R.id.topic_name_tv);
        mTopicMoreTv = rootView.findViewById(R.id.topic_more_tv);
        mCloseTopicView = rootView.findViewById(R.id.close_topic_iv);
        mTopicLl = rootView.findViewById(R.id.publish_topic_layout_ll);
        // Views must be bound before initData, which writes to all of them.
        initData();
    }

    private void initData() {
        GoPublishBean.GroupInfo groupInfo = mBiz.getGoBean().getGroupInfo();
        if (groupInfo == null) {
            showTopicBar(false);
            return;
        }

        // A chosen topic (id above zero) takes priority over a recommendation; if neither id is
        // positive the bar is hidden.
        if (groupInfo.getTopicId() > 0) {
            showTopicBar(true);
            mTopicTagView.setVisibility(View.GONE);
            mVerticalLineView.setVisibility(View.GONE);
            if (groupInfo.isCanModify()) {
                mCloseTopicView.setVisibility(View.VISIBLE);
                mTopicMoreTv.setVisibility(View.VISIBLE);
                mTopicMoreTv.setText("全部" + mCount);
            } else {
                mCloseTopicView.setVisibility(View.GONE);
                mTopicMoreTv.setVisibility(View.GONE);
            }
            mTopicNameTv.setTextColor(Color.parseColor("#FF127FFD"));
            mTopicNameTv.setText("#" + groupInfo.getTopicName());

            isSelect = true;
            // Removing the listener stops a tap on an already chosen topic from re-adopting the
            // recommendation.
            mTopicNameTv.setOnClickListener(null);
            mTopicNameTv.setClickable(false);
            mCloseTopicView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendENTRYXBean("取消话题");
                    // Clearing only topicId makes the redraw fall back to the recommended branch
                    // when a recommendation id is still set, otherwise it hides the bar.
                    groupInfo.setTopicId(0);
                    initData();
                }
            });
            updateTopicNameWidth();
        } else if (groupInfo.getRecommendTopicId() > 0) {
            showTopicBar(true);
            mTopicTagView.setVisibility(View.VISIBLE);
            mVerticalLineView.setVisibility(View.VISIBLE);
            mCloseTopicView.setVisibility(View.GONE);
            mTopicMoreTv.setText("全部" + mCount);

            mTopicNameTv.setTextColor(Color.parseColor("#DB000000"));
            mTopicNameTv.setText("#" + groupInfo.getRecommendTopicName());

            isSelect = false;
            mTopicNameTv.setOnClickListener(v -> {
                sendENTRYXBean("添加话题");
                if (isSelect) {
                    return;
                }

                // Copying the recommendation into the chosen fields makes the redraw take the
                // chosen-topic branch.
                groupInfo.setTopicId(groupInfo.getRecommendTopicId());
                groupInfo.setTopicName(groupInfo.getRecommendTopicName());
                initData();
            });

            updateTopicNameWidth();
        } else {
            showTopicBar(false);
        }
    }

    private void updateTopicNameWidth() {
        // Resetting to wrap content first lets a shorter name shrink back after a previous cap.
        mTopicNameTv.getLayoutParams().width = LinearLayout.LayoutParams.WRAP_CONTENT;
        mTopicNameTv.requestLayout();

        // Widths are only known after layout, so the check is posted to run after the pending
        // pass.
        mTopicLl.post(new Runnable() {
            @Override
            public void run() {
                // Room for the name is the row width minus the close icon, e.g. 600 - 48 = 552, so
                // a 700-wide name is capped at 552.
                int max = mTopicLl.getWidth() - mCloseTopicView.getWidth();
                if (mTopicNameTv.getWidth() > max) {
                    mTopicNameTv.getLayoutParams().width = max;
                    mTopicNameTv.requestLayout();
                }
            }
        });
    }

    public void showTopicBar(boolean show) {
        // The bar's container belongs to the hosting fragment rather than this zone's root view,
        // so the fragment must be an OpenPublishFragment or the cast fails.
        OpenPublishFragment fragment = (OpenPublishFragment) mBiz.getController().getFragment();
        fragment.getTopicContainer().setVisibility(show ? View.VISIBLE : View.GONE);
    }

    // 更新话题栏
    public void notifyUpdateTopicBar(TopicBasicInfo info, int count, boolean isRecommend) {
        // Count is stored before the null check, so it is kept even when there is no group info to
        // update.
        mCount = count;
        GoPublishBean.GroupInfo groupInfo = mBiz.getGoBean().getGroupInfo();
        if (groupInfo == null) {
            return;
        }

        if (info != null) {
            showTopicBar(true);
            if (isRecommend) {
                // A recommendation clears topicId so initData shows it as a suggestion rather than
                // a selection.
                groupInfo.setTopicId(0);
                groupInfo.setTopicName(info.getName());
                groupInfo.setRecommendTopicId(info.getId());
                groupInfo.setRecommendTopicName(info.getName());
            } else {
                groupInfo.setTopicId(info.getId());
                groupInfo.setTopicName(info.getName());
                // A direct choice also becomes the recommendation, so closing it falls back to
                // offering the same topic.
                groupInfo.setRecommendTopicId(info.getId());
                groupInfo.setRecommendTopicName(info.getName());
            }
            mBiz.getGoBean().setGroupInfo(groupInfo);
            initData();
        } else {
            // With no topic info both ids are cleared, which makes initData hide the bar.
            groupInfo.setTopicId(0);
            groupInfo.setRecommendTopicId(0);
            initData();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            if (data == null) {
                return;
            }


            sendENTRYXBean("添加话题");
            TopicBasicInfo topicInfo = (TopicBasicInfo)data.getSerializableExtra("topicInfo");
            if(topicInfo != null) {
                // The chooser returns no count, so the last stored count is reused.
                notifyUpdateTopicBar(topicInfo, mCount, false);
            }
        }
    }

    /**
     * Builds one analytics entry event tagged with the given label and the go bean's column and
     * page values, then reports it.
     */
    private void sendENTRYXBean(String tag) {
        GoPublishBean goBean = mBiz.getGoBean();
        ENTRYXBean entryxBean = new ENTRYXBean();
        entryxBean.column = goBean.getColumn();
        entryxBean._pt = "发布页";
        entryxBean.tag = tag;
        entryxBean._rec_pt = goBean.getPt();
        GalaxyReporter.reportEntryx(entryxBean);
    }
}
