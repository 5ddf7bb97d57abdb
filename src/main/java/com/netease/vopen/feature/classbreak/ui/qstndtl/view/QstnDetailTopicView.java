/*
 * Fills a question card by nesting a QstnDetailHeaderView for the content part, then showing up to
 * two related topics and a reply button. findViews must run before bind, because bind uses the
 * cached root and child views. bind hands the stored header and expand listeners to the header,
 * resets both topic views to hidden, and then shows one view for each of the first two topics.
 * Topic and reply clicks go to the TopicListener, which is read when the click happens.
 */
package com.netease.vopen.feature.classbreak.ui.qstndtl.view;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.feature.classbreak.beans.QstnDetailBean;
import com.netease.vopen.feature.classbreak.widget.ExpandableTextView;
import com.netease.vopen.util.device.DeviceUtil;

public class QstnDetailTopicView {

    public interface TopicListener {
        void onTopicClicked(int topicId, String topic);

        void onReplyClicked(QstnDetailBean detail);
    }

    /**
     * Created with this object; findViews gives it the inner content layout as its root.
     */
    private QstnDetailHeaderView headerView = new QstnDetailHeaderView();
    public TextView topicView1;
    public TextView topicView2;
    public TextView replyView;
    private TopicListener listener;
    private QstnDetailHeaderView.HeaderListener headerListener;
    private ExpandableTextView.OnExpandableChangeListener expandListener;
    private View rootView;

    public void findViews(View rootView) {
        this.rootView = rootView;
        headerView.findViews(rootView.findViewById(R.id.cb_qstn_detail_content_layout));
        topicView1 = (TextView) rootView.findViewById(R.id.cb_qstn_detail_topic_tv01);
        topicView2 = (TextView) rootView.findViewById(R.id.cb_qstn_detail_topic_tv02);
        replyView = (TextView) rootView.findViewById(R.id.cb_qstn_detail_reply_tv);
    }

    /**
     * Topic and reply clicks pick up a listener set after bind, but the header listener is copied
     * into the header here, so setHeaderListener must be called before bind.
     */
    public void bind(final QstnDetailBean bean) {
        getRootView().setVisibility(View.VISIBLE);
        headerView.setListener(headerListener);
        headerView.showDetailFull(bean);
        headerView.setExpandListener(expandListener);
        // Hiding both views first clears topics left over from an earlier bean; for example,
        // binding a one-topic bean after a two-topic bean leaves only the first view visible.
        topicView1.setVisibility(View.GONE);
        topicView2.setVisibility(View.GONE);
        this.topicView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Topic ids and names are read at the same index, so the two lists are expected to
                // line up.
                if (listener != null && bean.getRelateTopicIds().size() > 0) {
                    listener.onTopicClicked(bean.getRelateTopicIds().get(0), bean.getRelateTopics().get(0));
                }
            }
        });
        topicView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && bean.getRelateTopicIds().size() > 1) {
                    listener.onTopicClicked(bean.getRelateTopicIds().get(1), bean.getRelateTopics().get(1));
                }
            }
        });
        Drawable drawable = rootView.getContext().getResources().getDrawable(R.drawable.ic_community_topic);
        // setCompoundDrawables draws with the drawable's existing bounds, so they are set to a 9
        // dp square first.
        drawable.setBounds(0, 0, DeviceUtil.dpToPx(rootView.getContext(), 9), DeviceUtil.dpToPx(rootView.getContext(), 9));
        if (bean.getRelateTopics() == null || bean.getRelateTopics().size() == 0) {
        } else {
            int count = bean.getRelateTopics().size();
            for (int i = 0; i < count; i++) {
                // Only two topic views exist, so any further topics are skipped.
                if (i >= 2) {
                    break;
                }
                String topic = bean.getRelateTopics().get(i);
                StringBuffer sb = new StringBuffer();
                // A leading space keeps the text off the topic icon.
                sb.append(" ");
                sb.append(topic);
                if (i == 0) {
                    topicView1.setCompoundDrawables(drawable, null, null, null);
                    topicView1.setText(sb.toString());
                    topicView1.setVisibility(View.VISIBLE);
                } else if (i == 1) {
                    topicView2.setCompoundDrawables(drawable, null, null, null);
                    topicView2.setText(sb.toString());
                    topicView2.setVisibility(View.VISIBLE);
                }
            }
        }
        replyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onReplyClicked(bean);
                }
            }
        });
    }

    public View getRootView() {
        return this.rootView;
    }

    public void setListener(TopicListener listener) {
        this.listener = listener;
    }

    public void setHeaderListener(QstnDetailHeaderView.HeaderListener headerListener) {
        this.headerListener = headerListener;
    }

}
