/*
 * Shows a list of user entries, each with avatar, name, optional signature, a badge for user types
 * 1 and 2, and a follow button whose look depends on the relation value. getView inflates a row
 * only when no recycled view is passed, keeps a FriendViewHolder in the row's tag, and then calls
 * bindViewHolder for every row, recycled or new. Follow-button taps and row taps are passed to a
 * single FriendActionListener, which is read at tap time, so it can be set before or after rows
 * are bound. setShowFollow decides whether bindViewHolder touches the follow button at all.
 */
package com.netease.vopen.feature.setting;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.beans.FriendsBean;
import com.netease.vopen.util.image.ImageLoader;
import com.netease.vopen.util.image.ImageUtils;
import com.netease.vopen.util.text.TextUtil;

import java.util.ArrayList;
import java.util.List;

public class FriendsAdapter extends BaseAdapter {

    /**
     * Holds the row's child views, found once when the row is inflated, so binding a recycled row
     * skips the findViewById lookups; itemView is the row root that receives the row tap.
     */
    public static class FriendViewHolder {
        public SimpleDraweeView avatarView = null;
        public TextView nameView = null;
        public TextView descView = null;
        public TextView followButton = null;
        public ImageView vipIcon;
        public View itemView;

        public FriendViewHolder(View view) {
            this.itemView = view;
            avatarView = (SimpleDraweeView) view.findViewById(R.id.friends_avatar);
            nameView = (TextView) view.findViewById(R.id.friends_name);
            followButton = (TextView) view.findViewById(R.id.follow_btn);
            descView = (TextView) view.findViewById(R.id.des);
            vipIcon =  (ImageView)view.findViewById(R.id.v_icon);
        }
    }

    /**
     * onFollow fires from the follow button in both visible relation branches, and onItemClick
     * fires from a tap anywhere else on the row; both get the bean bound at that position.
     */
    public interface FriendActionListener {
        void onFollow(FriendsBean friend);
        void onItemClick(FriendsBean friend);
    }

    private Context context;
    private LayoutInflater inflater;
    private List<FriendsBean> friends = new ArrayList<>();
    private FriendActionListener listener = null;
    private boolean showAlias;
    private boolean showFollow = true;

    public FriendsAdapter(Context context, List<FriendsBean> friends) {
        this.context = context;
        // The caller's list is kept as the backing data rather than copied, so getCount and
        // bindViewHolder see whatever that list holds at the time they run.
        this.friends = friends;
        inflater = LayoutInflater.from(context);
    }

    public void setShowFollow(boolean showFollow) {
        this.showFollow = showFollow;
    }

    public void bindViewHolder(FriendViewHolder viewHolder, int position) {
        final FriendsBean friend = friends.get(position);
        // The avatar URL is built for a 150 by 150 image from the bean's photo value.
        ImageLoader.loadImage(viewHolder.avatarView, ImageUtils.buildImageUrlDefault(friend.getPhoto(), 150, 150));
        // With showAlias set, the name goes through TextUtil.highlightKeywords; otherwise the
        // plain user name is shown.
        viewHolder.nameView.setText(showAlias ? TextUtil.highlightKeywords(context,friend.getUserName()) : friend.getUserName());
        // Both branches set the visibility, so a recycled row that had a signature does not keep
        // it showing for a bean without one.
        if(TextUtils.isEmpty(friend.getSignature())){
            viewHolder.descView.setVisibility(View.GONE);
        }else{
            viewHolder.descView.setVisibility(View.VISIBLE);
            viewHolder.descView.setText(friend.getSignature());
        }
        if (friend.userType == 1 || friend.userType == 2) {
            viewHolder.vipIcon.setVisibility(View.VISIBLE);
        }else{
            viewHolder.vipIcon.setVisibility(View.GONE);
        }
        // Relation values 1 and 3 share one style, 2 and 5 share another, and any other value
        // hides the button.
        if(showFollow){
            int relation = friend.getRelation();
            switch (relation)
            {
                case 1:
                case 3:
                    viewHolder.followButton.setVisibility(View.VISIBLE);
                    // This branch uses 11sp text in pc_sub_color with the friends_follow_already
                    // label, the login_bind_phone_icon drawable on the left and the
                    // bg_subscribe_already background.
                    viewHolder.followButton.setTextColor(context.getResources().getColor(R.color.pc_sub_color));
                    viewHolder.followButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                    viewHolder.followButton.setText(R.string.friends_follow_already);
                    viewHolder.followButton.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.login_bind_phone_icon), null, null, null);
                    viewHolder.followButton.setBackgroundResource(R.drawable.bg_subscribe_already);
                    // A new click listener is set on every bind, so a recycled button always
                    // reports the bean of its current position.
                    viewHolder.followButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onFollow(friend);
                            }
                        }
                    });
                    break;
                case 2:
                case 5:
                    viewHolder.followButton.setVisibility(View.VISIBLE);
                    // This branch uses 13sp text in login_green with the friends_follow label, the
                    // timeline_icon_add drawable on the left and the bg_followed background.
                    viewHolder.followButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                    viewHolder.followButton.setTextColor(context.getResources().getColor(R.color.login_green));
                    viewHolder.followButton.setText(R.string.friends_follow);
                    viewHolder.followButton.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.timeline_icon_add),null,null,null);
                    viewHolder.followButton.setBackgroundResource(R.drawable.bg_followed);
                    viewHolder.followButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null)
                                listener.onFollow(friend);
                        }
                    });
                    break;
                default:
                    viewHolder.followButton.setVisibility(View.GONE);
                    break;
            }
        }

        // The row tap is rebound on every bind for the same reason as the follow button; with no
        // listener set, taps do nothing.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onItemClick(friend);
            }
        });
    }

    @Override
    public int getCount() {
        return friends.size();
    }

    @Override
    public Object getItem(int position) {
        return getFriend(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are the positions themselves, so an id stays tied to a slot in the list, not to
        // a particular friend.
        return position;
    }

    public FriendsBean getFriend(int position) {
        return friends.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a freshly inflated row gets a holder; a recycled convertView already carries one in
        // its tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.friends_item_layout, parent, false);
            FriendViewHolder viewHolder = new FriendViewHolder(convertView);
            convertView.setTag(viewHolder);
        }
        FriendViewHolder viewHolder = (FriendViewHolder) convertView.getTag();
        bindViewHolder(viewHolder, position);
        return convertView;
    }

    public void setFriendActionListener(FriendActionListener listener) {
        this.listener = listener;
    }
}
