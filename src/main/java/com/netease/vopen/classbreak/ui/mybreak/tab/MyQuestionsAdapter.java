/*
 * Supplies MyQuestionBean rows to an AdapterView such as a ListView. getView inflates the row
 * layout only when no recycled view is passed in, keeps a QuestionViewHolder in the view's tag,
 * and binds that holder to the item at each position. The adapter keeps the caller's list
 * reference, so the row count tracks that list's current size.
 */
package com.netease.vopen.classbreak.ui.mybreak.tab;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.feature.classbreak.beans.MyQuestionBean;

import java.util.List;

public class MyQuestionsAdapter extends BaseAdapter {

    private List<MyQuestionBean> questions;

    private Context context;
    private LayoutInflater inflater;

    public MyQuestionsAdapter(Context context, List<MyQuestionBean> list) {
        this.context = context;
        this.questions = list;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, giving zero rows instead of an exception.
        return questions == null ? 0 : questions.size();
    }

    /**
     * Assumes 0 <= position < getCount(); a null list or a position outside that range throws.
     */
    public MyQuestionBean getQuestion(int position) {
        return questions.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids do not follow items when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        QuestionViewHolder holder;
        // A recycled row already holds its holder in the tag, so only new rows pay for inflation
        // and findViewById lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.cb_myquesion_item, parent, false);
            holder = new QuestionViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (QuestionViewHolder) convertView.getTag();
        }
        // Every field is set again on each bind, so a reused row shows no text left over from its
        // earlier item.
        holder.bind(getQuestion(position), position);
        return convertView;
    }

    @Override
    public Object getItem(int position) {
        return getQuestion(position);
    }

    /**
     * Caches the three TextViews of one row so rebinding skips repeated view lookups.
     */
    class QuestionViewHolder {
        public View itemView;
        public TextView titleTv;
        public TextView responseTv;
        public TextView careTv;

        QuestionViewHolder(View itemView) {
            this.itemView = itemView;
            titleTv = (TextView) itemView.findViewById(R.id.cb_myquestion_title_tv);
            responseTv = (TextView) itemView.findViewById(R.id.cb_myquestion_response_tv);
            careTv = (TextView) itemView.findViewById(R.id.cb_myquestion_care_tv);
        }

        public void bind(MyQuestionBean question, int position) {
            titleTv.setText(question.getTitle());
            // The answer and follow counts fill the format placeholders of the cb_answer and
            // cb_follow string resources.
            responseTv.setText(itemView.getResources().getString(R.string.cb_answer, question.getAnswerCount()));
            careTv.setText(itemView.getResources().getString(R.string.cb_follow, question.getFollowCount()));
        }
    }
}
