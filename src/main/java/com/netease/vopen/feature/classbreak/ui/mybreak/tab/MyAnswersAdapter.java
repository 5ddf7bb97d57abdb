/*
 * Supplies MyAnswerBean rows to an AdapterView, with each row showing a title, expandable content
 * text and two counts. getView inflates the row layout only when no recycled view is passed in,
 * keeps an AnswerViewHolder in the view's tag, and binds it to the answer at each position. The
 * adapter keeps the caller's list reference, so the row count tracks that list's current size.
 */
package com.netease.vopen.feature.classbreak.ui.mybreak.tab;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.feature.classbreak.beans.MyAnswerBean;
import com.netease.vopen.feature.classbreak.widget.ExpandableTextView;

import java.util.List;

public class MyAnswersAdapter extends BaseAdapter {

    private List<MyAnswerBean> answers;

    private Context context;
    private LayoutInflater inflater;

    public MyAnswersAdapter(Context context, List<MyAnswerBean> list) {
        this.context = context;
        this.answers = list;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, giving zero rows instead of an exception.
        return answers == null ? 0 : answers.size();
    }

    public MyAnswerBean getAnswer(int position) {
        // Assumes 0 <= position < getCount(); a null list or a position outside that range throws.
        return answers.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids do not follow items when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AnswerViewHolder holder;
        // A recycled row already holds its holder in the tag, so only new rows are inflated and
        // have their views looked up.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.cb_myanswer_item, parent, false);
            holder = new AnswerViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (AnswerViewHolder)convertView.getTag();
        }
        holder.bind(getAnswer(position), position);
        return convertView;
    }

    @Override
    public Object getItem(int position) {
        return getAnswer(position);
    }

    /**
     * Caches one row's title, expandable content and count views so rebinding skips repeated view
     * lookups.
     */
    class AnswerViewHolder {
        public View itemView;
        public TextView titleTv;
        public ExpandableTextView descTv;
        public TextView responseTv;
        public TextView careTv;

        AnswerViewHolder(View itemView) {
            this.itemView = itemView;
            titleTv = (TextView)itemView.findViewById(R.id.cb_myanswer_title_tv);
            descTv = (ExpandableTextView)itemView.findViewById(R.id.cb_myanswer_desc_tv);
            responseTv = (TextView)itemView.findViewById(R.id.cb_myanswer_response_tv);
            careTv = (TextView)itemView.findViewById(R.id.cb_myanswer_care_tv);
        }

        public void bind(MyAnswerBean answer, int position) {
            titleTv.setText(answer.getTitle());
            // The content goes into the ExpandableTextView, which places its own expand button.
            descTv.setContent(answer.getContent());
            // The button gravity is set again on every bind, right-aligned and vertically
            // centered, so a reused row always ends up with this placement.
            descTv.setExpandBtnGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            // The reply and vote counts fill the format placeholders of the cb_comment and
            // cb_praise string resources.
            responseTv.setText(itemView.getResources().getString(R.string.cb_comment, answer.getReplyCount()));
            careTv.setText(itemView.getResources().getString(R.string.cb_praise, answer.getVoteCount()));
        }
    }
}
