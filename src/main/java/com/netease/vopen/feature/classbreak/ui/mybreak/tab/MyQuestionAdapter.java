/*
 * Adapts a caller-owned list of MyQuestionBean to ListView rows. Each row is inflated from
 * cb_myquesion_item only when no recycled view is offered, and its holder, with the three
 * TextViews, is stored in the view tag and reused on later binds. The list reference is kept as
 * given, so the owner's edits appear once the adapter is notified.
 */
package com.netease.vopen.feature.classbreak.ui.mybreak.tab;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.feature.classbreak.beans.MyQuestionBean;

import java.util.List;

public class MyQuestionAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<MyQuestionBean> questions;

    public MyQuestionAdapter(Context context, List<MyQuestionBean> data) {
        this.context = context;
        this.questions = data;
        // The inflater is fetched once here, and getView reuses it for every new row.
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null list shows zero rows instead of failing.
        return questions == null ? 0 : questions.size();
    }

    /**
     * position must be in 0..size-1, because the list is indexed directly.
     */
    public MyQuestionBean getQuestion(int position) {
        return questions.get(position);
    }

    @Override
    public Object getItem(int i) {
        return getQuestion(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids follow row order rather than identifying a
        // question.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        MyQuestionViewHolder myQuestionViewHolder;
        if (v == null) {
            // Inflating with parent and false applies the parent's layout params without attaching
            // the row. The ListView attaches it itself.
            v = inflater.inflate(R.layout.cb_myquesion_item, parent, false);
            myQuestionViewHolder = new MyQuestionViewHolder(v);
            v.setTag(myQuestionViewHolder);
        } else {
            myQuestionViewHolder = (MyQuestionViewHolder) v.getTag();
        }
        myQuestionViewHolder.bind(getQuestion(position), position);

        return v;
    }


    class MyQuestionViewHolder {
        public View itemView;
        public TextView titleView;
        public TextView responseView;
        public TextView careView;

        MyQuestionViewHolder(View view) {
            itemView = view;
            titleView = itemView.findViewById(R.id.cb_myquestion_title_tv);
            responseView = itemView.findViewById(R.id.cb_myquestion_response_tv);
            careView = itemView.findViewById(R.id.cb_myquestion_care_tv);
        }

        /**
         * The answer and follow counts are format arguments of cb_answer and cb_follow. position
         * is not used.
         */
        public void bind(MyQuestionBean myQuestionBean, int position) {
            titleView.setText(myQuestionBean.getTitle());
            responseView.setText(itemView.getResources().getString(R.string.cb_answer,myQuestionBean.getAnswerCount()));
            careView.setText(itemView.getResources().getString(R.string.cb_follow, myQuestionBean.getFollowCount()));
        }
    }
}
