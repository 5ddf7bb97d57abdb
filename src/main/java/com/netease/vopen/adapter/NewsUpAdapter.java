/*
 * Lists the users who voted up, one row each with a circular avatar and a name; tapping either one
 * reports that entry to the UpListener. getView inflates a row once, keeps an UpHolder in its tag,
 * and calls bindUp. The backing list can be swapped with setComments, appended to with
 * addComments, prepended with addComment, or stripped of the current user's entry with
 * removeOwnComment. Each of these changes redraws the list.
 */
package com.netease.vopen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.beans.NewsCmtBean;
import com.netease.vopen.view.LoadingImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter listing the users who voted up
 * 
 */
public class NewsUpAdapter extends BaseAdapter {

    public interface UpListener {
        void onUserClick(NewsCmtBean cmt);
    }

    public static class UpHolder {
        public LoadingImageView avatar = null;
        public TextView nameView = null;

        public UpHolder(View view) {
            this.avatar = (LoadingImageView) view.findViewById(R.id.up_avatar);
            this.nameView = (TextView) view.findViewById(R.id.up_name);
        }
    }

    private List<NewsCmtBean> comments = new ArrayList<NewsCmtBean>();
    private LayoutInflater inflater;
    /**
     * Read directly by the avatar and name click handlers when a row is tapped.
     */
    UpListener listener = null;

    public NewsUpAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public Object getItem(int position) {
        return getComment(position);
    }

    public void setComments(List<NewsCmtBean> commentList) {
        // The caller's list object is kept as it is, so later addComment or addComments calls
        // change that same list.
        this.comments = commentList;
        notifyDataSetChanged();
    }

    public void removeOwnComment() {
        NewsCmtBean newsCmtBean = null;
        // Scans the whole list and keeps overwriting the match. If several entries have a user id
        // equal to VopenApp.getUserEmail(), the last one is the one removed.
        for (NewsCmtBean comment : comments) {
            if (comment.getUserId().equals(VopenApp.getUserEmail())) {
                newsCmtBean = comment;
            }
        }

        comments.remove(newsCmtBean);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return comments.size();
    }

    public NewsCmtBean getComment(int index) {
        return comments.get(index);
    }

    @Override
    public long getItemId(int index) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = inflater.inflate(R.layout.news_detail_item_up_layout, viewGroup, false);
            view.setTag(new UpHolder(view));
        }
        bindUp((UpHolder) view.getTag(), position);
        return view;
    }

    public void bindUp(UpHolder holder, int index) {
        final NewsCmtBean comment = comments.get(index);

        LoadingImageView avatar = holder.avatar;
        avatar.makeCircle();
        avatar.loadImageDp(comment.getUserAvatar(), 100, 100);

        holder.nameView.setText(comment.getUserName());

        // Fresh handlers are set on each bind, so a reused row reports the entry it now shows.
        holder.avatar.setOnClickListener(new UpAvatarClickListener(this, comment));
        holder.nameView.setOnClickListener(new UpNameClickListener(this, comment));
    }

    /**
     * Appends a page of voters to the end.
     */
    public void addComments(List<NewsCmtBean> commentList) {
        this.comments.addAll(commentList);
        notifyDataSetChanged();
    }

    public void addComment(NewsCmtBean cmt) {
        // Inserted at index 0, so the added entry shows first.
        this.comments.add(0, cmt);
        notifyDataSetChanged();
    }

    public void setListener(UpListener listener) {
        this.listener = listener;
    }
}
