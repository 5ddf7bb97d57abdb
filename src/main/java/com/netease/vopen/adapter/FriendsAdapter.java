/*
 * Shows a list of users with avatar, gender icon, name, signature and, for certain relations, a
 * follow button. getView recycles rows and binds each one through bindView, which reads display
 * flags set beforehand. A click on the follow button goes through FollowClickListener to the
 * listener registered here.
 */
package com.netease.vopen.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.beans.FriendsBean;
import com.netease.vopen.image.FrescoUtil;
import com.netease.vopen.util.image.ImageUtils;
import com.netease.vopen.util.text.TextUtil;

import java.util.ArrayList;
import java.util.List;

public class FriendsAdapter extends BaseAdapter {
    public interface OnFollowClickListener {
        void onFollowClick(FriendsBean bean);
    }

    public static class ViewHolder2 {
        public SimpleDraweeView avatarView = null;
        public TextView nameView = null;
        public TextView descriptionView = null;
        private ImageView genderIcon;

        public TextView followButton = null;

        public ViewHolder2(View parent) {
            avatarView = (SimpleDraweeView) parent.findViewById(R.id.friends_avatar);
            genderIcon = (ImageView) parent.findViewById(R.id.gender_iv);
            nameView = (TextView) parent.findViewById(R.id.friends_name);
            followButton = (TextView) parent.findViewById(R.id.follow_btn);
            descriptionView = (TextView) parent.findViewById(R.id.des);
        }
    }

    /**
     * The constructor replaces this with the caller's own list, which is then used directly.
     */
    private List<FriendsBean> friends = new ArrayList<FriendsBean>();
    /**
     * Package-visible so FollowClickListener can read it when a button is clicked.
     */
    OnFollowClickListener followListener = null;

    private boolean showFollowButton = true;
    private boolean maskNames;

    private Context context;
    private LayoutInflater inflater;

    @Override
    public Object getItem(int position) {
        return getFriend(position);
    }

    public FriendsAdapter(Context context, List<FriendsBean> friends) {
        this.context = context;
        this.friends = friends;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Triggers no refresh; the flag applies from the next bind.
     */
    public void setShowFollow(boolean showFollowButton) {
        this.showFollowButton = showFollowButton;
    }

    public void setSearchMode(boolean maskNames) {
        this.maskNames = maskNames;
    }

    /**
     * The position must lie within the list, or friends.get throws.
     */
    public void bindView(ViewHolder2 holder, int position) {
        FriendsBean item = friends.get(position);
        // Requests the avatar at 150 by 150 through ImageUtils.
        FrescoUtil.loadAnimated(holder.avatarView, ImageUtils.buildImageUrlDefault(item.getPhoto(), 150, 150));

        // Gender -1 hides the icon; 0 shows the female icon and any other value the male icon.
        if (item.getGender() == -1) {
            holder.genderIcon.setVisibility(View.GONE);
        } else {
            holder.genderIcon.setVisibility(View.VISIBLE);
            holder.genderIcon.setBackgroundResource(item.getGender() == 0 ? R.drawable.icon_gender_female_small : R.drawable.icon_gender_male_small);
        }
        // When masking is on, the name is passed through TextUtil.highlightKeywords.
        holder.nameView.setText(maskNames ? TextUtil.highlightKeywords(context, item.getUserName()) : item.getUserName());

        // An empty or null signature hides the description line.
        if (TextUtils.isEmpty(item.getSignature())) {
            holder.descriptionView.setVisibility(View.GONE);
        } else {
            holder.descriptionView.setVisibility(View.VISIBLE);
            holder.descriptionView.setText(item.getSignature());
        }

        if (showFollowButton) {
            int relation = item.getRelation();
            // Only relations 2 and 5 show a follow button. A fresh click listener bound to this
            // row's item replaces any older one on a recycled view.
            switch (relation) {
                case 2:
                case 5:
                    holder.followButton.setVisibility(View.VISIBLE);
                    holder.followButton.setTextColor(Color.WHITE);
                    holder.followButton.setText(R.string.friends_follow);
                    holder.followButton.setBackgroundResource(R.drawable.bg_subscribe);
                    holder.followButton.setOnClickListener(new FollowClickListener(this, item));
                    break;
                default:
                    holder.followButton.setVisibility(View.GONE);
                    break;
            }
        } else {
            // The button is hidden entirely when follow buttons are turned off.
            holder.followButton.setVisibility(View.GONE);
        }
    }

    @Override
    public int getCount() {
        return friends.size();
    }

    public FriendsBean getFriend(int position) {
        return friends.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // New rows get their holder as a tag; recycled rows reuse theirs.
        if (view == null) {
            view = inflater.inflate(R.layout.friends_item_layout, parent, false);
            view.setTag(new ViewHolder2(view));
        }
        ViewHolder2 holder = (ViewHolder2) view.getTag();
        bindView(holder, position);
        return view;
    }

    public void setOnFollowClickListener(OnFollowClickListener followListener) {
        this.followListener = followListener;
    }
}
