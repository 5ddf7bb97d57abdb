/*
 * Binds the question detail page header: the question header holder, up to two related-topic
 * labels, a reply button and the sort selector. After bindViews, bindData pushes the stored header
 * listeners into the header holder and creates per-bean click handlers for the topics, reply and
 * sort changes. These handlers all call back through the TopicListener field, which they read when
 * an event fires.
 */
package com.netease.vopen.classbreak.ui.qstndtl.detail;

import android.view.View;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.feature.classbreak.beans.QstnDetailBean;
import com.netease.vopen.feature.classbreak.widget.ExpandableTextView;

/**
 * 问题详情页主页面 ViewHolder
 */
public class QstnDetailViewHolder {

    private View rootView;

    private QstnDetailHeaderHolder header = new QstnDetailHeaderHolder();

    public TextView topicOneView;
    public TextView topicTwoView;
    public TextView replyView;

    SortHolder sortHolder = new SortHolder();

    private QstnDetailHeaderHolder.QstnDetailListener headerListener;
    private ExpandableTextView.OnExpandableChangeListener expandListener;

    /**
     * Set through setExpandListener and read by the topic, reply and sort handlers at event time;
     * null makes them ignore events.
     */
    TopicListener listener;

    public QstnDetailViewHolder() {
    }

    public void bindViews(View view) {
        rootView = view;

        header.bindViews(rootView.findViewById(R.id.cb_qstn_detail_content_layout));
        topicOneView = (TextView) view.findViewById(R.id.cb_qstn_detail_topic_tv01);
        topicTwoView = (TextView) view.findViewById(R.id.cb_qstn_detail_topic_tv02);
        replyView = (TextView) view.findViewById(R.id.cb_qstn_detail_reply_tv);
        sortHolder.bindViews(view.findViewById(R.id.cb_qstn_dtl_header_sort_layout));
    }

    /**
     * Requires a non-null bean: the header ignores null, but the topic code below calls it
     * directly.
     */
    public void bindData(QstnDetailBean bean) {
        getRootView().setVisibility(View.VISIBLE);
        header.setListener(headerListener);
        header.bind(bean);
        // Setting this after bind still works because ExpandListener reads the field only when the
        // text expands or collapses.
        header.setExpandListener(expandListener);

        // Both labels are hidden first so that a bean with fewer topics does not leave labels from
        // an earlier bind showing.
        topicOneView.setVisibility(View.GONE);
        topicTwoView.setVisibility(View.GONE);

        // 点击事件
        topicOneView.setOnClickListener(new TopicOneClickListener(this, bean));
        topicTwoView.setOnClickListener(new TopicTwoClickListener(this, bean));

        // 专题
        if (bean.getRelateTopics() != null && bean.getRelateTopics().size() != 0) {
            // Only the first two topics are shown, each wrapped in hashes: topics [A, B, C] give
            // #A# and #B#, and C is dropped.
            for (int i = 0; i < bean.getRelateTopics().size() && i < 2; i++) {
                String topic = bean.getRelateTopics().get(i);
                StringBuffer sb = new StringBuffer();
                sb.append("#").append(topic).append("#");
                if (i == 0) {
                    topicOneView.setText(sb.toString());
                    topicOneView.setVisibility(View.VISIBLE);
                } else if (i == 1) {
                    topicTwoView.setText(sb.toString());
                    topicTwoView.setVisibility(View.VISIBLE);
                }
            }
        }

        // 回复
        replyView.setOnClickListener(new ReplyClickListener(this, bean));
        // 排序
        sortHolder.setListener(new SortChangeListener(this, bean));
    }

    public void selectSort(int sort) {
        if (null != sortHolder) {
            sortHolder.selectSort(sort);
        }
    }

    public View getRootView() {
        return rootView;
    }

    public void setExpandListener(TopicListener l) {
        listener = l;
    }

    public void setHeaderListener(QstnDetailHeaderHolder.QstnDetailListener headerListener) {
        this.headerListener = headerListener;
    }

    public void setHeaderExpandListener(ExpandableTextView.OnExpandableChangeListener expandListener) {
        this.expandListener = expandListener;
    }

    /**
     * 点击事件
     */
    public interface TopicListener {
        void onTopicClick(int topicId, String title);
        void onReplyClick(QstnDetailBean bean);
        void onSortTime(QstnDetailBean bean);
        void onSortHot(QstnDetailBean bean);
    }

}
